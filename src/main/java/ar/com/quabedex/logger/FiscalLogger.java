/*
 * Writes host and printer traffic to the logger named fiscal, prefixing each line with a label
 * padded to eight characters so messages line up.
 */
package ar.com.quabedex.logger;

import java.util.logging.Logger;

public class FiscalLogger extends AbstractLogger {

    public FiscalLogger(){
        super();
        setLogger(Logger.getLogger("fiscal"));
    }

    public void logHost(String message){
        log("host    " + message);
    }

    public void logHostDebug(String message){
        logDebugMessage("host    " + message);
    }

    public void logPrinter(String message){
        log("printer " + message);
    }

    public void logPrinterDebug(String message){
        logDebugMessage("printer " + message);
    }

    public void logPrinterTimeOut(int retry, long wait){
        logDebugMessage("printer timeout - " + wait + " ms" + " - retry: " + retry);
    }

    private void logDebugMessage(String message){
        // Debug lines are written only when the configured level equals exactly 3, the DEBUG
        // value; any other level drops them.
        if(this.level == ConfigLoggerLevel.DEBUG.getLoggerLevel()){
            log(message);
        }
    }
}
