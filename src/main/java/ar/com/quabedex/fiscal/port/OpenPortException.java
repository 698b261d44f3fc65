/*
 * Unchecked exception that carries only a description, so callers need not declare it.
 */
package ar.com.quabedex.fiscal.port;

public class OpenPortException extends RuntimeException {

    public OpenPortException(String desc) {
        super(desc);
    }
}
