package com.telvozo.pos.sales;

import com.telvozo.pos.catalog.JCatalog;
import com.telvozo.pos.catalog.JMenuCatalog;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.awt.Component;
import java.awt.Dimension;

/**
 * The sales screen: the ticket panel with the product catalog below (and the catalog of the
 * menus); its bag is the one of the machine.ticketsbag setting.
 */
public class JPanelTicketSales extends JPanelTicket {

    public JPanelTicketSales() {
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        super.init(app);
        m_cat.addActionListener(e -> buttonTransition((ProductInfoExt) e.getSource()));
        menu_cat.addActionListener(e -> buttonTransition((ProductInfoExt) e.getSource()));
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.Ticket");
    }

    @Override
    protected JTicketsBag getJTicketsBag() {
        return JTicketsBag.createTicketsBag(m_App.getProperties().getProperty("machine.ticketsbag"), m_App, this);
    }

    @Override
    protected Component getSouthComponent() {
        JCatalog catalog = new JCatalog(dlSales);
        catalog.setPreferredSize(new Dimension(0, 245));
        m_cat = catalog;
        JMenuCatalog menu = new JMenuCatalog(dlSales);
        menu.setPreferredSize(new Dimension(0, 245));
        menu_cat = menu;
        addCatalogPanel(PRODUCT_CATALOG, catalog);
        addCatalogPanel(MENU_CATALOG, menu);
        return null;
    }

    @Override
    protected void resetSouthComponent() {
        selectPanel(PRODUCT_CATALOG);
    }

    /** The catalogs (and a menu's) sell at the ticket's price list: a new or restored ticket, its list (L) or its customer's. */
    @Override
    public void refreshTicket(Boolean keepSelection) {
        String priceListId = getSelectedPriceListId();
        ((JCatalog) m_cat).setPriceList(priceListId);
        ((JCatalog) menu_cat).setPriceList(priceListId);
        super.refreshTicket(keepSelection);
    }
}
