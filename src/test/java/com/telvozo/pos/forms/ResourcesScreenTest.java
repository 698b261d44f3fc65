/*
 * Drives the resources screen in a running back-office session. One test inserts a text resource
 * through the screen's editor and reads it back through the system data logic bean. The other adds
 * a second user of role '0', logs out, logs in as that user, and checks that the editor's
 * technician check box is visible. Each test needs a display and closes its session in its finally
 * block.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.security.login.JLoginDialog;

import com.telvozo.pos.util.Hashcypher;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.PreparedStatement;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The resources screen, opened from the menu, saves a new text resource and the program reads it by name. */
class ResourcesScreenTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void savesAndReadsBack() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            JPanelTableExt panel = (JPanelTableExt) bo.open("com.telvozo.pos.admin.ResourcesPanel");
            // The name typed here is the key that the lookup below uses.
            bo.insert(panel, "resourceNameTextField", "Prueba.Texto", "resourceTextArea", "hola");
            // Read through the DataLogicSystem bean rather than by SQL, so the program's own
            // lookup by name is what is checked.
            assertEquals("hola", ((DataLogicSystem) bo.app.getBean("com.telvozo.pos.forms.DataLogicSystem")).getResourceAsText("Prueba.Texto"));
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
        } finally {
            bo.close();
        }
    }

    /** A user of the administrator role, with an id of its own, sees the role boxes of a resource. */
    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void anAdministratorOtherThanAdminSeesTheRoleBoxes() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            // A user of role '0' whose id differs from the shipped one.
            try (PreparedStatement ps = bo.connection().prepareStatement("INSERT INTO people (id, name, apppassword, role, visible, "
                    + "description, passworddays) VALUES ('A2', 'jefe', ?, '0', true, 'Jefe', 0)")) {
                // The login below types the plain "1234", so the stored password is its Hashcypher
                // hash.
                ps.setString(1, Hashcypher.hashString("1234"));
                ps.executeUpdate();
            }
            bo.manual = true;
            // invokeAndWait lets the view close completely before the login is shown. invokeLater
            // keeps this thread free to await the login dialog.
            SwingUtilities.invokeAndWait(bo.app::closeAppView);
            SwingUtilities.invokeLater(bo.app::showLogin);
            Window login = BackOfficeSession.await(w -> w instanceof JLoginDialog);
            SwingUtilities.invokeLater(() -> BackOfficeSession.login(login, "jefe", "1234"));
            // Waits up to 300 polls of 100 ms, about 30 seconds, for the login to set a user view,
            // without failing if none appears.
            for (int i = 0; i < 300 && bo.app.getAppUserView() == null; i++) {
                Thread.sleep(100);
            }
            // Switched back off so that the screen is opened through the session as in the first
            // test.
            bo.manual = false;
            JPanelTableExt panel = (JPanelTableExt) bo.open("com.telvozo.pos.admin.ResourcesPanel");
            assertTrue(BackOfficeSession.field(panel.getEditor(), "technicianCheckBox", JCheckBox.class).isVisible());
        } finally {
            bo.close();
        }
    }
}
