/*
 * Accumulates one tax's base amount and tax amount across the lines of a ticket. A constructor
 * computes the starting values from the tax's rate, kind and type, and add folds in further
 * amounts using matching rules. getTotal and the print methods report base, tax and their sum,
 * formatted as currency.
 */
package com.telvozo.pos.ticket;

import ar.com.quabedex.taxes.TaxesTypes;

import com.telvozo.format.Formats;

public class TicketTaxInfo {
    
    private TaxInfo taxInfo;
    private double subTotal;
    private double tax;
    private int line;
    private double multiplier;
    private String perceptionId;

    public TicketTaxInfo(TaxInfo tax, Integer line) {
        this.taxInfo = tax;
        this.line = line;
        this.subTotal = 0.0;
        this.tax = 0.0;
        this.multiplier = 1.0;
    }
    
    public TicketTaxInfo(TaxInfo tax, Integer line, double dValue, double multiply) {
        this.taxInfo = tax;
        this.line = line;
        this.multiplier = multiply;
        this.subTotal = dValue;
        // For ordinary taxes, a percentage applies the rate to the base, e.g. 100 × 0.21 = 21,
        // while a fixed rate is charged per unit, e.g. 5 × 3 = 15.
        if (!tax.isOtherTribute()) {
            if (tax.isIspercent()){
                this.tax = subTotal * tax.getRate();
            }else{
                this.tax = tax.getRate() * multiply;
            }
        } else if (tax.getType().equals(TaxesTypes.PERC.name())
                || tax.getType().equals(TaxesTypes.PERCIIBB.name())) {
            // perceptions are computed on the tax's own net amount, signed like the units
            this.subTotal = multiply < 0 ? -tax.getNeto() : tax.getNeto();
            this.tax = subTotal * tax.getRate();
        } else {
            this.tax = subTotal * tax.getRate();
        }
    }
    
    public TicketTaxInfo(TaxInfo tax, Integer line, double dValue, double multiply, String perceptionId) {
        this(tax, line, dValue, multiply);
        this.perceptionId = perceptionId;        
    }
    
   /**
    * Takes the tax amount as given instead of applying the rate.
    */
   public TicketTaxInfo(TaxInfo tax, Integer line, double dValue, double taxtotal, boolean isTribute) {
       this.taxInfo = tax;
       this.line = line;
       this.multiplier = 1.0;
       this.subTotal = dValue;
       this.tax = taxtotal;
   }

   public TaxInfo getTaxInfo() {
       return taxInfo;
   }

   public void add(double dValue, double pmultiply, double subtotal) {  
       
        // internal taxes and perceptions add dValue as a tax amount
        if (TaxesTypes.ImpINT.name().equals(taxInfo.getType()) 
            || TaxesTypes.PERC.name().equals(taxInfo.getType())
                || TaxesTypes.PERCIIBB.name().equals(taxInfo.getType())) {
            tax += dValue;
            if (taxInfo.isIspercent()){
                // The separate subtotal argument grows the base only for percentage taxes.
                subTotal += subtotal;
            }
        } else {   
            subTotal += dValue;        
            if (taxInfo.isIspercent()){
                // The tax is recomputed from the whole base rather than added, so 100 and then 50
                // at 0.21 gives 150 × 0.21 = 31.5.
                tax = subTotal * taxInfo.getRate();
            }else{
                tax += taxInfo.getRate() * pmultiply;
            }
        }       
        multiplier += pmultiply;
    }
    
    public double getSubTotal() {
        return subTotal;
    }
    
    public double getTax() {
        return tax;
    }
    
    public double getTotal() {
        return subTotal + tax;
    }

    public String printSubTotal() {
        return Formats.CURRENCY.formatValue(new Double(getSubTotal()));
    }

    public String printTax() {
        return Formats.CURRENCY.formatValue(new Double(getTax()));
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(new Double(getTotal()));
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    /**
     * Null unless the object was built with the constructor that takes a perception id.
     */
    public String getPerceptionId() {
        return perceptionId;
    }
}
