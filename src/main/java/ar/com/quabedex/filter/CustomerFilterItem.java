/*
 * Customer variant of PeopleFilterItem: it fills the lookup hooks with customer lookups. It opens
 * the customer finder dialog over the parent panel and resolves a typed search key through
 * DataLogicCustomers from the injector, and it supplies the matching warning messages.
 */
package ar.com.quabedex.filter;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.customers.JCustomerFinder;
import com.telvozo.pos.forms.AppLocal;

/***
 * 
 * This class represents a {@link FilterItem} for the customer search.
 * 
 */
public class CustomerFilterItem extends PeopleFilterItem {

	public CustomerFilterItem(ColumnDefinition columnDefinition) {
		super(columnDefinition);
	}

	@Override
	protected JCustomerFinder search() {
		return JCustomerFinder.getCustomerFinder(parent, InjectorHolder.getInjector().getInstance(DataLogicCustomers.class));
	}

	@Override
	protected void messageNoExists(String aux) {
		XPos.messageWarning(AppLocal.getIntString("message.notexistcustomer", aux));
	}

	@Override
	protected void messageNoLoad(BasicException ex) {
		XPos.messageWarning(AppLocal.getIntString("message.notloadcustomer"), ex);
	}

	@Override
	protected void searchPerKey(String searchkey) throws BasicException {
		// Stores the lookup result in the inherited customer field instead of returning it; a
		// BasicException from the lookup propagates to the caller.
		customer = InjectorHolder.getInjector().getInstance(DataLogicCustomers.class).getCustomerPerSearchKey(searchkey);
	}

}
