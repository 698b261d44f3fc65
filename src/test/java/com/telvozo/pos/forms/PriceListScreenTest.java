/*
 * Opens the price lists screen, adds an inactive list, then tries to delete lists in three states
 * and checks the tables after each. The private delete helper clears the dialogs, finds a list by
 * id among the loaded rows, and deletes and saves it, so each check sees only that attempt's
 * messages. List 0 is refused as the only active list. The new list is kept while a product has a
 * price in it. Once that price is gone, the list is deleted along with its branch link.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.pos.panels.JPanelTableExt;

import com.telvozo.data.user.BrowsableEditableData;

import java.awt.GraphicsEnvironment;
import java.sql.Statement;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The price lists screen, opened from the menu: a new list saved through its editor and read back;
 * the only active list and a list products have prices in are not deleted; a list deleted takes its branches.
 */
class PriceListScreenTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void savesAndKeepsTheListsInUse() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            JPanelTableExt panel = (JPanelTableExt) bo.open("ar.com.quabedex.pos.inventory.prices.PriceListPanel");
            BrowsableEditableData bd = panel.getBrowsable();
            Object editor = panel.getEditor();
            bo.edt(() -> {
                try {
                    bd.actionInsert();
                    BackOfficeSession.field(editor, "nameTextField", JTextField.class).setText("Mayorista");
                    // an active list needs a branch, and a new database has none
                    BackOfficeSession.field(editor, "activeCheckBox", JCheckBox.class).doClick();
                    bd.saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
            String id = (String) bo.column("SELECT id FROM pricelist WHERE name = ?", "Mayorista").get(0);
            assertEquals(Boolean.FALSE, bo.column("SELECT active FROM pricelist WHERE id = ?", id).get(0));

            // List 0 is the single active list, so its delete is refused with the uniquepricelist
            // message.
            delete(bo, bd, "0");
            assertTrue(bo.dialogs.toString().contains(AppLocal.getIntString("message.uniquepricelist")), bo.dialogs.toString());

            try (Statement st = bo.connection().createStatement()) {
                st.execute("INSERT INTO products (id, reference, code, name, taxcat) VALUES ('P1', 'R1', 'C1', 'Yerba', '000')");
                // A price of 900 for P1 on the new list ties a product to it.
                st.execute("INSERT INTO products_prices (product, pricelist, pricesell) VALUES ('P1', '" + id + "', 900)");
            }
            delete(bo, bd, id);
            // the question whether to go on is declined (closed)
            assertTrue(bo.dialogs.toString().contains(AppLocal.getIntString("message.pricelisthaveassociatedproducts")), bo.dialogs.toString());
            // Nothing was removed: both lists and the P1 price remain.
            assertEquals(2, bo.column("SELECT id FROM pricelist").size());
            assertEquals(1, bo.column("SELECT product FROM products_prices WHERE pricelist = ?", id).size());

            try (Statement st = bo.connection().createStatement()) {
                st.execute("DELETE FROM products_prices");
                // With no prices left and one branch, B1, linked, the delete can go ahead.
                st.execute("INSERT INTO pricelist_branch (pricelistid, branchid) VALUES ('" + id + "', 'B1')");
            }
            delete(bo, bd, id);
            // its branch goes with it
            assertEquals(1, bo.column("SELECT id FROM pricelist").size());
            assertEquals(0, bo.column("SELECT branchid FROM pricelist_branch WHERE pricelistid = ?", id).size());
        } finally {
            bo.close();
        }
    }

    private static void delete(BackOfficeSession bo, BrowsableEditableData bd, String id) throws Exception {
        bo.dialogs.clear();
        bo.edt(() -> {
            try {
                bd.actionLoad();
                for (int i = 0; i < bd.getSizeData(); i++) {
                    bd.moveTo(i);
                    // The first element of the current row is taken as the list id.
                    if (id.equals(((Object[]) bd.getCurrentElement())[0])) {
                        bd.actionDelete();
                        bd.saveData();
                        return;
                    }
                }
                // Reaching here means no loaded row had that id, which fails the test.
                throw new IllegalStateException("no list " + id);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
