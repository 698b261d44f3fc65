/*
 * Same four constants as PaymentTerminalCopies, as a separate type; labels come from "label." plus
 * the lower-case name.
 */
package ar.com.quabedex.electronicpayment;

import com.telvozo.pos.forms.AppLocal;

public enum PaymentTerminalShowPreview {
    MERCHANT_ONLY, CUSTOMER_ONLY, BOTH, NONE;

    public String getName() {
        return AppLocal.getIntString("label." + name().toLowerCase());
    }
}
