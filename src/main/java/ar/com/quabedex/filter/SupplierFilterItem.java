/*
 * Supplier version of the people filter: it inherits the search field, focus and Enter handling,
 * and swaps only the finder window, the lookup by search key and the warning texts.
 */
package ar.com.quabedex.filter;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.customers.JCustomerFinder;
import com.telvozo.pos.customers.JSupplierFinder;
import com.telvozo.pos.forms.AppLocal;

public class SupplierFilterItem extends PeopleFilterItem {

	public SupplierFilterItem(ColumnDefinition columnDefinition) {
		super(columnDefinition);
	}

	@Override
	protected JCustomerFinder search() {
		// Unlike the parent, the finder is parented to the main window rather than the filter's
		// parent.
		return JSupplierFinder.getSupplierFinder(XPos.getMainParent(),
				InjectorHolder.getInjector().getInstance(DataLogicCustomers.class));
	}

	@Override
	protected void messageNoExists(String aux) {
		XPos.messageWarning(AppLocal.getIntString("message.notexistsupplier", aux));
	}

	@Override
	protected void messageNoLoad(BasicException ex) {
		XPos.messageWarning(AppLocal.getIntString("message.notloadsupplier"), ex);
	}

	@Override
	protected void searchPerKey(String searchkey) throws BasicException {
		// Fills the inherited customer field, which the parent's executeEvent then reads.
		customer = InjectorHolder.getInjector().getInstance(DataLogicCustomers.class)
				.getSupplierPerSearchKey(searchkey);
	}
}
