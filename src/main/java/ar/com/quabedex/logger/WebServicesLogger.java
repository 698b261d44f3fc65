/*
 * Prefixes messages with a host or webServices tag and writes them to the WebServices logger.
 * Messages go out either always, only when the inherited level is BASIC or above, or only when it
 * equals DEBUG.
 */
package ar.com.quabedex.logger;

import java.util.logging.Logger;

public class WebServicesLogger extends AbstractLogger {

    public WebServicesLogger() {
        super();
        // Subclasses call this constructor and then replace the logger with their own.
        setLogger(Logger.getLogger("WebServices"));
    }

    public void logHost(String... message) {
        log("host        : " + joinMessages(message));
    }

    public void logHostOnlyBasic(String... message) {
        logIfBasic("host        : " + joinMessages(message));
    }

    public void logHostDebug(String... message) {
        logIfDebug("host        : " + joinMessages(message));
    }

    public void logWebServices(String... message) {
        log("webServices : " + joinMessages(message));
    }

    public void logWebServicesOnlyBasic(String... message) {
        logIfBasic("webServices : " + joinMessages(message));
    }

    public void logWebServicesDebug(String... message) {
        logIfDebug("webServices : " + joinMessages(message));
    }

    private void logIfDebug(String message) {
        // Debug lines need an exact match with the DEBUG level value, while basic lines accept any
        // level at or above BASIC.
        if (level == ConfigLoggerLevel.DEBUG.getLoggerLevel()) {
            log(message);
        }
    }

    private void logIfBasic(String message) {
        if (level >= ConfigLoggerLevel.BASIC.getLoggerLevel()) {
            log(message);
        }
    }

    private String joinMessages(String... message) {
        // The result starts and ends with a space, for example ("a", "b") gives " a b ", so an
        // empty call still logs just the tag and a space.
        String aux = " ";
        for (String s : message) {
            aux += s + " ";
        }
        return aux;
    }
}
