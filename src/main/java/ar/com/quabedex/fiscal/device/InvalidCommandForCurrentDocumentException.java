/*
 * FiscalGeneralException subtype with no state of its own; each constructor passes its message and
 * cause, if any, to the parent.
 */
package ar.com.quabedex.fiscal.device;

public class InvalidCommandForCurrentDocumentException extends ar.com.quabedex.fiscal.device.FiscalGeneralException {
    public InvalidCommandForCurrentDocumentException() {
        
    }

    public InvalidCommandForCurrentDocumentException(Throwable cause) {
        super(cause);
    }

    public InvalidCommandForCurrentDocumentException(String message) {
        super(message);
    }

    public InvalidCommandForCurrentDocumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
