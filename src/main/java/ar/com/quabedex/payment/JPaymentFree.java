package ar.com.quabedex.payment;

import com.telvozo.pos.payment.JPaymentNotifier;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.PaymentInfoFree;

/**
 * Tab of a payment with no money (an invitation, a free item): the amount typed or the whole
 * amount still to pay.
 */
public class JPaymentFree extends JPaymentSource {

    public JPaymentFree(JPaymentNotifier notifier) {
        this(notifier, PaymentTypesEnum.FREE);
    }

    public JPaymentFree(JPaymentNotifier notifier, PaymentTypesEnum paymentType) {
        super(notifier, paymentType);
    }

    @Override
    public PaymentInfo executePayment() {
        return new PaymentInfoFree(m_paid, m_scroller.getPaymentMethod());
    }

    @Override
    public PaymentInfo getPaymentInfo() {
        return new PaymentInfoFree(0.0, m_scroller.getPaymentMethod());
    }
}
