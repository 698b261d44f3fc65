/*
 * Inherits the PR4 behaviour but always reports no open document, so the inherited cancelDocument
 * sends nothing.
 */
package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.fiscal.device.factory.FiscalProviders;

public class HasarFiscalPrinter615 extends HasarFiscalPrinterPR4 {

    public HasarFiscalPrinter615(FiscalProviders.FiscalModelsEnum model, String port, int timeout) {
        super(model, port, timeout);
    }

    @Override
    public boolean isDocumentOpen() {
        return false;
    }
}
