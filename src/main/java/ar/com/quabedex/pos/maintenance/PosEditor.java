/*
 * Maintains the POS records of table "pos" in an editable Swing grid. init registers the columns
 * with their formats, required flags, preset values and widths, and marks four of them as combo
 * columns. executeListener sets a branch filter from the event source and reloads. RELOAD calls
 * buildTableModel, which installs a fresh model with its listeners, sorter and combo editors;
 * printer and location choices are read for the filtered branch. SAVE checks POS CAEA values and
 * printer/Z pairs before the superclass save runs. An update listener on the model acts on the POS
 * CAEA and Z columns of each updated row.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.afip.webservices.AFIPWebServiceType;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.filter.FilterItem;
import ar.com.quabedex.filter.JPanelFilter;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.payment.maintenance.CreateStoreOrPos;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.PosTableModel;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.TableListener;
import ar.com.quabedex.table.UpdateListener;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.core.ColumnFactory;
import ar.com.quabedex.table.core.ComboBoxCellEditor;
import ar.com.quabedex.table.core.ComboBoxCellRenderer;
import ar.com.quabedex.table.core.ComboBoxEditableCellEditor;
import ar.com.quabedex.table.core.StatusViewer;
import ar.com.quabedex.table.data.DataFactory;
import ar.com.quabedex.table.ui.JAbstractPosEditor;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.model.Column;
import com.telvozo.data.model.PrimaryKey;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class PosEditor extends JAbstractPosEditor {

    /**
     * Assigned in init from the injector. buildTableModel and the row update listener both use it,
     * so it must be set before any model is built.
     */
    protected DataLogicSales dlSales;

    @Override
    public String getTitle() {
        return getBundled("Menu.POS");
    }

    @Override
    public void activate() {
        getTable().requestFocus();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        try {
            // Resolved first so that every later step in init, and any model build, can reach
            // sales data.
            dlSales = InjectorHolder.getInstance(DataLogicSales.class);
            addTable("pos");
            // buildTableModel walks the registered column definitions, so these calls decide which
            // fields are loaded and which are shown.
            addColumnExt(PosColumns.ID, Formats.STRING).setWidth(90);

            addColumnToValidate(PosColumns.NAME, Formats.STRING, true).setWidth(120);
            addColumnExt(PosColumns.BRANCH, Formats.STRING);
            //By default the format for column idfiscal is STRING, but the data is managed by ComboBox
            addColumnToValidate(PosColumns.ID_FISCAL, Formats.STRING, true).setWidth(60);
            addColumnExt(PosColumns.ID_NOFISCAL, Formats.STRING).setWidth(60);

            //By default the format for column poscaea is STRING, but the data is managed by ComboBox
            addColumnExt(PosColumns.POSCAEA, Formats.STRING).setWidth(60);

            addColumnToValidateWithDefaultData(PosColumns.DATABASE, Formats.STRING, true, "starpos").setWidth(90);
            addColumnToValidateWithDefaultData(PosColumns.DBSCHEME, Formats.STRING, true, "public");
            addColumnToValidate(PosColumns.HOST, Formats.STRING, true).setWidth(90);
            // Integer.valueOf("5432") gives an Integer, which matches the Integer.class format
            // declared for this column.
            addColumnToValidateWithDefaultData(PosColumns.PORT, Integer.class, true, Integer.valueOf("5432")).setWidth(60);
            addColumnExt(PosColumns.USER, Formats.STRING).setWidth(90);
            addColumnExt(PosColumns.PASSWORD, Formats.PASSWORD).setWidth(90);
            addColumnToValidateWithDefaultData(PosColumns.TRX_PATH, Formats.STRING, true, "C:\\Star POS Market\\trx\\").setWidth(300);
            addColumnToValidate(PosColumns.TYPE, Formats.STRING, true).setWidth(60);
            //Warehouse (cb)
            addColumnToValidate(PosColumns.LOCATION, Formats.STRING, true).setWidth(130);

            //FiscalPrinter (cb)
            addColumnExt(PosColumns.PRINTER_ID, Formats.STRING).setWidth(130);

            // SAVE and the update listener both read this column as a Boolean.
            addColumnToValidateWithDefaultData(PosColumns.ADMITFISCALREPORTZ, Boolean.class, true, false).setWidth(40);

            addColumnToValidateWithDefaultData(PosColumns.ACTIVE, Boolean.class, true, true).setWidth(40);

            // The four combo columns get only their data type here. buildTableModel installs their
            // editors and renderers on each rebuild, finding each column by its caption.
            getColumn(PosColumns.ID_FISCAL).setDataType(JComboBox.class);
            getColumn(PosColumns.POSCAEA).setDataType(JComboBox.class);
            getColumn(PosColumns.PRINTER_ID).setDataType(JComboBox.class);
            getColumn(PosColumns.LOCATION).setDataType(JComboBox.class);

            // Rows are ordered by the NAME column.
            addOrderColumn(getColumn(PosColumns.NAME));

            //set invisible branch column
            getColumn(PosColumns.BRANCH).setVisible(false);
            // The superclass is initialised only after every column is registered and configured.
            super.init(app);

        } catch (BeanFactoryException e) {
            // Wraps the caught exception in a new BeanFactoryException, which init declares.
            throw new BeanFactoryException(e);
        }
    }

    @Override
    public void executeListener(ActionEvent e) {
        // Each event replaces the previous filter. buildTableModel reads filterBy to limit the
        // printer and location lists to one branch.
        filterBy = new JPanelFilter();
        // Filters on the hidden BRANCH column. getValue returns {COMP_EQUALS, event source}, and
        // buildTableModel reads element 1 of that array through toString as the branch id.
        filterBy.addFormFilter(new FilterItem<Object>(getColumn(PosColumns.BRANCH)) {

            @Override
            public Component getComponent() {
                return jPanel;
            }

            @Override
            public Object getValue() {
                return new Object[]{QBFCompareEnum.COMP_EQUALS, e.getSource()};
            }

            @Override
            public void onFilterChange(Runnable listener) {
                //not implement
            }

            @Override
            public void enableComponents(boolean enable) {
                //not implement
            }

            @Override
            public boolean filterIsFocusOwner() {
                // Always reports that it has focus.
                return true;
            }
        });
        // Reloads so the new branch filter is applied. Unsaved changes still go through the RELOAD
        // confirmation.
        fireButtonAction(ActionButtons.RELOAD);
    }

    @Override
    public void fireButtonAction(ActionButtons source) {

        switch (source) {
            case SAVE:
                // Commits the value of the cell being edited to the model, so the checks below see
                // it.
                getTable().stopEditing(); //any editing in progress is stopped

                // hasSet holds each POS CAEA seen so far. hasSetPrinterAndZ holds printer keys for
                // rows whose Z flag is set.
                HashSet<String> hasSet = new HashSet<>();
                HashSet<String> hasSetPrinterAndZ = new HashSet<>();
                boolean existsPosCaea = false;
                boolean numericPosCaea = true;
                // The first failure stops the scan. For rows "3" and "3", the second add returns
                // false, existsPosCaea becomes true and a warning replaces the save. A value "3a"
                // throws NumberFormatException, which warns and sets numericPosCaea to false, so
                // nothing is saved.
                for (RowData rd : getModel().getData()) {
                    String posCaea = (String) rd.getData(PosColumns.POSCAEA.name);
                    if (!Strings.isNullOrEmpty(posCaea)) {
                        try {
                            Integer.valueOf(posCaea);
                        } catch (NumberFormatException e) {
                            XPos.messageWarning(AppLocal.getIntString("message.fieldposcaeamustbynumeric"));
                            numericPosCaea = false;
                            break;
                        }
                        // Only non-empty values that parse as integers are checked for duplicates.
                        if (!hasSet.add(posCaea)) {
                            existsPosCaea = true;
                            break;
                        }
                    }

                    String printerId = (String) rd.getData(PosColumns.PRINTER_ID.name);
                    Boolean admitFiscalReportZ = (Boolean) rd.getData(PosColumns.ADMITFISCALREPORTZ.getName());
                    if (!Strings.isNullOrEmpty(printerId) && admitFiscalReportZ) {
                        // The key always ends in "_true" here, so it is unique per printer. If two
                        // rows both have printer "P1" and Z checked, the second add fails, an
                        // error is shown and the method returns without saving.
                        if (!hasSetPrinterAndZ.add(printerId + "_" + admitFiscalReportZ)) {
                            XPos.messageError(AppLocal.getIntString("message.restriction.admitfiscalreportz"));
                            return;
                        }
                    }
                }

                // The save goes to the superclass only if every POS CAEA is numeric and none
                // repeats.
                if (numericPosCaea) {
                    if (existsPosCaea) {
                        XPos.messageWarning(AppLocal.getIntString("message.equalposcaeanumber"));
                        break;
                    }
                    super.fireButtonAction(source);
                }
                break;

            case RELOAD:
                // When there are unsaved changes and the user declines to drop them, the selection
                // goes back to the current row and the edits are kept.
                if (getDirtyManager().isDirty()) {
                    if (!XPos.confirmDialog("grid.want.lost.changes.table", getTitle())) {
                        getTable().moveTo(getTable().getSelectedIndex());
                        return;
                    }
                }

                // Rebuilds the model with the current filter, clears the dirty flag and then moves
                // to the first row.
                buildTableModel(filterBy);
                getDirtyManager().setDirty(false);
                fireButtonAction(ActionButtons.FIRST);
                break;

            default:
                super.fireButtonAction(source);
                break;
        }
    }

    /**
     * Every registered column goes into the Column array, with PK columns as PrimaryKey. Only
     * visible columns go into the definitions, so BRANCH is loaded but not shown.
     */
    @Override
    public DbTableModel buildTableModel(String query) {
        List<Column> lc = new LinkedList<>();
        List<ColumnDefinition> lcd = new LinkedList<>();

        for (ColumnDefinition c : columns) {
            lc.add(c.isPK() ? new PrimaryKey(c.getName(), c.getTable()) : new Column(c.getName(), c.getTable()));

            if (c.isVisible()) {
                lcd.add(c);
            }
        }

        Column[] cm = lc.toArray(new Column[0]);
        ColumnDefinition[] cd = lcd.toArray(new ColumnDefinition[0]);

        // Each call installs a new PosTableModel. That is why the listeners, sorter, status viewer
        // and combo editors below are attached again every time.
        getTable().setModel(new PosTableModel(DataFactory.getConnection(), query, cd, cm, getTable().getName()));
        ColumnFactory.decorate(getTable(), columns);

        getTable().getModel().addTableModelListener(this::fireTableEvents);

        getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The dirty manager watches the new model, which is what RELOAD asks before it discards
        // changes.
        getModel().addTableModelListener(getDirtyManager());
        for (TableListener ml : listeners) {
            getModel().addListener(ml);
        }
        getTable().setRowSorter(new TableRowSorter<>(getModel()));

        // JTable.getColumn looks up the column by header identifier, so each combo column's
        // caption must match its header.
        TableColumn tc = getTable().getColumn(PosColumns.ID_FISCAL.getCaption());
        List<ObjectInfo> listIdFiscal = new ArrayList<>();
        // If the fetch throws BasicException, the combo keeps an empty list.
        try {
            listIdFiscal = dlSales.getWsPosFiscal(AFIPWebServiceType.E.getName());
        } catch (BasicException e1) {
        }
        ComboBoxValModel<ObjectInfo> IdFiscalModel = new ComboBoxValModel<>(listIdFiscal);
        JComboBox<ObjectInfo> comboIdFiscal = new JComboBox<>();
        comboIdFiscal.setModel(IdFiscalModel);
        // This combo is editable, so a value that is not in the list can be typed in.
        comboIdFiscal.setEditable(true);
        tc.setCellEditor(new ComboBoxEditableCellEditor(comboIdFiscal));
        tc.setCellRenderer(new ComboBoxCellRenderer(listIdFiscal));

        tc = getTable().getColumn(PosColumns.POSCAEA.getCaption());
        List<ObjectInfo> listPosCaea = new ArrayList<>();
        try {
            listPosCaea = dlSales.getWsPosFiscal(AFIPWebServiceType.A.getName());
            //Add ObjectInfo null
            listPosCaea.add(0, new ObjectInfo(null, null));
        } catch (BasicException e1) {
        }
        ComboBoxValModel<ObjectInfo> posCaeaModel = new ComboBoxValModel<>(listPosCaea);
        JComboBox<ObjectInfo> comboPosCaea = new JComboBox<>();
        comboPosCaea.setModel(posCaeaModel);
        tc.setCellEditor(new ComboBoxCellEditor(comboPosCaea));
        tc.setCellRenderer(new ComboBoxCellRenderer(listPosCaea));

        TableColumn tcPId = getTable().getColumn(PosColumns.PRINTER_ID.getCaption());
        List<FiscalPrinters> listPrinterId = new ArrayList<>();
        // Printers are loaded only when a branch filter exists. Otherwise the list stays empty.
        if (this.filterBy != null) {
            try {
                // Element 1 of the filter value is the event source set in executeListener.
                String printerId = ((Object[]) this.filterBy.getFiltersItems().get(0).getValue())[1].toString();
                listPrinterId = dlSales.getFiscalPrintersByBranch(printerId).list();
                //Add objectInfo null
                listPrinterId.add(0, new FiscalPrinters(null, null));
            } catch (BasicException e1) {
            }
        }
        ((PosTableModel) this.getModel()).setListPrinterIdObjectInfo(listPrinterId);
        ComboBoxValModel<FiscalPrinters> PrinterIdModel = new ComboBoxValModel<>(listPrinterId);
        JComboBox<FiscalPrinters> comboPrinterId = new JComboBox<>();
        comboPrinterId.setModel(PrinterIdModel);
        tcPId.setCellEditor(new ComboBoxCellEditor(comboPrinterId));
        tcPId.setCellRenderer(new ComboBoxCellRenderer(listPrinterId));

        //Manage combo location by branch
        TableColumn tcl = getTable().getColumn(PosColumns.LOCATION.getCaption());
        List<ObjectInfo> listLocation = new ArrayList<>();
        if (this.filterBy != null) {
            try {
                // Locations use the same branch value from the filter, with no blank entry added.
                String branchId = ((Object[]) this.filterBy.getFiltersItems().get(0).getValue())[1].toString();
                listLocation = dlSales.getLocationsList(branchId).list();
            } catch (BasicException e1) {
            }
        }
        ((PosTableModel) this.getModel()).setListLocationObjectInfo(listLocation);
        ComboBoxValModel<ObjectInfo> LocationModel = new ComboBoxValModel<>(listLocation);
        JComboBox<ObjectInfo> comboLocation = new JComboBox<>();
        comboLocation.setModel(LocationModel);
        tcl.setCellEditor(new ComboBoxCellEditor(comboLocation));
        tcl.setCellRenderer(new ComboBoxCellRenderer(listLocation));

        // The status panel is cleared first, so repeated rebuilds do not stack viewers.
        status_panel.removeAll();
        status_panel.add(new StatusViewer(PosEditor.this));
        //add update listener for the pos table
        getModel().addListener(
                (UpdateListener) (RowData rowData) -> {
                    try {
                        String posCaea = (String) rowData.getData(PosColumns.POSCAEA.getName());
                        dlSales.deletePosCaea(posCaea);
                        //If printer id is null, force admitfiscalreportz to false
                        if (rowData.getData(PosColumns.PRINTER_ID.getName()) == null) {
                            rowData.setData(PosColumns.ADMITFISCALREPORTZ.getName(), false);
                        }
                    } catch (BasicException e) {
                    }
                    return true;
                },
                PosColumns.POSCAEA.getTable()
        );
        // Selects the first row of the new model.
        fireButtonAction(ActionButtons.FIRST);
        return getModel();
    }

    /**
     * One constant per field of table pos. name is the raw field name and caption is both the
     * header text and the key used for column lookup. ID is the only constant that is a primary
     * key and not editable.
     */
    public enum PosColumns implements ColumnEditor {

        BRANCH("branch", AppLocal.getIntString("label.branch"), true, false),
        ID("id", "ID", false, true),
        NAME("name", AppLocal.getIntString("label.name"), true, false),
        ID_FISCAL("idfiscal", AppLocal.getIntString("label.fiscalid"), true, false),
        ID_NOFISCAL("idnofiscal", AppLocal.getIntString("label.nonfiscalid"), true, false),
        POSCAEA("poscaea", AppLocal.getIntString("label.poscaea"), true, false),
        CONTROL("control", AppLocal.getIntString("label.control"), true, false),
        DATABASE("database", AppLocal.getIntString("PosEditor.Database"), true, false),
        DBSCHEME("dbschema", AppLocal.getIntString("title.dbschema"), true, false),
        HOST("host", AppLocal.getIntString("PosEditor.host"), true, false),
        PORT("port", AppLocal.getIntString("PosEditor.port"), true, false),
        USER("user", AppLocal.getIntString("Label.DbUser"), true, false),
        PASSWORD("password", AppLocal.getIntString("Label.Password"), true, false),
        TRX_PATH("trxpath", "Path TRX", true, false),
        TYPE("type", AppLocal.getIntString("label.type"), true, false),
        LOCATION("location", AppLocal.getIntString("label.warehouse"), true, false),
        PRINTER_ID("printerid", AppLocal.getIntString("label.fiscalprinter"), true, false),
        ADMITFISCALREPORTZ("admitfiscalreportz", AppLocal.getIntString("label.z"), true, false),
        ACTIVE("active", AppLocal.getIntString("label.active"), true, false);

        private final String name;
        private final String caption;
        private final Boolean isEditable;
        private final Boolean isPK;

        private PosColumns(String name, String caption, Boolean isEditable, Boolean isPK) {
            this.name = name;
            this.caption = caption;
            this.isEditable = isEditable;
            this.isPK = isPK;
        }

        @Override
        public String getName() {
            // The raw field name is passed through DataFactory.Utils.parseFieldName before it is
            // returned.
            return DataFactory.Utils.parseFieldName(name);
        }

        @Override
        public String getCaption() {
            return caption;
        }

        @Override
        public Boolean isEditable() {
            return isEditable;
        }

        @Override
        public Boolean isPK() {
            return isPK;
        }

        @Override
        public String getTable() {
            // Every constant belongs to table "pos".
            return "pos";
        }
    }

    @Override
    protected void createStoreAndPos(RowData rowData) {
        // Builds the dialog from the given row and shows it with an OK button.
        CreateStoreOrPos csp = new CreateStoreOrPos();
        csp.createPOS(rowData);
        JUserDialog.showComponentDialog(this, csp, JUserDialog.OK_ONLY_OPTION);
    }
}
