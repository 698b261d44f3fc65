package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * A Hasar second-generation fiscal printer on a serial port (the stand-in of stubs/devices),
 * chosen by machine.fiscal.printer, from the sales screen: a tique left unpaid when the screen is
 * left is cancelled; a tique and an invoice A with a voided line, saved with their printed
 * numbers, and the invoice's credit note; the X report and the Z of the cash close with the
 * day's totals.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class HasarSerialSalesTest {

    private static FiscalTill fiscal;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        fiscal = new FiscalTill().serial("hasar", "HASAR_1000F").start();
    }

    @AfterAll
    static void stop() throws Exception {
        if (fiscal != null) {
            fiscal.stop();
        }
    }

    @Test
    @Order(1)
    void aTicketLeftOpenIsCancelled() throws Exception {
        fiscal.till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.type("7790002\n");
        assertTrue(fiscal.sent("42 [b'Pan lactal'"), String.valueOf(fiscal.log));
        // Leaving the sales screen with the ticket unpaid cancels the document the printer has open.
        fiscal.till.open("com.telvozo.pos.sales.JPanelTicketEdits");
        assertTrue(fiscal.sent("98 [] -> 0600"), String.valueOf(fiscal.log));
    }

    @Test
    @Order(2)
    void aTiqueAndAnInvoiceA() throws Exception {
        fiscal.sell("7790001\n");
        fiscal.invoiceA();
        // Two yerbas and one voided.
        fiscal.sell("7790001\n7790001\n-7790001\n");
        assertTrue(fiscal.sent("62 [b'Ferreteria Sur SA', b'30500010912', b'I'"), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("40 [b'81']"));
        assertTrue(fiscal.sent("42 [b'Yerba 1kg', b'0000001.000000000', b'0000100.0000', b'7', b'21.00'"));
        assertTrue(fiscal.sent("45 "));
        // Each document is saved with the number the printer closed it with (1 the tique, 2 the
        // invoice) and its point of sale as emitter.
        assertEquals("1/1 2/1", fiscal.awaitRow("SELECT string_agg(ticketid || '/' || emitter, ' ' ORDER BY ticketid) FROM tickets", "1/1 2/1"),
                String.valueOf(fiscal.log));
        // The invoice found by the ticket consult, reprinted as the printer's copy and refunded: its credit note A, number 3.
        ResultSet credit = fiscal.till.consultAndRefund("Ferreteria");
        assertEquals("Nota de Credito A 3 1", credit.getString(1) + " " + credit.getInt(2) + " " + credit.getInt(3));
        assertTrue(fiscal.sent("AF [b'081', b'2'"), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("40 [b'112']"), String.valueOf(fiscal.log));
        // The offer and the plan's surcharge the close adds go as a discount and a surcharge with their IVA.
        fiscal.sellOnOfferInAPlan();
        assertTrue(fiscal.sent("6D [b'2 panes', b'000000022.10', b'7', b'10.50'"), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("6D [b'Ahora 3', b'000000008.84', b'7', b'10.50'"), String.valueOf(fiscal.log));
    }

    @Test
    @Order(3)
    void xAndZFromTheFiscalPrinter() throws Exception {
        fiscal.till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        FiscalTill.yes(1);
        Till.key(KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);
        FiscalTill.yes(3);
        Till.key(KeyEvent.VK_F8, KeyEvent.CHAR_UNDEFINED);
        assertTrue(fiscal.sent("39 [b'X']"), String.valueOf(fiscal.log));
        // The Z of the day with what was sold: the tique (121 with taxes), the invoice A (100 without taxes, 121, its voided
        // line taken off) and the tique on offer paid in the plan (2 x 55,25 - 22,10 + 8,84 = 97,24, what the card paid);
        // and the invoice's credit note, 121, the voided line's undoing taken off there too.
        assertTrue(fiscal.sent("39 [b'Z'] -> 0600 ['1', '0', '0', '339.24', '0', '0', '0', '0.00', '0.00', '0', '0', '121.00'"),
                String.valueOf(fiscal.log));
    }
}
