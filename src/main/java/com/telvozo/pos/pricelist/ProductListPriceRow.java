package com.telvozo.pos.pricelist;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.pos.ticket.TaxInfo;

import java.util.List;

/**
 * One product of a price list in the price grid, read as id, code, name, pricebuy, pricesell. The
 * margin is the fraction pricesell / pricebuy - 1 and the sales price is pricesell with the
 * product's taxes. Editing margin, pricesell or salesprice keeps the other two in step.
 */
public class ProductListPriceRow implements SerializableRead {

    private String id;
    private String code;
    private String name;
    private Double pricebuy;
    private Double pricesell;
    private double taxpercent = 0.0;
    private double taxfixed = 0.0;

    @Override
    public void readValues(DataRead dr) throws BasicException {
        id = dr.getString(1);
        code = dr.getString(2);
        name = dr.getString(3);
        pricebuy = dr.getDouble(4);
        pricesell = dr.getDouble(5);
    }

    public void setTaxList(List<TaxInfo> taxes) {
        taxpercent = 0.0;
        taxfixed = 0.0;
        for (TaxInfo t : taxes) {
            if (t.isIspercent()) {
                taxpercent += t.getRate();
            } else {
                taxfixed += t.getRate();
            }
        }
    }

    public Object getValue(String column) {
        switch (column) {
            case "id":
                return id;
            case "code":
                return code;
            case "name":
                return name;
            case "pricebuy":
                return pricebuy;
            case "pricesell":
                return pricesell;
            case "margin":
                return (pricebuy == null || pricebuy == 0.0 || pricesell == null) ? null : pricesell / pricebuy - 1.0;
            case "salesprice":
                return pricesell == null ? null : pricesell * (1.0 + taxpercent) + taxfixed;
            default:
                return null;
        }
    }

    /**
     * The value is the text typed in the grid; the margin is typed as a percent (30 for 30%).
     * Empty text clears the sell price.
     */
    public void setValue(String column, Object value) {
        String text = value == null ? "" : value.toString().trim();
        Double d = text.isEmpty() ? null : Double.valueOf(text);
        switch (column) {
            case "margin":
                if (pricebuy != null && d != null) {
                    pricesell = pricebuy * (1.0 + d / 100.0);
                }
                break;
            case "pricesell":
                pricesell = d;
                break;
            case "salesprice":
                pricesell = d == null ? null : (d - taxfixed) / (1.0 + taxpercent);
                break;
            default:
                break;
        }
    }
}
