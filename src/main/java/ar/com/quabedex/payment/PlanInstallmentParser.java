package ar.com.quabedex.payment;

import ar.com.quabedex.taxes.TaxesTypes;

import com.google.inject.Inject;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketTaxInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Parse the payment plans building ticket lines with payment plan information
 */
public class PlanInstallmentParser {

    @Inject
    protected DataLogicSystem dlSystem;

    /**
     * Lines accumulate across calls and are never cleared here. Parsing twice on one instance
     * keeps both sets, and prepare adds all of them.
     */
    private final List<TicketLineInfo> planLines = new ArrayList<>();

    public PlanInstallmentParser() {
    }

    /**
     * Create the ticket lines to add in the ticket. For each PlanInstallmentAmount one ticket line per tax
     * with a non-zero amount is created
     *
     * @param ticketInfo receipt
     * @param amounts    list of Plan installment
     */
    public void parsePlanInstallments(TicketInfo ticketInfo, List<PlanInstallmentAmount> amounts) {
        // A null or empty list adds no lines.
        if (amounts == null || amounts.isEmpty()) {
            return;
        }

        //Calculation of total amount by tax
        Map<TaxInfo, Double> amountPerLine = new HashMap<>();
        double amount = 0d;
        // Only non-offer lines with IVA taxes count. A line carrying several IVA taxes is counted
        // once per tax.
        for (TicketLineInfo tli : ticketInfo.getLines()) {
            if(!tli.isOffer()) {
                for (TaxInfo ti : tli.getTaxes()) {
                    if (ti.getType().equals(TaxesTypes.IVA.name())) {
                        double value = 0;
                        if (amountPerLine.containsKey(ti)) {
                            value = amountPerLine.get(ti);
                        }
                        // The ternary binds looser than !=, so the test is price*multiply*priceTax
                        // != 0. If any factor is zero the line contributes 1. Otherwise priceTax
                        // 121 with multiply 2 contributes 242.
                        double amountLine = tli.getPrice() * tli.getMultiply() * tli.getPriceTax() != 0d ? tli.getPriceTax() * tli.getMultiply() : 1d;
                        value += amountLine;
                        amount += amountLine;
                        amountPerLine.put(ti, value);
                    }
                }
            }
        }

        //Now we need to order the plans
        LinkedList<PlanInstallmentAmount> orderedPlans = new LinkedList<>();
        for (PlanInstallmentAmount planInstallmentAmount : amounts) {
            if(planInstallmentAmount.getAmount() > 0d) {
                // addFirst reverses the positive plans. Input [a+, b+, c-] becomes [b+, a+, c-].
                orderedPlans.addFirst(planInstallmentAmount);
            } else {
                orderedPlans.addLast(planInstallmentAmount);
            }
        }

        // for each plan we add a ticket lines.
        for (PlanInstallmentAmount o : orderedPlans) {
            double adjustment = o.getAmount();
            for (Map.Entry<TaxInfo, Double> entry : amountPerLine.entrySet()) {
                TaxInfo taxInfo = entry.getKey();
                double priceTax = entry.getValue();

                // Each tax gets its proportional share. Tax totals 242 and 121 out of 363 with
                // adjustment 30 give 20 and 10. With no IVA lines the map is empty, so this never
                // divides by a zero amount.
                double lineAmount = (priceTax / amount * Math.abs(adjustment));
                // A zero adjustment creates no lines.
                if(lineAmount == 0d) {
                    continue;
                }

                TicketLineInfo tli = new TicketLineInfo();

                tli.setProductName(o.getPaymentPlan());
                // Price is lineAmount/(1 + rate). For example, 20 at rate 0.21 gives about 16.53.
                tli.setPrice(lineAmount / (1.d + taxInfo.getRate()));
                // The sign is carried only by the multiplier, so price and priceTax stay
                // non-negative.
                tli.setMultiply(adjustment > 0 ? 1d : -1d);
                List<TaxInfo> taxes = new ArrayList<>(1);
                taxes.add(taxInfo);
                tli.setTaxes(taxes);
                tli.setPriceTax(lineAmount);
                tli.setStartDate();

                // mark the line as a payment plan line
                tli.setProperty("isPaymentsPlan", Boolean.TRUE.toString());

                tli.setPlanId(o.getPlanInstallment().getPlanId());
                tli.setPlanInstallment(o.getPlanInstallment().getInstallment());
                tli.setPlanPercent(o.getPlanInstallment().getPercent());
                tli.setPlanPaymentMethod(o.getPlanPaymentMethod_id());
                planLines.add(tli);
            }
        }
    }

    /**
     * Add the tax plan lines to the ticket info
     *
     * @param ticketInfo receipt
     */
    public void prepare(TicketInfo ticketInfo) {
        // planLines is not cleared, so calling prepare twice adds every line twice.
        for (TicketLineInfo tli : planLines) {
            ticketInfo.addLine(tli);
            // Each plan line gets its own tax entry with base price*multiply, so negative plans
            // reduce the tax base.
            TicketTaxInfo ticketTaxInfo = new TicketTaxInfo(tli.getTaxes().get(0), tli.getTicketLine(), tli.getPrice() * tli.getMultiply(), 1.D);
            ticketInfo.getTaxes().add(ticketTaxInfo);
        }
    }

    /**
     * Get the list of created payment plan lines
     * @return TicketLinesList
     */
    public List<TicketLineInfo> getLinePlan() {
        return planLines;
    }


}
