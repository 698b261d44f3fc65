/*
 * A tree node that holds one tax, or null for a placeholder parent, plus a mutable list of
 * children that TaxesLogic fills directly.
 */
package com.telvozo.pos.sales;

import com.telvozo.pos.ticket.TaxInfo;

import java.util.ArrayList;
import java.util.List;

public class TaxesLogicElement {

    private TaxInfo tax;
    private List<TaxesLogicElement> sons;

    public TaxesLogicElement(TaxInfo tax) {
        this.tax = tax;
        this.sons = new ArrayList<>();
    }

    public TaxInfo getTax() {
        return tax;
    }

    public List<TaxesLogicElement> getSons() {
        return sons;
    }
}
