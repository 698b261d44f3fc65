package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.pos.panels.JPanelTableExt;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The resources screen, opened from the menu, saves a new text resource and the program reads it by name. */
class ResourcesScreenTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void savesAndReadsBack() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BackOfficeSession bo = new BackOfficeSession();
        try {
            JPanelTableExt panel = (JPanelTableExt) bo.open("com.telvozo.pos.admin.ResourcesPanel");
            bo.insert(panel, "resourceNameTextField", "Prueba.Texto", "resourceTextArea", "hola");
            assertEquals("hola", ((DataLogicSystem) bo.app.getBean("com.telvozo.pos.forms.DataLogicSystem")).getResourceAsText("Prueba.Texto"));
            assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());
        } finally {
            bo.close();
        }
    }
}
