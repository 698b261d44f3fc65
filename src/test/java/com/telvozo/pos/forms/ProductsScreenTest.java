package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.pos.inventory.TableTaxes;
import ar.com.quabedex.pos.panels.JPanelTableExt;

import com.telvozo.pos.ticket.TaxInfo;

import java.awt.GraphicsEnvironment;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The products screen, opened from the menu: a product saved through its editor and read back (with
 * the tax of its tax category) with its sell price as its General list price, edited without losing its sell
 * price, its net buy price alone typed and saved, its General list price typed in its Precios tab as its sell
 * price, marked by "Todos" of the product labels, a second one with the same reference refused, and a
 * product a stock movement refers to kept; a tax picked in its taxes grid takes a rate of its own.
 */
class ProductsScreenTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void savesRefusesAUsedReferenceAndKeepsAReferencedProduct() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession("machine.branchid=0");
        try {
            JPanelTableExt panel = (JPanelTableExt) bo.open("com.telvozo.pos.inventory.ProductsPanel");
            // Type: the fourth of the shipped product types by name, "Pesable" (sold by weight).
            Object[] saved = (Object[]) bo.insert(panel, "m_jRef", "Y1", "m_jCode", "7790001", "m_jName", "Yerba",
                    "m_jTaxCategory", 3, "m_jPriceSell", "1000", "m_jType", 4);
            assertEquals("Yerba", bo.column("SELECT name FROM products WHERE id = ?", saved[0]).get(0));
            assertEquals("SCALE", bo.column("SELECT type FROM products WHERE id = ?", saved[0]).get(0));
            assertEquals(1000.0, bo.column("SELECT pricesell FROM products WHERE id = ?", saved[0]).get(0));
            // the sell price typed in the General tab is its price in the General list
            assertEquals(1000.0, bo.column("SELECT pricesell FROM products_prices WHERE product = ? AND pricelist = '0'", saved[0]).get(0));
            // the tax category (IVA 21%) gives the product its tax, which the sales screen reads
            assertEquals("IVA21", bo.column("SELECT taxid FROM products_taxes WHERE product = ? AND value IS NULL", saved[0]).get(0));
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());

            // edited (with its tax rows): the shown sell price is kept, the gross buy price typed is saved
            Object editor = panel.getEditor();
            bo.edt(() -> {
                try {
                    panel.getBrowsable().actionLoad();
                    panel.getBrowsable().moveTo(0);
                    BackOfficeSession.field(editor, "m_jName", javax.swing.JTextField.class).setText("Yerba mate");
                    ((com.telvozo.pos.inventory.ProductsEditor) editor).m_pricesEditor.textGrossBuyPrice.setText("600");
                    panel.getBrowsable().saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
            assertEquals(java.util.List.of("Yerba mate", 1000.0, 600.0),
                    java.util.List.of(bo.column("SELECT name FROM products WHERE id = ?", saved[0]).get(0),
                            bo.column("SELECT pricesell FROM products WHERE id = ?", saved[0]).get(0),
                            bo.column("SELECT pricebuy FROM products WHERE id = ?", saved[0]).get(0)));
            assertEquals(1, bo.column("SELECT taxid FROM products_taxes WHERE product = ?", saved[0]).size());

            // only the net buy price typed: the product is changed, and the net one is saved (not the gross one shown)
            bo.edt(() -> ((com.telvozo.pos.inventory.ProductsEditor) editor).m_pricesEditor.text_priceBuy.setText("550"));
            bo.edt(() -> {
                try {
                    panel.getBrowsable().saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertEquals(550.0, bo.column("SELECT pricebuy FROM products WHERE id = ?", saved[0]).get(0));

            // its General list price typed in the Precios tab is its sell price
            bo.edt(() -> {
                try {
                    ((com.telvozo.pos.inventory.ProductsEditor) editor).m_pricesEditor.getTable().getModel().setValueAt("1100", 0, 2);
                    panel.getBrowsable().saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertEquals(1100.0, bo.column("SELECT pricesell FROM products WHERE id = ?", saved[0]).get(0));

            // "Todos" of the product labels marks the product (priced in the General list), written back at once
            Object labels = bo.open("ar.com.quabedex.pos.inventory.JPanelPrintLabels");
            bo.edt(() -> {
                try {
                    BackOfficeSession.field(labels, "button_all", javax.swing.JButton.class).doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertEquals(Boolean.TRUE, bo.column("SELECT news FROM products WHERE id = ?", saved[0]).get(0));

            bo.insert(panel, "m_jRef", "Y1", "m_jCode", "7790002", "m_jName", "Yerba suave", "m_jTaxCategory", 0);
            assertEquals(1, bo.column("SELECT id FROM products").size());
            assertTrue(bo.dialogs.toString().contains(AppLocal.getIntString("message.fieldused.reference")), bo.dialogs.toString());

            try (Statement st = bo.connection().createStatement()) {
                st.execute("INSERT INTO stockdiary (id, datenew, reason, location, product, units, price) "
                        + "VALUES ('SD1', now(), 1, '0', '" + saved[0] + "', 5, 100)");
            }
            bo.dialogs.clear();
            bo.edt(() -> {
                try {
                    panel.getBrowsable().actionLoad();
                    panel.getBrowsable().moveTo(0);
                    panel.getBrowsable().actionDelete();
                    panel.getBrowsable().saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertEquals(1, bo.column("SELECT id FROM products WHERE id = ?", saved[0]).size());
            assertTrue(bo.dialogs.toString().contains(AppLocal.getIntString("message.cannot.delete.referenced.item")), bo.dialogs.toString());

            try (Statement st = bo.connection().createStatement()) {
                st.execute("INSERT INTO taxes (id, name, category, rate, type, ispercent, canchange) "
                        + "VALUES ('IMPINT', 'Impuesto interno', '000', 5, 'ImpINT', false, true)");
            }
            double[] rates = new double[2];
            bo.edt(() -> {
                try {
                    panel.getBrowsable().actionInsert();
                    TableTaxes taxes = BackOfficeSession.field(panel.getEditor(), "tableTaxes", TableTaxes.class);
                    Object choice = BackOfficeSession.field(taxes, "taxInfoMap", Map.class).get("IMPINT");
                    taxes.addRow();
                    taxes.getModel().setValueAt(choice, 0, 0);
                    taxes.getModel().setValueAt(7.0, 0, 1);
                    rates[0] = ((TaxInfo) choice).getRate();
                    rates[1] = taxes.getTaxesList().get(0).getRate();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            // the tax offered for picking keeps its rate; the row has the one typed
            assertEquals(5.0, rates[0]);
            assertEquals(7.0, rates[1]);
        } finally {
            bo.close();
        }
    }
}
