/*
 * Base accumulator for closing-cash figures taken from a fiscal printer. It holds sale and credit
 * amounts with their taxes and perceptions, ticket and credit counts split into A and B/C types,
 * and last-number fields. Printer-specific subclasses override the two processing hooks, which do
 * nothing here, and write the protected fields. Callers then read the results through the getters.
 */
package ar.com.quabedex.pos.fiscal.sales;

import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.pos.maintenance.ReceiptFiscalType;

public abstract class DataFiscalClosedCash implements InterfaceDataFiscalClosedCash {

    /**
     * Totals start at zero rather than null, so subclasses can add to them with += over several
     * calls without null checks.
     */
    protected Double amount_sales = 0d;
    protected Double amount_taxes_sales = 0d;
    protected Double amount_perceptions_sales = 0d;
    protected Double amount_credits = 0d;
    protected Double amount_taxes_credits = 0d;
    protected Double amount_perceptions_credits = 0d;

    /**
     * Counters also start at zero, because the per-receipt-type subclasses add to them on each
     * call.
     */
    protected Integer quantity_cancel_tickets = 0;
    protected Integer quantity_tickets_b_c = 0;
    protected Integer quantity_tickets_a = 0;
    protected Integer quantity_credits_b_c = 0;
    protected Integer quantity_credits_a = 0;

    /**
     * Last-number fields start at zero as well.
     */
    protected Integer last_ticket_b_c = 0;
    protected Integer last_ticket_a = 0;
    protected Integer last_credit_b_c = 0;
    protected Integer last_credit_a = 0;

    public Double getAmount_sales() {
        return amount_sales;
    }

    public Double getAmount_taxes_sales() {
        return amount_taxes_sales;
    }

    public Double getAmount_perceptions_sales() {
        return amount_perceptions_sales;
    }

    public Double getAmount_credits() {
        return amount_credits;
    }

    public Double getAmount_taxes_credits() {
        return amount_taxes_credits;
    }

    public Double getAmount_perceptions_credits() {
        return amount_perceptions_credits;
    }

    public Integer getQuantity_cancel_tickets() {
        return quantity_cancel_tickets;
    }

    public Integer getQuantity_tickets_b_c() {
        return quantity_tickets_b_c;
    }

    public Integer getQuantity_tickets_a() {
        return quantity_tickets_a;
    }

    public Integer getQuantity_credits_b_c() {
        return quantity_credits_b_c;
    }

    public Integer getQuantity_credits_a() {
        return quantity_credits_a;
    }

    public Integer getLast_ticket_b_c() {
        return last_ticket_b_c;
    }

    public Integer getLast_ticket_a() {
        return last_ticket_a;
    }

    public Integer getLast_credit_b_c() {
        return last_credit_b_c;
    }

    public Integer getLast_credit_a() {
        return last_credit_a;
    }

    /**
     * Both hooks default to doing nothing, so a subclass overrides only what its printer uses. A
     * call to a hook that is not overridden leaves every field unchanged.
     */
    @Override
    public void processDataWithReceiptType(ReceiptFiscalType rft, FiscalPacket response) {

    }

    @Override
    public void processDataWithReceiptTypeCounter(ReceiptFiscalType rft, FiscalPacket response) {

    }

}
