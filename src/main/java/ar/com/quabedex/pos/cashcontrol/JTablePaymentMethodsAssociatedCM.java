/*
 * Lists payment methods linked to cash movements, using the column layout inherited from
 * JTablePaymentMethods. The constructor points the inherited provider field at the
 * associated-cash-movements query, and the model maps column indexes 0, 1 and 2 to each row's
 * name, quantity and amount as formatted values.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.table.JTableGeneral;

import com.telvozo.data.user.EditorCreator;
import com.telvozo.data.user.ListProviderCreator;

import java.util.List;

public class JTablePaymentMethodsAssociatedCM extends JTablePaymentMethods {
    
    public JTablePaymentMethodsAssociatedCM(DataLogicCashControl dataLogic, EditorCreator editorCreator) {
        this.listProvider = new ListProviderCreator(dataLogic.getPaymetsMethodsAssociatedCashMovementsQBF(),editorCreator);
    }
    
    @Override
    protected void setTableModel() {
        setModel(new TableModelGeneralPMAssociatedCM(this, columns));
    }
        
    
    private class TableModelGeneralPMAssociatedCM extends TableModelGeneral {
       public TableModelGeneralPMAssociatedCM(JTableGeneral table, List columns) {
            super(table,columns);
         }
       @Override
       public Object getValueAt(int rowIndex, int columnIndex) {
          // These indexes follow the column order set in JTablePaymentMethods.init, so changing
          // that order changes what each case shows; any other index gives an empty string.
          switch (columnIndex) {
          case 0:
              return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getName());
          case 1:
              return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getQty());
          case 2:
              return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getAmount());
          default:
              return "";
          }
       }

    } 
    
    
}
