package com.telvozo.pos.forms;

import ar.com.quabedex.security.login.JLoginDialog;

import com.telvozo.format.Formats;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The program started on a throwaway database with the administrator logged in, for the back
 * office tests. Dialogs that come up are answered: the licence one postpones, the login one logs
 * in, any other is recorded (its texts) and closed, or answered with the button given.
 */
final class BackOfficeSession {

    private static final String SERVER = "jdbc:postgresql://localhost:5432/";

    final String db = "starpos_bo_" + Long.toHexString(System.nanoTime());
    final File config;
    JRootApp app;
    /** Texts of the dialogs closed since the last clear. */
    final List<String> dialogs = Collections.synchronizedList(new ArrayList<>());
    /** The button text to press in the next message dialog instead of closing it. */
    volatile String answer;
    /** Texts to type, one into each next dialog that asks for one (or for a password), then OK. */
    final java.util.Queue<String> inputs = new java.util.concurrent.ConcurrentLinkedQueue<>();
    /** The file to choose (and the type that takes its name) in the next file dialog instead of closing it. */
    volatile File saveAs;
    /** While set, the dialogs are left to the test. */
    volatile boolean manual;
    private volatile boolean running = true;

    /** With the settings given (key=value) beside this machine's. */
    BackOfficeSession(String... settings) throws Exception {
        try (Connection c = DriverManager.getConnection(SERVER + "starpos_test", "starpos", "starpos");
                Statement s = c.createStatement()) {
            s.execute("CREATE DATABASE " + db);
        }
        config = Files.createTempFile("starpos", ".properties").toFile();
        Properties p = new Properties();
        p.setProperty("db.driver", "org.postgresql.Driver");
        p.setProperty("db.URL", SERVER + db);
        p.setProperty("db.user", "starpos");
        p.setProperty("db.password", "starpos");
        p.setProperty("machine.hostname", "TEST01");
        p.setProperty("machine.printer", "screen");
        p.setProperty("machine.scale", "Not defined");
        p.setProperty("machine.scanner", "Not defined");
        p.setProperty("touch.enabled", "true");
        p.setProperty("touchmenu.enabled", "true");
        p.setProperty("format.date", "dd/MM/yyyy");
        p.setProperty("format.time", "HH:mm:ss");
        p.setProperty("format.datetime", "dd/MM/yyyy HH:mm:ss");
        for (String setting : settings) {
            p.setProperty(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
        }
        try (OutputStream out = new FileOutputStream(config)) {
            p.store(out, null);
        }
        Thread t = new Thread(this::watch);
        t.setDaemon(true);
        t.start();
        // The copy of the settings the program keeps in "config/" of its folder (user.dir) goes beside the temporary file.
        String dir = System.getProperty("user.dir");
        System.setProperty("user.dir", config.getParent());
        AppConfig props = new AppConfig(new String[] {config.getPath()});
        System.setProperty("user.dir", dir);
        props.load();
        // The patterns StartPOS sets before the frame (screens parse their default dates with them).
        Formats.setIntegerPattern(props.getProperty("format.integer"));
        Formats.setDoublePattern(props.getProperty("format.double"));
        Formats.setCurrencyPattern(props.getProperty("format.currency"));
        Formats.setCurrencycostPattern(props.getProperty("format.currencycost"));
        Formats.setPercentPattern(props.getProperty("format.percent"));
        Formats.setPercentExtraPattern(props.getProperty("format.percent.extra"));
        Formats.setDatePattern(props.getProperty("format.date"));
        Formats.setTimePattern(props.getProperty("format.time"));
        Formats.setDateTimePattern(props.getProperty("format.datetime"));
        // In its window, as StartPOS starts it: screens read their frame through the parent chain.
        SwingUtilities.invokeAndWait(() -> {
            JRootFrame frame = new JRootFrame();
            frame.initFrame(props);
            app = frame.getRootApp();
        });
        dialogs.clear();
    }

    void close() throws Exception {
        running = false;
        if (app != null && app.getSession() != null) {
            app.getSession().close();
        }
        try (Connection c = DriverManager.getConnection(SERVER + "starpos_test", "starpos", "starpos");
                Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
        }
        config.delete();
        new File(config.getParentFile(), "config/" + config.getName()).delete();
    }

    Connection connection() throws Exception {
        return app.getSession().getConnection();
    }

    /** Opens the task through the menu's own mechanism; the view shown, or null when it failed. */
    JPanelView open(String task) throws Exception {
        JPanelView[] view = new JPanelView[1];
        SwingUtilities.invokeAndWait(() -> {
            app.getAppUserView().showTask(task);
            view[0] = app.getAppUserView().getLastView();
        });
        return view[0];
    }

    /**
     * New record in a list panel: its editor's fields (by name) get the values (text, or the
     * combo's item at that index), then the list saves it. The record saved, as the list holds it.
     */
    Object insert(ar.com.quabedex.pos.panels.JPanelTableExt panel, Object... fieldValues) throws Exception {
        Object[] saved = new Object[1];
        edt(() -> {
            try {
                panel.getBrowsable().actionInsert();
                Object editor = panel.getEditor();
                for (int i = 0; i < fieldValues.length; i += 2) {
                    java.lang.reflect.Field f = editor.getClass().getDeclaredField((String) fieldValues[i]);
                    f.setAccessible(true);
                    Object c = f.get(editor);
                    if (c instanceof javax.swing.JComboBox) {
                        ((javax.swing.JComboBox<?>) c).setSelectedIndex((Integer) fieldValues[i + 1]);
                    } else {
                        ((JTextComponent) c).setText((String) fieldValues[i + 1]);
                    }
                }
                panel.getBrowsable().saveData();
                saved[0] = panel.getBrowsable().getCurrentElement();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return saved[0];
    }

    /** An editor's field (a component) by its name. */
    static <T> T field(Object editor, String name, Class<T> type) throws Exception {
        java.lang.reflect.Field f = editor.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return type.cast(f.get(editor));
    }

    /** The first column of the rows the query gives. */
    List<Object> column(String sql, Object... params) throws Exception {
        List<Object> l = new ArrayList<>();
        try (java.sql.PreparedStatement ps = connection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    l.add(rs.getObject(1));
                }
            }
        }
        return l;
    }

    /** Runs on the event thread and waits. */
    void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private void watch() {
        while (running) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    SwingUtilities.invokeLater(() -> handle(w));
                }
            }
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void handle(Window w) {
        if (!w.isShowing() || manual) {
            return;
        }
        AbstractButton postpone = button(w, "Probar StarPOS");
        if (postpone != null) {
            postpone.doClick();
        } else if (w instanceof JLoginDialog) {
            login(w, "admin", "admin");
        } else if (saveAs != null && all(w).stream().anyMatch(c -> c instanceof JFileChooser)) {
            JFileChooser chooser = (JFileChooser) all(w).stream().filter(c -> c instanceof JFileChooser).findFirst().get();
            for (javax.swing.filechooser.FileFilter f : chooser.getChoosableFileFilters()) {
                if (f.accept(saveAs)) {
                    chooser.setFileFilter(f);
                    break;
                }
            }
            chooser.setSelectedFile(saveAs);
            saveAs = null;
            chooser.approveSelection();
        } else {
            dialogs.add(text(w));
            JTextField field = null;
            for (Component c : all(w)) {
                field = c instanceof JTextField ? (JTextField) c : field;
            }
            if (field != null && !inputs.isEmpty()) {
                field.setText(inputs.poll());
                field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED,
                        System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_END, java.awt.event.KeyEvent.CHAR_UNDEFINED));
                AbstractButton ok = button(w, AppLocal.getIntString("Button.OK"));
                (ok != null ? ok : button(w, javax.swing.UIManager.getString("OptionPane.okButtonText"))).doClick();
                return;
            }
            String a = answer;
            if (a != null && button(w, a) != null) {
                answer = null;
                button(w, a).doClick();
            } else {
                w.dispose();
            }
        }
    }

    /** Types the password into the password dialog that shows the message, and accepts it. */
    static void password(String message, String password) throws Exception {
        Window w = await(d -> text(d).contains(message)
                && all(d).stream().anyMatch(c -> c instanceof JPasswordField));
        SwingUtilities.invokeLater(() -> {
            for (Component c : all(w)) {
                if (c instanceof JPasswordField) {
                    ((JPasswordField) c).setText(password);
                }
            }
            for (Component c : all(w)) {
                if (c instanceof JOptionPane) {
                    ((JOptionPane) c).setValue(JOptionPane.OK_OPTION);
                }
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (w.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    static Window await(Predicate<Window> which) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && which.test(w)) {
                    return w;
                }
            }
            Thread.sleep(50);
        }
        List<String> showing = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing()) {
                showing.add(w.getClass().getSimpleName() + ": " + text(w));
            }
        }
        throw new AssertionError("no such dialog; showing " + showing);
    }

    /** Types the user and password into the login dialog and accepts it. */
    static void login(Window w, String user, String password) {
        for (Component c : all(w)) {
            if (c instanceof JPasswordField) {
                ((JPasswordField) c).setText(password);
            } else if (c instanceof JTextField) {
                ((JTextField) c).setText(user);
            }
        }
        button(w, AppLocal.getIntString("Button.OK")).doClick();
    }

    /** The texts a dialog shows. */
    static String text(Container w) {
        StringBuilder text = new StringBuilder();
        for (Component c : all(w)) {
            if (c instanceof JLabel && ((JLabel) c).getText() != null) {
                text.append(((JLabel) c).getText()).append(' ');
            } else if (c instanceof JTextComponent && !(c instanceof JTextField)) {
                text.append(((JTextComponent) c).getText()).append(' ');
            }
        }
        return text.toString().trim();
    }

    static AbstractButton button(Container w, String text) {
        for (Component c : all(w)) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
        }
        return null;
    }

    static List<Component> all(Container root) {
        List<Component> list = new ArrayList<>();
        for (Component c : root.getComponents()) {
            list.add(c);
            if (c instanceof Container) {
                list.addAll(all((Container) c));
            }
        }
        return list;
    }

    /** The tasks of the menu entries, as the menu built them. */
    List<String> menuTasks() {
        List<String> tasks = new ArrayList<>();
        for (Component c : all((Container) app.getAppUserView())) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getAction() != null) {
                Object task = ((AbstractButton) c).getAction().getValue(AppUserView.ACTION_TASKNAME);
                if (task != null) {
                    tasks.add(task.toString());
                }
            }
        }
        return tasks;
    }
}
