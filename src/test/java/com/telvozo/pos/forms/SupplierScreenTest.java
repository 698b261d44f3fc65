package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.pos.panels.JPanelTableExt;

import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.user.BrowsableEditableData;

import java.awt.GraphicsEnvironment;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The customers screen saves a supplier through its editor once its CUIT is valid; an edit keeps its
 * debts and the time of its debt date; a consumer final takes no perception; the purchase invoices
 * list shows its invoice's date, load date and number; a new invoice line shows a zero rate. (The
 * purchase invoices screen keeps its editor hidden without the "purchase" module row, a module of
 * the licence, which no new installation has.)
 */
class SupplierScreenTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void savesASupplierOnceItsCuitIsValid() throws Exception {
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
                    ((ComboBoxValModel<?>) BackOfficeSession.field(view, "taxCustCategory", JComboBox.class).getModel()).setSelectedKey("9");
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

            // Only its phone changed: its debts and the time of its debt date are kept.
            try (java.sql.Statement st = bo.connection().createStatement()) {
                st.execute("UPDATE customers SET maxdebt = 50000, curdebt = 2200, curdate = '2026-01-02 10:30:00' WHERE id = '" + supplier + "'");
            }
            bo.edt(() -> {
                try {
                    bd.actionLoad();
                    for (int i = 0; i < bd.getSizeData(); i++) {
                        bd.moveTo(i);
                        if (supplier.equals(((Object[]) bd.getCurrentElement())[0])) {
                            break;
                        }
                    }
                    BackOfficeSession.field(view, "txtPhone", JTextField.class).setText("4444-5555");
                    bd.saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
            assertEquals("4444-5555 50000 2200 2026-01-02 10:30:00", bo.column("SELECT phone || ' ' || maxdebt || ' ' || curdebt || ' ' "
                    + "|| curdate FROM customers WHERE id = ?", supplier).get(0));

            // A consumer-final customer takes no perception (the category is named as the code compares).
            bo.edt(() -> {
                try {
                    ((ComboBoxValModel<?>) BackOfficeSession.field(view, "taxCustCategory", JComboBox.class).getModel()).setSelectedKey("1");
                    BackOfficeSession.field(view, "jButton2", javax.swing.JButton.class).doClick();
                    assertTrue(BackOfficeSession.field(view, "perceptionsTable", com.telvozo.pos.customers.PerceptionsByCustomerTable.class)
                            .getRows().isEmpty());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });

            // Its purchase invoice (as the hidden editor saves it) in the invoices list: date, load date and number.
            try (java.sql.Statement st = bo.connection().createStatement()) {
                st.execute("INSERT INTO receipts (id, money, datenew) VALUES ('FC1', 'M', '2026-01-05 09:00')");
                st.execute("INSERT INTO invoices (id, supplier, emitter, invoiceid, invoicedate, amount) VALUES ('FC1', '"
                        + supplier + "', 3, 1234, '2026-01-02', 1500)");
            }
            JPanelTableExt invoices = (JPanelTableExt) bo.open("ar.com.quabedex.invoices.InvoicesPanel");
            javax.swing.table.TableModel list = ((javax.swing.JTable) BackOfficeSession.all(invoices.getComponent()).stream()
                    .filter(c -> c instanceof javax.swing.JTable).findFirst().get()).getModel();
            assertEquals("02/01/2026 Distribuidora Sur 05/01/2026  00003 - 00001234", list.getValueAt(0, 0) + " " + list.getValueAt(0, 1)
                    + " " + list.getValueAt(0, 2) + " " + list.getValueAt(0, 3));
            // A new invoice's line, no tax chosen yet, shows its rate as zero.
            bo.edt(() -> {
                try {
                    invoices.getBrowsable().actionInsert();
                    ar.com.quabedex.invoices.NewInvoicesEditor editor = (ar.com.quabedex.invoices.NewInvoicesEditor) invoices.getEditor();
                    editor.actionAdd();
                    assertEquals(com.telvozo.format.Formats.CURRENCY.formatValue(0.0),
                            BackOfficeSession.field(editor, "linePanel", ar.com.quabedex.invoices.InvoiceLinePanel.class).getTable().getValueAt(0, 3));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } finally {
            bo.close();
        }
    }

    @Test
    void aPercentTributeChosenForALineWithItsTaxKeepsTheNetThatTaxComesFrom() {
        // 3 of a 3% gross-income perception comes from a net of 100: the line keeps it to be saved.
        ar.com.quabedex.invoices.InvoiceLineInfoView line = new ar.com.quabedex.invoices.InvoiceLineInfoView();
        line.setLine_id(1);
        line.updateTaxAmount(3);
        line.updateTaxInfo(new com.telvozo.pos.ticket.TaxInfo("IIBB3", "IIBB 3%", null, null, null, 0.03, false, 0,
                "PERCIIBB", true, true, null, null));
        assertEquals(100.0, line.getNetamount(), 0.001);
    }
}
