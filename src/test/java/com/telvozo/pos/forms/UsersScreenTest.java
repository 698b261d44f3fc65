/*
 * Each test opens its own back-office session, drives the people panel on the event thread and
 * then checks the database. The first test saves a user through the session's insert helper and
 * reloads the list. The second queues answers for the editor's password dialogs, saves, and then
 * runs the login check against the stored user with the right and a wrong password. Both tests are
 * skipped without a display.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.pos.panels.JPanelTableExt;

import com.telvozo.pos.util.Hashcypher;

import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The users screen, opened from the menu, saves a new user with its role and branches and lists it;
 * a password given through the editor's dialogs is the one the user logs in with.
 */
class UsersScreenTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void savesAndReadsBack() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            JPanelTableExt panel = (JPanelTableExt) bo.open("com.telvozo.pos.admin.PeoplePanel");
            // The helper takes pairs of editor field names and values; the role combo is set by
            // index 0. In the returned row, index 0 is read as the id, 1 as the name and 4 as the
            // role, and the assertions below rely on those positions.
            Object[] saved = (Object[]) bo.insert(panel, "m_jName", "cajero", "m_jDescription", "Cajero de prueba", "roleComboBox", 0);
            assertEquals("cajero", saved[1]);
            assertEquals("Cajero de prueba", bo.column("SELECT description FROM people WHERE id = ?", saved[0]).get(0));
            assertEquals(saved[4], bo.column("SELECT role FROM people WHERE id = ?", saved[0]).get(0));
            bo.edt(() -> {
                try {
                    panel.getBrowsable().actionLoad();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            // Two rows are expected: the new user plus the one row a fresh database already holds.
            assertEquals(2, panel.getBrowsable().getSizeData());
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
        } finally {
            bo.close();
        }
    }

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aPasswordGivenInTheEditorLogsTheUserIn() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            JPanelTableExt panel = (JPanelTableExt) bo.open("com.telvozo.pos.admin.PeoplePanel");
            Object editor = panel.getEditor();
            // the new password, then again
            bo.inputs.add("4321");
            bo.inputs.add("4321");
            bo.edt(() -> {
                try {
                    panel.getBrowsable().actionInsert();
                    BackOfficeSession.field(editor, "m_jName", JTextField.class).setText("encargado");
                    BackOfficeSession.field(editor, "m_jDescription", JTextField.class).setText("Encargado de turno");
                    BackOfficeSession.field(editor, "roleComboBox", JComboBox.class).setSelectedIndex(0);
                    BackOfficeSession.field(editor, "jButton1", JButton.class).doClick();
                    panel.getBrowsable().saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            // The dialogs' text is the failure message, so an editor error that prevents the save
            // is shown.
            assertEquals(1, bo.column("SELECT id FROM people WHERE name = ?", "encargado").size(), bo.dialogs.toString());
            DataLogicSystem dlSystem = (DataLogicSystem) bo.app.getBean("com.telvozo.pos.forms.DataLogicSystem");
            AppUser user = dlSystem.findPeopleByName("encargado");
            // the login's own check of the typed password
            boolean[] login = new boolean[2];
            bo.edt(() -> {
                login[0] = Hashcypher.login(null, user, "4321", dlSystem, false);
                login[1] = Hashcypher.login(null, user, "1234", dlSystem, false);
            });
            assertTrue(login[0]);
            assertFalse(login[1]);
            assertTrue(bo.inputs.isEmpty());
        } finally {
            bo.close();
        }
    }
}
