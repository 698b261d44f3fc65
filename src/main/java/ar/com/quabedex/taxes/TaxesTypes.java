/*
 * Lists nine tax kinds, each holding a message key. getMessage resolves that key through
 * AppLocal.getIntString on every call, not once at construction, so callers get display text
 * rather than the raw key.
 */
package ar.com.quabedex.taxes;

import com.telvozo.pos.forms.AppLocal;

public enum TaxesTypes {

    IVA("combobox.tax.iva"),
    UNTAXED("combobox.tax.untaxed"),
    ImpINT("combobox.tax.impint"),
    PERC("combobox.tax.perc"),
    PERCIIBB("combobox.tax.percgrossicome"),
    RET("combobox.tax.retention"),
    RETPROFIT("combobox.tax.profitretention"),
    RETIIBB("combobox.tax.retention.grossicome"),
    RECDESC("combobox.tax.additional");
    private final String message;

    private TaxesTypes(String message) {
        this.message = message;
    }

    public String getMessage() {
        return AppLocal.getIntString(this.message);
    }
}
