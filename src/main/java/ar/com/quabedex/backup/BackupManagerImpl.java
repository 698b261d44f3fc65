/*
 * Null-checks arguments and delegates to a BackupEngine. restore restores into a side database,
 * has the LicenseValidator check it, and only then swaps it in by renaming.
 */
package ar.com.quabedex.backup;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class BackupManagerImpl implements BackupManager {

    /**
     * This field is used only in restore feature.
     */
    private final LicenseValidator licenseValidator;
    private final BackupEngine backupEngine;

    @Inject
    public BackupManagerImpl(@Nonnull final LicenseValidator applicationBackup, @Nonnull final BackupEngine backupEngine) {
        this.licenseValidator = Objects.requireNonNull(applicationBackup);
        this.backupEngine = Objects.requireNonNull(backupEngine);
    }

    @Override
    public void backup(@Nonnull final String database, @Nonnull final String backupFilePath) {
        Objects.requireNonNull(database);
        Objects.requireNonNull(backupFilePath);

        backupEngine.backup(database, backupFilePath);
    }

    @Override
    public void restore(@Nonnull final String database, @Nonnull final String backupFilePath) {
        Objects.requireNonNull(database);
        Objects.requireNonNull(backupFilePath);

        // Example: for database "shop" the file is restored into "shop_restore", leaving the live
        // "shop" untouched during the load.
        String restoreDatabase = database + "_restore";
        backupEngine.restore(database, restoreDatabase, backupFilePath);

        // If validation throws, the renames below never run and the live database stays in place.
        licenseValidator.validateLicense(restoreDatabase);

        // The order matters, because the second rename needs the live name to be free. With
        // PostgreSQLBackupEngine each rename first drops whatever already holds the new name, so
        // an older "_backup" database is replaced.
        backupEngine.renameDb(database, database + "_backup");
        backupEngine.renameDb(restoreDatabase, database);
    }
}
