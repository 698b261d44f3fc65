/*
 * Shows which POS terminals are linked to one fiscal printer and which of them may print the Z
 * report, as a four-column table over rows loaded once in the constructor. Edits to the checkbox
 * columns update the row objects, save the change through DataLogicSales at once and fire a cell
 * update. That update also reaches the DirtyManager once setDirty has registered it as a model
 * listener. Every edit is refused with a warning while the printer is inactive. The model also
 * refuses to grant Z-report rights to a POS while exactly one row holds them.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.table.JSTable;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class TableAssociatedPos  extends JSTable {

    /**
     * Package-visible, and set only through setDirty.
     */
    DirtyManager dirty;
    protected List<FiscalPrintersAssociationRow> rows;
    private final String[] columnNames;
    protected String printerId;
    private String printerName;
    protected boolean printerIsActive;

    //Data logic
    private DataLogicSales dlSales = InjectorHolder.getInstance(DataLogicSales.class);

    public TableAssociatedPos(SentenceList printerList, String branchId, String[] columnName, String printerid, String printername, boolean active) {
        // Copies the caption array, so later changes to the caller's array do not alter the
        // headers.
        this.columnNames = Arrays.copyOf(columnName, columnName.length);

        getTableHeader().setReorderingAllowed(false);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        printerId = printerid;
        printerName = printername;
        printerIsActive = active;

        try {
            // Rows are read once. A database failure surfaces as a BeanFactoryException and no
            // model is set.
            rows = printerList.list();
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }

        setModel(new TableModel(branchId, rows));

        TableColumnModel tcm = getColumnModel();
        // Preferred widths for POS name, associated flag, Z-report flag and printer name, in that
        // order.
        tcm.getColumn(0).setPreferredWidth(54);
        tcm.getColumn(1).setPreferredWidth(9);
        tcm.getColumn(2).setPreferredWidth(22);
        tcm.getColumn(3).setPreferredWidth(78);
    }

    @Override
    public DirtyManager getDirty() {
        return dirty;
    }

    @Override
    public void setDirty(DirtyManager dirty) {
        // Registers the manager as a model listener, so every fireTableCellUpdated below notifies
        // it.
        getModel().addTableModelListener(dirty);
        this.dirty = dirty;
    }

    public List<FiscalPrintersAssociationRow> getRows() {
        return rows;
    }

    private class TableModel extends AbstractTableModel {

        private final String id;
        List<FiscalPrintersAssociationRow> rows;

        public TableModel(String id, List<FiscalPrintersAssociationRow> rows) {
            this.id = id;
            this.rows = rows;
        }

        @Override
        public Class getColumnClass(int c) {
            // The column type comes from the first row's value, so the Boolean columns 1 and 2 get
            // JTable's checkbox rendering.
            return (this.getValueAt(0, c)).getClass();
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            FiscalPrintersAssociationRow opr = rows.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return opr.getPosName();
                case 1:
                    return opr.isAssociatedToFiscalPrinter();
                case 2:
                    return opr.admitFiscalReportz();
                case 3:
                    // A null printer name shows as empty text.
                    return opr.getPrinterName() != null ? opr.getPrinterName() : "";
                default:
                    return "";
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the association and Z-report flags are editable; the printer-name column
            // changes only as a side effect of setValueAt.
            return columnIndex == 1 || columnIndex == 2;
        }

        /**
         * Sets the Z-report flag, saves it for the POS by name and logs a save failure instead of
         * rethrowing it.
         */
        public void updateAdmitFiscalReportz(Object value, int row, int col) {
            FiscalPrintersAssociationRow opr = rows.get(row);
            opr.setAdmitFiscalReportz((Boolean) value);
            try {
                dlSales.updatePosAdmitFiscalReportZ(opr.admitFiscalReportz(), opr.getPosName());
            } catch (BasicException ex) {
                Logger.getLogger(TableAssociatedPos.class.getName()).log(Level.SEVERE, null, ex);
            }

            super.fireTableCellUpdated(row, col);
        }

        /**
         * A non-null value links the row to this table's printer name and id, and null clears
         * both. The same id, or null, is saved for the POS.
         */
        public void updatePrinterAssociation(Object value, int row, int col) {
            FiscalPrintersAssociationRow opr = rows.get(row);
            opr.setPrinterName(value != null ? printerName : null);
            opr.setAssociatedPrinterId(value != null ? printerId : null);
            try {
                dlSales.updatePosPrinterId(value != null ? printerId : null, opr.getPosName());
            } catch (BasicException ex) {
                Logger.getLogger(TableAssociatedPos.class.getName()).log(Level.SEVERE, null, ex);
            }

            super.fireTableCellUpdated(row, col);
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            FiscalPrintersAssociationRow opr = rows.get(row);
            if (printerIsActive) {
                if(col == 1) {
                    // Asks only when the POS is already linked to a different printer; cancelling
                    // leaves the row unchanged.
                    if (!Strings.isNullOrEmpty(opr.getAssociatedPrinterId()) && (!opr.getAssociatedPrinterId().equals(printerId))) {
                        if(!XPos.confirmDialog("message.printeralreadyassignedtoanotherpos")) {
                            return;
                        }
                    }
                    // Checking the box first links the printer name and id and fires an update for
                    // column 3.
                    if ((Boolean) value) {
                        updatePrinterAssociation(printerName, row, 3);
                    }
                    opr.setAssociatedToFiscalPrinter((Boolean) value);
                    try {
                        // Saves this printer's id when the box is checked and null when it is
                        // unchecked.
                        dlSales.updatePosPrinterId(!opr.isAssociatedToFiscalPrinter() ? null : printerId, opr.getPosName());
                    } catch (BasicException ex) {
                        Logger.getLogger(TableAssociatedPos.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    // Unchecking also revokes Z-report rights and clears the printer link, firing
                    // updates for columns 2 and 3.
                    if (!rows.get(row).isAssociatedToFiscalPrinter) {
                        updateAdmitFiscalReportz(Boolean.FALSE, row, 2);
                        updatePrinterAssociation(null, row, 3);
                    }
                }else {
                    if (col == 2) {
                        // A POS must be linked to the printer before it can get Z-report rights.
                        if (!rows.get(row).isAssociatedToFiscalPrinter) {
                            XPos.messageWarning(AppLocal.getIntString("message.mustassociateprintertopos"));
                        } else {
                            int count = 0;

                            // Counts the rows that hold Z-report rights. Example: A is true and B
                            // is false. Setting B gives a count of 1 while B is false, so it is
                            // refused. Unchecking A passes, because A already holds the rights.
                            for (int i = 0; i < getRowCount(); i++) {
                                if (rows.get(i).admitFiscalReportZ) {
                                    count++;
                                }
                            }
                            if (!rows.get(row).admitFiscalReportZ && count == 1) {
                                XPos.messageWarning(AppLocal.getIntString("message.cantassignzprinttomorethanonepos"));
                            } else {
                                opr.setAdmitFiscalReportz((Boolean) value);
                                try {
                                    dlSales.updatePosAdmitFiscalReportZ(opr.admitFiscalReportz(), opr.getPosName());
                                } catch (BasicException ex) {
                                    Logger.getLogger(TableAssociatedPos.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }
                    }
                }
                // Fired for the edited cell even when a warning refused the change.
                super.fireTableCellUpdated(row, col);
            } else{
                // An inactive printer rejects every edit to this table.
                XPos.messageWarning(AppLocal.getIntString("message.cannotassigninactiveprintertopos"));
            }
        }
    }
}
