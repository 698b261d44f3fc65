package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.pos.maintenance.BranchPOSPanelTable;
import ar.com.quabedex.pos.maintenance.PosEditor;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.ui.JAbstractEditor;

import com.telvozo.data.gui.ObjectInfo;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.sql.Statement;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The servers, branches and POS screen, opened from the menu: a server, a branch in it (which every
 * user is given) and a POS in the branch saved through their grids and read back; a POS with a
 * closed cash is not deleted; this till registered in the installation's branch with a location of its list,
 * and the sales transmission screen opened on it.
 */
class BranchPosScreenTest {

    @Test
    @Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void savesServerBranchAndPosAndKeepsAPosWithSales() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        // the installation's branch, as starpos.properties.example sets it
        BackOfficeSession bo = new BackOfficeSession("machine.branchid=0");
        try {
            BranchPOSPanelTable panel = (BranchPOSPanelTable) bo.open("ar.com.quabedex.pos.maintenance.BranchPOSPanelTable");
            JAbstractEditor server = BackOfficeSession.field(panel, "serverEditor", JAbstractEditor.class);
            JAbstractEditor branch = BackOfficeSession.field(panel, "branchEditor", JAbstractEditor.class);
            JAbstractEditor pos = BackOfficeSession.field(panel, "posEditor", JAbstractEditor.class);

            // This till registered as a new user does it: in the installation's branch (shown first), its
            // location picked from the branch's list, its id and name this till's machine.hostname.
            JComboBox<?> locations = (JComboBox<?>) pos.getTable().getColumn(PosEditor.PosColumns.LOCATION.getCaption())
                    .getCellEditor().getTableCellEditorComponent(pos.getTable(), null, false, 0, 0);
            assertEquals("General", locations.getItemAt(0).toString());
            bo.inputs.add("TEST01");
            add(bo, pos, "name", "TEST01", "idfiscal", "2", "host", "localhost", "type", "pos", "location",
                    ((ObjectInfo) locations.getItemAt(0)).getID());
            assertEquals(List.of("TEST01 0 0"), bo.column("SELECT name || ' ' || branch || ' ' || location FROM pos WHERE id = 'TEST01'"));
            // The sales transmission screen opens on it, from the branch as shipped to the server.
            Container sales = (Container) bo.open("ar.com.quabedex.etl.JPanelEtlSales");
            assertTrue(BackOfficeSession.all(sales).stream().anyMatch(c -> c instanceof JLabel
                    && "localhost:5432/starpos.public >> localhost:5432/starpos.public".equals(((JLabel) c).getText())));

            bo.inputs.add("S1");
            bo.inputs.add("B1");
            bo.inputs.add("1");
            add(bo, server, "name", "Central", "host", "localhost", "type", "server");
            String serverId = "S1";
            assertEquals("Central", bo.column("SELECT name FROM server WHERE id = ?", serverId).get(0));
            add(bo, branch, "name", "Centro", "host", "localhost", "type", "branch");
            String branchId = "B1";
            assertEquals("Centro", bo.column("SELECT name FROM branch WHERE id = ?", branchId).get(0));
            assertEquals(serverId, bo.column("SELECT serverid FROM branch WHERE id = ?", branchId).get(0));
            assertEquals(bo.column("SELECT id FROM people"), bo.column("SELECT peopleid FROM people_branch WHERE branchid = ?", branchId));
            add(bo, pos, "name", "Caja 1", "idfiscal", "1", "host", "TEST01", "type", "pos", "location", "0");
            String posId = "1";
            assertEquals("Caja 1", bo.column("SELECT name FROM pos WHERE id = ?", posId).get(0));
            assertEquals(branchId, bo.column("SELECT branch FROM pos WHERE id = ?", posId).get(0));
            // besides the ids asked for, a new server row asks whether to drop the server's unsaved changes (closed: no)
            bo.dialogs.clear();

            try (Statement st = bo.connection().createStatement()) {
                st.execute("INSERT INTO closedcash (money, host, hostsequence, datestart) VALUES ('C1', '" + posId + "', 1, now())");
            }
            bo.answer = AppLocal.getIntString("Button.YES");
            bo.edt(() -> {
                pos.fireButtonAction(ActionButtons.DELETE);
                pos.fireButtonAction(ActionButtons.SAVE);
            });
            assertEquals(1, bo.column("SELECT id FROM pos WHERE id = ?", posId).size());
            assertTrue(bo.dialogs.toString().contains(AppLocal.getIntString("message.poswithassociatedsales", "Caja 1")), bo.dialogs.toString());
        } finally {
            bo.close();
        }
    }

    /** A new row in the grid, its cells (by column name) typed in, saved. */
    private static void add(BackOfficeSession bo, JAbstractEditor grid, String... cells) throws Exception {
        bo.edt(() -> {
            grid.fireButtonAction(ActionButtons.NEW);
            DbTableModel model = (DbTableModel) grid.getTable().getModel();
            int row = model.getRowCount() - 1;
            for (int i = 0; i < cells.length; i += 2) {
                model.setValueAt(cells[i + 1], row, model.getColumIndex(cells[i]));
            }
            grid.getDirtyManager().setDirty(true);
            grid.fireButtonAction(ActionButtons.SAVE);
        });
    }
}
