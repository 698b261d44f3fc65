/*
 * Unchecked exception that keeps a caught exception as its cause, together with the caller's
 * message.
 */
package ar.com.quabedex.afip.webservices;

public class RequestCAEAError extends RuntimeException {

    public RequestCAEAError(String caught_exception_on_RequestCAEA, Exception ex) {
        super(caught_exception_on_RequestCAEA, ex);
    }
    
}
