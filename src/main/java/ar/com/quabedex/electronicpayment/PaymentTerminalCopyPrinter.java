/*
 * Three printer targets, each labelled by key "label." plus lower-case name, e.g.
 * "label.fiscal_printer".
 */
package ar.com.quabedex.electronicpayment;

import com.telvozo.pos.forms.AppLocal;

public enum PaymentTerminalCopyPrinter {
    TERMINAL, FISCAL_PRINTER, RECEIPT_PRINTER;

    public String getName() {
        return AppLocal.getIntString("label." + name().toLowerCase());
    }
}
