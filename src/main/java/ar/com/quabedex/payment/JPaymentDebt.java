/*
 * Current-account payment panel that shows a JCustomerDetail for the sale's customer and enables
 * input only when that customer may take on more debt. activate stores the customer and total and
 * then calls printState. printState sets the paid amount, writes warnings into the detail panel's
 * message area and reports two status flags to the notifier. With byPassCustomer set, every
 * customer check is skipped.
 */
package ar.com.quabedex.payment;

import ar.com.quabedex.cash.PaymentViewModesEnum;

import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.JPaymentNotifier;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.util.RoundUtils;

public class JPaymentDebt extends JPaymentSource {

	private JCustomerDetail m_custdet;
	private Boolean byPassCustomer = false;

	public JPaymentDebt(JPaymentNotifier notifier) {
		super(notifier, PaymentTypesEnum.DEBT);

		m_custdet = new JCustomerDetail();
		panel_view.add(m_custdet);
	}

	public JPaymentDebt(JPaymentNotifier notifier, Boolean byPassCustomer) {
		this(notifier);
		this.byPassCustomer = byPassCustomer;
	}

	@Override
	public void activate(CustomerInfoExt customerext, double dTotal, String transID) {

		if (!byPassCustomer) {
			m_custex = customerext;
			m_total = dTotal;

			m_jTendered.reset();
			m_jKeys.setEnabled(false);
			m_jTendered.setEnabled(false);

			if (customerext != null) {
				m_custdet.setCustomerInfo(customerext);
			}

			// Input stays enabled when there is no customer, so that printState can report the
			// missing customer; a customer without credit leaves the keypad and the tendered field
			// disabled.
			if (customerext == null || m_custdet.hasCredit()) {
				m_jKeys.setEnabled(true);
				m_jTendered.setEnabled(true);
				m_jTendered.activate();
			} else {
				m_jKeys.setEnabled(false);
				m_jTendered.setEnabled(false);
			}

		} else {
			m_jKeys.setEnabled(true);
			m_jTendered.setEnabled(true);
			m_jTendered.activate();
		}
		printState();
	}

	@Override
	public PaymentInfo executePayment() {
		return new PaymentInfoDebt("", m_paid, m_transID, m_scroller.getPaymentMethod());
	}

	@Override
	public void printState() {
		// In bypass mode the typed amount, or 0 when the field is empty, is the payment, and both
		// flags are true for any non-zero amount.
		if (byPassCustomer) {
			Double value = m_jTendered.getDoubleValue();

			if (value == null || value == 0) {
				value = 0.0;
			}

			m_paid = value;

			m_jMoneyEuros.setText(Formats.CURRENCY.formatValue(new Double(m_paid)));

			m_notifier.setStatus(value != 0, value != 0);
			m_jTendered.activate();
		} else if (m_custex == null
				&& !m_viewMode.equals(PaymentViewModesEnum.SimpleMode)) {
			m_jMoneyEuros.setText(null);
			m_custdet.lbxMessage.setText(AppLocal.getIntString("message.nocustomernodebt"));
			m_notifier.setStatus(false, false);
		} else {

			// An empty or zero entry means paying the whole total.
			Double value = m_jTendered.getDoubleValue();
			if (value == null || value == 0.0) {
				m_paid = m_total;
			} else {
				m_paid = value;
			}

			m_jMoneyEuros.setText(Formats.CURRENCY.formatValue(new Double(m_paid)));

			// In SimpleMode no customer checks run and the notifier flags are left unchanged.
			if (!m_viewMode.equals(PaymentViewModesEnum.SimpleMode)) {
				if (!m_custdet.isAccountEnabled()) {
					m_custdet.lbxMessage
							.setText(AppLocal.getIntString("message.customernoaccount"));
					m_notifier.setStatus(false, false);
				} else if (!m_custdet.hasCredit()) {
					m_custdet.lbxMessage
							.setText(AppLocal.getIntString("message.customerdebtexceded"));
					m_notifier.setStatus(false, false);
				} else {
					m_custdet.lbxMessage.setText(null);
					// Example with a total of 120: an empty entry pays 120, compare returns 0 and
					// both flags are true. An entry of 80 gives true and false, and 150 gives
					// false for both.
					int iCompare = RoundUtils.compare(m_paid, m_total);
					m_notifier.setStatus(m_paid > 0.0 && iCompare <= 0, iCompare == 0);
				}
			}

		}

	}

	@Override
	public PaymentInfo getPaymentInfo() {
		return new PaymentInfoDebt("", 0.0, m_transID, m_scroller.getPaymentMethod());
	}
}
