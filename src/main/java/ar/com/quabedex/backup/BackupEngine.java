/*
 * Declares the low-level operations: dump a database to a file, restore a file into a named
 * database, and rename a database.
 */
package ar.com.quabedex.backup;

import javax.annotation.Nonnull;

/**
 * This class executes actual backup and restore operations.
 */
public interface BackupEngine {

    void backup(@Nonnull final String database, @Nonnull final String backupFilePath);

    void restore(@Nonnull final String database, @Nonnull final String restoreDatabase, @Nonnull final String backupFilePath);

    void renameDb(@Nonnull final String oldName, @Nonnull final String newName);
}
