/*
 * Cash payment panel that works out change for the sale and offers quick-amount buttons defined by
 * a script. At construction, the BeanShell code in the payment.cash resource runs with a
 * ScriptPaymentCash bound as "payment", and each of its addButton calls adds a button to
 * panel_view. Each button's AddAmount listener adds its value to the tendered amount and calls
 * printState, which refreshes the change label from executePayment.
 */
package ar.com.quabedex.payment;

import ar.com.quabedex.cash.PaymentViewModesEnum;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.payment.JPaymentNotifier;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.PaymentInfoCash;
import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptException;
import com.telvozo.pos.scripting.ScriptFactory;
import com.telvozo.pos.util.RoundUtils;
import com.telvozo.pos.util.ThumbNailBuilder;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class JPaymentCashPos extends JPaymentSource {

	private final JLabel m_jChangeEuros = new JLabel();

	public JPaymentCashPos(JPaymentNotifier notifier) {

		super(notifier, PaymentTypesEnum.CASH);
		DataLogicSystem dls = InjectorHolder.getInstance(DataLogicSystem.class);

		// Load the script
		String code = dls.getResourceAsXML("payment.cash");

		// Without the resource no buttons are added. A script error is reported and construction
		// continues, keeping any buttons added before the failure.
		if (code != null) {
			try {
				// Set the scripting engine
				ScriptEngine script = ScriptFactory.getScriptEngine("beanshell");
				script.put("payment", new ScriptPaymentCash(dls));
				script.eval(code);
			} catch (ScriptException e) {
				XPos.messageError(AppLocal.getIntString("message.cannotexecute"), e,
						new String[0]);
			}
		}
		// Added after the script has run, so the change label follows any script-created buttons
		// in panel_view.
		panel_view.add(new JLabel(AppLocal.getIntString("Label.ChangeCash")));
		panel_view.add(m_jChangeEuros);
	}

	@Override
	public void printState() {
		super.printState();
		// Change is taken from a fresh executePayment result on every refresh.
		m_jChangeEuros.setText(Formats.CURRENCY.formatValue(executePayment().getChange()));
	}

	@Override
	public PaymentInfo executePayment() {
		// Simple, customer-payment and supplier modes record the tendered amount as both amount
		// and tendered, with no change set.
		if (getViewMode().equals(PaymentViewModesEnum.SimpleMode)
				|| getViewMode().equals(PaymentViewModesEnum.CustomersPaymentMode)) {
			return new PaymentInfoCash(m_paid, m_paid, m_scroller.getPaymentMethod());
		} else if (getViewMode().equals(PaymentViewModesEnum.SupplierMode)) {
			return new PaymentInfoCash(m_paid, m_paid, m_scroller.getPaymentMethod());
		} else {
			// In other modes, when the tendered amount rounded to two decimals covers the total,
			// the total is recorded and the excess becomes change. Example: total 73.50 and paid
			// 100 give amount 73.50, tendered 100 and change 26.50. An underpayment records only
			// what was paid.
			if (RoundUtils.round(m_paid - m_total, 2) >= 0.0) {
				PaymentInfoCash pic = new PaymentInfoCash(m_total, m_paid, m_scroller
						.getPaymentMethod());
				pic.setChange(Math.abs(m_total - m_paid));
				return pic;
			}

			return new PaymentInfoCash(m_paid, m_paid, m_scroller.getPaymentMethod());
		}
	}

	@Override
	public PaymentInfo getPaymentInfo() {
		// Zero-amount cash record that carries only the selected payment method.
		return new PaymentInfoCash(0, 0, m_scroller.getPaymentMethod());
	}

	public class ScriptPaymentCash {
		private DataLogicSystem dataLogic;
		private ThumbNailBuilder thumbNailBuilder;

		public ScriptPaymentCash(DataLogicSystem dlSystem) {
			dataLogic = dlSystem;
			thumbNailBuilder = new ThumbNailBuilder(70, 64, ResourceHelper.pathResourceAsStream()
					+ "cash.png");
		}

		/**
		 * Called from the script. Builds an unfocusable 76x64 button whose icon is the named image
		 * resource, rendered by the thumbnail builder with the formatted amount as its text, and
		 * appends it to panel_view.
		 */
		public void addButton(String image, double amount) {
			JButton btn = new JButton();
			btn.setIcon(new ImageIcon(thumbNailBuilder.getThumbNailText(dataLogic
					.getResourceAsImage(image), Formats.CURRENCY.formatValue(amount))));
			btn.setFocusPainted(false);
			btn.setFocusable(false);
			btn.setRequestFocusEnabled(false);
			btn.setHorizontalTextPosition(SwingConstants.CENTER);
			btn.setVerticalTextPosition(SwingConstants.BOTTOM);
			btn.setPreferredSize(new Dimension(76, 64));
			btn.setMargin(new java.awt.Insets(2, 2, 2, 2));
			btn.addActionListener(new AddAmount(amount));
			panel_view.add(btn);
		}
	}

	private class AddAmount implements ActionListener {

		private double amount;

		public AddAmount(double amount) {
			this.amount = amount;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// An empty tendered field starts from the button's value; otherwise values add up, so
			// 20 tendered plus a 50 button gives 70.
			Double tendered = m_jTendered.getDoubleValue();
			if (tendered == null) {
				m_jTendered.setDoubleValue(amount);
			} else {
				m_jTendered.setDoubleValue(tendered + amount);
			}
			printState();
		}
	}

	private void initComponents() {

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGap(0, 400, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0,
				300, Short.MAX_VALUE));
	}

}
