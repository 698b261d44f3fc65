/*
 * Builds a forest of tax elements from a tax list, hanging each tax under the element whose ID
 * matches its parent ID. It also turns the taxes on tickets or lines into TicketTaxInfo records,
 * and combines percentage rates and fixed amounts into one effective rate for a price. Product
 * taxes come from the DataLogicSales instance held by InjectorHolder, and a null list from there
 * gives a zero rate. The tree is built once in the list constructor, and the no-arg constructor
 * leaves both fields null.
 */
package com.telvozo.pos.sales;

import ar.com.quabedex.inject.InjectorHolder;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.inventory.TaxCategoryInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketTaxInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaxesLogic implements Serializable {

    private static final long serialVersionUID = 6758785695603045570L;
    /**
     * The list exactly as the caller passed it, not the sorted copy.
     */
    private List<TaxInfo> taxlist;
    /**
     * Maps each tax ID to its element in the tree.
     */
    private Map<String, TaxesLogicElement> taxTrees;

    public TaxesLogic() {

    }

    public TaxesLogic(List<TaxInfo> taxlist) {
        this.taxlist = taxlist;
        taxTrees = new HashMap<>();

        // Sorting a copy leaves the caller's list in its original order.
        List<TaxInfo> taxListOrdered = new ArrayList();
        taxListOrdered.addAll(taxlist);
        // Sorts ascending by application order; the values are unboxed for the comparison, so a
        // null order throws NullPointerException.
        Collections.sort(taxListOrdered, (TaxInfo o1, TaxInfo o2) -> {

            if (o1.getApplicationOrder() < o2.getApplicationOrder()) {
                return -1;
            } else if (o1.getApplicationOrder().intValue() == o2.getApplicationOrder().intValue()) {
                return 0;
            } else {
                return 1;
            }
        });

        // Placeholder elements with a null tax, keyed by a parent ID that has not been processed
        // yet; they collect children until that parent arrives.
        HashMap<String, TaxesLogicElement> taxOrphans = new HashMap();

        // Example: B (parent a, order 1) sorts before A (id a, parent null, order 2); B goes into
        // a new placeholder "a", then A adopts B and the placeholder is removed. Top-level taxes
        // end in the placeholder keyed null, which is dropped with this local map.
        for (TaxInfo t : taxListOrdered) { // Load taxTrees
            TaxesLogicElement te = new TaxesLogicElement(t);
            TaxesLogicElement teparent = taxTrees.get(t.getParentID());
            if (teparent == null) {
                teparent = taxOrphans.get(t.getParentID());
                if (teparent == null) {
                    teparent = new TaxesLogicElement(null);
                    taxOrphans.put(t.getParentID(), teparent);
                }
            }
            teparent.getSons().add(te);
            // Children that arrived before this tax are waiting in its placeholder and are moved
            // under the real element.
            teparent = taxOrphans.get(t.getId());
            if (teparent != null) {
                te.getSons().addAll(teparent.getSons());
                taxOrphans.remove(t.getId());
            }
            taxTrees.put(t.getId(), te);
        }
    }

    /**
     * Replaces the ticket's whole tax list. The base is the line's net amount, unless the tax has
     * its own net, which then takes the sign of multiply: net 50 with multiply -2 gives 50*2/-2 =
     * -50.
     */
    public void calculateTaxes(TicketInfo ticket) throws TaxesException {

        List<TicketTaxInfo> ticketTaxes = new ArrayList<>();
        for (TicketLineInfo line : ticket.getLines()) {

            for (TaxInfo t : line.getTaxes()) {
                TicketTaxInfo ticketTax = new TicketTaxInfo(
                        t,
                        line.getTicketLine(),
                        t.getNeto() == null ? line.getNeto() : t.getNeto() * Math.abs(line.getMultiply()) / line.getMultiply(),
                        line.getMultiply(),
                        t.getPerceptionId()
                );
                ticketTaxes.add(ticketTax);
            }
        }

        ticket.setTaxes(ticketTaxes);
    }

    /**
     * Unlike the ticket version, this uses the line's sub value as the base, ignores any net on
     * the tax, and returns the list instead of storing it.
     */
    public List<TicketTaxInfo> calculateTaxes(TicketLineInfo line) throws TaxesException {

        List<TicketTaxInfo> lineTaxes = new ArrayList<>();
        for (TaxInfo t : line.getTaxes()) {
            TicketTaxInfo ticketTax = new TicketTaxInfo(
                    t,
                    line.getTicketLine(),
                    line.getSubValue(),
                    line.getMultiply(),
                    t.getPerceptionId()
            );
            lineTaxes.add(ticketTax);
        }
        return lineTaxes;
    }

    /**
     * A null tax is wrapped in TaxesException; an unknown ID returns null.
     */
    private TaxesLogicElement findTaxElement(TaxInfo t) throws TaxesException {

        if (t == null) {
            throw new TaxesException(new NullPointerException());
        }

        return taxTrees.get(t.getId());
    }

    private double sumTaxes(List<TicketTaxInfo> lineTaxes) {
        double taxtotal = 0.0;
        for (TicketTaxInfo ticketTax : lineTaxes) {
            taxtotal += ticketTax.getTax();
        }
        return taxtotal;
    }

    private List<TicketTaxInfo> mergeTaxLists(List<TicketTaxInfo> list1, List<TicketTaxInfo> list2) {
        // Merging is not implemented; the first list is returned unchanged
        return list1;
    }

    /**
     * Linear search that returns the first match or null; id must be non-null.
     */
    private TicketTaxInfo findTicketTax(List<TicketTaxInfo> l, String id) {

        for (TicketTaxInfo ticketTax : l) {
            if (id.equals(ticketTax.getTaxInfo().getId())) {
                return ticketTax;
            }
        }
        return null;
    }

    public double getTaxRate(String productId, double price, boolean taxIncluded) {
        List<TaxInfo> taxeslist = getProdTaxes(productId);
        return getTaxRate(taxeslist, productId, price, taxIncluded);
    }

    /**
     * Taxes with a zero tax value add to perc when they are percentages and to val when they are
     * fixed. A percentage with its own net adds neto/price*rate, and only when the price excludes
     * tax. A nonzero tax value always adds to val. Fixed amounts then become a rate on the net
     * price: included, price 131, val 10, perc 0.21 gives net 100 and 0.31. A NaN or infinite
     * result, as from price 0, becomes 0.0.
     */
    public double getTaxRate(List<TaxInfo> taxeslist, String productId, double price, boolean taxIncluded) {
        double perc = 0;
        double val = 0;
        Double result;
        if (taxeslist != null) {
            for (TaxInfo t : taxeslist) {
                if (t.getTaxValue() == 0) {
                    if (!t.isIspercent()) {
                        val += t.getRate();
                    } else if (t.getNeto() == null) {
                        perc += t.getRate();
                    } else if (!taxIncluded) {
                        perc += (t.getNeto() / price) * t.getRate();
                    }
                } else {
                    val += t.getTaxValue();
                }
            }
            if (taxIncluded) {
                perc += val / ((price - val) / (1.0 + perc));
            } else {
                perc += val / price;
            }
            result = perc;
        } else {
            result = 0.0;
        }
        return result.isNaN() || result.isInfinite() ? 0.0 : result;
    }

    /**
     * Sums the stored tax values, with no percentage logic.
     */
    public double getTaxRateFromDB(List<TaxInfo> taxeslist) {
        double result = 0.0;
        if (taxeslist != null) {
            for (TaxInfo t : taxeslist) {
                result += t.getTaxValue();
            }
        }
        return Double.isNaN(result) ? 0.0 : result;
    }

    /**
     * Returns null on a data error, while the single-argument version throws instead.
     */
    public List<TaxInfo> getProdTaxes(String productId, String taxGovtID) {
        try {
            DataLogicSales dlSales = InjectorHolder.getInstance(DataLogicSales.class);
            return dlSales.getProdutcTaxes(productId, taxGovtID);
        } catch (BasicException ex) {
            return null;
        }
    }

    public List<TaxInfo> getProdTaxes(String productId) {
        try {
            DataLogicSales dlSales = InjectorHolder.getInstance(DataLogicSales.class);
            return dlSales.getProdutcTaxes(productId);
        } catch (BasicException ex) {
            // The checked BasicException is rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

    public double getTaxRate(TaxCategoryInfo tc) {
        return getTaxRate(tc, null);
    }

    public double getTaxRate(TaxCategoryInfo tc, CustomerInfoExt customer) {
        if (tc == null) {
            return 0.0;
        } else {
            return getTaxRate(tc.getID(), customer);
        }
    }

    /**
     * Returns 0.0 for a null ID or a tax that cannot be resolved, and otherwise the tax's rate.
     */
    public double getTaxRate(String tcId, CustomerInfoExt customer) {
        if (tcId == null) {
            return 0.0;
        }
        TaxInfo tax = getTaxInfo(tcId, customer);
        if (tax == null) {
            return 0.0;
        }
        return tax.getRate();
    }

    public TaxInfo getTaxInfo(String tcId) {
        return getTaxInfo(tcId, null);
    }

    /**
     * tc must be non-null because getID() is called directly.
     */
    public TaxInfo getTaxInfo(TaxCategoryInfo tc) {
        return getTaxInfo(tc.getID(), null);
    }

    public TaxInfo getTaxInfo(TaxCategoryInfo tc, CustomerInfoExt customer) {
        return getTaxInfo(tc.getID(), customer);
    }

    public TaxInfo getTaxInfo(String tcid, CustomerInfoExt customer) {
        return null;
    }

    /**
     * Returns the first tax whose type equals taxType, or null; each scanned type must be
     * non-null.
     */
    public TaxInfo getTaxInfo(List<TaxInfo> taxeslist, String taxType) {
        if (taxeslist != null) {
            for (TaxInfo t : taxeslist) {
                if (t.getType().equals(taxType)) {
                    return t;
                }
            }
        }
        return null;
    }

}
