/*
 * Ordered list of a sale's payments that computes paid and outstanding sums and total change on
 * each call from the live list.
 */
package com.telvozo.pos.payment;

import java.util.LinkedList;

public class PaymentInfoList {

    private LinkedList<PaymentInfo> payments = new LinkedList<>();

    public double getTotal() {
        double dTotal = 0.0;
        for (final PaymentInfo payment: payments) {
            // Exact double comparison. With a total of 100 and adjustment 5, paid 100 adds 95,
            // while paid 120 adds the full 120.
            if (payment.getPaid() == payment.getTotal()) {
                dTotal += (payment.getTotal() - payment.getAdjustment());
            } else {
                dTotal += payment.getPaid();
            }
        }
        return dTotal;
    }

    /**
     * Sums total minus adjustment for every payment, whatever was actually paid.
     */
    public double getRemainigTotalToPay() {
        double dTotal = 0.0;
        for (final PaymentInfo payment: payments) {
            dTotal += (payment.getTotal() - payment.getAdjustment());
        }
        return dTotal;
    }

    public double getChange() {

        double value = 0.0;
        
        for (final PaymentInfo payment: payments) {
            value += payment.getChange();
        }

        return value;
    }

    public boolean isEmpty() {
        return payments.isEmpty();
    }

    
    public void add(PaymentInfo payment) {
        payments.addLast(payment);
    }

    public void remove(int index) {
        payments.remove(index);
    }

    public void removeAll() {
        payments.clear();
    }
    public void removeLast() {
        payments.removeLast();
    }

    /**
     * Returns the internal list, so changes made by callers alter every later sum.
     */
    public LinkedList<PaymentInfo> getPayments() {
        return payments;
    }

    /**
     * Returns null when the list is empty, whereas removeLast throws NoSuchElementException in
     * that case.
     */
    public PaymentInfo getLast() {
        if (payments.size() > 0) {
            return payments.get(payments.size() - 1);
        }
        return null;
    }
}
