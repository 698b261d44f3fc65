/*
 * Unchecked exception. Its message is either the localized text under key
 * message.error.ws.unknownhostexception or a message supplied by the caller.
 */
package ar.com.quabedex.afip.webservices;

import com.telvozo.pos.forms.AppLocal;

public class ConnectionError extends RuntimeException {

    public ConnectionError() {
        super(AppLocal.getIntString("message.error.ws.unknownhostexception"));
    }

    public ConnectionError(String msg) {
        super(msg);
    }
}
