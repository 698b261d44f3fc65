/*
 * Shows distributions in a table and lets the user add, edit, select and confirm delivery of them.
 * New entries start from a receipt picked in a receipt finder: its dispatch id becomes a
 * DistributionInfo that goes through JPanelDistribution, and the status the dialog returns decides
 * whether dataLogic inserts, updates or deletes. Editing several rows at once uses a map-returning
 * dialog and a batch update instead. After these actions the owning DistributionPanel is told to
 * fire RELOAD to refresh the table. Keyboard shortcuts are pushed in activate and restored in
 * deactivate, so activate has to run first.
 */
package ar.com.quabedex.pos.sales.distribution;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.keyboard.KeyboardEventHandler;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.table.core.ActionButtons;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JAppHelper;
import com.telvozo.data.user.EditorCreator;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.panels.JTicketsFinder;
import com.telvozo.pos.ticket.FindTicketsInfo;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

public class DistributionView extends javax.swing.JPanel implements JPanelView {

    public enum DistributionStatus {

        NEW, EDIT, MODIFY, DELETE, CANCEL
    };
    private final DistributionTable distributionTable;
    private final DataLogicSales dataLogic;
    private final DistributionPanel distributionPanel;
    /**
     * Last filter criteria taken from the receipt finder, passed back in on the next
     * addDistribution so the search reopens as it was left; null until the first search.
     */
    private Object[] filterData;
    /**
     * Set only by initKeyboardShortcuts during activate; deactivate dereferences it.
     */
    private KeyboardManager keyboardManager;

    /**
     * Creates new form DistributionView
     *
     * @param dataLogic
     * @param editorCreator
     */
    public DistributionView(DataLogicSales dataLogic, EditorCreator editorCreator) {
        initComponents();
        this.dataLogic = dataLogic;
        // The same EditorCreator is also given to the table, and the cast means only a
        // DistributionPanel can be passed without a ClassCastException.
        this.distributionPanel = (DistributionPanel) editorCreator;
        distributionTable = new DistributionTable(dataLogic, editorCreator);
        // The table is initialised before it becomes the scroll pane's viewport.
        distributionTable.init();
        scrollBody.setViewportView(distributionTable);
        distributionTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 1) {
                }
                // A double click runs the same edit path as the Modify button, with no action
                // event.
                if (e.getClickCount() == 2) {
                    editSelectedDistributions(null);
                }
            }
        });
    }

    private void initKeyboardShortcuts() {
        // Takes the dispatcher's current manager and resets its definitions before the handlers
        // below are added.
        keyboardManager = KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher();
        keyboardManager.initKeyboardEventDefintion();

        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F1, new KeyboardEventHandler() {
            @Override
            public void keyPressed(KeyEvent keyEvent) {
                JAppHelper.showMessage(DistributionView.this);
            }
        });
        // F5 and P go through distributionPanel, so they run the same reload and report actions as
        // that panel's own buttons.
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F5, new KeyboardEventHandler() {
            @Override
            public void keyPressed(KeyEvent keyEvent) {
                distributionPanel.executeButtonActions(ActionButtons.RELOAD);
            }
        });
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_P, new KeyboardEventHandler() {
            @Override
            public void keyPressed(KeyEvent keyEvent) {
                distributionPanel.executeButtonActions(ActionButtons.REPORT);
            }
        });
        // Pushed only after all three handlers are registered; deactivate later restores the
        // previous definitions.
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
    }

    public void loadData() throws BasicException {
        distributionTable.loadData();
    }

    public void clearTableModelData() {
        distributionTable.clear();
    }

    /**
     * Wraps the dispatch id in a fresh DistributionInfo and sends it through the same
     * dialog-and-write path used for single edits.
     */
    private void addDistributionFromDispatch(String dispatchId) throws BasicException {
        DistributionInfo distributionInfo = new DistributionInfo(dispatchId);
        applyDistributionChange(distributionInfo);
    }

    /**
     * A null result or a result without status means nothing is written.
     */
    private void applyDistributionChange(DistributionInfo distributionInfo) throws BasicException {
        DistributionInfo result = JPanelDistribution.showMessage(getParent(), distributionInfo);
        if (result == null || null == result.getdStatus()) {
            return;
        }
        // Only NEW, MODIFY and DELETE cause a write; any other status falls through the switch and
        // saves nothing.
        switch (result.getdStatus()) {
            case NEW:
                dataLogic.insertDistribution(distributionInfo);
                break;
            case MODIFY:
                dataLogic.updateDistribution(distributionInfo);
                break;
            case DELETE:
                // A null or empty id skips the delete; otherwise the id is the single parameter of
                // the "distributions" delete statement.
                if (!Strings.isNullOrEmpty(distributionInfo.getId())) {
                    dataLogic.getDelete("distributions").exec(new Object[]{distributionInfo.getId()});
                }
                break;
        }
    }

    /**
     * The dialog returns a map for the whole batch; null or empty means nothing is sent, otherwise
     * the map goes unchanged to updateDistributionList.
     */
    private void editDistributions(List<DistributionInfo> list) throws BasicException {
        Map result = JPanelDistribution.showMessage(getParent(), list);
        if (result == null || result.isEmpty()) {
            return;
        }
        dataLogic.updateDistributionList(result);
    }

    @Override
    public boolean deactivate() {
        // Undoes the definitions registered in activate and always reports success.
        keyboardManager.restoreKeyboardEventDefintions();
        return true;
    }

    @Override
    public String getTitle() {
        // The view supplies no title of its own.
        return "";
    }

    @Override
    public void activate() throws BasicException {
        // Runs on every activation, and each run resets the manager's definitions before
        // re-registering F1, F5 and P.
        initKeyboardShortcuts();
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

   
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel2 = new javax.swing.JPanel();
        scrollBody = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        buttonConfirm = new javax.swing.JButton();
        buttonAll = new javax.swing.JButton();
        buttonModify = new javax.swing.JButton();
        buttonAdd = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        // Without a horizontal scroll bar the table has to fit the panel's width.
        scrollBody.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addComponent(scrollBody, javax.swing.GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE)
                .addGap(6, 6, 6))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(scrollBody, javax.swing.GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
                .addGap(6, 6, 6))
        );

        add(jPanel2, java.awt.BorderLayout.CENTER);

        // Button captions come from the pos_messages bundle; a missing key makes getString throw.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages"); // NOI18N
        buttonConfirm.setText(bundle.getString("button.confirm")); // NOI18N
        // Each button forwards its event to one of the handler methods at the end of the class.
        buttonConfirm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmDistributionDelivery(evt);
            }
        });

        buttonAll.setText(bundle.getString("label.all")); // NOI18N
        buttonAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllRows(evt);
            }
        });

        buttonModify.setText(bundle.getString("button.modify")); // NOI18N
        buttonModify.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editSelectedDistributions(evt);
            }
        });

        buttonAdd.setText(bundle.getString("Button.Add")); // NOI18N
        buttonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDistribution(evt);
            }
        });

        // The leading gap can grow without limit, pushing the Add, Modify, All and Confirm buttons
        // to the right edge in that order.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap(174, Short.MAX_VALUE)
                .addComponent(buttonAdd, javax.swing.GroupLayout.PREFERRED_SIZE, 117, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(buttonModify, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(buttonAll, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(buttonConfirm, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(buttonModify, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonAll, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonConfirm, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonAdd, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(4, 4, 4))
        );

        // The button row sits below the table.
        add(jPanel1, java.awt.BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents

    private void confirmDistributionDelivery(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_confirmDistributionDelivery
        // Does nothing without a selection; on success the table reloads, and on a failed update
        // the error is logged, a warning is shown and no reload happens.
        if (!distributionTable.getModelSelectedRows().isEmpty()) {
            try {
                dataLogic.updateDistributionDelivery(distributionTable.getModelSelectedRows());
                distributionPanel.fireButtonAction(ActionButtons.RELOAD);
            } catch (BasicException ex) {
                Logger.getLogger(DistributionView.class.getName()).log(Level.SEVERE, null, ex);
                XPos.messageWarning(AppLocal.getIntString("message.error.updatedistribution"));
            }
        }
    }//GEN-LAST:event_confirmDistributionDelivery

    private void selectAllRows(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectAllRows
        // Selecting all is skipped for an empty table.
        if (distributionTable.getModel().getRowCount() > 0) {
            distributionTable.selectedAll();
        }
    }//GEN-LAST:event_selectAllRows

    private void editSelectedDistributions(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editSelectedDistributions
        // Nothing is edited when the table reports no current distribution.
        if (distributionTable.getDistributionInfo() == null) {
            return;
        }
        // Exactly one selected row uses the single-item dialog with status-driven writes; two or
        // more build a list from the selected view rows for the batch dialog.
        if (distributionTable.getSelectedRowCount() == 1) {
            try {
                applyDistributionChange(distributionTable.getDistributionInfo());
            } catch (BasicException ex) {
                Logger.getLogger(DistributionView.class.getName()).log(Level.SEVERE, null, ex);
                XPos.messageWarning(AppLocal.getIntString("message.error.updatedistribution"));
            }
        } else {
            List<DistributionInfo> list = new ArrayList<>();
            System.out.println("   ");
            for (int i : distributionTable.getSelectedRows()) {
                list.add(distributionTable.getDistributionInfo(i));
            }
            if (!list.isEmpty()) {
                try {
                    editDistributions(list);
                } catch (BasicException ex) {
                    Logger.getLogger(DistributionView.class.getName()).log(Level.SEVERE, null, ex);
                    XPos.messageWarning(AppLocal.getIntString("message.error.updatedistribution"));
                }
            }
        }
        // Reload runs after every pass that gets this far, including a cancelled dialog or a
        // failed save.
        distributionPanel.fireButtonAction(ActionButtons.RELOAD);
    }//GEN-LAST:event_editSelectedDistributions

    private void addDistribution(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addDistribution
        boolean requestAgain;
        // The loop repeats only when the user answers yes to the already-exists question; every
        // other outcome ends it after one pass.
        do {
            requestAgain = false;
            JTicketsFinder finder
                    = JTicketsFinder.getReceiptFinder(this, dataLogic,
                            (DataLogicCustomers) XPos.AppView().getBean(
                                    "com.telvozo.pos.customers.DataLogicCustomers"), filterData);
            finder.setVisible(true);
            FindTicketsInfo selectedTicket = finder.getSelectedCustomer();
            // The filter is saved even when no receipt was chosen, so the next search starts from
            // it.
            filterData = finder.getFilterData();
            if (selectedTicket == null) {
                break;
            }
            String dispatchId = dataLogic.getDispatchId(selectedTicket.getIdTicket());
            // Checks run in order: no dispatch, distribution already present for that dispatch,
            // customer id "0", and only then is a distribution created.
            if (Strings.isNullOrEmpty(dispatchId)) {
                XPos.messageWarning(AppLocal.getIntString("message.warning.receiptnoassociateddispatch"));
            } else if (dataLogic.existsDistribution(dispatchId)) {
                // A yes answer reopens the receipt finder
                requestAgain = XPos.messageYesNo(AppLocal.getIntString("message.warning.distributionalreadyexists"))
                        == JUserDialog.ANSWER_YES;
            } else if ("0".equals(selectedTicket.getCustomerId())) {
                XPos.messageWarning(AppLocal.getIntString("message.warning.receiptdoesnothaveassociatedcustoemer"));
            } else {
                try {
                    // After a successful creation the table reloads; a failure logs the error and
                    // shows the load warning.
                    addDistributionFromDispatch(dispatchId);
                    distributionPanel.fireButtonAction(ActionButtons.RELOAD);
                } catch (BasicException ex) {
                    Logger.getLogger(DistributionView.class.getName()).log(Level.SEVERE, null, ex);
                    XPos.messageWarning(AppLocal.getIntString("message.error.loaddistribution"));
                }
            }
        } while (requestAgain);
    }//GEN-LAST:event_addDistribution
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton buttonAdd;
    private javax.swing.JButton buttonAll;
    private javax.swing.JButton buttonConfirm;
    private javax.swing.JButton buttonModify;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane scrollBody;
    // End of variables declaration//GEN-END:variables
}
