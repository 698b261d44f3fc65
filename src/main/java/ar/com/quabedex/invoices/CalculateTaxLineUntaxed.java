package ar.com.quabedex.invoices;

/**
 * Cálculos específicos para el caso de impuestos en 0.
 */
public class CalculateTaxLineUntaxed extends CalculateTaxLineIVAExento {

    /**
     * Inherits the exempt rules unchanged: net equals total and tax is forced to 0.
     */
    public CalculateTaxLineUntaxed(InvoiceLineInfo lineInfo) {
        super(lineInfo);
    }
}
