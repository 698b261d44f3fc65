/*
 * Debt payment built on the free-payment panel. Covering the total yields a debt record and
 * anything less a free-payment record, both carrying the paid amount and the selected method.
 */
package ar.com.quabedex.payment;

import com.telvozo.pos.payment.JPaymentNotifier;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.PaymentInfoFree;

public class JPaymentDebtEx extends JPaymentFree {

    public JPaymentDebtEx(JPaymentNotifier notifier) {
	    super(notifier, PaymentTypesEnum.DEBT);
    }

    @Override
    public PaymentInfo executePayment() {
	    if (m_paid - m_total >= 0.0) {
		    return new PaymentInfoDebt(m_paid, m_scroller.getPaymentMethod());
	    } else {
		    return new PaymentInfoFree(m_paid, m_scroller.getPaymentMethod());
	    }
    }
}
