/*
 * Implements backup, restore and rename for PostgreSQL by running pg_dump, pg_restore, dropdb and
 * createdb through ProcessHelper. It tries each configured install root in turn until a tool
 * starts. Every tool gets the host and port parsed from the session URL, the stored user, and the
 * password through PGPASSWORD. backup checks free space, writes a timestamped dump beside the
 * requested file, then hands it to FileHelper.copy toward the requested path. restore recreates
 * the target database before loading the file, and renameDb drops the destination name before
 * issuing ALTER DATABASE through the application's data logic.
 */
package ar.com.quabedex.backup;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.info.AppInfo;
import ar.com.beldelix.AppUtils;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.telvozo.pos.util.RoundUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.inject.Provider;

public class PostgreSQLBackupEngine implements BackupEngine {

    /**
     * Only the first character of AppInfo.FILE_SEPARATOR is used. With "/", pgDumpCommand becomes
     * "/bin/pg_dump", which is appended to each install root.
     */
    private static final char fileSeparator = AppInfo.FILE_SEPARATOR.charAt(0);
    /**
     * Used with defaultPort when the session URL cannot be parsed. 5432 is the standard PostgreSQL
     * port.
     */
    private static final String defaultHost = "localhost";
    private static final String defaultPort = "5432";
    private static final String binDir = fileSeparator + "bin" + fileSeparator;
    private static final String pgDumpCommand = binDir + "pg_dump";
    private static final String pgRestoreCommand = binDir + "pg_restore";
    private static final String dropDbCommand = binDir + "dropdb";
    private static final String createDbCommand = binDir + "createdb";

    /**
     * Produces year-month-day, then hour_minute_second, joined by underscores. hh is the 12-hour
     * clock field.
     */
    private static final DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd_hh_mm_ss");

    /**
     * Install roots, tried in iteration order by every operation until one tool can be started.
     */
    private final Iterable<String> pgPaths;
    private final Provider<Connection> connectionProvider;
    private final String user;
    private final String password;

    public PostgreSQLBackupEngine(@Nonnull final Iterable<String> pgPaths,
                                  @Nonnull final Provider<Connection> connectionProvider,
                                  @Nonnull final String user,
                                  @Nonnull final String password) {
        this.pgPaths = Objects.requireNonNull(pgPaths);
        this.connectionProvider = Objects.requireNonNull(connectionProvider);
        this.user = Objects.requireNonNull(user);
        this.password = Objects.requireNonNull(password);
    }

    @Override
    public void backup(@Nonnull final String database, @Nonnull final String backupFilePath) {
        Objects.requireNonNull(database);
        Objects.requireNonNull(backupFilePath);

        File backupFile = new File(backupFilePath);

        String name, ext;

        // Splits at the last dot. Example: "Backup/shop.backup" gives name "shop" and ext
        // "backup", so the target is "Backup/shop_<timestamp>.backup". A name with no dot gets an
        // empty ext, so the target ends in a bare ".".
        int extPos = backupFile.getName().lastIndexOf('.');

        if (extPos >=0) {
            name = backupFile.getName().substring(0, extPos);
            ext = backupFile.getName().substring(extPos + 1);
        } else {
            name = backupFile.getName();
            ext = "";
        }

        // getParentFile is null for a bare file name. File(null, child) then behaves like new
        // File(child), relative to the working directory.
        File targetFile = new File(backupFile.getParentFile(), name + "_" + timestampFormat.format(new Date()) + "." + ext);

        String targetFilePath = targetFile.getAbsolutePath();

	// 10737418240	 10gb
	// 5368709120	 5gb
	// 1073741824	 1gb
        File root = new File("/");
        // getFreeSpace returns 0 when the path names no partition. The size check below treats 0
        // as unknown.
        long freeSpace = root.getFreeSpace();
        long dbSize = 0;
        // Any failure leaves dbSize at 0, which skips the size check but not the low-space
        // warning.
        try {
            dbSize = XPos.getDataLogicSystem().getDBSize(database).longValue();
        } catch (Exception ex) {
        }
        // Dividing by 1073741824, the number of bytes in one GiB, and rounding to two decimals
        // gives the message values. Example: 5368709120 bytes becomes 5.0.
        double freeSpaceParsed = RoundUtils.round((double)root.getFreeSpace() / (double)1073741824, 2);
        double dbSizeParsed = RoundUtils.round((double)dbSize / (double)1073741824, 2);

        // Throws only when both sizes are known and free space is smaller. Example: a
        // 10737418240-byte database with 5368709120 bytes free fails with 10.0 and 5.0, database
        // size first.
        if (freeSpace > 0 && dbSize > 0 && freeSpace < dbSize)
            throw new IllegalStateException(AppUtils.resolveMessage("message.not.enough.free.space", dbSizeParsed, freeSpaceParsed));
        // Below 10 GiB free, including an unknown 0, a warning is shown and the backup still
        // proceeds.
        if (freeSpaceParsed < 10)
            XPos.messageWarning(AppUtils.resolveMessage("message.low.free.space.on.hard.drive", freeSpaceParsed));

        // The first root whose pg_dump can be started ends the loop. An empty pgPaths goes
        // straight to the exception below.
        for (String pgPath : pgPaths) {
            if (runPgDump(database, targetFilePath, pgPath)) {
                // A zero-length dump counts as a failure even though the tool ran.
                if (targetFile.length() == 0)
                    throw new IllegalStateException(AppUtils.resolveMessage("message.backup.error"));

                FileHelper.copy(targetFilePath, backupFilePath);
                return;
            }
        }

        throw new IllegalStateException("Unable to execute pg_dump");
    }

    @Override
    public void restore(@Nonnull final String database, @Nonnull final String restoreDatabase, @Nonnull final String backupFilePath) {
        Objects.requireNonNull(database);
        Objects.requireNonNull(backupFilePath);

        // Done before runPgRestore drops and recreates restoreDatabase.
        XPos.killConnectionToPostgreSQL(restoreDatabase);

        for (String pgPath : pgPaths) {
            if (runPgRestore(restoreDatabase, backupFilePath, pgPath)) {
                return;
            }
        }

        throw new IllegalStateException("Unable to execute pg_restore");
    }

    @Override
    public void renameDb(@Nonnull final String oldName, @Nonnull final String newName) {
        Objects.requireNonNull(oldName);
        Objects.requireNonNull(newName);

        // Both names are handled before the drop and the rename, since PostgreSQL refuses DROP
        // DATABASE while other sessions are connected.
        XPos.killConnectionToPostgreSQL(oldName);
        XPos.killConnectionToPostgreSQL(newName);

        // Clears any database already holding newName so the rename does not clash. The loop stops
        // at the first root whose dropdb starts, and the drop's outcome is not checked, so an
        // absent database is fine.
        for (String pgPath : pgPaths) {
            if (runDropDb(newName, pgPath))
                break;
        }
        
        // Both names pass validateName before being concatenated into the statement, which runs on
        // the application's own connection rather than through the tools.
        XPos.getDataLogicSystem().executeSql("ALTER DATABASE " + validateName(oldName) + " RENAME TO " + validateName(newName));
    }

    private boolean runPgDump(String database, String path, String pgPath) {
        String[] hostPort = sessionHostAndPort();

        // -F c writes a custom-format archive, which pg_restore can read, and -b includes large
        // objects. The output path comes from -f and the database name is last.
        return ProcessHelper.execute(ImmutableList.of(pgPath + pgDumpCommand,
                        "-h", hostPort[0],
                        "-p", hostPort[1],
                        "-U", user,
                        "-F", "c",
                        "-b",
                        "-f", path, database),
                buildPgEnvironment(password));
    }

    private boolean runPgRestore(String database, String path, String pgPath) {
        // The drop and create results are ignored, so a missing database does not stop the
        // restore. Restore, drop and create target the session's host and port.
        runDropDb(database, pgPath);
        runCreateDb(database, pgPath);

        String[] hostPort = sessionHostAndPort();
        // Loads the archive into the freshly created database named by -d.
        return ProcessHelper.execute(ImmutableList.of(pgPath + pgRestoreCommand,
                        "-h", hostPort[0],
                        "-p", hostPort[1],
                        "-U", user,
                        "-d", database,
                        path),
                buildPgEnvironment(password));
    }

    private boolean runDropDb(String database, String pgPath) {
        String[] hostPort = sessionHostAndPort();
        return ProcessHelper.execute(ImmutableList.of(pgPath + dropDbCommand,
                "-h", hostPort[0],
                "-p", hostPort[1],
                "-U", user,
                database), buildPgEnvironment(password));
    }

    private boolean runCreateDb(String database, String pgPath) {
        String[] hostPort = sessionHostAndPort();
        return ProcessHelper.execute(ImmutableList.of(pgPath + createDbCommand,
                "-h", hostPort[0],
                "-p", hostPort[1],
                "-U", user,
                database), buildPgEnvironment(password));
    }

    /**
     * libpq tools read PGPASSWORD, so they run without a password prompt and the password stays
     * out of the argument list.
     */
    private static Map<String, String> buildPgEnvironment(String password) {
        return ImmutableMap.of("PGPASSWORD", password);
    }

    private static String[] sessionHostAndPort() {
        String[] hostPort = {defaultHost, defaultPort};
        try {
            Matcher m = Pattern.compile("jdbc:postgresql://([^:]+):(\\d+)/(.+)")
                    .matcher(XPos.getRootApp().getSession().getURL());
            if (m.matches()) {
                hostPort[0] = m.group(1);
                hostPort[1] = m.group(2);
            }
        } catch (SQLException ex) {
            XPos.addLoggerDebug(ex.getMessage());
        }
        return hostPort;
    }

    private static String validateName(String data) {
        // Preconditions.checkState throws IllegalStateException. Example: "a;b" is rejected, while
        // any name without a semicolon is returned unchanged.
        Preconditions.checkState(!data.contains(";"), "Invalid table name (potential SQL injection?)");
        return data;
    }
}
