package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.gui.JUserDialog;

import com.telvozo.editor.JEditorCurrency;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.sales.retail.JPanelTicketRetail;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The till's serial devices as the machine.* settings choose them, against the stand-ins of
 * stubs/devices: a product sold by weight reads the scale (dialog1), and the ticket is printed on
 * an ESC/POS printer, as the cash declaration and the X are.
 */
class DevicesRunTest {

    private static FiscalTill till;
    private static File printed;

    @AfterAll
    static void stop() throws Exception {
        if (till != null) {
            till.stop();
        }
        if (printed != null) {
            printed.delete();
        }
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aWeighedProductIsSoldAndTheTicketPrintedInEscPos() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        printed = File.createTempFile("escpos", ".bin");
        till = new FiscalTill();
        Path printer = till.device("escpos", printed.getPath());
        Path scale = till.device("scale", "dialog1", "1.250");
        till.set("machine.printer", "escpos:" + printer).set("printer1.serial.port", "9600,8,1,NONE,NONE")
                .set("machine.scale", "dialog1:" + scale + ",1000").set("machine.scale.port", "9600,8,1,NONE,NONE");
        till.till.start();
        try (Statement s = till.till.sql.createStatement()) {
            s.execute("INSERT INTO products (id, reference, code, name, pricebuy, pricesell, taxcat, type, isscale) VALUES "
                    + "('P3', '1003', '7790003', 'Queso por kg', 500, 1000, '000', 'SCALE', true)");
            s.execute("INSERT INTO products_taxes (product, taxid) VALUES ('P3', 'IVA21')");
        }
        // The main window at the screen's corner, where the customer display would first go.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(till.till.app()).setLocation(0, 0));
        JPanelTicketRetail sales = till.sell("7790003\n");
        assertEquals(0, sales.getActiveTicket().getLinesCount(), "paid");
        String text = "";
        // 1.250 kg read from the scale at 1000 plus 21 %: 1512.50, printed with the ESC/POS commands
        // in the whole line width (48 columns: the template's lengths are percentages of it).
        String paid = "Efectivo                               $ 1512.50";
        for (int i = 0; i < 50 && !text.contains(paid); i++) {
            Thread.sleep(100);
            text = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1);
        }
        assertTrue(text.startsWith("\u001b@") && text.contains("Queso por kg                 1.25      $ 1512.50") && text.contains(paid), text);
        // Its number, known at the close, in its foot.
        assertTrue(text.matches("(?s).*Nro\\. +0000-00000001\\n.*"), text);
        // The customer display on the screen (machine.display=screen, the default) shows the line and the total.
        String shown = "";
        Window display = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof JFrame && "Visor".equals(((JFrame) w).getTitle()) && w.isShowing()) {
                display = w;
                shown = Till.all(w).stream().filter(c -> c instanceof JLabel).map(c -> ((JLabel) c).getText()).collect(Collectors.joining("|"));
            }
        }
        assertEquals("Queso por kg $ 1512.50|TOTAL $ 1512.50", shown);
        // Beside the main window, covering none of it.
        assertTrue(!SwingUtilities.getWindowAncestor(sales).getBounds().intersects(display.getBounds()), display.getBounds().toString());

        // F4: the cash declared, printed once; F5: the X, its "Hasta" the moment it is printed, in the line width.
        int from = text.length();
        Till.answer(w -> w instanceof JPaymentSelect, w -> {
            Till.find(w, JEditorCurrency.class).typeChar('9');
            Till.findButton(w, AppLocal.getIntString("button.add")).doClick();
            Till.findButton(w, AppLocal.getIntString("button.OK")).doClick();
        });
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        Till.key(KeyEvent.VK_F4, KeyEvent.CHAR_UNDEFINED);
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        Till.key(KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);
        for (int i = 0; i < 50 && !text.contains("Informe parcial"); i++) {
            Thread.sleep(100);
            text = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1);
        }
        text = text.substring(from);
        assertEquals(1, text.split("Declaracion de caja", -1).length - 1, text);
        assertTrue(text.matches("(?s).*Hasta {24}\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\n.*"), text);

        // The offer and the plan's surcharge the close adds are printed before the closing part, so the paper's lines
        // add up to its TOTAL: 2 x 55,25 - 22,10 + 8,84 = 97,24.
        from = Files.readAllBytes(printed.toPath()).length;
        till.sellOnOfferInAPlan();
        for (int i = 0; i < 50 && !text.contains("Tarjeta"); i++) {
            Thread.sleep(100);
            text = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1).substring(from);
        }
        assertTrue(text.matches("(?s).*Pan lactal +2 +\\$ 110\\.50\\n.*2 panes +-1 +-\\$ 22\\.10\\n.*Ahora 3 +1 +\\$ 8\\.84\\n.*TOTAL.*\\$ 97\\.24.*"), text);
    }
}
