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
 * by code enter the default location and the movement is listed; two lines of a product with a
 * second unit are saved as one row with both units summed, the packages take only digits and an
 * emitter that is not a whole number is refused.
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
                    newIncomingMovement(bd, editor);
                    press(BackOfficeSession.field(editor, "barcodeTextField", JTextField.class), "5*7790001\n");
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
            SwingUtilities.invokeLater(() -> press(barcode, "n"));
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

            // The product gets a second unit (boxes of 10), double units are switched on and the list reloaded.
            // Two lines of it, 4 units in 2 boxes and 6 units in 3 boxes, are saved as one row of 10 units in 5
            // boxes. "2 cajas" typed as the packages leaves 2; an emitter of 1.5 is refused with a warning.
            try (Statement st = bo.connection().createStatement()) {
                st.execute("UPDATE products SET attributes = convert_to('<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\"><properties>"
                        + "<entry key=\"unitmeasure2\">Caja</entry><entry key=\"conversionbtwunits\">10</entry>"
                        + "<entry key=\"fractionunit2\">1</entry><entry key=\"marginbtwunits\">100</entry>"
                        + "</properties>', 'UTF8') WHERE id = 'P1'");
                st.execute("INSERT INTO functions (id, name, active) VALUES ('DOUBLE_UNITS', 'Doble unidad', true)");
            }
            bo.edt(() -> {
                try {
                    bd.refreshData();
                    newIncomingMovement(bd, editor);
                    press(barcode, "7790001\n7790001\n");
                    javax.swing.table.TableModel lines = BackOfficeSession.field(
                            BackOfficeSession.field(editor, "inventoryLines", Object.class), "jTable", javax.swing.JTable.class).getModel();
                    String[][] cells = {{"label.units", "4", "6"}, {"label.units2", "2", "3"}};
                    for (String[] cell : cells) {
                        for (int c = 0; c < lines.getColumnCount(); c++) {
                            if (lines.getColumnName(c).equals(AppLocal.getIntString(cell[0]))) {
                                lines.setValueAt(cell[1], 0, c);
                                lines.setValueAt(cell[2], 1, c);
                            }
                        }
                    }
                    JTextField packages = BackOfficeSession.field(editor, "packagesTextField", JTextField.class);
                    for (char c : "2 cajas".toCharArray()) {
                        packages.dispatchEvent(new KeyEvent(packages, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                                KeyEvent.VK_UNDEFINED, c));
                    }
                    JTextField emitter = BackOfficeSession.field(editor, "dispatchEmitter", JTextField.class);
                    emitter.setText("1.5");
                    bd.saveData();
                    emitter.setText("");
                    bd.saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertEquals(List.of(AppLocal.getIntString("message.fieldmustbynumeric",
                    BackOfficeSession.field(editor, "dispatchNumberLabel", javax.swing.JLabel.class).getText())), bo.dialogs);
            assertEquals(List.of(5.0), bo.column("SELECT units2 FROM stockdiary WHERE product = 'P1' AND units = 10"));
            assertEquals(List.of(2), bo.column("SELECT packages FROM dispatches WHERE packages IS NOT NULL"));
        } finally {
            bo.close();
        }
    }

    /** A new movement "Ingreso por movimiento" into the General depot, dispatched today, with the first print form. */
    private static void newIncomingMovement(BrowsableEditableData bd, Object editor) throws Exception {
        bd.actionInsert();
        BackOfficeSession.field(editor, "reasonTypeModel", ComboBoxValModel.class).setSelectedKey("3");
        BackOfficeSession.field(editor, "locationsFromModel", ComboBoxValModel.class).setSelectedKey("0");
        BackOfficeSession.field(editor, "locationsToModel", ComboBoxValModel.class).setSelectedKey("0");
        BackOfficeSession.field(editor, "dispatchDateTextField", ar.com.quabedex.gui.JTextFieldExt.class).setDate(new Date());
        BackOfficeSession.field(editor, "dispatchPrintModel", ComboBoxValModel.class).setSelectedFirst();
    }

    /** Each key pressed on the field's key listeners, as the code field reads a scanner ('\n' is ENTER). */
    private static void press(JTextField field, String keys) {
        for (char c : keys.toCharArray()) {
            KeyEvent key = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.VK_UNDEFINED, c);
            for (java.awt.event.KeyListener l : field.getKeyListeners()) {
                l.keyPressed(key);
            }
        }
    }
}
