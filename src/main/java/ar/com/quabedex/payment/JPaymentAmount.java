package ar.com.quabedex.payment;

import com.telvozo.pos.payment.JPaymentNotifier;
import com.telvozo.pos.payment.PaymentInfo;

/**
 * Tab of a payment entered by hand: a card (magcard), a voucher (paper) or an electronic payment
 * made outside the till. It pays at most the amount still to pay; its data are filled from the
 * payment detail.
 */
public class JPaymentAmount extends JPaymentSource {

    public JPaymentAmount(JPaymentNotifier notifier, PaymentTypesEnum paymentType) {
        super(notifier, paymentType);
    }

    private PaymentInfo build(double total, double paid) {
        PaymentMethodExt pm = m_scroller.getPaymentMethod();
        switch (m_paymentType) {
            case PAPER_IN:
                return new PaymentInfoPaper(total, pm);
            case ELECTRONIC:
                return new PaymentInfoElectronic(m_paymentType.getValue(), total, total, m_transID, pm);
            default:
                return new PaymentInfoMagcard(m_paymentType.getValue(), total, total, m_transID, pm);
        }
    }

    @Override
    public PaymentInfo executePayment() {
        PaymentInfo p = build(Math.min(m_paid, m_total > 0.0 ? m_total : m_paid), m_paid);
        getPaymentDetail().fillData(p);
        return p;
    }

    @Override
    public PaymentInfo getPaymentInfo() {
        return build(0.0, 0.0);
    }
}
