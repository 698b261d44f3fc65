package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.security.function.JPanelSupervisorAutorization;
import ar.com.quabedex.security.function.RemoteAuthorizationPanel;
import ar.com.quabedex.security.function.RemoteFunctionAuthorizationManager;
import ar.com.quabedex.security.login.JLoginDialog;

import com.telvozo.pos.util.Hashcypher;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Two tills on this machine, each the program with its own database: the cashier's supervised
 * function asks the supervisor remotely, the request shows in the supervisor's till (another JVM,
 * logged in as the supervisor), he approves it there, the cashier's function is granted and the
 * supervisor's request dialog closes.
 */
class RemoteAuthorizationTest {

    static {
        // The default JGroups stack multicasts over IPv6 when the machine has IPv6 addresses.
        System.setProperty("java.net.preferIPv4Stack", "true");
    }

    @Test
    @Timeout(value = 240, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void requestShowsOnTheSupervisorsTillAndHisApprovalGrantsTheFunction() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        Process supervisor = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.net.preferIPv4Stack=true", "-cp", System.getProperty("java.class.path"), Supervisor.class.getName())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BlockingQueue<String> said = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(supervisor.getInputStream()))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.equals("READY") || line.startsWith("SHOWN ") || line.equals("CLOSED")) {
                        said.add(line);
                    }
                }
            } catch (Exception e) {
                // the supervisor's till ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        BackOfficeSession bo = null;
        try {
            assertEquals("READY", said.poll(180, TimeUnit.SECONDS));
            bo = new BackOfficeSession();
            till(bo);
            relogin(bo);
            bo.manual = true;
            CompletableFuture<Boolean> granted = new CompletableFuture<>();
            SwingUtilities.invokeLater(() -> granted.complete(XPos.getFunctionManager().checkFunction(null, PosFunctionsEnum.TICKET_CANCEL)));
            Window sup = BackOfficeSession.await(w -> w instanceof JPanelSupervisorAutorization);
            // A request sent before this till's channel has joined is lost: cancelled and asked again.
            String shown = null;
            for (int i = 0; i < 5 && shown == null; i++) {
                SwingUtilities.invokeAndWait(BackOfficeSession.button(sup, "Encargado")::doClick);
                shown = said.poll(10, TimeUnit.SECONDS);
                if (shown == null) {
                    SwingUtilities.invokeAndWait(BackOfficeSession.button(sup, "Cancel Remote")::doClick);
                }
            }
            assertEquals("SHOWN Anulacion de ticket", shown);
            assertTrue(granted.get(30, TimeUnit.SECONDS));
            // The supervisor's request dialog closes once its request is answered.
            assertEquals("CLOSED", said.poll(30, TimeUnit.SECONDS));
            assertEquals(List.of("S1"), bo.column("SELECT supervisor FROM functions_logs WHERE function = 'TICKET_CANCEL'"));
        } finally {
            supervisor.getOutputStream().close();
            if (!supervisor.waitFor(30, TimeUnit.SECONDS)) {
                supervisor.destroy();
            }
            if (bo != null) {
                bo.close();
            }
        }
    }

    /** The supervisor's till: logged in as the supervisor, it approves the first request it shows. */
    static class Supervisor {

        public static void main(String[] args) throws Exception {
            BackOfficeSession bo = new BackOfficeSession();
            // Ends when the cashier's test closes its input, whatever this till is doing.
            new Thread(() -> {
                try {
                    while (System.in.read() >= 0) {
                        // until then
                    }
                    bo.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.exit(0);
            }).start();
            till(bo);
            bo.manual = true;
            SwingUtilities.invokeAndWait(bo.app::closeAppView);
            SwingUtilities.invokeLater(bo.app::showLogin);
            Window login = BackOfficeSession.await(w -> w instanceof JLoginDialog);
            SwingUtilities.invokeLater(() -> BackOfficeSession.login(login, "encargado", "1234"));
            loggedIn(bo);
            System.out.println("READY");
            Window panel = null;
            while (panel == null) {
                try {
                    panel = BackOfficeSession.await(w -> w instanceof RemoteAuthorizationPanel);
                } catch (AssertionError e) {
                    // not asked yet
                }
            }
            JList<?> list = BackOfficeSession.field(panel, "m_jRequestList", JList.class);
            JLabel function = BackOfficeSession.field(panel, "m_jFunctionLabel", JLabel.class);
            AbstractButton approve = BackOfficeSession.button(panel, "Aprobar");
            SwingUtilities.invokeAndWait(() -> {
                list.setSelectedIndex(0);
                System.out.println("SHOWN " + function.getText());
                approve.doClick();
            });
            long end = System.currentTimeMillis() + 30000;
            while (panel.isShowing() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            System.out.println(panel.isShowing() ? "OPEN" : "CLOSED");
        }
    }

    /** A till with remote authorisation on, the supervisor and the supervised function that allows it. */
    private static void till(BackOfficeSession bo) throws Exception {
        try (PreparedStatement ps = bo.connection().prepareStatement(
                "INSERT INTO people (id, name, apppassword, role, visible, description, passworddays) "
                + "VALUES ('S1', 'encargado', ?, '0', true, 'Encargado', 0)")) {
            ps.setString(1, Hashcypher.hashString("1234"));
            ps.executeUpdate();
        }
        bo.connection().createStatement().executeUpdate("UPDATE functions SET supervise = true, crossover = true, "
                + "allowsremotesupervise = true WHERE id = 'TICKET_CANCEL'");
        bo.app.getProperties().setProperty(RemoteFunctionAuthorizationManager.REMOTE_AUTHORIZATION_KEY, "true");
    }

    /** Logs out and in again (the administrator): the till listens from this login on. */
    private static void relogin(BackOfficeSession bo) throws Exception {
        SwingUtilities.invokeAndWait(bo.app::closeAppView);
        SwingUtilities.invokeLater(bo.app::showLogin);
        loggedIn(bo);
    }

    private static void loggedIn(BackOfficeSession bo) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (bo.app.getAppUserView() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }
}
