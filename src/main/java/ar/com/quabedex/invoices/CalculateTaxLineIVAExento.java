package ar.com.quabedex.invoices;

/**
 * Cálculos específicos para Impuestos IVA exento.
 */
public class CalculateTaxLineIVAExento extends CalculateTaxLineIVA {

    public CalculateTaxLineIVAExento(InvoiceLineInfo lineInfo) {
        super(lineInfo);
    }
    
    /**
     * Actualiza las cantidades que intervienen en el cálculo asociado al
     * tributo de la línea.Se define en este caso el cálculo para un Impuesto
     * basado en % (IVA) es un proceso de activación de una línea.Se actualiza el resto
     * de los datos en base al % de diferencia del IVA asociado.Se actualiza en
     * el siguiente orden:
     * 1-Monto total de la línea.
     * 2-Monto neto de la línea.
     */
    @Override
    public void updateLinePerTax(){ 
        // The order is the reverse of the IVA class: total first, then net. Values are compared
        // exactly, with no rounding. Tax is zeroed after every branch, so the innermost branch
        // only repeats that.
        if(lineInfo.getTotal()!=0){
            updateTotal(lineInfo.getTotal());
        }
        else{
            if(lineInfo.getNetamount()!=0){
                updateNetAmount(lineInfo.getNetamount());
            }
            else{
                if(lineInfo.getTaxamount()!=0){
                    lineInfo.setTaxamount(0d);
                }
            }
        }
        lineInfo.setTaxamount(0d);
        return;
    }

    /**
     * Actualiza el monto neto de la línea.
     * En este caso el monto neto es igual al total.No hay tributo en este tipo de 
     * líneas.
     * @param newValue Nuevo monto neto.
     */
    @Override
    public void updateNetAmount(double newValue){
        // Net and total are kept equal. The tax amount is not touched here; only updateLinePerTax
        // clears it.
        lineInfo.setNetamount(newValue);
        lineInfo.setTotal(newValue);
    }
    /**
     * Actualiza el monto del tributo de la línea.
     * En este caso no hay montos de impuesto.
     */
    @Override
    public void updateTaxAmount(double newValue){}
    
    /**
     * Actualiza el monto total.
     * Al actualizarse se actualiza el resto de los montos.El monto neto es igual
     * al total.No hay tributo.
     * @param newValue Nuevo total de importe.
     */
    @Override
    public void updateTotal(double newValue){
        // Same rule as updateNetAmount: total and net are always equal, and tax is left as it was.
        lineInfo.setTotal(newValue);
        lineInfo.setNetamount(newValue);
    }       
}
