/*
 * Loads the category rows linked to one offer and shows them in the two-column enable table; a
 * load failure is rethrown as BeanFactoryException.
 */
package ar.com.quabedex.pos.maintenance.offers;

import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

public class TableOfferCategories extends TableOfferDetailed {

    public TableOfferCategories(DataLogicSales dlsales, String offerId, String[] names) {
        super(names);
        try {
            rows = dlsales.getOfferCategories(offerId).list();
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
        super.setModel(new TableModel(offerId, rows));
    }
}
