package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.telvozo.pos.sales.retail.JPanelTicketRetail;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * An Epson fiscal printer with the JSON interface (the HTTP stand-in of stubs/devices on a
 * localhost port), chosen by machine.fiscal.printer and machine.fiscal.printer.ip, from the sales
 * screen: a tique, its lines sent in a batch before the subtotal is checked, the payment and the
 * close in another; an invoice A parked and taken back, saved with the number of the close,
 * consulted, reprinted and refunded from the ticket consult; the Z of the cash close.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class EpsonHttpSalesTest {

    private static FiscalTill fiscal;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        // A printer in use: 41 documents of each type printed before this database.
        fiscal = new FiscalTill().http("EPSON_900F_VESTA_v101", "", "41").start();
        try (Statement s = fiscal.till.sql.createStatement()) {
            // The printer registered for this point of sale, with the Z at the cash close.
            s.execute("INSERT INTO fiscalprinters (serialid, name, emitter, url, timeout, branch, model, active) VALUES "
                    + "('STUBFP0000000001', 'Caja 1', 1, '" + fiscal.url + "', 3000, '1', 'EPSON_900F_VESTA_v101', true)");
            s.execute("INSERT INTO pos (id, name, branch, printerid, admitfiscalreportz) VALUES ('TEST01', 'TEST01', '1', 'STUBFP0000000001', true)");
            // A customer whose name is longer than the consult screen's header has room for.
            s.execute("INSERT INTO customers (id, searchkey, taxid, name, taxcategory, address, idtype, type) "
                    + "VALUES ('C1', 'C1', '30500010912', 'Ferreteria y Sanitarios del Litoral SRL', '9', 'Mitre 100', '1', 'customer')");
        }
    }

    @AfterAll
    static void stop() throws Exception {
        if (fiscal != null) {
            fiscal.stop();
        }
    }

    @Test
    @Order(1)
    void aTicketIsPaidAfterItsSubtotalWasChecked() throws Exception {
        fiscal.sell("7790001\n");
        assertTrue(fiscal.sent("/ext/batch [{\"command\":\"0A01\",\"command_extension\":\"0000\",\"fields\":[]},"
                + "{\"command\":\"0A02\""), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("/ext {\"command\":\"0A03\""));
        assertTrue(fiscal.sent("/ext/batch [{\"command\":\"0A05\",\"command_extension\":\"0002\",\"fields\":[\"Efectivo\""));
        // The offer and the plan's surcharge the close adds go after the subtotal check as a discount and a surcharge
        // item, before the payment: 2 x 55,25 - 22,10 + 8,84 = 97,24, what the card paid.
        fiscal.sellOnOfferInAPlan();
        assertTrue(fiscal.sent("/ext/batch [{\"command\":\"0A02\",\"command_extension\":\"0006\",\"fields\":[\"\",\"\",\"\",\"\",\"2 panes\",\"000010000\",\"00000221000\""),
                String.valueOf(fiscal.log));
        assertTrue(fiscal.log.stream().anyMatch(l -> l.contains("\"0007\",\"fields\":[\"\",\"\",\"\",\"\",\"Ahora 3\",\"000010000\",\"00000088400\"")
                && l.contains("[\"Tarjeta\",\"\",\"\",\"\",\"\",\"08\",\"000000009724\"]")), String.valueOf(fiscal.log));
    }

    @Test
    @Order(2)
    void anInvoiceAIsSavedWithItsNumberConsultedReprintedAndRefunded() throws Exception {
        JPanelTicketRetail sales = fiscal.invoiceA();
        Till.type("7790001\n");
        // Parked by leaving the sales screen, taken back from the list of parked tickets on return, and paid.
        String parked = sales.getActiveTicket().getId();
        fiscal.till.open("com.telvozo.pos.sales.JPanelTicketEdits");
        fiscal.till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.takeBack(sales, parked);
        fiscal.sell("");
        // Printed as the invoice A it is and saved with the number the printer gave it: invoice A 42 of its point of sale 1.
        assertEquals("42 1", fiscal.awaitRow("SELECT ticketid || ' ' || emitter FROM tickets WHERE receipt_type = '2'", "42 1"), String.valueOf(fiscal.log));
        ResultSet credit = fiscal.till.consultAndRefund("Ferreteria");
        assertTrue(fiscal.sent("/ext/batch [{\"command\":\"08F0\",\"command_extension\":\"0001\",\"fields\":[\"081\",\"42\"]"), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("/ext/batch [{\"command\":\"0D01\""), String.valueOf(fiscal.log));
        assertEquals("Nota de Credito A 42 1", credit.getString(1) + " " + credit.getInt(2) + " " + credit.getInt(3));
        assertEquals(credit.getDouble(5), credit.getDouble(4), 0.005);
    }

    @Test
    @Order(3)
    void theCashIsClosedWithTheZ() throws Exception {
        // F8 on the sales screen closes the cash with the Z, which is kept with the date the printer gives for it.
        fiscal.till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        String cash = fiscal.till.app().getActiveCashIndex();
        FiscalTill.yes(4);
        Till.key(KeyEvent.VK_F8, KeyEvent.CHAR_UNDEFINED);
        String z = fiscal.awaitRow("SELECT fz.z || ' ' || fz.zdate::date FROM fiscalprinters_zetas fz JOIN closedcash c "
                + "ON c.money = fz.money WHERE c.money = '" + cash + "' AND c.dateend IS NOT NULL", "1 " + LocalDate.now());
        assertTrue(fiscal.log.stream().anyMatch(l -> l.contains("{\"command\":\"0801\"")), String.valueOf(fiscal.log));
        assertEquals("1 " + LocalDate.now(), z, String.valueOf(fiscal.log));
    }
}
