/*
 * Declares the high-level backup and restore entry points, each keyed by database name and file
 * path.
 */
package ar.com.quabedex.backup;

import javax.annotation.Nonnull;

public interface BackupManager {

    void backup(@Nonnull final String database, @Nonnull final String backupFilePath);

    void restore(@Nonnull final String database, @Nonnull final String backupFilePath);
}
