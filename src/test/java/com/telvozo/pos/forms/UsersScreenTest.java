package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.pos.panels.JPanelTableExt;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The users screen, opened from the menu, saves a new user with its role and branches and lists it. */
class UsersScreenTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void savesAndReadsBack() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            JPanelTableExt panel = (JPanelTableExt) bo.open("com.telvozo.pos.admin.PeoplePanel");
            Object[] saved = (Object[]) bo.insert(panel, "m_jName", "cajero", "m_jDescription", "Cajero de prueba", "roleComboBox", 0);
            assertEquals("cajero", saved[1]);
            assertEquals("Cajero de prueba", bo.column("SELECT description FROM people WHERE id = ?", saved[0]).get(0));
            assertEquals(saved[4], bo.column("SELECT role FROM people WHERE id = ?", saved[0]).get(0));
            bo.edt(() -> {
                try {
                    panel.getBrowsable().actionLoad();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertEquals(2, panel.getBrowsable().getSizeData());
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
        } finally {
            bo.close();
        }
    }
}
