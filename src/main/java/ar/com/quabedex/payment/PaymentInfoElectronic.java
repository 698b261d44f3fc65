/*
 * Represents an electronic payment tagged with the ELECTRONIC type, whose text "electronic" is
 * what getName returns. The four-argument constructor sets total, transaction ID and payment
 * method and calls loadConfig. The five-argument one chains to it and then sets the paid amount.
 * newPayment uses the five-argument form with a copied payment method, so a copy keeps total, paid
 * and transaction ID.
 */
package ar.com.quabedex.payment;

import com.google.common.base.Strings;
import com.telvozo.format.Formats;
import com.telvozo.pos.payment.PaymentInfo;

public class PaymentInfoElectronic extends PaymentInfo {

    private String m_name;
    private String m_transactionID;

    @Override
    public String getName() {
        return m_paymentTypeEnum.toString();
    }

    @Override
    public double getTotal() {

        return m_dTotal;
    }

    @Override
    protected PaymentInfo newPayment() {

        return new PaymentInfoElectronic(m_name, m_dTotal, m_dPaid, m_transactionID,
                getPaymentMethod().copyPaymentMethod());
    }

    /**
     * This constructor does not set the paid amount; use the five-argument constructor to record
     * it.
     */
    public PaymentInfoElectronic(String m_name, double total, String transactionID, PaymentMethodExt paymentMethod) {
        this.m_name = m_name;
        m_dTotal = total;
        m_transactionID = transactionID;
        setPaymentMethod(paymentMethod);
        m_paymentTypeEnum = PaymentTypesEnum.ELECTRONIC;
        loadConfig();

    }

    public PaymentInfoElectronic(String name, double total, double paid, String transactionID,
            PaymentMethodExt paymentMethod) {
        this(name, total, transactionID, paymentMethod);
        m_dPaid = paid;
    }

    @Override
    public String getTransactionID() {
        return m_transactionID;
    }

    @Override
    public void setTransactionID(String transId) {
        // Null or empty IDs leave the current transaction ID in place.
        if (!Strings.isNullOrEmpty(transId)) {
            m_transactionID = transId;
        }
    }

    @Override
    public String printName() {
        return getPaymentMethod().getName();
    }

    @Override
    public String printValue() {
        return Formats.CURRENCY.formatValue(new Double(m_dTotal));
    }

}
