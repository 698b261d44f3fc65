/*
 * Shows the stored plans as a pick list titled with the Plans menu text, each item labelled by
 * plan name and the first item preselected; selecting does nothing extra, so callers take the
 * chosen Plan from the dialog result.
 */
package ar.com.quabedex.payment.maintenance;

import ar.com.quabedex.cash.JPaymentMethodsList;
import ar.com.quabedex.gui.AbstractJListPanel;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JPlansList extends AbstractJListPanel<Component, Plan>  {

    public JPlansList(AppView app, Component model) {
        this(app, model, false);
    }

    public JPlansList(AppView app, Component model, boolean deferred) {
        super(app, model, deferred);
    }

    @Override
    protected String buildTitle() {
        return AppLocal.getIntString("Menu.Plans");
    }

    @Override
    protected List<Plan> buildList() {
        // If loading fails, the error is logged at SEVERE and null is returned instead of a list.
        try {
            return getDlSales().getPlans();
        } catch (BasicException ex) {
            Logger.getLogger(JPaymentMethodsList.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    @Override
    protected int getSelectedItemIndex() {
        return 0;
    }

    @Override
    protected String getItemText(Plan listItem) {
        return listItem.getName();
    }

    @Override
    protected void onSelect(Plan listItem) {}

}
