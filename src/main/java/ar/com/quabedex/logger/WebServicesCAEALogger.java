/*
 * Same web-services logging, written to the java.util.logging logger named WebServicesCAEA.
 */
package ar.com.quabedex.logger;

import java.util.logging.Logger;

public class WebServicesCAEALogger extends WebServicesLogger {
    public WebServicesCAEALogger() {
        super();
        setLogger(Logger.getLogger("WebServicesCAEA"));
    }
}
