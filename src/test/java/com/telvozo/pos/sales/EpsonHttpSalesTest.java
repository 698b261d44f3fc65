package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * An Epson fiscal printer with the JSON interface (the HTTP stand-in of stubs/devices on a
 * localhost port), chosen by machine.fiscal.printer and machine.fiscal.printer.ip, from the sales
 * screen: a tique, its lines sent in a batch before the subtotal is checked, the payment and the
 * close in another.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class EpsonHttpSalesTest {

    private static FiscalTill fiscal;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        fiscal = new FiscalTill().http("EPSON_900F_VESTA_v101", "").start();
    }

    @AfterAll
    static void stop() throws Exception {
        if (fiscal != null) {
            fiscal.stop();
        }
    }

    @Test
    void aTicketIsPaidAfterItsSubtotalWasChecked() throws Exception {
        fiscal.sell("7790001\n");
        assertTrue(fiscal.sent("/ext/batch [{\"command\":\"0A01\",\"command_extension\":\"0000\",\"fields\":[]},"
                + "{\"command\":\"0A02\""), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("/ext {\"command\":\"0A03\""));
        assertTrue(fiscal.sent("/ext/batch [{\"command\":\"0A05\",\"command_extension\":\"0002\",\"fields\":[\"Efectivo\""));
    }
}
