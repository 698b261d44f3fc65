/*
 * Holds a cash payment: the total it settles, the amount handed over and the change, with no
 * transaction id. newPayment builds the copy that copyPayment returns, and that copy carries the
 * payment method's own copy and the change. The print methods format the three amounts as
 * currency.
 */
package com.telvozo.pos.payment;

import ar.com.quabedex.payment.PaymentMethodExt;
import ar.com.quabedex.payment.PaymentTypesEnum;

import com.telvozo.format.Formats;

/**
 * A cash payment: the amount it pays (total) and the amount handed over (paid); the change is
 * kept apart.
 */
public class PaymentInfoCash extends PaymentInfo {

    private static final long serialVersionUID = 1L;

    public PaymentInfoCash(double dTotal, double dPaid) {
        m_dTotal = dTotal;
        m_dPaid = dPaid;
        m_paymentTypeEnum = PaymentTypesEnum.CASH;
        loadConfig();
    }

    /**
     * loadConfig runs once through this(...) and runs again here, after the payment method is set.
     */
    public PaymentInfoCash(double dTotal, double dPaid, PaymentMethodExt paymentMethod) {
        this(dTotal, dPaid);
        setPaymentMethod(paymentMethod);
        loadConfig();
    }

    @Override
    public PaymentInfo copyPayment() {
        return newPayment();
    }

    @Override
    protected PaymentInfo newPayment() {
        PaymentInfoCash p = new PaymentInfoCash(m_dTotal, m_dPaid,
                getPaymentMethod() == null ? null : getPaymentMethod().copyPaymentMethod());
        p.setChange(getChange());
        return p;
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
        // Cash has no transaction id, so this text is always returned and setTransactionID ignores
        // its argument.
        return "no ID";
    }

    @Override
    public void setTransactionID(String transactionId) {
    }

    @Override
    public String getPaymentType() {
        return m_paymentTypeEnum.toString();
    }

    @Override
    public String printName() {
        // Uses the payment method's name when one is set, else the payment type name.
        return getPaymentMethod() == null ? getName() : getPaymentMethod().getName();
    }

    @Override
    public String printValue() {
        return Formats.CURRENCY.formatValue(m_dTotal);
    }

    public String printPaid() {
        return Formats.CURRENCY.formatValue(m_dPaid);
    }

    public String printChange() {
        return Formats.CURRENCY.formatValue(getChange());
    }
}
