/*
 * Extends HasarFiscalPrinterAdapterExtendedProtocol, passing model, port and timeout to its
 * constructor unchanged, and overrides getFontType to return the constant FONT_B whatever the
 * state.
 */
package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.fiscal.device.factory.FiscalProviders;

public class HasarFiscalPrinter1000F extends HasarFiscalPrinterAdapterExtendedProtocol {

    public HasarFiscalPrinter1000F(FiscalProviders.FiscalModelsEnum model, String port, int timeout){
         super(model, port, timeout);
   }
   
   /**
     * Retorna el tipo de fuente
     * @return Tipo de fuente
     */
  @Override
    public String getFontType() {
        return "FONT_B";
    }
}
