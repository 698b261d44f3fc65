/*
 * Creates a uniquely named PostgreSQL database and a properties file pointing at it, then starts
 * JRootApp on the event thread. Dialogs that would block the start or the login are answered by
 * background watcher threads from answer(); each watcher is started before the call that opens its
 * dialog. The single test checks the version row, a refused login, an accepted login, that a menu
 * entry carries the configuration task, and logging out. Cleanup closes the app's session and
 * drops the database WITH (FORCE).
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.security.login.JLoginDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The till's start on an empty database: JRootApp creates the schema, the licence dialog is
 * postponed, a wrong password is refused and the administrator logs in with the menu built.
 */
class JRootAppStartTest {

    private static final String SERVER = "jdbc:postgresql://localhost:5432/";
    /**
     * nanoTime in lowercase hex gives a different name on each run that is still a valid unquoted
     * identifier.
     */
    private static final String DB = "starpos_shell_" + Long.toHexString(System.nanoTime());

    private static File config;
    private static JRootApp app;

    @BeforeAll
    static void createDatabase() throws Exception {
        try (Connection c = DriverManager.getConnection(SERVER + "starpos_test", "starpos", "starpos");
                Statement s = c.createStatement()) {
            // CREATE DATABASE takes no bind parameter, so the generated name is concatenated in.
            s.execute("CREATE DATABASE " + DB);
        }
        config = Files.createTempFile("starpos", ".properties").toFile();
        Properties p = new Properties();
        p.setProperty("db.driver", "org.postgresql.Driver");
        p.setProperty("db.URL", SERVER + DB);
        p.setProperty("db.user", "starpos");
        p.setProperty("db.password", "starpos");
        p.setProperty("machine.hostname", "TEST01");
        p.setProperty("machine.printer", "screen");
        p.setProperty("machine.scale", "Not defined");
        p.setProperty("machine.scanner", "Not defined");
        p.setProperty("touch.enabled", "true");
        p.setProperty("touchmenu.enabled", "true");
        try (OutputStream out = new FileOutputStream(config)) {
            p.store(out, null);
        }
    }

    @AfterAll
    static void dropDatabase() throws Exception {
        // The app's session is closed first; WITH (FORCE) then ends any other connections that
        // still hold the database.
        if (app != null && app.getSession() != null) {
            app.getSession().close();
        }
        try (Connection c = DriverManager.getConnection(SERVER + "starpos_test", "starpos", "starpos");
                Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)");
        }
        config.delete();
        // Also removes the copy the program wrote into config/ beside the temporary file, where
        // the user.dir swap in the test sent it.
        new File(config.getParentFile(), "config/" + config.getName()).delete();
    }

    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void startCreatesSchemaRefusesWrongPasswordAndLogsInWithMenu() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        // The copy of the settings the program keeps in "config/" of its folder (user.dir) goes beside the temporary file.
        String dir = System.getProperty("user.dir");
        // user.dir is changed only around the AppConfig constructor and restored before load().
        System.setProperty("user.dir", config.getParent());
        AppConfig props = new AppConfig(new String[] {config.getPath()});
        System.setProperty("user.dir", dir);
        props.load();

        // Licence: nobody holds a licence here, so the dialog comes; on a new installation it postpones.
        answer(w -> findButton(w, "Probar StarPOS") != null, w -> findButton(w, "Probar StarPOS").doClick());
        boolean[] started = new boolean[1];
        // initApp runs on the event thread and its result comes out through the array.
        SwingUtilities.invokeAndWait(() -> {
            app = new JRootApp();
            started[0] = app.initApp(props);
        });
        assertTrue(started[0]);
        // The session's own connection: only the statement is closed.
        try (Statement s = app.getSession().getConnection().createStatement();
                ResultSet rs = s.executeQuery("SELECT VERSION FROM APPLICATIONS WHERE ID = 'starpos'")) {
            assertTrue(rs.next());
            assertEquals("1.6.0", rs.getString(1));
        }

        // A wrong password: the warning is shown and nobody is logged in.
        answer(w -> w instanceof JLoginDialog, w -> login(w, "admin", "wrong"));
        answer(w -> !(w instanceof JLoginDialog), Window::dispose);
        SwingUtilities.invokeAndWait(app::showLogin);
        // After the refused login there is still no user view.
        assertNull(app.getAppUserView());

        answer(w -> w instanceof JLoginDialog, w -> login(w, "admin", "admin"));
        SwingUtilities.invokeAndWait(app::showLogin);
        assertNotNull(app.getAppUserView());
        assertEquals("admin", app.getAppUserView().getUser().getName());
        // The logged-in user also becomes XPos's active user.
        assertEquals(app.getAppUserView().getUser().getId(), XPos.getActiveUserId());

        // The menu is built from Menu.Root, each entry carrying its task; the configuration opens.
        List<String> tasks = new ArrayList<>();
        // Gathers the task name from every button in the user view whose action carries
        // ACTION_TASKNAME.
        collectTasks((Container) app.getAppUserView(), tasks);
        assertTrue(tasks.contains("com.telvozo.pos.config.JPanelConfiguration"), tasks.toString());
        SwingUtilities.invokeAndWait(() -> app.getAppUserView().showTask("com.telvozo.pos.config.JPanelConfiguration"));
        assertNotNull(app.getAppUserView().getLastView());

        // Log out: back to the login panel.
        boolean[] closed = new boolean[1];
        // closeAppView reports whether the view closed; after that there is no user view.
        SwingUtilities.invokeAndWait(() -> closed[0] = app.closeAppView());
        assertTrue(closed[0]);
        assertNull(app.getAppUserView());
    }

    /** Waits (in the background) for a visible dialog that matches and acts on it on the EDT. */
    private static void answer(Predicate<Window> which, Consumer<Window> action) {
        // Polls every open window every 100 ms for up to 60 seconds. The first showing Dialog that
        // matches gets the action queued on the event thread, and the watcher ends; a watcher that
        // never matches just expires.
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing() && which.test(w)) {
                        SwingUtilities.invokeLater(() -> action.accept(w));
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon, so a watcher still waiting does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        try {
            // One answer at a time: the next one waits for this one's dialog to go.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }

    private static void login(Window w, String user, String password) {
        for (Component c : all(w)) {
            // Every password field gets the password and every other text field gets the user
            // name. JPasswordField is tested first because it is also a JTextField.
            if (c instanceof JPasswordField) {
                ((JPasswordField) c).setText(password);
            } else if (c instanceof JTextField) {
                ((JTextField) c).setText(user);
            }
        }
        // The OK button is found by its localized text.
        findButton(w, AppLocal.getIntString("Button.OK")).doClick();
    }

    private static AbstractButton findButton(Window w, String text) {
        for (Component c : all(w)) {
            // Matches on the exact button text and returns null when there is none, which the
            // licence predicate uses to tell whether its dialog is showing.
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
        }
        return null;
    }

    private static void collectTasks(Container root, List<String> tasks) {
        for (Component c : all(root)) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getAction() != null) {
                Object task = ((AbstractButton) c).getAction().getValue(AppUserView.ACTION_TASKNAME);
                if (task != null) {
                    tasks.add(task.toString());
                }
            }
        }
    }

    /**
     * Depth-first list of every descendant, each parent listed before its children.
     */
    private static List<Component> all(Container root) {
        List<Component> list = new ArrayList<>();
        for (Component c : root.getComponents()) {
            list.add(c);
            if (c instanceof Container) {
                list.addAll(all((Container) c));
            }
        }
        return list;
    }
}
