/*
 * Changes the admin password through the menu dialog, checks the stored hash, then logs out and
 * back in with the new password. Menu clicks that open a waiting dialog are queued with
 * invokeLater. The test thread then answers the prompts and waits for the windows through the
 * session's helpers.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.security.login.JLoginDialog;

import com.telvozo.pos.util.Hashcypher;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The password changed from the menu, then a log out and a log in with the new password. */
class PasswordChangeTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void passwordChangedFromTheMenuLogsIn() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            bo.manual = true;
            Container menu = (Container) bo.app.getAppUserView();
            SwingUtilities.invokeLater(BackOfficeSession.button(menu, AppLocal.getIntString("Menu.ChangePassword"))::doClick);
            // The prompts are answered in the order they appear: old password, new one, then the
            // repeat.
            BackOfficeSession.password(AppLocal.getIntString("label.passwordold"), "admin");
            BackOfficeSession.password(AppLocal.getIntString("label.passwordnew"), "nueva");
            BackOfficeSession.password(AppLocal.getIntString("label.passwordrepeat"), "nueva");
            Window done = BackOfficeSession.await(w -> BackOfficeSession.text(w).contains(AppLocal.getIntString("message.passwordchanged")));
            SwingUtilities.invokeLater(done::dispose);
            String stored = (String) bo.column("SELECT apppassword FROM people WHERE name = 'admin'").get(0);
            // The stored value is a hash, so it is checked with Hashcypher rather than compared to
            // the text.
            assertTrue(Hashcypher.authenticateRhapsody("nueva", stored));

            // Unlike the other clicks, logout goes through edt, and the user view has to be null
            // as soon as it returns.
            bo.edt(BackOfficeSession.button(menu, AppLocal.getIntString("Menu.Logout"))::doClick);
            assertNull(bo.app.getAppUserView());
            SwingUtilities.invokeLater(BackOfficeSession.button(bo.app, AppLocal.getIntString("button.login"))::doClick);
            Window login = BackOfficeSession.await(w -> w instanceof JLoginDialog);
            SwingUtilities.invokeLater(() -> BackOfficeSession.login(login, "admin", "nueva"));
            // The login finishes in its own time, so the view is polled every 100 ms for up to 30
            // seconds before the check.
            long end = System.currentTimeMillis() + 30000;
            while (bo.app.getAppUserView() == null && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertNotNull(bo.app.getAppUserView());
            assertEquals("admin", bo.app.getAppUserView().getUser().getName());
        } finally {
            bo.close();
        }
    }
}
