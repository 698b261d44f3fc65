/*
 * Opens the categories screen, saves one category through the session's insert helper, then checks
 * the stored row and reloads the panel's list to see it there.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.pos.panels.JPanelTableExt;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The categories screen, opened from the menu, saves a new category (its tax by id) through its editor and lists it. */
class CategoriesScreenTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void savesAndReadsBack() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            JPanelTableExt panel = (JPanelTableExt) bo.open("com.telvozo.pos.inventory.CategoriesPanel");
            // The helper returns the saved row as an array, with the id at index 0 and the name at
            // index 1, as the checks below use them.
            Object[] saved = (Object[]) bo.insert(panel, "m_jName", "Bebidas", "m_jTax", 1);
            assertEquals("Bebidas", saved[1]);
            // the tax chosen is kept by its id
            assertEquals("IVA21", bo.column("SELECT taxid FROM categories WHERE name = ?", "Bebidas").get(0));
            assertEquals(saved[0], bo.column("SELECT id FROM categories WHERE name = ?", "Bebidas").get(0));
            // Reloads on the event thread; checked exceptions are wrapped because the lambda
            // cannot throw them.
            bo.edt(() -> {
                try {
                    panel.getBrowsable().actionLoad();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            // A size of one means the reloaded list holds only the category just added.
            assertEquals(1, panel.getBrowsable().getSizeData());
            assertEquals("Bebidas", ((Object[]) panel.getBrowsable().getCurrentElement())[1]);
            // No dialog at all during the flow, so no save or load error was reported.
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
        } finally {
            bo.close();
        }
    }
}
