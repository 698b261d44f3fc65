/*
 * List panel that shows the payment methods from the sales data layer by name. It starts with the
 * first item selected and does nothing when an item is picked.
 */
package ar.com.quabedex.cash;

import ar.com.quabedex.gui.AbstractJListPanel;
import ar.com.quabedex.payment.PaymentMethodExt;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JPaymentMethodsList extends AbstractJListPanel<Component,PaymentMethodExt> {    

    public JPaymentMethodsList(AppView app, Component model) {
        // Passes false for deferred.
        this(app, model, false);
        
    }

    public JPaymentMethodsList(AppView app, Component model, boolean deferred) {
        super(app, model, deferred);
    }    

    @Override
    protected String buildTitle() {
        return AppLocal.getIntString("Title.PaymentMethods");
    }
    
    @Override
    protected List<PaymentMethodExt> buildList() {
        try {
            return getDlSales().getPaymentMethods();
        } catch (BasicException ex) {
            Logger.getLogger(JPaymentMethodsList.class.getName()).log(Level.SEVERE, null, ex);
        }      
        return null;
        
    }
    
    @Override
    protected int getSelectedItemIndex() {
        // Selection always starts at index 0.
        return 0;//default
    }

    @Override
    protected String getItemText(PaymentMethodExt listItem) {
        return listItem.getName();
    }

    @Override
    protected void onSelect(PaymentMethodExt listItem) {
        //nothing to do
    }              
}
