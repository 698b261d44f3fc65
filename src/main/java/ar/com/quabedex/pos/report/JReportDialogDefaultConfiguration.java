/*
 * Dialog variant that shows a root application report bean set up with a save contributor and a
 * file name, then started through launchMultipleReport. The launchReportConfig overloads fill in
 * defaults (no print origin line, not a reprint) and pass them to the seven-argument version. That
 * version repeats the parent dialog's sequence: build the layout with init, prepare the report,
 * size and show the modal dialog, and pop the keyboard manager after it closes.
 */
package ar.com.quabedex.pos.report;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;

import com.telvozo.data.user.EditorCreator;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.reports.JPanelReport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class JReportDialogDefaultConfiguration extends JReportDialog {

    private JReportDialogDefaultConfiguration(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    private JReportDialogDefaultConfiguration(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
    }

    public static void launchReportConfig(Component parent, String report, String defaultSaveContributor, String fileName, EditorCreator editorCreator) {
        // The print origin line defaults to null.
        launchReportConfig(parent, report, defaultSaveContributor, fileName, editorCreator, null);
    }

    /**
     * isReprint defaults to false.
     */
    public static void launchReportConfig(Component parent, String report, String defaultSaveContributor, String fileName, EditorCreator editorCreator, String printOriginLine) {
        launchReportConfig(parent, report, defaultSaveContributor, fileName, editorCreator, printOriginLine, false);
    }

    public static void launchReportConfig(Component parent, String report, String defaultSaveContributor, String fileName, EditorCreator editorCreator, String printOriginLine, boolean isReprint) {
        JReportDialogDefaultConfiguration myLauncher;
        // Resolves the owner in the same way as the parent class, because the private constructors
        // need a concrete Frame or Dialog.
        Window window = getWindow(parent);
        if (window instanceof Frame) {
            myLauncher = new JReportDialogDefaultConfiguration((Frame) window, true);
        } else {
            myLauncher = new JReportDialogDefaultConfiguration((Dialog) window, true);
        }
        // init builds panel_body, which prepareReport adds to; calling them in the other order
        // would fail on a null panel.
        myLauncher.init();
        myLauncher.setTitle("Star POS - " + AppLocal.getIntString("report.launcher"));
        myLauncher.prepareReport(report, defaultSaveContributor, fileName, editorCreator, printOriginLine, isReprint);
        myLauncher.pack();
        myLauncher.setSize(900, 650);
        // The dialog is centred on the given component rather than on the owner window that
        // getWindow found.
        myLauncher.setLocationRelativeTo(parent);
        myLauncher.setVisible(true);
        KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(myLauncher.keyboardManager);
    }

    /**
     * Convenience wrappers that fix printOriginLine to null and isReprint to false.
     */
    private void setUpReport(String report, String defaultSaveContributor, String fileName, EditorCreator editorCreator) {
        setUpReportWithOrigin(report, defaultSaveContributor, fileName, editorCreator, null);
    }

    private void setUpReportWithOrigin(String report, String defaultSaveContributor, String fileName, EditorCreator editorCreator, String printOriginLine) {
        prepareReport(report, defaultSaveContributor, fileName, editorCreator, printOriginLine, false);
    }

    private void prepareReport(String report, String defaultSaveContributor, String fileName, EditorCreator editorCreator, String printOriginLine, boolean isReprint) {
        try {
            initKeyboardManager();
            pr = (JPanelReport) XPos.getRootApp().getBean(report);
            // The save contributor and file name are set before activate and launchMultipleReport,
            // so the report sees them when it starts.
            pr.setDefaultSaveContributor(defaultSaveContributor);
            pr.setFileName(fileName);
            panel_body.add(pr, BorderLayout.CENTER);
            pr.activate();
            pr.launchMultipleReport(editorCreator, printOriginLine, isReprint);
        } catch (Exception e) {
            // Any failure, including a non-JPanelReport bean, reaches the caller as
            // BeanFactoryException.
            throw new BeanFactoryException(e);
        }
    }
}
