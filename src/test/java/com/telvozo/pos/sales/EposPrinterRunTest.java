package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The Epson ePOS-Print ticket printer (machine.printer=epos, the HTTP stand-in of stubs/devices):
 * a retail receipt is printed line by line as it is sold, its voided line too.
 */
class EposPrinterRunTest {

    private static FiscalTill till;

    @AfterAll
    static void stop() throws Exception {
        if (till != null) {
            till.stop();
        }
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void eachLineReachesThePrinterAsItIsAdded() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        till = new FiscalTill().http("", "");
        till.set("machine.fiscal.printer", "Not defined").set("machine.printer", "epos:" + till.url.substring("http://".length()));
        till.till.start();
        till.till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.type("7790001\n");
        assertTrue(printed("Yerba 1kg                       1       $ 121.00"), String.valueOf(till.log));
        // "-" then the code: the void, on the paper before anything else is typed.
        Till.type("-7790001\n");
        assertTrue(printed("Yerba 1kg                      -1      -$ 121.00"), String.valueOf(till.log));
    }

    /** Whether the printer got the text (the stand-in logs the documents posted to it), 2 s at most. */
    private static boolean printed(String text) throws Exception {
        for (int i = 0; i < 20; i++) {
            synchronized (till.log) {
                if (till.log.stream().anyMatch(l -> l.startsWith("/cgi-bin/epos/service.cgi") && l.replaceAll("<[^>]*>", "").contains(text))) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
