package ar.com.quabedex.invoices;

/**
 * Esta clase no cambian el comportamiento por defencto de una linea de una factura
 * pero se utilizan para utilizar polimorfismo.
 */
public class InvoiceLineInfoUntaxed extends InvoiceLineInfo{

}
