/*
 * Read-only Swing panel that shows one customer's name, notes and current-account figures, plus a
 * message area that callers write into. The constructor builds the widgets, replaces their
 * placeholder label texts with localized ones, and then shows or hides field pairs according to an
 * XML configuration resource. A caller passes a customer through setCustomerInfo or fillData,
 * which stores it in the shared customerInfoExt field and fills every text field. hasCredit and
 * isAccountEnabled then read that same field, so one of those setters must run before either
 * check.
 */
package ar.com.quabedex.payment;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.xml.SimpleParser;

import com.telvozo.beans.DateUtils;
import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.RoundUtils;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class JCustomerDetail extends JPanel {

	/**
	 * Customer last passed to setCustomerInfo; it is null until then, and fillData, fillDebits,
	 * hasCredit and isAccountEnabled all dereference it without a null check.
	 */
	private CustomerInfoExt customerInfoExt;

	public JCustomerDetail() {

		XPos.getFunctionManager();
		// initComponents must run first, because the lines below call methods on the widgets it
		// creates; the placeholder texts it sets are overwritten here.
		initComponents();
		lbxCurdebt.setText(AppLocal.getIntString("label.curdebt"));
		lbxAvailableAmount.setText(AppLocal.getIntString("label.availableamount"));
		lbxDebdate.setText(AppLocal.getIntString("label.curdate"));
		lbxMaxDebit.setText(AppLocal.getIntString("label.maxdebt"));
		lbxName.setText(AppLocal.getIntString("label.name"));
		lbxNotes.setText(AppLocal.getIntString("label.notes"));
		// The available-amount pair starts hidden and the other pairs start visible; the
		// configuration below overrides only the pairs whose attribute is present.
		lbxAvailableAmount.setVisible(false);
		txtAvailableAmount.setVisible(false);
		// Each "config" element in the Config.Current_Account_Payment XML resource reaches the
		// handler as an attribute map. For each of the four keys, a value equal to "true" in any
		// letter case shows both the label and its field, any other value hides both, and a
		// missing key leaves the pair as it was. Example: maxdebt="TRUE" shows the maximum-debt
		// row, and maxdebt="no" hides it.
		new SimpleParser()
				.addHandler("config", attributes -> {
					// aplico configuracion del componente
					if (attributes.containsKey("maxdebt")) {
						if ("true".equalsIgnoreCase(attributes.get("maxdebt"))) {
							lbxMaxDebit.setVisible(true);
							txtMaxDebit.setVisible(true);
						} else {
							lbxMaxDebit.setVisible(false);
							txtMaxDebit.setVisible(false);
						}
					}
					if (attributes.containsKey("availableamount")) {
						if ("true".equalsIgnoreCase(attributes.get("availableamount"))) {
							lbxAvailableAmount.setVisible(true);
							txtAvailableAmount.setVisible(true);
						} else {
							lbxAvailableAmount.setVisible(false);
							txtAvailableAmount.setVisible(false);
						}
					}
					if (attributes.containsKey("curdebt")) {
						if ("true".equalsIgnoreCase(attributes.get("curdebt"))) {
							lbxCurdebt.setVisible(true);
							txtCurdebt.setVisible(true);
						} else {
							lbxCurdebt.setVisible(false);
							txtCurdebt.setVisible(false);
						}
					}
					if (attributes.containsKey("curdate")) {
						if ("true".equalsIgnoreCase(attributes.get("curdate"))) {
							lbxDebdate.setVisible(true);
							txtDebdate.setVisible(true);
						} else {
							lbxDebdate.setVisible(false);
							txtDebdate.setVisible(false);
						}
					}
				})
				.parse(XPos.getDataLogicSystem()
						.getResourceAsXML("Config.Current_Account_Payment"));
	}

	/**
	 * Stores the customer and refills all fields at once; the customer must not be null, because
	 * fillData calls its getters directly.
	 */
	public void setCustomerInfo(CustomerInfoExt customerInfoExt) {

		this.customerInfoExt = customerInfoExt;
		fillData();
	}

	/**
	 * Empties every text field but keeps the stored customer, so hasCredit and isAccountEnabled
	 * still answer for it; lbxMessage is left untouched.
	 */
	public void clearFields() {
		txtCurdebt.setText(null);
		txtAvailableAmount.setText(null);
		txtDebdate.setText(null);
		txtMaxDebit.setText(null);
		txtName.setText(null);
		texNotes.setText(null);
	}

	/**
	 * Overload that forwards the customer to setCustomerInfo.
	 */
	public void fillData(CustomerInfoExt customer) {

		setCustomerInfo(customer);

	}

	/**
	 * Shows "*" for a missing name and "n/a" for missing notes, then leaves the amount and date
	 * fields to fillDebits.
	 */
	public void fillData() {
		txtName.setText(customerInfoExt.getName() == null ? "*" : customerInfoExt.getName());
		texNotes.setText(customerInfoExt.getNotes() == null ? "n/a" : customerInfoExt
				.getNotes());
		fillDebits();
	}

	/**
	 * Each amount goes through RoundUtils.getValue and is formatted as currency, with a null
	 * amount shown as zero; a null current date shows today's date. Fields are filled even when
	 * the configuration has hidden them.
	 */
	public void fillDebits() {
		txtCurdebt.setText(Formats.CURRENCY.formatValue(RoundUtils.getValue(
				customerInfoExt.getCurdebt() != null ? customerInfoExt.getCurdebt() : 0d)));
		txtAvailableAmount.setText(Formats.CURRENCY.formatValue(RoundUtils.getValue(
				customerInfoExt.getBalance() != null ? customerInfoExt.getBalance() : 0d)));
		txtDebdate.setText(Formats.DATE.formatValue(customerInfoExt.getCurdate() != null
				? customerInfoExt.getCurdate() : DateUtils.getToday()));
		txtMaxDebit.setText(Formats.CURRENCY.formatValue(RoundUtils.getValue(
				customerInfoExt.getMaxdebt() != null ? customerInfoExt.getMaxdebt() : 0d)));
	}

	/**
	 * Credit is available when the rounded current debt is strictly below the rounded maximum
	 * debt. While the DISABLE_CURRENT_ACCOUNT_WHIT_MAXDEBT_FIELD function is active, the maximum
	 * must also be above zero. Example: debt 100 with maximum 500 gives true; debt 500 with
	 * maximum 500 gives false, because compare does not return below zero for equal values.
	 */
	public boolean hasCredit() {
		try {
			return (!XPos
					.functionIsActive(PosFunctionsEnum.DISABLE_CURRENT_ACCOUNT_WHIT_MAXDEBT_FIELD)
					|| customerInfoExt.getMaxdebt() > 0) && RoundUtils.compare(
					RoundUtils.getValue(customerInfoExt.getCurdebt()),
					RoundUtils.getValue(customerInfoExt.getMaxdebt())) < 0;
		} catch (Exception ex) {
			// Any exception from the expression above, such as unboxing a null debt or maximum,
			// lands here. The answer then depends only on whether a positive maximum debt is set,
			// and current debt is ignored.
			return customerInfoExt.getMaxdebt() != null && customerInfoExt.getMaxdebt() > 0;
		}
	}

	/**
	 * With the DISABLE_CURRENT_ACCOUNT_WHIT_MAXDEBT_FIELD function active, only a positive maximum
	 * debt enables the account. Otherwise the raw, unrounded debt must be below the maximum; this
	 * path unboxes both values, so both must be set on the customer.
	 */
	public boolean isAccountEnabled() {
		if (XPos.functionIsActive(PosFunctionsEnum.DISABLE_CURRENT_ACCOUNT_WHIT_MAXDEBT_FIELD)) {
			return customerInfoExt.getMaxdebt() != null && customerInfoExt.getMaxdebt() > 0;
		}
		return customerInfoExt.getCurdebt() < customerInfoExt.getMaxdebt();
	}

	private javax.swing.JLabel lbxAvailableAmount;
	private javax.swing.JLabel lbxCurdebt;
	private javax.swing.JLabel lbxDebdate;
	private javax.swing.JLabel lbxMaxDebit;
	private javax.swing.JLabel lbxName;
	private javax.swing.JLabel lbxNotes;
	protected javax.swing.JTextArea texNotes;
	protected javax.swing.JTextField txtAvailableAmount;
	protected javax.swing.JTextField txtCurdebt;
	protected javax.swing.JTextField txtDebdate;
	protected javax.swing.JTextField txtMaxDebit;
	protected javax.swing.JTextField txtName;
	/**
	 * Protected so that owners such as JPaymentDebt can write status or warning text below the
	 * customer data.
	 */
	protected JTextArea lbxMessage;
	private JScrollPane scrollNotes;
	private JScrollPane jScrollPane1;

	/**
	 * Creates the widgets, makes every text field read-only and lays them out in two columns,
	 * labels left and values right. Rows run name, notes, maximum debt, available amount, current
	 * debt and date, with the message area last.
	 */
	private void initComponents() {

		lbxName = new javax.swing.JLabel();
		txtName = new javax.swing.JTextField();
		lbxNotes = new javax.swing.JLabel();
		scrollNotes = new JScrollPane();
		texNotes = new javax.swing.JTextArea();
		txtMaxDebit = new javax.swing.JTextField();
		lbxMaxDebit = new javax.swing.JLabel();
		txtCurdebt = new javax.swing.JTextField();
		lbxCurdebt = new javax.swing.JLabel();
		txtDebdate = new javax.swing.JTextField();
		lbxDebdate = new javax.swing.JLabel();
		jScrollPane1 = new JScrollPane();
		lbxMessage = new JTextArea();
		txtAvailableAmount = new javax.swing.JTextField();
		lbxAvailableAmount = new javax.swing.JLabel();

		setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));

		lbxName.setText("custname");

		txtName.setEditable(false);
		txtName.addActionListener(this::onNameAction);

		lbxNotes.setText("notes");

		// The notes area is disabled and unfocusable, and its scroll pane shows no scroll bars, so
		// notes are word-wrapped and anything past the fixed box is cut off rather than scrolled.
		scrollNotes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		scrollNotes.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollNotes.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

		texNotes.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		texNotes.setLineWrap(true);
		texNotes.setWrapStyleWord(true);
		texNotes.setAutoscrolls(false);
		texNotes.setEnabled(false);
		texNotes.setFocusable(false);
		scrollNotes.setViewportView(texNotes);

		txtMaxDebit.setEditable(false);
		txtMaxDebit.addActionListener(this::onMaxDebitAction);

		lbxMaxDebit.setText("maxDebit");

		txtCurdebt.setEditable(false);
		txtCurdebt.addActionListener(this::onCurdebtAction);

		lbxCurdebt.setText("lbxCurdebt");

		txtDebdate.setEditable(false);
		txtDebdate.addActionListener(this::onDebdateAction);

		lbxDebdate.setText("lbxDebdate");

		jScrollPane1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

		// Read-only and unfocusable, so the message area never takes keyboard focus.
		lbxMessage.setEditable(false);
		lbxMessage.setColumns(20);
		lbxMessage.setRows(5);
		lbxMessage.setFocusable(false);
		jScrollPane1.setViewportView(lbxMessage);

		txtAvailableAmount.setEditable(false);
		txtAvailableAmount.addActionListener(this::onAvailableAmountAction);

		lbxAvailableAmount.setText("maxDebit");

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontally, the message pane spans the full width. Amount fields keep a fixed
		// 126-pixel width and notes a fixed 193 pixels, while the name field and the label column
		// may grow.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE).addGroup(layout
								.createSequentialGroup()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(lbxMaxDebit, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
										.addComponent(lbxNotes, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
										.addComponent(lbxName, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
										.addComponent(lbxCurdebt, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
										.addComponent(lbxDebdate, GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)
										.addComponent(lbxAvailableAmount, GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(txtName, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE)
										.addComponent(scrollNotes, 193, 193, 193)
										.addGroup(layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(txtAvailableAmount, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
														.addComponent(txtMaxDebit, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
														.addComponent(txtCurdebt, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
														.addComponent(txtDebdate, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE))
												.addGap(0, 0, Short.MAX_VALUE)))
								.addContainerGap()))));
		// Vertically, the only stretchable gap sits above the current-debt row. Extra height
		// therefore pushes the current-debt, date and message rows down, while the rows from name
		// through available amount stay at the top.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout
						.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lbxName))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(scrollNotes, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
								.addComponent(lbxNotes))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(txtMaxDebit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lbxMaxDebit))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(txtAvailableAmount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lbxAvailableAmount))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(txtCurdebt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lbxCurdebt, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(txtDebdate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lbxDebdate))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
						.addContainerGap()));
	}

	private void onNameAction(ActionEvent evt) {}

	private void onMaxDebitAction(ActionEvent evt) {}

	private void onCurdebtAction(ActionEvent evt) {}

	private void onDebdateAction(ActionEvent evt) {}

	private void onAvailableAmountAction(ActionEvent evt) {}

}
