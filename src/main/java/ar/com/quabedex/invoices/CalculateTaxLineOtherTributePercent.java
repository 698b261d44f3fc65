package ar.com.quabedex.invoices;

/**
 * Cálculos específicos para Otro tributo (Ingresos brutos, etc) basados en %.
 * Se toma como base para calcular el impuesto el indexador.
 */
public class CalculateTaxLineOtherTributePercent extends CalculateTaxLine {

    public CalculateTaxLineOtherTributePercent(InvoiceLineInfo lineInfo) {
        super(lineInfo);
    }
    
    /**
     * Actualiza las cantidades que intervienen en el cálculo asociado al
     * tributo de la línea.Se define en este caso el cálculo para un Impuesto basado
     * en % (Otro tributo(%)) es un proceso de activación de una línea.Se actualiza en
     * siguiente orden:
     * 1-Monto del impuesto.
     * 2-Monto total.
     * 3-Monto neto.
     */
    @Override
    public void updateLinePerTax(){ 
        // Tax takes precedence over total. Net is set to 0 only when neither amount is given; otherwise
        // the net derived by updateTotal is kept.
        if(lineInfo.getTaxamount()!=0){
            updateTaxAmount(lineInfo.getTaxamount());
        }
        else{
            if(lineInfo.getTotal()!=0){
                updateTotal(lineInfo.getTotal());
            }
            else{
                lineInfo.setNetamount(0d);
            }
        }
        return;
    }

    /**
     * Actualiza los cálculos del tributo de la línea.
     * Se define en este caso el cálculo para un Impuesto basado
     * en % (Otro tributo(%)) es un proceso de activación de una línea.Se actualiza el resto
     * de los datos en base al % aplicado.
     */
    @Override
    public void loadLinePerTax(){ 
        // The index is derived back from the amounts. Tax 3 on net 100 gives 3, stored as 0.03. A
        // net of 0 yields Infinity or NaN, not an exception.
        double taxIndex=lineInfo.getTaxamount()*100/lineInfo.getNetamount();
        lineInfo.setTaxIndex(taxIndex/100);
        lineInfo.setTotal(lineInfo.getTaxamount());
    }
    
    /**
     * Actualiza el monto neto de la línea.
     * En este caso no se actualiza.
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
        updateTotal(newValue);
    }
    /**
     * Actualiza el monto total de la línea.
     * Al actualizarse se actualiza el % de impuesto.
     * @param newValue Nuevo total de importe.
     */
    @Override
    public void updateTotal(double newValue){
        // Total and tax are equal. Net is derived back as tax/rate: tax 3 at rate 0.03 gives net
        // 100. A rate of 0 gives Infinity.
        lineInfo.setTotal(newValue);
        lineInfo.setTaxamount(newValue);
        lineInfo.setNetamount(newValue/lineInfo.getTaxInfo().getRate());
    }
    @Override
    public void updateTaxIndex(double newValue){
        // newValue is a percent: 3 is stored as 0.03. When tax is non-zero, net is recomputed from
        // it, so tax 3 at 3 gives net 100.
        lineInfo.setTaxIndex(newValue/100);
        if(lineInfo.getTaxamount()!=0){
            lineInfo.setNetamount(lineInfo.getTaxamount()*100/newValue);
        }
    }
}
