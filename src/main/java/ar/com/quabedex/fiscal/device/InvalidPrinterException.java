package ar.com.quabedex.fiscal.device;

import com.telvozo.pos.forms.AppLocal;

/**
 * Unchecked. Messages are looked up through AppLocal when the exception is built.
 */
public class InvalidPrinterException extends RuntimeException {
    public InvalidPrinterException() {
        super();
    }

    /**
     * @param key localization key of the message
     */
    public InvalidPrinterException(String key) {
        super(AppLocal.getIntString(key));
    }

    /**
     * @param key localization key of the message
     * @param parameter text appended after the localized message
     */
    public InvalidPrinterException(String key, String parameter) {
        // The localized message, then ": " and the parameter.
        super(AppLocal.getIntString(key) + ": " + parameter);
    }

}
