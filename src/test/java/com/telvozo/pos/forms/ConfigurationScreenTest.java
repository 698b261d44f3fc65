/*
 * Opens the configuration screen through the back office session, presses its save button, and
 * checks the result. Each test installs a default uncaught-exception handler, so that exceptions
 * thrown on other threads, the event thread included, are collected and asserted empty. The first
 * test changes the country on the general tab by reflection and reads the saved file back as
 * Properties. The second starts from a settings file whose fiscal lines entry is empty and expects
 * only the saved confirmation.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.telvozo.pos.config.JPanelConfigGeneral;
import com.telvozo.pos.config.JPanelConfiguration;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The configuration screen, opened from the menu after the media panel, saves starpos.properties. */
class ConfigurationScreenTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void savesTheSettingToTheFile() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        List<Throwable> uncaught = new ArrayList<>();
        // Replaces the JVM-wide default handler, so errors on the event thread land in this list
        // instead of only being printed.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        BackOfficeSession bo = new BackOfficeSession();
        try {
            bo.open("ar.com.quabedex.media.JMediaPanel");
            JPanelView view = bo.open("com.telvozo.pos.config.JPanelConfiguration");
            // The failure message carries the dialogs and uncaught errors that explain why the
            // screen did not open.
            assertTrue(view instanceof JPanelConfiguration, bo.dialogs + " " + uncaught);
            bo.edt(() -> {
                try {
                    // Walks every nested component; only the general tab's private country field
                    // is changed, read through reflection.
                    for (Component c : BackOfficeSession.all((Container) view)) {
                        if (c instanceof JPanelConfigGeneral) {
                            java.lang.reflect.Field f = JPanelConfigGeneral.class.getDeclaredField("jtxtCountry");
                            f.setAccessible(true);
                            ((JTextField) f.get(c)).setText("AR");
                        }
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                // The save button is found by its localized caption and clicked in the same task,
                // after the edit.
                BackOfficeSession.button((Container) view, AppLocal.getIntString("button.save")).doClick();
            });
            // Reads the file from disk, so the check covers what was written rather than what is
            // held in memory.
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(bo.config)) {
                p.load(in);
            }
            assertEquals("AR", p.getProperty("user.country"));
            // The other tabs save what they loaded: the devices stay as they were.
            assertEquals("screen", p.getProperty("machine.printer"));
            assertEquals("Not defined", p.getProperty("machine.scale"));
            assertEquals("Not defined", p.getProperty("machine.fiscal.printer"));
            // The database URL is built from the session's database name, showing the connection
            // setting was written back unchanged.
            assertEquals("jdbc:postgresql://localhost:5432/" + bo.db, p.getProperty("db.URL"));
            // Exactly one dialog, the confirmation; any error dialog would make the lists differ.
            assertEquals(List.of(AppLocal.getIntString("message.configsaved")), bo.dialogs);
            assertTrue(uncaught.isEmpty(), uncaught.toString());
        } finally {
            bo.close();
        }
    }

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void opensWithTheFiscalLinesCleared() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        List<Throwable> uncaught = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        // The fiscal printer tab saves the field as it is, so a cleared field leaves the setting empty.
        BackOfficeSession bo = new BackOfficeSession("machine.fiscal.lines=");
        try {
            JPanelView view = bo.open("com.telvozo.pos.config.JPanelConfiguration");
            assertTrue(view instanceof JPanelConfiguration, bo.dialogs + " " + uncaught);
            // Saving with the empty value must raise only the confirmation and no uncaught
            // exception.
            bo.edt(() -> BackOfficeSession.button((Container) view, AppLocal.getIntString("button.save")).doClick());
            assertEquals(List.of(AppLocal.getIntString("message.configsaved")), bo.dialogs);
            assertTrue(uncaught.isEmpty(), uncaught.toString());
        } finally {
            bo.close();
        }
    }
}
