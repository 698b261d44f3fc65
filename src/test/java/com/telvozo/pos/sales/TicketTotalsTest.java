package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.*;

import ar.com.quabedex.pos.sales.RefundLinesParser;

import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketTaxInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Taxes and totals of tickets as the sales screen builds them. */
class TicketTotalsTest {

    private static final double DELTA = 1e-9;

    private static TaxInfo iva(String id, double rate) {
        return new TaxInfo(id, id, "cat" + id, null, null, rate, false, 1, "IVA", true, false, "05", null);
    }

    private static TaxInfo ivaWithNeto(TaxInfo t, double neto) {
        return new TaxInfo(t.getId(), t.getName(), t.getTaxCategoryID(), t.getTaxCustCategoryID(), t.getParentID(), t.getRate(),
                t.isCascade(), t.getOrder(), t.getType(), t.isIspercent(), t.canChange(), t.getGovtId(), neto);
    }

    private static TicketTaxInfo taxLine(TicketInfo ticket, String taxId) {
        for (TicketTaxInfo t : ticket.getTaxLines()) {
            if (t.getTaxInfo().getId().equals(taxId)) {
                return t;
            }
        }
        fail("no tax line " + taxId);
        return null;
    }

    /**
     * One unit at 100 with VAT 21%, two at 50 with VAT 10.5%, and a 10% general discount made the
     * way the sales screen makes it: a line of -1 unit whose taxes carry each rate's share of the
     * discount as their own base.
     */
    @Test
    void twoRatesAndAGeneralDiscount() throws TaxesException {
        TaxInfo iva21 = iva("IVA21", 0.21);
        TaxInfo iva105 = iva("IVA105", 0.105);
        TicketInfo ticket = new TicketInfo();
        ticket.addLine(new TicketLineInfo("Yerba", "P1", 1.0, 100.0, new ArrayList<>(Arrays.asList(iva21))));
        ticket.addLine(new TicketLineInfo("Pan", "P2", 2.0, 50.0, new ArrayList<>(Arrays.asList(iva105))));

        assertEquals(200.0, ticket.getSubTotal(), DELTA);
        assertEquals(31.5, ticket.getTax(), DELTA);
        assertEquals(231.5, ticket.getTotal(), DELTA);
        assertEquals(121.0, ticket.getLine(0).getPriceTax(), DELTA);
        assertEquals(3.0, ticket.getArticlesCount(), DELTA);

        double rate = 0.10;
        List<TaxInfo> discountTaxes = new ArrayList<>();
        double discountValue = 0.0;
        for (TicketTaxInfo tx : ticket.getTaxLines()) {
            double share = tx.getSubTotal() * rate;
            discountTaxes.add(ivaWithNeto(tx.getTaxInfo(), share));
            discountValue += share;
        }
        TicketLineInfo discount = new TicketLineInfo("Descuento 10%", null, -1.0, discountValue, discountTaxes);
        discount.setProperty("isOffer", "true");
        ticket.addLine(discount);

        new TaxesLogic(Arrays.asList(iva21, iva105)).calculateTaxes(ticket);

        assertTrue(discount.isOffer());
        assertEquals(-20.0, discount.getSubValue(), DELTA);
        assertEquals(-23.15, discount.getValue(), DELTA);
        assertEquals(180.0, ticket.getSubTotal(), DELTA);
        assertEquals(18.9, taxLine(ticket, "IVA21").getTax(), DELTA);
        assertEquals(90.0, taxLine(ticket, "IVA21").getSubTotal(), DELTA);
        assertEquals(9.45, taxLine(ticket, "IVA105").getTax(), DELTA);
        assertEquals(90.0, taxLine(ticket, "IVA105").getSubTotal(), DELTA);
        assertEquals(231.5 * 0.9, ticket.getTotal(), DELTA);
        // the discount is not an article sold
        assertEquals(3.0, ticket.getArticlesCount(), DELTA);
    }

    /** A unit price with taxes set on a line gives back its net price, and the line its total. */
    @Test
    void priceWithTaxesSetsTheNetPrice() {
        TicketLineInfo line = new TicketLineInfo("Queso", "P3", 3.0, 0.0, new ArrayList<>(Arrays.asList(iva("IVA21", 0.21))));
        line.setPriceTax(242.0);
        assertEquals(200.0, line.getPrice(), DELTA);
        assertEquals(726.0, line.getValue(), DELTA);
        assertEquals(242.0, line.getPriceTax(), DELTA);
    }

    /**
     * The refund of a sale takes its lines with their units negated: the credit note's amounts
     * and taxes are the sale's with the other sign, and each line knows the one it refunds.
     */
    @Test
    void refundCarriesTheOtherSign() throws TaxesException {
        TaxInfo iva21 = iva("IVA21", 0.21);
        TaxInfo iva105 = iva("IVA105", 0.105);
        TicketInfo sale = new TicketInfo();
        sale.addLine(new TicketLineInfo("Yerba", "P1", 2.0, 100.0, new ArrayList<>(Arrays.asList(iva21))));
        sale.addLine(new TicketLineInfo("Pan", "P2", 1.0, 50.0, new ArrayList<>(Arrays.asList(iva105))));

        TicketInfo refund = new TicketInfo();
        for (TicketLineInfo l : new RefundLinesParser(sale).getARefundLines()) {
            refund.addLine(JTicketsBagTicket.refundLine(l));
        }
        new TaxesLogic(Arrays.asList(iva21, iva105)).calculateTaxes(refund);

        assertEquals(-2.0, refund.getLine(0).getMultiply(), DELTA);
        assertEquals(-1.0, refund.getLine(1).getMultiply(), DELTA);
        assertEquals(100.0, refund.getLine(0).getPrice(), DELTA);
        assertEquals(sale.getLine(0).getLineId(), refund.getLine(0).getAssociatedRefundLineId());
        assertEquals(-sale.getSubTotal(), refund.getSubTotal(), DELTA);
        assertEquals(-sale.getTotal(), refund.getTotal(), DELTA);
        assertEquals(-42.0, taxLine(refund, "IVA21").getTax(), DELTA);
        assertEquals(-5.25, taxLine(refund, "IVA105").getTax(), DELTA);
        // the sale itself is left as it was
        assertEquals(2.0, sale.getLine(0).getMultiply(), DELTA);
    }
}
