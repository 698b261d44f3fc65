package ar.com.quabedex.invoices;

/**
 * Cálculos específicos para Otro tributo (Ingresos brutos, etc) basados en Importe.
 * Se toma como base para calcular el impuesto el monto directo del tributo.
 */
public class CalculateTaxLineOtherTributeByAmount extends CalculateTaxLine {

    public CalculateTaxLineOtherTributeByAmount(InvoiceLineInfo lineInfo) {
        super(lineInfo);
    }
    
    /**
     * Actualiza las cantidades que intervienen en el cálculo asociado al
     * tributo de la línea.Se define en este caso el cálculo para un Impuesto basado
     * en monto.Se actualiza el monto del impuesto, total de la línea y neto de la
     * línea.El valor del indexador es igual al del monto del impuesto.
     * 1-Monto del índice.
     * 2-Monto del impuesto.
     * 3-Monto total.
     * 4-Monto neto.
     */
    @Override
    public void updateLinePerTax(){ 
        // The rate holds a fixed amount, not a percentage. It becomes total, tax and index, and
        // net is cleared. Rate 50 gives total 50, tax 50, index 50 and net 0.
        double taxIndex=lineInfo.getTaxInfo().getRate();
        updateTotal(taxIndex);
        lineInfo.setNetamount(0d);
        return;
    }

    /**
     * Carga los datos relativos al cálculo de los montos.
     * El total y el indexador toman el monto del impuesto.
     */
    @Override
    public void loadLinePerTax(){ 
        // On load, total and index mirror the stored tax amount. Net is left as it was loaded.
        lineInfo.setTotal(lineInfo.getTaxamount());
        lineInfo.setTaxIndex(lineInfo.getTaxamount());
    }
    
    /**
     * Actualiza el monto neto de la línea.
     * En este caso no se actualiza.El válor no existe
     * @param newValue Nuevo monto neto.
     */
    @Override
    public void updateNetAmount(double newValue){
    }
    /**
     * Actualiza el monto del tributo de la línea.
     * Al actualizarse se actualiza el resto de los montos.
     * @param newValue Nuevo monto de impuesto.
     */
    @Override
    public void updateTaxAmount(double newValue){
        // In this tax kind, total, tax and index always hold the same value.
        lineInfo.setTotal(newValue);
        lineInfo.setTaxamount(newValue);
        lineInfo.setTaxIndex(newValue);
    }
    /**
     * Actualiza el monto total de la línea.
     * Al actualizarse se actualiza el % de impuesto.
     * @param newValue Nuevo total de importe.
     */
    @Override
    public void updateTotal(double newValue){
        lineInfo.setTotal(newValue);
        lineInfo.setTaxamount(newValue);
        lineInfo.setTaxIndex(newValue);
    }
    /**
     * The index is an amount here, so it is stored as given, without the division by 100 used by
     * the percent variant.
     */
    @Override
    public void updateTaxIndex(double newValue){
        lineInfo.setTaxIndex(newValue);
        updateTotal(newValue);
    }
    
}
