package com.telvozo.pos.catalog;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.TicketLineInfo;

/**
 * Catalog of a menu (a GROUP product): its sections are the categories whose parent is the
 * menu's category, and picking a product adds it to the menu line.
 */
public class JMenuCatalog extends JCatalog {

    private final DataLogicSales dlSales;
    private TicketLineInfo menuLine;

    public JMenuCatalog(DataLogicSales dlSales) {
        super(dlSales);
        this.dlSales = dlSales;
    }

    @Override
    public void loadCatalog() throws BasicException {
        // the sections are loaded for the menu line shown
    }

    /** Shows the sections of the menu of this line. */
    @Override
    public void showCatalogPanel(TicketLineInfo line) {
        menuLine = line;
        try {
            setCategories(dlSales.getSubcategories(line == null ? null : line.getProductCategoryID()));
        } catch (BasicException e) {
            // a menu that cannot be read shows nothing
        }
    }

    public TicketLineInfo getMenuLine() {
        return menuLine;
    }

    /** Selects the section with the given id. */
    public void selectCategoryPanel(String sectionId) {
        selectCategory(sectionId);
    }
}
