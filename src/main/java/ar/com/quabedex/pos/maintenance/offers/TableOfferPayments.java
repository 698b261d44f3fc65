package ar.com.quabedex.pos.maintenance.offers;

import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

/**
 *
 * Agrega la funcionalidad de guardar la relacion entre ofertas y medios de pago
 * para una oferta configurada en XPos
 */
public class TableOfferPayments extends TableOfferDetailed {

    /**
     * Same flow as the other detail tables. A failure while listing payments aborts construction,
     * wrapped in BeanFactoryException.
     */
    public TableOfferPayments(DataLogicSales dlsales, String offerId, String[] names) {
        super(names);
        try {
            rows = dlsales.getOfferPayments(offerId).list();
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
        super.setModel(new TableModel(offerId, rows));
    }

}
