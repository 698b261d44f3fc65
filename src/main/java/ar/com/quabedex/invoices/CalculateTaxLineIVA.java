package ar.com.quabedex.invoices;

import com.telvozo.pos.util.RoundUtils;

/**
 * Cálculos específicos para Impuestos IVA gravados.
 */
public class CalculateTaxLineIVA extends CalculateTaxLine {

    public CalculateTaxLineIVA(InvoiceLineInfo lineInfo) {
        super(lineInfo);
    }
    
    /**
     * Actualiza las cantidades que intervienen en el cálculo asociado al
     * tributo de la línea.Se define en este caso el cálculo para un Impuesto
     * basado en % (IVA) es un proceso de activación de una línea.Se actualiza el resto
     * de los datos en base al % de diferencia del IVA asociado.Se actualiza en
     * el siguiente orden:
     * 1-Monto neto de la línea.
     * 2-Monto del impuesto de la línea.
     * 3-Monto total de la línea.
     */
    @Override
    public void updateLinePerTax(){ 
        // Net takes precedence over tax, and tax over total. A value that rounds to 0 at two
        // decimals counts as empty. If all three are empty, the line is left unchanged.
        if(RoundUtils.round(lineInfo.getNetamount(), 2)!=0){
            updateNetAmount(lineInfo.getNetamount());
        }
        else{
            if(RoundUtils.round(lineInfo.getTaxamount(), 2)!=0){
                // Tax divided by rate/(1+rate) gives the gross total. With rate 0.21 and tax 21:
                // 21/(0.21/1.21) = 121, which updateTotal splits into net 100 and tax 21.
                updateTotal(lineInfo.getTaxamount()/(lineInfo.getTaxInfo().getRate()/(1+lineInfo.getTaxInfo().getRate())));
            }
            else{
                if(RoundUtils.round(lineInfo.getTotal(), 2)!=0){
                    updateTotal(lineInfo.getTotal());
                }
            }
        }
        return;
    }
    
    
    /**
     * Carga los datos relativos al cálculo de los montos.
     * El proceso consiste en:
     * 1-Monto neto de la línea.
     * 2-Monto total de la línea.
     */
    @Override
    public void loadLinePerTax(){ 
        // Net is written back unchanged. The total is rebuilt as net plus the stored tax, without
        // using the rate.
        lineInfo.setNetamount(lineInfo.getNetamount());
        lineInfo.setTotal(lineInfo.getNetamount()+lineInfo.getTaxamount());
        return;
    }
    
    /**
     * Actualiza el monto neto de la línea.
     * Al actualizarse se actualiza el resto de los montos.
     * El % de IVA, es la base para calcular los montos.Se actualiza en
     * el siguiente orden:
     * 1-Monto neto de la línea.
     * 2-Monto total de la línea.
     * 3-Monto directo del impuesto de la línea.
     * @param newValue Nuevo monto neto.
     */
    @Override
    public void updateNetAmount(double newValue){
        lineInfo.setNetamount(newValue);
        // The rate is a fraction, not a percent. Net 100 at rate 0.21 gives total 121 and tax 21.
        lineInfo.setTotal(newValue*(1+lineInfo.getTaxInfo().getRate()));
        lineInfo.setTaxamount(lineInfo.getTotal()-lineInfo.getNetamount());
    }
    /**
     * Actualiza el monto del tributo de la línea.
     * Al actualizarse se actualiza el resto de los montos.
     * El % de IVA, es la base para calcular los montos.
     * @param newValue Nuevo monto de impuesto.
     */
    @Override
    public void updateTaxAmount(double newValue){
        lineInfo.setTaxamount(newValue);
        // With no net yet, updateLinePerTax takes its tax branch and derives total and net from
        // the tax just set.
        if(RoundUtils.round(lineInfo.getNetamount(), 2)==0){
            updateLinePerTax();
        }
        else{
            lineInfo.setTotal(newValue+lineInfo.getNetamount());
        }
    }
    
    /**
     * Actualiza el monto total.
     * Al actualizarse se actualiza el resto de los montos.
     * El % de IVA, es la base para calcular los montos.
     * @param newValue Nuevo total de importe.
     */
    @Override
    public void updateTotal(double newValue){
        lineInfo.setTotal(newValue);
        // Total 121 at rate 0.21 gives net 100 and tax 21. Tax is always total minus net, so the
        // three amounts add up exactly.
        lineInfo.setNetamount(newValue/(1+lineInfo.getTaxInfo().getRate()));
        lineInfo.setTaxamount(lineInfo.getTotal()-lineInfo.getNetamount());
    }    
}
