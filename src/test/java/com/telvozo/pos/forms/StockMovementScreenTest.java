package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.pos.panels.JPanelTableExt;

import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.user.BrowsableEditableData;
import com.telvozo.pos.panels.JProductFinder;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The stock movements screen, opened from the menu on a new database: units of a product typed in
 * by code enter the default location and the movement is listed.
 */
class StockMovementScreenTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void anIncomingMovementAddsTheUnits() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            try (Statement st = bo.connection().createStatement()) {
                st.execute("INSERT INTO products (id, reference, code, name, pricebuy, pricesell, taxcat) "
                        + "VALUES ('P1', 'R1', '7790001', 'Yerba', 100, 1000, '000')");
            }
            JPanelTableExt panel = (JPanelTableExt) bo.open("ar.com.quabedex.pos.inventory.StockManagementPanel");
            BrowsableEditableData bd = panel.getBrowsable();
            Object editor = panel.getEditor();
            bo.edt(() -> {
                try {
                    bd.actionInsert();
                    // "Ingreso por movimiento"
                    BackOfficeSession.field(editor, "reasonTypeModel", ComboBoxValModel.class).setSelectedKey("3");
                    BackOfficeSession.field(editor, "locationsFromModel", ComboBoxValModel.class).setSelectedKey("0");
                    BackOfficeSession.field(editor, "locationsToModel", ComboBoxValModel.class).setSelectedKey("0");
                    BackOfficeSession.field(editor, "dispatchDateTextField", ar.com.quabedex.gui.JTextFieldExt.class).setDate(new Date());
                    BackOfficeSession.field(editor, "dispatchPrintModel", ComboBoxValModel.class).setSelectedFirst();
                    JTextField barcode = BackOfficeSession.field(editor, "barcodeTextField", JTextField.class);
                    for (char c : "5*7790001\n".toCharArray()) {
                        KeyEvent key = new KeyEvent(barcode, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                                c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.VK_UNDEFINED, c);
                        for (java.awt.event.KeyListener l : barcode.getKeyListeners()) {
                            l.keyPressed(key);
                        }
                    }
                    bd.saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
            assertEquals(5.0, bo.column("SELECT units FROM stockcurrent WHERE location = '0' AND product = 'P1'").get(0));
            assertEquals(1, bo.column("SELECT id FROM stockdiary WHERE product = 'P1' AND reason = 4").size());
            assertEquals(1, panel.getBrowsable().getSizeData());

            // 'n' in the code field opens the finder of normal products: an auxiliary one (as the products screen saves it) is not listed.
            try (Statement st = bo.connection().createStatement()) {
                st.execute("INSERT INTO products (id, reference, code, name, pricebuy, pricesell, taxcat, iscom) "
                        + "VALUES ('P2', 'R2', '7790002', 'Yerba comentario', 0, 0, '000', true)");
            }
            bo.manual = true;
            JTextField barcode = BackOfficeSession.field(editor, "barcodeTextField", JTextField.class);
            SwingUtilities.invokeLater(() -> {
                for (java.awt.event.KeyListener l : barcode.getKeyListeners()) {
                    l.keyPressed(new KeyEvent(barcode, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'n'));
                }
            });
            Window finder = BackOfficeSession.await(w -> w instanceof JProductFinder);
            List<String> listed = new ArrayList<>();
            bo.edt(() -> {
                BackOfficeSession.button(finder, AppLocal.getIntString("button.executefilter")).doClick();
                JList<?> list = (JList<?>) BackOfficeSession.all(finder).stream().filter(c -> c instanceof JList).findFirst().get();
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    listed.add(((ProductInfoExt) list.getModel().getElementAt(i)).getName());
                }
                BackOfficeSession.button(finder, AppLocal.getIntString("button.cancel")).doClick();
            });
            bo.manual = false;
            assertEquals(List.of("Yerba"), listed);
        } finally {
            bo.close();
        }
    }
}
