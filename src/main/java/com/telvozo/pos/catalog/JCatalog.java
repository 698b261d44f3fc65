/*
 * Shows a category list on the left and, for the chosen category, a grid of product buttons priced
 * in the current price list. Choosing a category, by click or by code, goes through the selection
 * listener into showProducts, which rebuilds every button from DataLogicSales. A pressed button
 * fires an ActionEvent to each registered listener, with the product as its source. setCategories,
 * selectCategory and setPriceList all lead back to that listener or to showProducts.
 */
package com.telvozo.pos.catalog;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;

/**
 * The product catalog of the sales panel: the categories shown in the catalog on the left, the
 * products of the chosen one as buttons (name and price with taxes) on the right.
 */
public class JCatalog extends JPanel implements CatalogSelector {

    private final DataLogicSales dlSales;
    private final EventListenerList listeners = new EventListenerList();
    private final DefaultListModel<CategoryInfo> categories = new DefaultListModel<>();
    private final JList<CategoryInfo> categoryList = new JList<>(categories);
    /**
     * Zero rows means as many rows as needed, with four columns and 2 pixel gaps.
     */
    private final JPanel products = new JPanel(new GridLayout(0, 4, 2, 2));
    private String priceListId;

    public JCatalog(DataLogicSales dlSales) {
        super(new BorderLayout());
        this.dlSales = dlSales;
        categoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Events while the selection is still adjusting are skipped, as is the null selection left
        // by clearing the model, so showProducts runs once per settled choice.
        categoryList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && categoryList.getSelectedValue() != null) {
                showProducts(categoryList.getSelectedValue().getID());
            }
        });
        JScrollPane left = new JScrollPane(categoryList);
        left.setPreferredSize(new Dimension(180, 0));
        add(left, BorderLayout.WEST);
        add(new JScrollPane(products), BorderLayout.CENTER);
    }

    /** Price list the product buttons are priced in; the default one when null. Another list shows them again. */
    public void setPriceList(String priceListId) {
        // Only a real change reloads, so setting the same list twice does not rebuild the buttons.
        if (!Objects.equals(this.priceListId, priceListId)) {
            this.priceListId = priceListId;
            if (categoryList.getSelectedValue() != null) {
                showProducts(categoryList.getSelectedValue().getID());
            }
        }
    }

    @Override
    public void loadCatalog() throws BasicException {
        setCategories(dlSales.getRootCategories());
    }

    /** Shows these categories, the first one chosen. */
    protected void setCategories(List<CategoryInfo> list) {
        categories.clear();
        for (CategoryInfo c : list) {
            categories.addElement(c);
        }
        // The old buttons go at once. If the new list is empty, no category is chosen and the
        // product area stays empty.
        products.removeAll();
        if (!categories.isEmpty()) {
            // Selecting the first row fires the listener, which loads that category's products.
            categoryList.setSelectedIndex(0);
        }
        revalidate();
        repaint();
    }

    /** Selects the category of the given product. */
    @Override
    public void showCatalogPanel(String id) {
        if (id == null || id.isEmpty()) {
            return;
        }
        try {
            // The product is looked up only to learn its category. A missing product or a read
            // failure leaves the selection as it is.
            ProductInfoExt p = dlSales.getProductInfo(id, priceListId);
            if (p != null) {
                selectCategory(p.getCategoryID());
            }
        } catch (BasicException e) {
            // the catalog stays on the category shown
        }
    }

    /** Chooses the category with this id. */
    protected void selectCategory(String categoryId) {
        for (int i = 0; i < categories.size(); i++) {
            // Only categories in the list can be chosen, so an id not among them, or a null one,
            // changes nothing. Choosing the row that is already selected fires no event, so its
            // products are not reloaded.
            if (categories.get(i).getID().equals(categoryId)) {
                categoryList.setSelectedIndex(i);
                return;
            }
        }
    }

    private void showProducts(String categoryId) {
        // Old buttons are removed before the read, so a failed read leaves the area empty.
        products.removeAll();
        try {
            List<ProductInfoExt> l = dlSales.getProductCatalog(categoryId, priceListId);
            for (ProductInfoExt p : l) {
                JButton b = new JButton("<html><center>" + p.printNameToHtml() + "<br>"
                        + Formats.CURRENCY.formatValue(p.getPriceSellTax()) + "</center></html>");
                // Buttons take no focus, so keyboard focus stays where it was when one is pressed.
                b.setFocusable(false);
                b.setPreferredSize(new Dimension(110, 60));
                b.addActionListener(e -> fireProduct(p));
                products.add(b);
            }
        } catch (BasicException e) {
            // a category that cannot be read shows no products
        }
        products.revalidate();
        products.repaint();
    }

    private void fireProduct(ProductInfoExt p) {
        // The product id becomes the action command.
        ActionEvent e = new ActionEvent(p, ActionEvent.ACTION_PERFORMED, p.getID());
        for (ActionListener l : listeners.getListeners(ActionListener.class)) {
            l.actionPerformed(e);
        }
    }

    @Override
    public void setComponentEnabled(boolean value) {
        categoryList.setEnabled(value);
        // Only the buttons present now are switched. Buttons built later by showProducts start
        // enabled.
        for (Component c : products.getComponents()) {
            c.setEnabled(value);
        }
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }

    @Override
    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }
}
