/*
 * Unchecked exception whose default message is the localized text for webservices.notactivate; a
 * second constructor takes the caller's message.
 */
package ar.com.quabedex.afip.webservices;

import com.telvozo.pos.forms.AppLocal;

public class EmptyInformReceipt extends RuntimeException{

    public EmptyInformReceipt() {
        super(AppLocal.getIntString("webservices.notactivate"));
    }

    public EmptyInformReceipt(String msg) {
        super(msg);
    }
}
