/*
 * Lists finished cash closings, newest first, in a read-only single-selection table, and offers
 * row navigation for the selector dialog. The constructor fills the static columns list and then
 * installs ClosedCashModel, which queries closedcash once and stores the results in the static
 * rows list. It also installs ClosedCashCellRenderer, which styles each cell from its column
 * entry. Because columns and rows are static, each new ClosedCashTable replaces the data seen by
 * every model and by getRow.
 */
package ar.com.quabedex.cash;

import ar.com.quabedex.context.XPos;

import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ClosedCashTable extends JTable {
    
    /**
     * Static and shared with the nested model; a column's position in this list is its model
     * column index.
     */
    private static List<ClosedCashColumn> columns;
    /**
     * Filled by the ClosedCashModel constructor; getRow indexes it by the selected row.
     */
    private static List<ClosedCashInfo> rows;
    
    public ClosedCashTable(AppView appView) {
        // Columns must be set before setModel, because the model and the header read this list for
        // the column count and names.
        columns = new ArrayList<>();        
        columns.add(new ClosedCashColumn("hostsequence", 10, SwingConstants.RIGHT, 14, Font.PLAIN));
        columns.add(new ClosedCashColumn("z", 5, SwingConstants.RIGHT, 14, Font.BOLD));
        
        // A hub also shows the host column, giving four columns instead of three.
        if (XPos.isHub()){
            columns.add(new ClosedCashColumn("host", 10, SwingConstants.RIGHT, 14, Font.PLAIN));
        }
        
        columns.add(new ClosedCashColumn("datestart", 30, SwingConstants.RIGHT, 14, Font.PLAIN));
        getTableHeader().setReorderingAllowed(false);
        setRowHeight(30);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setModel(new ClosedCashModel(appView));
        // Registered for Object.class; the model returns Strings and keeps AbstractTableModel's
        // default Object column class, so every cell uses this renderer.
        setDefaultRenderer(Object.class, new ClosedCashCellRenderer(columns));
        // Selects the first row, which is the most recent closing given the query's descending
        // order.
        setSelectedIndex(0);        
    }
 
    /**
     * Example with 5 rows: a selection at 2 moves to 3, while a selection at 4 becomes 5, is
     * clamped back to 4 and stays. With no selection it starts at 0, and with no rows the final
     * check skips selecting.
     */
    public void selectionDown() {
        int pos = getSelectionModel().getMaxSelectionIndex();
        
        if (pos < 0) { 
            // Estaba sin seleccion, pongo el primero
            pos = 0; 
        } 
        else { 
            // Avanzo uno
            pos++;
            // Si me pase del final, tambien me quedo a donde estaba
            if (pos >= getModel().getRowCount()) {
                pos = getModel().getRowCount() - 1;
            }
        }
        
        if (pos >= 0 && pos < getModel().getRowCount()) {
            setSelectedIndex(pos);
        }
    }

    /**
     * Mirrors selectionDown: with no selection it jumps to the last row, otherwise it moves one
     * row up and clamps at 0. With zero rows and no selection, pos is -1 and nothing is selected.
     */
    public void selectionUp() {
        int pos = getSelectionModel().getMinSelectionIndex();
        
        if (pos < 0) { 
            // Estaba sin seleccion, pongo el ultimo
            pos = getModel().getRowCount() - 1; 
        } 
        else { 
            // Retrocedo uno
            pos--;
            // Si me pase del principio, tambien me quedo a donde estaba
            if (pos < 0) {
                pos = 0;
            }
        }
        
        if (pos >= 0 && pos < getModel().getRowCount()) {
            setSelectedIndex(pos);
        }
    }
    
    /**
     * Replaces any selection with this single row and scrolls its first cell, spacing included,
     * into view, so keyboard moves never leave the selection off-screen.
     */
    public void setSelectedIndex(int pos) {
        getSelectionModel().setSelectionInterval(pos, pos);
        
        Rectangle rect = getCellRect(pos, 0, true);
        scrollRectToVisible(rect);
    }
    
    /**
     * Maps the view row straight into rows, which works only while no row sorter reorders the
     * view; none is installed here.
     */
    public ClosedCashInfo getRow(){
        return rows.get(getSelectedRow());
    }
    
    private static class ClosedCashModel extends AbstractTableModel {
    
        public ClosedCashModel(AppView appView) {
            try {
                StringBuilder query = new StringBuilder("select ");

                query.append("cc.money, ");
                query.append("cc.host, ");
                query.append("cc.hostsequence, ");
                query.append("cc.datestart, ");
                query.append("cc.dateend, ");
                query.append("cc.z, ");
                query.append("cc.status, ");
                query.append("cc.amount_sales, ");
                query.append("cc.amount_taxes_sales, ");
                query.append("cc.amount_perceptions_sales, ");
                query.append("cc.amount_credits, ");
                query.append("cc.amount_taxes_credits, ");
                query.append("cc.amount_perceptions_credits, ");
                query.append("cc.quantity_cancel_tickets, ");
                query.append("cc.quantity_tickets_b_c, ");
                query.append("cc.quantity_tickets_a, ");
                query.append("cc.quantity_credits_b_c, ");
                query.append("cc.quantity_credits_a, ");
                query.append("cc.last_ticket_b_c, ");
                query.append("cc.last_ticket_a, ");
                query.append("cc.last_credit_b_c, ");
                query.append("cc.last_credit_a from closedcash cc ");
                // Only closings that have an end date are listed, ordered by start date
                // descending.
                query.append("where cc.dateend is not null ");
                query.append("order by cc.datestart desc ");

                // Each result row is read into a ClosedCashInfo through SerializerReadClass.
                rows = new StaticSentence(
                        appView.getSession(),
                        query.toString(),
                        SerializerWriteString.INSTANCE,
                        new SerializerReadClass(ClosedCashInfo.class)
                ).list();
            } catch (Exception ex) {
                // Any failure leaves an empty list, so the table shows no rows instead of the
                // constructor throwing.
                rows = new ArrayList<>();
            }
        }

        @Override
        public String getColumnName(int column) {
            // Header text is the localized string under the key closedcash.<name>, for example
            // closedcash.z.
            return AppLocal.getIntString("closedcash." + columns.get(column).name);
        }
        
        public List<ClosedCashColumn> getColumns() {
            return columns;
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return columns.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Looks up the field by the column's name; String.valueOf turns a null value into the
            // text "null".
            return String.valueOf(rows.get(rowIndex).getValue(columns.get(columnIndex).name));
        }
        
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

    }
    
    private static class ClosedCashCellRenderer extends DefaultTableCellRenderer {
        
        private List<ClosedCashColumn> columns; 
        
        public ClosedCashCellRenderer(List<ClosedCashColumn> columns) {
            this.columns = columns;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The call to super applies the standard selection and focus colours before the column
            // styling below.
            JLabel renderer = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            
            renderer.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
            renderer.setHorizontalAlignment(columns.get(column).align);
            Integer fontSize = renderer.getFont().getSize();
            
            // A fontSize of 0 or less keeps the default renderer's font size.
            if (columns.get(column).fontSize > 0){
                fontSize = columns.get(column).fontSize;
            }
            
            // bold holds a Font style constant, so the z column (BOLD, size 14) renders in bold at
            // 14 points.
            Font font = new Font(renderer.getFont().getFontName(), columns.get(column).bold, fontSize);
                    
            renderer.setFont(font);
            return renderer;
        }
    }
    
    /**
     * Per-column display settings; name also serves as the key for cell values and header text.
     */
    private static class ClosedCashColumn {

        public String name;
        public int width;
        public int align;
        public int fontSize;
        public int bold;

        public ClosedCashColumn(String name, int width, int align, int fontSize, int bold) {
            this.name = name;
            this.width = width;
            this.align = align;
            this.fontSize = fontSize;
            this.bold = bold;
        }
    }

}
