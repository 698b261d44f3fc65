/*
 * Stock movement screen: a table of dispatches filtered by a date interval, supplier, customer,
 * invoice and dispatch numbers and reason, edited through a StockManagementEditor. init builds the
 * editor, gives it a back-reference to this panel and borrows its before/after-save listeners.
 * activate then adds keyboard shortcuts, sorts by dispatch date, and ties the delete action's
 * enablement to the editor's dispatchId. The toolbar check box swaps the list sentence and
 * reloads. Two saver-navigator actions set the editor's saving flag, and deactivate clears it.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.filter.ComboFilterItem;
import ar.com.quabedex.filter.CustomerFilterItem;
import ar.com.quabedex.filter.JPanelFilter;
import ar.com.quabedex.filter.NumberFilterItem;
import ar.com.quabedex.filter.SupplierFilterItem;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardEventDefintion;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JSaver;
import com.telvozo.data.loader.ComparatorCreator;
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.data.user.BrowseListener;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.reports.JParamsDatesInterval;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

public class StockManagementPanel extends JPanelTableExt {

    private StockManagementEditor stockmanagement;
    /**
     * Dispatch table definition; here it only supplies the descending comparator.
     */
    protected TableDefinition m_table;
    private DataLogicSales dlSales;
    private JParamsDatesInterval jParamsDates;
    private JCheckBox active;
    /**
     * One list provider, handed to the base panel by getListProvider; the check box replaces its
     * sentence in place while keeping the date interval parameters.
     */
    private ListProviderCreatorComplementary lpcc;
    private BrowseListener browseListener;
    private ActionListener insertNewRecordListener;
    private ActionListener refreshActionListener;

    @Override
    protected void init() {
        dlSales = InjectorHolder.getInjector().getInstance(DataLogicSales.class);
        try {
            // Editor construction can throw BasicException; it is logged and rethrown unchecked as
            // BeanFactoryException, which aborts init.
            stockmanagement = new StockManagementEditor(app, dirty, dlSales);
            // The editor keeps a back-reference to this panel.
            stockmanagement.stockManagementPanel = this;
        } catch (BasicException ex) {
            XPos.addLoggerDebug(ex.getMessage());
            throw new BeanFactoryException(ex);
        }
        m_table = dlSales.getTableDispatches();
        jParamsDates = new JParamsDatesInterval();
        lpcc = new ListProviderCreatorComplementary(dlSales.getDispatches(), jParamsDates);
        // The inherited save hooks come from the editor, so the editor runs its own steps around
        // each save.
        listenerActionBeforeSave = stockmanagement.getListenerActionBeforeSave();
        listenerActionAfterSave = stockmanagement.getlistenerActionAfterSave();
        active = new JCheckBox();
        active.setText(AppLocal.getIntString("check.dispatches.salesshow"));
        active.addActionListener((ActionEvent e) -> {
            try {
                JCheckBox check = (JCheckBox)e.getSource();
                // In browse state 3 the toggle is refused and the box is flipped back. In any
                // other state the provider gets dlSales.getDispatches(selected) and the list
                // reloads; for example, checking the box loads getDispatches(true).
                if (getBrowsable().getState() != 3) {
                    Boolean value = check.isSelected();
                    lpcc.refreshData(dlSales.getDispatches(value));
                    this.getBrowsable().actionLoad();
                } else {
                   check.setSelected(!check.isSelected());
                }
            } catch (Exception ex) {
                // Any failure while swapping or reloading is rethrown as BeanFactoryException.
                throw new BeanFactoryException(ex);
            }
        });
        // Starts unchecked; setSelected fires no ActionEvent, so no reload happens here.
        active.setSelected(false);
    }

    @Override
    public void activate() {
        try {
            // Base activation runs first; a BasicException is rethrown unchecked through Guava's
            // Throwables.propagate.
            super.activate();
        } catch (BasicException ex) {
            Throwables.propagate(ex);
        }
        // The product-search shortcuts act only while the editor's table has focus; the two differ
        // only in the arguments passed to findProduct (1, 2 against 0, 0).
        keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_N, 1, (KeyEvent ke) -> {
            if (stockmanagement.getTableisFocusOwner()) {
                stockmanagement.findProduct(1, 2);
            }
        }));
        keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_A, 1, (KeyEvent ke) -> {
            if (stockmanagement.getTableisFocusOwner()) {
                stockmanagement.findProduct(0, 0);
            }
        }));
        // Key code 109 deletes the editor's selected line after focusing its table; VK_ADD below
        // adds a new line the same way.
        keyboardManager.loadKED(new KeyboardEventDefintion(109, 1, (KeyEvent ke) -> {
            stockmanagement.getTable().TableRequestFocus();
            stockmanagement.deleteLine(stockmanagement.getTable().getSelectedRow());
        }));
        keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_ADD, 1, (KeyEvent ke) -> {
            stockmanagement.getTable().TableRequestFocus();
            stockmanagement.actionButtonNewLine();
        }));
          
        getNavigator().sortByField("dispdate");
        // Only when the editor holds a dispatch: the delete action stays enabled on a server, or
        // when dlSales reports that dispatch's receipt as not transmitted. The check runs on every
        // browse move and once more after moving to the first record.
        if (stockmanagement.dispatchId != null) {
            browseListener = (int iIndex, int iCounter) -> {
                getSaverNavigator().enableDisable(JSaver.SaverActionsEnum.SAVER_KILL, XPos.isServer() || !dlSales.receiptTransmited(stockmanagement.dispatchId));
            };
            bd.addBrowseListener(browseListener);
            try {
                bd.moveFirst();
            } catch (BasicException ex) {

            }
            getSaverNavigator().enableDisable(JSaver.SaverActionsEnum.SAVER_KILL, XPos.isServer() || !dlSales.receiptTransmited(stockmanagement.dispatchId));
        }
        // Both listeners are created only once, so on later activations the map passed to the
        // saver navigator is empty.
        Map<Integer, List<ActionListener>> actionListenerMap = new HashMap<>();
        if (insertNewRecordListener == null) {
            insertNewRecordListener = createInsertNewRecordListener();
            List<ActionListener> actionListenerList = new ArrayList<>();
            actionListenerList.add(insertNewRecordListener);
            actionListenerMap.put(3, actionListenerList);
        }

        if (refreshActionListener == null) {
            refreshActionListener = createRefreshListener();
            List<ActionListener> actionListenerList = new ArrayList<>();
            actionListenerList.add(refreshActionListener);
            actionListenerMap.put(1, actionListenerList);
        }
        this.getSaverNavigator().addMapActionListener(actionListenerMap);
    }
    
    /**
     * Both navigator actions, keyed 3 and 1 in activate, mark the editor as saving; deactivate
     * clears the flag.
     */
    private ActionListener createInsertNewRecordListener() {
        return (ActionEvent ae) -> {
            stockmanagement.setIsSaving(true);
        };
    }
    
    private ActionListener createRefreshListener() {
        return (ActionEvent ae) -> {
            stockmanagement.setIsSaving(true);
        };
    }

    @Override
    public boolean deactivate() {
        // The saving flag is cleared before base deactivation, whose result is returned after the
        // keyboard definitions replaced in activate are restored.
        stockmanagement.setIsSaving(false);
        boolean rta = super.deactivate();
        keyboardManager.restoreKeyboardEventDefintions();
        return rta;
    }

    @Override
    public Component getToolbarExtras() {
        return active;
    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        return new ColumnDefinition[]{
            new ColumnDefinition.Builder(AppLocal.getIntString("label.stockdatereception"), Formats.TIMESTAMP)
                .dataType(Date.class).horizontalAlignment(SwingConstants.LEFT).Width(175).build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("label.stockdatedispatcher"), Formats.DATE)
                .dataType(Date.class).horizontalAlignment(SwingConstants.LEFT).Width(100).build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("title.table.dispatches.locationorigin"), Formats.STRING)
                .dataType(String.class).horizontalAlignment(SwingConstants.LEFT).Width(125).build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("title.table.dispatches.locationdestination"), Formats.STRING)
                .dataType(String.class).horizontalAlignment(SwingConstants.LEFT).Width(125).build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("label.supplierorcustomer"), Formats.STRING)
                .dataType(String.class).Width(200).horizontalAlignment(SwingConstants.LEFT).build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("label.invoice.dispatcher_number"), Formats.STRING)
                .dataType(String.class).Width(150).horizontalAlignment(SwingConstants.LEFT).build(),
            new ColumnDefinition.Builder(AppLocal.getIntString("label.stockreason"), Formats.STRING)
                .dataType(String.class).Width(150).horizontalAlignment(SwingConstants.LEFT).build()
        };
    }

    @Override
    public int[] getDisplayColumn() {
        // Seven field indexes, one for each column definition above, in order: 1 reception date, 2
        // dispatch date, 16 origin, 17 destination, 18 supplier or customer, 20 dispatch number,
        // 21 reason.
        return new int[]{1, 2, 16, 17, 18, 20, 21};
    }

    @Override
    public ComparatorCreator getComparatorCreator() {
        // The default order is descending on field 1, the reception timestamp.
        return m_table.getComparatorCreatorOrderByDesc(new int[]{1});
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return lpcc;
    }

    @Override
    public EditorRecord getEditor() {
        return stockmanagement;
    }

    @Override
    public SaveProvider getSaveProvider() {

        // Inserts go through saveReceiptsAndDispatch rather than a plain dispatch insert; the
        // fourth argument is an empty list.
        return new SaveProvider(dlSales.getDispatchUpdate(), dlSales.saveReceiptsAndDispatch(), dlSales.getDispatchDelete(), new LinkedList());
    }

    @Override
    public boolean checkedPermisionDelete() {
        return stockmanagement.checkedPermissionDelete();
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.StockMovement");
    }

    @Override
    public String getResourcesPrint() {
        // Printing is delegated to the editor: the resource name, whether printing is possible,
        // and the ticket itself.
        return stockmanagement.getResource();
    }

    @Override
    public boolean isPrintable() {
        return stockmanagement.isPrintable();
    }

    @Override
    public void executePrint() {
        stockmanagement.printTicket();
        // After printing, the selected row is rewritten with its own element and the whole model
        // is refreshed. fireTableDataChanged clears the JTable selection, so the same index is
        // selected again.
        int index = tableNavigator.getTable().getSelectedRow();
        getBrowsable().getTableModel().updateRow(index, this.getBrowsable().getTableModel().getElementAt(index));
        this.getBrowsable().getTableModel().fireTableDataChanged();
        tableNavigator.getTable().getSelectionModel().setSelectionInterval(index, index);
    }

    @Override
    public List<Component> getFilters() {
        List<Component> comp = new ArrayList<>();
        // Only the date interval goes in this filter list; the other criteria are built in
        // getPanelFilter.
        comp.add(jParamsDates);
        return comp;
    }

    @Override
    public JPanelFilter getPanelFilter() {
        JPanelFilter filter = new JPanelFilter();
        filter.addFormFilter(new SupplierFilterItem(new ColumnDefinition("searchKey", 
                AppLocal.getIntString("label.supplier"), Formats.STRING, false)));
        filter.addFormFilter(new CustomerFilterItem(new ColumnDefinition("searchKey", 
                AppLocal.getIntString("label.customer"), Formats.STRING, false)));
        // Each number filter pairs an emitter column with an id column under one label.
        filter.addFilter(new NumberFilterItem(new ColumnDefinition[]{new ColumnDefinition("invoice_emitter",
            AppLocal.getIntString("label.number")+ " " + AppLocal.getIntString("Menu.Invoices"), Formats.STRING, false), new ColumnDefinition("invoice_id",
                    AppLocal.getIntString("label.number")+ " " + AppLocal.getIntString("Menu.Invoices"), Formats.STRING, false)}));
        filter.addFilter(new NumberFilterItem(new ColumnDefinition[]{new ColumnDefinition("disp_emitter",
            AppLocal.getIntString("label.invoice.dispatcher_number"), Formats.STRING, false), new ColumnDefinition("disp_id",
                    AppLocal.getIntString("label.invoice.dispatcher_number"), Formats.STRING, false)}));
        // Reason list for the combo, with a null entry put first. If loading fails, the error is
        // logged, l stays null and is passed to ComboFilterItem as it is.
        List l = null;
        try {
            l = dlSales.getReasonTypeList().list();
        } catch (BasicException ex) {
            XPos.addLoggerDebug(0, ex.getMessage());
        }
        if (l != null) {
            l.add(0, null);
        }
        filter.addFilter(new ComboFilterItem(new ColumnDefinition("reason",
                AppLocal.getIntString("label.stockreason"), Formats.STRING, false), l));
        return filter;
    }

    @Override
    public String getTagConfiguration() {
        return "stockmanagement";
    }

    @Override
    public Map<String, String> getConfigDefault() {
        Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "300");
        // Defaults stored under the "stockmanagement" tag: a resize weight of 300 and static mode
        // off.
        map.put("static_mode", "false");
        return map;
    }

    @Override
    protected Component getKeyJAppHelper() {
        return this;
    }

    @Override
    public void restoreDividerLocation() {
        // By operator precedence this reads (not static and (state 3, or state 1 with the divider
        // at 1)) or state 0; for example, state 0 qualifies even in static mode. The divider then
        // moves to the full proportion 1.0 only if the list table is enabled.
        if (!static_mode && (bd.getState() == 3 
                || bd.getState() == 1 && internalPanel.getDividerLocation() == 1)
                || bd.getState() == 0) {
            if (tableNavigator.getTable().isEnabled()) {
                setDividerLocation(1.0);
            }
        }
    }
}
