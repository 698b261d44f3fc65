/*
 * A Swing form that edits one tax record. The record travels as a 15-element Object array:
 * writeValueEdit copies each slot into a widget, and createValue validates the widgets and builds
 * a new array in the same slot order. Each of the four combo boxes gets its rows from a
 * SentenceList query, but only activate fills them, so it has to run before a stored record's keys
 * can be shown. A type chosen in the type combo is matched to a TaxesTypes constant, which decides
 * which check boxes are locked and what they default to. A percent-flagged rate is shown
 * multiplied by 100 and stored divided by 100.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.taxes.TaxesTypes;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.inventory.TaxCategoryInfo;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Formatter;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TaxEditor extends JPanel implements EditorRecord {

	/**
	 * Key of the record being edited: null in the EOF state, a new random UUID string on insert,
	 * and slot 0 on edit; it becomes slot 0 again and is the ID excluded from the rate-order
	 * duplicate check.
	 */
	private Object m_oId;
	/**
	 * Each SentenceList is paired with the ComboBoxValModel declared after it; activate builds a
	 * new model from the list's rows and installs it in the matching combo box.
	 */
	private SentenceList taxcatsent;
	private ComboBoxValModel taxcatmodel;
	private SentenceList taxcustcatsent;
	private ComboBoxValModel taxcustcatmodel;
	private SentenceList taxparentsent;
	private ComboBoxValModel taxparentmodel;
	/**
	 * Used only to read the current user's property that decides whether a loaded record stays
	 * editable.
	 */
	private AppView m_App;
	private SentenceList typesent;
	private ComboBoxValModel typemodel;
	private JCheckBox jCanChange,jCascade,jPercent;
	private JLabel jLabel1,jLabel10,jLabel2,jLabel3,jLabel4,jLabel5,jLabel6,jLabel7,jLabel8,jLabel9;
	private JTextField jRateOrder;
	private JTextField m_jSearchOrder;
	/**
	 * Items of m_jType are cast to TaxCategoryInfo, and their IDs are compared with TaxesTypes
	 * constant names.
	 */
	private JComboBox m_jTaxCategory,m_jCustTaxCategory,m_jTaxParent,m_jType;
	private JTextField m_jName;
	private JTextField m_jRate;
	private JLabel jLabel11;
private JCheckBox m_jForPurchase;
	private JCheckBox m_jForSale;
	private JLabel label_govt_id;
	/**
	 * Holds the government id, which is saved as a string of at least two digits.
	 */
	private JTextField text_govt_id;

	public TaxEditor(AppView app, DirtyManager dirty) {
		
		// The bean is looked up by its class name and is used only to get the four list queries
		// below.
		DataLogicSales dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
		
		// Must run first: the listener wiring below reaches into the widgets it creates.
		initComponents();
		m_App = app;
		
		taxcatsent = dlSales.getTaxCategoriesList();
		// Empty placeholder models let writeValueEOF at the end of the constructor call
		// setSelectedKey before activate has loaded any rows.
		taxcatmodel = new ComboBoxValModel<>();		
		
		taxcustcatsent = dlSales.getTaxCustCategoriesList();
		taxcustcatmodel = new ComboBoxValModel<>();		
		
		taxparentsent = dlSales.getTaxList();
		taxparentmodel = new ComboBoxValModel<>();
		
		typesent = dlSales.getTaxTypeList();
		typemodel = new ComboBoxValModel<>();

		// Edits to the text fields and toggles of these check boxes are reported to the
		// DirtyManager, which marks the record as modified.
		m_jName.getDocument().addDocumentListener(dirty);
		m_jRate.getDocument().addDocumentListener(dirty);
		m_jSearchOrder.getDocument().addDocumentListener(dirty);
		jRateOrder.getDocument().addDocumentListener(dirty);
		m_jForSale.addActionListener(dirty);
		m_jForPurchase.addActionListener(dirty);
		text_govt_id.getDocument().addDocumentListener(dirty);
		
		// Category, customer category, parent and cascade are hidden, but their values still pass
		// through slots 2, 3, 4 and 6.
		jLabel1.setVisible(false); m_jTaxCategory.setVisible(false);
		jLabel4.setVisible(false); m_jCustTaxCategory.setVisible(false);
		jLabel5.setVisible(false); m_jTaxParent.setVisible(false);
		jCascade.setVisible(false);

		m_jType.addActionListener(dirty);
		// Swing fires this listener for the deselected item and then for the selected one, so the
		// newly chosen type's rules are the ones left in place. A type ID that matches no
		// TaxesTypes name leaves the check boxes as they were.
		ItemListener itemListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				String taxType = ((TaxCategoryInfo) itemEvent.getItem()).getID();
				for (TaxesTypes tt : TaxesTypes.values()) {
					if (tt.name().equals(taxType)) {
						applyTypeEnabling(tt);
						applyTypeSelection(tt);						
					}
				}
			}
		};
		this.m_jType.addItemListener(itemListener);
		this.jPercent.addActionListener(dirty);
		this.jCanChange.addActionListener(dirty);

		// Starts with no record: null id, blank fields, everything disabled.
		writeValueEOF();
	}

	/**
	 * Re-queries all four lists on each call and replaces the models, which drops any current
	 * selection. A query failure surfaces as BasicException.
	 */
	public void activate() throws BasicException {
		taxcatmodel = new ComboBoxValModel(taxcatsent.list());
		m_jTaxCategory.setModel(taxcatmodel);
		taxcustcatmodel = new ComboBoxValModel(taxcustcatsent.list());
		m_jCustTaxCategory.setModel(taxcustcatmodel);
		taxparentmodel = new ComboBoxValModel(taxparentsent.list());
		m_jTaxParent.setModel(taxparentmodel);
		List types = typesent.list();
		typemodel = new ComboBoxValModel(types);
		m_jType.setModel(typemodel);
	}

	/**
	 * Has an empty body; it is called after an edit is loaded and on every change event from
	 * jPercent.
	 */
	private void refreshRateView() {
	}
	/**
	 * Locks percent and for-sale for PERC, PERCIIBB, the three retention types and UNTAXED, and
	 * unlocks both for every other type. For-purchase is always enabled here, so a RET type ends
	 * with percent and for-sale disabled and for-purchase enabled.
	 */
	private void applyTypeEnabling(TaxesTypes taxType) {
		m_jForPurchase.setEnabled(true);
		if (taxType == TaxesTypes.PERC) {
			jPercent.setEnabled(false);
			m_jForSale.setEnabled(false);
		} else if (taxType == TaxesTypes.PERCIIBB) {
			jPercent.setEnabled(false);
			m_jForSale.setEnabled(false);
		} else if (taxType == TaxesTypes.RET || taxType == TaxesTypes.RETIIBB || taxType == TaxesTypes.RETPROFIT) {
			jPercent.setEnabled(false);
			m_jForSale.setEnabled(false);
		} else if (taxType == TaxesTypes.UNTAXED) {
			jPercent.setEnabled(false);
			m_jForSale.setEnabled(false);
		} else {
			jPercent.setEnabled(true);
			m_jForSale.setEnabled(true);
		}
	}
	/**
	 * Sets default check states when the user picks a type. PERC checks percent and for-sale;
	 * PERCIIBB checks those and for-purchase as well; the retention types check percent and clear
	 * for-sale; UNTAXED clears both. Any other type leaves the boxes unchanged.
	 */
	private void applyTypeSelection(TaxesTypes taxType) {
		if (taxType == TaxesTypes.PERC) {
			jPercent.setSelected(true);
			m_jForSale.setSelected(true);
		} else if (taxType == TaxesTypes.PERCIIBB) {
			jPercent.setSelected(true);
			m_jForSale.setSelected(true);
			m_jForPurchase.setSelected(true);
		} else if (taxType == TaxesTypes.RET || taxType == TaxesTypes.RETIIBB || taxType == TaxesTypes.RETPROFIT) {
			jPercent.setSelected(true);
			m_jForSale.setSelected(false);			
		} else if (taxType == TaxesTypes.UNTAXED) {
			jPercent.setSelected(false);
			m_jForSale.setSelected(false);
		}
	}
	@Override
	public void refresh() {
	}

	@Override
	public void writeValueEOF() {
		m_oId = null;
		clearFields();
		setFieldsEnabled(false);
	}
	
	@Override
	public void writeValueInsert() {
		// A new record gets a fresh id; its rate order is prefilled with the next RATEORDER value
		// of TAXES.
		m_oId = UUID.randomUUID().toString();
		clearFields();
		try {
			jRateOrder.setText(XPos.getDataLogicSales().getNextOrder("TAXES", "RATEORDER"));
		} catch (BasicException ex) {
			// If that lookup fails the field stays blank, and validateInput then skips the
			// duplicate check because the text is empty.
			jRateOrder.setText("");
		}
		setFieldsEnabled(true);
	}

	/**
	 * Resets text fields and combo selections only; check boxes keep whatever state they had.
	 */
	private void clearFields() {
		m_jName.setText(null);
		taxcatmodel.setSelectedKey(null);
		taxcustcatmodel.setSelectedKey(null);
		taxparentmodel.setSelectedKey(null);
		m_jRate.setText(null);
		text_govt_id.setText(null);
		m_jSearchOrder.setText(null);
		jRateOrder.setText(null);
		typemodel.setSelectedKey(null);
	}

	private void setFieldsEnabled(boolean enable) {
		m_jName.setEnabled(enable);
		m_jTaxCategory.setEnabled(enable);
		m_jCustTaxCategory.setEnabled(enable);
		m_jTaxParent.setEnabled(enable);
		m_jRate.setEnabled(enable);
		jCascade.setEnabled(enable);
		text_govt_id.setEnabled(enable);
		jRateOrder.setEnabled(enable);
		m_jSearchOrder.setEnabled(enable);
		m_jForSale.setEnabled(enable);
		m_jForPurchase.setEnabled(enable);
		m_jType.setEnabled(enable);
		jPercent.setEnabled(enable);
		jCanChange.setEnabled(enable);
	}

	@Override
	public void writeValueDelete(Object value) {
		setFieldsEnabled(false);
	}

	@Override
	public void writeValueEdit(Object value) {
		Object[] tax = (Object[]) value;
		m_oId = tax[0];
		m_jName.setText(Formats.STRING.formatValue(tax[1]));
		taxcatmodel.setSelectedKey(tax[2]);
		taxcustcatmodel.setSelectedKey(tax[3]);
		taxparentmodel.setSelectedKey(tax[4]);
		// Going through toString lets slot 5 be any Number or numeric string.
		String sRate = tax[5].toString();
		Double r = Double.valueOf(sRate);
		
		// The type is selected before the flags are set. If that selection fires the item
		// listener, the flags set afterwards overwrite its defaults with the stored values.
		typemodel.setSelectedKey(tax[8]);
		
		jPercent.setSelected((Boolean)tax[9]);

        // A stored fraction 0.21 with percent checked is shown as 21; without percent it is shown
        // as 0.21.
        if (jPercent.isSelected()) {
            m_jRate.setText(Formats.DOUBLE.formatValue(r*100.0));
        } else {
            m_jRate.setText(Formats.DOUBLE.formatValue(r));
        }
		
		jCascade.setSelected((Boolean)tax[6]);
		jRateOrder.setText(Formats.INT.formatValue(tax[7]));
		jCanChange.setSelected((Boolean)tax[10]);

		m_jSearchOrder.setText(tax[11].toString());
		m_jForSale.setSelected((boolean) tax[12]);
		m_jForPurchase.setSelected((boolean) tax[13]);
		text_govt_id.setText(Formats.STRING.formatValue(tax[14]));

		// Fields become editable only when the property exists and is not exactly "false", so
		// "FALSE" still enables them. applyTypeEnabling then re-locks according to the type, but
		// applyTypeSelection is not called, so the stored flags are kept.
		if (m_App.getAppUserView().getUser().getProperty("action.taxes.edit.setenabled") != null
				&& !m_App.getAppUserView().getUser().getProperty("action.taxes.edit.setenabled").equals("false")) {
			setFieldsEnabled(true);
			// This lookup needs the type key to be present in the model that activate loaded.
			String taxType = ((TaxCategoryInfo) typemodel.getElementByKey(tax[8])).getID();
			for (TaxesTypes tt : TaxesTypes.values()) 
				if (tt.name().equals(taxType)) 
					applyTypeEnabling(tt);
		} else {
			setFieldsEnabled(false);
		}

		refreshRateView();
	}

	@Override
	public Object createValue() throws BasicException {
		if (!validateInput()) {
			return null;
		}

		Object[] tax = new Object[15];
		tax[0] = m_oId;
		tax[1] = m_jName.getText();
		tax[2] = taxcatmodel.getSelectedKey();
		tax[3] = taxcustcatmodel.getSelectedKey();
		tax[4] = taxparentmodel.getSelectedKey();
		// The parsed rate is rebuilt as a Double from its string form. With percent checked, an
		// entry of 21 is stored as 0.21, the inverse of the scaling in writeValueEdit.
		String sRate = Formats.DOUBLE.parseValue(m_jRate.getText()).toString();

		Double r = Double.valueOf(sRate);

		if(jPercent.isSelected())
			tax[5] = r/100.0;
		else
			tax[5] = r;

		tax[6] = jCascade.isSelected();
		tax[7] = Formats.INT.parseValue(jRateOrder.getText());
		tax[8] = typemodel.getSelectedKey();
		tax[9] = jPercent.isSelected();
		tax[10] = jCanChange.isSelected();

		tax[11] = Formats.INT.parseValue(m_jSearchOrder.getText());
		tax[12] = m_jForSale.isSelected();
		tax[13] = m_jForPurchase.isSelected();
		
		// Pads to at least two digits: "7" becomes "07" and "123" stays "123"; surrounding spaces
		// are trimmed before parsing.
		Formatter fmt = new Formatter();
		tax[14] = fmt.format("%02d", Integer.parseInt(text_govt_id.getText().trim())).toString();

		return tax;
	}

	@Override
	public Component getComponent() {
		return this;
	}

	/**
	 * Checks run in order; the first one that fails shows a localized warning, moves focus and
	 * returns false, and the later checks do not run.
	 */
	private boolean validateInput() throws BasicException {
		if (m_jRate.getText().isEmpty()) {
			warnAndFocus(m_jRate, "message.incompletedata");
			return false;
		}
		if (typemodel.getSelectedItem() == null) {
			warnAndFocus(m_jType, "message.mustselecttype");
			return false;
		}
		if (text_govt_id.getText().isEmpty()) {
			warnAndFocus(m_jType, "message.mustcompleteparams", label_govt_id.getText());
			return false;
		}
		if (!DataUtils.isNumeric(text_govt_id.getText())) {
			warnAndFocus(m_jType, "message.fieldmustbynumeric", label_govt_id.getText());
			return false;
		}
		// A single digit is padded in the field itself, so "5" becomes "05" both on screen and in
		// the saved value.
		if (text_govt_id.getText().length() == 1) {
			text_govt_id.setText("0" + text_govt_id.getText());
		}

		
		if (m_jSearchOrder.getText().isEmpty()) {
			XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams", jLabel11.getText()));
			m_jSearchOrder.requestFocus();
			return false;
		}
		
		// Rate-order uniqueness is checked only when the field is filled and the type is neither
		// RECDESC nor UNTAXED.
		if (!Strings.isNullOrEmpty(jRateOrder.getText())
				&& !typemodel.getSelectedKey().equals(TaxesTypes.RECDESC.name())
				&& !typemodel.getSelectedKey().equals(TaxesTypes.UNTAXED.name())) {
			int rateOrder;
			try {
				rateOrder = Integer.parseInt(jRateOrder.getText());
			} catch (NumberFormatException e) {
				warnAndFocus(jRateOrder, "message.fieldmustbynumeric", jLabel6.getText());
				return false;
			}
			// Only orders 1 to 6 must be unique. Another record already holding 3 blocks saving 3,
			// while 0 or 7 are never looked up. Passing m_oId as the excluded ID keeps a record
			// from clashing with itself.
			if (rateOrder > 0
					&& rateOrder < 7) {
				if (InjectorHolder.getInstance(DataLogicSales.class).findExist("TAXES", "RATEORDER", jRateOrder.getText(), "ID",
						m_oId.toString())) {
					XPos.messageWarning(AppLocal.getIntString("message.taxeditor.rateorder_exist"));
					jRateOrder.requestFocus();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Fills the localized message with ext as its arguments, shows it as a warning, then focuses
	 * c.
	 */
	private void warnAndFocus(Component c, String message, Object... ext) {
		XPos.messageWarning(AppLocal.getIntString(message, ext));
		c.requestFocus();
	}
	/**
	 * Creates every widget, sets localized captions and lays out the panel with GroupLayout. It
	 * wires only the percent listener; the constructor attaches the rest.
	 */
	private void initComponents() {

		m_jName = new JTextField();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		m_jRate = new JTextField();
		jLabel1 = new JLabel();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		jCascade = new JCheckBox();
		m_jTaxCategory = new JComboBox();

		m_jTaxParent = new JComboBox();

		m_jCustTaxCategory = new JComboBox();

		jLabel6 = new JLabel();
		jRateOrder = new JTextField();

		m_jType = new JComboBox();

		jLabel7 = new JLabel();
		jPercent = new JCheckBox();
		jCanChange = new JCheckBox();
		jLabel9 = new JLabel();
		jLabel8 = new JLabel();
		jLabel10 = new JLabel();
		m_jForSale = new JCheckBox();

		m_jForPurchase = new JCheckBox();
		jLabel11 = new JLabel();
		m_jSearchOrder = new JTextField();
		
		label_govt_id = new JLabel();
		text_govt_id = new JTextField();

		jLabel2.setText(AppLocal.getIntString("Label.Name")); // NOI18N

		jLabel3.setText(AppLocal.getIntString("label.dutyrate")); // NOI18N

		jLabel1.setText(AppLocal.getIntString("label.taxcategory")); // NOI18N

		jLabel4.setText(AppLocal.getIntString("label.custtaxcategory")); // NOI18N

		jLabel5.setText(AppLocal.getIntString("label.taxparent")); // NOI18N

		jCascade.setText(AppLocal.getIntString("label.cascade")); // NOI18N

		jLabel6.setText(AppLocal.getIntString("label.rateorder")); // NOI18N

		jLabel7.setText(AppLocal.getIntString("label.type")); // NOI18N

		jPercent.setText(AppLocal.getIntString("label.percent")); // NOI18N
		// A ChangeListener fires on any button-model change (armed, pressed, rollover), not only
		// on checking, so refreshRateView runs more often than the box is toggled.
		jPercent.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				onPercentStateChanged(evt);
			}
		});

		jLabel9.setText(AppLocal.getIntString("label.canchange")); // NOI18N
		jLabel8.setText(AppLocal.getIntString("label.receipttypes.forsale"));
		jLabel10.setText(AppLocal.getIntString("label.receipttypes.forpurchase"));

		jLabel11.setText(AppLocal.getIntString("label.order"));

		// This caption comes straight from the pos_messages bundle; a missing bundle or key throws
		// MissingResourceException.
		ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
		label_govt_id.setText(bundle.getString("label.taxes.govt_id"));
		
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Visible rows use a 213-wide label column and fields 60 or 200 wide; the hidden category,
		// parent and cascade rows are laid out in the same parallel group.
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addContainerGap()
							.addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
							.addGap(8)
							.addComponent(m_jTaxCategory, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
						.addGroup(layout.createSequentialGroup()
							.addGap(20)
							.addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
							.addGap(0)
							.addComponent(m_jCustTaxCategory, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
						.addGroup(layout.createSequentialGroup()
							.addGap(20)
							.addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
							.addGap(0)
							.addComponent(m_jTaxParent, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
						.addGroup(layout.createSequentialGroup()
							.addGap(320)
							.addComponent(jCascade, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
						.addGroup(layout.createSequentialGroup()
							.addContainerGap()
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(m_jName, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
								.addGroup(layout.createSequentialGroup()
									.addComponent(m_jRate, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addComponent(jPercent, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
								.addComponent(m_jType, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)))
						.addGroup(layout.createSequentialGroup()
							.addContainerGap()
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jCanChange)
								.addComponent(m_jSearchOrder, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
						.addGroup(layout.createSequentialGroup()
							.addContainerGap()
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(m_jForSale)
								.addComponent(jRateOrder, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
								.addComponent(m_jForPurchase)))
						.addGroup(layout.createSequentialGroup()
							.addContainerGap()
							.addComponent(label_govt_id, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(text_govt_id, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(202, Short.MAX_VALUE))
		);
		// From top to bottom: name, type, rate with percent, can change, government id, search
		// order, rate order, for sale, for purchase; the hidden rows come after a 68-pixel gap.
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(20)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addComponent(m_jName, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
					.addGap(7)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addComponent(m_jType, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addComponent(m_jRate, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addComponent(jPercent, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.LEADING, false)
						.addComponent(jCanChange, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(label_govt_id, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addComponent(text_govt_id, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addComponent(m_jSearchOrder, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
					.addGap(7)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jRateOrder, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
					.addGap(7)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addComponent(m_jForSale))
					.addGap(7)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(m_jForPurchase)
						.addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
					.addGap(68)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(m_jTaxCategory, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
					.addGap(2)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addComponent(m_jCustTaxCategory, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
					.addGap(2)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addComponent(m_jTaxParent, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
					.addGap(2)
					.addComponent(jCascade, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addGap(96))
		);
	}

	private void onPercentStateChanged(ChangeEvent evt) {
		refreshRateView();
	}
}
