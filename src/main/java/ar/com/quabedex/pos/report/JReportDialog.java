/*
 * Shows a report panel inside a modal dialog owned by the nearest Frame or Dialog above a given
 * component. Each public static launchReport overload creates a new dialog through createLauncher
 * and ends in displayReport, which builds the body panel, loads the report panel, sizes and shows
 * the dialog, and then pops the keyboard manager. loadReport takes the JPanelReport from one of
 * three sources: a script bean built from the report name, a script bean whose path prefix comes
 * from the Config.Label resource, or a bean of the root application. buildLayout has to run before
 * loadReport, because loadReport adds the panel to panel_body.
 */
package ar.com.quabedex.pos.report;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.info.AppInfo;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.xml.ConfigParser;

import com.google.common.base.Strings;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.BeanFactoryScript;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.reports.JPanelReport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class JReportDialog extends JDialog implements WindowListener {

    protected KeyboardManager keyboardManager;
    protected JPanelReport pr;
    private String pathFileLabels;
    /**
     * File URL prefix of the reports subfolder, used when Config.Label yields no pathfile value;
     * the iReport name is appended to it unchanged.
     */
    private final String PATH_DEFAULT = "file://" + AppInfo.getSubFolderPath("reports");

    // elements of the layout
    protected javax.swing.JPanel panel_body;

    protected JReportDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    protected JReportDialog(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Walks up the component hierarchy to the enclosing Frame or Dialog.
     */
    protected static Window getWindow(Component parent) {
        // A null parent yields a new JFrame, so a component without any Frame or Dialog ancestor
        // still gets an owner; the recursion stops at the top of the hierarchy because getParent
        // returns null there.
        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }

    private static JReportDialog createLauncher(Component parent) {
        JReportDialog myLauncher;
        Window window = getWindow(parent);
        // JDialog has separate Frame and Dialog owner constructors; getWindow returns only a
        // Frame, a Dialog or a new JFrame, so the cast in the else branch holds.
        if (window instanceof Frame) {
            myLauncher = new JReportDialog((Frame) window, true);
        } else {
            myLauncher = new JReportDialog((Dialog) window, true);
        }
        return myLauncher;
    }

    public static void launchReport(Component parent, String report) {
        JReportDialog myLauncher = createLauncher(parent);
        launchReport(myLauncher, report,false);
    }

    /**
     * Overloads that go through display always pass panelNoCacheable false, so they only build a
     * script bean when iReport is non-empty.
     */
    public static void launchReport(Component parent, String report,boolean visibleFilter, String iReport) {
        JReportDialog myLauncher = createLauncher(parent);
        display(myLauncher, report, null, visibleFilter, iReport,false);
    }

    public static void launchReport(Component parent, String report, Object params, boolean visibleFilter, String iReport) {
        JReportDialog myLauncher = createLauncher(parent);
        display(myLauncher, report, params, visibleFilter, iReport,false);
    }

    public static void launchReport(Component parent, String report, boolean visibleFilter) {
        JReportDialog myLauncher = createLauncher(parent);
        display(myLauncher, report, null, visibleFilter, null,false);
    }

    public static void launchReport(Component parent, String report, boolean visibleFilter,boolean filters) {
        JReportDialog myLauncher = createLauncher(parent);
        display(myLauncher, report, null, visibleFilter, null,filters);
    }    
    
    public static void launchReport(Component parent, String report, Object params, boolean visibleFilter) {
        launchReport(parent, report, params, visibleFilter, false);
    }

    /**
     * With panelNoCacheable true, loadReport builds a fresh script bean from the report name
     * instead of taking the root application's bean.
     */
    public static void launchReport(Component parent, String report, Object params, boolean visibleFilter, boolean panelNoCacheable) {
        JReportDialog myLauncher = createLauncher(parent);
        displayReport(myLauncher, report, params, visibleFilter, panelNoCacheable, null,false);
    }

    private static void display(final JReportDialog myLauncher, String report, Object params, boolean visibleFilter, String iReport,boolean filters) {
        displayReport(myLauncher, report, params, visibleFilter, false, iReport, filters);
    }

    private static void displayReport(JReportDialog myLauncher, String report, Object params, boolean visibleFilter, boolean panelNoCacheable, String iReport,boolean filters) {
        // The layout is built first, because loadReport adds the report panel to panel_body.
        myLauncher.buildLayout();
        myLauncher.setTitle("Star POS - " + AppLocal.getIntString("report.launcher"));
        myLauncher.loadReport(report, params, visibleFilter, panelNoCacheable, iReport,filters);
        myLauncher.pack();
        // setSize after pack replaces the packed size with a fixed 900 by 650.
        myLauncher.setSize(900, 650);
        myLauncher.setLocationRelativeTo(myLauncher.getParent());
        // The dialog is modal, so this call blocks until it is closed, and the keyboard manager
        // pushed in loadReport stays active the whole time.
        myLauncher.setVisible(true);
        // Runs after the dialog closes and removes the manager pushed by initKeyboardManager.
        KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(myLauncher.keyboardManager);
    }

    public void closeForm() {
        dispose();
    }

    private void loadReport(String report, Object params, boolean visibleFilter, boolean panelNoCacheable, String iReport,boolean filters) {
        try {
            initKeyboardManager();
            // panelNoCacheable takes priority over iReport; the root application bean is used only
            // when both are unset or empty.
            if (panelNoCacheable) {
                pr = (JPanelReport) createReportBean(report, iReport);
            } else if (!Strings.isNullOrEmpty(iReport)) {
                // reads the external reports path from the Config.Label resource
                new ConfigParser().addHandler("config_path_external", (Map<String, Map<String, String>> attributes) -> {
                            // If pathfile holds several entries, the value iterated last is kept.
                            for (String key : attributes.keySet()) {
                                if ("pathfile".equals(key)) {
                                    for (Map.Entry<String, String> map : attributes.get(key).entrySet()) {
                                        pathFileLabels = map.getValue();
                                    }
                                }
                            }
                        }).parse(InjectorHolder.getInstance(DataLogicSystem.class).getResourceAsXML("Config.Label"));
                // A missing or empty configured path falls back to the reports subfolder; for
                // example, iReport "sales.jrxml" becomes PATH_DEFAULT followed by "sales.jrxml".
                if (Strings.isNullOrEmpty(pathFileLabels)) {
                    pathFileLabels = PATH_DEFAULT;
                }
                pr = (JPanelReport) createReportBean(report, pathFileLabels + iReport);
            } else {
                pr = (JPanelReport) XPos.getRootApp().getBean(report);
            }
            // The panel is placed before activate and launch, so it is already in the dialog when
            // the report starts with the given filter visibility, params and filters flag.
            panel_body.add(pr, BorderLayout.CENTER);
            pr.activate();
            pr.launch(visibleFilter, params,filters);
        } catch (Exception e) {
            // Every failure, including a failed cast or a configuration parse error, is rethrown
            // as BeanFactoryException; loadReport declares no checked exceptions, so this one is
            // unchecked and reaches the launchReport caller.
            throw new BeanFactoryException(e);
        }
    }

    private Object createReportBean(final String report, String iReport) {
        // init must be called before getBean, so the script gets the application view.
        BeanFactoryApp bf = new BeanFactoryScript(report, iReport);
        bf.init(XPos.AppView());
        return bf.getBean();
    }

    protected void initKeyboardManager() {
        keyboardManager = new KeyboardManager(this.getClass().getSimpleName());
        // Escape disposes the dialog, which also ends the blocking setVisible call in
        // displayReport.
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ESCAPE, (KeyEvent keyEvent) -> closeForm());
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
    }

    /**
     * Entry point for subclasses, which cannot call the private buildLayout directly.
     */
    protected void init() {
        buildLayout();
    }

    private void buildLayout() {
        panel_body = new javax.swing.JPanel();
        // Closing the window disposes the dialog instead of only hiding it, so a new dialog is
        // created for each launch.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        panel_body.setLayout(new BorderLayout());
        this.getContentPane().add(panel_body, java.awt.BorderLayout.CENTER);
        pack();
    }

    /**
     * Each WindowListener callback is empty.
     */
    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }
}
