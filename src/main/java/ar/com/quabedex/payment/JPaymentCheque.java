/*
 * Cheque payment panel whose executePayment builds a PaymentInfoCheque from the paid and total
 * amounts and hands it to the payment detail panel when one is present.
 */
package ar.com.quabedex.payment;

import ar.com.quabedex.cash.PaymentViewModesEnum;

import com.telvozo.pos.payment.JPaymentNotifier;
import com.telvozo.pos.payment.PaymentInfo;

public class JPaymentCheque extends JPaymentSource {

	public JPaymentCheque(JPaymentNotifier notifier) {
		super(notifier, PaymentTypesEnum.CHEQUE);
	}

	@Override
	public PaymentInfo executePayment() {

		// Change is computed only when the selected method has a non-empty payment-change
		// resource; otherwise it stays 0.0.
		Double dChange = 0.0;
		if (getPaymentInfo().getPaymentMethod().getResourcePaymentChange() != null
				&& !getPaymentInfo().getPaymentMethod().getResourcePaymentChange()
						.isEmpty()) {
			dChange = Math.abs(m_total - m_paid);
		}

		PaymentInfoCheque pic;
		if (getViewMode().equals(PaymentViewModesEnum.SimpleMode)
				|| getViewMode().equals(PaymentViewModesEnum.CustomersPaymentMode)) {
			pic = new PaymentInfoCheque(m_paid, m_paid, m_scroller.getPaymentMethod());
		} else if (m_paid - m_total >= 0.0 && !getPaymentInfo().takeFullAmount()) {
			pic = new PaymentInfoCheque(m_total, m_paid, m_scroller.getPaymentMethod());
			pic.setChange(dChange);
		} else {
			pic = new PaymentInfoCheque(m_paid, m_paid, m_scroller.getPaymentMethod());
			pic.setChange(dChange);
		}

		if (getPaymentDetail() != null) {
			getPaymentDetail().fillData(pic);
		}
		return pic;
	}

	@Override
	public PaymentInfo getPaymentInfo() {
		return new PaymentInfoCheque(0, 0, m_scroller.getPaymentMethod());
	}
}
