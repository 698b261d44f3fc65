/*
 * Grid editor for branch, point-of-sale and server tables that loads rows into a
 * DbTableModel-backed table, checks required cells before saving and asks the user for an unused
 * id before each insert. init sets the connection, builds the model and registers the insert,
 * selection and focus listeners. buildTableModel installs a fresh model each time and attaches the
 * dirty manager and the stored table listeners to it again. fireButtonAction handles SAVE, RELOAD
 * and NEW: SAVE re-enters it with RELOAD, RELOAD with FIRST and NEW with LAST. The shared dirty
 * flag decides whether SAVE does anything and whether RELOAD asks before dropping edits.
 */
package ar.com.quabedex.table.ui;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.filter.JPanelFilter;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.payment.core.api.business.PaymentMethod;
import ar.com.quabedex.pos.maintenance.BranchEditor;
import ar.com.quabedex.pos.maintenance.PosEditor;
import ar.com.quabedex.pos.maintenance.ServerEditor;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.InsertListener;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.TableListener;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.core.ColumnFactory;
import ar.com.quabedex.table.core.StatusViewer;
import ar.com.quabedex.table.data.DataFactory;

import com.google.common.base.Throwables;
import com.telvozo.data.loader.LocalRes;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

/**
 * Edotor de grilla
 *
 *
 */
public abstract class JAbstractPosEditor extends JAbstractEditor {

    // Caja para filtro
    protected JPanelFilter filterBy;
    /**
     * One external listener; addListener replaces any earlier one. It is told about every settled,
     * non-empty selection change.
     */
    private ActionListener listener;

    /**
     * Set by the injector in the constructor; when null or empty, init adds no electronic-payment
     * button.
     */
    @Inject
    protected Set<PaymentMethod> paymentMethods;

    /**
     * Called by the electronic-payment button with the row selected in the grid.
     */
    protected abstract void createStoreAndPos(RowData rd);

    public JAbstractPosEditor() {
        // Members are injected here, so paymentMethods is already set when init reads it.
        InjectorHolder.getInjector().injectMembers(this);
    }

    /**
     * Walks the visible columns flagged by isValidateDate in definition order, warns with the
     * caption of the first unfilled one and returns its name, or returns null when all are filled.
     * Only a null value is replaced by the column default; an empty string is reported as missing
     * even if a default exists, and non-string values always count as filled.
     */
    private String findMissingColumn(RowData rowData) {
        for (ColumnDefinition cd : getColumns()) {
            if (cd.isVisible()) {
                if (cd.isValidateDate()) {
                    Object obj = rowData.getData(cd.getName());
                    if (obj != null) {
                        if (obj instanceof String) {
                            if (((String)obj).isEmpty()) {
                                messageWarningMustComplete(cd.getCaption()); 
                                return cd.getName();
                            }
                        }
                    } else {
                        // Example: a null cell in a column whose default is "0" gets "0" and the
                        // check goes on to the next column.
                        if (cd.getDefaultData() != null) {
                            rowData.setData(cd.getName(), cd.getDefaultData(), true);
                        } else {
                            messageWarningMustComplete(cd.getCaption());
                            return cd.getName();
                        }
                    }
                }
            }
        }
        return null;
    }
    
    public abstract void executeListener(ActionEvent ev);

    @Override
    public void init(AppView app) throws BeanFactoryException {
        // A SQLException from any step below is logged and not rethrown to the caller.
        try {
            super.init(app);
            setConnection(app.getSession().getConnection());
            buildTableModel();
            // Column widths stay as set instead of being shrunk to the viewport width.
            getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            setDefaultBar();

            getFilter().setVisible(false);

            // The entity label and the name column shown in the prompt are chosen by comparing the
            // window title with localized strings; any title other than the branch and POS ones
            // uses the server label and column.
            addTableListener(new InsertListener() {
                @Override
                public boolean beforeInsert(RowData rowData) {
                    String table = "";
                    String name = "";
                    if (JAbstractPosEditor.this.getTitle().equals(AppLocal.getIntString("label.branches"))) {
                        table = AppLocal.getIntString("label.branch");
                        name = BranchEditor.BranchColumns.NAME.getName();
                    } else if (JAbstractPosEditor.this.getTitle().equals(AppLocal.getIntString("Menu.POS"))) {
                        table = AppLocal.getIntString("label.pos");
                        name = PosEditor.PosColumns.NAME.getName();
                    } else {
                        table = AppLocal.getIntString("Menu.Server");
                        name = ServerEditor.ServerColumns.NAME.getName();
                    }

                    String id = "";
                    String msgDialog = AppLocal.getIntString("label.inputidfor", table, rowData.getData(name));
                    // Repeats until the input is non-empty and not already used, prefixing the
                    // prompt with a red HTML notice each time. A cancelled dialog (null) also
                    // re-prompts, so the loop only ends with a valid id.
                    do {
                        id = JUserDialog.showInputDialog(msgDialog);
                        if (id == null || id.isEmpty()) {
                            msgDialog = "<html><font color=\"red\">" + AppLocal.getIntString("field.is.empty") + "</font><br />" + AppLocal.getIntString("label.inputidfor", table, rowData.getData(name));
                        } else if (idExists(id)) {
                            msgDialog = "<html><font color=\"red\">" + AppLocal.getIntString("message.idalreadyexists", id) + "</font><br />" + AppLocal.getIntString("label.inputidfor", table, rowData.getData(name));
                        } else {
                            break;
                        }
                    } while (true);
                    // The id goes into column 0, the same column idExists compares.
                    rowData.setData(0, id);
                    return true;
                }
            });

            getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                    // Acts only on events fired once the selection has stopped adjusting and is not
                    // empty. Cleared selections never notify the listener.
                    if (!e.getValueIsAdjusting() && !lsm.isSelectionEmpty()) {
                        // Passes the selected row's first-column value to the external listener.
                        actionPerformed();
                        getTable().requestFocus();
                    }
                }
            });

            // Losing focus commits an edit in progress, so the typed value reaches the model
            // before another action reads it.
            addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    if (getTable().isEditing()) {
                        getTable().stopEditing();
                    }
                }
            });

            if (paymentMethods != null && !paymentMethods.isEmpty()) {
                addElectronicPaymentActionButton(ActionButtons.ELECTRONIC);
            }
            // Cleared last so the setup steps above do not count as user changes.
            getDirtyManager().setDirty(false);
        } catch (SQLException ex) {
            Logger.getLogger(JAbstractPosEditor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns true on the first loaded row whose column 0 equals id, skipping rows in NEW state
     * for the first edit table. For the "pos" table it also queries the database by id. A query
     * failure is rethrown unchecked with a cancel message.
     */
    private boolean idExists(String id) {
        for (RowData rd : getModel().getData()) {
            RowData.RowState rs = rd.getState(getTables().get(0));
            // Skipping NEW rows keeps the row being inserted, and other unsaved rows, out of the
            // comparison.
            if (rs.equals(RowData.RowState.NEW)) {
                continue;
            }
            if (rd.getData(0).equals(id)) {
                return true;
            }

        }

        if (getEditTable().equals("pos")) {
            try {
                String sql = "select * from " + getEditTable() + " where id = ?";
                PreparedStatement ps = getModel().getConnection().prepareStatement(sql);
                ps.setString(1, id);
                ResultSet rs = ps.executeQuery();
                return rs.next();
            } catch (SQLException ex) {
                Throwables.propagate(new RuntimeException("Error al comprobar los puntos de ventas asociados\n La operación será cancelada"));
            }
        }
        return false;
    }

    @Override
    public DbTableModel buildTableModel(String query) {

        // Every call installs a new model, so the listeners below must be attached again each
        // time.
        getTable().setModel(DataFactory.buildDataTableModel(query, columns, getEditTable()));

        // Decoro Columnas 
        ColumnFactory.decorate(getTable(), columns);
        getTable().getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                fireTableEvents(e);
            }
        });

        // Propiedades de la grilla
        getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Attached to the new model so edits made after a rebuild still set the dirty flag.
        getModel().addTableModelListener(getDirtyManager());
        // Agrego los listeners post decorate
        for (TableListener ml : listeners) {
            getModel().addListener(ml);
        }

        // With a sorter, view and model rows can differ, hence the convertRowIndexToModel calls
        // elsewhere.
        getTable().setRowSorter(new TableRowSorter<DbTableModel>(getModel()));

        // The status viewer is replaced so it belongs to the rebuilt model.
        status_panel.removeAll();
        status_panel.add(new StatusViewer(this));

        return getModel();
    }

    @Override
    public void fireTableEvents(TableModelEvent e) {
        super.fireTableEvents(e);
    }

    @Override
    public void fireButtonAction(ActionButtons source) {
        switch (source) {
            case SAVE:
                // View index; converted to a model index before reading the row.
                int row = getTable().getSelectedIndex();
                if (getDirtyManager().isDirty()) {
                    // Only the selected row is checked; with no selection the save goes ahead
                    // unchecked.
                    if (row >= 0) {
                        RowData rowData = getModel().getRow(getTable().convertRowIndexToModel(row));
                        String column  = findMissingColumn(rowData);
                        if  (column != null) {
                            // Puts the cursor on the missing cell and stops the save, leaving the
                            // dirty flag set.
                            location(row, getModel().getColumIndex(column));
                            break;
                        }
                    }
                    // Commits the cell being edited so its value is part of the save.
                    getTable().stopEditing();
                    getModel().save();
                    getDirtyManager().setDirty(false);

                    // The dirty flag is already false, so this reload does not ask for
                    // confirmation.
                    fireButtonAction(ActionButtons.RELOAD);

                }
                break;
            case RELOAD:
                if (getDirtyManager().isDirty()) {
                    // Declining keeps the unsaved changes and returns to the current row.
                    if (!XPos.confirmDialog("grid.want.lost.changes")) {
                        getTable().moveTo(getTable().getSelectedIndex());
                        return;
                    }
                }

                buildTableModel(filterBy);
                getDirtyManager().setDirty(false);
                // FIRST falls to the default branch and is handled by the superclass.
                fireButtonAction(ActionButtons.FIRST);
                break;
            case NEW:
                
                try {                      
                    // Runs the table's change-selection listener first; if it throws a
                    // RuntimeException, no row is added.
                    getTable().getListenerWithChangeSelection().actionPerformed(null);
                } catch (RuntimeException r) {
                    
                    return;
                }
                // The new row starts from the column defaults, then LAST moves to it.
                getModel().addRowExt(initPanels()); 
                fireButtonAction(ActionButtons.LAST);
                break;
            default:
                super.fireButtonAction(source);
        }
    }

    /**
     * One default per column in column order, null where a column has none.
     */
    private Object[] initPanels() {
        Object[] newData = new Object[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            newData[i] = columns.get(i).getDefaultData();
        }
        return newData;
    }

    protected void messageWarningMustComplete(String name) {
        messageWarning(AppLocal.getIntString("message.mustcomplete") + " " + name);
    }

    protected void messageWarning(String name) {
        JUserDialog.showDialog(name);
    }

    /**
     * The event source is the model value in column 0 of the selected row, or an empty string with
     * no selection; the command is the RELOAD description.
     */
    protected void actionPerformed() {
        if (listener != null) {
            Object data = "";
            if (getTable().getSelectedRow() > -1) {
                data = getTable().getModel().getValueAt(getTable().convertRowIndexToModel(getTable().getSelectedRow()), 0);
            }
            listener.actionPerformed(new ActionEvent(data, 0, ActionButtons.RELOAD.getDescription()));
        }

    }

    public void addListener(ActionListener listener) {
        this.listener = listener;
    }

    public RowData getDataSelected() {
        return null;
    }

    protected void location(int row, int col) {
        // A negative row only shows a no-record warning; otherwise the table gets focus and the
        // cell is selected.
        if (row < 0) {
            XPos.messageWarning(LocalRes.getIntString("message.norecord"));
        } else {
            getTable().requestFocus();
            getTable().changeSelection(row, col, true, false);
            getTable().setCellSelectedIndex(row, col);

        }
    }

    @Override
    public ColumnDefinition addColumnToValidateWithDefaultData(ColumnEditor ce, Object type, boolean validateData, Object defaultData) {
        // The column name is qualified when the editor has a table: table "pos" and name "name"
        // give "pos.name".
        ColumnDefinition cd = addColumn(ce.getTable() == null ? ce.getName() : ce.getTable() + "." + ce.getName(), ce.getCaption(), type, ce.isEditable(), ce.isPK());
        cd.setValidateDate(validateData);
        cd.setDefaultData(defaultData);
        cd.setHorizontalAlignment(SwingConstants.LEFT);
        return cd;
    }

    public void addElectronicPaymentActionButton(ActionButtons button) {
        addExtraActionButton(button, (ActionEvent e) -> {
            // The selected view row is converted to a model row before the row is read.
            RowData rowData = getModel().getRow(getTable().convertRowIndexToModel(getTable().getSelectedIndex()));
            createStoreAndPos(rowData);
        });
    }
}
