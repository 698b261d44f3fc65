package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.form.JFrmPriceConsultant;
import ar.com.quabedex.form.PriceMain;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The serial bar-code scanner as machine.scanner chooses it (generic), against the scanner
 * stand-in of stubs/devices: the code it sends reaches the price checker as keys (each one
 * pressed and released, as the kiosk's keyboard manager takes a key again only once released)
 * and the product is shown.
 */
class ScannerPriceCheckerTest {

    private static FiscalTill kiosk;

    @AfterAll
    static void stop() throws Exception {
        if (kiosk != null) {
            kiosk.stop();
        }
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aCodeFromTheScannerShowsTheProduct() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        kiosk = new FiscalTill();
        Till till = kiosk.till;
        try (InputStream in = ScannerPriceCheckerTest.class.getResourceAsStream("/com/telvozo/pos/scripts/PostgreSQL-create.sql");
                Connection c = DriverManager.getConnection(Till.SERVER + till.db, "starpos", "starpos");
                Statement s = c.createStatement()) {
            s.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        till.addProducts();
        // The stand-in scans the code every few seconds.
        Path scanner = kiosk.device("scanner", "7790002");
        kiosk.set("machine.scanner", "generic:" + scanner + ",1000").set("machine.scanner.port", "9600,8,1,NONE,NONE");

        Till.answer(w -> Till.findButton(w, "Probar StarPOS") != null, w -> Till.findButton(w, "Probar StarPOS").doClick());
        PriceMain.main(new String[] {till.config.getPath()});
        JFrmPriceConsultant frame = null;
        // up, with its pane built
        for (int i = 0; i < 300 && (frame == null || !frame.isShowing() || Till.find(frame, JEditorPane.class) == null); i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames()) {
                if (f instanceof JFrmPriceConsultant) {
                    frame = (JFrmPriceConsultant) f;
                }
            }
        }
        JEditorPane shown = Till.find(frame, JEditorPane.class);
        // the pane wraps its HTML: spaces and line ends alike
        String text = "";
        for (int i = 0; i < 150 && !text.contains("Pan lactal"); i++) {
            Thread.sleep(100);
            text = shown.getText().replaceAll("\\s+", " ");
        }
        assertTrue(text.contains("7790002") && text.contains("Pan lactal"), text);
    }
}
