package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.pos.inventory.prices.JPricesEditor;
import ar.com.quabedex.pos.inventory.prices.PriceColumns;
import ar.com.quabedex.pos.inventory.prices.RevertProductsPricesHistoricalView;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.core.ActionButtons;

import java.awt.GraphicsEnvironment;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The price maintenance screen, opened from the menu: a sell price changed in the grid of the
 * general list (what the selected update writes into the selected rows) is saved, and the revert
 * screen lists the change and puts the former price back; the global update's question is shown as HTML, and
 * the update reaches a product priced in the products screen.
 */
class PricesScreenTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aPriceChangedInTheGridIsSavedWithItsHistory() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            try (Statement st = bo.connection().createStatement()) {
                st.execute("INSERT INTO products (id, reference, code, name, pricebuy, pricesell, taxcat) "
                        + "VALUES ('P1', 'R1', '7790001', 'Yerba', 100, 1000, '000')");
                st.execute("INSERT INTO products_taxes (product, taxid) VALUES ('P1', 'IVA21')");
                st.execute("INSERT INTO products_prices (product, pricelist, pricesell) VALUES ('P1', '0', 1000)");
            }
            JPricesEditor prices = (JPricesEditor) bo.open("ar.com.quabedex.pos.inventory.prices.JPricesEditor");
            bo.edt(() -> {
                prices.fireButtonAction(ActionButtons.RELOAD);
                DbTableModel model = prices.getModel();
                model.setValueAt("1100", 0, model.getColumIndex(PriceColumns.PRICE_SELL.getName()));
                prices.getDirtyManager().setDirty(true);
                prices.fireButtonAction(ActionButtons.SAVE);
            });
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
            assertEquals(1100.0, bo.column("SELECT pricesell FROM products_prices WHERE product = 'P1' AND pricelist = '0'").get(0));
            assertEquals(1, bo.column("SELECT product FROM products_prices_historical WHERE product = 'P1'").size());

            // the revert screen lists the change; all ticked and reverted, the price is the former one
            RevertProductsPricesHistoricalView revert = (RevertProductsPricesHistoricalView) bo.open(
                    "ar.com.quabedex.pos.inventory.prices.RevertProductsPricesHistoricalView");
            bo.answer = AppLocal.getIntString("Button.YES");
            bo.edt(() -> {
                try {
                    // every change, not the global updates
                    BackOfficeSession.field(revert, "showAllRadioButton", JRadioButton.class).doClick();
                    BackOfficeSession.field(revert, "refreshButton", JButton.class).doClick();
                    BackOfficeSession.field(revert, "selectAllButton", JButton.class).doClick();
                    BackOfficeSession.field(revert, "revertButton", JButton.class).doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertEquals(1000.0, bo.column("SELECT pricesell FROM products_prices WHERE product = 'P1' AND pricelist = '0'").get(0),
                    bo.dialogs.toString());

            // a product saved with its price in the General tab of the products screen is in the General list: the
            // global update's question breaks its lines (its "<br>" shown as text made it wider than the screen), and its
            // +10 % reaches the product's sell price and the sale's
            JPanelTableExt products = (JPanelTableExt) bo.open("com.telvozo.pos.inventory.ProductsPanel");
            bo.insert(products, "m_jRef", "A1", "m_jCode", "7790002", "m_jName", "Aceite", "m_jPriceSell", "1500");
            bo.open("ar.com.quabedex.pos.inventory.prices.JPricesEditor");
            bo.dialogs.clear();
            bo.answer = AppLocal.getIntString("Button.YES");
            bo.edt(() -> {
                try {
                    Object g = BackOfficeSession.field(prices, "pgUpdate_panel", Object.class);
                    BackOfficeSession.field(g, "text_variation", javax.swing.JTextField.class).setText("10");
                    BackOfficeSession.field(g, "button_process", JButton.class).doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertTrue(bo.dialogs.get(0).startsWith("<html>" + AppLocal.getIntString("message.processpricelist")), bo.dialogs.toString());
            assertEquals(1650.0, (Double) bo.column("SELECT pricesell FROM products WHERE code = '7790002'").get(0), 1e-6);
            assertEquals(1650.0, ar.com.quabedex.context.XPos.getDataLogicSales().getProductInfoByCode("7790002").getPriceSell(), 1e-6);
        } finally {
            bo.close();
        }
    }
}
