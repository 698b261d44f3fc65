/*
 * Hosts two cash-control views in tabs under shared branch and user filters, and routes toolbar
 * button actions to whichever tab is selected. On a hub-only install, activate() can first close
 * the pending cash and send the user back to login. Both views share one DataLogicCashControl, and
 * one DirtyManager tracks filter changes. The refreshAfterFilter flag and the tab change listener
 * reload each tab once after the filters change. The tabbed pane can veto a tab switch when the
 * declaration view has unsaved edits.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.pos.panels.AbstractPanel;
import ar.com.quabedex.pos.report.JParamsBranchPos;
import ar.com.quabedex.pos.report.JReportDialog;
import ar.com.quabedex.table.JSTable;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.export.CsvTableModelExporter;
import ar.com.quabedex.table.export.TableModelExporterActionListener;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyListener;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelCloseMoney;
import com.telvozo.pos.reports.JParamsUsers;

import java.awt.Component;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTabbedPane;

public class JPanelCashControl extends AbstractPanel {
    /**
     * Created and initialised in init(), then passed to both views, so init() must run before
     * activate().
     */
    private DataLogicCashControl m_dlcashControl;
    private JTabbedPane jTabbedPane;
    private CashDeclarationControlView cashDeclarationControlView;
    private CashControlView cashControlView;
    private DirtyManager dirtyFilters;
    /**
     * Cleared whenever the filters turn dirty, and set once a reload runs while they are still
     * dirty; the tab listener uses it to decide whether the filters stay dirty for the other tab.
     */
    private boolean refreshAfterFilter;

    public JPanelCashControl() {
    }

    public String getTitle() {
        return AppLocal.getIntString("Menu.CashControl");
    }

    /**
     * Reloads both views on every activation, not only the visible one, so the hidden tab is
     * current when the user switches to it.
     */
    public void activate() throws BasicException {

        // Applies only on a hub that is not also a POS; if the user answers yes and the close
        // succeeds, the method returns before loading any data.
        if (!XPos.isPOS() && XPos.isHub()) {
            Integer quantity = m_dlcashControl.getQuantityCashPending();
            if (quantity > 0) {
                if (XPos.messageYesNo(AppLocal.getIntString("message.cashcontrol.initialhubclosecash", quantity)) == JUserDialog.ANSWER_YES) {
                    try {
                        Date ndate = new Date();
                        // The values passed are the current date, -1, a zero amount, the host and
                        // the active cash index; the same date is then given to createNewCash so
                        // the old cash and the new one line up.
                        XPos.getDataLogicSystem().closeCash(new Object[]{ndate, -1, 0.0, XPos.getRootApp().getProperties().getHost(), XPos.AppView().getActiveCashIndex()});
                        JPanelCloseMoney jpcm = XPos.getInstance(JPanelCloseMoney.class);
                        jpcm.init(XPos.AppView());
                        jpcm.loadData();
                        jpcm.createNewCash(ndate);
                        // The panel is left for the login screen, so nothing below runs after a
                        // successful close.
                        XPos.exitToLogin();
                        return;
                    } catch (BasicException ex) {
                        Logger.getLogger(JPanelCashControl.class.getName()).log(Level.SEVERE, null, ex);
                        XPos.messageError(AppLocal.getIntString("message.error.closecashhub"), ex);
                    }
                }
            }
        }

        cashControlView.loadData();
        cashDeclarationControlView.loadData();

        if (getSelectedComponent() instanceof CashDeclarationControlView) {
            fireButtonAction(ActionButtons.FIRST);
            getTable().requestFocus();
        }

        cashDeclarationControlView.activate();
    }


    /**
     * Returns true when the declaration view has no unsaved edits, or when lostChange() accepts
     * discarding them; in that case the dirty flag is cleared first so later checks see a clean
     * view.
     */
    public boolean deactivate() {
        if (cashDeclarationControlView.isDirty()) {
            if (lostChange()) {
                cashDeclarationControlView.setDirty(false);
                return true;
            } else {
                return false;
            }
        }
        return !cashDeclarationControlView.isDirty();
    }

    public void init(AppView app) throws BeanFactoryException {
        super.init(app);

        m_dlcashControl = new DataLogicCashControl();
        m_dlcashControl.init(app);

        // Both filters report their changes to this manager; its listener clears
        // refreshAfterFilter, so any filter change forces each tab to reload once.
        dirtyFilters = new DirtyManager();
        dirtyFilters.addDirtyListener(new ControlRefreshAfterFilter());

        JParamsBranchPos filterBranchPos = new JParamsBranchPos(dirtyFilters);
        addFilter(filterBranchPos);
        JParamsUsers filterUsers = new JParamsUsers(dirtyFilters);
        addFilter(filterUsers);
        // Reset after both filters are added so the panel starts with clean filters and no forced
        // reload.
        dirtyFilters.setDirty(false);

        jTabbedPane = new MyJTabbedPane(this);
        addPanelContainer(jTabbedPane);
        cashControlView = new CashControlView(m_dlcashControl, this);
        jTabbedPane.addTab(AppLocal.getIntString("Menu.CashControl"), cashControlView);
        // The declaration view is always built and loaded in activate(), even when it is not added
        // as a tab on a server-only install.
        cashDeclarationControlView = new CashDeclarationControlView(m_dlcashControl, this);
        if (!XPos.isOnlyServer()) {
            jTabbedPane.addTab(AppLocal.getIntString("title.cashdeclarationcontrol"), cashDeclarationControlView);
        }


        jTabbedPane.addChangeListener((e) -> {
            updateButtonsForComponent(jTabbedPane.getSelectedComponent());
            addStatusCountPanel(getSelectedComponent().getPanelCounter());
            // movemos a posicion 
            if (getSelectedComponent() instanceof CashDeclarationControlView) {
                // When leaving the cash control tab with new movements or changed filters, the
                // declaration table is reloaded. Example: filters change, then RELOAD on the first
                // tab sets refreshAfterFilter to true, so switching here sets the filters clean
                // and reloads once.
                if (cashControlView.haveMovement() || dirtyFilters.isDirty()) {
                    dirtyFilters.setDirty(!refreshAfterFilter);
                    cashControlView.setHaveMovement(false);
                    fireButtonAction(ActionButtons.RELOAD);
                }
                fireButtonAction(ActionButtons.FIRST);
                getTable().requestFocus();
            } else if (getSelectedComponent() instanceof CashControlView) {
                if (dirtyFilters.isDirty()) {
                    // If no reload ran since the filters changed, refreshAfterFilter is false and
                    // the filters stay dirty, so the tab just left is reloaded as well when the
                    // user returns to it.
                    dirtyFilters.setDirty(!refreshAfterFilter);
                    fireButtonAction(ActionButtons.RELOAD);
                }
            }

        });

        addActionButton(ActionButtons.REPORT);
        addActionButton(ActionButtons.FIRST);
        addActionButton(ActionButtons.PREVIOUS);
        addActionButton(ActionButtons.NEXT);
        addActionButton(ActionButtons.LAST);
        addActionButton(ActionButtons.EXPORT_CSV);
        addActionButton(ActionButtons.RELOAD);
        addActionButton(ActionButtons.SAVE);
        updateButtonsForComponent(jTabbedPane.getSelectedComponent());
    }

    /**
     * Shows the wait cursor for every action and ends it in finally, even when an action throws.
     */
    public void fireButtonAction(ActionButtons source) {
        try {
            XPos.AppView().waitCursorBegin();
            // Pending cell edits are committed first, so saves, reloads and exports see the edited
            // values.
            if (getTable() != null)
                getTable().stopEditing();
            switch (source) {
                case FIRST:
                    getTable().moveFirst();
                    break;
                case PREVIOUS:
                    getTable().movePrevious();
                    break;
                case NEXT:
                    getTable().moveNext();
                    break;
                case LAST:
                    getTable().moveLast();
                    break;
                case RELOAD:
                    if (getTable() != null) {
                        if (getSelectedComponent() instanceof CashDeclarationControlView) {
                            if (getSelectedComponent().isDirty()) {
                                if (!lostChange()) {
                                    break;
                                }
                            }
                        }
                        // Keeps the selected row across the reload; the index is restored only if
                        // a row was selected.
                        int index = getTable().getSelectedIndex();
                        getSelectedComponent().loadData();
                        if (index > -1) {
                            getTable().setSelectedIndex(index);
                        }
                        getSelectedComponent().setDirty(false);
                    } else {
                        getSelectedComponent().loadData();
                    }
                    // Records that this reload used the changed filters, so the tab listener can
                    // clear them when the other tab is reloaded.
                    if (dirtyFilters.isDirty()) {
                        refreshAfterFilter = true;
                    }
                    break;
                case SAVE:
                    try {
                        // Data is written only when the declaration view is dirty, but the
                        // selected view's flag is cleared in any case.
                        if (cashDeclarationControlView.isDirty()) {
                            getSelectedComponent().saveData();
                        }
                        getSelectedComponent().setDirty(false);
                    } catch (Exception e) {
                        XPos.messageError(AppLocal.getIntString("message.errorsavedata"), e);
                    }
                    break;
                case EXPORT_CSV:
                    if (getTable() != null) {
                        // Unsaved edits must be discarded, with the user's consent, and the table
                        // reloaded before exporting, so the CSV matches the stored data.
                        if (dirty.isDirty()) {
                            if (!lostChange()) {
                                break;
                            }
                            dirty.setDirty(false);
                            fireButtonAction(ActionButtons.RELOAD);
                        }
                        new TableModelExporterActionListener(getTable(), new CsvTableModelExporter()).actionPerformed(null);
                    }
                    break;
                case REPORT:
                    // A null or empty report id means the selected view has no report, so nothing
                    // is launched.
                    String reportPath = getSelectedComponent().getReportId();
                    if (reportPath != null && !reportPath.isEmpty()) {
                        try {
                            JReportDialog.launchReport(XPos.getMainParent(), reportPath, createReportValue(), false);
                        } catch (BasicException e) {
                        }
                    }
                    break;
                default:
                    fireButtonAction(source);
                    break;
            }
        } finally {
            XPos.AppView().waitCursorEnd();
        }
    }

    /**
     * Navigation, save and export are enabled on every tab except the cash control view.
     */
    private void updateButtonsForComponent(Component c) {
        enableButtons(!(c instanceof CashControlView),
                ActionButtons.SAVE,
                ActionButtons.FIRST,
                ActionButtons.PREVIOUS,
                ActionButtons.NEXT,
                ActionButtons.NEW,
                ActionButtons.LAST,
                ActionButtons.DELETE,
                ActionButtons.EXPORT_CSV
        );
    }

    public JSTable getTable() {
        return getSelectedComponent().getTable();
    }

    private class ControlRefreshAfterFilter implements DirtyListener {

        /**
         * Only a change to dirty is handled; clean events leave the flag as it is.
         */
        public void changedDirty(boolean bDirty) {
            if (bDirty) {
                refreshAfterFilter = !bDirty;
            }
        }
    }

    public CashControl getSelectedComponent() {
        return ((CashControl) jTabbedPane.getSelectedComponent());
    }

    private class MyJTabbedPane extends JTabbedPane {

        private final JPanelCashControl jPanelCashControl;

        public MyJTabbedPane(JPanelCashControl jPanelCashControl) {
            this.jPanelCashControl = jPanelCashControl;
        }

        /**
         * Leaving the declaration view with unsaved edits asks lostChange(); on refusal the
         * selected tab stays unchanged, and on acceptance the view is marked clean and reloaded
         * before the switch.
         */
        @Override
        public void setSelectedIndex(int n) {
            if (getSelectedComponent() instanceof CashDeclarationControlView) {
                jPanelCashControl.getSelectedComponent().getTable().stopEditing();
                if (jPanelCashControl.getSelectedComponent().isDirty()) {
                    if (lostChange()) {
                        jPanelCashControl.getSelectedComponent().setDirty(false);
                        fireButtonAction(ActionButtons.RELOAD);
                    } else {
                        return;
                    }
                }
            }
            super.setSelectedIndex(n);
        }
    }
}
