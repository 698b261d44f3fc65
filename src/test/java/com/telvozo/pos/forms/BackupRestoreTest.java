/*
 * Runs a real backup and restore against the session's PostgreSQL database. A marker row goes into
 * resources, the menu backup writes a dump into a temporary directory, and the test waits for the
 * settings write before it starts the restore. It then polls the dialogs the session has captured
 * until one appears. The restored copy must hold the marker, and the live database must still hold
 * exactly one. The finally block drops the copy and empties the directory whatever the outcome.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ar.com.quabedex.context.XPos;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Backup with this machine's pg_dump, then restore: the copy is restored into "<db>_restore" with
 * the rows; no licence verifies here, so the restore stops there and the live database stays.
 */
class BackupRestoreTest {

    @Test
    @Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void backupIsRestoredIntoTheCopyAndTheLicenceStopsTheSwap() throws Exception {
        // Skipped rather than failed when there is no display, since the session drives Swing
        // dialogs.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        // Only subdirectories holding an executable bin/pg_dump count; listFiles gives null when
        // the directory is missing, and the next assumption turns that into a skip.
        File[] pg = new File("/usr/lib/postgresql").listFiles(f -> new File(f, "bin/pg_dump").canExecute());
        assumeTrue(pg != null && pg.length > 0, "needs the PostgreSQL client tools");
        // Sorted by name so that the last entry is the one handed to the backup settings below.
        Arrays.sort(pg, Comparator.comparing(File::getName));
        BackOfficeSession bo = new BackOfficeSession();
        File dir = Files.createTempDirectory("starposbk").toFile();
        try {
            XPos.setProperty("postgresql.install.dirs", pg[pg.length - 1].getPath());
            // The marker row; its bytes "copia" are what the query on the restored copy must read
            // back.
            try (PreparedStatement ps = bo.connection().prepareStatement(
                    "INSERT INTO resources (id, name, restype, content) VALUES (?, ?, 3, ?)")) {
                ps.setString(1, "BackupTest");
                ps.setString(2, "BackupTest");
                ps.setBytes(3, "copia".getBytes("UTF-8"));
                ps.executeUpdate();
            }
            // The menu's backup and restore take the database of the settings.
            assertEquals(bo.db, XPos.getDBNameFromSession());
            // Both backup and restore take the settings' database, so the assertion above keeps
            // them on the session's own database.
            assertTrue(XPos.makeBackUpAndReturnOk(bo.db, dir.getPath()));
            // It returns before the event thread stores lastBackupDate in the settings file, which the
            // restore reads again: the restore waits until that write is done.
            long saved = System.currentTimeMillis() + 10000;
            while (XPos.getProperty("lastBackupDate").isEmpty() && System.currentTimeMillis() < saved) {
                Thread.sleep(50);
            }
            bo.edt(() -> { });
            // File.length is 0 for a missing file too, so this catches both no dump and an empty
            // one.
            File backup = new File(dir, bo.db + ".backup");
            assertTrue(backup.length() > 0);

            // Cleared so that only dialogs raised by the restore are inspected.
            bo.dialogs.clear();
            XPos.restoreBackUpFile(bo.db, backup.getPath(), false);
            // Waits up to 60 s, in 200 ms steps, for the first dialog.
            long end = System.currentTimeMillis() + 60000;
            while (bo.dialogs.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            assertTrue(bo.dialogs.toString().contains("81000005"), bo.dialogs.toString());
            try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + bo.db + "_restore",
                    "starpos", "starpos"); Statement s = c.createStatement();
                    ResultSet rs = s.executeQuery("SELECT convert_from(content, 'UTF8') FROM resources WHERE id = 'BackupTest'")) {
                assertTrue(rs.next());
                assertEquals("copia", rs.getString(1));
            }
            // Exactly one marker row in the live database shows the restore did not replace it.
            assertEquals(List.of(1L), bo.column("SELECT count(*) FROM resources WHERE id = 'BackupTest'"));
        } finally {
            bo.close();
            // Drops the copy from a different database, because PostgreSQL cannot drop the
            // database a session is connected to; IF EXISTS covers a restore that never created
            // it.
            try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/starpos_test", "starpos", "starpos");
                    Statement s = c.createStatement()) {
                s.execute("DROP DATABASE IF EXISTS " + bo.db + "_restore WITH (FORCE)");
            }
            // The dump directory holds only plain files here, and it can be deleted only once they
            // are gone.
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }
}
