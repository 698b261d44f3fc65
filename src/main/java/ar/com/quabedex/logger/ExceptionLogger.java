/*
 * Binds the shared java.util.logging logger named exception to AbstractLogger's helpers.
 */
package ar.com.quabedex.logger;

import java.util.logging.Logger;

public class ExceptionLogger extends AbstractLogger {
    public ExceptionLogger(){
        super();
        setLogger(Logger.getLogger("exception"));
    }

}
