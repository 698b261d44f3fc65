package ar.com.quabedex.sql;

/**
 * The enum Exclude db tables enum.
 */
public enum ExcludedDBTablesEnum {
    /**
     * Only PEOPLE allows select; every constant forbids update and insert.
     */
    PG_CATALOG(false, false, false),
    INFORMATION_SCHEMA(false, false, false),
    DROP(false, false, false),
    ALTER(false, false, false),
    CREATE(false, false, false),
    LICENSES(false, false, false),
    APPLICATIONS(false, false, false),
    RESOURCES(false, false, false),
    FUNCTIONS_LOGS(false, false, false),
    TRX_LOGS(false, false, false),
    ROLES(false, false, false),
    PEOPLE(true, false, false);

    // Members
    private final boolean canSelect;
    private final boolean canUpdate;
    private final boolean canInsert;

    /**
     * Instantiates a new Exclude db tables enum.
     *
     * @param canSelect the can select
     * @param canUpdate the can update
     * @param canInsert the can insert
     */
    ExcludedDBTablesEnum(boolean canSelect, boolean canUpdate, boolean canInsert) {
        this.canSelect = canSelect;
        this.canUpdate = canUpdate;
        this.canInsert = canInsert;
    }

    public boolean canSelect() {
        return canSelect;
    }

    public boolean canUpdate() {
        return canUpdate;
    }

    public boolean canInsert() {
        return canInsert;
    }

    /**
     * This is the lower-cased constant name: PG_CATALOG gives "pg_catalog" and FUNCTIONS_LOGS
     * gives "functions_logs".
     */
    public String getValue() {
        return this.name().toLowerCase();
    }
}
