/*
 * Contract for a payment panel: activated with a customer, amount and transaction, it produces
 * PaymentInfo and exposes its component.
 */
package com.telvozo.pos.payment;

import com.telvozo.pos.customers.CustomerInfoExt;

import java.awt.Component;

public interface JPaymentInterface
{
    public void activate(CustomerInfoExt customerext, double dTotal, String transID);
    public PaymentInfo executePayment();
    public PaymentInfo getPaymentInfo();
    public Component getComponent();
}
