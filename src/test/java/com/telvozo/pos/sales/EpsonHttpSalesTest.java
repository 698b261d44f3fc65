package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.sql.Statement;
import java.time.LocalDate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * An Epson fiscal printer with the JSON interface (the HTTP stand-in of stubs/devices on a
 * localhost port), chosen by machine.fiscal.printer and machine.fiscal.printer.ip, from the sales
 * screen: a tique, its lines sent in a batch before the subtotal is checked, the payment and the
 * close in another; the Z of the cash close.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class EpsonHttpSalesTest {

    private static FiscalTill fiscal;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        fiscal = new FiscalTill().http("EPSON_900F_VESTA_v101", "").start();
        try (Statement s = fiscal.till.sql.createStatement()) {
            // The printer registered for this point of sale, with the Z at the cash close.
            s.execute("INSERT INTO fiscalprinters (serialid, name, emitter, url, timeout, branch, model, active) VALUES "
                    + "('STUBFP0000000001', 'Caja 1', 1, '" + fiscal.url + "', 3000, '1', 'EPSON_900F_VESTA_v101', true)");
            s.execute("INSERT INTO pos (id, name, branch, printerid, admitfiscalreportz) VALUES ('TEST01', 'TEST01', '1', 'STUBFP0000000001', true)");
        }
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

        // F8 closes the cash with the Z, which is kept with the date the printer gives for it.
        String cash = fiscal.till.app().getActiveCashIndex();
        FiscalTill.yes(4);
        Till.key(KeyEvent.VK_F8, KeyEvent.CHAR_UNDEFINED);
        String z = fiscal.awaitRow("SELECT fz.z || ' ' || fz.zdate::date FROM fiscalprinters_zetas fz JOIN closedcash c "
                + "ON c.money = fz.money WHERE c.money = '" + cash + "' AND c.dateend IS NOT NULL", "1 " + LocalDate.now());
        assertTrue(fiscal.log.stream().anyMatch(l -> l.contains("{\"command\":\"0801\"")), String.valueOf(fiscal.log));
        assertEquals("1 " + LocalDate.now(), z, String.valueOf(fiscal.log));
    }
}
