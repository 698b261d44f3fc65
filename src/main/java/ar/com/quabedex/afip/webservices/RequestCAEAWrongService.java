/*
 * Unchecked exception whose default message is the localized text for
 * message.requestcaea.wrongservice; callers may supply their own message instead.
 */
package ar.com.quabedex.afip.webservices;

import com.telvozo.pos.forms.AppLocal;

public class RequestCAEAWrongService extends RuntimeException{

    public RequestCAEAWrongService() {
        super(AppLocal.getIntString("message.requestcaea.wrongservice"));
    }

    public RequestCAEAWrongService(String msg) {
        super(msg);
    }
}
