/*
 * Lists cash movements in three read-only columns (movement type, payment method and total),
 * filled from the cash movement query that the constructor passes to the inherited provider field,
 * and displayed through a model that reads rows by column index.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneral;

import com.telvozo.data.user.EditorCreator;
import com.telvozo.data.user.ListProviderCreator;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;

import java.util.List;

import javax.swing.SwingConstants;

public class JTableCashMovement extends JTableCashControl{

    
    public JTableCashMovement(DataLogicCashControl dataLogic, EditorCreator editorCreator) {
        
        // The data comes from the cash movement query, coupled with the editor creator.
        this.listProvider = new ListProviderCreator(dataLogic.getCashMovementQBF(),editorCreator);

    }
    
    @Override
    public void init() {
        // The column order has to match index cases 0, 1 and 2 in getValueAt.
        setColumnDefinitions(
             new ColumnDefinition.Builder(AppLocal.getIntString("Menu.CashMovementType"), Formats.STRING).dataType(String.class).Width(120).horizontalAlignment(SwingConstants.LEFT).build(),
             new ColumnDefinition.Builder(AppLocal.getIntString("Menu.PaymentMethods"), Formats.STRING).dataType(String.class).Width(70).horizontalAlignment(SwingConstants.LEFT).build(),
             new ColumnDefinition.Builder(AppLocal.getIntString("label.total"), Formats.CURRENCY).dataType(String.class).Width(80).horizontalAlignment(SwingConstants.RIGHT).build()                                        
        );
        super.init();
        
    }  
    
    @Override
    public Double getQtyTotal() {
        // Overridden to return 0.0 whatever the rows hold.
        return 0.0;
    }
    
    @Override
    protected void setTableModel() {
        setModel(new TableModelGeneralCashMovement(this, columns));
    }
    
    
    private class TableModelGeneralCashMovement extends TableModelGeneral {

        public TableModelGeneralCashMovement(JTableGeneral table, List columns) {
            super(table,columns);
         }
       @Override
       public Object getValueAt(int rowIndex, int columnIndex) {
          switch (columnIndex) {
          case 0:
              return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getName());
          case 1:
              // Payment names are read after casting to InfoTableCashMovement, so the rows have to
              // be of that type.
              return columns.get(columnIndex).getFormats().formatValue(((InfoTableCashMovement)rows.get(rowIndex)).getNamePayment());
          case 2:
              return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getAmount());
          default:
              return "";
          }
       }
    } 
}
