/*
 * Two GUI tests, each on a fresh back-office session. The first starts Python's smtpd
 * DebuggingServer on a free port, stores an Email.Settings script that points mail at it, sends a
 * message with XPos.emailSend, and reads the server's printout up to the body to find the subject.
 * The second opens message dialogs and a component dialog, moves focus with RIGHT and closes them
 * with ESCAPE through the keyboard dispatcher. Both are skipped without a display and run under a
 * timeout on a separate thread, so a blocked read or dialog fails instead of hanging.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.ButtonCommandsEnum;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.panels.InterfaceInsidePanelPopUp;

import com.telvozo.data.user.EditorRecord;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Mail from the program through the server that Email.Settings names (Python's debugging SMTP here);
 * the keys of the message dialogs.
 */
class EmailSettingsTest {

    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void mailGoesThroughTheServerOfEmailSettings() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        boolean smtpd;
        try {
            // The exit code is 0 only when this Python can import smtpd; a missing python3 throws
            // IOException and counts as absent.
            smtpd = new ProcessBuilder("python3", "-W", "ignore", "-c", "import smtpd").start().waitFor() == 0;
        } catch (java.io.IOException e) {
            smtpd = false;
        }
        assumeTrue(smtpd, "needs Python's smtpd");
        int port;
        // Port 0 lets the system pick a free port. The socket closes at once so the server can
        // bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // -u keeps the output unbuffered so each printed line reaches the pipe at once; stderr is
        // merged into the stream read below.
        Process smtp = new ProcessBuilder("python3", "-u", "-W", "ignore", "-m", "smtpd", "-n", "-c", "DebuggingServer",
                "localhost:" + port).redirectErrorStream(true).start();
        BackOfficeSession bo = new BackOfficeSession();
        try {
            try (PreparedStatement ps = bo.connection().prepareStatement(
                    "INSERT INTO resources (id, name, restype, content) VALUES ('Email.Settings', 'Email.Settings', 0, ?)")) {
                // The content is a script that sets host, port and sender on the email object and
                // returns true; its port is the one chosen above.
                ps.setBytes(1, ("email.setHost(\"localhost\");\nemail.setPort(" + port + ");\n"
                        + "email.setSenderAddress(\"caja@example.com\");\nreturn true;\n").getBytes(StandardCharsets.UTF_8));
                ps.executeUpdate();
            }
            // Waits up to 20 seconds for the server to accept a connection. The first successful
            // connect leaves the loop, and if none succeeds the send is tried anyway.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                try (Socket s = new Socket("localhost", port)) {
                    break;
                } catch (java.io.IOException e) {
                    Thread.sleep(100);
                }
            }
            XPos.emailSend("cliente@example.com", "Ticket", "Gracias por su compra");
            // The server prints each message it gets; read up to the body.
            StringBuilder out = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(smtp.getInputStream(), StandardCharsets.UTF_8));
            // Collects lines until the one holding the body. If the stream ends first, the loop
            // stops and the subject assertion decides; a read that blocks is ended by the test
            // timeout.
            for (String line = r.readLine(); line != null && !line.contains("Gracias por su compra"); line = r.readLine()) {
                out.append(line).append('\n');
            }
            assertTrue(out.toString().contains("Subject: Ticket"), out.toString());
        } finally {
            // The server process is stopped and the session closed even when an assertion fails.
            smtp.destroy();
            bo.close();
        }
    }

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void dialogKeysMoveAndClose() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            // Set while the test opens and closes the dialogs itself.
            bo.manual = true;
            // RIGHT keeps the only button, and moves from the middle button to the last.
            SwingUtilities.invokeLater(() -> JUserDialog.showDialog(bo.app, "Uno"));
            Window one = BackOfficeSession.await(w -> BackOfficeSession.text(w).contains("Uno"));
            // With OK as the only button, RIGHT leaves focus where it is.
            assertEquals(ButtonCommandsEnum.OK.toString(), focusAfterRight(bo, one, ButtonCommandsEnum.OK));
            press(bo, one, KeyEvent.VK_ESCAPE);
            SwingUtilities.invokeLater(() -> JUserDialog.showDialog(bo.app, "Tres", JUserDialog.ICON_QUESTION, JUserDialog.YES_NO_CANCEL_OPTION));
            Window three = BackOfficeSession.await(w -> BackOfficeSession.text(w).contains("Tres"));
            // In a yes/no/cancel dialog, RIGHT moves focus from NO to CANCEL.
            assertEquals(ButtonCommandsEnum.CANCEL.toString(), focusAfterRight(bo, three, ButtonCommandsEnum.NO));
            press(bo, three, KeyEvent.VK_ESCAPE);

            // A body that refuses to close keeps the dialog and its keys: ESCAPE closes it once the body agrees.
            Body body = new Body();
            SwingUtilities.invokeLater(() -> JUserDialog.showComponentDialog(bo.app, body, JUserDialog.OK_CANCEL_OPTION));
            Window popup = BackOfficeSession.await(w -> SwingUtilities.isDescendingFrom(body, w));
            // conditionBeforeClosed still returns false, so ESCAPE must leave the dialog showing.
            press(bo, popup, KeyEvent.VK_ESCAPE);
            assertTrue(popup.isShowing());
            // closes is volatile, so the event thread sees this write from the test thread.
            body.closes = true;
            press(bo, popup, KeyEvent.VK_ESCAPE);
            assertFalse(popup.isShowing());
        } finally {
            bo.close();
        }
    }

    /**
     * Returns the name of the window's focus owner after RIGHT, or null when nothing there holds
     * focus.
     */
    private static String focusAfterRight(BackOfficeSession bo, Window w, ButtonCommandsEnum from) throws Exception {
        Component button = BackOfficeSession.all(w).stream().filter(c -> from.toString().equals(c.getName())).findFirst().get();
        long end = System.currentTimeMillis() + 30000;
        // Focus requests can be delayed or refused, so the request is repeated every 100 ms for up
        // to 30 seconds.
        while (!button.isFocusOwner() && System.currentTimeMillis() < end) {
            bo.edt(button::requestFocus);
            Thread.sleep(100);
        }
        press(bo, w, KeyEvent.VK_RIGHT);
        // Gives the focus change time to settle before the owner is read.
        Thread.sleep(300);
        String[] owner = new String[1];
        // The one-element array carries the name out of the lambda run on the event thread.
        bo.edt(() -> owner[0] = w.getFocusOwner() == null ? null : w.getFocusOwner().getName());
        return owner[0];
    }

    private static void press(BackOfficeSession bo, Window w, int key) throws Exception {
        // A KEY_PRESSED event with no modifiers and no character, handed straight to the current
        // dispatcher on the event thread.
        bo.edt(() -> KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher()
                .processKey(new KeyEvent(w, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED)));
    }

    /** A popup body that lets its dialog close only when told. */
    private static class Body extends JPanel implements InterfaceInsidePanelPopUp {
        volatile boolean closes;

        @Override
        public boolean conditionBeforeClosed() {
            // ESCAPE closes the dialog only once the test sets closes to true.
            return closes;
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public boolean actionCancel() {
            return true;
        }

        @Override
        public boolean actionOk() {
            return false;
        }

        @Override
        public void setKeyboardManager(KeyboardManager keyboardManager) {
        }

        @Override
        public void activate() {
        }

        @Override
        public EditorRecord getEditor() {
            return null;
        }
    }
}
