/*
 * Represents a payment charged to debt. The constructors record the amount as both total and paid,
 * attach a payment method, tag the payment with the DEBT type and call loadConfig. getName and
 * getPaymentType both return that type's text, "debt". copyPayment delegates to newPayment, which
 * rebuilds an equal payment around a copy of the payment method. Printing shows the payment
 * method's name and the total formatted as currency.
 */
package ar.com.quabedex.payment;

import com.google.common.base.Strings;
import com.telvozo.format.Formats;
import com.telvozo.pos.payment.PaymentInfo;

public class PaymentInfoDebt extends PaymentInfo {

    private String m_name;
    private String m_transactionID;

    public PaymentInfoDebt(double total, PaymentMethodExt paymentMethod) {
        this("", total, "", paymentMethod);
    }

    public PaymentInfoDebt(String m_name, double total, String transactionID, PaymentMethodExt paymentMethod) {
        super();
        this.m_name = m_name;
        // Paid mirrors the total, so a debt payment of 150 records 150 as paid.
        m_dPaid = total;
        m_dTotal = total;
        m_transactionID = transactionID;
        setPaymentMethod(paymentMethod);
        m_paymentTypeEnum = PaymentTypesEnum.DEBT;
        loadConfig();

    }

    @Override
    public PaymentInfo copyPayment() {
        return newPayment();
    }

    @Override
    public String getName() {
        return m_paymentTypeEnum.toString();
    }

    @Override
    public String getPaymentType() {
        return m_paymentTypeEnum.toString();
    }

    @Override
    public double getTotal() {
        return m_dTotal;
    }

    @Override
    protected PaymentInfo newPayment() {
        return new PaymentInfoDebt(m_name, m_dTotal, m_transactionID, getPaymentMethod().copyPaymentMethod());
    }

    @Override
    public String getTransactionID() {

        return m_transactionID;
    }

    @Override
    public String printName() {
        return getPaymentMethod().getName();
    }

    @Override
    public String printValue() {
        return Formats.CURRENCY.formatValue(new Double(m_dTotal));
    }

    @Override
    public void setTransactionID(String transId) {
        // Null or empty IDs are ignored, so the previous transaction ID stays in place.
        if (!Strings.isNullOrEmpty(transId)) {
            m_transactionID = transId;
        }
    }

}
