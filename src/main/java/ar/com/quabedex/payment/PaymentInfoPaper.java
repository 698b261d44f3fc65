/*
 * Represents a paper payment tagged with the PAPER_IN type, whose text "paperin" is what getName
 * and getPaymentType return. The numeric two-argument constructor sets total, paid and type and
 * calls loadConfig. The constructor taking a payment method chains to it with paid equal to total,
 * then sets the method and calls loadConfig again. The transaction ID is always "no ID" and cannot
 * be set.
 */
package ar.com.quabedex.payment;

import com.telvozo.format.Formats;
import com.telvozo.pos.payment.PaymentInfo;

public class PaymentInfoPaper extends PaymentInfo {

    /**
     * Creates a new instance of PaymentInfoPaper
     *
     * @param dTotal
     * @param paymentMethod
     */
    public PaymentInfoPaper(double dTotal, PaymentMethodExt paymentMethod) {
        this(dTotal, dTotal);
        setPaymentMethod(paymentMethod);
        loadConfig();
    }

    public PaymentInfoPaper(double dTotal, double dPaid) {
        m_dTotal = dTotal;
        m_dPaid = dPaid;
        m_paymentTypeEnum = PaymentTypesEnum.PAPER_IN;
        loadConfig();
    }

    @Override
    public PaymentInfo copyPayment() {
        return newPayment();

    }

    @Override
    protected PaymentInfo newPayment() {
        // The copy starts with paid equal to the total, then takes this payment's change through
        // setChange.
        PaymentInfoPaper pip = new PaymentInfoPaper(m_dTotal, getPaymentMethod().copyPaymentMethod());
        pip.setChange(getChange());
        return pip;
    }

    @Override
    public String getName() {
        return m_paymentTypeEnum.toString();
    }

    @Override
    public double getTotal() {
        return m_dTotal;
    }

    @Override
    public double getPaid() {
        return m_dPaid;
    }

    @Override
    public String getTransactionID() {
        return "no ID";
    }

    public String printPaid() {
        return Formats.CURRENCY.formatValue(new Double(m_dPaid));
    }

    public String printPositivePaid() {
        return Formats.CURRENCY.formatValue(Math.abs(m_dPaid));
    }

    public String printChange() {
        // This is the signed difference: paid 40 on a total of 50 prints -10, while
        // printPositiveChange prints 10.
        return Formats.CURRENCY.formatValue(new Double(m_dPaid - m_dTotal));
    }

    public String printPositiveChange() {
        return Formats.CURRENCY.formatValue(Math.abs(m_dPaid - m_dTotal));
    }

    @Override
    public String getPaymentType() {

        return m_paymentTypeEnum.toString();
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

    }
}
