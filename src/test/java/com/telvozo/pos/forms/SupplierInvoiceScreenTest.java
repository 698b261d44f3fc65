package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.invoices.InvoiceLinePanel;
import ar.com.quabedex.pos.panels.JPanelTableExt;

import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.user.BrowsableEditableData;

import java.awt.GraphicsEnvironment;
import java.sql.Statement;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The customers screen saves a supplier through its editor once its CUIT is valid; the purchase
 * invoices screen then takes that supplier by its search key and saves an invoice whose line has a
 * tax, refusing the line without one.
 */
class SupplierInvoiceScreenTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void savesASupplierAndItsInvoice() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            JPanelTableExt customers = (JPanelTableExt) bo.open("com.telvozo.pos.customers.CustomersPanel");
            BrowsableEditableData bd = customers.getBrowsable();
            Object view = customers.getEditor();
            JTextField taxId = BackOfficeSession.field(view, "m_jTaxID", JTextField.class);
            bo.edt(() -> {
                try {
                    bd.actionInsert();
                    BackOfficeSession.field(view, "m_jSearchkey", JTextField.class).setText("PROV1");
                    BackOfficeSession.field(view, "m_jName", JTextField.class).setText("Distribuidora Sur");
                    ((ComboBoxValModel<?>) BackOfficeSession.field(view, "taxCustCategory", JComboBox.class).getModel()).setSelectedKey("1");
                    ((ComboBoxValModel<?>) BackOfficeSession.field(view, "idTypeComboBox", JComboBox.class).getModel()).setSelectedKey("1");
                    BackOfficeSession.field(view, "supplier", JCheckBox.class).doClick();
                    Object sites = BackOfficeSession.field(view, "jPanelSites", Object.class);
                    BackOfficeSession.field(sites, "addressTextField", JTextField.class).setText("San Martin 100");
                    taxId.setText("20123456787");
                    bd.saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertTrue(bo.column("SELECT id FROM customers WHERE searchkey = ?", "PROV1").isEmpty());
            assertTrue(bo.dialogs.toString().contains(AppLocal.getIntString("message.customer.documentnum.invalid")), bo.dialogs.toString());
            bo.dialogs.clear();
            bo.edt(() -> {
                try {
                    taxId.setText("20123456786");
                    bd.saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
            String supplier = (String) bo.column("SELECT id FROM customers WHERE searchkey = ? AND type = 'supplier'", "PROV1").get(0);
            assertEquals("20123456786", bo.column("SELECT taxid FROM customers WHERE id = ?", supplier).get(0));

            // the site has the purchases module and a receipt type for purchases
            try (Statement st = bo.connection().createStatement()) {
                st.execute("INSERT INTO resources (id, name, restype, content) VALUES ('purchase', 'purchase', 0, convert_to('true', 'UTF8'))");
                st.execute("UPDATE receipttypes SET forpurchase = TRUE WHERE id = '2'");
            }
            JPanelTableExt invoices = (JPanelTableExt) bo.open("ar.com.quabedex.invoices.InvoicesPanel");
            BrowsableEditableData ibd = invoices.getBrowsable();
            Object editor = invoices.getEditor();
            InvoiceLinePanel lines = BackOfficeSession.field(editor, "linePanel", InvoiceLinePanel.class);
            bo.edt(() -> {
                try {
                    ibd.actionInsert();
                    JTextField key = BackOfficeSession.field(editor, "m_jSupplierKey", JTextField.class);
                    key.setText("PROV1");
                    key.postActionEvent();
                    ((ComboBoxValModel<?>) BackOfficeSession.field(editor, "m_jReceiptType", JComboBox.class).getModel()).setSelectedKey("2");
                    BackOfficeSession.field(editor, "m_jEmitter", JTextField.class).setText("3");
                    BackOfficeSession.field(editor, "m_jNumber", JTextField.class).setText("1234");
                    lines.addButton.doClick();
                    lines.getTable().getModel().setValueAt("1000", 0, 1);
                    ibd.saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertTrue(bo.column("SELECT id FROM invoices").isEmpty());
            assertTrue(bo.dialogs.toString().contains(AppLocal.getIntString("message.invoiceline.invalid")), bo.dialogs.toString());
            bo.dialogs.clear();
            bo.edt(() -> {
                try {
                    lines.getTable().getModel().setValueAt(XPos.getDataLogicSales().getTaxesForPurchaseList().get(0), 0, 2);
                    ibd.saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
            Object invoice = bo.column("SELECT id FROM invoices").get(0);
            assertEquals(supplier, bo.column("SELECT supplier FROM invoices WHERE id = ?", invoice).get(0));
            assertEquals(1210.0, bo.column("SELECT amount FROM invoices WHERE id = ?", invoice).get(0));
            assertEquals(210.0, bo.column("SELECT taxamount FROM invoicelines WHERE invoice = ?", invoice).get(0));
        } finally {
            bo.close();
        }
    }
}
