/*
 * Shows the prices of one price list in an editable Swing table and writes cell edits back into
 * the loaded rows. The constructor builds a list of column descriptors, then a table model that
 * runs the query with the list id and stores the result in this editor's rows field; the model,
 * the renderer and the width setup all read that one column list by index. Edits are stored on the
 * matching row, the dirty manager is marked and that row is repainted. getRows returns the edited
 * list to callers.
 */
package com.telvozo.pos.pricelist;

import ar.com.quabedex.data.DataUtils;

import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.sales.TaxesLogic;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

public class TableListPriceEditor extends JTable {

    /**
     * The query is static, so building another editor replaces it for every instance. The
     * columns, rows, list id and dirty manager belong to each editor.
     */
    private List<TableColumnEx> columns;
    private List<ProductListPriceRow> rows;
    private String priceListId;
    private static String query;
    private DirtyManager dirty;

    public TableListPriceEditor(DataLogicSales dlsales, String query, String priceListId, DirtyManager dirty) {

        this.priceListId = priceListId;
        TableListPriceEditor.query = query;
        this.dirty = dirty;

        // Position in this list is the model column index. Each name is both the key for getValue
        // and setValue on a row and the suffix of the header label key. Only margin, pricesell and
        // salesprice are editable.
        columns = new ArrayList();

        columns.add(new TableColumnEx("code", 20, SwingConstants.LEFT, 12, Font.PLAIN, false));
        columns.add(new TableColumnEx("name", 40, SwingConstants.LEFT, 12, Font.PLAIN, false));
        columns.add(new TableColumnEx("pricebuy", 10, SwingConstants.RIGHT, 12, Font.PLAIN, false));
        columns.add(new TableColumnEx("margin", 5, SwingConstants.RIGHT, 12, Font.PLAIN, true));
        columns.add(new TableColumnEx("pricesell", 10, SwingConstants.RIGHT, 12, Font.PLAIN, true));
        columns.add(new TableColumnEx("salesprice", 10, SwingConstants.RIGHT, 12, Font.BOLD, true));

        setRowHeight(20);

        getTableHeader().setReorderingAllowed(false);

        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The query and list id must be assigned before this line, because the model's constructor
        // reads them through the fields and runs the query at once.
        setModel(new PricesTableModel(dlsales));

        // PricesTableModel keeps the default Object column class, so this one renderer draws every
        // column.
        setDefaultRenderer(Object.class, new TableCellRenderer(columns)); // renderer for all columns

        TableColumnModel tcm = getColumnModel();
        for (int i = 0; i < columns.size(); i++) {
            // Each column gets its own editor and text field, but isCellEditable still keeps the
            // three read-only columns from opening it.
            tcm.getColumn(i).setCellEditor(new PriceTableCellEditor());
            tcm.getColumn(i).setResizable(true);
            tcm.getColumn(i).setPreferredWidth(columns.get(i).width);
        }

        setSelectedIndex(0);
    }

    public List<ProductListPriceRow> getRows() {
        return rows;
    }  

    /**
     * Selects exactly row i and scrolls its full cell rectangle, spacing included, into view; it
     * does no range check, so the selection helpers below clamp i first.
     */
    public void setSelectedIndex(int i) {
        getSelectionModel().setSelectionInterval(i, i);
        Rectangle oRect = getCellRect(i, 0, true);
        scrollRectToVisible(oRect);
    }

    /**
     * Moves one row down from the highest selected index, and with no selection starts at row 0.
     * At the end it stays put: with 5 rows and row 4 selected, i becomes 5 and is clamped back to
     * 4. In an empty table, i stays 0 and fails the bounds check, so nothing happens.
     */
    public void selectionDown() {
        int i = getSelectionModel().getMaxSelectionIndex();
        if (i < 0) {
            i = 0;
        } else {
            i++;
            if (i >= getRowCount()) {
                i = getRowCount() - 1;
            }
        }
        if (i >= 0 && i < getRowCount()) {
            setSelectedIndex(i);
        }
    }

    /**
     * Any current index other than 0, including -1 for no selection, becomes 0, and that is
     * applied only when the table has rows.
     */
    public void selectionFirst() {
        int i = getSelectionModel().getMaxSelectionIndex();
        if (i > 0 || i < 0) {
            i = 0;
        }
        if (i >= 0 && i < getRowCount()) {
            setSelectedIndex(i);
        }
    }

    /**
     * When rows exist, the index becomes the last row. With no rows and no selection it becomes
     * -1, and the bounds check skips the call.
     */
    public void selectionLast() {
        int i = getSelectionModel().getMaxSelectionIndex();
        if (getRowCount() > 0 || i < 0) {
            i = getRowCount() - 1;
        }
        if (i >= 0 && i < getRowCount()) {
            setSelectedIndex(i);
        }
    }

    /**
     * Mirrors selectionDown from the lowest selected index: no selection jumps to the last row,
     * and row 0 stays at row 0.
     */
    public void selectionUp() {
        int i = getSelectionModel().getMinSelectionIndex();
        if (i < 0) {
            i = getRowCount() - 1;
        } else {
            i--;
            if (i < 0) {
                i = 0;
            }
        }
        if (i >= 0 && i < getRowCount()) {
            setSelectedIndex(i);
        }
    }

    /**
     * Read by the model's constructor, which runs the query that the editor's constructor stored
     * just before.
     */
    static String getQuery() {
        return query;
    }

    /**
     * Accepts every input, so focus can always leave the editor; the cast expects the component to
     * be a MyTextField.
     */
    private static class MyInputVerifier extends InputVerifier {

        @Override
        public boolean verify(JComponent input) {
            MyTextField m = (MyTextField) input;
            return true;
        }

    }

    private static class MyTextField extends JTextField {

        public MyTextField() {
            super();
            setInputVerifier(new MyInputVerifier());
        }

        /**
         * Filters text before showing it: percent and dollar signs are dropped, and a comma
         * becomes a point. Digits and points are kept, and every other character, including spaces
         * and minus signs, is removed. For example, "12,5 %" becomes "12.5".
         */
        @Override
        public void setText(String value) {
            StringBuilder sb = new StringBuilder();
            for (Character c : value.toCharArray()) {
                if (DataUtils.isInList(c.toString(), "%", "$")) {
                    sb.append("");
                } // add no characters  
                else if (c.toString().equals(",")) {
                    sb.append(".");
                } else if ("0123456789.".indexOf(c.toString()) >= 0) {
                    sb.append(c.toString());
                }
            }
            super.setText(sb.toString());
        }

    }

    private static class PriceTableCellEditor extends AbstractCellEditor
            implements TableCellEditor {

        JComponent component = new MyTextField();

        /**
         * The value is cast to String and passed through MyTextField.setText, so the editor opens
         * on the filtered text. For a selected cell all text is selected, so typing replaces it.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value,
                boolean isSelected,
                int rowIndex, int vColIndex) {
            ((MyTextField) component).setText((String) value);

            if (isSelected) {
                ((MyTextField) component).selectAll();
                ((MyTextField) component).getCaret().setVisible(isSelected);
            }
            ((MyTextField) component).requestFocus();
            return component;
        }

        @Override
        public Object getCellEditorValue() {
            // Returns the field's text as a String, which the table hands to the model's
            // setValueAt.
            return ((MyTextField) component).getText();
        }

    }

    private static class TableColumnEx {

        public String name;
        public int width;
        public int align;
        public int fontSize;
        /**
         * Holds a Font style constant, passed as the style argument when the renderer builds its
         * font.
         */
        public int bold;
        public boolean editable;

        /**
         * @param bold Font.PLAIN, Font.BOLD, Font.ITALIC
         */
        public TableColumnEx(String name, int width, int align, int fontsize, int bold, boolean editable) {
            this.name = name;
            this.width = width;
            this.align = align;
            this.fontSize = fontsize;
            this.bold = bold;
            this.editable = editable;
        }
    }

    private static class TableCellRenderer extends DefaultTableCellRenderer {

        private List<TableColumnEx> columns;

        public TableCellRenderer(List<TableColumnEx> columns) {
            super();

            this.columns = columns;

        }

        /**
         * The superclass returns this renderer itself, a JLabel, which is then set up per column:
         * alignment from the descriptor, a fixed tooltip and a new font with the descriptor's
         * style. A fontSize of 0 or less keeps the label's current size; all six columns use 12.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            l.setVerticalAlignment(SwingConstants.CENTER);
            l.setHorizontalAlignment(this.columns.get(column).align);
            l.setToolTipText(AppLocal.getIntString("price.empty.to.delete.list"));
            Integer auFontSize = l.getFont().getSize();
            if (this.columns.get(column).fontSize > 0) {
                auFontSize = this.columns.get(column).fontSize;
            }
            Font fn = new Font(l.getFont().getFontName(), this.columns.get(column).bold, auFontSize);
            l.setFont(fn);

            return l;
        }
    }

    private class PricesTableModel extends AbstractTableModel {

        /**
         * Runs the query with priceListId as its one string parameter and reads each result row
         * into a ProductListPriceRow. On any exception the table starts with an empty list instead
         * of failing.
         */
        public PricesTableModel(DataLogicSales dlsales) {

            try {
                TableListPriceEditor.this.rows = new StaticSentence(dlsales.getSession(),
                        TableListPriceEditor.getQuery(),
                        SerializerWriteString.INSTANCE,
                        new SerializerReadClass(ProductListPriceRow.class)).list(priceListId);
            } catch (Exception ex) {
                TableListPriceEditor.this.rows = new ArrayList<ProductListPriceRow>();
            }

        }

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return columns.size();
        }

        @Override
        public String getColumnName(int column) {
            return AppLocal.getIntString("pricesEditor." + columns.get(column).name);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            // Price columns go through the currency format and margin through the percent format.
            // Code and name use String.valueOf, which turns a null value into "null".
            if (DataUtils.isInList(columns.get(columnIndex).name, "pricesell", "pricebuy", "salesprice")) {
                return Formats.CURRENCY.formatValue(rows.get(rowIndex).getValue(columns.get(columnIndex).name));
            } else if (columns.get(columnIndex).name.equals("margin")) {
                return Formats.PERCENT.formatValue(rows.get(rowIndex).getValue(columns.get(columnIndex).name));
            } else {
                return String.valueOf(rows.get(rowIndex).getValue(columns.get(columnIndex).name));
            }

        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return columns.get(column).editable;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            try {
                // For the margin and the two sale price columns, the row's tax list is reloaded
                // from TaxesLogic by the row's id before the new value is stored. The editor is
                // marked dirty and the whole row repainted only after setValue succeeds. Any
                // exception is caught and discarded, which skips both steps.
                if (DataUtils.isInList(columns.get(columnIndex).name, "margin", "pricesell", "salesprice")) {
                    String id = rows.get(rowIndex).getValue("id").toString();
                    rows.get(rowIndex).setTaxList(new TaxesLogic().getProdTaxes(id));
                }
                rows.get(rowIndex).setValue(columns.get(columnIndex).name, aValue);
                dirty.setDirty(true);
                fireTableRowsUpdated(rowIndex, rowIndex);
            } catch (Exception e) {

            }
        }

    }
}
