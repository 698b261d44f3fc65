/*
 * A Swing filter panel for a distributions report that lets the user restrict by date (typed or
 * picked from a calendar dialog), shift, distribution type, transport and a pending-delivery
 * checkbox. init fills the three combos from data lookups, each with a leading null entry that
 * means no restriction. createValue turns the current selections into a ten-slot array of
 * compare-operator and value pairs, whose types getSerializerWrite declares in the same order.
 * loadFilters writes such an array back into the controls, and createDescription builds a
 * semicolon-separated summary of the active filters. The combos must be loaded by init before
 * those three methods cast their models.
 */
package ar.com.quabedex.pos.report;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.JCalendarDialog;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * Acts as a report editor: the surrounding report code asks it for its component, a parameter
 * array, a serializer for that array and a human-readable description.
 */
public class JFilterDistributions extends JPanelReportEditorCreator {

	private ComboBoxValModel comboModelShift;
	private ComboBoxValModel comboModelTransport;
	private ComboBoxValModel comboModelDistributionType;
	private JCheckBox checkPendingDelivery;
	private JComboBox<String> comboDistributionType;
	private JComboBox<String> comboShift;
	private JComboBox<String> comboTransportist;
	private JButton jButton1;
	private JPanel jPanel1;
	private JLabel labelDistributionType;
	private JLabel labelDistributionsDate;
	private JLabel labelShift;
	private JLabel labelTransport;
	private JLabel labelWeekday;
	private JTextField textDistributionDate;

	/**
	 * After the controls are built, a focus listener keeps the weekday label in step with
	 * hand-typed dates. When the field loses focus, a parseable date shows its weekday in upper
	 * case, and empty or unparseable text blanks the label.
	 */
	public JFilterDistributions() {
		initComponents();
		textDistributionDate.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				Date date = getDistributionDate();
				if (date != null) {
					setWeekdayLabel(DataUtils.getWeekday(date));
				} else {
					setWeekdayLabel("");
				}
			}
		});

	}

	@Override
	public void init(AppView app) {

		// The pending-delivery filter starts switched on each time the panel is initialised.
		this.checkPendingDelivery.setSelected(true);

		// shifts
		loadCombo(comboShift, comboModelShift, XPos.getDataLogicSales().getComboActiveSentenceList("shifts"));

		// types
		loadCombo(comboDistributionType, comboModelDistributionType, XPos.getDataLogicSales().getComboActiveSentenceList("distribution_types"));

		// transportists
		try {
			// Only the transport lookup declares BasicException here; a failure is logged and not
			// rethrown, so init still completes.
			loadCombo(comboTransportist, comboModelTransport, XPos.getDataLogicSales().getComboTransportsList());

		} catch (BasicException ex) {
			Logger.getLogger(JFilterDistributions.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	/**
	 * Casts the combo's model, so it only works on combos that loadCombo has already given a
	 * ComboBoxValModel.
	 */
	private ComboBoxValModel getComboModel(JComboBox comboBox) {
		return (ComboBoxValModel) comboBox.getModel();
	}

	@Override
	public void activate() throws BasicException {

	}

	@SuppressWarnings("unchecked")
	private void loadCombo(JComboBox comboBox, ComboBoxValModel comboBoxValModel, SentenceList sentList) {

		List list = null;
		try {
			// A failing query is swallowed and treated as an empty result, so the combo then holds
			// only the blank entry.
			list = sentList.list();
		} catch (BasicException ex) {
			list = new ArrayList();
		}
		// Putting null first gives every combo a blank row meaning any value. For example, shifts
		// [A, B] become [null, A, B], and setSelectedFirst leaves the null row selected, so a
		// fresh panel filters on nothing but the checkbox.
		list.add(0, null);

		comboBoxValModel = new ComboBoxValModel(list);
		comboBox.setModel(comboBoxValModel);
		comboBoxValModel.setSelectedFirst();
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public String createDescription() {
		StringBuilder description = new StringBuilder();

		if (!Strings.isNullOrEmpty(textDistributionDate.getText())) {
			appendDescription(description, this.labelDistributionsDate.getText() + " " + textDistributionDate.getText());
		}

		Object obj;

		// A null key means the blank row is selected, so that filter is left out of the
		// description.
		obj = getComboModel(comboShift).getSelectedKey();
		if (obj != null) {
			appendDescription(description, this.labelShift.getText() + " " + getComboModel(comboShift).getSelectedText());
		}

		obj = getComboModel(comboDistributionType).getSelectedKey();
		if (obj != null) {
			appendDescription(description, this.labelDistributionType.getText() + " " + getComboModel(comboDistributionType).getSelectedText());
		}

		obj = getComboModel(comboTransportist).getSelectedKey();
		if (obj != null) {
			appendDescription(description, this.labelTransport.getText() + " " + getComboModel(comboTransportist).getSelectedText());
		}

		if (checkPendingDelivery.isSelected()) {
			appendDescription(description, this.checkPendingDelivery.getText());
		}

		return description.toString();
	}

	/**
	 * Puts a semicolon before the new text only when something is already written. A null text is
	 * skipped entirely, so it never leaves a stray separator.
	 */
	private void appendDescription(StringBuilder desc, String text) {
		if (!desc.toString().isEmpty() && text != null) {
			desc.append(";");
		}
		if (text != null) {
			desc.append(text);
		}
	}

	@Override
	public SerializerWrite getSerializerWrite() {
		// The ten types line up slot by slot with the array from createValue: the compare
		// operator, then the date as a timestamp, then shift, type and transport keys as strings,
		// then the pending flag as a boolean. Changing either side means changing both.
		return new SerializerWriteBasic(
			Datas.OBJECT, Datas.TIMESTAMP,
			Datas.OBJECT, Datas.STRING,
			Datas.OBJECT, Datas.STRING,
			Datas.OBJECT, Datas.STRING,
			Datas.OBJECT, Datas.BOOLEAN
		);
	}

	@Override
	public Object createValue() throws BasicException {

		// Slots come in pairs of operator and value: 0-1 date, 2-3 shift, 4-5 distribution type,
		// 6-7 transport, 8-9 pending delivery.
		Object[] params = new Object[10];
		Object obj;

		//Parse filter date
		if (Strings.isNullOrEmpty(textDistributionDate.getText())) {
			// An empty date field disables the date comparison and leaves its value null.
			params[0] = QBFCompareEnum.COMP_NONE;
			params[1] = null;

		} else {
			params[0] = QBFCompareEnum.COMP_EQUALS;
			// Text that the date format cannot parse makes parseValue fail, and the failure
			// propagates out of createValue.
			params[1] = Formats.DATE.parseValue(textDistributionDate.getText());
		}

		// shift
		obj = getComboModel(comboShift).getSelectedKey();
		if (obj != null) {
			params[2] = QBFCompareEnum.COMP_EQUALS;
		} else {
			params[2] = QBFCompareEnum.COMP_NONE;
		}
		// The key is stored even when it is null; the COMP_NONE operator in the slot before it is
		// what switches the comparison off.
		params[3] = obj;

		// distribution type
		obj = getComboModel(comboDistributionType).getSelectedKey();
		if (obj != null) {
			params[4] = QBFCompareEnum.COMP_EQUALS;
		} else {
			params[4] = QBFCompareEnum.COMP_NONE;
		}
		params[5] = obj;

		// transport
		obj = getComboModel(comboTransportist).getSelectedKey();
		if (obj != null) {
			params[6] = QBFCompareEnum.COMP_EQUALS;
		} else {
			params[6] = QBFCompareEnum.COMP_NONE;
		}
		params[7] = obj;

		// onlypendingdelivery
		if (checkPendingDelivery.isSelected()) {
			// When the box is checked, the comparison is on and slot 9 holds false. For example,
			// checked gives [COMP_EQUALS, false], and unchecked gives [COMP_NONE, true].
			params[8] = QBFCompareEnum.COMP_EQUALS;
		} else {
			params[8] = QBFCompareEnum.COMP_NONE;
		}
		// The value is the negation of the checkbox, which loadFilters inverts again when
		// restoring it.
		params[9] = !checkPendingDelivery.isSelected();

		return params;
	}

	private Date getDistributionDate() {
		// Callers treat a null result as no date: the focus listener blanks the label, and the
		// calendar dialog receives it as its starting value.
		return DataUtils.getDateParseValue(this.textDistributionDate.getText());
	}

	private void setWeekdayLabel(String weekday) {
		// Upper-cases the given text, so callers pass an empty string rather than null to clear
		// the label.
		this.labelWeekday.setText(weekday.toUpperCase());
	}

	@Override
	public void loadFilters(Object params) {
		// Expects the ten-slot layout produced by createValue.
		final Object[] data = (Object[]) params;
		// A null date leaves whatever text is already in the field instead of clearing it.
		if (data[1] != null) {
			this.textDistributionDate.setText(Formats.DATE.formatValue(data[1]));
		}
		// Restores the key from the value slot of each pair; a null key matches the blank first
		// row.
		getComboModel(comboShift).setSelectedKey(data[3]); //shift
		getComboModel(comboDistributionType).setSelectedKey(data[5]); //type
		getComboModel(comboTransportist).setSelectedKey(data[7]); //transportist
		// Reads the flag through its string form and negates it, so a stored false re-checks the
		// box, mirroring createValue.
		this.checkPendingDelivery.setSelected(!Boolean.valueOf(data[9].toString())); //onlypendingdelivery
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked") // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jPanel1 = new JPanel();
		labelDistributionsDate = new JLabel();
		labelTransport = new JLabel();
		textDistributionDate = new JTextField();
		comboTransportist = new JComboBox<String>();
		jButton1 = new JButton();
		labelShift = new JLabel();
		comboShift = new JComboBox<String>();
		checkPendingDelivery = new JCheckBox();
		labelDistributionType = new JLabel();
		comboDistributionType = new JComboBox<String>();
		labelWeekday = new JLabel();

		// All visible texts come from the pos_messages bundle, and createDescription reuses the
		// label texts from there.
		ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
		jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("title.filters")));

		labelDistributionsDate.setText(bundle.getString("label.date"));

		labelTransport.setHorizontalAlignment(SwingConstants.RIGHT);
		labelTransport.setText(bundle.getString("stockmanagement.label.transport"));

		textDistributionDate.setHorizontalAlignment(SwingConstants.RIGHT);

		jButton1.setIcon(ResourceHelper.getIcon("date.png")); // NOI18N
		jButton1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The calendar button hands off to onDateButtonClicked.
				onDateButtonClicked(evt);
			}
		});

		labelShift.setHorizontalAlignment(SwingConstants.LEFT);
		labelShift.setText(bundle.getString("label.shift"));

		checkPendingDelivery.setText(bundle.getString("check.distribution.onlypendingdelivery"));

		labelDistributionType.setText(bundle.getString("label.typedelivery"));

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// Horizontally the panel has three rows: the date field with calendar button, weekday
		// label and, to the right, the transport combo; then the shift combo with the checkbox on
		// the right; then the distribution-type combo. Labels are 120 wide and the flexible gaps
		// take up any extra width.
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(labelDistributionType, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(comboDistributionType, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)
						.addGap(396, 396, 396))
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
							.addComponent(labelDistributionsDate, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
							.addComponent(labelShift, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
						.addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
							.addGroup(jPanel1Layout.createSequentialGroup()
								.addComponent(textDistributionDate, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
								.addGap(4, 4, 4)
								.addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
								.addGap(4, 4, 4)
								.addComponent(labelWeekday, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(labelTransport, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(comboTransportist, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE))
							.addGroup(jPanel1Layout.createSequentialGroup()
								.addComponent(comboShift, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(checkPendingDelivery, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)))
						.addContainerGap())))
		);
		// Vertically the rows are 28 high: the first pairs the date controls with the weekday
		// label and transport controls, then come the shift row and the distribution-type row.
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addGap(6, 6, 6)
						.addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
							.addComponent(labelDistributionsDate, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
							.addComponent(textDistributionDate, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
							.addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
						.addGap(6, 6, 6))
					.addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
							.addComponent(labelWeekday, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
							.addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
								.addComponent(comboTransportist, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
								.addComponent(labelTransport, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
						.addPreferredGap(ComponentPlacement.RELATED)))
				.addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
					.addComponent(labelShift, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(comboShift, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(checkPendingDelivery, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addGap(4, 4, 4)
				.addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
					.addComponent(labelDistributionType, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(comboDistributionType, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addGap(6, 6, 6))
		);

		// The titled panel stretches to the full width but keeps its preferred height, and any
		// extra height stays empty below it.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
			.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 0, Short.MAX_VALUE))
		);
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Opens the calendar at the date currently in the field. Cancelling returns null and leaves
	 * the field alone. A chosen date is formatted into the field and the weekday is set here,
	 * because setting the text from code does not fire the focus listener.
	 */
	private void onDateButtonClicked(ActionEvent evt) { //GEN-FIRST:event_jButton1ActionPerformed
		Date date = JCalendarDialog.showCalendar(XPos.getMainParent(), this.getDistributionDate());
		if (date != null) {
			this.textDistributionDate.setText(Formats.DATE.formatValue(date));
			this.setWeekdayLabel(DataUtils.getWeekday(date));
		}
	} //GEN-LAST:event_jButton1ActionPerformed
}
