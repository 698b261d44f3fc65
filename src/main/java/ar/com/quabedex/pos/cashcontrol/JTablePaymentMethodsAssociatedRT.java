/*
 * Reuses the JTablePaymentMethods table and replaces only its list provider, which is built from
 * the data logic's associated-receipt-types query and the given editor creator.
 */
package ar.com.quabedex.pos.cashcontrol;

import com.telvozo.data.user.EditorCreator;
import com.telvozo.data.user.ListProviderCreator;

public class JTablePaymentMethodsAssociatedRT extends JTablePaymentMethods {

    public JTablePaymentMethodsAssociatedRT(DataLogicCashControl dataLogic, EditorCreator editorCreator) {
        this.listProvider = new ListProviderCreator<>(dataLogic.getPaymetsMethodsAssociatedReceiptTypesQBF(), editorCreator);
    }
}
