/*
 * Logs into the back office, reads the task list from its menu, opens every task in turn and then
 * works the TRX editor. Backup and restore are clicked first, and each file chooser is awaited and
 * closed. Before each task, dialogs and uncaught exceptions are reset and the screen is opened. A
 * task fails if opening throws, returns nothing or the last task's view, or leaves a dialog or
 * exception behind. All failures are reported together at the end.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.ui.JAbstractEditor;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Every entry Menu.Root offers the administrator opens its screen without an error; backup and restore ask for their file;
 * the TRX grid saves with all its rows deleted and checks every changed row on save.
 */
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
            // More than 40 entries are expected, so an empty or cut-short menu fails here.
            assertTrue(tasks.size() > 40, tasks.toString());
            // Backup and restore, actions of the Sistema group: each asks for its file (closed here, nothing runs).
            bo.manual = true;
            for (String key : new String[] {"Menu.Backup", "Menu.Restore"}) {
                // The click is queued instead of run through edt, because the chooser it opens is
                // only closed afterwards by this thread, once await has found it.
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
                    // The cause and its top stack frame are kept, and the loop goes on so that
                    // every broken screen is listed in one run.
                    failed.add(task + ": " + e.getCause() + " at " + e.getCause().getStackTrace()[0]);
                    continue;
                }
                Thread.sleep(300);
                // Getting back the same view as the previous task means the screen did not change.
                if (view == null || view == last || !bo.dialogs.isEmpty() || !uncaught.isEmpty()) {
                    failed.add(task + ": " + bo.dialogs + " " + uncaught);
                }
                last = view;
            }
            assertTrue(failed.isEmpty(), String.join("\n", failed));

            // The TRX grid with all its rows deleted saves; of two rows added and saved, the first one's resource cleared
            // is refused on save.
            JAbstractEditor trx = (JAbstractEditor) bo.open("ar.com.quabedex.pos.maintenance.TrxEditor");
            bo.edt(() -> trx.fireButtonAction(ActionButtons.RELOAD));
            // Each delete asks for confirmation, answered with the localised YES, and the loop
            // runs until no rows are left.
            while (trx.getModel().getRowCount() > 0) {
                bo.answer = AppLocal.getIntString("Button.YES");
                bo.edt(() -> trx.fireButtonAction(ActionButtons.DELETE));
            }
            bo.dialogs.clear();
            bo.edt(() -> trx.fireButtonAction(ActionButtons.SAVE));
            assertEquals(List.of(), bo.column("SELECT id FROM trx"));
            // T1 and T2 are queued as input answers, and the rows later carry these ids, which the
            // lookup of T1 below relies on.
            bo.inputs.add("T1");
            bo.inputs.add("T2");
            bo.edt(() -> {
                DbTableModel model = trx.getModel();
                for (String id : new String[] {"T1", "T2"}) {
                    trx.fireButtonAction(ActionButtons.NEW);
                    // A new row is taken to be the last one in the model.
                    int row = model.getRowCount() - 1;
                    model.setValueAt("Ventas " + id, row, model.getColumIndex("name"));
                    model.setValueAt("Trx.Ventas", row, model.getColumIndex("resource"));
                    model.setValueAt("sales", row, model.getColumIndex("type"));
                    trx.fireButtonAction(ActionButtons.SAVE);
                }
                // After saving, the T1 row may sit at index 0 or 1, so its position is looked up
                // before its resource is cleared.
                int first = "T1".equals(model.getValueAt(0, model.getColumIndex("id"))) ? 0 : 1;
                model.setValueAt("", first, model.getColumIndex("resource"));
                trx.fireButtonAction(ActionButtons.SAVE);
            });
            assertEquals(List.of("Trx.Ventas", "Trx.Ventas"), bo.column("SELECT resource FROM trx ORDER BY id"));
            assertTrue(bo.dialogs.contains(AppLocal.getIntString("message.mustcompleteparams", AppLocal.getIntString("label.resource"))),
                    bo.dialogs.toString());
        } finally {
            bo.close();
        }
    }
}
