/*
 * Shows and edits, in a two-column Swing table, the receipt types linked to one tax customer
 * category, loaded from the database in their stored order. The outer table and its private model
 * share one list of DataClass rows. The model reads it for display and changes it on append,
 * insert, update and delete. moveUp and moveDown replace it with a reordered, renumbered copy
 * built by ListRowManager. Rows are keyed by tax id plus receipt id, and a second row with the
 * same key is refused with a BeanFactoryException.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.JAbstractTableModel;
import ar.com.quabedex.table.JSTable;
import ar.com.quabedex.table.core.ColumnRenderer;
import ar.com.quabedex.table.core.HeaderRenderer;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ListSelectionModel;

public class ReceiptTypesTaxCustTable extends JSTable{
    
    /**
     * Backing list shared with the model, which fills it during construction; the move methods
     * swap in a new list, so a list taken earlier from getRows no longer follows the table after a
     * move.
     */
    private List<DataClass> rows=new LinkedList<>();    
    private PrivateTableModel tableModel;
           
    /**
     * Any failure while building the model or loading rows, including a database error, reaches
     * the caller as a BeanFactoryException.
     */
    public ReceiptTypesTaxCustTable(String receiptTypeId){
        try{            
            setupTable(receiptTypeId);            
        }catch(Exception e){
            throw new BeanFactoryException(e);
        }
    }
         
    public boolean contains(DataClass row){
        if(!rows.isEmpty()){
            for(DataClass dc : rows){
                // Only the receipt id is compared here, so a row with the same receipt type but
                // another tax id still counts as present, unlike the model's duplicate check,
                // which also compares the tax id.
                if(row.getReceiptId().equals(dc.getReceiptId()))
                    return true;
            }
        }
        return false;
    }
    
    public void addRow(DataClass row){
        // appendRow throws on a duplicate key before anything is added, so in that case the
        // selection is not moved.
        tableModel.appendRow(row);
        // Selects the new row, found again by its key; since appendRow adds at the end, this is
        // the last index.
        moveTo(tableModel.indexOfRow(row));      
    }
    
    public void deleteRow(int index){
        if(rows.size() > 0){
            // The model removes the row without renumbering, so the remaining rows keep their old
            // order values until an append or move renumbers them.
            tableModel.removeRow(index);
            moveTo(index);
        }
    }
    
    public void updateRow(int index, DataClass row){
        // A key already held by a different row makes updateRow2 throw, leaving the row unchanged.
        tableModel.updateRow2(index, row);
        moveTo(index);
    }
    
    public void moveDown(){
        try{                        
            int idx=getSelectedIndex();                        
            // Swaps the selected row with the one below in a new renumbered list; for example
            // [A,B,C] with idx 1 becomes [A,C,B] with orders 0, 1, 2.
            rows=new ListRowManager<>(rows).moveDown2(idx);
            // The whole table is refreshed because the positions and order values of several rows
            // may have changed.
            tableModel.fireTableDataChanged();                
            // The selection follows the moved row down, so for idx 1 it goes to 2.
            moveTo((idx<rows.size()? idx+1: rows.size()-1));                        
        }catch(Exception e){
          throw  new BeanFactoryException(e);
        }     
    }
    public void moveUp(){
        try{                        
            int idx=getSelectedIndex();                        
            // Swaps the selected row with the one above; [A,B,C] with idx 2 becomes [A,C,B], while
            // idx 0 leaves the sequence as it was.
            rows=new ListRowManager<>(rows).moveUp2(idx);
            tableModel.fireTableDataChanged();                
            // The selection follows the row up one place and stays at 0 for the top row.
            moveTo((idx>0? idx-1: 0));                        
        }catch(Exception e){
          throw  new BeanFactoryException(e);
        } 
    }
    
    public List<DataClass> getRows(){
        // Returns the live list, not a copy, so edits made through it reach the table only when
        // the model later fires an event.
        return this.rows;
    }
        
    private void setupTable(String receiptTypeId){
        try{
            tableModel=new PrivateTableModel(receiptTypeId);
            this.setModel(tableModel);
            this.getTableHeader().setReorderingAllowed(false);           
            this.getSelectionModel()
                    .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // One alignment value per column, given to both the header and the cell renderer; its
            // length has to match the model's two columns.
            int[] alignments={2,2}; 
            for(int i=0;i<getColumnCount();i++){                
                this.getTableHeader().getColumnModel().getColumn(i)
                        .setHeaderRenderer(new HeaderRenderer(this,alignments[i]));
                        this.getColumnModel().getColumn(i)
                        .setCellRenderer(new ColumnRenderer(this,alignments[i]));
                // Only the second column, the order, gets a preferred width.
                if(i==1){
                    this.getColumnModel().getColumn(i).setPreferredWidth(100);
                }
            }        
            moveFirst();
        }catch(Exception e){
            throw new BeanFactoryException(e);
        }
    }
    //<editor-fold defaultstate="collapsed" desc="Private TableModel">
    private class PrivateTableModel extends JAbstractTableModel{
               
        /**
         * Header captions come from localized resources, name first and order second, matching
         * getValueAt.
         */
        private String[]columnNames={AppLocal.getIntString("receiptType.name"),
            AppLocal.getIntString("receiptType.order")};
        
        public PrivateTableModel(String receiptTypeId){
            // Runs inside the outer constructor after the outer rows field has been initialized,
            // so the list it fills is the one the table reads.
            loadRows(receiptTypeId);
        }
        
        public void appendRow(DataClass row){            
            
            if(hasMatch(row)){
                throw new BeanFactoryException(AppLocal.getIntString("records.already.exists"));
            }
            
            // The ternary yields rows.size() in both branches, giving the new row the next
            // position before renumber sets every order to its index.
            row.setOrder((rows.size() > 0 ? rows.size(): 0));
            rows.add(row);
            rows=new ListRowManager<DataClass>(rows).renumber(rows);
            // indexOfRow finds the new row by its key, which after the append is the last index.
            fireTableRowsInserted(indexOfRow(row),indexOfRow(row));
        }
        public void removeRow(int index){
            if(rows.size() > 0){
                // An index outside 0 to size-1 makes the list throw, and no event fires.
                rows.remove(index);
                fireTableRowsDeleted(index,index);
            }
        }
        
        public void insertRow(int index,DataClass value){
            try{                
                
                if(hasMatch(value)){
                    throw new BeanFactoryException(AppLocal.getIntString("records.already.exists"));
                }
                
                // An index at or past the end appends the value without setting its order.
                if(index >= rows.size()){
                    rows.add(value);
                }else{
                     // Builds the new sequence with value placed just before the row now at index;
                     // inserting X at 1 into [A,B] gives [A,X,B].
                     List<DataClass>combined=new LinkedList<>();                    
                     for(int i=0;i<rows.size();i++){
                         if(i==index){                        
                            combined.add(value);                            
                         }
                         combined.add(rows.get(i));                   
                     }  

                    // Refills the same list object, so the outer table keeps sharing it, and
                    // assigns orders 0 to n-1 on the way.
                    rows.clear();               
                    for(int i=0;i<combined.size();i++){                    
                        combined.get(i).setOrder(i);
                        rows.add(combined.get(i));                
                    }     
                }
                
                fireTableRowsInserted(index,index); 
                           
            }catch(Exception e){
                // Both the duplicate-key error and any list error are rethrown wrapped in a new
                // BeanFactoryException.
                throw new BeanFactoryException(e);
            }
        }
        
        public void updateRow2(int index,DataClass value){
            try{                               
                //if the key exists anywhere else except the specified index                 
                if(hasMatch(value) && index != indexOfRow(value)){
                    throw new BeanFactoryException(AppLocal.getIntString("records.already.exists"));
                }

                //copy the values into the row at the specified index
                for(int i=0;i<rows.size();i++){
                      // The target is the row at the given index, so its name, tax id, receipt
                      // id and order take the values given. If the index is out of range,
                      // nothing is copied.
                      if(i==index){                        
                        DataClass target=rows.get(i);
                        target.setName(value.getName()); 
                        target.setReceiptId(value.getReceiptId());
                        target.setTaxId(value.taxId);
                        // The order is reset to the row's position; the order carried by value is
                        // ignored.
                        target.setOrder(i);                        
                    }                
                }                                                            
                
                fireTableRowsUpdated(index,index); 
            }catch(Exception e){
                throw new BeanFactoryException(e);
            }
        }
                
        /**
         * Duplicate check by the composite key, scanning every row.
         */
        public boolean hasMatch(DataClass row){
            for(DataClass r:rows){
                if(r.matchKey(row))
                    return true;
            }        
            return false;      
        }
        
        /**
         * Returns the first row with the same key, or -1 if there is none.
         */
        public int indexOfRow(DataClass value){
            for(int i=0;i<rows.size();i++){
                if(rows.get(i).matchKey(value)){
                    return i;
                }
            }
            return -1;
        }
        
        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }
        
        @Override
        public String getColumnName(int column){
            return columnNames[column];
        }
    
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch(columnIndex){
                // Column 0 shows the receipt type name; any other column index shows the order
                // value.
                case 0: return rows.get(rowIndex).getName();
                default : return rows.get(rowIndex).getOrder();                
            }
        }   
            
        private void loadRows(String Id){
            try{
                this.setConnection(XPos.getAppSession().getConnection());            
                // The receipt type name is selected twice, and only columns 2 to 5 are read below.
                StringBuilder sb=new StringBuilder("select rft.name, tci.order, tci.receipttype, tci.taxcustcategory, rft.name ");
                sb.append("from receipttypes_taxcustcat tci ");
                // The fiscal type id is cast to text so it can be compared with the link table's
                // receipt type column.
                sb.append("inner join receiptfiscaltypes rft on tci.receipttype = rft.id::text ");
                sb.append("where tci.taxcustcategory = ? ");                   
                sb.append("order by tci.order");
                PreparedStatement ps=this.getConnection()
                        .prepareStatement(sb.toString());
                ps.setString(1, Id);
                ResultSet rs=ps.executeQuery();
                // Clearing first means a reload replaces the list's contents instead of adding to
                // them.
                rows.clear();                                
                while(rs.next()){
                    // Maps taxcustcategory to taxId, receipttype to receiptId, the second name
                    // column to name and the order column to order, in the constructor's parameter
                    // order.
                    rows.add(new DataClass(rs.getString(4),
                            rs.getString(3),rs.getString(5),
                            rs.getInt(2)));
                }        
            }catch(Exception e){
             throw new BeanFactoryException(e);
            }
        }
                
    }
       
    //</editor-fold>
    
    public static class DataClass{
        
        private String taxId="";
        private String receiptId="";
        private String name="";
        /**
         * -1 marks a row with no position yet; loaded rows take the stored order, and the model's
         * operations renumber rows from 0.
         */
        private Integer order=-1;
       
        public DataClass(String taxId,String receiptId, String name, Integer order){            
            this.name=name;
            this.order=order;
            this.receiptId=receiptId;
            this.taxId=taxId;
        }

        public String getReceiptId() {
            return receiptId;
        }

        public void setReceiptId(String receiptId) {
            this.receiptId = receiptId;
        }

        public String getTaxId() {
            return taxId;
        }

        public void setTaxId(String taxId) {
            this.taxId = taxId;
        }
        
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getOrder() {
            return order;
        }

        public void setOrder(Integer order) {
            this.order = order;
        }           
        
        /**
         * Two rows match when both the tax id and the receipt id are equal; name and order are
         * ignored.
         */
        public boolean matchKey(DataClass value){            
            if(
                (value.getTaxId().equals(this.taxId))
                &&(value.getReceiptId().equals(this.receiptId))
            ){
                return true;
            }
            return false;
        }        
    }
    
    // builds a reordered copy of the rows and renumbers their order
    private static class ListRowManager<T>{
        List<T> rows;
        /**
         * rows is only read, while result collects the reordered sequence, so each instance serves
         * a single move call.
         */
        List<T> result;

        public ListRowManager(List<T> list){
            this.rows=list;
            this.result=new LinkedList<>();
        }
        
        /**
         * Sets each element's order to its index and returns the same list; the cast means T must
         * be DataClass.
         */
        public List<T> renumber(List<T> source){
            for(int i=0;i<source.size();i++){
                ((DataClass)source.get(i)).setOrder(i);
            }           
            return source;
        }                
          
        public List<T> moveUp2(int index){
            // An empty source returns the empty result list.
            if(!this.rows.isEmpty()){
                if(index>0){
                    T row=this.rows.get(index);
                    T curr=null;
                    for(int i=0;i<this.rows.size();i++){
                        curr=this.rows.get(i);
                        // On reaching the row just above, the moved row is added before it, so the
                        // two trade places, and the loop stops there.
                        if(i==index-1){
                            result.add(row);
                            result.add(curr);
                            break;
                        }
                        result.add(curr);
                    }
                    // Rows after the moved one keep their relative order.
                    for(int i=index+1;i<this.rows.size();i++){
                        result.add(this.rows.get(i));                   
                    }
                }else{
                    // Index 0 or below copies the sequence unchanged and only renumbers it.
                    for(int i=0;i<this.rows.size();i++){
                        result.add(this.rows.get(i));                
                    } 
                }               
            }
            return renumber(result);
        }
        
        public List<T> moveDown2(int index){
            if(!this.rows.isEmpty()){
                // The last row cannot go lower, so its index copies the list unchanged.
                if(index<this.rows.size()-1 ){
                    T row=this.rows.get(index);
                    T curr=null;
                    for(int i=0;i<index;i++){                        
                        result.add(this.rows.get(i));                                                        
                    }
                    for(int i=index+1;i<this.rows.size();i++){
                        curr=this.rows.get(i);
                        // The row just below goes first and the moved row after it; index 0 in
                        // [A,B,C] gives [B,A,C].
                        if(i-1==index){                    
                            result.add(curr);                            
                            result.add(row);                            
                        }else{
                            result.add(curr);
                        }
                    }                    
                }else{
                    for(int i=0;i<this.rows.size();i++){
                        result.add(this.rows.get(i));                
                    } 
                }               
            }
            return renumber(result);
        }                

    }    
}
