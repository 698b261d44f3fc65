package ar.com.quabedex.pos.report;

import com.telvozo.pos.customers.CustomerInfo;
import com.telvozo.pos.customers.JCustomerFinder;
import com.telvozo.pos.customers.JSupplierFinder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.reports.JParamsCustomer;

import javax.swing.BorderFactory;

/**
 * Filtro de proveedor basado en el filtro de cliente
 * 
 *
 */
public class JParamsSupplier extends JParamsCustomer {
	
	public JParamsSupplier () {
		// Reuses the customer filter, relabelling its border and label for suppliers.
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), AppLocal.getIntString("label.filtersupplier"))); 
		personLabel.setText(AppLocal.getIntString("label.supplier"));
	}
	


	
	@Override
    protected void find() {
        // Searches with the supplier finder instead of the customer one. Closing it without a
        // selection empties the field and clears currentCustomer.
        JCustomerFinder finder = JSupplierFinder.getCustomerFinder(this, dlCustomers);
        finder.search(currentCustomer);
        finder.setVisible(true);
        
        CustomerInfo aux = finder.getSelectedCustomer();
        if (aux == null) {
            personTextField.setText(null);
        } else {
            personTextField.setText(aux.getName());
        }  
        currentCustomer = aux;
    }

}
