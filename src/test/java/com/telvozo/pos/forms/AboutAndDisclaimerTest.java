/*
 * Drives the back office through a BackOfficeSession. It opens the about panel from the menu,
 * stores a disclaimer resource directly in the database, logs out and back in, and answers the
 * disclaimer, mail-request and login dialogs as they appear. The session's watcher, which
 * otherwise answers or closes dialogs, is stopped by setting manual. Each dialog is then found
 * with await and clicked on the event thread. Finally it checks the approval stored in resources
 * and the mail the disclaimer panel reads back.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.gui.ButtonCommandsEnum;
import ar.com.quabedex.pos.panels.JPanelAbout;
import ar.com.quabedex.pos.panels.JPanelDisclaimer;
import ar.com.quabedex.security.login.JLoginDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The about panel opens from the menu; a disclaimer in the resources is approved with a mail
 * before the next login.
 */
class AboutAndDisclaimerTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void disclaimerApprovedBeforeLoginShowsInAbout() throws Exception {
        // The test shows real windows, so it is skipped when there is no display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            JPanelView about = bo.open("ar.com.quabedex.pos.panels.JPanelAbout");
            // The failure message lists the texts of the dialogs closed so far, which show what
            // kept the panel from opening.
            assertTrue(about instanceof JPanelAbout, bo.dialogs.toString());
            // The about panel's text must contain this literal.
            assertTrue(BackOfficeSession.text((Container) about).contains("1.6.0"));
            try (PreparedStatement ps = bo.connection().prepareStatement(
                    "INSERT INTO resources (id, name, restype, content) VALUES ('disclaimer', 'disclaimer', 3, ?)")) {
                // Stored as UTF-8 bytes, matching the convert_from used in the check at the end.
                ps.setBytes(1, "Condiciones de uso".getBytes(StandardCharsets.UTF_8));
                ps.executeUpdate();
            }
            Container menu = (Container) bo.app.getAppUserView();
            bo.edt(BackOfficeSession.button(menu, AppLocal.getIntString("Menu.Logout"))::doClick);
            // From here on the watcher leaves dialogs alone. It is set before the login click so
            // that the watcher does not answer the disclaimer or login dialog in the test's place.
            bo.manual = true;
            // invokeLater rather than edt: the click opens modal dialogs that block until
            // answered, and waiting on it would block the test thread that must answer them. The
            // later clicks follow the same rule.
            SwingUtilities.invokeLater(BackOfficeSession.button(bo.app, AppLocal.getIntString("button.login"))::doClick);

            Window disclaimer = BackOfficeSession.await(w -> BackOfficeSession.all(w).stream().anyMatch(c -> c instanceof JPanelDisclaimer));
            assertTrue(BackOfficeSession.text(disclaimer).contains("Condiciones de uso"));
            JCheckBox approval = (JCheckBox) BackOfficeSession.all(disclaimer).stream().filter(c -> c instanceof JCheckBox).findFirst().get();
            // The approval box may start disabled, so this waits up to 30 seconds for it to become
            // enabled before clicking it.
            long end = System.currentTimeMillis() + 30000;
            while (!approval.isEnabled() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            bo.edt(approval::doClick);
            SwingUtilities.invokeLater(ok(disclaimer)::doClick);

            // Leaving the mail request (confirmed) goes back to the disclaimer, whose OK asks for it again.
            Window left = BackOfficeSession.await(w -> w != disclaimer
                    && BackOfficeSession.text(w).contains(AppLocal.getIntString("message.disclaimer.mailrequest")));
            SwingUtilities.invokeLater(button(left, ButtonCommandsEnum.CLOSE)::doClick);
            Window back = BackOfficeSession.await(w -> BackOfficeSession.text(w).contains(AppLocal.getIntString("question.return.to.previous.panel")));
            SwingUtilities.invokeLater(button(back, ButtonCommandsEnum.YES)::doClick);
            end = System.currentTimeMillis() + 30000;
            // Waits for the mail request to close before checking that the disclaimer is showing
            // again.
            while (left.isShowing() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(disclaimer.isShowing());
            SwingUtilities.invokeLater(ok(disclaimer)::doClick);

            // The second mail request is a new window, so the one left earlier is excluded along
            // with the disclaimer.
            Window mail = BackOfficeSession.await(w -> w != disclaimer && w != left
                    && BackOfficeSession.text(w).contains(AppLocal.getIntString("message.disclaimer.mailrequest")));
            SwingUtilities.invokeLater(() -> {
                BackOfficeSession.all(mail).stream().filter(c -> c instanceof JTextArea).forEach(c -> ((JTextArea) c).setText("caja@example.com"));
                ok(mail).doClick();
            });
            Window login = BackOfficeSession.await(w -> w instanceof JLoginDialog);
            SwingUtilities.invokeLater(() -> BackOfficeSession.login(login, "admin", "admin"));
            end = System.currentTimeMillis() + 30000;
            // getAppUserView stays null until the login completes; polls for up to 30 seconds.
            while (bo.app.getAppUserView() == null && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            // The approval is a resource whose UTF-8 content holds the mail=... entry, matched
            // here with LIKE.
            assertEquals(1, bo.column("SELECT id FROM resources WHERE id = 'disclaimer.approval' AND convert_from(content, 'UTF8') LIKE ?",
                    "%mail=caja@example.com%").size());

            // What the about panel shows of the approval (it is built once per run).
            assertEquals("caja@example.com", JPanelDisclaimer.getPropertyFromDisclaimer("mail"));
        } finally {
            // Drops the throwaway database and deletes the settings file even when an assertion
            // failed.
            bo.close();
        }
    }

    private static AbstractButton ok(Window w) {
        return button(w, ButtonCommandsEnum.OK);
    }

    /**
     * Buttons are found by component name, which must equal the command's toString, not by their
     * label.
     */
    private static AbstractButton button(Window w, ButtonCommandsEnum command) {
        for (Component c : BackOfficeSession.all(w)) {
            if (c instanceof AbstractButton && command.toString().equals(c.getName())) {
                return (AbstractButton) c;
            }
        }
        // Fails the test, naming the command whose button is missing.
        throw new AssertionError("no " + command + " button");
    }
}
