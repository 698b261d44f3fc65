/*
 * Holder with final fields that pairs a plan installment with a signed amount, a plan name and a
 * plan payment method ID. PlanInstallmentParser puts positive amounts first, names each line after
 * the plan, and sets each line's multiply to 1 or -1 by the sign of the amount.
 */
package ar.com.quabedex.payment;

import ar.com.quabedex.payment.maintenance.PlanInstallment;

/**
 * This class store the PlanInstallment, amount and payment plan
 */
public class PlanInstallmentAmount {
    private final PlanInstallment planInstallment;
    private final double amount;
    private final String paymentPlan;
    private final String planPaymentMethodId;

    public PlanInstallmentAmount(PlanInstallment planInstallment, double amount, String paymentPlan, String planPaymentMethod_id) {
        this.planInstallment = planInstallment;
        this.amount = amount;
        this.paymentPlan = paymentPlan;
        this.planPaymentMethodId = planPaymentMethod_id;
    }

    public PlanInstallment getPlanInstallment() {
        return planInstallment;
    }

    public double getAmount() {
        return amount;
    }

    public String getPaymentPlan() {
        return paymentPlan;
    }

    public String getPlanPaymentMethod_id() {
        return planPaymentMethodId;
    }
}
