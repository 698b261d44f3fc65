/*
 * Unchecked exception with no message or cause, so callers can tell it apart only by its type.
 */
package ar.com.quabedex.afip.webservices;

public class ExceptionCaeaAlreadyGranted extends RuntimeException{

    public ExceptionCaeaAlreadyGranted() {
        super();
    }

}
