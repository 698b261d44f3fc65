/*
 * Inserts product P1, opens the offers panel and fills a new product offer through its editor
 * twice. The first time the start is after the end; the second time both dates are the same. The
 * first save must write nothing and show the date sequence message. The second must show no dialog
 * and store the offer, whose type, start date and product are read back. Both saves use the same
 * browsable data and editor, so the second keeps the fields set for the first.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.maintenance.offers.OffersMainEditor;
import ar.com.quabedex.pos.maintenance.offers.OffersTypeInfo;
import ar.com.quabedex.pos.panels.JPanelTableExt;

import com.telvozo.data.user.BrowsableEditableData;
import com.telvozo.format.Formats;

import java.awt.GraphicsEnvironment;
import java.sql.Statement;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The offers screen, opened from the menu: an offer ending before it begins is refused; with its
 * dates in order, the offer on a product picked for it is saved and read back.
 */
class OffersScreenTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void refusesDatesOutOfOrderAndSavesTheOffer() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            try (Statement st = bo.connection().createStatement()) {
                st.execute("INSERT INTO products (id, reference, code, name, taxcat) VALUES ('P1', 'R1', 'C1', 'Yerba', '000')");
            }
            JPanelTableExt panel = (JPanelTableExt) bo.open("ar.com.quabedex.pos.maintenance.offers.OffersPanel");
            BrowsableEditableData bd = panel.getBrowsable();
            OffersMainEditor editor = (OffersMainEditor) panel.getEditor();
            String today = Formats.DATE.formatValue(new Date());
            // Tomorrow is now plus 86,400,000 ms, one day, and both dates are formatted with
            // Formats.DATE because the fields take them as text.
            String tomorrow = Formats.DATE.formatValue(new Date(System.currentTimeMillis() + 86400000L));
            bo.edt(() -> {
                try {
                    bd.actionInsert();
                    JComboBox<?> type = BackOfficeSession.field(editor, "combo_type", JComboBox.class);
                    // Every entry is checked, so if several had the id product, the last one would
                    // stay selected.
                    for (int i = 0; i < type.getItemCount(); i++) {
                        if ("product".equals(((OffersTypeInfo) type.getItemAt(i)).getID())) {
                            type.setSelectedIndex(i);
                        }
                    }
                    BackOfficeSession.field(editor, "text_name", JTextField.class).setText("Yerba de oferta");
                    // The product for the offer is set straight into the editor's list from the
                    // sales data.
                    editor.setListValue(XPos.getDataLogicSales().getProductInfo("P1"));
                    // Start tomorrow and end today puts the end one day before the start, which is
                    // the case to be refused.
                    BackOfficeSession.field(editor, "text_sdate", JTextField.class).setText(tomorrow);
                    BackOfficeSession.field(editor, "text_edate", JTextField.class).setText(today);
                    bd.saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertTrue(bo.column("SELECT id FROM offers").isEmpty());
            assertTrue(bo.dialogs.toString().contains(AppLocal.getIntString("date.field.sequence.invalid")), bo.dialogs.toString());

            bo.dialogs.clear();
            bo.edt(() -> {
                try {
                    // Only the end changes, to tomorrow, so start and end fall on the same day and
                    // the save goes through.
                    BackOfficeSession.field(editor, "text_edate", JTextField.class).setText(tomorrow);
                    bd.saveData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
            Object id = bo.column("SELECT id FROM offers WHERE name = ?", "Yerba de oferta").get(0);
            assertEquals("product", bo.column("SELECT type_id FROM offers WHERE id = ?", id).get(0));
            // The stored start date is formatted back so it is compared by day, not by time.
            assertEquals(tomorrow, Formats.DATE.formatValue(bo.column("SELECT startdate FROM offers WHERE id = ?", id).get(0)));
            assertEquals("P1", bo.column("SELECT product FROM offers_det WHERE offer_id = ?", id).get(0));
        } finally {
            bo.close();
        }
    }
}
