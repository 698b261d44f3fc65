/*
 * A cash-control table whose rows come from a list provider over the receipt-types query. It shows
 * them in three columns: receipt type, a unit count and a currency-formatted total.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.user.EditorCreator;
import com.telvozo.data.user.ListProviderCreator;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;

import javax.swing.SwingConstants;

public class JTableReceiptTypes extends JTableCashControl {

    public JTableReceiptTypes(DataLogicCashControl dataLogic, EditorCreator editorCreator) {
        this.listProvider = new ListProviderCreator<>(dataLogic.getReceiptTypesQBF(), editorCreator);
    }

    @Override
    public void init() {
        // Definitions are listed in display order. The total column formats as currency but
        // declares String as its data type.
        setColumnDefinitions(
                new ColumnDefinition.Builder(AppLocal.getIntString("label.receipttype"), Formats.STRING).
                dataType(String.class).Width(180).horizontalAlignment(SwingConstants.LEFT).build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("label.units"), Formats.INT).
                dataType(Integer.class).Width(30).horizontalAlignment(SwingConstants.CENTER).build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("label.total"), Formats.CURRENCY).
                dataType(String.class).Width(80).horizontalAlignment(SwingConstants.RIGHT).build());

        // Runs after the columns are set, so the parent's initialisation already has these
        // definitions.
        super.init();
    }
}
