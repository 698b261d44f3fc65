package com.telvozo.pos.payment;

/**
 * Told by a payment tab whether what is typed can be added (positive) and whether it pays the
 * whole amount (complete).
 */
public interface JPaymentNotifier {

    public void setStatus(boolean isPositive, boolean isComplete);
}
