package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Every entry Menu.Root offers the administrator opens its screen without an error; backup and restore ask for their file. */
class MenuRootTest {

    @Test
    @Timeout(value = 600, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void everyMenuEntryOpens() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        List<Throwable> uncaught = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            uncaught.add(e);
        });
        BackOfficeSession bo = new BackOfficeSession();
        try {
            List<String> tasks = bo.menuTasks();
            assertTrue(tasks.size() > 40, tasks.toString());
            // Backup and restore, actions of the Sistema group: each asks for its file (closed here, nothing runs).
            bo.manual = true;
            for (String key : new String[] {"Menu.Backup", "Menu.Restore"}) {
                SwingUtilities.invokeLater(BackOfficeSession.button((Container) bo.app.getAppUserView(), AppLocal.getIntString(key))::doClick);
                Window chooser = BackOfficeSession.await(w -> BackOfficeSession.all(w).stream().anyMatch(c -> c instanceof JFileChooser));
                bo.edt(chooser::dispose);
            }
            bo.manual = false;
            assertTrue(tasks.containsAll(List.of("ar.com.quabedex.pos.panels.AbstractPanelExt", "ar.com.quabedex.pos.maintenance.BankPanel",
                    "ar.com.quabedex.pos.inventory.PerceptionsPanel", "com.telvozo.pos.customers.FranchisesPanel",
                    "ar.com.quabedex.pos.maintenance.TrxEditor")), tasks.toString());
            List<String> failed = new ArrayList<>();
            JPanelView last = null;
            for (String task : tasks) {
                bo.dialogs.clear();
                uncaught.clear();
                JPanelView view;
                try {
                    view = bo.open(task);
                } catch (Exception e) {
                    failed.add(task + ": " + e.getCause() + " at " + e.getCause().getStackTrace()[0]);
                    continue;
                }
                Thread.sleep(300);
                if (view == null || view == last || !bo.dialogs.isEmpty() || !uncaught.isEmpty()) {
                    failed.add(task + ": " + bo.dialogs + " " + uncaught);
                }
                last = view;
            }
            assertTrue(failed.isEmpty(), String.join("\n", failed));
        } finally {
            bo.close();
        }
    }
}
