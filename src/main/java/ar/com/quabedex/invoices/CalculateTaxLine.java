package ar.com.quabedex.invoices;

/**
 * Base strategy over one InvoiceLineInfo. Each update stores only the value it is given.
 * updateLinePerTax, loadLinePerTax and updateTaxIndex do nothing here; subclasses keep net, tax
 * and total consistent for each tax kind.
 */
public class CalculateTaxLine {
    
    protected InvoiceLineInfo lineInfo;

    public CalculateTaxLine(InvoiceLineInfo lineInfo) {
        this.lineInfo=lineInfo;
    }

    public void updateLinePerTax(){};
    public void loadLinePerTax(){};
        /**
     * Actualiza el monto neto de la línea.
     * Al actualizarse se actualiza el resto de los montos.
     * El % de IVA, es la base para calcular los montos.
     * @param newValue Nuevo monto.
     */
    public void updateNetAmount(double newValue){
        // Only the net amount is set here. Tax and total keep their previous values, whatever the
        // doc says.
        lineInfo.setNetamount(newValue);
    }
    
    /**
     * Actualiza el monto del tributo de la línea.
     * Al actualizarse se actualiza el resto de los montos.
     * El % de IVA, es la base para calcular los montos.
     * @param newValue Nuevo monto de impuesto.
     */
    public void updateTaxAmount(double newValue){
        lineInfo.setTaxamount(newValue);
    }
    
    /**
     * Actualiza el monto total.
     * Al actualizarse se actualiza el resto de los montos.
     * El % de IVA, es la base para calcular los montos.
     * @param newValue Nuevo total de importe.
     */
    public void updateTotal(double newValue){
        lineInfo.setTotal(newValue);
    }
    
    /**
     * Actualiza el indexador de tributo (IVA %, Otro tributo %, etc).
     * Al actualizarse se actualiza la cantidad correspondiente la base.
     * @param newValue Nuevo total de importe.
     */
    public void updateTaxIndex(double newValue){}

}
