/*
 * Payment for a no-charge tender. The amount serves as both total and paid, the type is fixed to
 * FREE, and configuration is loaded during construction.
 */
package com.telvozo.pos.payment;

import ar.com.quabedex.payment.PaymentMethodExt;
import ar.com.quabedex.payment.PaymentTypesEnum;

import com.telvozo.format.Formats;

public class PaymentInfoFree extends PaymentInfo {
    
    public PaymentInfoFree(double dTotal) {        
        this.m_dTotal = dTotal;
        m_paymentTypeEnum = PaymentTypesEnum.FREE;
        this.loadConfig();
    }
    
    public PaymentInfoFree(double dTotal, PaymentMethodExt paymentMethod) {
        this(dTotal);
        // Paid equals total, so PaymentInfoList.getTotal counts this payment as total minus
        // adjustment.
        this.m_dPaid = dTotal;
        this.setPaymentMethod(paymentMethod);
    }
    
    /**
     * Carries over only the total and a copy of the payment method; change, adjustment and the
     * other base fields start from their defaults.
     */
    @Override
    public PaymentInfo copyPayment(){
        return newPayment();
    }
    
    /**
     * Needs a payment method, as set by the two-argument constructor; otherwise getPaymentMethod
     * returns null and this call throws.
     */
    @Override
    protected PaymentInfo newPayment(){
        return new PaymentInfoFree(m_dTotal, getPaymentMethod().copyPaymentMethod());
    }
    
    @Override
    public String getName() {
        return this.m_paymentTypeEnum.toString();
    }
    
    @Override
    public double getTotal() {
        return this.m_dTotal;
    }

    @Override
    public String getTransactionID() {
        return "no ID";
    }

    @Override
    public void setTransactionID(String transactionId) {
    	
    }

    /**
     * Reports the enum's text rather than the paymentType string stored by setPaymentMethod.
     */
    @Override
    public String getPaymentType() {
        return this.m_paymentTypeEnum.toString();
    }

    @Override
    public String printName() {
        return getPaymentMethod().getName();
    }

    @Override
    public String printValue() {
        return Formats.CURRENCY.formatValue(new Double(this.m_dTotal));
    }
    @Override
    public double getPaid() {
        return m_dPaid;
    }
    
}
