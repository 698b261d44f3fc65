/*
 * Starts the price-checker kiosk through PriceMain against a database built by running the
 * creation script and then adding products through Till, and waits until the kiosk frame shows and
 * a keyboard dispatcher is bound before typing a code and reading its HTML pane. A second test
 * feeds keys to a KeyboardProductScanner registered on its own KeyboardManager and checks the
 * codes it collects. Only the first test assigns the static till.
 */
package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.form.JFrmPriceConsultant;
import ar.com.quabedex.form.KeyboardProductScanner;
import ar.com.quabedex.form.PriceMain;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The price-checker kiosk from its start (PriceMain): a scanned code shows the product and its price with taxes. */
class PriceCheckerRunTest {

    private static Till till;

    @AfterAll
    static void stop() throws Exception {
        if (till != null) {
            till.stop();
        }
    }

    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aScannedCodeShowsItsPriceWithTaxes() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        // The kiosk reads a database the till made: the creation script, then the products.
        till = new Till("retail");
        // The whole script is read as one string and run as one statement, and its resources are
        // closed before the products are added to the tables it creates.
        try (InputStream in = PriceCheckerRunTest.class.getResourceAsStream("/com/telvozo/pos/scripts/PostgreSQL-create.sql");
                Connection c = DriverManager.getConnection(Till.SERVER + till.db, "starpos", "starpos");
                Statement s = c.createStatement()) {
            s.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        till.addProducts();

        // Registered before PriceMain.main runs, since the window carrying this button can appear
        // during the start.
        Till.answer(w -> Till.findButton(w, "Probar StarPOS") != null, w -> Till.findButton(w, "Probar StarPOS").doClick());
        PriceMain.main(new String[] {till.config.getPath()});
        JFrmPriceConsultant kiosk = null;
        // Up, and its keys bound.
        for (int i = 0; i < 300 && (kiosk == null || !kiosk.isShowing()
                || KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher() == null); i++) {
            Thread.sleep(100);
            // The kiosk frame is not returned by main, so every open frame is scanned each round.
            for (Frame f : Frame.getFrames()) {
                if (f instanceof JFrmPriceConsultant) {
                    kiosk = (JFrmPriceConsultant) f;
                }
            }
        }
        assertTrue(kiosk != null && kiosk.isShowing(), "the kiosk is up");

        Till.type("7790001\n");
        JEditorPane shown = Till.find(kiosk, JEditorPane.class);
        // Waits up to 50 x 100 ms, 5 s, for the lookup to fill the pane.
        for (int i = 0; i < 50 && !shown.getText().contains("Yerba"); i++) {
            Thread.sleep(100);
        }
        // the pane wraps its HTML: spaces and line ends alike
        String text = shown.getText().replaceAll("\\s+", " ");
        assertTrue(text.contains("Yerba 1kg") && text.contains(">121<"), text);
    }

    @Test
    void aShiftTheScannerPressesBeforeTheCodeAddsNothingToIt() throws Exception {
        // Scanners press Shift for capitals: a key with no character of its own.
        KeyboardManager keys = new KeyboardManager();
        List<String> codes = new ArrayList<>();
        new KeyboardProductScanner(keys).startScanning(codes::add);
        try {
            // Shift carries CHAR_UNDEFINED, so the scanner must emit exactly one code, "7790002",
            // with nothing added before it.
            Till.key(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
            Till.type("7790002\n");
        } finally {
            // Popped in finally so this manager does not stay active when typing fails.
            KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keys);
        }
        assertEquals(List.of("7790002"), codes);
    }
}
