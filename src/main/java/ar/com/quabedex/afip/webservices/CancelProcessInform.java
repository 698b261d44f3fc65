/*
 * Unchecked exception whose message is always the fixed text Cancel manual.
 */
package ar.com.quabedex.afip.webservices;

public class CancelProcessInform extends RuntimeException {

    public CancelProcessInform() {
        super("Cancel manual");
    }
}
