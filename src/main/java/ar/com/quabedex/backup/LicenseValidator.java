package ar.com.quabedex.backup;

/**
 * Checks the license of a database restored from a backup file.
 */
public interface LicenseValidator {

    /**
     * This is called on the restored copy before it replaces the live database.
     */
    void validateLicense(String databaseName);
}
