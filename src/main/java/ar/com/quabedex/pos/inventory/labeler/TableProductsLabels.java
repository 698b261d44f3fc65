package ar.com.quabedex.pos.inventory.labeler;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.JSTable;
import ar.com.quabedex.table.core.ColumnRenderer;
import ar.com.quabedex.table.core.HeaderRenderer;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

import java.util.LinkedList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Tabla con los productos cuyas etiquetas se emitirán.
 */
public class TableProductsLabels extends JSTable {

    /**
     * This is the model's backing list. loadRows and clearRows replace it with a different list
     * object, so a list obtained earlier from getRows no longer reflects the table after either
     * call.
     */
    private List<ProductLabel> rows = new LinkedList<ProductLabel>();
    private DataLogicSales dls = XPos.getDataLogicSales();
        
    /**
     * Constructor de la clase
     */
    public TableProductsLabels() {
        // The renderer loop runs before column 7 is removed, so it covers all eight model columns,
        // one per entry in the alignments array. Any setup failure is rethrown unchecked as
        // BeanFactoryException.
        try {
            
            // Establezco el modelo de la tabla
            setModel(new TableModel());            
            
            // The columns cannot be reordered
            getTableHeader().setReorderingAllowed(false);

            // Only one row can be selected
            getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // The alignments of the columns
            int[] alignments = new int[]{
                SwingConstants.RIGHT, SwingConstants.RIGHT, 
                SwingConstants.LEFT, SwingConstants.LEFT,
                SwingConstants.LEFT, SwingConstants.LEFT,
                SwingConstants.RIGHT, SwingConstants.RIGHT};
            
            // The renderers and widths of the columns
            for(int i = 0; i < getColumnCount(); i++) {
                
                // The header render of columns
                getTableHeader().getColumnModel().getColumn(i)
                    .setHeaderRenderer(new HeaderRenderer(this, 0));
                
                // The column render of columns                
                getColumnModel().getColumn(i).setCellRenderer(
                    new ColumnRenderer(this, alignments[i]));
                
                // Only the reference and code columns get a preferred width. The rest keep the
                // default.
                if(i == 0) {
                    getColumnModel().getColumn(i).setPreferredWidth(50);
                }
                else if(i == 1) {
                    getColumnModel().getColumn(i).setPreferredWidth(75);
                }
            }
            
            // Price list column not shown to the user
            getColumnModel().removeColumn(getColumnModel().getColumn(7));
            
            // Move to the first row
            moveFirst();         
        } 
        catch(Exception e) {
            throw new BeanFactoryException(e);
        }
    }
       
    public void load_labels(String sql) {
        
        ((TableModel) getModel()).loadRows(sql);
        moveFirst();
    }
    
    /**
     * A product whose id is already listed is not added, but moveLast still runs, so the last row
     * is selected either way.
     */
    public void addRow(ProductLabel pl) {
        
        ((TableModel) getModel()).addProduct(pl);
        moveLast();
    }    
    
    public void deleteAll() {
        
        try {
            ((TableModel) getModel()).clearRows();
        }     
        catch(Exception e) {
            throw new BeanFactoryException(e);
        }        
    }
    
    /**
     * Delete the selected row
     */
    public void deleteRow() {        
        deleteRow(getSelectedIndex());
    }
    
    /**
     * Delete the row at index, and move to row index!
     * 
     * @param index The index of the row to delete
     */
    public void deleteRow(int index) {
        try {
            ((TableModel) getModel()).removeRow(index);
            // After removal the same index holds the row that followed the deleted one, so that
            // row becomes the target.
            moveTo(index);
        }     
        catch(Exception e) {
            throw new BeanFactoryException(e);
        }
    }
    
    /**
     * Get the complete row list in the table
     * 
     * @return the row list
     */
    public List<ProductLabel> getRows() {
        // Returns the live list, not a copy. Changing it directly sends no table events, so the
        // view only picks up the change on the next repaint or refresh.
        return rows;
    }
    
    /**
     * Check if row list is empty
     * 
     * @return true if there are no rows
     */
    public Boolean isEmpty() {        
        return getRows().isEmpty();
    }
        
    /**
     * Refresh the selected row
     */    
    public void refreshRow() {
        refreshRow(getSelectedIndex());
    }
    
    /**
     * Refresh the row at index
     * 
     * @param index The index of the row to refresh
     */
    public void refreshRow(int index) {
        ((TableModel) getModel()).updateRow(index);
    }
    
    /***************************************************************************
     * Private class that implements the TableModel logic
     */
    private class TableModel extends AbstractTableModel {
        
        /**
         * The order must match the cases in getValueAt. Index 7 is the price list, which stays in
         * the model even though the constructor removes it from the view.
         */
        private String[] columnNames = {                
            AppLocal.getIntString("label.prodref"),
            AppLocal.getIntString("label.prodcode"),  
            AppLocal.getIntString("label.prodname"),
            AppLocal.getIntString("label.type"),
            AppLocal.getIntString("label.productmodification"),
            AppLocal.getIntString("label.pricelistmodification"),
            AppLocal.getIntString("label.price"),
            AppLocal.getIntString("Menu.PriceList")
        };
             
        /**
         * Refresh the change in the model of this row
         * 
         * @param row The row index in the model
         */
        public void updateRow(int row) {
            fireTableRowsUpdated(row, row);
        }
        
        /**
         * Add the given row in the model list, unless a row with the same id exists
         * 
         * @param product The row to add
         */
        public void addProduct(ProductLabel product) {
            
            // Duplicates are detected only by equal ids. Other fields of the incoming product are
            // ignored when it is a duplicate.
            Boolean exist = false;
            
            if(!rows.isEmpty()) {                
                for(ProductLabel rowlist : rows) {                    
                    if(rowlist.getId().equals(product.getId())) {
                        exist = true;
                        break;
                    }
                }
                
                if(!exist) {
                    
                    // Add the row...
                    rows.add(product);
                    
                    // Add the row into table model
                    fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
                }
                
                // This return keeps the product from being appended a second time by the code
                // below, which handles the empty-list case.
                return;
            }               
            
            // Add the row...
            rows.add(product);
            
            // Add the row into table model
            fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
        }
        
        /**
         * Clear all rows from the model
         */
        public void clearRows() {
            
            // The size is read before the list is replaced, since it gives the end of the deleted
            // range.
            int last = rows.size();
            // A new list is assigned instead of clearing the old one, so a list previously
            // returned by getRows keeps its contents.
            rows = new LinkedList<ProductLabel>();
            
            if (last > 0) {
                fireTableRowsDeleted(0, last - 1);
            }
        }
        
        /**
         * Remove a row in a given index
         * 
         * @param index The index of the row to remove
         */
        public void removeRow(int index) {
            rows.remove(index);
            fireTableRowsDeleted(index, index);
        }// Remove a row
        
        /**
         * This method returns the class corresponding to the data of the column 
         * indicated as a parameter.
         * 
         * @param c the column index.
         * @return the <code>Class</code> object.
         */
        @SuppressWarnings({ "rawtypes", "unchecked" })
        @Override
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }

        /**
         * Get the column name
         * 
         * @param column the column index
         * @return the column name
         */
        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }
        
        /**
         * Returns the number of rows.
         * 
         * @return the number of rows.
         */
        @Override
        public int getRowCount() {
            return rows.size();
        }

        /**
         * Returns the number of columns.
         * 
         * @return the number of columns.
         */
        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Loads the rows list
         * 
         * @param sql The query that loads the rows
         */
        public void loadRows(String sql) {
            try {
                // The list returned by the data layer becomes the backing list itself. The
                // previous rows are discarded.
                rows = dls.getProductsLabels(sql);                
                fireTableDataChanged();
            }     
            catch(Exception e) {
                throw new BeanFactoryException(e);
            }
        }
        
        /**
         * Returns the value for the cell given by column and line.
         * 
         * @param rowIndex The index of the line.
         * @param columnIndex The index of the column.
         * @return Object The value of the cell.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            
            // Column indices outside 0 to 7 fall through to the default case and yield null.
            Object value = null;
            
            try {
                                                
                switch(columnIndex) {
                    case 0:
                        value = rows.get(rowIndex).getReference();
                        break;
                        
                    case 1:
                        value = rows.get(rowIndex).getCode();
                        break;
                        
                    case 2:
                        value = rows.get(rowIndex).getName();
                        break;       
                        
                    case 3:
                        value = rows.get(rowIndex).getType();
                        break;

                    case 4:
                        // Columns 4 to 6 are returned as formatted text, not as Date or Double
                        // values.
                        value = Formats.TIMESTAMP.formatValue(rows.get(
                            rowIndex).getLastmodification());
                        break;    
                        
                    case 5:
                        value = Formats.TIMESTAMP.formatValue(rows.get(
                            rowIndex).getLastmodificationpl());
                        break;    
                        
                    case 6:
                        value = Formats.CURRENCY.formatValue(rows.get(
                            rowIndex).getFinalprice());
                        break;
                        
                    case 7:
                        value = rows.get(rowIndex).getPricelist();
                        break;       
                        
                    default:
                        break;
                }

                return value;
            }
            catch(Exception e) {
                // Any failure here, including a row index outside the list, is rethrown as
                // BeanFactoryException.
                throw new BeanFactoryException(e);
            }
        }

        /**
         * Set the value for the cell given by column and line.
         * 
         * @param aValue The value of the cell.
         * @param rowIndex The index of the row.
         * @param columnIndex The index of the column.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }        
    }
}
