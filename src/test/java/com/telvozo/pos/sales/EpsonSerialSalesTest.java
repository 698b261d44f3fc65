package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.sales.retail.JPanelTicketRetail;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * An Epson fiscal printer of the extended protocol on a serial port (the stand-in of
 * stubs/devices), chosen by machine.fiscal.printer, from the sales screen: a tique, an invoice A,
 * its credit note, the X report and the Z at the cash close.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class EpsonSerialSalesTest {

    private static FiscalTill fiscal;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        fiscal = new FiscalTill().serial("epson", "EPSON_900F_VESTA_v101").start();
    }

    @AfterAll
    static void stop() throws Exception {
        if (fiscal != null) {
            fiscal.stop();
        }
    }

    private static ResultSet query(String sql) throws Exception {
        Statement s = fiscal.till.sql.createStatement();
        ResultSet rs = s.executeQuery(sql);
        assertTrue(rs.next(), sql);
        return rs;
    }

    private static void pay() throws Exception {
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
        Till.type("=");
    }

    @Test
    @Order(1)
    void aTicketIsPrintedOnTheFiscalPrinter() throws Exception {
        JPanelTicketRetail sales = (JPanelTicketRetail) fiscal.till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.type("7790001\n");
        pay();
        // Opened with the first line, a line with its price with taxes, the payment, closed.
        assertTrue(fiscal.sent("0A01/"), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("0A02/0000 ['', '', '', '', 'Yerba 1kg', '000010000', '00001210000', '2100'"));
        assertTrue(fiscal.sent("0A05/0002 ['Efectivo', '', '', '', '', '08', '000000012100']"));
        assertTrue(fiscal.sent("0A06/"));
        assertEquals(0, sales.getActiveTicket().getLinesCount(), "a new ticket follows");
    }

    @Test
    @Order(2)
    void anInvoiceAAndItsCreditNote() throws Exception {
        try (Statement s = fiscal.till.sql.createStatement()) {
            s.execute("INSERT INTO customers (id, searchkey, taxid, name, taxcategory, address, idtype, type) "
                    + "VALUES ('C1', 'C1', '30500010912', 'Ferreteria Sur SA', '1', 'Mitre 100', '80', 'customer')");
        }
        JPanelTicketRetail sales = (JPanelTicketRetail) fiscal.till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        SwingUtilities.invokeAndWait(() -> sales.setCustomer("C1"));
        assertEquals("Factura A", sales.getActiveTicket().getReceiptTypeInfo().getName());
        Till.type("7790001\n");
        pay();
        assertTrue(fiscal.sent("0B01/"), String.valueOf(fiscal.log));
        // Without taxes: 100 at 21 %.
        assertTrue(fiscal.sent("0B02/0000 ['', '', '', '', 'Yerba 1kg', '000010000', '00001000000', '2100'"));
        assertTrue(fiscal.sent("0B06/"));

        // The same customer's credit note A: the screen switches a ticket to credit as it does for
        // a credit selection of pending invoices (the refund of the consult lists no fiscal ticket).
        SwingUtilities.invokeAndWait(() -> {
            sales.setCustomer("C1");
            try {
                sales.getActiveTicket().setReceiptTypeInfo(XPos.getDataLogicSales().getRefundReceiptType("A"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            sales.setFiscalInfo();
        });
        assertEquals("Nota de Credito A", sales.getActiveTicket().getReceiptTypeInfo().getName());
        Till.type("7790001\n");
        pay();
        assertTrue(fiscal.sent("0D01/"), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("0D02/0000 ['', '', '', '', 'Yerba 1kg', '000010000', '00001000000', '2100'"));
        assertTrue(fiscal.sent("0D06/"));
    }

    @Test
    @Order(3)
    void xAndZFromTheFiscalPrinter() throws Exception {
        fiscal.till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        Till.key(KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);
        assertTrue(fiscal.sent("0802/"), String.valueOf(fiscal.log));

        // F8 closes the cash: the fiscal day is closed with a Z, its number kept with the cash.
        String cash = fiscal.till.app().getActiveCashIndex();
        for (int i = 0; i < 3; i++) {
            Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        }
        Till.key(KeyEvent.VK_F8, KeyEvent.CHAR_UNDEFINED);
        assertTrue(fiscal.sent("0801/"), String.valueOf(fiscal.log));
        assertTrue(query("SELECT dateend IS NOT NULL FROM closedcash WHERE money = '" + cash + "'").getBoolean(1));
    }
}
