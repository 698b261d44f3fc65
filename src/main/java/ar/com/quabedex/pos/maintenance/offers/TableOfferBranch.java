package ar.com.quabedex.pos.maintenance.offers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

/**
 *
 * Agrega la funcionalidad de guardar la relacion entre ofertas y sucursales para
 * una oferta configurada en XPos
 */
public class TableOfferBranch extends TableOfferDetailed {

    /**
     * Branch rows are loaded before the model is built. A load failure is rethrown as
     * BeanFactoryException, so construction fails.
     */
    public TableOfferBranch(DataLogicSales dlSales, String offerId, String[] names) {
        super(names);
        try {
            rows = dlSales.getOfferBranch(offerId).list();
        } catch (BasicException ex) {
            throw new BeanFactoryException(ex);
        }
        super.setModel(new TableModel(offerId, rows));
    }

}
