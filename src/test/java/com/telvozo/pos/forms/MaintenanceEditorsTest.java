/*
 * Runs a back office session against its database and drives several maintenance screens as the
 * menu opens them, then checks each result in the tables. Rows the screens depend on are written
 * through JDBC first. Each screen is opened by class name with bo.open and worked through its
 * browsable data or editor inside bo.edt. The outcome is read back with bo.column. Both tests skip
 * where there is no display and close the session in finally, so a failed assertion still releases
 * it.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.JSTable;
import ar.com.quabedex.table.ui.JAbstractEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.sql.Statement;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Maintenance editors from the menu: cash movement types by till and receipt types by tax
 * category add the type chosen in their combo and save it; a payment terminal is saved with the
 * copies chosen in its combo; a perception is saved from its host; a tax customer category made by the
 * user gets an id past the built-in ones; a scale label format cell opens for editing
 * with its value; a family that products have is kept when deleted.
 */
class MaintenanceEditorsTest {

    @Test
    @Timeout(value = 300, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void comboChoicesAreAddedAndSaved() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            try (Statement s = bo.connection().createStatement()) {
                // The till TEST01 and the perception tax PIIBB are rows that later screens refer
                // to: the host for the cash movement type and the tax the perception is linked to.
                s.execute("INSERT INTO pos (id, name) VALUES ('TEST01', 'Caja 1')");
                s.execute("INSERT INTO taxes (id, name, category, rate, type) VALUES ('PIIBB', 'Percepcion IIBB', '000', 0.03, 'PERCIIBB')");
            }
            // Both panels are driven the same way: the editor's private button_add is clicked,
            // adding the type chosen in its combo as it opens, and the data is saved.
            for (String task : List.of("ar.com.quabedex.pos.maintenance.CashMovementTypeHostPanel",
                    "ar.com.quabedex.pos.maintenance.ReceiptTypesTaxCustCatPanel")) {
                JPanelTableExt panel = (JPanelTableExt) bo.open(task);
                bo.edt(() -> {
                    try {
                        BackOfficeSession.field(panel.getEditor(), "button_add", JButton.class).doClick();
                        panel.getBrowsable().saveData();
                    } catch (Exception e) {
                        // Checked exceptions from the screen are wrapped so the lambda can pass
                        // them on.
                        throw new IllegalStateException(e);
                    }
                });
            }
            // Exactly one cash movement type ends up on till TEST01, and tax customer category 1
            // gets receipt type 1, with both combos left as they opened.
            assertEquals(1, bo.column("SELECT id FROM cashmovementtype_host WHERE host = 'TEST01'").size());
            assertTrue(bo.column("SELECT receipttype FROM receipttypes_taxcustcat WHERE taxcustcategory = '1'").contains("1"));

            JPanelTableExt terminals = (JPanelTableExt) bo.open("ar.com.quabedex.pos.maintenance.payment.PaymentTerminalPanel");
            bo.edt(() -> {
                try {
                    terminals.getBrowsable().actionInsert();
                    // Every text field named terminal_id, name or serial_id gets T100. The copies
                    // combo is never touched, so the value asserted below is the one it opens on.
                    for (Component c : BackOfficeSession.all((Container) terminals.getEditor().getComponent())) {
                        if (c instanceof JTextField && List.of("terminal_id", "name", "serial_id").contains(c.getName())) {
                            ((JTextField) c).setText("T100");
                        }
                    }
                    terminals.getBrowsable().saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertEquals(List.of("MERCHANT_ONLY"), bo.column("SELECT copies FROM payment_terminals"));

            // insert takes field names each followed by its value. The taxes combo is given 1, and
            // the assertion expects the tax PIIBB inserted at the start.
            bo.insert((JPanelTableExt) bo.open("ar.com.quabedex.pos.inventory.PerceptionsPanel"), "textName", "IIBB", "textRG", "10",
                    "textProvince", "Buenos Aires", "comboTaxes", 1, "textPerceptionIndex", "3", "textMinimumAmount", "0");
            assertEquals(List.of("PIIBB"), bo.column("SELECT taxid FROM perceptions"));

            bo.insert((JPanelTableExt) bo.open("com.telvozo.pos.inventory.TaxCustCategoriesPanel"), "nameTextField", "Especial",
                    "govtIdTextField", "98");
            // past the ids 1 to 13 the program keeps as built-in
            assertEquals(List.of("14"), bo.column("SELECT id FROM taxcustcategories WHERE name = 'Especial'"));

            try (Statement s = bo.connection().createStatement()) {
                // Product P1 belongs to family 1, which is what makes the delete below be refused.
                s.execute("INSERT INTO families (id, name) VALUES ('1', 'Almacen')");
                s.execute("INSERT INTO products (id, reference, code, name, family) VALUES ('P1', 'Y1', '7790001', 'Yerba', '1')");
            }
            JPanelTableExt families = (JPanelTableExt) bo.open("ar.com.quabedex.pos.inventory.FamiliesPanel");
            bo.dialogs.clear();
            bo.edt(() -> {
                try {
                    families.getBrowsable().actionLoad();
                    // The first loaded row is deleted and saved. Afterwards the family row is
                    // still there and the cannotdelete message was shown.
                    families.getBrowsable().moveTo(0);
                    families.getBrowsable().actionDelete();
                    families.getBrowsable().saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertEquals(List.of("1"), bo.column("SELECT id FROM families"));
            assertTrue(bo.dialogs.toString().contains(AppLocal.getIntString("message.cannotdelete")), bo.dialogs.toString());
        } finally {
            bo.close();
        }
    }

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aLabelFormatCellOpensForEditingWithItsValue() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            try (Statement s = bo.connection().createStatement()) {
                s.execute("INSERT INTO scales_label_format (id, flag, digits_code, digits_value, digits_decimals) VALUES ('F21', 21, 5, 5, 2)");
            }
            JAbstractEditor formats = BackOfficeSession.field(bo.open("ar.com.quabedex.pos.maintenance.ScalesPanel"),
                    "scaleLabelFormatEditor", JAbstractEditor.class);
            // A one-slot array lets the lambda hand the editor's text back to the test thread.
            String[] shown = new String[1];
            bo.edt(() -> {
                JSTable grid = formats.getTable();
                int flag = 0;
                // Finds the column whose definition is named flag, in any case. The loop has no
                // bound, so the grid must have such a column.
                while (!grid.getColumnDefinition(flag).getName().equalsIgnoreCase("flag")) {
                    flag++;
                }
                // Editing row 0, the F21 format inserted above, puts a JTextField in place. Its
                // text is read before editing is stopped, and it should be 21, the flag stored.
                grid.editCellAt(0, flag);
                shown[0] = ((JTextField) grid.getEditorComponent()).getText();
                grid.stopEditing();
            });
            assertEquals("21", shown[0]);
        } finally {
            bo.close();
        }
    }
}
