/*
 * Represents a generic payment built from boxed amounts, optionally with a payment method.
 * Omitting paid makes it equal the total. Omitting the method leaves it null, which printName
 * turns into an empty string and newPayment copies as null. It has no transaction ID: the getter
 * returns an empty string and the setter does nothing. Change and its printed forms are derived
 * from paid minus total.
 */
package ar.com.quabedex.payment;

import com.telvozo.format.Formats;
import com.telvozo.pos.payment.PaymentInfo;

public class PaymentInfoExt extends PaymentInfo {

    public PaymentInfoExt(Double total) {
        this(total, total);
    }

    public PaymentInfoExt(Double total, Double paid) {
        this(total, paid, null);
    }

    public PaymentInfoExt(Double total, Double paid, PaymentMethodExt paymentMethod) {
        // Assigning the boxed arguments unboxes them, so a null total or paid throws
        // NullPointerException.
        m_dTotal = total;
        m_dPaid = paid;
        setPaymentMethod(paymentMethod);
    }

    @Override
    public String getName() {
        return getPaymentType().toString();
    }

    @Override
    public double getTotal() {
        return m_dTotal;
    }

    @Override
    public PaymentInfo copyPayment() {
        return newPayment();
    }

    @Override
    protected PaymentInfo newPayment() {

        return new PaymentInfoExt(Double.valueOf(m_dTotal), Double.valueOf(m_dPaid),
                getPaymentMethod() == null ? null : getPaymentMethod().copyPaymentMethod());
    }

    @Override
    public String getTransactionID() {

        return "";
    }

    @Override
    public void setTransactionID(String transId) {
    }

    @Override
    public String printName() {
        return getPaymentMethod() == null ? "" : getPaymentMethod().getName();
    }

    @Override
    public String printValue() {
        return Formats.CURRENCY.formatValue(new Double(m_dTotal));
    }

    @Override
    public double getChange() {
        // For example, paid 100 on a total of 80 gives change 20, while paid 50 gives 0.
        if (m_dPaid > m_dTotal) {
            return m_dPaid - m_dTotal;
        } else {
            return 0.0;
        }
    }

    public String printPaid() {
        return Formats.CURRENCY.formatValue(new Double(m_dPaid));
    }

    public String printPositivePaid() {
        return Formats.CURRENCY.formatValue(Math.abs(m_dPaid));
    }

    public String printChange() {
        // Unlike getChange this is signed: paid 50 on a total of 80 prints -30, while
        // printPositiveChange prints 30.
        return Formats.CURRENCY.formatValue(new Double(m_dPaid - m_dTotal));
    }

    public String printPositiveChange() {
        return Formats.CURRENCY.formatValue(Math.abs(m_dPaid - m_dTotal));
    }

}
