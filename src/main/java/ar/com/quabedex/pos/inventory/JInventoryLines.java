/*
 * Shows and edits the line items of a stock movement in a Swing table: each line is a product with
 * its counted, previous and moved quantities in one or two units of measure, plus price and total.
 * The visible columns are chosen from a fixed catalog by alterTable, and buildTableModel then
 * binds an inner table model and a shared text-field editor to that subset. The model and the
 * outer panel share the row list m_rows. A listener mirrors the rows that carry a product into a
 * map keyed by line id. Every row insert, delete or price or quantity edit pushes a signed amount
 * to the StockManagementEditor's running total. Callers need loaduserPermits and
 * loadActivateDoubleUnits before alterTable, and alterTable before buildTableModel, because the
 * flags start false and columndef starts empty.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JSTable;
import ar.com.quabedex.table.core.MyTableCellRenderer;
import ar.com.quabedex.table.core.MyTableColumn;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.ProductsSearchSequence;
import com.telvozo.pos.util.RoundUtils;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

public class JInventoryLines extends javax.swing.JPanel{

    /**
     * Created by buildTableModel; until then every method that goes through it fails on null.
     */
    private InventoryTableModel m_inventorylines;

    private DirtyManager m_dirty;

    private StockManagementEditor stockManagement;

    private JSTable jTable;

    /**
     * The visible subset of columns, in catalog order, that the table model and renderer index by
     * column number; rebuilt by alterTable and edited in place by alterTableForOut.
     */
    private java.util.List<ColumnDefinition> columndef;

    /**
     * The full catalog of column definitions; it is filled once in the constructor and never shown
     * directly.
     */
    private java.util.List<ColumnDefinition> columns;


    /**
     * Row storage shared by the inner model and the outer panel; it is created by the first
     * InventoryTableModel and kept across later builds, so rebuilding the model does not drop
     * rows.
     */
    private ArrayList<InventoryLine> m_rows;
    /**
     * Rows that have a product ID, keyed by line ID; it is kept in step by the table-model
     * listener and read by getFullLines.
     */
    private Map<String,InventoryLine> fullLines;
    /**
     * Set by removeLine just before it fires the delete event, because the listener can no longer
     * read the removed row from m_rows.
     */
    private String lineDeleteId;
    /**
     * Both flags start false and are only set by loaduserPermits and loadActivateDoubleUnits;
     * alterTable and validateLineData read them.
     */
    private boolean viewPreviousStockAndAmount;
    private boolean isActivateDoubleUnits;

    public static Integer NEW_LINE = 0;
    public static Integer EDIT_LINE = 1;
    public static Integer NEW_OR_EDIT_LINE = 2;


    /**
     * Builds the column catalog and the table widget but no model; the table gets its model and
     * editors only when buildTableModel is called.
     */
    public JInventoryLines(DirtyManager manager,StockManagementEditor stockManagement) {
        initLayout();
        this.m_dirty = manager;

        this.stockManagement = stockManagement;

        fullLines = new HashMap<>();
        // Moves the selection to the first column whose definition is editable, staying on the
        // current row; with columns supplier code, reference, barcode and item, the first one gets
        // the selection.
        jTable = new JSTable() {
            @Override
            public void moveFirstColumn() {
                for (int i = 0; i < columndef.size(); i++) {
                    if ((columndef.get(i)).isEditable()) {
                        changeSelection(getSelectedRow(), i, false, false);
                        break;
                    }
                }
            }
        };
        // Tab moves one cell to the right, and from the last column wraps to column 0 of the next
        // row; with 6 columns, pressing it on column 5 of the last row appends an empty line and
        // selects its column 0.
        jTable.addListener(KeyEvent.VK_TAB, new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {

                if (jTable.getRowCount() > 0) {
                    int col = 0;
                    // With no selected column, column 0 is used as the start, so the first Tab
                    // goes to column 1.
                    if (jTable.getColumnModel().getSelectedColumns().length > 0) {
                        col = jTable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
                    }
                    int row = jTable.getSelectedRow();
                    if (col + 1 == jTable.getColumnCount()) {
                        if (row >= jTable.getRowCount() - 1) {
                            addLine(new InventoryLine());
                        }
                        row++;
                        col = 0;
                    } else {
                        col++;
                    }
                    jTable.changeSelection(row, col, false, false);
                }
            }
        });

        // Delete removes the selected row only when no cell is being edited, so the key still
        // works as a text key inside the editor.
        jTable.addListener(KeyEvent.VK_DELETE, new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!jTable.isEditing()) {
                    deleteLine(jTable.getSelectedIndex());
                }
            }
        });

        // Any edit in progress is committed first, so its value lands on the row it belongs to and
        // not on the new one.
        jTable.addListener(KeyEvent.VK_INSERT, new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (jTable.isEditing()) {
                    jTable.stopEditing();
                }
                addLine(new InventoryLine());
            }
        });
        // A double click on the item column, on an enabled table, opens the product search with
        // both arguments 0; clicks elsewhere are ignored.
        jTable.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                if (e.getClickCount() == 2 && (jTable.isEnabled())) {
                    int idx = jTable.columnAtPoint(e.getPoint());
                    if(idx >= 0){
                        javax.swing.table.TableColumn tableColumn = jTable.getColumnModel().getColumn(idx);
                        if(tableColumn.getIdentifier().equals(AppLocal.getIntString("label.item"))){
                            findAndEditProduct(0,0);
                        }
                    }

                }
            }
        });

        columndef = new ArrayList<>();

        // Catalog order sets the on-screen order, because alterTable walks this list and appends
        // the columns it keeps.
        columns = new ArrayList<>();
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("title.tablecodesupplier"), Formats.STRING).dataType(String.class).editable(true).horizontalAlignment(SwingConstants.LEFT).Width(30).build());
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("title.tablestockreference"), Formats.STRING).dataType(String.class).editable(true).horizontalAlignment(SwingConstants.LEFT).Width(30).build());
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.prodbarcode"), Formats.STRING).dataType(String.class).horizontalAlignment(SwingConstants.LEFT).editable(true).Width(65).build());
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.item"), Formats.STRING).dataType(String.class).horizontalAlignment(SwingConstants.LEFT).Width(230).build());

        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("stock.inventory.previousstock"), Formats.DOUBLE).dataType(String.class).Width(35).build());
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.units"), Formats.DOUBLE).dataType(Double.class).editable(true).Width(9).build());

        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("stock.inventory.countedunits"), Formats.DOUBLE).dataType(String.class).Width(35).editable(true).build());


        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("stock.inventory.previousstock2"), Formats.DOUBLE).dataType(String.class).Width(35).build());
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.units2"), Formats.DOUBLE).dataType(Double.class).editable(true).Width(9).build());
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("stock.inventory.countedunits2"), Formats.DOUBLE).dataType(String.class).Width(35).editable(true).build());

        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.price"), Formats.CURRENCY).dataType(String.class).Width(35).build());
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("pricesEditor.pricebuytax"), Formats.CURRENCYCOST).dataType(String.class).Width(35).build());
        // The two total columns share the label.total name and differ only by caption, costototal
        // for the cost-format column and total for the sale-format one; code that matches on name
        // alone treats both the same.
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.total"), Formats.CURRENCYCOST).caption("costototal").dataType(String.class).Width(40).build());
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.total"), Formats.CURRENCY).caption("total").dataType(String.class).Width(40).build());


        jTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable.setRowHeight(35);

        // Horizontal scrolling is off, so the preferred widths set later are shared out across the
        // viewport width.
        jScrollPane1.setHorizontalScrollBar(null);
        jScrollPane1.setViewportView(jTable);


    }

    /**
     * Call after alterTable: the renderer, widths and editors are all built from the current
     * columndef, and a new model and editor replace any earlier ones.
     */
    public void buildTableModel() {
        java.util.List<MyTableColumn> myTableColumn = new ArrayList<>();

        for (ColumnDefinition cd : columndef) {
            myTableColumn.add(new MyTableColumn(cd));
        }

        m_inventorylines = new InventoryTableModel();
        // Keeps fullLines in step with the rows: inserts add a row if it has a product, updates
        // add or remove it by product presence, and deletes remove lineDeleteId.
        m_inventorylines.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                Integer rowIndex = e.getFirstRow();
                // The deleted row is already gone from m_rows, so its index may be out of range here
                if (e.getType() == TableModelEvent.DELETE) {
                    fullLines.remove(lineDeleteId);
                } else if (!m_rows.isEmpty() && m_rows.size() > rowIndex && rowIndex >= 0) {
                    InventoryLine il = m_rows.get(rowIndex);
                    switch (e.getType()) {
                        case TableModelEvent.INSERT:
                            if (il.getProductID() != null) {
                                fullLines.put(il.getId(), il);
                            }
                            break;
                        case TableModelEvent.UPDATE:
                            if (il.getProductID() != null) {
                                fullLines.put(il.getId(), il);
                            } else {
                                fullLines.remove(il.getId());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        jTable.setModel(m_inventorylines);
        jTable.setDefaultRenderer(Object.class, new MyTableCellRenderer(myTableColumn));
        // One editor instance serves all columns, so only one cell is edited at a time.
        setCellEditorForAllColumns(new InventoryTableCellEditor());

        m_inventorylines.fireTableDataChanged();
    }

    /**
     * Hands the product search and edit to the owning editor; both arguments are passed through
     * without change.
     */
    private void findAndEditProduct(int productsType, int searchType) {

        stockManagement.findProductAndEdit(productsType, searchType);

    }

    /**
     * Column i gets the width of columndef[i], so the column model must have been built from the
     * current columndef, as buildTableModel does.
     */
    private void setCellEditorForAllColumns(InventoryTableCellEditor cellEditor) {
        TableColumnModel tcm = jTable.getColumnModel();
        for (int i = 0; i < tcm.getColumnCount(); i++) {
            tcm.getColumn(i).setPreferredWidth(columndef.get(i).getWidth());
            tcm.getColumn(i).setCellEditor(cellEditor);
        }

    }

    //Inicia el modelo
    public void clear() {
        // clearRows fires a delete event that removes lineDeleteId from fullLines, so the map is
        // cleared as a whole here; a fresh editor replaces the old one.
        m_inventorylines.clearRows();
        fullLines.clear();
        setCellEditorForAllColumns(new InventoryTableCellEditor());
    }

    //Agregar linea
    public void addLine(InventoryLine line) {
        // Commits any pending edit before the append so it goes into its own row.
        jTable.stopEditing();
        // The line number is the row count before the append, so line numbers are 0-based; with 3
        // rows the new line gets 2 and ends up at index 2.
        line.setLine(m_inventorylines.getRowCount());
        m_inventorylines.appendLine(line);
        jTable.requestFocus();
        jTable.changeSelection(m_inventorylines.getRowCount() - 1, 0, false, false);
        setSelectedIndex(m_inventorylines.getRowCount() - 1);

    }

    /**
     * Appends as given; unlike addLine it sets no line number, selection or focus, but each append
     * still adds its amount to the total.
     */
    public void addAllWithSign(List<InventoryLine> list) {
        for (InventoryLine il : list) {
            m_inventorylines.appendLine(il);
        }
    }

    /**
     * Changes the passed lines in place, taking the absolute value of both quantities, so a line
     * with multiply -4 is shown and totalled as 4.
     */
    public void addAllConvertToPositive(List<InventoryLine> list) {
        for (InventoryLine il : list) {
            il.setMultiply(Math.abs(il.getMultiply()));
            il.setUnits2(Math.abs(il.getUnits2()));
            m_inventorylines.appendLine(il);
        }
    }

    /**
     * Keeps only lines with a strictly positive quantity; zero and negative lines are left out of
     * the table and the total.
     */
    public void addAllPositive(List<InventoryLine> list) {
        for (InventoryLine il : list) {
            if (il.getMultiply() > 0) {
                m_inventorylines.appendLine(il);
            }
        }
    }

    //Eliminar item
    public void deleteLine(int i) {
        jTable.stopEditing();
        // A negative index or a No answer leaves the rows untouched; the pending edit is still
        // committed.
        if (i >= 0 && XPos.messageYesNo(AppLocal.getIntString("message.wannadeleterow")) == JUserDialog.ANSWER_YES) {

            m_inventorylines.removeLine(i);
            renumberLines();
            // Keeps the selection near the removed row: deleting row 2 of 3 leaves 2 rows and
            // selects row 1; deleting the only row leaves index -1 and no selection.
            if (i >= m_inventorylines.getRowCount()) {
                i = m_inventorylines.getRowCount() - 1;
            }
            if (i >= 0 && i < m_inventorylines.getRowCount()) {
                setSelectedIndex(i);
            }
        }
    }

    //setear item
    public void setLine(int i, InventoryLine i2) {
        // The given line takes the place of the old one; the update event files it in fullLines
        // under its own ID.
        m_inventorylines.replaceLine(i, i2);
        setSelectedIndex(i);
    }

    /**
     * Resets each line number to its index after a removal, so they stay 0-based and without gaps.
     */
    private void renumberLines() {
        for (int i = 0; i < m_rows.size(); i++) {
            m_rows.get(i).setLine(i);

        }
    }


    public InventoryLine getLine(int i) {
        return m_rows.get(i);
    }

    /**
     * Returns null when no row is selected.
     */
    public InventoryLine getSelecteLine() {
        int i = jTable.getSelectedIndex();
        if (i >= 0) {
            return m_rows.get(i);
        } else {
            return null;
        }
    }

    /**
     * Uses the sale price with tax when the current movement matches either IN_REFUND or OUT_SALE,
     * and the other tax price for every other movement; every total the panel pushes is this value
     * times the line quantity.
     */
    public double getPrice(InventoryLine il){
        if(stockManagement.isMovementSelected(ReasonType.MovementType.IN_REFUND,ReasonType.MovementType.OUT_SALE))
            return il.getPriceSellTax();

        return il.getM_dPriceTax();
    }

    /**
     * Returns the model's own row list, not a copy, so changes made through it bypass the totals
     * and the table events.
     */
    public java.util.List<InventoryLine> getLines() {
        return m_inventorylines.getRows();
    }

    /**
     * Returns a new list of only the rows with a product, in hash-map order rather than table
     * order.
     */
    public java.util.List<InventoryLine> getFullLines() {
        java.util.List<InventoryLine> lines = new ArrayList<>();
        lines.addAll(fullLines.values());
        return lines;
    }

    public int getCount() {
        return m_inventorylines.getRowCount();
    }

    public int getSelectedRow() {
        return jTable.getSelectedRow();
    }

    /**
     * Selects the single row i and scrolls so that its first cell is at the top-left of the
     * viewport.
     */
    public void setSelectedIndex(int i) { // Para cuando se selecciono un item
        jTable.getSelectionModel().setSelectionInterval(i, i);
        // The cell rectangle is taken now; the scroll is posted to the event queue and runs after
        // the events already waiting there.
        final Rectangle oRect = jTable.getCellRect(i, 0, true);

        // Este rectangulo es la celda recien seleccionada y deberia hacerse visible.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                jScrollPane1.getViewport().setViewPosition(oRect.getLocation());
            }
        });
    }

    /**
     * Moves the selection down one row and stops at the last row; with no selection it goes to row
     * 0, and an empty table selects nothing.
     */
    public void goDown() {

        jTable.stopEditing();

        int i = jTable.getSelectionModel().getMaxSelectionIndex();
        if (i < 0) {
            i = 0;
        } else {
            i++;
            if (i >= m_inventorylines.getRowCount()) {
                i = m_inventorylines.getRowCount() - 1;
            }
        }

        if (i >= 0 && i < m_inventorylines.getRowCount()) {
            setSelectedIndex(i);
        }
    }

    /**
     * Moves the selection up one row and stops at row 0; with no selection it goes to the last
     * row.
     */
    public void goUp() {

        jTable.stopEditing();

        int i = jTable.getSelectionModel().getMinSelectionIndex();
        if (i < 0) {
            i = m_inventorylines.getRowCount() - 1;
        } else {
            i--;
            if (i < 0) {
                i = 0;
            }
        }

        if (i >= 0 && i < m_inventorylines.getRowCount()) {
            setSelectedIndex(i);
        }
    }

    /**
     * Refreshes the row selected in the panel's table, as returned by getSelectedRow.
     */
    public void fireTableRowUpdate() {
        ((InventoryTableModel) jTable.getModel()).fireSelectedRowUpdated();
    }

    public void fireTableDataChanged() {
        ((InventoryTableModel) jTable.getModel()).fireTableDataChanged();
    }

    public void fireTableStructureChanged() {
        ((InventoryTableModel) jTable.getModel()).fireTableStructureChanged();
    }

    public void setTableenable(boolean b) {
        jTable.setEnabled(b);
    }

    /**
     * Column values are looked up by comparing the column's localized name with AppLocal strings,
     * not by position, so the same model serves every subset that alterTable builds.
     */
    private class InventoryTableModel extends AbstractTableModel {

        /**
         * Only the first model creates the row list; later models reuse it.
         */
        public InventoryTableModel() {
            if (m_rows == null) {
                m_rows = new ArrayList<>();
            }
        }

        @Override
        public int getRowCount() {
            return m_rows.size();
        }

        @Override
        public int getColumnCount() {
            return columndef.size();
        }

        @Override
        public String getColumnName(int column) {
            return columndef.get(column).getName();
        }

        /**
         * Every cell is returned as text formatted by its column's Formats, and the editor reads
         * these strings back through its String cast.
         */
        @Override
        public Object getValueAt(int row, int column) {
            InventoryLine i = m_rows.get(row);
            ColumnDefinition cd = columndef.get(column);

            if (cd.getName().equals(AppLocal.getIntString("title.tablecodesupplier"))) {

                return cd.getFormats().formatValue(i.getSuppCode());

            } else if (cd.getName().equals(AppLocal.getIntString("title.tablestockreference"))) {

                return cd.getFormats().formatValue(i.getReference());

            } else if (cd.getName().equals(AppLocal.getIntString("label.prodbarcode"))) {
                return cd.getFormats().formatValue(i.getProductCode());

            } else if (cd.getName().equals(AppLocal.getIntString("label.item"))) {
                // The item cell is HTML: the product name, plus a line break and the attribute
                // description when there is one; with no name it is the empty string.
                String back = "";

                if (i.getProductName() != null && !i.getProductName().isEmpty()) {
                    back = "<html>" + i.getProductName() + (i.getProductAttSetInstDesc() == null ? "" : "<br>" + i.getProductAttSetInstDesc());
                }
                return back;
            } else if (cd.getName().equals(AppLocal.getIntString("label.units"))) {
                return cd.getFormats().formatValue(i.getMultiply());

            } else if (cd.getName().equals(AppLocal.getIntString("label.units2"))) {
                return cd.getFormats().formatValue(i.getUnits2());

            } else if (cd.getName().equals(AppLocal.getIntString("label.total"))) {

                // Matches both total columns; each formats the same price times quantity with its
                // own format, cost or currency.
                return cd.getFormats().formatValue(getPrice(i) * i.getMultiply());
            } else if (cd.getName().equals(AppLocal.getIntString("label.price")) || cd.getName().equals(AppLocal.getIntString("pricesEditor.pricebuytax"))) {
                return cd.getFormats().formatValue(getPrice(i));

            } else if (cd.getName().equals(AppLocal.getIntString("stock.inventory.countedunits"))) {
                // The stock and counted fields are stored as text; text that does not parse shows
                // as 0.0.
                return cd.getFormats().formatValue(DataUtils.parseDouble(i.getCountedunits(), 0.0));

            } else if (cd.getName().equals(AppLocal.getIntString("stock.inventory.previousstock"))) {
                return cd.getFormats().formatValue(DataUtils.parseDouble(i.getPreviousstock(), 0.0));
            } else if (cd.getName().equals(AppLocal.getIntString("stock.inventory.countedunits2"))) {
                return cd.getFormats().formatValue(DataUtils.parseDouble(i.getCountedunits2(), 0.0));

            } else if (cd.getName().equals(AppLocal.getIntString("stock.inventory.previousstock2"))) {
                return cd.getFormats().formatValue(DataUtils.parseDouble(i.getPreviousstock2(), 0.0));
            }

            return null;
        }

        /**
         * Takes the line's old amount off the running total first; the paths that reach the end
         * add the new price times quantity back, mark the document dirty and repaint the row.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            InventoryLine il = m_rows.get(rowIndex);
            String data = null;
            ColumnDefinition cd = columndef.get(columnIndex);

            decreaseTotal(getPrice(il) * il.getMultiply());

            // A supplier code runs a product search into this line; if the line still has no
            // product afterward, the code is cleared, the row reselected and the method returns.
            // Empty text resets the line.
            if (cd.getName().equals(AppLocal.getIntString("title.tablecodesupplier"))) {

                data = aValue.toString();
                if (data != null && !data.isEmpty()) {
                    stockManagement.searchPerCritery(data, ProductsSearchSequence.SUPPLIER_CODE, il, il.getProductID() == null);
                    if (il.getProductID() == null) {
                        il.setSuppCode("");
                        setSelectedIndex(rowIndex);
                        return;
                    }
                    il.setSuppCode(aValue);
                } else {
                    il.resetLine();
                }

            } else if (cd.getName().equals(AppLocal.getIntString("title.tablestockreference"))) {

                data = aValue.toString();
                if (data != null && !data.isEmpty()) {
                    stockManagement.searchPerCritery(data, ProductsSearchSequence.REFERENCE, il, true);
                } else {
                    il.resetLine();
                }

            } else if (cd.getName().equals(AppLocal.getIntString("label.units"))) {

                // Text that does not parse gives 1.0. Outside an inventory movement negatives are
                // warned about and made positive, so -2 becomes 2.
                Double aux = DataUtils.parseDouble(aValue, 1.0);
                if (!stockManagement.isMovementInventory()) {
                    if (aux < 0.0) {
                        XPos.messageWarning(AppLocal.getIntString("message.stockmovement.mustcantgreatertahnzeroforreason"));

                        aux = Math.abs(aux);
                    }

                } else {

                    // In an inventory the entered value is the change to stock: previous stock 10
                    // and an entry of -3 give 7 counted units and quantity -3, while -10 gives 0
                    // and is refused.
                    double count = aux + DataUtils.parseDouble(il.getPreviousstock(), 0.0);
                    if (count > 0) {
                        il.setCountedunits(aux + DataUtils.parseDouble(il.getPreviousstock(), 0.0));

                    } else {
                        XPos.messageWarning(AppLocal.getIntString("message.stock.inventory.countedunitscannotlessthanzero"));

                        // The refused entry restores the amount taken off at the start, so the
                        // total is unchanged.
                        increaseTotal(getPrice(il) * il.getMultiply());
                        return;
                    }
                }
                il.setMultiply(aux);

            } else if (cd.getName().equals(AppLocal.getIntString("label.prodbarcode"))) {

                data = aValue.toString();
                if (data != null && !data.isEmpty()) {
                    stockManagement.searchPerCritery(data, ProductsSearchSequence.CODE, il, true);
                } else {
                    il.resetLine();
                }

            } else if (cd.getName().equals(AppLocal.getIntString("stock.inventory.countedunits"))) {

                // A counted entry sets the quantity as counted minus previous stock: counted 12
                // with previous 10 gives 2. A negative entry is warned about and changes nothing.
                data = aValue.toString();
                if (data != null && !data.isEmpty()) {

                    Double count = DataUtils.parseDouble(aValue);
                    if (count >= 0.0) {
                        il.setCountedunits(count);
                        il.setMultiply(count - DataUtils.parseDouble(il.getPreviousstock(), 0.0));
                        if (!Strings.isNullOrEmpty(il.getUnitmeasure2())) {

                            // The second-unit count is filled only when it is still 0, as counted
                            // divided by getUnits(): 12 with units 4 gives 3, and units2 then
                            // becomes 3 minus previous stock2.
                            if (il.getCountedunits2() ==  0.0) {

                                il.setCountedunits2(il.getCountedunits()/il.getUnits());
                                il.setUnits2(il.getCountedunits2() - DataUtils.parseDouble(il.getPreviousstock2(), 0.0));

                            }

                        }
                    } else {
                        XPos.messageWarning(AppLocal.getIntString("message.value.mustbe.positive"));
                    }


                }

            } else if (cd.getName().equals(AppLocal.getIntString("stock.inventory.countedunits2"))) {

                data = aValue.toString();
                if (data != null && !data.isEmpty()) {

                    // Mirrors the counted-units branch for the second unit; when the first count
                    // is still 0 it is filled as counted2 times getUnits(), so 3 with units 4
                    // gives 12.
                    Double count = DataUtils.parseDouble(aValue);
                    if (count >= 0.0) {
                        il.setCountedunits2(count);
                        il.setUnits2(count - DataUtils.parseDouble(il.getPreviousstock2(), 0.0));
                        if (il.getCountedunits() == 0.0 ) {

                            il.setCountedunits(il.getCountedunits2() * il.getUnits());
                            il.setMultiply(il.getCountedunits() - DataUtils.parseDouble(il.getPreviousstock(), 0.0));
                        }
                    } else {
                        XPos.messageWarning(AppLocal.getIntString("message.value.mustbe.positive"));
                    }


                }

            } else if (cd.getName().equals(AppLocal.getIntString("label.units2"))) {

                // Unparsable text gives 1.0; a value that fails validateUnitsAmount sets units2 to
                // 0.0 and leaves the inventory counts as they are.
                Double aux = DataUtils.parseDouble(aValue, 1.0);
                if (validateUnitsAmount(aux, il)) {
                    if (!stockManagement.isMovementInventory()) {

                        if (aux < 0.0) {
                            XPos.messageWarning(AppLocal.getIntString("message.stockmovement.mustcantgreatertahnzeroforreason"));
                            aux = Math.abs(aux);
                        }

                    } else {

                        // In an inventory the entry is a change to the second-unit stock:
                        // previous2 5 and entry -2 give counted2 3; a sum of zero or less is
                        // refused and the total restored.
                        double count = aux + DataUtils.parseDouble(il.getPreviousstock2(), 0.0);
                        if (count > 0) {
                            il.setCountedunits2(aux + DataUtils.parseDouble(il.getPreviousstock2(), 0.0));
                        } else {
                            XPos.messageWarning(AppLocal.getIntString("message.stock.inventory.countedunitscannotlessthanzero"));
                            increaseTotal(getPrice(il) * il.getMultiply());
                            return;
                        }
                    }
                    il.setUnits2(aux);
                    if (il.getMultiply() == 0.0) {
                        il.setMultiply(il.getUnits2() * il.getMultiply());
                    }
                } else {
                    il.setUnits2(0.0);
                }
                // This branch restores the total, sets the dirty flag and refreshes the row
                // before returning.
                increaseTotal(getPrice(il) * il.getMultiply());
                m_dirty.setDirty(true);
                fireTableRowsUpdated(rowIndex, rowIndex);
                return;

            } else if (cd.getName().equals(AppLocal.getIntString("label.price")) || cd.getName().equals(AppLocal.getIntString("pricesEditor.pricebuytax"))) {

                data = aValue.toString();
                if (data != null && !data.isEmpty()) {

                    try {
                        // Both price columns parse the text with the cost-currency format and
                        // store it as the line price; a parse failure and a runtime failure show
                        // different warnings and leave the price as it was.
                        Double price =(Double) Formats.CURRENCYCOST.parseValue(data);
                        il.setPrice(price);
                    } catch (BasicException ex) {
                        Logger.getLogger(JInventoryLines.class.getName()).log(Level.SEVERE, null, ex);
                        XPos.messageWarning(AppLocal.getIntString("message.errorgetproducttax"));
                    } catch (RuntimeException ex) {
                        Logger.getLogger(JInventoryLines.class.getName()).log(Level.SEVERE, null, ex);
                        XPos.messageWarning(AppLocal.getIntString("message.finalpricehigherinternaltax"));
                    }
                }

            } else if (cd.getName().equals(AppLocal.getIntString("label.total"))) {

                data = aValue.toString();
                if (data != null && !data.isEmpty()) {
                    try {
                        Double price =(Double) Formats.CURRENCYCOST.parseValue(data);

                        // The typed total is divided by the quantity to get the unit price: 150
                        // over quantity 3 gives 50; with quantity 0 the divisor is 1, so the price
                        // becomes 150.
                        il.setPrice(price / (il.getMultiply() != 0 ? il.getMultiply() : 1.0));

                    } catch (BasicException ex) {
                        Logger.getLogger(JInventoryLines.class.getName()).log(Level.SEVERE, null, ex);
                        XPos.messageWarning(AppLocal.getIntString("message.errorgetproducttax"));
                    } catch (RuntimeException ex) {
                        Logger.getLogger(JInventoryLines.class.getName()).log(Level.SEVERE, null, ex);
                        XPos.messageWarning(AppLocal.getIntString("message.finalpricehigherinternaltax"));
                    }
                }
            }

            // Adds the line's new price times quantity back to the running total.
            increaseTotal(getPrice(il) * il.getMultiply());
            m_dirty.setDirty(true);
            fireTableRowsUpdated(rowIndex, rowIndex);

        }

        /**
         * Returns false only when the value is not a whole multiple of the line's fraction unit;
         * the ratio and missing-conversion checks warn and log but still return true, and a null
         * value passes unchecked.
         */
        private boolean validateUnitsAmount(Double m_value, InventoryLine il) {
            if (m_value != null) {
                // USO EL ROUND DE LA API PARA EVITAR PROBLEMAS DE REDONDEO DE DECIMALES AL DIVIDIR
                if (RoundUtils.round(il.getFractionunit2(), 4) != 0.0) {
                    // Both sides are rounded to 4 decimals to absorb floating error: fraction 0.5
                    // and value 1.5 give 3.0 and remainder 0; value 1.3 gives 2.6, truncated to 2,
                    // so 1.3 - 1.0 leaves 0.3 and the value is refused.
                    Double result = RoundUtils.round(m_value / il.getFractionunit2(), 4);
                    double resto = m_value.doubleValue() - RoundUtils.round((il.getFractionunit2() * result.intValue()), 4);

                    if (resto != 0.0) {
                        XPos.messageWarning(AppLocal.getIntString("message.invalidinputdata", il.getFractionunit2()));
                        return false;
                    }
                } else {
                    // With a fraction unit that rounds to zero the multiple check is skipped after
                    // a warning, and the value still passes on to the ratio check.
                    XPos.messageWarning(AppLocal.getIntString("message.warning.inventory.fractionsalecannotvalidate"));
                }

                if (RoundUtils.round(m_value, 4) != 0.0) {
                    if ( (il.getConversionbtwunits() != null) && RoundUtils.round(il.getConversionbtwunits(), 4) != 0.0 ) {
                          // Relative gap between the entered ratio multiply/value and the expected
                          // ratio units/conversion: multiply 12, value 3 and an expected ratio 4
                          // give 0; a gap above the line's margin warns and logs the function
                          // message with reference, quantity and value.
                          Double diffPerc = RoundUtils.round(Math.abs((il.getMultiply() / m_value - il.getUnits() / il.getConversionbtwunits()) / (il.getUnits() / il.getConversionbtwunits())), 4);
                          if (diffPerc > il.getMarginbtwunits()) {
                            XPos.messageWarning(AppLocal.getIntString("message.warning.relationbetweenunits"));

                            String message = XPos.getFunctionManager().getFunctionInfo(PosFunctionsEnum.CONVERSION_BTW_UNITS).getMessage();
                            message = String.format(message,il.getReference(), il.getMultiply(), m_value);

                            XPos.logFunction(PosFunctionsEnum.CONVERSION_BTW_UNITS,message);

                          }
                    }
                    else {
                        // A line with no conversion factor, or one that rounds to zero, cannot be
                        // checked, so it is warned about and logged with the extra message text.
                        XPos.messageWarning(AppLocal.getIntString("message.error.product.validateunits2"));
                        String message = XPos.getFunctionManager().getFunctionInfo(PosFunctionsEnum.CONVERSION_BTW_UNITS).getMessage();
                        message = String.format(message,il.getReference(), il.getMultiply(), m_value);
                        XPos.logFunction(PosFunctionsEnum.CONVERSION_BTW_UNITS, message + " " + AppLocal.getIntString("message.error.product.validateunits2"));

                    }
                }


            }
            return true;
        }

        /**
         * Both helpers hand a signed amount to the owning editor's running total; decreaseTotal
         * negates it.
         */
        private void decreaseTotal(Double value) {
            stockManagement.updateTotal(-value);
        }

        private void increaseTotal(Double value) {
            stockManagement.updateTotal(value);
        }

        /**
         * Repaints the row selected in the panel's table.
         */
        public void fireSelectedRowUpdated() {
            fireTableRowsUpdated(getSelectedRow(), getSelectedRow());

        }

        @Override
        public void fireTableDataChanged() {
            super.fireTableDataChanged();

        }

        /**
         * Starts from each column's editable flag and tightens it by movement type and by whether
         * the row has a second unit measure.
         */
        @Override
        public boolean isCellEditable(int row, int column) {
            ColumnDefinition cd = columndef.get(column);

            // The supplier code is read-only during an inventory movement.
            if(cd.getName().equals(AppLocal.getIntString("title.tablecodesupplier")) && stockManagement.isMovementInventory()){
                return false;
            }
            // Units2 needs a second unit measure on the row and is read-only in an inventory;
            // otherwise the column flag decides.
            if(cd.getName().equals(AppLocal.getIntString("label.units2"))){
                InventoryLine il = m_rows.get(row);
                if(Strings.isNullOrEmpty(il.getUnitmeasure2())){
                    return false;
                }
                else if (stockManagement.isMovementInventory()){
                    return false;
                }
            }
            else if(cd.getName().equals(AppLocal.getIntString("stock.inventory.countedunits2"))){
                InventoryLine il = m_rows.get(row);
                if(Strings.isNullOrEmpty(il.getUnitmeasure2())){
                    return false;
                }

            }
            else if((cd.getName().equals(AppLocal.getIntString("pricesEditor.pricebuytax")) || "costototal".equals(cd.getCaption())) && stockManagement.isMovementInPucharse()){
                    // On a purchase-in movement the buy price and cost total columns follow the
                    // owning editor's price-change setting and not the column flag.
                    return stockManagement.priceChangeIsActive();
            }

            return cd.isEditable();

        }

        /**
         * Fires a single delete event for all old rows and does nothing on an empty table; the
         * totals are not touched here.
         */
        public void clearRows() {
            int old = getRowCount();
            if (old > 0) {
                m_rows.clear();
                fireTableRowsDeleted(0, old - 1);
            }
        }

        public java.util.List<InventoryLine> getRows() {
            return m_rows;
        }

        /**
         * Replaces the row in place and fires an update; the running total and the quantity count
         * are not adjusted.
         */
        public void replaceLine(int index, InventoryLine oLine) {
            m_rows.set(index, oLine);
            fireTableRowsUpdated(index, index);
        }

        public void appendLine(InventoryLine oLine) {
            insertLine(m_rows.size(), oLine);
        }

        /**
         * Adds the new line's price times quantity to the running total and reports the new row
         * count as the quantity before the insert event goes out.
         */
        public void insertLine(int index, InventoryLine oLine) {
            m_rows.add(index, oLine);

            stockManagement.updateTotal(getPrice(oLine) * oLine.getMultiply());
            stockManagement.setQuantity(m_rows.size());
            fireTableRowsInserted(index, index);
        }

        /**
         * Undoes the line's amount in the total and reports the smaller count before the delete
         * event goes out.
         */
        public void removeLine(int row) {

            InventoryLine il = m_inventorylines.getRows().get(row);
            stockManagement.updateTotal(-getPrice(il) * il.getMultiply());
            // The ID is stored before the row is removed and before the event fires, so the
            // listener can drop it from fullLines.
            lineDeleteId = m_rows.get(row).getId();
            m_rows.remove(row);
            stockManagement.setQuantity(m_rows.size());

            fireTableRowsDeleted(row, row);
        }

    }

    public void TableRequestFocus() {
        this.jTable.requestFocus();
    }

    /**
     * A single text field is reused for every cell edit; the editor's value is the field's raw
     * text, which setValueAt then parses by column.
     */
    private class InventoryTableCellEditor extends AbstractCellEditor implements TableCellEditor {

        JTextField component = new JTextField();

        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int rowIndex,
                int vColIndex) {

            // The value is the formatted string from getValueAt; when the cell is selected, all
            // its text is selected so typing replaces it.
            component.setText((String) value);
            if (isSelected) {
                component.selectAll();
                component.getCaret().setVisible(isSelected);
            }
            component.requestFocus();
            component.addFocusListener(new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent e) {
                }

            });

            return component;
        }

        @Override
        public Object getCellEditorValue() {
            return component.getText();
        }

        /**
         * Mouse edits need a double click; key presses and other events start editing at once.
         */
        @Override
        public boolean isCellEditable(EventObject evt) {
            if (evt instanceof MouseEvent) {
                int clickCount = 1;
                clickCount = 2;
                return ((MouseEvent) evt).getClickCount() >= clickCount;
            } else if (evt instanceof KeyEvent) {
                return true;
            } else {
                return true;
            }
        }

    }

    /**
     * Rebuilds columndef from the catalog, keeping catalog order; supplier code, reference,
     * barcode and item are kept for every movement. The table is not refreshed here, so
     * buildTableModel or a structure-change event must follow.
     */
    public void alterTable(boolean isInventory, boolean isPurchase) {


        columndef.clear();
        for (ColumnDefinition col : columns) {

            // Inventory example: with the view permission and double units off the columns are
            // supplier, reference, barcode, item, previous stock, units, counted; without the
            // permission only counted is added to the four common columns.
            if (isInventory) {

                if (viewPreviousStockAndAmount) {
                    if (col.getName().equals(AppLocal.getIntString("stock.inventory.previousstock")) || col.getName().equals(AppLocal.getIntString("label.units"))) {
                        columndef.add(col);
                    }
                    else if (isDoubleUnitsActive() && (col.getName().equals(AppLocal.getIntString("stock.inventory.previousstock2"))
                                                                || col.getName().equals(AppLocal.getIntString("stock.inventory.countedunits2"))
                                                                || col.getName().equals(AppLocal.getIntString("label.units2")))) {
                            columndef.add(col);
                     }

                } else {
                    // Without the view permission, a double-units inventory shows counted2 but not
                    // previous stock2 or units2.
                    if( col.getName().equals(AppLocal.getIntString("stock.inventory.countedunits2"))  && isDoubleUnitsActive() ) {
                        columndef.add(col);
                    }
                }

                if (col.getName().equals(AppLocal.getIntString("stock.inventory.countedunits"))) {
                    columndef.add(col);
                }

            } else {
                // Other movements get units, units2 when double units are on, and one price and
                // one total: buy price and cost total for a purchase, sale price and sale total
                // otherwise.
                if (col.getName().equals(AppLocal.getIntString("label.units"))) {

                    columndef.add(col);

                } else if (col.getName().equals(AppLocal.getIntString("label.total")) && "costototal".equals(col.getCaption()) && isPurchase) {

                    columndef.add(col);

                } else if (col.getName().equals(AppLocal.getIntString("label.total")) && !"costototal".equals(col.getCaption()) && !isPurchase) {

                    columndef.add(col);

                } else if (col.getName().equals(AppLocal.getIntString("label.price")) && !isPurchase) {
                    columndef.add(col);

                } else if (col.getName().equals(AppLocal.getIntString("pricesEditor.pricebuytax")) && isPurchase) {
                    columndef.add(col);
                }
                else if (col.getName().equals(AppLocal.getIntString("label.units2"))   && isDoubleUnitsActive()) {
                    columndef.add(col);
                }
            }

            if (col.getName().equals(AppLocal.getIntString("title.tablecodesupplier"))) {
                columndef.add(col);
            } else if (col.getName().equals(AppLocal.getIntString("title.tablestockreference"))) {
                columndef.add(col);
            } else if (col.getName().equals(AppLocal.getIntString("label.prodbarcode"))) {
                columndef.add(col);
            } else if (col.getName().equals(AppLocal.getIntString("label.item"))) {
                columndef.add(col);
            }

        }

    }

    /**
     * Removes the supplier code column when isOut is true and it is present; when it is absent,
     * its catalog definition is inserted at index 0. No table event is fired.
     */
    public void alterTableForOut(boolean isOut) {

        boolean contains = false;
        for (ColumnDefinition col : columndef) {
            if (col.getName().equals(AppLocal.getIntString("title.tablecodesupplier"))) {
                contains = true;
                if (isOut) {
                    // The loop breaks right after the removal, so the list is not iterated again
                    // after being changed.
                    columndef.remove(col);
                }
                break;

            }
        }

        if (!contains) {
            for (ColumnDefinition cd : columns) {
                if (cd.getName().equals(AppLocal.getIntString("title.tablecodesupplier"))) {
                    columndef.add(0, cd);
                    break;
                }
            }
        }
    }

    /**
     * Reads the active user's permission for previous stock and amounts once; later permission
     * changes are not seen until this is called again.
     */
    public void loaduserPermits(){
        viewPreviousStockAndAmount  = XPos.getFunctionManager().userIsGranted(XPos.getActiveUser(),PosFunctionsEnum.VIEW_PREVIOUSSTOCK_AND_AMOUNT);
    }
    /**
     * Reads once whether the double-units function is active; alterTable, validateLineData and the
     * units2 checks use this cached value.
     */
    public void loadActivateDoubleUnits(){
        isActivateDoubleUnits  = XPos.getFunctionManager().functionIsActive(PosFunctionsEnum.DOUBLE_UNITS);
    }
    private boolean isDoubleUnitsActive(){
        return isActivateDoubleUnits;
    }

    public boolean isPermitsViewPreviousStockAndAmount(){
        return viewPreviousStockAndAmount;
    }

    /**
     * Commits or cancels the cell edit in progress and returns the table's result.
     */
    public boolean stopEditing() {

        return this.jTable.stopEditing();


    }

    /**
     * Inventory movements skip all checks. For other movements the first line with a quantity that
     * rounds to zero, or with a required units2 that rounds to zero, shows a warning with its
     * reference and fails the check.
     */
    public boolean validateLineData(ReasonType reason) {
        if (!reason.isMovementInventory()) {
            for (InventoryLine il : m_rows) {

                // Quantities are rounded to 4 decimals, so a leftover such as 0.00001 counts as
                // zero.
                if (RoundUtils.round(il.getMultiply(), 4) != 0.0) {
                    if (!isDoubleUnitsActive() ||  Strings.isNullOrEmpty(il.getUnitmeasure2())  ) {

                        continue;
                    }
                    if (il.getConversionbtwunits() == null  || RoundUtils.round(il.getConversionbtwunits(), 4)  == 0.0 ) {

                        continue;
                    }
                    // The units2 warning is reached only when double units are on, the second
                    // measure is set, the conversion is non-zero and units2
                    // rounds to zero.
                    if (il.getUnitmeasure2() == null || RoundUtils.round(il.getUnits2(), 4) != 0.0) {
                        continue;
                    }
                    XPos.messageWarning(AppLocal.getIntString("message.warning.mustcompleteunits2", il.getReference()));

                    return false;

                }
                // Reached only for a line whose quantity rounds to zero.
                XPos.messageWarning(AppLocal.getIntString("message.warning.mustcompleteunits", il.getReference()));

                return false;
            }
        }
        return true;
    }

    public boolean getTableisFocusOwner() {
        return this.jTable.isFocusOwner();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initLayout() {

        jScrollPane1 = new javax.swing.JScrollPane();

        setLayout(new java.awt.BorderLayout());

        // The horizontal bar is turned off here, and the constructor also removes it, so columns
        // always fit the panel width.
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables


}
