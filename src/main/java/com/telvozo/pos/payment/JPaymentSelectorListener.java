/*
 * Receives the name of a payment selected by the user.
 */
package com.telvozo.pos.payment;

public interface JPaymentSelectorListener
{
    public void PaymentSelected(String payment);
}
