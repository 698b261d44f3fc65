/*
 * Edits the single company of a fresh database and then tries to delete it. The first event-thread
 * task loads the list, selects row 0, overwrites private editor fields reached by reflection, and
 * saves. The stored row is then checked by id '1'. The second task deletes and saves; the row must
 * survive, and the captured dialogs must include the last-company message.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.pos.panels.JPanelTableExt;

import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.user.BrowsableEditableData;
import com.telvozo.format.Formats;

import java.awt.GraphicsEnvironment;
import java.util.Date;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The company screen, opened from the menu: the company of a new database is given its data
 * through the editor and read back; being the only one, it is not deleted.
 */
class CompanyScreenTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void editsTheCompanyAndKeepsTheLastOne() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            JPanelTableExt panel = (JPanelTableExt) bo.open("ar.com.quabedex.company.CompanyPanel");
            BrowsableEditableData bd = panel.getBrowsable();
            Object editor = panel.getEditor();
            // Loading, the field edits and the save all run in one event-thread task, so the
            // editor never sees a half-edited state from the test thread.
            bo.edt(() -> {
                try {
                    bd.actionLoad();
                    // Row 0 is the one company, shown in the editor before its fields are
                    // overwritten.
                    bd.moveTo(0);
                    BackOfficeSession.field(editor, "m_jName", JTextField.class).setText("Almacen Sur SA");
                    // Combo models are set by key, not by their visible text.
                    BackOfficeSession.field(editor, "categoryModel", ComboBoxValModel.class).setSelectedKey("9");
                    BackOfficeSession.field(editor, "idTypeModel", ComboBoxValModel.class).setSelectedKey("1");
                    BackOfficeSession.field(editor, "m_jTaxID", JTextField.class).setText("20123456786");
                    BackOfficeSession.field(editor, "text_grossincome", JTextField.class).setText("901-123456-7");
                    // Today's date, written in the application's own timestamp format so the
                    // editor can parse it on save.
                    BackOfficeSession.field(editor, "text_startActivities", JTextField.class).setText(Formats.TIMESTAMP.formatValue(new Date()));
                    // The address and city live in a nested sites panel, reached with a second
                    // reflective lookup.
                    Object sites = BackOfficeSession.field(editor, "jPanelSites", Object.class);
                    BackOfficeSession.field(sites, "addressTextField", JTextField.class).setText("San Martin 100");
                    // a company needs its city: typed, as no site is loaded
                    BackOfficeSession.field(sites, "cityTextField", JTextField.class).setText("Rosario");
                    bd.saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            // An empty dialog list means the save passed its checks without complaint.
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
            assertEquals("Almacen Sur SA", bo.column("SELECT name FROM company WHERE id = '1'").get(0));
            assertEquals("20123456786", bo.column("SELECT taxid FROM company WHERE id = '1'").get(0));
            assertEquals("San Martin 100", bo.column("SELECT address FROM company WHERE id = '1'").get(0));
            assertEquals("Rosario", bo.column("SELECT city FROM company WHERE id = '1'").get(0));

            // The delete is only applied by saveData, so the checks after this task see the
            // outcome of the save.
            bo.edt(() -> {
                try {
                    bd.actionDelete();
                    bd.saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            // The row count staying at one, together with the message below, shows the delete was
            // refused.
            assertEquals(1, bo.column("SELECT id FROM company").size());
            assertTrue(bo.dialogs.toString().contains(AppLocal.getIntString("message.company.cannotdeletethelastcompany")), bo.dialogs.toString());
        } finally {
            bo.close();
        }
    }
}
