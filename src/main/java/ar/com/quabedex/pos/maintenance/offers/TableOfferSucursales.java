/*
 * Fills an offer table with the rows that dlSales.getOfferSucursales returns for the given offers,
 * then installs a TableModel built from those offers and rows.
 */
package ar.com.quabedex.pos.maintenance.offers;

import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

@SuppressWarnings({"unchecked", "rawtypes"})
public class TableOfferSucursales extends TableOfferDetailed {
    @SuppressWarnings("deprecation")
    public TableOfferSucursales(DataLogicSales dlSales,
            String currentOffers, String[] headerTitle) {
        super(headerTitle);
        try {
            this.rows = dlSales.getOfferSucursales(currentOffers).list();

        } catch (Exception e) {
            // Query failures surface as an unchecked BeanFactoryException before any model is set.
            throw new BeanFactoryException(e);
        }
        this.setModel(new TableModel(currentOffers, rows));
    }
}
