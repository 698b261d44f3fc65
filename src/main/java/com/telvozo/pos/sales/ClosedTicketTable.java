/*
 * Swing table listing closed receipts for the active cash id, newest first, with date, item count
 * and total columns. The constructor fills the static column list, and the model runs the query
 * once and stores the loaded ClosedTicketInfo objects in the static rows list. The model reads
 * both lists, and the renderer styles each cell from the column descriptors. Because both lists
 * are static, building another table replaces the data seen by every existing one. selectionUp,
 * selectionDown and getRow let a caller step through the single selected receipt and read it.
 */
package com.telvozo.pos.sales;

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

public class ClosedTicketTable extends JTable
{
    private static List<ClosedTicketColumn> columns;
    private static List<ClosedTicketInfo> rows;
    
    public ClosedTicketTable(AppView appView)
    {
        super();
        // The columns must be filled before setModel, because setting the model makes the table
        // ask it for the column count and header names.
        columns = new ArrayList<ClosedTicketColumn>();
        columns.add(new ClosedTicketColumn("date", 40, SwingConstants.RIGHT, 14, Font.PLAIN));
        columns.add(new ClosedTicketColumn("items", 5, SwingConstants.RIGHT, 14, Font.PLAIN));
        columns.add(new ClosedTicketColumn("total", 30, SwingConstants.RIGHT, 14, Font.BOLD));
        getTableHeader().setReorderingAllowed(false);
        setRowHeight(30);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setModel(new ClosedTicketModel(appView));
        setDefaultRenderer(Object.class, new ClosedTicketCellRenderer(columns));

        // Preferred widths 70, 5 and 25 go to date, items and total, matching the order the
        // columns were added in.
        getColumnModel().getColumn(0).setPreferredWidth(70);
        getColumnModel().getColumn(1).setPreferredWidth(5);
        getColumnModel().getColumn(2).setPreferredWidth(25);

        setSelectedIndex(0);
    }
    
    public void selectionDown()
    {
        // Moves one row below the highest selected index and stops at the last row: with 5 rows, a
        // selection at 4 stays at 4. With no selection, it starts at row 0.
        int i = getSelectionModel().getMaxSelectionIndex();
        
        if (i < 0) {      // No hay ninguna fila seleccionada, vamos al principio
            i = 0;
        } else {
            i++;
            if(i >= getModel().getRowCount()){
                i = getModel().getRowCount()-1;
            }
        }       
        
        // Guards the empty table, where clamping gives -1 and row 0 does not exist.
        if (i >= 0 && i < getModel().getRowCount()) {
            setSelectedIndex(i);
        }        
    }
    
    public void selectionUp()
    {
        // Mirrors selectionDown: moves one row above the lowest selected index and stops at 0.
        // With no selection, it jumps to the last row.
        int i = getSelectionModel().getMinSelectionIndex();
        
        if (i < 0) {      // No hay ninguna fila seleccionada, vamos al final
           i= getModel().getRowCount()-1;
        } else {
            if(--i < 0){
                i = 0;
            }
        }       
        
        if (i >= 0 && i < getModel().getRowCount()) {
            setSelectedIndex(i);
        }          
    }
    
    public void setSelectedIndex(int i)
    {
        // Selects exactly one row and scrolls so its first cell is visible.
        getSelectionModel().setSelectionInterval(i, i);
        Rectangle oRect = getCellRect(i, 0, true);
        scrollRectToVisible(oRect);         
    }
    
    public ClosedTicketInfo getRow()
    {
        // Returns null only when the list is empty; otherwise returns the entry at the table's
        // selected row index.
        return rows.size() > 0 ? rows.get(getSelectedRow()) : null;
    }
    
    private static class ClosedTicketModel extends AbstractTableModel
    {
        public ClosedTicketModel(AppView appView)
        {
            try {
                // The constant items and total columns are not used as values. readValues reads
                // only the id and date, at indexes 1 and 2, and derives items and total from the
                // loaded ticket.
                String qry = "select r.id, r.datenew, 0 as items, 0.0 as total, * ";
                qry +=        "from receipts r inner join tickets t on t.id = r.id ";
                // Keeps receipts whose ticket has at least one line and an emitter of -1, and
                // whose money column equals the active cash id bound to the ? parameter.
                qry +=        " WHERE exists(select 1 from ticketlines tl where tl.ticket=t.id ) AND t.emitter = -1 and r.money = ";
                qry +=        "? order by r.datenew desc";
                rows = new StaticSentence(appView.getSession(), 
                                               qry,
                                               SerializerWriteString.INSTANCE, 
                                               new SerializerReadClass(ClosedTicketInfo.class)).list(XPos.getActiveCashId());

            } catch (Exception ex) {
                // Any query failure leaves an empty list, so the table shows no rows instead of
                // failing to build.
                rows = new ArrayList<ClosedTicketInfo>();
            }
        }
        
        @Override
        public String getColumnName(int column) 
        {
            // The header text is the localized string under "closedticket." plus the column name,
            // for example closedticket.total.
            return AppLocal.getIntString("closedticket." + columns.get(column).name);
        }

        public List<ClosedTicketColumn> getColumns() 
        {
            return columns;
        }

        @Override
        public int getRowCount() 
        {
            return rows.size();
        }

        @Override
        public int getColumnCount() 
        {
            return columns.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) 
        {
            // Each cell shows the text from ClosedTicketInfo.getValue; a null from a failed lookup
            // is shown as the text "null" by String.valueOf.
            return String.valueOf(rows.get(rowIndex).getValue(columns.get(columnIndex).name));
        }

        @Override
        public boolean isCellEditable(int row, int column) 
        {
            return false;
        }  
    }
    
    private static class ClosedTicketCellRenderer extends DefaultTableCellRenderer
    {
        private List<ClosedTicketColumn> columns;
        
        public ClosedTicketCellRenderer(List<ClosedTicketColumn> columns)
        {
            this.columns = columns;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
        {
            // Starts from the default label so the selection colours are kept, then applies the
            // column's alignment, font size and style.
            JLabel l = (JLabel)super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);
            l.setVerticalAlignment(SwingConstants.CENTER);
            l.setHorizontalAlignment(columns.get(column).align);
   
            Integer auFontSize =  l.getFont().getSize();
            // A size of 0 or less keeps the label's current font size; all three columns here set
            // 14.
            if(columns.get(column).fontSize > 0){
                auFontSize = columns.get(column).fontSize;            
            }   

            // The bold field is passed as the Font style argument, so it holds Font.PLAIN or
            // Font.BOLD rather than a true or false flag.
            Font fn = new Font(l.getFont().getFontName(),
                               columns.get(column).bold,auFontSize); 
            l.setFont(fn);
            return l;
        }  
    }
    
    /**
     * Describes one column. The name is both the property passed to getValue and the suffix of the
     * header key.
     */
    private static class ClosedTicketColumn
    {
        public String name;
        public int width;
        public int align;
        public int fontSize; 
        public int bold; 
        
        public ClosedTicketColumn(String name, int width, int align, int fontsize, int bold)
        {
            this.name = name;
            this.width = width;
            this.align = align;
            this.fontSize = fontsize;
            this.bold = bold;
        }
    }
}
