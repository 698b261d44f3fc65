/*
 * Reuses the FilterPeople layout and flow and overrides only its four hooks, so the label, the
 * finder, the key lookup and the not-found message refer to suppliers. The id that createValue
 * returns is then a supplier's id.
 */
package ar.com.quabedex.filter;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.CustomerInfo;
import com.telvozo.pos.customers.JCustomerFinder;
import com.telvozo.pos.customers.JSupplierFinder;
import com.telvozo.pos.forms.AppLocal;

/**
 * FilterPeople over the suppliers.
 */
public class FilterSupplier extends FilterPeople {

    @Override
    protected String getLabelText() {
        return AppLocal.getIntString("label.supplier");
    }

    @Override
    protected JCustomerFinder search() {
        // The supplier finder goes through the JCustomerFinder type, so the base class's
        // setVisible and getSelectedCustomer sequence works unchanged.
        return JSupplierFinder.getSupplierFinder(XPos.getMainParent(), getDataLogic());
    }

    @Override
    protected CustomerInfo searchPerKey(String searchkey) throws BasicException {
        return getDataLogic().getSupplierPerSearchKey(searchkey);
    }

    @Override
    protected String messageNoExists(String searchkey) {
        return AppLocal.getIntString("message.notexistsupplier", searchkey);
    }
}
