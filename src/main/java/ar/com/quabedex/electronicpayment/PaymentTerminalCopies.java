/*
 * Four copy options, each labelled through the key "label." plus its lower-case name.
 */
package ar.com.quabedex.electronicpayment;

import com.telvozo.pos.forms.AppLocal;

public enum PaymentTerminalCopies {
    MERCHANT_ONLY, CUSTOMER_ONLY, BOTH, NONE;

    public String getName() {
        return AppLocal.getIntString("label." + name().toLowerCase());
    }
}
