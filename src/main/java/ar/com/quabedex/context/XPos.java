/*
 * Gathers the point-of-sale application's shared operations behind static methods: user dialogs
 * and logging, script and template evaluation, cash declarations and movements, X and Z closing
 * reports on the fiscal printer, database backup and restore, and data transmission jobs between
 * POS, branch control and server databases. Most methods reach their collaborators through the
 * Guice injector via getInstance, so they work only after the application view, ticket panel and
 * data-logic objects are bound. Reports and scripts are text resources fetched from the system
 * data logic, run by a named script engine with XParams entries as variables, and printed through
 * the ticket parser. Static fields cache lookups (table models, the CAEA service, the download
 * folder, the branch flag) for the life of the process, and a background transmit thread and
 * scheduled timers share the static shutdown counters.
 */
package ar.com.quabedex.context;

import ar.com.quabedex.afip.webservices.AbstractWebServicesCAEA;
import ar.com.quabedex.afip.webservices.DataLogicWebServices;
import ar.com.quabedex.backup.BackupManager;
import ar.com.quabedex.cash.CashDeclarationInfo;
import ar.com.quabedex.cash.CashMovementInfo;
import ar.com.quabedex.cash.CashMovementTypeInfo;
import ar.com.quabedex.cash.CashMovementTypesEnum;
import ar.com.quabedex.cash.ClosedCashInfo;
import ar.com.quabedex.cash.ClosedCashSelector;
import ar.com.quabedex.cash.JCashMovement;
import ar.com.quabedex.context.jna.libs.Kernel32;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.electronicpayment.ElectronicPaymentExceptionUtils;
import ar.com.quabedex.electronicpayment.ElectronicType;
import ar.com.quabedex.electronicpayment.mercadopago.MPOAuth2Helper;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.HttpBatchResponseFiscalPacket;
import ar.com.quabedex.fiscal.device.InvalidCommandForCurrentDocumentException;
import ar.com.quabedex.fiscal.device.SubStatusInvalidException;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.PrinterStatusIndications;
import ar.com.quabedex.fiscal.device.factory.PrinterStatusIndicationsFactory;
import ar.com.quabedex.form.JFrmPriceConsultant;
import ar.com.quabedex.gui.AsyncProcessFrame;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.gui.MessageHandler;
import ar.com.quabedex.gui.ProcessFrame;
import ar.com.quabedex.inet.EmailToolkit;
import ar.com.quabedex.info.AppInfo;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.logger.ConfigLoggerLevel;
import ar.com.quabedex.logger.ExceptionLogger;
import ar.com.quabedex.logger.LogFormatter;
import ar.com.quabedex.logger.LogTagsEnum;
import ar.com.quabedex.logger.LoggerFactory;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.monitor.TicketClosedMessage;
import ar.com.quabedex.payment.PaymentUtils;
import ar.com.quabedex.payment.core.api.business.Settlement;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.pos.cashcontrol.DataLogicCashControl;
import ar.com.quabedex.pos.electronicreceipt.CopyElectronicReceipt;
import ar.com.quabedex.pos.fiscal.report.JPanelFiscalReport;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.functions.jPosFunctions;
import ar.com.quabedex.pos.maintenance.FiscalPrinters;
import ar.com.quabedex.pos.maintenance.payment.DataLogicPayment;
import ar.com.quabedex.pos.report.JReportDialogDefaultConfiguration;
import ar.com.quabedex.prisma.core.impl.business.PrismaCard;
import ar.com.quabedex.security.function.FunctionInfo;
import ar.com.quabedex.security.function.FunctionManager;
import ar.com.quabedex.swing.lookandfeel.StarPosLookAndFeel;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.toast.Toast;
import ar.com.quabedex.user.UsersRolesEnum;
import ar.com.beldelix.AppUtils;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.ProvisionException;
import com.google.inject.Singleton;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.JBlinkerLabel;
import com.telvozo.data.loader.Session;
import com.telvozo.data.model.Column;
import com.telvozo.data.model.PrimaryKey;
import com.telvozo.format.Formats;
import com.telvozo.pos.config.JPanelConfigGeneral;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.panels.JPanelCloseMoney;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.PaymentTypeInfo;
import com.telvozo.pos.printer.DeviceFiscalPrinter;
import com.telvozo.pos.printer.DeviceTicket;
import com.telvozo.pos.printer.TicketParser;
import com.telvozo.pos.sales.DataLogicReceipts;
import com.telvozo.pos.sales.JPanelTicket;
import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptFactory;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.type.TicketTypeInfo;
import com.sun.jna.Native;
import com.sun.jna.Platform;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.pentaho.di.core.KettleEnvironment;
import org.pentaho.di.core.Result;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.util.EnvUtil;
import org.pentaho.di.job.Job;
import org.pentaho.di.job.JobMeta;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;

/**
 * Although bound as a singleton, every member is static, so callers use the class directly; state
 * lives in the static fields below and is shared by all threads that call in, including the
 * transmit thread and timer threads.
 */
@Singleton
public class XPos {

    /**
     * Target separator for toOsPath; both slash and backslash in a configured path are rewritten
     * to this character, so "D:/data" and "D:\data" end the same on one platform.
     */
    private final static char fileSeparatorChar = AppInfo.FILE_SEPARATOR.charAt(0);
    private final static char backslashChar = '\\';
    private final static char slashChar = '/';
    /**
     * Appended after the database name in default backup paths: database "sales" with the default
     * folder gives "...BackUp" + separator + "sales.backup".
     */
    private static final String backupFileExtension = ".backup";
    /**
     * Threshold read by the message, toast and logger methods; it stays 0 until
     * setConfigLoggerLevel finds a matching name, and at 0 dialogs are still shown but
     * messageError writes nothing to the log because it needs a level above 0.
     */
    private static int configLoggerLevel;
    /**
     * Created lazily by getCopyElectronicReceipt and handed to every electronic receipt and
     * dispatch report launch, so all of them share one instance.
     */
    private static CopyElectronicReceipt copyElectronicReceipt;
    /**
     * Null means the branch has not been queried yet; isUniquePosBranch fills it on first use,
     * stores false when the query fails, and never refreshes it afterwards.
     */
    private static Boolean uniquePosBranch;
    /**
     * Cached by getPosControl on first call, built with the branch id current at that moment;
     * later calls return the same model even if the branch table changes.
     */
    private static DbTableModel posControlTable;
    /**
     * Cached by getServer on first call and reused for the whole process, like posControlTable.
     */
    private static DbTableModel serverTable;
    /**
     * Cached by getDownloadFiscalReportFolderFromProperties once it holds a non-empty value; while
     * empty it is read from the properties again on each call.
     */
    private static String downloadFiscalReportFolder;
    /**
     * Filled by initWebServicesCAEA; stays null until a provision succeeds, and
     * notificationCaeaUploadPending reads the field directly rather than through the getter.
     */
    private static AbstractWebServicesCAEA webServicesCAEA;
    /**
     * Single runnable reused by every background transmission and by transmitSalesComplete, so its
     * injected monitor is resolved only once.
     */
    private static TransmitRunnable transmitRunnable;
    /**
     * A Thread can be started only once, so transmitSales discards this reference and builds a new
     * thread whenever the previous one has finished.
     */
    private static Thread transmitThread;

    /**
     * Matching is by exact, case-sensitive name and the first enum constant that matches wins; an
     * unknown or null name leaves the current level unchanged rather than resetting it.
     */
    public static void setConfigLoggerLevel(String stg) {
        for (ConfigLoggerLevel level : ConfigLoggerLevel.values()) {
            if (level.getLoggerLevelName().equals(stg)) {
                configLoggerLevel = level.getLoggerLevel();
                break;
            }
        }
    }

    public static int getConfigLoggerLevel() {
        return configLoggerLevel;
    }

    /**
     * Asks the factory on every call instead of holding a reference, so whatever logger the
     * factory returns at the moment of logging is used.
     */
    public static ExceptionLogger getLogger() {
        return LoggerFactory.getExceptionLogger();
    }

    /**
     * Returns whatever view is bound in the injector; getRootApp below casts it and throws
     * ClassCastException when the bound view is not a JRootApp, which getMainParent avoids by
     * checking the type first.
     */
    public static AppView AppView() {
        return getInstance(AppView.class);
    }

    public static JRootApp getRootApp() {
        return (JRootApp) AppView();
    }

    /**
     * Runs the named beanshell resource with no variables; a missing resource does nothing and an
     * empty one returns TRUE without running anything.
     */
    public static void beep(String resource) {
        evalScript("beanshell", resource, null);
    }

    /**
     * On Windows the kernel32 library is loaded through JNA on every call and Beep is given the
     * frequency in hertz and the duration in milliseconds; on Linux and any other platform the
     * call does nothing.
     */
    public static void beep(int frequency, int duration) {
        if (Platform.isWindows()) {
            Kernel32 kernel32 = Native.loadLibrary("kernel32", Kernel32.class);
            kernel32.Beep(frequency, duration);
        } else if (Platform.isLinux()) {
        }
    }

    /**
     * The barcode is passed both as the value to return for an empty resource and as the "code"
     * variable, with "parts" bound to null; String.valueOf turns a null result from a missing
     * resource or failed script into the text "null", while an empty resource returns the code
     * unchanged.
     */
    public static String evalCodeBar(String sCodeBar) {
        return String.valueOf(evalScript("beanshell",
                "Script.CodeParser",
                sCodeBar,
                new XParams().put("code", sCodeBar).put("parts", null)));
    }

    /**
     * These overloads pass null for money id and user id; what null means for the query is decided
     * inside DataLogicSales.cashHasDeclarations.
     */
    public static boolean cashHasDeclarations() {
        return cashHasDeclarations(null, null);
    }

    public static boolean cashHasDeclarations(String moneyId) {
        return cashHasDeclarations(moneyId, null);
    }

    public static boolean cashHasDeclarations(String moneyId, String userId) {
        return getDataLogicSales().cashHasDeclarations(moneyId, userId);
    }

    /**
     * Same null-filling pattern as cashHasDeclarations, delegating to
     * DataLogicSales.cashHasMovements.
     */
    public static boolean cashHasMovements() {
        return cashHasMovements(null, null);
    }

    public static boolean cashHasMovements(String moneyId) {
        return cashHasMovements(moneyId, null);
    }

    public static boolean cashHasMovements(String moneyId, String userId) {
        return getDataLogicSales().cashHasMovements(moneyId, userId);
    }

    /**
     * Checks the function with no ticket id and the default "permissions.request" message text.
     */
    public static boolean checkPermissions(PosFunctionsEnum function) {
        return checkPermissions(null, function);
    }

    /**
     * Checks by function name string rather than enum, always without a ticket id and without
     * message parameters.
     */
    public static boolean checkPermissions(String sPosFunctions) {
        return getFunctionManager().checkFunction(null, sPosFunctions);
    }

    /**
     * Supplies the localized "permissions.request" text as the single message parameter for the
     * permission request.
     */
    public static boolean checkPermissions(String ticketId, PosFunctionsEnum function) {
        return checkPermissions(ticketId, function, AppLocal.getIntString("permissions.request"));
    }

    public static boolean checkPermissions(String ticketId, PosFunctionsEnum function, Object... messageParameters) {
        return getFunctionManager().checkFunction(ticketId, function, messageParameters);
    }

    public static boolean confirmDialog(String message) {
        message = AppUtils.resolveMessage(message);
        // Only ANSWER_YES counts as confirmation; every other value yields false.
        return messageYesNo(message) == JUserDialog.ANSWER_YES;
    }

    /**
     * The arguments are merged into the message by AppUtils.resolveMessage before the yes/no
     * dialog, so callers can pass a key plus values in one call.
     */
    public static boolean confirmDialog(String message, Object... arg) {
        message = AppUtils.resolveMessage(message, arg);
        return messageYesNo(message) == JUserDialog.ANSWER_YES;
    }

    /**
     * Same as confirmDialog but uses the NO_YES button set of messageNoYes; the result is still
     * true only for ANSWER_YES.
     */
    public static boolean confirmDialogNoYes(String message, Object... arg) {
        message = AppUtils.resolveMessage(message, arg);
        return messageNoYes(message) == JUserDialog.ANSWER_YES;
    }

    /**
     * The command array is started directly with no shell; when waitP is true all standard output
     * and then all error output are echoed to the console and the method returns only after both
     * streams end, otherwise both readers are closed at once and the process is not waited for.
     */
    public static boolean runBatchFile(String[] commandAndParam, boolean waitP) {
        try {
            Process process = Runtime.getRuntime().exec(commandAndParam);
            BufferedReader bri = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader bre = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            if (waitP) {
                while ((line = bri.readLine()) != null) {
                    System.out.println(line);
                }
                while ((line = bre.readLine()) != null) {
                    System.out.println(line);
                }
            }
            bri.close();
            bre.close();

            // True means only that the process started; its exit code is never read, and an
            // IOException at start shows an error dialog and returns false.
            return true;
        } catch (IOException ex) {
            messageError(AppLocal.getIntString("cannot.eval.script") + ": " + "cmd /c start ", ex);
            return false;
        }
    }

    /**
     * Rebuilds the directory part of a path by climbing from the given file to the filesystem root
     * and prepending each step; for "C:\data\list.txt" where data is a folder, list.txt adds
     * nothing, data adds "data\" and the root adds "C:\", giving "C:\data\".
     */
    public static String extractPathName(String pathName) {
        StringBuilder path = new StringBuilder();

        try {
            File dirs = new File(pathName);

            // A component that is neither a root nor an existing directory, such as a file name or
            // a folder that does not exist, contributes nothing, so the result depends on the disk
            // at call time.
            while (dirs != null) {
                if (pathIsRoot(dirs.getPath())) {
                    path.insert(0, dirs.getPath());
                } else if (dirs.isDirectory()) {
                    path.insert(0, dirs.getName() + File.separator);
                }

                dirs = dirs.getParentFile();
            }
        } catch (Exception ex) {
            // Any failure, including a security error while probing the disk, is rethrown
            // unchecked as BeanFactoryException.
            throw new BeanFactoryException(ex);
        }

        return path.toString();
    }

    /**
     * Defaults to exiting the application once the backup finishes.
     */
    public static void makeBackUp(@Nonnull String database) {
        Objects.requireNonNull(database);
        makeBackUp(database, true);
    }

    /**
     * The file chooser starts with no parent component; closing or cancelling it skips the backup
     * with no message.
     */
    public static void makeBackUp(@Nonnull String database, boolean exitApp) {
        Objects.requireNonNull(database);
        JFileChooser fc = new JFileChooser();
        int returnVal = fc.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            makeBackUpFile(database, fc.getSelectedFile().getAbsolutePath(), exitApp);
        }
    }

    public static void makeBackUp(@Nonnull String database, @Nullable String backupPath) {
        Objects.requireNonNull(database);
        makeBackUp(database, backupPath, true);
    }

    /**
     * Builds the file as folder plus database plus extension; with a null or empty backupPath the
     * folder is the installation directory plus "BackUp", and toOsPath guarantees exactly one
     * trailing separator before the database name.
     */
    public static void makeBackUp(@Nonnull String database, @Nullable String backupPath, boolean exitApp) {
        Objects.requireNonNull(database);
        makeBackUpFile(database, toOsPath(resolveBackupPath(backupPath)) + database + backupFileExtension, exitApp);
    }

    /**
     * Defaults to exiting the application after the backup.
     */
    public static void makeBackUpFile(@Nonnull String database, @Nonnull String backupFilePath) {
        Objects.requireNonNull(database);
        Objects.requireNonNull(backupFilePath);
        makeBackUpFile(database, backupFilePath, true);
    }

    /**
     * Runs the backup in a ProcessFrame and returns immediately; ProcessFrame calls doInBackground
     * off the caller's flow and then onFinish or onError, so callers cannot learn the outcome from
     * this method.
     */
    public static void makeBackUpFile(@Nonnull String database, @Nonnull String backupFilePath, boolean exitApp) {
        Objects.requireNonNull(database);
        Objects.requireNonNull(backupFilePath);
        ProcessFrame.execute(AppLocal.getIntString("message.processingdata"), new ProcessFrame.Callback() {

            public Void runBackup() {
                // When the application keeps running, the session is closed before the backup
                // starts; when it is about to exit, the session is left open.
                if (!exitApp) {
                    getAppSession().close();
                }

                getBackupManager().backup(database, backupFilePath);

                return null;
            }

            public void afterBackup(Void result) {

                // exitApp only queues the window close on the event thread, so the lastBackupDate
                // save below still runs after the success message.
                if (exitApp) {

                    messageInfo(AppLocal.getIntString("message.backupok") + AppLocal.getIntString("message.backup.location", backupFilePath));
                    exitApp();
                }

                // The date is saved whether or not the application exits, in year-month-day form,
                // and only after a successful backup since onError does not call afterBackup.
                try {
                    //Store lastBackupDate
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    //seteamos la propiedad lastBackupDate con el String recien creado
                    AppView().getProperties().setProperty("lastBackupDate", dateFormat.format(new Date()));
                    AppView().getProperties().save();
                } catch (IOException ex) {
                    messageError("Error guardando fecha backup : " + ex.getMessage(), ex);
                    Logger.getLogger(XPos.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            @Override
            public void onError(Exception ex) {
                // Failure shows the error with the target path and clears the status bar blinker;
                // the application keeps running even when exitApp was requested, and
                // lastBackupDate is not updated.
                messageError("<html>" + AppLocal.getIntString("cannot.eval.script") + AppLocal.getIntString("message.backup.location", backupFilePath) + "<br>Error: " + ex.getMessage());
                resetStatusBarInfo();
            }

            @Override
            public void onFinish(Object o) {
                afterBackup((Void) o);
            }

            @Override
            public Object doInBackground() throws Exception {
                return runBackup();
            }
        });
    }


    /**
     * Blocking variant: builds the same default path as makeBackUp and waits for the backup to
     * finish, returning false on any failure instead of exiting the application.
     */
    public static boolean makeBackUpAndReturnOk(@Nonnull String database, @Nullable String backupPath) {
        Objects.requireNonNull(database);
        return runBackUpAndWait(database, toOsPath(resolveBackupPath(backupPath)) + database + backupFileExtension);
    }

    /**
     * Bridges the background job to the caller through a CompletableFuture; the calling thread
     * stays blocked in get until the job completes the future one way or the other.
     */
    private static boolean runBackUpAndWait(@Nonnull String database, @Nonnull String backupFilePath) {
        Objects.requireNonNull(database);
        Objects.requireNonNull(backupFilePath);

        CompletableFuture<Boolean> backupFuture = new CompletableFuture<>();

        ProcessFrame.execute(AppLocal.getIntString("message.processingdata"), new ProcessFrame.Callback() {

            public Void runBackup() {
                // Backup exceptions are caught here and complete the future exceptionally, so the
                // caller gets false without onError firing for them.
                try {
                    getBackupManager().backup(database, backupFilePath);
                    backupFuture.complete(true);
                } catch (Exception ex) {
                    backupFuture.completeExceptionally(ex);
                }

                return null;
            }

            public void afterBackup(Void result) {
                try {
                    //Store lastBackupDate
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    //seteamos la propiedad lastBackupDate con el String recien creado
                    AppView().getProperties().setProperty("lastBackupDate", dateFormat.format(new Date()));
                    AppView().getProperties().save();
                } catch (IOException ex) {
                    messageError("Error guardando fecha backup : " + ex.getMessage(), ex);
                    Logger.getLogger(XPos.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            @Override
            public void onError(Exception ex) {
                messageError("<html>" + AppLocal.getIntString("cannot.eval.script") + AppLocal.getIntString("message.backup.location", backupFilePath) + "<br>Error: " + ex.getMessage());
                resetStatusBarInfo();
                // If onError also fires, this second completion is ignored because a
                // CompletableFuture keeps only its first completion.
                backupFuture.completeExceptionally(ex);
            }

            @Override
            public void onFinish(Object o) {
                afterBackup((Void) o);
            }

            @Override
            public Object doInBackground() throws Exception {
                return runBackup();
            }
        });

        try {
            // Blocks until the background job completes the future; an interrupt or any
            // exceptional completion yields false.
            return backupFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            return false;
        }
    }

    /**
     * Defaults to exiting the application after the restore.
     */
    public static void restoreBackUp(@Nonnull String database) {
        Objects.requireNonNull(database);
        restoreBackUp(database, true);
    }

    /**
     * Cancelling the file chooser skips the restore with no message.
     */
    public static void restoreBackUp(@Nonnull String database, boolean exitApp) {
        Objects.requireNonNull(database);
        JFileChooser fc = new JFileChooser();
        int returnVal = fc.showOpenDialog(null);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            restoreBackUpFile(database, fc.getSelectedFile().getAbsolutePath(), exitApp);
        }
    }

    public static void restoreBackUp(@Nonnull String database, @Nullable String backupPath) {
        restoreBackUp(database, backupPath, true);
    }

    /**
     * Uses the same default-path rule as makeBackUp, so a backup made with a given database and
     * folder can be restored with the same two arguments.
     */
    public static void restoreBackUp(@Nonnull String database, @Nullable String backupPath, boolean exitApp) {
        Objects.requireNonNull(database);
        restoreBackUpFile(database, toOsPath(resolveBackupPath(backupPath)) + database + backupFileExtension, exitApp);
    }

    public static void restoreBackUpFile(@Nonnull String database, @Nonnull String backupFilePath) {
        Objects.requireNonNull(database);
        Objects.requireNonNull(backupFilePath);
        restoreBackUpFile(database, backupFilePath, true);
    }

    /**
     * Asynchronous like makeBackUpFile; returns before the restore has run.
     */
    public static void restoreBackUpFile(@Nonnull String database, @Nonnull String backupFilePath, boolean exitApp) {
        Objects.requireNonNull(database);
        Objects.requireNonNull(backupFilePath);
        ProcessFrame.execute(AppLocal.getIntString("message.processingdata"), new ProcessFrame.Callback() {

            public Void runRestore() throws Exception {
                // The session is always closed before restoring, and is reconnected afterwards
                // only when the application keeps running; when exiting, the user sees the success
                // message and the application closes with the session still disconnected.
                getAppSession().close();
                getBackupManager().restore(database, backupFilePath);

                if (!exitApp) {
                    getAppSession().connect();
                }

                return null;
            }

            public void afterRestore(Void result) {
                if (exitApp) {
                    messageInfo("<html>" + AppLocal.getIntString("message.restoreok") + "<br> Origen del restore: " + backupFilePath);
                    exitApp();
                }
            }

            @Override
            public void onError(Exception ex) {
                // On failure the session stays as the failed step left it; the dialog names the
                // source file and the status bar is reset.
                messageError("<html>" + AppLocal.getIntString("cannot.eval.script") + "<br> Origen del restore: " + backupFilePath + "<br> Error: " + ex.getMessage());
                resetStatusBarInfo();
            }

            @Override
            public void onFinish(Object o) {
                afterRestore((Void) o);
            }

            @Override
            public Object doInBackground() throws Exception {
                return runRestore();
            }
        });
    }

    /**
     * Looked up from the injector on each call rather than cached.
     */
    private static BackupManager getBackupManager() {
        return InjectorHolder.getInstance(BackupManager.class);
    }

    /**
     * Returns null when the variable is not set in the process environment.
     */
    public static String getSystemEnv(String property) {
        Map<String, String> env = System.getenv();
        return env.get(property);
    }

    /**
     * Any exception from XPing, including a timeout, is reported as false; the timeout value is
     * passed through unchanged.
     */
    public static boolean hostIsAlive(String host, Integer timeout) {
        try {
            XPing.ping(host, timeout);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static void deleteCashDeclaration(String moneyId, String userId) {
        getDataLogicSales().deleteCashDeclaration(moneyId, userId);
    }

    /**
     * The title argument is not used; the message goes to messageOk with the default information
     * icon.
     */
    public static void dialogOK(String message, String tittle) {
        messageOk(message);
    }

    public static void dialogOK(String message) {
        dialogOK(message, null);
    }

    public static void dialogError(String message) {
        messageError(message);
    }

    /**
     * Returns the JUserDialog answer code; any failure while showing the dialog is rethrown as
     * BeanFactoryException.
     */
    public static int dialogYesNo(String message) {
        try {
            return messageYesNo(message);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Returns one of the three answer codes from messageYesNoCancel, wrapping failures in
     * BeanFactoryException.
     */
    public static int dialogYesNoCancel(String message) {
        try {
            return messageYesNoCancel(message);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    public static void disableControls(JComponent target) {
        setControlsEnabled(target, false);
    }

    public static void enableControls(JComponent target) {
        setControlsEnabled(target, true);
    }

    /**
     * Enables or disables every descendant depth-first: each child is switched first and then, if
     * it is itself a JComponent, its own children.
     */
    private static void setControlsEnabled(JComponent target, boolean enable) {
        try {

            for (Component c : target.getComponents()) {
                c.setEnabled(enable);

                try {
                    // Plain AWT children fail the JComponent cast; the exception is swallowed, so
                    // such a child is still switched but its own children are not visited.
                    setControlsEnabled((JComponent) c, enable);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * The "Email.Settings" script receives the toolkit as "email" and the root application as
     * "app" and is expected to configure the toolkit and return TRUE.
     */
    public static void emailSend(String receiver, String subject, String plainText) {
        EmailToolkit etk = new EmailToolkit();
        // Only an explicit Boolean.TRUE keeps the toolkit; false, a missing resource (null) or a
        // failed script (null) drops it and shows a warning.
        if (!Boolean.TRUE.equals(evalScript("Email.Settings", new XParams().put("email", etk).put("app", getRootApp())))) {
            etk = null;
        }

        if (etk == null) {
            messageWarning(AppLocal.getIntString("email.cant.send.messge"));
            return;
        }

        // Receivers are separated by ';' and each gets its own send with the same subject and
        // text; "one;two" sends twice, and a trailing ';' adds no empty send because String.split
        // drops trailing empty strings.
        String[] subjects = receiver.split(";");
        for (String subj : subjects) {
            etk.send(subj, subject, plainText);
        }
    }

    /**
     * Casts the result to Boolean, so a script that returns any other type makes this throw
     * ClassCastException, while null from a missing resource or failed script passes through as
     * null.
     */
    public static Boolean evalScript(String resource, XParams params) {

        return (Boolean) evalScript("beanshell", resource, params);
    }

    /**
     * An empty resource yields Boolean.TRUE through this overload.
     */
    public static Object evalScript(String factory, String resource, XParams params) {
        return evalScript(factory, resource, Boolean.TRUE, params);
    }

    /**
     * Outcomes: null when the resource does not exist or evaluation fails, returnEmptyResource
     * when it exists but is empty, and otherwise whatever the script returns.
     */
    public static Object evalScript(String factory, String resource, Object returnEmptyResource, XParams params) {
        String res = resource;
        try {
            if ((res = getDataLogicSystem().getResourceAsXML(res)) == null) {
                return null;
            } else {
                // Lets callers choose what an empty resource means; evalCodeBar passes the barcode
                // so an empty parser script returns the code as typed.
                if (res.isEmpty()) {
                    return returnEmptyResource;
                }

                // Evaluo el script con las reglas
                ScriptEngine script = ScriptFactory.getScriptEngine(factory);
                if (params != null) {
                    for (Map.Entry<String, Object> param : params.getList().entrySet()) {
                        script.put(param.getKey(), param.getValue());
                    }
                }

                // Bound after the caller's parameters, so it is the last value put under
                // "messageHandler" even if params held that name.
                script.put("messageHandler", new MessageHandler());

                return script.eval(res);
            }
        } catch (Exception ex) {
            // The error dialog names the original resource key, not its content; callers that only
            // stop on Boolean.FALSE, such as closeCash, therefore carry on after a failed script.
            messageError(AppLocal.getIntString("cannot.eval.script") + " : " + resource, ex);
            return null;
        }
    }

    /**
     * Returns true when a declaration was saved or when the existing one is kept; returns false
     * when a ticket has lines, when the function is inactive or not permitted, or when the dialog
     * is cancelled.
     */
    public static boolean executeCashDeclaration(boolean compulsive) {
        boolean result = false;
        boolean deleteCashPrevious = false;

        // No se contemplan actualmente operaciones con ticket iniciado
        if (getActiveTicket() != null && !getActiveTicket().getLines().isEmpty()) {
            return false;
        }

        String idTicket = getActiveTicket() != null ? getActiveTicket().getId() : null;

        // Confirma que ya se realizaron declaraciones
        if (cashHasDeclarations(getActiveCashId(), getActiveUserId())) {
            if (!getFunctionManager().checkFunction(null, PosFunctionsEnum.REMAKE_CASH_DECLARATION)) {
                messageInfo(AppLocal.getIntString("message.cash.declaration.existing"));
                // Returning true keeps an already-existing declaration as valid, so
                // executeReportXZ goes on to the X report instead of stopping.
                return true;
            } else if (!confirmDialog("Cash.declarations.delete.prexistent")) {
                return true;
            }

            deleteCashPrevious = true;
        }

        // The voluntary path needs CASH_DECLARATION active and returns false silently when it is
        // not.
        if (!compulsive && !functionIsActive(PosFunctionsEnum.CASH_DECLARATION)) {
            return result;
        }

        // On the compulsive path permission is asked before the dialog, while on the voluntary
        // path it is asked after the user confirms the amounts.
        if (compulsive && !checkPermissions(idTicket, PosFunctionsEnum.COMPULSIVE_CASH_DECLARATION)) {
            return false;
        }

        // The offer parser is reset before the function switch so no pending offer state carries
        // into the declaration screen.
        getTicketView().getOfferParser().reset();
        showFunction(PosFunctionsEnum.CASH_DECLARATION);
        JCashMovement jcm = InjectorHolder.getInstance(JCashMovement.class);
        // showDialog returns true only when the user confirms the amounts; on cancel the result
        // stays false but stateToZero still runs below.
        if (jcm.showDialog(CashMovementTypesEnum.MEDIA_MANIFEST)) {
            if (!compulsive && !checkPermissions(idTicket, PosFunctionsEnum.CASH_DECLARATION)) {
                result = false;
            } else {
                List<CashDeclarationInfo> cdiList = new ArrayList<>();
                // One CashDeclarationInfo per non-null payment, each with a fresh random UUID and
                // tied to the current cash and user; two payment lines give two records.
                for (PaymentInfo pi : jcm.getCashMovementInfo().getPayments()) {
                    if (pi != null) {
                        CashDeclarationInfo cdi
                                = new CashDeclarationInfo(
                                        UUID.randomUUID().toString(),
                                        getActiveCashId(),
                                        getActiveUserId(),
                                        pi.getPaymentMethod().getId(),
                                        pi.getTotal());

                        cdi.setPaymentMethod(pi.getPaymentMethod());

                        cdiList.add(cdi);
                    }
                }

                // The delete flag from the earlier check lets the data logic replace the previous
                // declaration; a save failure is shown by saveCashDeclaration but the flow still
                // prints and returns true.
                saveCashDeclaration(cdiList, deleteCashPrevious);
                // The cash detail is loaded as an X-type report so the printed totals reflect the
                // still-open cash.
                PaymentsModel pm = getCashDetail(PaymentsModel.ReportType.reportIsX);
                if (pm != null) {
                    // Four templates are offered with the same variables; each one that does not
                    // exist or is empty is skipped without error, so a setup can print any subset
                    // of them.
                    printReport("velocity",
                            "Printer.CashDeclaration",
                            new XParams().put("payments", pm).put("detail", cdiList).put("app", getRootApp())
                    );
                    printReport("velocity",
                            "Printer.CashDeclarationDetail",
                            new XParams().put("payments", pm).put("detail", cdiList).put("app", getRootApp())
                    );
                    printReport("velocity",
                            "Printer.Fiscal.CashDeclaration",
                            new XParams().put("payments", pm).put("detail", cdiList).put("app", getRootApp())
                    );
                    printReport("velocity",
                            "Printer.Fiscal.CashDeclarationDetail",
                            new XParams().put("payments", pm).put("detail", cdiList).put("app", getRootApp())
                    );
                }

                result = true;
            }
        }

        // Every path that reaches the dialog ends here with the ticket state reset; the early
        // returns above leave the state untouched.
        getTicketView().stateToZero();
        return result;
    }

    /**
     * Refuses while a ticket has lines; setting FIXED_FUND_IN as the current function is what lets
     * executeCashMovement accept the request.
     */
    public static void executeCashInput() {
        if (getActiveTicket() != null && getActiveTicket().getLinesCount() != 0) {
            return;
        }
        showFunction(PosFunctionsEnum.FIXED_FUND_IN);
        executeCashMovement(CashMovementTypesEnum.MEDIA_IN);
    }

    /**
     * Uses the same fund-in function as executeCashInput but the MEDIA_INCHANGE movement type.
     */
    public static void executeCashInputChange() {
        if (getActiveTicket() != null && getActiveTicket().getLinesCount() != 0) {
            return;
        }
        showFunction(PosFunctionsEnum.FIXED_FUND_IN);
        executeCashMovement(CashMovementTypesEnum.MEDIA_INCHANGE);
    }

    /**
     * Sets FIXED_FUND_OUT as current before requesting a MEDIA_OUT movement.
     */
    public static void executeCashOutput() {
        if (getActiveTicket() != null && getActiveTicket().getLinesCount() != 0) {
            return;
        }
        showFunction(PosFunctionsEnum.FIXED_FUND_OUT);
        executeCashMovement(CashMovementTypesEnum.MEDIA_OUT);
    }

    /**
     * Sets SUPPLIER_PAYMENT as current before requesting a MEDIA_PAYMENT movement.
     */
    public static void executeCashPayment() {
        if (getActiveTicket() != null && getActiveTicket().getLinesCount() != 0) {
            return;
        }
        showFunction(PosFunctionsEnum.SUPPLIER_PAYMENT);
        executeCashMovement(CashMovementTypesEnum.MEDIA_PAYMENT);
    }

    /**
     * Sets no function first, so it acts only when the current function is already one of the
     * three accepted by executeCashMovement; otherwise it just resets the ticket state.
     */
    public static void executeFixSystem() {
        executeCashMovement(CashMovementTypesEnum.MEDIA_FIXSYSTEM);
    }

    /**
     * Same condition as executeFixSystem, with the MEDIA_FIXCASH movement type.
     */
    public static void executeFixCash() {
        executeCashMovement(CashMovementTypesEnum.MEDIA_FIXCASH);
    }

    /**
     * Database errors are rethrown unchecked with the original message and cause.
     */
    public static void executeFixMovement(CashMovementInfo cashMovementInfo, Map<String, Object> mapPaymentInfo) {
        try {
            getDataLogicSales().saveFixMovement(cashMovementInfo, mapPaymentInfo);
        } catch (BasicException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    public static void executeUpdateFixMovement(CashMovementInfo cashMovementInfo, Map<String, Object> mapPaymentInfo) {
        try {
            getDataLogicSales().updateFixMovement(cashMovementInfo, mapPaymentInfo);
        } catch (BasicException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    public static void executeUpdateObservationsFixMovement(CashMovementInfo cashMovementInfo, Map<String, Object> mapPaymentInfo) {
        try {
            getDataLogicSales().updateObservationsFixMovement(cashMovementInfo, mapPaymentInfo);
        } catch (BasicException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns true only when the movement was saved; any refusal or cancellation returns false,
     * and the ticket state is reset unless saving or printing threw.
     */
    public static boolean executeCashMovement(CashMovementTypesEnum type) {
        boolean result = false;
        JCashMovement jcm = InjectorHolder.getInstance(JCashMovement.class);
        PosFunctionsEnum function = getFunctions().getCurrent();

        // Three gates, evaluated left to right: the current function must be fund in, fund out or
        // supplier payment, that function must be active, and only then is the movement dialog
        // shown.
        if (DataUtils.isInList(function, PosFunctionsEnum.FIXED_FUND_IN, PosFunctionsEnum.FIXED_FUND_OUT, PosFunctionsEnum.SUPPLIER_PAYMENT) && functionIsActive(function) && jcm.showDialog(type)) {
            // Confirmation text shows the movement type name and printed total, e.g. "Cash in :
            // 1.500,00" followed by the localized confirm question.
            String message = "<html><font size=\"4\">" + jcm.getCashMovementInfo().getCashMovementType().getName() + " : <b>" + jcm.getCashMovementInfo().printTotal() + "</b>" + "<br><br>" + AppLocal.getIntString("message.confirm") + "</font></html>";
            // The printed total is passed as message parameter to the permission request, so a
            // supervisor sees the amount being authorized.
            if (confirmDialog(message) && checkPermissions(jcm.getTicketId(), function, jcm.getCashMovementInfo().printTotal())) {
                try {
                    // The active user is recorded as the movement's person before saving.
                    jcm.getCashMovementInfo().setPerson(getActiveUserId());

                    CashMovementTypeInfo movement = jcm.getCashMovementInfo().getCashMovementType();
                    // The save returns the timestamp assigned to the movement, which is then
                    // formatted into the printed receipt.
                    Date dateCashMov = getDataLogicSales().saveCashMovement(jcm.getCashMovementInfo());
                    if (jcm.getPaymentsView().isPrintSelected()) {
                        // Fiscal movement types print through a different template from non-fiscal
                        // ones, and nothing prints unless the print option was selected in the
                        // payments view.
                        printReport("velocity",
                                movement.getIsfiscal() ? "Printer.CashMovFiscal" : "Printer.CashMov",
                                new XParams().put("cashmov", jcm.getCashMovementInfo())
                                .put("movtype", type.toString())
                                .put("dateCashMov", Formats.TIMESTAMP.formatValue(dateCashMov))
                                .put("payments", jcm.getCashMovementInfo().getPayments())
                                .put("function", getFunctionManager())
                                .put("app", getRootApp())
                        );
                    }

                    result = true;
                } catch (Exception ex) {
                    // A failure while saving or printing is rethrown unchecked, skipping
                    // stateToZero.
                    throw new RuntimeException(ex.getMessage(), ex);
                }
            }
        }

        getTicketView().stateToZero();
        return result;
    }

    public static boolean executeReportXZ(PosFunctionsEnum mode) {
        return executeReportXZ(mode, false);
    }

    /**
     * Returns true only when the X report or the cash close completed; any other mode, an inactive
     * function or an open ticket gives false.
     */
    public static boolean executeReportXZ(PosFunctionsEnum mode, boolean closeHub) {
        boolean result = false;

        // No se contemplan actualmente operaciones con ticket iniciado
        if (getActiveTicket() != null
                && !getActiveTicket().getLines().isEmpty()) {

            messageWarning(AppLocal.getIntString("must.close.ticket.first"));
            return false;
        }

        // Reporte
        if (DataUtils.isInList(mode, PosFunctionsEnum.REPORT_X, PosFunctionsEnum.CASH_CLOSE) && functionIsActive(mode)) {

            // Cancelar documento abierto pregunta
            try {
                // An open fiscal document must be dealt with first: a serial printer's document is
                // cancelled after a warning, while an HTTP printer's is cancelled only when the
                // printer serves this POS alone and the user agrees.
                if (getFiscalPrinter().isDocumentOpen()) {

                    // Impresora comun
                    if (!getFiscalPrinter().isHttp()) {
                        messageWarning(AppLocal.getIntString("message.fiscalprinters.cancelopenreceipt"));
                        getFiscalPrinter().cancelDocument();
                    } else {
                        // Si no esta asignada a más de un POS
                        if (!isFiscalPrinterHttpAssignedToMultiplePos()) {
                            if (confirmDialog("printer.fiscal.want.cancel.document")) {
                                // Si tiene el permiso
                                if (getFunctionManager().checkFunction(null, PosFunctionsEnum.CANCEL_DOCUMENT_OPEN_IN_FISCAL_PRINTER)) {
                                    getFiscalPrinter().cancelDocument();
                                }
                            } else {
                                messageError(AppLocal.getIntString("message.fiscalprinters.cannotprintreportwithopenreceipt"));
                                return false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            if (mode.equals(PosFunctionsEnum.REPORT_X)) {
                // Si tiene bandera de declaración de movimientos
                if (functionIsActive(PosFunctionsEnum.COMPULSIVE_CASH_DECLARATION)) {
                    if (!executeCashDeclaration(true)) {
                        return false;
                    }
                }

                // Reporte X
                result = reportX();
            } else {
                // Cerrar
                result = closeCash(closeHub);
            }
        }

        return result;
    }

    /**
     * Requires REPRINT_CLOSED_CASH; the selector returns null on cancel, which ends silently.
     */
    public static void reprintClosedCash() {
        if (checkPermissions(null, PosFunctionsEnum.REPRINT_CLOSED_CASH)) {
            ClosedCashInfo cci = new ClosedCashSelector(AppView()).showDialog();
            if (cci != null) {
                // Loads the Z-type detail of the chosen closure by its host sequence rather than
                // the current cash.
                PaymentsModel pm = getCashDetail(cci.getHostsequence(), PaymentsModel.ReportType.reportIsZ);
                if (pm != null) {
                    // The cash reprint and the fiscal Z reprint are separate questions, so either
                    // can be done without the other.
                    if (confirmDialog("message.wannareprintclosecash")) {
                        printReport("velocity",
                                "Printer.NoFiscal_Z",
                                new XParams().put("payments", pm).put("app", getRootApp()));

                        printReport("velocity",
                                "Printer.CloseCash",
                                new XParams().put("payments", pm));

                    }
                    if (confirmDialog("message.wannareprintreportz")) {
                        reprintReportZ(cci);
                    }
                }
            }
        }
    }

    public static void reprintReportZ(ClosedCashInfo closedCashInfo) {
        // canPrintZ applies the same host-role and permission rules as printing a new Z.
        if (canPrintZ()) {
            Integer ZNumber = closedCashInfo.getZ();
            // Only a positive Z number is reprinted; zero or negative does nothing.
            if (ZNumber > 0) {
                try {
                    getFiscalPrinter().reprintReceipts("080", ZNumber);
                } catch (Exception ex) {
                    // A printer error whose text contains the localized "requested document does
                    // not exist" phrase is shown as a missing-Z warning with the number; any other
                    // error shows its own message.
                    if (ex.toString().contains("Documento solicitado no existente")) {
                        messageWarning(AppLocal.getIntString("message.reportzdoesnotexist", ZNumber));
                    } else {
                        messageWarning(ex.getMessage());
                    }
                    addLoggerDebug(0, ex.getMessage());
                }
            }
        } else {
            messageWarning(AppLocal.getIntString("message.reportz.supervisionrequired"));
        }
    }

    // X
    private static boolean reportX() {
        boolean result = false;

        // The dialog is asked before the permission check, so a supervisor is requested only after
        // the user confirms.
        if (confirmDialog("message.wannaprintreportx") && checkPermissions(PosFunctionsEnum.REPORT_X)) {

            // Two templates are printed from the same X detail; a missing template is skipped.
            PaymentsModel pm = getCashDetail(PaymentsModel.ReportType.reportIsX);
            if (pm != null) {

                printReport("velocity",
                        "Printer.PartialCash",
                        new XParams().put("payments", pm).put("app", getRootApp()));

                printReport("velocity",
                        "Printer.Fiscal_X",
                        new XParams().put("payments", pm).put("app", getRootApp()));
            }
            // True once confirmed and permitted, even when the detail could not be built and
            // nothing printed.
            result = true;
        }

        return result;
    }

    // Z
    private static boolean closeCash(boolean closeHub) {
        boolean result = false;

        Integer zNumber = null;

        if (confirmDialog("message.wannaprintclosecash")) {

            // Procesar warnings impresor fiscal
            checkFiscalWarnings();

            // Script before close cash
            if (!Boolean.FALSE.equals(evalScript("event." + "beforeClose" + "_cash", null))) {

                // BUSCO CAJAS LOCALES ACTIVAS
                // Si tengo al componente, no estoy seteado como Terminal y estoy definido como HaB, verifico si debe cerrar todo.
                if (isHub() && !isTerminal()) {

                    try {
                        if (!isAllCashClosed() && !confirmDialog("message.warningthereareopencash")) {
                            return false;
                        }
                    } catch (SQLException ex) {
                        // Database errors while checking other cashes abort with an unchecked
                        // report error.
                        throw new RuntimeException(AppLocal.getIntString("message.reporterror"), ex);
                    }
                }

                // Creo modelo de pagos del cierre
                PaymentsModel pm = getCashDetail(PaymentsModel.ReportType.reportIsZ);

                // CIERRE DE LA JORNADA FISCAL SOLO POR COMANDO
                if (getFiscalPrinter().mustCloseFiscalJournal()) {
                    // A host that may not print Z cannot close while a Z is pending.
                    if (!canPrintZ()) {
                        messageWarning(AppLocal.getIntString("message.closecashrequiredwithzpending"));
                        return false;
                    }
                    if (!confirmDialog("message.fiscalprinters.journalopen")) {
                        return false;
                    }

                    getRootApp().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    zNumber = printZ();
                    // A failed or missing Z template gives null, which aborts the close before any
                    // cash is closed.
                    if (zNumber == null) {
                        return false;
                    }

                    // Si tiene no fiscal Z lo imprimo
                    printReport("velocity",
                            "Printer.NoFiscal_Z",
                            new XParams().put("payments", pm).put("numberZ", zNumber).put("app", getRootApp()));
                } else {
                    // printingJump records that a Z was already printed inside the retry path, so
                    // it is not printed twice below.
                    boolean printingJump = false;
                    // Imprimir no fiscal Z
                    if (verifyPrinterStatus()) {

                        getRootApp().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                        // Imprimo el Report Z.
                        try {
                            // The non-fiscal Z is tried first; an exception is taken to mean the
                            // fiscal day is still open.
                            printReportThrowsException("velocity",
                                    "Printer.NoFiscal_Z",
                                    new XParams().put("payments", pm).put("numberZ", zNumber).put("app", getRootApp()));
                        } catch (Exception e) {
                            // Caso jornada fiscal abierta
                            if (canPrintZ()) {

                                if (!confirmDialog("message.fiscalprinters.journalopen")) {
                                    return false;
                                }
                                // Si la jornada sigue abierta
                                if (verifyPrinterStatus() && getFiscalPrinter().isFiscalJournalOpen()) {
                                    // Imprimo jornada Z
                                    zNumber = printZ();
                                    printingJump = true;
                                }
                                // Reintento de impresion del comprobante no fiscal
                                printReport("velocity",
                                        "Printer.NoFiscal_Z",
                                        new XParams().put("payments", pm).put("numberZ", zNumber).put("app", getRootApp()));
                            } else {
                                // Without Z permission the failure is only reported and the close
                                // continues.
                                messageWarning(AppLocal.getIntString("message.closecashrequiredwithzpending"));
                            }
                        }

                        // Imprimo Z solo si no fue impreso anteriormente
                        // y la jornada fiscal sigue abierta
                        if (!printingJump && canPrintZ() && verifyPrinterStatus() && getFiscalPrinter().isFiscalJournalOpen()) {
                            // Si el impresor es HTTP
                            if (getFiscalPrinter().isHttp()) {
                                // Pregunto si quiere imprimir
                                if (confirmDialog("message.wannaprintreportz")) {

                                    getRootApp().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                                    // Imprimo
                                    zNumber = printZ();
                                }
                            } else {

                                getRootApp().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                                // Si el impresor no es HTTP, imprimo
                                zNumber = printZ();
                            }
                        }
                    }
                }

                // Cierre de caja. Reseteo los valores
                double total;
                try {
                    // The fiscal total is read from the printer at close time and saved with the Z
                    // number, which is null when no Z was printed on this path.
                    total = getFiscalPrinter().getFiscalTotal();
                    // A fresh close-money panel is initialized and loaded with current data before
                    // closeCash, since closeCash works on the loaded state.
                    JPanelCloseMoney jpcm = getInstance(JPanelCloseMoney.class);
                    jpcm.init(AppView());
                    jpcm.loadData();

                    jpcm.closeCash(zNumber, total);

                    getRootApp().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                } catch (BasicException | BeanFactoryException ex) {

                    getRootApp().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                    // Close failures restore the default cursor, show the error with one empty
                    // format argument and return false.
                    messageError(AppLocal.getIntString("pos.cannot.close.cash"), ex, new String[]{""});

                    return false;
                }

                // From here the cash is closed, so the result stays true even if the fiscal report
                // download below is cancelled or fails.
                result = true;

                // si estoy con bandera de descarga de reportes fiscales. la descarga
                if (fiscalReportDownloadRequired(false)) {
                    downloadFiscalReports(true);
                }

                // A normal close returns the user to login; closeHub keeps the view open so a
                // caller can go on closing.
                if (!closeHub) {
                    exitToLogin();
                }
            }
        }

        getRootApp().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        return result;
    }

    private static boolean isAllCashClosed() throws SQLException {
        // Asks the cash control data logic whether every cash of this installation is closed.
        return getInstance(DataLogicCashControl.class).isAllClosed();
    }

    private static void checkFiscalWarnings() {
        // Only printers with a known fiscal model are asked for warnings, and a non-empty warning
        // is shown as an error.
        if (getFiscalPrinter().getFiscalModel() != null) {
            String msg = getFiscalPrinter().checkWarning();
            if (msg != null && !msg.isEmpty()) {
                messageError(msg);
            }
        }
    }

    public static boolean verifyPrinterStatus() {
        boolean result = true;

        // Keeps polling the printer status, asking between polls whether to retry, and leaves the
        // loop as soon as the status is OK or the user declines.
        while (!getFiscalPrinter().getStatusOK()) {
            if (!confirmDialog("fiscal.printer.want.retry")) {
                return true;
            }
        }

        return result;
    }

    public static void exitApp() {
        // Queued on the event thread so the caller's remaining statements run before the window
        // closes.
        EventQueue.invokeLater(() -> {
            getRootApp().tryToClose();
        });
    }

    public static void exitToLogin() {
        // Queued on the event thread like exitApp, closing the current view so the login screen
        // takes over.
        EventQueue.invokeLater(() -> {
            getRootApp().closeAppView();
        });
    }

    /**
     * True when the function is defined at all, regardless of whether it is active.
     */
    public static boolean existsFunction(PosFunctionsEnum function) {
        return getFunctionManager().functionIsPresent(function);
    }

    public static boolean functionIsActive(PosFunctionsEnum function) {
        return getFunctionManager().functionIsActive(function);
    }

    /**
     * False only when the function exists and is inactive; an undefined function counts as
     * allowed, e.g. ACTIVATE_CAEA not defined gives true, defined and off gives false.
     */
    public static boolean checkFunction(PosFunctionsEnum function) {
        return (existsFunction(function) && functionIsActive(function)) || (!existsFunction(function));
    }

    /**
     * The money id of the cash currently open on the bound view.
     */
    public static String getActiveCashId() {
        return getInstance(AppView.class).getActiveCashIndex();
    }

    public static TicketInfo getActiveTicket() {
        // Null when no ticket panel is bound, so callers may use this before the sales screen
        // exists.
        return getTicketView() == null ? null : getTicketView().getActiveTicket();
    }

    public static AppUser getActiveUser() {
        // The user shown in the view's user panel, which may differ in source from the
        // injector-bound AppUser used by getActiveUserId.
        return getInstance(AppView.class).getAppUserView().getUser();
    }

    public static DataLogicReceipts getDataLogicReceipts() {
        return getInstance(DataLogicReceipts.class);
    }

    public static DataLogicSales getDataLogicSales() {
        return getInstance(DataLogicSales.class);
    }

    public static DataLogicSystem getDataLogicSystem() {
        return getInstance(DataLogicSystem.class);
    }

    public static DeviceFiscalPrinter getFiscalPrinter() {
        // The fiscal printer wrapper of the view's ticket device; its fiscal component may be
        // absent, see hasFiscalPrinter.
        return AppView().getDeviceTicket().getFiscalPrinter();
    }

    public static FunctionManager getFunctionManager() {
        return getInstance(FunctionManager.class);
    }

    public static String getActiveUserId() {
        // Reads the id of the injector-bound AppUser, which must exist.
        return getInstance(AppUser.class).getId();
    }

    public static String getActiveUserRole() {
        AppUser user = getInstance(AppUser.class);

        // Null when no user is bound, which makes both role checks below false.
        return user != null ? user.getRole() : null;
    }

    public static boolean isUserAdministrator() {
        return UsersRolesEnum.ADMINISTRATOR.getId().equals(getActiveUserRole());
    }

    public static boolean isUserTechnician() {
        return UsersRolesEnum.TECHNICIAN.getId().equals(getActiveUserRole());
    }

    public static Session getAppSession() {
        return AppView().getSession();
    }

    public static jPosFunctions getFunctions() {
        // Unlike getCurrentFunction, this does not check for a missing ticket panel.
        return getInstance(JPanelTicket.class).getPosFunctions();
    }

    public static PosFunctionsEnum getCurrentFunction() {
        JPanelTicket jPanelTicket = getInstance(JPanelTicket.class);
        // Returns null when no ticket panel is bound.
        return jPanelTicket != null ? jPanelTicket.getPosFunctions().getCurrent() : null;
    }

    public static void resetTicketReference() {
        try {
            // Database failures are rethrown unchecked with the original cause.
            getDataLogicSales().resetTicketReference();
        } catch (BasicException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    public static <T> T getInstance(Class<T> type) {
        // Every injected lookup in this class goes through here, so binding changes in the
        // injector affect all helpers at once.
        return InjectorHolder.getInstance(type);
    }

    public static PaymentsModel getCashDetail() {
        return getCashDetail(PaymentsModel.ReportType.reportIsZ);
    }

    public static PaymentsModel getCashDetail(PaymentsModel.ReportType type) {
        // The sequence -1 is passed through to PaymentsModel.loadInstance for the current cash.
        return getCashDetail(-1, type);
    }

    public static PaymentsModel getCashDetail(Integer sequence, PaymentsModel.ReportType type) {
        // Starting from the empty instance means a load failure returns an empty model after the
        // error dialog.
        PaymentsModel result = PaymentsModel.emptyInstance();
        try {
            result = PaymentsModel.loadInstance(sequence, type);
        } catch (BasicException ex) {
            messageError(AppLocal.getIntString("cash.detail.load.failed"), ex);
        }

        return result;
    }

    /**
     * A failure while reading the properties returns the four-character text "null", not a null
     * reference, so callers that call toString on the result do not throw.
     */
    public static String getProperty(String sKey) {
        String result = "";
        try {
            // sKey like "machine.fiscal.production".
            result = AppView().getProperties().getProperty(sKey);
        } catch (Exception ex) {
            result = "null";
        }
        return result;
    }

    /**
     * False when the configuration is null, empty or "Not defined" in any letter case, or when
     * reading it throws.
     */
    public static boolean isFiscalPrinterConfigured() {
        String result = "";
        try {
            result = AppView().getDeviceTicket().getFiscalPrinterPropertiesConfig();
        } catch (Exception e) {
        }
        return !Strings.isNullOrEmpty(result) && !result.equalsIgnoreCase("Not defined");
    }

    /**
     * Writes and saves the properties file on every call; a save failure is rethrown unchecked.
     */
    public static void setProperty(String sKey, String sValue) {
        try {
            AppView().getProperties().setProperty(sKey, sValue);
            AppView().getProperties().save();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static TicketParser getTicketParser() {
        // Without the sales screen opened (the cash close from the menu), a parser over the same printers.
        return getTicketView() != null ? getTicketView().getTicketParser() : new TicketParser(AppView().getDeviceTicket(), getDataLogicSystem());
    }

    public static JPanelTicket getTicketView() {
        return getInstance(JPanelTicket.class);
    }

    public static boolean hasFiscalPrinter() {
        // True when the printer wrapper has a fiscal component, i.e. a device is configured behind
        // it.
        return getFiscalPrinter().getFiscalComponent() != null;
    }

    /**
     * Nothing is written when the function has no stored FunctionInfo; the active ticket id is
     * saved only when saveTicket is true and a ticket is active, and errors are shown as dialogs.
     */
    public static void logFunction(PosFunctionsEnum function, String message, Boolean saveTicket) {
        try {
            FunctionInfo fi = getDataLogicSales().findFunctionInfo(function.toString());
            if (fi != null) {
                getDataLogicSales()
                        .logFunction(fi,
                                message,
                                getActiveUserId(),
                                saveTicket ? getActiveTicket() == null ? null : getActiveTicket().getId() : null);
            }

        } catch (BasicException ex) {
            messageError(ex.getMessage(), ex);
        }
    }

    public static void logFunction(PosFunctionsEnum function, String message) {
        logFunction(function, message, true);
    }

    public static void logFunction(PosFunctionsEnum function) {
        // Uses the enum's own message as log text and saves the ticket id.
        logFunction(function, function.getMessage());
    }

    /**
     * Logs the raw message text at level above 1, but shows the text after
     * AppUtils.resolveMessage.
     */
    public static int messageInfo(String message) {
        if (configLoggerLevel > 1) {
            getLogger().log(message, Level.INFO);
        }

        return JUserDialog.showDialog(AppUtils.resolveMessage(message));
    }

    public static void toast(String message) {
        // This overload never logs, whatever the level; the others log at level above 1.
        Toast.show(message, false);
    }

    public static void toast(String message, boolean isCancel) {
        if (configLoggerLevel > 1) {
            getLogger().log(message, Level.INFO);
        }

        Toast.show(message, isCancel);
    }

    public static void toast(String message, String image, int duration, int fadeInTime, int fadeOutTime) {
        if (configLoggerLevel > 1) {
            getLogger().log(message, Level.INFO);
        }

        Toast.show(message, image, duration, fadeInTime, fadeOutTime);
    }
    
    @Deprecated
    public static int messageOk(String message) {
        return messageOk(message, null);
    }

    @Deprecated
    public static int messageOk(String message, Exception exception) {
        return messageOk(message, exception, JUserDialog.ICON_INFORMATION);
    }

    /**
     * The message is shown as passed, with no AppUtils resolution and no formatting.
     */
    @Deprecated
    public static int messageOk(String message, Exception exception, int icon) {
        if (configLoggerLevel > 1) {
            getLogger().log(message, Level.INFO);
        }

        return JUserDialog.showDialog(
                getMainParent(),
                message,
                exception,
                icon,
                JUserDialog.OK_ONLY_OPTION);
    }

    /**
     * Resolves the message first and then passes an empty parameter array, so no String.format is
     * applied and a literal '%' is shown as is.
     */
    public static int messageWarning(String message) {
        message = AppUtils.resolveMessage(message);
        return messageWarning(message, null, new String[0]);
    }

    public static int messageWarning(String message, String... parameters) {
        return messageWarning(message, null, parameters);
    }

    /**
     * String.format runs only when parameters are given: "Missing %s items" with "3" becomes
     * "Missing 3 items", with none it is shown as written.
     */
    public static int messageWarning(String message, Exception exception, String... parameters) {
        message = parameters.length > 0 ? String.format(message, (Object[]) parameters) : message;
        if (configLoggerLevel > 1) {
            getLogger().log(message, Level.WARNING);
        }

        return JUserDialog.showDialog(
                getMainParent(),
                message,
                exception,
                JUserDialog.ICON_EXCLAMATION,
                JUserDialog.OK_ONLY_OPTION);
    }

    public static int messageWarningAttentionRequired(String message, String... parameters) {
        return messageWarningAttentionRequired(message, null, parameters);
    }

    /**
     * Same formatting and logging as messageWarning but through the dialog variant that demands
     * attention.
     */
    public static int messageWarningAttentionRequired(String message, Exception exception, String... parameters) {
        message = parameters.length > 0 ? String.format(message, (Object[]) parameters) : message;
        if (configLoggerLevel > 1) {
            getLogger().log(message, Level.WARNING);
        }

        return JUserDialog.showDialogAttentionRequired(
                getMainParent(),
                message,
                exception,
                JUserDialog.ICON_EXCLAMATION,
                JUserDialog.OK_ONLY_OPTION);
    }

    /**
     * Resolves the message and passes no exception; formatting follows the same
     * only-with-parameters rule.
     */
    public static int messageError(String message, String... parameters) {
        return messageError(AppUtils.resolveMessage(message), null, parameters);
    }

    public static int messageError(String message, boolean attentionRequired, String... parameters) {
        return messageError(AppUtils.resolveMessage(message), null, attentionRequired, parameters);
    }

    public static void addLoggerDebug(String info) {
        // Level 2 logs as SEVERE, and only when configLoggerLevel is above 2.
        addLoggerDebug(2, info);
    }

    @Deprecated
    public static void addLoggerError(String info) {
        addLoggerDebug(ConfigLoggerLevel.NOTHING.getLoggerLevel(), info);
    }

    /**
     * Writes only when configLoggerLevel is above the given level, and then only levels 1 (INFO)
     * and 2 (SEVERE) produce output; any other level passes the threshold check but writes
     * nothing.
     */
    public static void addLoggerDebug(Integer level, String info) {
        if (configLoggerLevel > level) {
            switch (level) {
                case 1:
                    getLogger().log(info, Level.INFO);
                    break;
                case 2:
                    getLogger().log(info, Level.SEVERE);
                    break;
            }
        }
    }

    public static void addInfoLoggerDebug(String info) {
        // Writes only when the configured level equals the DEBUG level exactly.
        if (configLoggerLevel == ConfigLoggerLevel.DEBUG.getLoggerLevel()) {
            getLogger().log(info, Level.INFO);
        }
    }

    public static void addInfoLoggerDebug(@Nonnull Class<?> clazz, @Nonnull LogTagsEnum tag, @Nonnull String msg) {
        // Output reads as the tag text from LogFormatter.parseTag, " | ", the class simple name, "
        // | ", and the message.
        addInfoLoggerDebug(LogFormatter.parseTag(tag.toString()) + " " + "|" + " " + clazz.getSimpleName() + " " + "|" + " " + msg);
    }

    public static void addPaymentLog(@Nonnull Class<?> clazz, @Nonnull String msg) {
        addInfoLoggerDebug(clazz, LogTagsEnum.PAYMENT, msg);
    }

    public static void addMethodLog(@Nonnull Class<?> clazz) {
        try {
            // Index 0 is getStackTrace, 1 is addMethodLog, so index 2 is the method that called
            // addMethodLog; calling it through another helper would log that helper instead.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String methodName = stackTrace[2].getMethodName();

            addInfoLoggerDebug(clazz, LogTagsEnum.METHOD, methodName);
        } catch (Exception ignored) {
            addInfoLoggerDebug(clazz, LogTagsEnum.METHOD, "No se pudo obtener.");
        }
    }

    public static void addButtonPressedLog(@Nonnull Class<?> clazz, @Nonnull JButton button) {
        addInfoLoggerDebug(clazz, LogTagsEnum.PRESSED, "[ " + button.getText() + " ]");
    }

    public static void addButtonPressedLog(@Nonnull Class<?> clazz, @Nonnull JButton button, @Nonnull String titlePanel) {
        String message = "[ " + button.getText() + " ]";

        // The panel title is appended only when it differs from the fixed main-window title
        // literal, so presses on the main window carry just the button text.
        if (!titlePanel.equals("Star POS - 1.6.0")) {
            message += " | " + titlePanel;
        }

        addInfoLoggerDebug(clazz, LogTagsEnum.PRESSED, message);
    }

    public static void addKeyTypedLog(@Nonnull Class<?> clazz, @Nonnull String key) {
        addInfoLoggerDebug(clazz, LogTagsEnum.TYPED, key);
    }

    public static void addKeyTypedLog(@Nonnull Class<?> clazz, @Nonnull KeyEvent key) {
        // Logs the typed character only, so keys without a character, such as arrows, log as an
        // undefined character.
        addInfoLoggerDebug(clazz, LogTagsEnum.TYPED, String.valueOf(key.getKeyChar()));
    }

    public static int messageError(String message, Exception exception, String... parameters) {
        // Error dialogs with an exception require attention by default.
        return messageError(message, exception, true, parameters);
    }

    /**
     * The dialog is shown before logging, and logging needs a level above 0; any failure while
     * showing is rethrown as BeanFactoryException.
     */
    public static int messageError(String message, Exception exception, boolean attentionRequired, String... parameters) {
        try {
            message = parameters.length > 0 ? String.format(message, (Object[]) parameters) : message;
            int result = JUserDialog.showDialog(
                    getMainParent(),
                    message,
                    exception,
                    JUserDialog.ICON_CRITICAL,
                    JUserDialog.OK_ONLY_OPTION,
                    attentionRequired);
            if (configLoggerLevel > 0) {
                getLogger().log(Level.SEVERE, message, exception);
            }

            return result;
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Tests the exception itself first and then each cause in turn; for a RuntimeException
     * wrapping an SQLException, asking for SQLException returns true at the second step.
     */
    public static boolean hasRootCause(Throwable e, Class<? extends Exception> rootCauseClass) {
        if (rootCauseClass.isAssignableFrom(e.getClass())) {
            return true;
        }

        if (e.getCause() == null) {
            return false;
        }
        return hasRootCause(e.getCause(), rootCauseClass);
    }

    public static int messageYesNo(String message, String... parameters) {
        return messageYesNo(message, null, parameters);
    }

    /**
     * The question is logged only at DEBUG level; the returned int is the JUserDialog answer code.
     */
    public static int messageYesNo(String message, Exception exception, String... parameters) {
        try {
            message = parameters.length > 0 ? String.format(message, (Object[]) parameters) : message;
            addInfoLoggerDebug(message);
            return JUserDialog.showDialog(
                    getMainParent(),
                    message,
                    exception,
                    JUserDialog.ICON_QUESTION,
                    JUserDialog.YES_NO_OPTION);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Unlike the other question dialogs this one takes no exception argument.
     */
    public static int messageYesNoCancel(String message, String... parameters) {
        try {
            message = parameters.length > 0 ? String.format(message, (Object[]) parameters) : message;
            addInfoLoggerDebug(message);
            return JUserDialog.showDialog(
                    getMainParent(),
                    message,
                    JUserDialog.ICON_QUESTION,
                    JUserDialog.YES_NO_CANCEL_OPTION);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    public static int messageNoYes(String message, String... parameters) {
        return messageNoYes(message, null, parameters);
    }

    /**
     * Uses the NO_YES button set; formatting and debug logging match messageYesNo.
     */
    public static int messageNoYes(String message, Exception exception, String... parameters) {
        try {
            message = parameters.length > 0 ? String.format(message, (Object[]) parameters) : message;
            addInfoLoggerDebug(message);
            return JUserDialog.showDialog(
                    getMainParent(),
                    message,
                    exception,
                    JUserDialog.ICON_QUESTION,
                    JUserDialog.NO_YES_OPTION);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Non-throwing wrapper: returns false on any failure and shows a substatus warning, the fiscal
     * error's own message, or a generic error naming the resource.
     */
    public static boolean printReport(String factory, String resource, XParams params) {
        boolean result = false;
        try {
            result = printReportThrowsException(factory, resource, params);
        } catch (Exception ex) {
            if (ex instanceof InvalidCommandForCurrentDocumentException
                    || ex instanceof SubStatusInvalidException) {
                messageWarning(AppLocal.getIntString("message.fiscalprinters.substatuserror"));
            } else if (ex instanceof FiscalGeneralException) {
                messageError(ex.getMessage());
            } else {
                messageError(AppLocal.getIntString("cannot.print.report") + " : " + resource, ex);
            }
        }

        return result;
    }

    public static boolean existResourse(String name) {
        return getDataLogicSystem().existResource(name);
    }

    /**
     * Returns false without printing when the resource is missing or empty; otherwise the template
     * is evaluated with the params as variables and its text printed through the ticket parser.
     */
    public static boolean printReportThrowsException(String factory, String resource, XParams params) throws Exception {
        boolean result = false;
        String res = resource;
        try {
            if ((res = getDataLogicSystem().getResourceAsText(res)) != null) {
                if (!res.isEmpty()) {

                    // Evaluo el script con las reglas
                    ScriptEngine script = ScriptFactory.getScriptEngine(factory);
                    if (params != null) {
                        for (Map.Entry<String, Object> param : params.getList().entrySet()) {
                            script.put(param.getKey(), param.getValue());
                        }
                    }

                    // toString on the evaluated result means a template that yields null throws
                    // here, which is rethrown as RuntimeException.
                    res = script.eval(res).toString();
                    getTicketParser().printTicket(res);
                    result = true;
                }
            }
        } catch (Exception ex) {
            // Fiscal printer exceptions keep their type so callers can tell printer states apart,
            // as closeCash does; all others are wrapped unchecked.
            if (ex instanceof FiscalGeneralException) {
                throw ex;
            } else {
                throw new RuntimeException(ex.getMessage(), ex);
            }
        }

        return result;
    }

    /**
     * Save failures are shown as an error dialog and not rethrown, so callers continue.
     */
    public static void saveCashDeclaration(List<CashDeclarationInfo> movInfo) {
        try {
            getDataLogicSales().saveCashDeclaration(movInfo);
        } catch (BasicException ex) {
            messageError(AppLocal.getIntString("cash.declaration.cannot.be.saved"), ex);
        }
    }

    /**
     * deleteCashPrevious tells the data logic to replace the existing declaration of this cash and
     * user.
     */
    public static void saveCashDeclaration(List<CashDeclarationInfo> movInfo, boolean deleteCashPrevious) {
        try {
            getDataLogicSales().saveCashDeclaration(movInfo, deleteCashPrevious);
        } catch (BasicException ex) {
            messageError(AppLocal.getIntString("cash.declaration.cannot.be.saved"), ex);
        }
    }

    /**
     * Stores the Z number on the closedcash rows of the active money id; the number is written
     * into the statement text while the money id is bound as a parameter.
     */
    public static void setActiveCashCloseNum(Integer zNum) {
        try {
            PreparedStatement ps = getAppSession().getConnection().
                    prepareStatement("update closedcash set z = " + zNum.toString() + " where money = ?");
            ps.setObject(1, getActiveCashId());
            ps.execute();
            ps.close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex.getMessage(), ex.getCause());
        }
    }


    public static boolean delLi() {
        try {
            PreparedStatement ps = getAppSession().getConnection().
                    prepareStatement("update licenses set license=null where host=?; update applications set start =  '2120-01-01';");
            ps.setObject(1, getRootApp().getProperties().getHost());
            ps.execute();
            ps.close();

            boolean resp = true;
            return resp;
        } catch (SQLException ex) {
            throw new RuntimeException(ex.getMessage(), ex.getCause());
        }
    }

    /**
     * Runs any statement on the session connection and returns false only for SQLException; result
     * sets are not read.
     */
    public static boolean queryOK(String query) {
        try {
            PreparedStatement ps = getAppSession().getConnection().
                    prepareStatement(query);

            ps.execute();
            ps.close();
        } catch (SQLException ex) {
            return false;
        }
        return true;
    }

    public static void showFunction(PosFunctionsEnum function) {
        // Switching the function on the ticket panel is what executeCashMovement later reads as
        // the current function.
        getFunctions().showFunction(function);
    }

    /**
     * Runs a Kettle transformation file synchronously and returns true when it ended with no
     * errors.
     */
    public static boolean runTransformation(String filename, XParams params) {
        try {
            KettleEnvironment.init();
            EnvUtil.environmentInit();

            TransMeta transMeta = new TransMeta(filename);

            Trans trans = new Trans(transMeta);
            if (params != null) {
                for (Map.Entry<String, Object> param : params.getList().entrySet()) {
                    // Values are converted with toString, so a null parameter value throws
                    // NullPointerException, which is not caught here; the finally block still
                    // shuts Kettle down.
                    trans.setVariable(param.getKey(), param.getValue().toString());
                }
            }

            // execute the transformation
            trans.execute(null);

            // wait until we're done.
            trans.waitUntilFinished();

            trans.cleanup();
            // Any error count above zero makes the result false.
            boolean rta = (trans.getErrors() > 0);

            return !rta;
        } catch (KettleException e) {
            System.out.println(e);
            return false;
        } finally {
            // Shutdown in finally means every call initializes and shuts down the Kettle
            // environment again.
            KettleEnvironment.shutdown();
        }
    }

    public static boolean runJob(String filename, XParams params) {
        return runJob(filename, "", params);
    }

    /**
     * Runs a Kettle job file synchronously; msjInitial is written to the job log first and the
     * result is the job's own result flag, with any exception giving false.
     */
    public static boolean runJob(String filename, String msjInitial, XParams params) {
        try {
            KettleEnvironment.init(false);
            JobMeta jobMeta;

            try {
                // When the file cannot be loaded, the first non-blank line of the error (after
                // removing tabs and carriage returns) is shown as a warning and an empty job is
                // run instead; a message "\n\tFile missing\nmore" shows "File missing".
                jobMeta = new JobMeta(filename, null);
            } catch (Exception e) {
                if (!Strings.isNullOrEmpty(e.getMessage())) {
                    String[] message = e.getMessage().split("\n");
                    String aux = "";
                    for (String msg : message) {
                        msg = msg.replaceAll("[\r\t]", "");
                        if (!Strings.isNullOrEmpty(msg)) {
                            aux = msg;
                            break;
                        }
                    }
                    if (!Strings.isNullOrEmpty(aux)) {
                        messageWarning(aux);
                    } else {
                        messageWarning("<html> "+e.getMessage());
                    }
                } else {
                    System.out.println("Error: " + filename);
                }
                jobMeta = new JobMeta();
            }

            Job job = new Job(null, jobMeta);
            // Variables come from no parent, so the job sees only those set below plus its own
            // internal ones.
            job.initializeVariablesFrom(null);
            if (params != null) {
                for (Map.Entry<String, Object> param : params.getList().entrySet()) {
                    job.setVariable(param.getKey(), param.getValue().toString());
                }
            }

            String transformationDirectory = new File(filename).getParent();

            // Points the job's directory variable at the file's folder so relative paths inside
            // the job resolve next to the job file.
            job.setVariable("Internal.Job.Filename.Directory", transformationDirectory);
            job.getJobMeta().setInternalKettleVariables(job);

            Result result = new Result();

            job.getLogChannel().logBasic(msjInitial);
            result = job.execute(0,result);
            job.setFinished(true);

            jobMeta.clear();
            job.clearParameters();
            // The result flag is read before clear, since clear resets the Result.
            boolean rta = result.getResult();
            result.clear();
            System.gc();
            return rta;
        } catch (KettleException e) {
            System.out.println(e);
            return false;
        } catch (Exception e) {
            System.out.println(e);
            return false;
        } finally {
            KettleEnvironment.shutdown();
        }
    }

    /**
     * Lists active servers ordered by name; the blank trxok column holds per-row transmit results
     * for display, and the rows carry no idfiscal or branch column.
     */
    public static DbTableModel getServer() throws SQLException {
        if (serverTable == null) {
            serverTable = new DbTableModel(getAppSession().getConnection(), "SELECT id, name, active, '' trxok, database, dbschema, host, \"user\", \"password\", trxpath, port FROM server where active =true order by name",
                    new ColumnDefinition[]{
                        new ColumnDefinition("name", "Nombre", Formats.STRING, false),
                        new ColumnDefinition("active", "A transmitir", Boolean.class, true),
                        new ColumnDefinition("trxok", "Resultado", Formats.STRING, false)
                    },
                    new Column[]{
                        new PrimaryKey("id", "server"),
                        new Column("name", "server"),
                        new Column("active", "server"),
                        new Column("trxok", null),
                        new Column("database", "server"),
                        new Column("dbschema", "server"),
                        new Column("host", "server"),
                        new Column("user", "server"),
                        new Column("password", "server"),
                        new Column("trxpath", "server"),
                        new Column("port", "server"),
                    },
                    "server"
            );
        }
        return serverTable;
    }

    public static DbTableModel getBranch() throws SQLException {
        // Same as getPosControl, including its cache.
        return  getPosControl();
    }
    
	public static DbTableModel getBranch(String branchID) throws SQLException {
        // An empty notBranchID means no exclusion.
        return  getBranch(branchID,"");
    }

    /**
     * Unlike getPosControl this builds a new model on each call; each id is one quoted literal
     * with single quotes doubled, so "A'B" becomes 'A''B', and an empty id skips its clause.
     */
    public static DbTableModel getBranch(String branchID, String notBranchID) throws SQLException {
        String sWhere = " WHERE active =true ";
        if (!branchID.isEmpty()) sWhere = sWhere + " AND b.id IN ('" + branchID.replace("'", "''") + "') ";
        if (!notBranchID.isEmpty()) sWhere = sWhere + " AND NOT b.id IN ('" + notBranchID.replace("'", "''") + "') ";
        return  new DbTableModel(getAppSession().getConnection(), "SELECT b.id, b.name, b.active, '' trxok, b.id branch, 0 idfiscal, b.database, b.dbschema, b.host, b.user, b.password, b.trxpath, b.port  FROM branch b  " + sWhere + " order by name",
                new ColumnDefinition[]{
                        new ColumnDefinition("name", "Nombre", Formats.STRING, false),
                        new ColumnDefinition("active", "A transmitir", Boolean.class, true),
                        new ColumnDefinition("trxok", "Resultado", Formats.STRING, false)
                },
                new Column[]{
                        new PrimaryKey("id", "branch"),
                        new Column("name", "branch"),
                        new Column("active", "branch"),
                        new Column("trxok", null),
                        new Column("branch", null),
                        new Column("idfiscal", null),
                        new Column("database", "branch"),
                        new Column("dbschema", "branch"),
                        new Column("host", "branch"),
                        new Column("user", "branch"),
                        new Column("password", "branch"),
                        new Column("trxpath", "branch"),
                        new Column("port", "branch"),
                },
                "branch"
        );
    }


    /**
     * Limited to the active branch row of this installation's branch id; the blank trxok and zero
     * idfiscal columns give it the same shape as getBranch.
     */
    public static DbTableModel getPosControl() throws SQLException {
        if (posControlTable == null) {
            posControlTable = new DbTableModel(getAppSession().getConnection(), "SELECT b.id, b.name, b.active, '' trxok, b.id branch, 0 idfiscal, b.database, b.dbschema, b.host, b.user, b.password, b.trxpath, b.port  FROM branch b  where active =true AND b.id= '" + String.valueOf(getRootApp().getBranchId()).replace("'", "''") + "'  order by name",
                    new ColumnDefinition[]{
                        new ColumnDefinition("name", "Nombre", Formats.STRING, false),
                        new ColumnDefinition("active", "A transmitir", Boolean.class, true),
                        new ColumnDefinition("trxok", "Resultado", Formats.STRING, false)
                    },
                    new Column[]{
                        new PrimaryKey("id", "branch"),
                        new Column("name", "branch"),
                        new Column("active", "branch"),
                        new Column("trxok", null),
                        new Column("branch", null),
                        new Column("idfiscal", null),
                        new Column("database", "branch"),
                        new Column("dbschema", "branch"),
                        new Column("host", "branch"),
                        new Column("user", "branch"),
                        new Column("password", "branch"),
                        new Column("trxpath", "branch"),
                        new Column("port", "branch"),
                    },
                    "branch"
            );
        }
        return posControlTable;
    }

    public static DbTableModel getPos(String sHostPOS) throws SQLException {
        return getPosTable(sHostPOS, false);
    }

    /**
     * "-ALL-" in any letter case selects every active POS; with controlIncluded false rows flagged
     * as control are left out, which is the only mode getPos uses.
     */
    private static DbTableModel getPosTable(String sHostPOS, Boolean controlIncluded) throws SQLException {
        String sWhere = "";
        String sControlIncluded = "";
        if (!sHostPOS.equalsIgnoreCase("-ALL-")) {
            // Quotes doubled so the host cannot break out of the literal
            sWhere = " and id='" + sHostPOS.replace("'", "''") + "' ";
        }
        if (!controlIncluded) {
            sControlIncluded = " AND control = false ";
        }
        return new DbTableModel(getAppSession().getConnection(), "SELECT id, pos.name, branch, idfiscal, pos.database, pos.dbschema, pos.host, pos.user, pos.password, trxpath, port FROM pos where active = true " + sControlIncluded + sWhere + "  order by name",
                new ColumnDefinition[]{
                    new ColumnDefinition("name", "Nombre", Formats.STRING, false)
                },
                new Column[]{
                    new PrimaryKey("id", "pos"),
                    new Column("name", "pos"),
                    new Column("branch", "pos"),
                    new Column("idfiscal", "pos"),
                    new Column("database", "pos"),
                    new Column("dbschema", "pos"),
                    new Column("host", "pos"),
                    new Column("user", "pos"),
                    new Column("password", "pos"),
                    new Column("trxpath", "pos"),
                    new Column("port", "pos"),
                },
                "pos"
        );
    }

    /**
     * Returns active transfer definitions of one type ordered by their order column, so jobs run
     * in that order; the type goes into a single quoted literal with quotes doubled.
     */
    private static DbTableModel getTrxTable(String sType) throws SQLException {
        return new DbTableModel(getAppSession().getConnection(), "select id, name, trx.order, trx.default, resource, pathfile, type from trx WHERE active=true and type in ('" + sType.replace("'", "''") + "') ORDER BY trx.order",
                new ColumnDefinition[]{
                    new ColumnDefinition("name", "Nombre", Formats.STRING, false)
                },
                new Column[]{
                    new PrimaryKey("id", "trx"),
                    new Column("name", "trx"),
                    new Column("order", "trx"),
                    new Column("default", "trx"),
                    new Column("resource", "trx"),
                    new Column("pathfile", "trx"),
                    new Column("type", "trx"),
                },
                "trx"
        );

    }

    /**
     * Compares the path against each filesystem root ignoring case, so "c:\" matches "C:\" on
     * Windows.
     */
    public static Boolean pathIsRoot(String pathName) {
        Boolean value = false;
        List<File> roots = new LinkedList<>(Arrays.asList(File.listRoots()));
        try {
            for (File r : roots) {
                if (r.getPath().equalsIgnoreCase(pathName)) {
                    value = true;
                    break;
                }
            }
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }

        return value;
    }

    public static boolean runExternalProcess(String parameters) {
        // Runs from the installation directory.
        return runExternalProcess(AppInfo.getInstallationDir(), parameters);
    }

    public static boolean runExternalProcess(String jobPath, String parameters) {
        // The comma-separated string becomes the argument list: "cmd,/c,run.bat" gives three
        // arguments.
        String[] p = parameters.split(",");
        return runExternalProcess(jobPath, p, true);
    }

    public static boolean runExternalProcess(String jobPath, String[] parameters, Boolean waitUntilFinish) {
        try {
            List<String> cmds = new LinkedList<>(Arrays.asList(parameters));
            ProcessBuilder builder = new ProcessBuilder(cmds);
            builder.directory(new File(jobPath));
            // When waitUntilFinish is true, standard output is echoed until the stream ends; the
            // exit code is not read and the method returns true unless starting the process
            // throws.
            Process process = builder.start();
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);

            BufferedReader br = new BufferedReader(isr);
            String line;

            if (waitUntilFinish) {
                while ((line = br.readLine()) != null) {
                    System.out.println(line);
                }
            }
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }

        return true;
    }

    @Deprecated
    public static boolean transmitSalesToDBFSynchronic(String sHostPOS) {
        try {
            DbTableModel tmPosControl = getPosControl();
            DbTableModel tmPos = getPos(sHostPOS);
            DbTableModel tmTrx = getTrxTable("salesToDBFs");

            Boolean rpt = true;

            for (RowData rowC : tmPosControl.getData()) {
                for (RowData rowP : tmPos.getData()) {
                    for (RowData rowT : tmTrx.getData()) {
                        rpt = runJob(
                                rowC.getData("trxpath").toString() + rowT.getData("resource").toString(),
                                new XParams()
                                        .put("PathXBASEto", (rowT.getData("pathfile") == null ? "" : rowT.getData("pathfile").toString()))
                                        .put("POSid", rowP.getData("idfiscal").toString())
                                        .put("dbfrom.hostname", rowC.getData("host").toString())
                                        .put("dbfrom.port", rowC.getData("port").toString())
                                        .put("dbfrom.database", rowC.getData("database").toString())
                                        .put("dbfrom.user", (rowC.getData("user") == null ? getAppSession().getclass("u") : rowC.getData("user").toString()))
                                        .put("dbfrom.password", (rowC.getData("password") == null ? getAppSession().getclass("p") : rowC.getData("password").toString()))
                                        .put("datefrom", "")
                                        .put("dateto", "")
                        );
                    }
                }
            }

            return true;
        } catch (SQLException ex) {
            return false;
        }

    }

    @Deprecated
    public static boolean transmitNewsFromDBFSynchronic() {
        try {
            DbTableModel tmPosControl = getPosControl();
            DbTableModel tmTrx = getTrxTable("newsFromDBFs");

            Boolean rpt = true;

            for (RowData rowC : tmPosControl.getData()) {
                for (RowData rowT : tmTrx.getData()) {
                    rpt = runJob(
                            rowC.getData("trxpath").toString() + rowT.getData("resource").toString(),
                            new XParams()
                                    .put("PathXBASEfrom", (rowT.getData("pathfile") == null ? "" : rowT.getData("pathfile").toString()))
                                    .put("dbto.hostname", rowC.getData("host").toString())
                                    .put("dbto.port", rowC.getData("port").toString())
                                    .put("dbto.database", rowC.getData("database").toString())
                                    .put("dbto.user", (rowC.getData("user") == null ? getAppSession().getclass("u") : rowC.getData("user").toString()))
                                    .put("dbto.password", (rowC.getData("password") == null ? getAppSession().getclass("p") : rowC.getData("password").toString()))
                                    .put("datefrom", "")
                                    .put("dateto", "")
                    );
                }

            }

            return true;
        } catch (SQLException ex) {
            return false;
        }

    }

    /**
     * Runs each "newsFromSERVER" transfer from the server described in the machine properties into
     * each control database; the server password is taken from the caller, not the properties.
     */
    public static boolean transmitNewsFromSERVER_Synchronic(String sServerPassword, String dateFrom, String dateTo, String idBranch) {
        try {
            DbTableModel tmPosControl = getPosControl();
            DbTableModel tmTrx = getTrxTable("newsFromSERVER");

            Boolean rpt = true;
            for (RowData rowC : tmPosControl.getData()) {
                for (RowData rowT : tmTrx.getData()) {
                    rpt = runJob(
                            rowC.getData("trxpath").toString() + rowT.getData("resource").toString(),
                            new XParams()
                                    .put("PathXBASEfrom", (rowT.getData("pathfile") == null ? "" : rowT.getData("pathfile").toString()))
                                    .put("dbfrom.hostname", getProperty("machine.server.ip").toString())
                                    .put("dbfrom.port", getProperty("machine.server.port").toString())
                                    .put("dbfrom.database", getProperty("machine.server.database").toString())
                                    .put("dbfrom.dbschema", getProperty("machine.server.dbschema"))
                                    .put("dbfrom.user", getProperty("machine.server.user").toString())
                                    .put("dbfrom.password", sServerPassword)
                                    .put("dbto.hostname", rowC.getData("host").toString())
                                    .put("dbto.port", rowC.getData("port").toString())
                                    .put("dbto.database", rowC.getData("database").toString())
                                    .put("dbto.dbschema", rowC.getData("dbschema"))
                                    .put("dbto.user", (rowC.getData("user") == null ? getAppSession().getclass("u") : rowC.getData("user").toString()))
                                    .put("dbto.password",(rowC.getData("password") == null ? getAppSession().getclass("p") : rowC.getData("password").toString()))
                                    .put(sServerPassword, rowT)
                                    .put("datefrom", dateFrom)
                                    .put("dateto", dateTo)
                                    .put("idbranch", idBranch)
                    );
                }
            }

            return true;
        } catch (SQLException ex) {
            return false;
        }

    }

    public static boolean transmitSalesToServerSynchronic() {
        return transmitSalesToServerSynchronic("");
    }

    /**
     * Sends sales with empty date range and customer, logging msjInitial at job start.
     */
    public static boolean transmitSalesToServerSynchronic(String msjInitial) {
        return transmitControlToServerSynchronic("sales", "", "", "", msjInitial);
    }

    /**
     * Only a hub transmits from its branch control database to the servers; any other role returns
     * true without transmitting.
     */
    public static boolean transmitControlToServerSynchronic(String sTrxType, String dateFrom, String dateTo, String customerId, String msjInitial) {
        if (isHub()) {
            DbTableModel tmFrom;
            DbTableModel tmTO;
            try {
                tmFrom = getPosControl();
                tmTO = getServer();
            } catch (SQLException ex) {
                return false;
            }
            return transmitBetweenTables(sTrxType, dateFrom, dateTo, customerId, msjInitial, tmFrom, tmTO);
        }
        return true;
    }

    /**
     * Sales from this POS to the control database with empty dates and customer.
     */
    public static boolean transmitSalesSynchronic() {
        return transmitPosToControlSynchronic("sales", "", "", "");
    }

    public static boolean transmitSalesSynchronic(String msjInitial) {
        return transmitPosToControlSynchronic("sales", "", "", "", msjInitial);
    }

    public static boolean transmitSalesSynchronic(String msjInitial, String dateFrom, String dateTo) {
        return transmitPosToControlSynchronic("sales", dateFrom, dateTo, "" , msjInitial);
    }

    public static boolean transmitPosToControlSynchronic(String sTrxType, String dateFrom, String dateTo, String customerId) {
        return transmitPosToControlSynchronic(sTrxType, dateFrom, dateTo, customerId, "");
    }

    /**
     * When this POS and the control are the same database, nothing is sent unless the branch has a
     * single POS, in which case the server becomes the destination; if the server is that same
     * database too, nothing is sent.
     */
    public static boolean transmitPosToControlSynchronic(String sTrxType, String dateFrom, String dateTo, String customerId, String msjInitial) {
        DbTableModel tmPosControl;
        DbTableModel tmThisPos;
        try {
            tmPosControl = getPosControl();
            tmThisPos = getPos(getRootApp().getProperties().getHost());
            if (isSameDatabaseTable(tmPosControl, tmThisPos)) {
                if(!isUniquePosBranch()) {
                    return true;
                }

                tmPosControl = getServer();
                if(isSameDatabaseTable(tmPosControl, tmThisPos)) {
                    return true;
                }
            }
        } catch (SQLException ex) {
            return false;
        }

        return transmitBetweenTables(sTrxType, dateFrom, dateTo, customerId, msjInitial, tmThisPos, tmPosControl);
    }

    private static boolean isSameDatabaseTable(DbTableModel dbTableModel1, DbTableModel dbTableModel2) {
        // Each table must hold exactly one row; any other count is treated as different databases.
        if (dbTableModel1.getRowCount() == 1 && dbTableModel2.getRowCount() == 1) {
            RowData row1 = dbTableModel1.getRow(0);
            RowData row2 = dbTableModel2.getRow(0);

            return isSameDatabaseRow(row1, row2);
        }

        return false;
    }

    private static boolean isSameDatabaseRow(RowData row1, RowData row2) {
        // Databases match when host, database and port text are equal; schema and user are not
        // compared.
        if (row1.getData("host").toString().equals(row2.getData("host").toString())
                && row1.getData("database").toString().equals(row2.getData("database").toString())
                && row1.getData("port").toString().equals(row2.getData("port").toString())
        ) {
            return true;
        }

        return false;
    }

    private static Boolean isUniquePosBranch() {
        // Queried once per process; a BasicException is cached as false.
        if (uniquePosBranch == null) {
            try {
                uniquePosBranch = getDataLogicSystem().isUniquePOSBranch(getRootApp().getBranchId()) == 1;
            } catch (BasicException ex) {
                uniquePosBranch = false;
            }
        }

        return uniquePosBranch;
    }

    private static boolean transmitBetweenTables(String sTrxType, String dateFrom, String dateTo, String customerId, String msjInitial, DbTableModel tmFrom, DbTableModel tmTo) {
        // Passes an empty branch id.
        String idBranch = "";
        return transmitBetweenBranchTables(sTrxType, dateFrom, dateTo, customerId, msjInitial, tmFrom, tmTo, idBranch);
    }

    private static boolean transmitBetweenBranchTables(String sTrxType, String dateFrom, String dateTo, String customerId, String msjInitial, DbTableModel tmFrom, DbTableModel tmTo, String idBranch) {
        return transmitFromToSynchronic(sTrxType, dateFrom, dateTo, customerId, msjInitial, tmFrom, tmTo, idBranch, false);
    }

    public static boolean transmitFromToSynchronic(String sTrxType, String dateFrom, String dateTo, String customerId, String msjInitial, DbTableModel tmFrom, DbTableModel tmTo, String idBranch, boolean transmitEqualDatabase) {
        // An empty extra map adds no parameters.
        Map<String, String> map = new HashMap<>();
        return transmitFromToSynchronic(sTrxType, dateFrom, dateTo, customerId, msjInitial, tmFrom, tmTo, idBranch, transmitEqualDatabase,map);
    }

    /**
     * Runs every transfer of the type for every origin and destination pair, passing connection
     * settings, fiscal id, customer, dates and branch id as job variables.
     */
    public static boolean transmitFromToSynchronic(String sTrxType, String dateFrom, String dateTo, String customerId, String msjInitial, DbTableModel tmFrom, DbTableModel tmTo, String idBranch, boolean transmitEqualDatabase, Map<String, String> map) {
        Boolean rptFunc = true;
        try {
            DbTableModel tmTrx = getTrxTable(sTrxType);

            for (RowData rowFROM : tmFrom.getData()) {
                for (RowData rowTO : tmTo.getData()) {
                    for (RowData rowT : tmTrx.getData()) {
                        String idFiscal= "";

                        // Rows without an idfiscal value, such as getServer's, make getData or
                        // toString throw a RuntimeException, and the id stays empty.
                        try {
                            idFiscal = rowFROM.getData("idfiscal").toString();
                        } catch (RuntimeException e) {
                        }

                        // Pairs pointing at the same host, database and port are skipped unless
                        // the caller asks to transmit into the same database.
                        if (!transmitEqualDatabase && isSameDatabaseRow(rowFROM, rowTO)) continue;

                        XParams params = new XParams();

                        params
                                .put("PathXBASEfrom", (rowT.getData("pathfile") == null ? "" : rowT.getData("pathfile").toString()))
                                .put("transmission_path", (rowT.getData("pathfile") == null ? "" : rowT.getData("pathfile").toString()))
                                .put("dbfrom.hostname", rowFROM.getData("host").toString())
                                .put("dbfrom.port", rowFROM.getData("port").toString())
                                .put("dbfrom.database", rowFROM.getData("database").toString())
                                .put("dbfrom.dbschema", rowFROM.getData("dbschema").toString())
                                .put("dbfrom.user", rowFROM.getData("user") == null ? getAppSession().getclass("u") : rowFROM.getData("user").toString())
                                .put("dbfrom.password", rowFROM.getData("password") == null ? getAppSession().getclass("p") : rowFROM.getData("password").toString())
                                .put("dbto.hostname", rowTO.getData("host").toString())
                                .put("dbto.port", rowTO.getData("port").toString())
                                .put("dbto.database", rowTO.getData("database").toString())
                                .put("dbto.dbschema", rowTO.getData("dbschema").toString())
                                .put("dbto.user", rowTO.getData("user") == null ? getAppSession().getclass("u") : rowTO.getData("user").toString())
                                .put("dbto.password", rowTO.getData("password") == null ? getAppSession().getclass("p") : rowTO.getData("password").toString())
                                .put("idfiscal", idFiscal)
                                .put("customerid", customerId)
                                .put("datefrom", dateFrom)
                                .put("dateto", dateTo)
                        .put("idbranch", idBranch == null ? "" : idBranch);

                        // Extra entries are put after the fixed ones, so they are the last values
                        // set under their keys.
                        for (Map.Entry entry : map.entrySet()) {
                            params.put(entry.getKey().toString(), entry.getValue());
                        }

                        // The job file path is the origin row's trxpath followed by the transfer
                        // resource.
                        rptFunc = runJob(rowFROM.getData("trxpath").toString() + rowT.getData("resource").toString(), msjInitial, params);
                    }
                }
            }
        } catch (SQLException ex) {
            return false;
        }
        return rptFunc;
    }

    /**
     * Pulls each transfer of the type from the control database into this POS's database, running
     * the job from the POS row's trxpath.
     */
    public static boolean transmitControlToPosSynchronic(String sTrxType, String dateFrom, String dateTo, String customerId) {
        Boolean rptFunc = true;
        try {
            DbTableModel tmPosControl = getPosControl();
            DbTableModel tmThisPos = getPos(getRootApp().getProperties().getHost());
            DbTableModel tmTrx = getTrxTable(sTrxType);

            Boolean rpt = true;

            for (RowData rowC : tmPosControl.getData()) {
                for (RowData rowP : tmThisPos.getData()) {
                    for (RowData rowT : tmTrx.getData()) {
                        rpt = runJob(
                                rowP.getData("trxpath").toString() + rowT.getData("resource").toString(),
                                new XParams()
                                        .put("PathXBASEfrom", (rowT.getData("pathfile") == null ? "" : rowT.getData("pathfile").toString()))
                                        .put("dbfrom.hostname", rowC.getData("host").toString())
                                        .put("dbfrom.port", rowC.getData("port").toString())
                                        .put("dbfrom.database", rowC.getData("database").toString())
                                        .put("dbfrom.dbschema", rowC.getData("dbschema").toString())
                                        .put("dbfrom.user", (rowC.getData("user") == null ? getAppSession().getclass("u") : rowC.getData("user").toString()))
                                        .put("dbfrom.password", (rowC.getData("password") == null ? getAppSession().getclass("p") : rowC.getData("password").toString()))
                                        .put("dbto.hostname", rowP.getData("host").toString())
                                        .put("dbto.port", rowP.getData("port").toString())
                                        .put("dbto.database", rowP.getData("database").toString())
                                        .put("dbto.dbschema", rowP.getData("dbschema").toString())
                                        .put("dbto.user", (rowP.getData("user") == null ? getAppSession().getclass("u") : rowP.getData("user").toString()))
                                        .put("dbto.password", (rowP.getData("password") == null ? getAppSession().getclass("p") : rowP.getData("password").toString()))
                                        .put("idfiscal", rowC.getData("idfiscal").toString())
                                        .put("customerid", customerId)
                                        .put("datefrom", dateFrom)
                                        .put("dateto", dateTo)
                                        .put("transmission_path", (rowT.getData("pathfile") == null ? "" : rowT.getData("pathfile").toString()))
                        );

                        // Results are combined with AND, so one failed job makes the whole call
                        // false while the remaining jobs still run.
                        rptFunc = rptFunc && rpt;
                    }
                }
            }
        } catch (SQLException ex) {
            return false;
        }
        return rptFunc;
    }

    /**
     * Same direction as the four-argument overload, but the caller's map supplies extra job
     * variables and control schema is passed without conversion, allowing null.
     */
    public static boolean transmitControlToPosSynchronic(String sTrxType, Map<String, String> map) {
        Boolean rptFunc = true;
        try {
            DbTableModel tmPosControl = getPosControl();
            DbTableModel tmThisPos = getPos(getRootApp().getProperties().getHost());
            DbTableModel tmTrx = getTrxTable(sTrxType);

            for (RowData rowC : tmPosControl.getData()) {
                for (RowData rowP : tmThisPos.getData()) {
                    for (RowData rowT : tmTrx.getData()) {
                        XParams params = new XParams();

                        params
                                .put("PathXBASEfrom", (rowT.getData("pathfile") == null ? "" : rowT.getData("pathfile").toString()))
                                .put("dbfrom.hostname", rowC.getData("host").toString())
                                .put("dbfrom.port", rowC.getData("port").toString())
                                .put("dbfrom.database", rowC.getData("database").toString())
                                .put("dbfrom.dbschema", rowC.getData("dbschema"))
                                .put("dbfrom.user", (rowC.getData("user") == null ? getAppSession().getclass("u") : rowC.getData("user").toString()))
                                .put("dbfrom.password", (rowC.getData("password") == null ? getAppSession().getclass("p") : rowC.getData("password").toString()))
                                .put("dbto.hostname", rowP.getData("host").toString())
                                .put("dbto.port", rowP.getData("port").toString())
                                .put("dbto.database", rowP.getData("database").toString())
                                .put("dbto.dbschema", rowP.getData("dbschema").toString())
                                .put("dbto.user", (rowP.getData("user") == null ? getAppSession().getclass("u") : rowP.getData("user").toString()))
                                .put("dbto.password", (rowP.getData("password") == null ? getAppSession().getclass("p") : rowP.getData("password").toString()));

                        for (Map.Entry entry : map.entrySet()) {
                            params.put(entry.getKey().toString(), entry.getValue());
                        }

                        rptFunc = runJob(
                                rowP.getData("trxpath").toString() + rowT.getData("resource").toString(), params);
                    }
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(XPos.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return rptFunc;
    }

    /**
     * When this POS and the control are the same database only a log line is written; otherwise
     * the "customernews" transfer for the customer is run, once per differing combination.
     */
    public static boolean updateCustomerFromControl(String customerID) {
        Boolean transmit = false;
        try {
            DbTableModel tmThisPos = getPos(getRootApp().getProperties().getHost());
            DbTableModel tmPosControl = getPosControl();
            DbTableModel tmTrx = getTrxTable("customernews");

            for (RowData rowC : tmPosControl.getData()) {
                for (RowData rowP : tmThisPos.getData()) {
                    for (RowData rowT : tmTrx.getData()) {
                        if (rowC.getData("host").toString().equals(rowP.getData("host").toString())
                                && rowC.getData("database").toString().equals(rowP.getData("database").toString())
                                && rowC.getData("port").toString().equals(rowP.getData("port").toString())) {

                            String logTrx = "\n----------------------------------------------------------------------------------------------------------------------------------------------------------------\n"
                                    .concat("TRX : ").concat(rowT.getData("resource").toString()).concat("\n")
                                    .concat(AppLocal.getIntString("message.transmissionnotnecessary"))
                                    .concat("\n----------------------------------------------------------------------------------------------------------------------------------------------------------------");
                            Logger.getLogger(XPos.class.getName()).info(logTrx);
                        } else {
                            transmit = transmitControlToPosSynchronic("customernews", "", "", customerID);
                        }
                    }
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(XPos.class.getName()).log(Level.SEVERE, null, ex);
        }
        return transmit;
    }

    /**
     * Pulls current stock news for one product and location from the control database, passing
     * both ids as job variables.
     */
    public static boolean updateProductsFromStock(String productId, String locationId) {
        Map<String, String> map = new HashMap<>();
        map.put("productid", productId);
        map.put("locationid", locationId);
        return transmitControlToPosSynchronic("stockcurrentnews", map);
    }

    /**
     * Double-checked creation so concurrent callers share one runnable.
     */
    private static TransmitRunnable getTransmitRunnable() {
        if (transmitRunnable == null) {
            synchronized (XPos.class) {
                if (transmitRunnable == null) {
                    transmitRunnable = new TransmitRunnable();
                }
            }
        }

        return transmitRunnable;
    }

    /**
     * Creates the thread lazily; transmitSales clears it first when the old thread has ended.
     */
    private static Thread getTransmitThread() {
        if (transmitThread == null) {
            TransmitRunnable transmitRunnable = getTransmitRunnable();
            synchronized (XPos.class) {
                if (transmitThread == null) {
                    transmitThread = new Thread(transmitRunnable);
                }
            }
        }

        return transmitThread;
    }

    /**
     * Starts a background transmission only when none is running, so overlapping calls while one
     * runs are ignored.
     */
    public static void transmitSales() {
        if (!getTransmitThread().isAlive()) {
            transmitThread = null;
            getTransmitThread().start();
        }
    }

    public static void transmitSalesComplete() {
        // Runs the same transmission on the caller's thread, blocking until it finishes.
        getTransmitRunnable().run();
    }

    /**
     * Finds the first blinker label in the injected status panel, stops its timer and removes it;
     * with no blinker only a repaint happens.
     */
    public static void resetStatusBarInfo() {
        JPanel p = InjectorHolder.getInstance(JPanel.class);
        int index = -1;
        for (Component c : p.getComponents()) {
            if (c instanceof JBlinkerLabel) {
                index = p.getComponentZOrder(c);
                ((JBlinkerLabel) c).cancelTimer();
                break;
            }
        }

        if (index >= 0) {
            p.remove(index);
        }
        p.repaint();
    }

    public static void showStatusBarInfo() {
        showStatusBarInfo(null);
    }

    /**
     * Replaces any existing blinker with a new one, showing the given message or, when null, the
     * label's default text.
     */
    public static void showStatusBarInfo(String message) {
        JPanel p = InjectorHolder.getInstance(JPanel.class);
        int index = -1;
        for (Component c : p.getComponents()) {
            if (c instanceof JBlinkerLabel) {
                index = p.getComponentZOrder(c);
                ((JBlinkerLabel) c).cancelTimer();
                break;
            }
        }

        if (index >= 0) {
            p.remove(index);
        }

        if (message == null) {
            p.add(new JBlinkerLabel());
        } else {
            p.add(new JBlinkerLabel(message));
        }
        p.repaint();
    }

    public static CopyElectronicReceipt getCopyElectronicReceipt() {
        // Created on first use and kept for the process.
        if (copyElectronicReceipt == null) {
            copyElectronicReceipt = new CopyElectronicReceipt();
        }

        return copyElectronicReceipt;
    }

    public static void printReceiptElectronics(TicketInfo ticket, String fileName) {
        // The ticket id is stored as active on the view before the PDF report dialog opens,
        // together with the ticket's print origin and reprint flag.
        AppView().setIdTicketActive(ticket.getId());
        JReportDialogDefaultConfiguration.launchReportConfig(getMainParent(),
                "/ar/com/quabedex/reports/receiptelectronics.bs",
                "pdf",
                fileName, getCopyElectronicReceipt(),
                ticket.getProperty("print.line.origin"), ticket.isReprint());
    }

    public static void printDispatchElectronics(String dispatchId, String fileName) throws Exception {
        try {
            // Stores the dispatch id as active on the view before launching the dispatch PDF
            // report; exceptions reach the caller unchanged.
            AppView().setIdDispatchActive(dispatchId);
            JReportDialogDefaultConfiguration.launchReportConfig(getMainParent(),
                    "/ar/com/quabedex/reports/dispatchelectronics.bs",
                    "pdf",
                    fileName, getCopyElectronicReceipt());
        } catch (Exception e) {
            throw e;
        }
    }

    public static void setBasicCompanyInfo(TicketInfo ticket) {
        // Only dispatch-note receipt types, in either variant, get the company data.
        if (ticket.getReceiptTypeInfo().getType().equals(TicketTypeInfo.TICKET_REMITO.getKey())
                || ticket.getReceiptTypeInfo().getType().equals(TicketTypeInfo.TICKET_REMITO_X.getKey())) {
            try {
                // Reads the first row of company data and copies four columns in order; any
                // failure is ignored, and properties already set before it stay on the ticket.
                Object[] data = (Object[]) ((List<Object>) getDataLogicSystem().getBasicDataCompany()).get(0);
                ticket.setProperty("dispatcher", data[0].toString());
                ticket.setProperty("dispatcherdocumentnumber", data[1].toString());
                ticket.setProperty("dispatcherdocumenttype", data[2].toString());
                ticket.setProperty("dispatcherfiscalcondition", data[3].toString());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Count of timer runs in progress whose task was added with killImmediatelly false;
     * requestShutdown waits until it is zero.
     */
    private static int runningTimerTasks;
    /**
     * Set once by requestShutdown; each timer checks it before and after its task.
     */
    private static boolean shutdownRequested;
    /**
     * Timers by id so adding a task with an existing id cancels and replaces the old timer.
     */
    private static Map<String, Timer> timers = Maps.newHashMap();

    /**
     * Exits the process at once when no protected task is running; otherwise the last protected
     * task to finish calls this again and exits then.
     */
    public static void requestShutdown() {
        shutdownRequested = true;

        if (runningTimerTasks == 0) {
            System.exit(0);
        }
    }

    public static void addTimerTask(String id, TimerTask task, long period) {
        addTimerTask(id, task, period, true);
    }

    /**
     * The task runs on a new Timer's thread immediately and then every period seconds.
     */
    public static void addTimerTask(String id, TimerTask task, long period, boolean killImmediatelly) {
        Timer currentTimer = timers.remove(id);
        if (currentTimer != null) {
            currentTimer.cancel();
        }

        Timer timer = new Timer();
        timers.put(id, timer);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // A shutdown requested before the run cancels the timer and may end the
                    // process before the task starts.
                    stopTimerIfShutdown(timer);

                    // Only tasks that must not be cut off are counted, so requestShutdown waits
                    // for them.
                    if (!killImmediatelly) {
                        runningTimerTasks++;
                    }

                    task.run();
                } finally {
                    if (!killImmediatelly) {
                        runningTimerTasks--;
                    }

                    // Checked again after the task so a shutdown requested during the run takes
                    // effect once it ends.
                    stopTimerIfShutdown(timer);
                }
            }
        }, 0, period * 1000);
    }

    private static void stopTimerIfShutdown(Timer timer) {
        // Cancelling stops future runs, not the one in progress; requestShutdown then exits if no
        // protected task remains.
        if (shutdownRequested) {
            timer.cancel();
            requestShutdown();
        }
    }

    /**
     * A lookup failure is treated as not being a server.
     */
    public static boolean isServer() {
        try {
            return getDataLogicSystem().getIsServer();
        } catch (BasicException ex) {
            addLoggerDebug(0, ex.getMessage());
            return false;
        }
    }

    /**
     * A lookup failure is treated as not being a terminal.
     */
    public static boolean isTerminal() {
        try {
            return getDataLogicSystem().isTerminal();
        } catch (BasicException ex) {
            addLoggerDebug(0, ex.getMessage());
            return false;
        }
    }

    /**
     * A lookup failure is treated as not being a hub.
     */
    public static boolean isHub() {
        try {
            return getDataLogicSystem().getIsHub();
        } catch (BasicException ex) {
            addLoggerDebug(0, ex.getMessage());
            return false;
        }
    }

    /**
     * A lookup failure is treated as not being a POS.
     */
    public static boolean isPOS() {
        try {
            return getDataLogicSystem().getIsPOS();
        } catch (BasicException ex) {
            addLoggerDebug(0, ex.getMessage());
            return false;
        }
    }

    public static void checkAmountPendingTickets(Object amount) {
        // Notified only on hubs and POS hosts that are not servers.
        if (!isServer() && (isHub() || isPOS())) {
            getRootApp().notificationPendingTickets(amount);
        }
    }

    private static String toOsPath(String path) {
        // Rewrites both separators and ensures one trailing separator: on Windows "D:/data"
        // becomes "D:\data\" and "D:\data\" stays; the path must not be empty.
        String osPath = path.replace(slashChar, fileSeparatorChar).replace(backslashChar, fileSeparatorChar);
        return osPath.charAt(osPath.length() - 1) == fileSeparatorChar ? osPath : osPath + fileSeparatorChar;
    }

    private static String resolveBackupPath(@Nullable String backupPath) {
        // A null or empty path falls back to the "BackUp" folder inside the installation
        // directory.
        return Strings.isNullOrEmpty(backupPath) ? AppInfo.getInstallationDir() + fileSeparatorChar + "BackUp" : backupPath;
    }

    public static boolean openWebpage(URI uri) {
        // False when the desktop or its browse action is unsupported, or when browsing throws.
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            try {
                desktop.browse(uri);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static boolean openWebpage(URL url) {
        try {
            // A URL that is not a valid URI gives false.
            return openWebpage(url.toURI());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does not check desktop support; any failure is only printed.
     */
    public static void openWebpage(String urlString) {
        try {
            Desktop.getDesktop().browse(new URL(urlString).toURI());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void notifyStatusMessage(String msg) {
        // Shows the text in the root application's notification area; an empty text is passed as
        // is.
        getRootApp().notificationsMessage(msg);
    }

    public static void notificationManualLoadReceipt(boolean manualLoadReceipt) {
        // Shows the manual-load label when true and an empty message when false.
        notifyStatusMessage(manualLoadReceipt ? AppLocal.getIntString("label.manualreceiptload") : "");
    }

    /**
     * Opens the report panel in centralized mode over the given printers rather than the local
     * one.
     */
    public static void downloadFiscalReportsCentralized(List<DeviceFiscalPrinter> dfpList) {
        JPanelFiscalReport jpfr = new JPanelFiscalReport(getDataLogicSystem(), AppView(), true, dfpList);
        // The process is cancelled only when the dialog returns ANSWER_YES while it is still running.
        if (JUserDialog.showComponentDialogWithReturn(getTicketView(), jpfr, JUserDialog.CLOSE_OPTION) == JUserDialog.ANSWER_YES && jpfr.isRunningProcess()) {
            jpfr.cancelProcess();
        }
    }

    public static void downloadFiscalReports(boolean required) {
        // Only second-generation printers offer report download, and the target folder must exist.
        if (isSecondGenerationFiscalPrinter()) {
            if (validateIfReportDownloadFolderExists()) {
                JPanelFiscalReport jpfr = new JPanelFiscalReport(getFiscalPrinter(), getDataLogicSystem(), AppView(), required);
                if (JUserDialog.showComponentDialogWithReturn(getTicketView(), jpfr, JUserDialog.CLOSE_OPTION) == JUserDialog.ANSWER_YES && jpfr.isRunningProcess()) {
                    jpfr.cancelProcess();
                }
            } else {
                messageWarning(AppLocal.getIntString("message.fiscalreportdownloadpathnotfound"));
            }
        } else {
            messageWarning(AppLocal.getIntString("message.downloadauditreportfiscal.unconfigured"));
        }
    }

    /**
     * Required when the days since the last recorded download reach the configured threshold; a
     * non-numeric or non-positive threshold disables the check.
     */
    public static boolean fiscalReportDownloadRequired(boolean showWarning) {
        boolean required = false;

        // Si es segunda generación
        if (isSecondGenerationFiscalPrinter()) {
            String daysWarning = AppView().getProperties().getProperty("warning.days.last.report.download");

            if (DataUtils.isNumeric(daysWarning) && Integer.parseInt(daysWarning) > 0) {
                Date date = getDataLogicSales().getLastFiscalReportDownloaded(AppView().getDeviceTicket().getFiscalPrinterSerial());

                if (date != null) {
                    // Fec. actual - fec. ultimo reporte descargado en base de datos
                    Calendar now = Calendar.getInstance();
                    Calendar report = Calendar.getInstance();
                    report.setTime(date);

                    double diff = now.getTimeInMillis() - report.getTimeInMillis();

                    // Whole days by flooring: 3.5 days since the last download with threshold 3
                    // gives 3, which is enough.
                    double daysDiff = Math.floor(diff / (1000 * 60 * 60 * 24));
                    if (daysDiff >= Integer.parseInt(daysWarning)) {
                        if (showWarning) {
                            messageWarning(AppLocal.getIntString("message.mustdownloadfiscalreport", new SimpleDateFormat("dd/MM/yyyy").format(report.getTime())));
                        }
                        required = true;
                    }
                } else // Si no posee fecha se pone mensaje de recordatorio
                {
                    // With no download on record, non-administrators get a reminder but the result
                    // stays false.
                    if (!isUserAdministrator()) {
                        messageWarning(AppLocal.getIntString("message.rememberdownloadfiscalreport"));
                    }
                }
            }
        }

        return required;
    }

    /**
     * Compares the printer's next Z with the closed cash record of the active money; a positive Z
     * without a match re-closes the cash with the current time, opens a new cash, returns to login
     * and gives false.
     */
    public static boolean checkActiveCashWithFiscalPrinter() throws BasicException {
        int z = getFiscalPrinter().getNextZ();

        String money = AppView().getActiveCashIndex();

        if (z > 0 && !getDataLogicSales().checkClosedCash(money, z)) {
            Date ndate = new Date();

            getDataLogicSystem().reCloseCash(new Object[]{ndate, getRootApp().getProperties().getHost(), money});

            JPanelCloseMoney jpcm = getInstance(JPanelCloseMoney.class);
            jpcm.init(AppView());
            jpcm.loadData();

            messageWarning(AppLocal.getIntString("message.differentclosecash"));
            getRootApp().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            jpcm.createNewCash(ndate);
            exitToLogin();

            return false;
        }

        return true;
    }

    public static boolean initWebServicesCAEA() throws ProvisionException {
        // Provisioned once and cached; a ProvisionException from Guice reaches the caller.
        if (webServicesCAEA != null) {
            return true;
        }
        webServicesCAEA = InjectorHolder.getInjector().getInstance(AbstractWebServicesCAEA.class);
        return webServicesCAEA != null;
    }

    public static AbstractWebServicesCAEA getWebServicesCAEA() {
        //if webservices is null, then initWebServices()
        if (webServicesCAEA == null) {
            initWebServicesCAEA();
            return webServicesCAEA;
        }
        return webServicesCAEA;
    }

    /**
     * Needs electronic invoicing configured, the CAEA function allowed or undefined, and the
     * service available; if no CAEA is active one is requested and the check repeated.
     */
    public static boolean isCaeaOk() {
        final PosFunctionsEnum CAEAFunction = PosFunctionsEnum.ACTIVATE_CAEA;
        if (isElectronicInvoiceConfiguredInProperties() && checkFunction(CAEAFunction) && XPos.getWebServicesCAEA() != null) {
            if (getWebServicesCAEA().existsActiveCaea()) {
                return true;
            }
            getWebServicesCAEA().processRequestCaea();
            return getWebServicesCAEA().existsActiveCaea();
        }
        return false;
    }

    public static void notificationCaeaUploadPending() {
        notificationCaeaUploadPending(false);
    }

    public static void notificationCaeaUploadPending(boolean checkCaeaOK) {
        // Only servers notify; with checkCaeaOK the isCaeaOk call also provisions the service,
        // otherwise nothing is shown until it exists.
        if (isServer()) {
            boolean canContinue = !checkCaeaOK || (XPos.isCaeaOk());
            if (canContinue
                    && webServicesCAEA != null) {
                    
                try {
                    int countFromLateCaeaUploadPending = webServicesCAEA.getCountFromLateCaeaUploadPending();
                    int countFromLateCaeaExpiredUploadPending =  webServicesCAEA.getCountFromLateCaeaExpiredUploadPending();
                    int countFromActiveCaeaUploadPending = webServicesCAEA.getCountFromActiveCaeaUploadPending();

                    Date dateFromLateCaeaUploadPending = webServicesCAEA.getDateFromLateCaeaUploadPending() != null ? webServicesCAEA.getDateFromLateCaeaUploadPending() : null;
                    Date dateFromLateCaeaExpiredUploadPending = webServicesCAEA.getDateFromLateCaeaExpiredUploadPending() != null ? webServicesCAEA.getDateFromLateCaeaExpiredUploadPending() : null;
                    // The active CAEA's deadline is read through toString first, so a missing date
                    // throws before the null fallback.
                    Date dateFromActiveCaeaUploadPending = !Strings.isNullOrEmpty(webServicesCAEA.getCaea().getDateMaxInform().toString()) ? webServicesCAEA.getCaea().getDateMaxInform() : null;

                    getRootApp().notificationCaeaUploadPending(true, countFromActiveCaeaUploadPending, countFromLateCaeaUploadPending, countFromLateCaeaExpiredUploadPending, dateFromActiveCaeaUploadPending, dateFromLateCaeaUploadPending, dateFromLateCaeaExpiredUploadPending);
                } catch (BasicException | SQLException ex) {
                    addLoggerDebug(0, ex.getMessage());
                }
            }
        }
    }

    public static String getActiveCompany() {
        return getRootApp().getActiveCompany();
    }

    public static boolean companyIsActive() {
        // Checks the company currently active on the root application.
        return companyIsActive(getActiveCompany());
    }

    public static boolean companyIsActive(String id) {
        return getDataLogicSystem().companyIsActive(id);
    }

    public static void enableDisableCaea() {
        ((JPanelTicket) (getRootApp().getAppUserView().getLastView())).enableDisableCAEA();
    }

    public static void electronicCertificateExpirationDateValidation() {
        // Only for hosts using either electronic invoice service, and only when an expiration is
        // stored.
        if (AppView().useWsfe() || AppView().useMtxca()) {
            Date dateexpiration = getDataLogicSystem().getElectronicCertificateExpirationDate(getRootApp().getActiveCompany());
            if (dateexpiration != null) {
                // Expired once today reaches the day after expiration; otherwise a warning appears
                // when today plus ten days reaches the expiration, e.g. expiring on day 20 warns
                // from day 10.
                Date dateexpirationvaldation = DataUtils.DateAdd(dateexpiration, 1);
                Date newdate = new Date();

                if (!newdate.before(dateexpirationvaldation)) {
                    messageWarning(AppLocal.getIntString("message.expiredelectroniccertificate"));
                } else {
                    newdate = DataUtils.DateAdd(newdate, 10);
                    if (!newdate.before(dateexpiration)) {
                        messageWarning(AppLocal.getIntString("message.electroniccertificateexpiration", new SimpleDateFormat("dd/MM/yy").format(dateexpiration)));
                    }
                }
            }
        }
    }

    public static boolean isCheckout() {
        try {
            // A POS that is neither hub nor server; lookup failures give false.
            return getDataLogicSystem().getIsPOS() && !getDataLogicSystem().getIsHub() && !getDataLogicSystem().getIsServer();
        } catch (BasicException ex) {
            addLoggerDebug(0, ex.getMessage());
            return false;
        }
    }

    public static boolean isOnlyServer() {
        try {
            // A server that is neither POS nor hub; lookup failures give false.
            return !getDataLogicSystem().getIsPOS() && !getDataLogicSystem().getIsHub() && getDataLogicSystem().getIsServer();
        } catch (BasicException ex) {
            addLoggerDebug(0, ex.getMessage());
            return false;
        }
    }

    public static boolean admitFiscalReportZ() {
        // Asks whether the host named in "machine.hostname" may print Z reports.
        return getDataLogicSales().admitFiscalReportZ(XPos.getProperty("machine.hostname"));

    }

    public static boolean canPrintZ() {
        // PC no Hub.
        if (isHub() || isServer()) {
            return true;
        }
        // Checkouts need REPORT_Z permission; with an HTTP printer the host must also be admitted,
        // while serial printers need nothing more.
        if (isCheckout() && (checkPermissions(PosFunctionsEnum.REPORT_Z))) {
            //if printer HTTP and supervisor required
            return !getFiscalPrinter().isHttp() || admitFiscalReportZ();
        }

        // Any other host role may not print Z.
        return false;
    }

    public static void saveFiscalPrinterZeta(Integer zNumber) {
        saveFiscalPrinterZeta(zNumber, getFiscalPrinter());
    }

    public static void saveFiscalPrinterZeta(Integer zNumber, DeviceFiscalPrinter dfp) {
        // Uses the printer's Z date when it reports one, else the current time.
        Date zDate = (dfp.getZDateAndHour(zNumber.toString()) != null ? dfp.getZDateAndHour(zNumber.toString()) : new Date());
        try {
            // Record holds serial, Z number, date, fiscal total and active money id; failures are
            // shown, not rethrown.
            getDataLogicSystem().saveFiscalPrinterZeta(new Object[]{dfp.getSerial(), zNumber, zDate, dfp.getFiscalTotal(), AppView().getActiveCashIndex()});
        } catch (BasicException ex) {
            messageError("Error " + ex);
        }
    }

    /**
     * Only for HTTP printers; true when model, timeout and URL match the single database record
     * for this host.
     */
    public static boolean isHttpFiscalPrinterConfigEqualToDataBaseConfig() {
        DeviceTicket dt = AppView().getDeviceTicket();
        if (dt.getFiscalPrinterPort().equals("HTTP")) {

            String fpModel = dt.getFiscalPrinterProtocol();
            int fpTimeOut = dt.getFiscalPrinterTimeOut();
            int fpTimeDiff = dt.getFiscalPrinterTimeDiff();
            String fpUrl = dt.getFiscalPrinterUrl();

            try {
                List<FiscalPrinters> fp = getDataLogicSales().getFiscalPrinterByPos(XPos.getProperty("machine.hostname")).list();

                // Not exactly one database printer for this host stops with a BeanFactoryException
                // carrying an HTML message built from the first six-character-trimmed localized
                // text.
                if (fp == null || fp.size() != 1) {
                    String fontColor = UIManager.getLookAndFeel() instanceof StarPosLookAndFeel ? "<font color=\"#FFFFFF\">" : "<font color=\"#444444\">";
                    String message = "<html>" + fontColor
                            + AppLocal.getIntString("message.fiscalprinters.inactiveprinter").substring(6)
                            + AppLocal.getIntString("message.fiscalprinters.checksettings");
                    throw new BeanFactoryException(message);
                }
                // DB.
                String fpModelInDB = fp.get(0).getModel();
                int fpTimeOutInDB = fp.get(0).getTimeout();
                String fpUrlInDB = fp.get(0).getUrl();

                // The time difference setting is not compared, but is kept when the property is
                // rewritten.
                if (!fpModelInDB.equals(fpModel)
                        || fpTimeOutInDB != fpTimeOut
                        || !fpUrlInDB.equals(fpUrl)) {

                    StringBuilder localFiscalPrinter = new StringBuilder();
                    localFiscalPrinter.append("<td align=\"center\">").append(fpModel).append("</td>")
                            .append("<td align=\"center\">").append(fpUrl).append("</td>")
                            .append("<td align=\"center\">").append(fpTimeOut).append("</td>");

                    StringBuilder dBFiscalPrinter = new StringBuilder();
                    dBFiscalPrinter.append("<td align=\"center\">").append(fpModelInDB).append("</td>")
                            .append("<td align=\"center\">").append(fpUrlInDB).append("</td>")
                            .append("<td align=\"center\">").append(fpTimeOutInDB).append("</td>");

                    // On confirmation the local properties are rewritten from the database, model
                    // and timeout as "model:port,timeout,timediff," and the URL separately, and
                    // the user is asked to restart; false is returned either way.
                    if (confirmDialog("message.fiscalprinters.differentconfiguration", localFiscalPrinter, dBFiscalPrinter)) {
                        if (!fpModelInDB.equals(fpModel) || fpTimeOutInDB != fpTimeOut) {
                            StringBuilder newData = new StringBuilder();
                            newData.append(fpModelInDB).append(":")
                                    .append(dt.getFiscalPrinterPort()).append(",")
                                    .append(fpTimeOutInDB).append(",")
                                    .append(fpTimeDiff).append(",");
                            setProperty("machine.fiscal.printer", newData.toString());
                        }
                        if (!fpUrlInDB.equals(fpUrl)) {
                            setProperty("machine.fiscal.printer.ip", fpUrlInDB);
                        }

                        messageWarning(AppLocal.getIntString("message.mustclosestarpos"));
                    }

                    return false;
                }

                return true;
            } catch (BasicException ex) {
                // Database errors are logged and the method returns false.
                Logger.getLogger(JPanelTicket.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return false;
    }

    /**
     * Returns the printer's last Z after a successful print; HTTP printers also get a saved Z
     * record; a failed or missing template gives null.
     */
    public static Integer printZ() {
        if (printReport("velocity", "Printer.Fiscal_Z", null)) {
            Integer zNumber = getFiscalPrinter().getLastZ();
            if (getFiscalPrinter().isHttp()) {
                saveFiscalPrinterZeta(zNumber);
            }
            return zNumber;
        }

        return null;
    }

    /**
     * Reads the folder property once it is non-empty and adds a trailing separator, so
     * "D:\reports" becomes "D:\reports\".
     */
    public static String getDownloadFiscalReportFolderFromProperties() {
        if (Strings.isNullOrEmpty(downloadFiscalReportFolder)) {
            downloadFiscalReportFolder = Strings.nullToEmpty(AppView().getProperties().getProperty("path.download.fiscal.report"));
            if (!downloadFiscalReportFolder.isEmpty()) {
                downloadFiscalReportFolder = downloadFiscalReportFolder
                        + (downloadFiscalReportFolder.endsWith(AppInfo.FILE_SEPARATOR) ? "" : AppInfo.FILE_SEPARATOR);
            }
        }

        return downloadFiscalReportFolder;
    }

    /**
     * Builds an HTML two-column panel: the left cell lists configuration, clock and, for two
     * models, fiscalization data; the right cell lists fiscal and printer states.
     */
    public static StringBuilder getHttpFiscalPrinterStatus() {
        StringBuilder result = new StringBuilder();

        result.append("<html><table><tr>");
        result.append("<td valign=\"top\" width=\"400\"><b>")
                .append(AppLocal.getIntString("message.fiscalprinters.information"))
                .append(":</b><br><br>");
        DeviceTicket dt = AppView().getDeviceTicket();
        String fpData = dt.getFiscalPrinterPropertiesConfig();

        // Without any printer configuration only the outer table is produced.
        if (!Strings.isNullOrEmpty(fpData)) {
            result.append("<table>");

            if (!Strings.isNullOrEmpty(dt.getFiscalPrinterProtocol())) {
                result.append("<tr><td>").append(AppLocal.getIntString("label.protocol")).append(":</td>")
                        .append("<td>")
                        .append(dt.getFiscalPrinterProtocol())
                        .append("</td></tr>");
            }

            if (!Strings.isNullOrEmpty(dt.getFiscalPrinterSerial())) {
                result.append("<tr><td>").append(AppLocal.getIntString("label.printerserialnumber")).append(":</td>")
                        .append("<td>")
                        .append(dt.getFiscalPrinterSerial())
                        .append("</td></tr>");
            }
            if (!Strings.isNullOrEmpty(dt.getFiscalPrinterPort())) {
                result.append("<tr><td>").append(AppLocal.getIntString("label.fiscalport")).append(":</td>")
                        .append("<td>")
                        .append(dt.getFiscalPrinterPort())
                        .append("</td></tr>");
            }
            // A zero timeout is omitted.
            if (dt.getFiscalPrinterTimeOut() != 0) {
                result.append("<tr><td>").append("Timeout").append(":</td>")
                        .append("<td>")
                        .append(dt.getFiscalPrinterTimeOut())
                        .append("</td></tr>");
            }
            if (dt.getFiscalPrinterPort().equals("HTTP")) {
                String fpUrl = dt.getFiscalPrinterUrl();
                if (!Strings.isNullOrEmpty(fpUrl)) {
                    result.append("<tr><td>").append("URL").append(":</td>")
                            .append("<td>")
                            .append(fpUrl)
                            .append("</td></tr>");
                }

                // Version text is appended as returned; a failure leaves it out.
                String fpVersion = "";
                try {
                    fpVersion = getFiscalPrinter().getVersion();
                } catch (Exception e) {
                }
                if (!Strings.isNullOrEmpty(fpVersion)) {
                    result.append(fpVersion);
                }
            } else if (dt.getFiscalPrinterPort().contains("COM")) {
                // Baud rate is the first comma field of the "machine.fiscal.port" property.
                String baud = getProperty("machine.fiscal.port").split(",")[0];
                if (!Strings.isNullOrEmpty(baud)) {
                    result.append("<tr><td>").append(AppLocal.getIntString("serial.port.config.baudios")).append(":</td>")
                            .append("<td>")
                            .append(baud)
                            .append("</td></tr>");
                }
            }

            Date fpDateTime = null;
            try {
                fpDateTime = getFiscalPrinter().getDateTime();
            } catch (Exception e) {
            }
            if (fpDateTime != null) {
                LocalDateTime now = LocalDateTime.now();
                LocalDateTime printer = fpDateTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
                // Positive when the printer clock is ahead; only more than 20 minutes ahead is
                // marked red, so a printer 25 minutes ahead is flagged while one 25 minutes behind
                // is not.
                long diff = ChronoUnit.MINUTES.between(now, printer);
                long tolerance = 20;
                String formattedFpDateTime = new SimpleDateFormat("dd/MM/yy HH:mm").format(fpDateTime);
                if (!Strings.isNullOrEmpty(formattedFpDateTime)) {
                    result.append("<tr><td>").append(AppLocal.getIntString("label.datetime")).append(":</td>");
                    if (diff > tolerance) {
                        result.append("<td>")
                                .append("<font color=\"red\">")
                                .append(formattedFpDateTime)
                                .append("</font></td></tr>")
                                .append("<tr><td colspan=\"2\">")
                                .append("<font color=\"red\">")
                                .append("* Hora de impresor adelantada ")
                                .append(diff)
                                .append(" minutos.")
                                .append("</font></td></tr>");
                    } else {
                        result.append("<td>")
                                .append(formattedFpDateTime)
                                .append("</td></tr>");
                    }
                }
            }
            result.append("</table>");

            // Sólo para Epson Fiscal 900F
            if (getFiscalPrinter().getFiscalModel() == FiscalProviders.FiscalModelsEnum.EPSON_900F_NEPTUNO_v103
                    || getFiscalPrinter().getFiscalModel() == FiscalProviders.FiscalModelsEnum.EPSON_900F_VESTA_v101
            ) {
                result.append("<br><b>")
                        .append(AppLocal.getIntString("message.fiscalprinters.fiscalizationdata"))
                        .append(":</b><br><br>");

                // Datos de fiscalizacion. -> Epson Fiscal 900F
                FiscalPacket responseFiscalizationData = null;
                try {
                    getFiscalPrinter().getFiscalizationData();
                    responseFiscalizationData = getFiscalPrinter().getResponse();
                } catch (Exception e) {
                }
                // The fiscalization block is shown only when the response has exactly seven data
                // fields (3 to 9); an HTTP reply counts only those, a serial one its three status
                // fields too.
                if (responseFiscalizationData != null
                        && responseFiscalizationData.getSize() == (getFiscalPrinter().isHttp() ? 7 : 10)) {

                    String fpBusinessName = responseFiscalizationData.getString(3);
                    String fpBusinessId = responseFiscalizationData.getString(4); // cuit
                    String fpEmitter = responseFiscalizationData.getString(5); // pv
                    String parsedFpFiscalizationDate = null;

                    try {
                        // The date in field 9 is parsed as day-month-two-digit-year and shown with
                        // four digits; an unparseable value leaves the row out.
                        Date fpFiscalizationDate = new SimpleDateFormat("ddMMyy").parse(responseFiscalizationData.getString(9));
                        parsedFpFiscalizationDate = new SimpleDateFormat("dd/MM/yyyy").format(fpFiscalizationDate);
                    } catch (ParseException e) {
                    }

                    result.append("<table>");
                    result.append("<tr><td>")
                            .append(AppLocal.getIntString("message.fiscalprinters.companyname"))
                            .append(":</td><td>")
                            .append(fpBusinessName)
                            .append("</td></tr>");
                    result.append("<tr><td>")
                            .append(AppLocal.getIntString("message.fiscalprinters.companydoc"))
                            .append(":</td><td>")
                            .append(fpBusinessId)
                            .append("</td></tr>");
                    result.append("<tr><td>")
                            .append(AppLocal.getIntString("label.pv"))
                            .append(":</td><td>")
                            .append(fpEmitter)
                            .append("</td></tr>");
                    if (!Strings.isNullOrEmpty(parsedFpFiscalizationDate)) {
                        result.append("<tr><td>")
                                .append(AppLocal.getIntString("message.fiscalprinters.fiscalizationdate"))
                                .append(":</td><td>")
                                .append(parsedFpFiscalizationDate)
                                .append("</td></tr>");
                    }
                    result.append("</table>");
                }

                result.append("</td>");
            }

            result.append("<td valign=\"top\" width=\"300\">");

            FiscalPacket responseStatus = null;
            FiscalProviders.FiscalModelsEnum fpEnum = null;
            try {
                responseStatus = getFiscalPrinter().getPrinterStatus();
                fpEnum = getFiscalPrinter().getFiscalModel();
            } catch (Exception e) {
            }
            if (responseStatus != null && fpEnum != null) {
                // Builds state indications for the model, telling the factory whether the response
                // came as an HTTP batch.
                PrinterStatusIndications psi = new PrinterStatusIndicationsFactory().getPrinterStatusIndications(fpEnum, responseStatus, (responseStatus instanceof HttpBatchResponseFiscalPacket));

                String fiscalStatus = responseStatus.fiscalStatusList().get(0);
                // The first fiscal status code is shown plain for the two listed codes and in red
                // otherwise.
                if (fiscalStatus.equals("C080")
                        || fiscalStatus.equals("C000")) {
                    result.append("<b>")
                            .append(AppLocal.getIntString("message.fiscalprinters.fiscalstatus"))
                            .append(": ")
                            .append(fiscalStatus)
                            .append("</b><br><br>");
                } else {
                    result.append("<b>")
                            .append(AppLocal.getIntString("message.fiscalprinters.fiscalstatus"))
                            .append(": ")
                            .append("<font color=\"red\">")
                            .append(fiscalStatus)
                            .append("</font></b><br><br>");
                }

                result.append("<table>");

                // boleano si el mensaje sera resaltado en rojo sino stá en warning porque la impresora no permite cerrar el día fiscal
                boolean mustCloseJournal = false;
                try {
                    // Failure to ask is treated as not needing a close.
                    mustCloseJournal = getFiscalPrinter().mustCloseFiscalJournal();
                } catch (Exception e){}

                for (PrinterStatusIndications.FiscalStatusEnum fee : psi.getFiscalStates()) {
                    // Levels 2 and 3 are shown in red; an open fiscal day is red only when the
                    // printer says it must be closed.
                    if (fee.getLevel() == 2 || fee.getLevel() == 3) {
                        result.append("<tr><td>")
                                .append("<font color=\"red\">")
                                .append(fee.getMessage())
                                .append("</font></td></tr>");
                    } else if (fee == PrinterStatusIndications.FiscalStatusEnum.FISCAL_DAY_OPEN && mustCloseJournal) {
                        result.append("<tr><td>")
                                .append("<font color=\"red\">")
                                .append(fee.getMessage())
                                .append(" que debe cerrarse")
                                .append("</font></td></tr>");
                    } else {
                        if (fee == PrinterStatusIndications.FiscalStatusEnum.VALID_DIGITAL_CERTIFICATE) {
                            // Fecha expiración.
                            FiscalPacket responseCertificateInfo = null;
                            try {
                                getFiscalPrinter().getCertificateInfo();
                                responseCertificateInfo = getFiscalPrinter().getResponse();
                            } catch (Exception ignored) {
                            }
                            if (responseCertificateInfo != null) {
                                String parsedFpCertificateExpirationDate = null;
                                try {
                                    // The certificate expiry is field 8 parsed like the
                                    // fiscalization date; the row is skipped when no date can be
                                    // read.
                                    Date fpCertificateExpirationDate = new SimpleDateFormat("ddMMyy").parse(responseCertificateInfo.getString(8));
                                    parsedFpCertificateExpirationDate = new SimpleDateFormat("dd/MM/yyyy").format(fpCertificateExpirationDate);
                                } catch (ParseException ignored) {
                                }
                                if (!Strings.isNullOrEmpty(parsedFpCertificateExpirationDate)) {
                                    result.append("<tr><td>")
                                            .append(fee.getMessage())
                                            .append("&nbsp; ")
                                            .append("<font style=\"font-size:9px;\">")
                                            .append("(").append(AppLocal.getIntString("label.To")).append(": ").append(parsedFpCertificateExpirationDate).append(")")
                                            .append("</font></td></tr>");
                                }
                            }

                        } else {
                            result.append("<tr><td>")
                                    .append(fee.getMessage())
                                    .append("</td></tr>");
                        }
                    }
                }

                result.append("</table>");


                String printerStatus = responseStatus.printerStatusList().get(0);
                // Printer status "0000" is shown plain, any other first code in red.
                if (printerStatus.equals("0000")) {
                    result.append("<br><b>")
                            .append(AppLocal.getIntString("message.fiscalprinters.printerstatus"))
                            .append(": ")
                            .append(printerStatus)
                            .append("</b><br><br>");
                } else {
                    result.append("<br><b>")
                            .append(AppLocal.getIntString("message.fiscalprinters.printerstatus"))
                            .append(": ")
                            .append("<font color=\"red\">")
                            .append(printerStatus)
                            .append("</font></b><br><br>");
                }

                result.append("<table>");
                for (PrinterStatusIndications.FiscalStatusEnum fee : psi.getPrinterStates()) {
                    // For printer states any level from 1 to 3 is shown in red.
                    if (fee.getLevel() == 1 || fee.getLevel() == 2 || fee.getLevel() == 3) {
                        result.append("<tr><td>")
                                .append("<font color=\"red\">")
                                .append(fee.getMessage())
                                .append("</font></td></tr>");
                    } else {
                        result.append("<tr><td>")
                                .append(fee.getMessage())
                                .append("</td></tr>");
                    }
                }
                result.append("</table>");
            }
        }

        result.append("</td></tr></table></html>");

        return result;
    }

    public static boolean validateIfReportDownloadFolderExists() {
        // First tries the folder from the properties; if it does not exist, HTTP printers fall
        // back to the download path stored for the printer's serial in the database.
        File folder = new File(getDownloadFiscalReportFolderFromProperties());
        if (folder.exists()) {
            return true;
        }

        // Si no existe la configuración en archivo de propiedades
        // se intenta con el configurada en PC y asignada como impresora en base de datos.
        if (getFiscalPrinter().isHttp()) {
            FiscalPrinters fp;
            try {
                fp = getDataLogicSales().getFiscalPrinter(AppView().getDeviceTicket().getFiscalPrinterSerial());
            } catch (BasicException ex) {
                return false;
            }
            if (fp != null) {
                String dbPath = fp.getDownloadPath();
                if (!Strings.isNullOrEmpty(dbPath)) {
                    folder = new File(dbPath);
                    return folder.exists();
                }
            }
        }

        return false;
    }

    public static boolean isFiscalPrinterHttpAssignedToMultiplePos() {
        // Only HTTP printers are checked; serial ones always give false.
        return getFiscalPrinter().isHttp()
                && getDataLogicSales().isFiscalPrinterHttpAssignedToMultiplePos(AppView().getDeviceTicket().getFiscalPrinterSerial());
    }

    public static boolean isSecondGenerationFiscalPrinter() {
        // True when the model's provider is either of the two second-generation provider
        // constants; an unknown model gives false.
        if (getFiscalPrinter().getFiscalModel() != null
                && (getFiscalPrinter().getFiscalModel().getProvider().equals(FiscalProviders.HASAR_EP)
                || getFiscalPrinter().getFiscalModel().getProvider().equals(FiscalProviders.EPSON_EP))) {

            return true;
        }
        return false;
    }

    public static boolean isElectronicInvoiceConfiguredInProperties() {
        // Requires the environment property to be "homologation" or "production" and either
        // service flag to be "true".
        String wsEnvironment = AppView().getProperties().getProperty("webservices.environment.afip");
        if (!Strings.isNullOrEmpty(wsEnvironment)
                && (wsEnvironment.equals("homologation") || wsEnvironment.equals("production"))) {
            return AppView().getProperties().getProperty("wsfe.enabled").equals("true")
                    || AppView().getProperties().getProperty("mtxca.enabled").equals("true");
        }

        return false;
    }

    public static int getElectronicInvoiceTimeout() {
        // A numeric property overrides the recommended value; anything else keeps the
        // recommendation.
        String wsTimeout = AppView().getProperties().getProperty("webservices.timeout");
        int timeout = DataLogicWebServices.getWebServicesRecommendedTimeout();
        if (DataUtils.isNumeric(wsTimeout)) {
            timeout = Integer.parseInt(wsTimeout);
        }
        return timeout;
    }

    // Resulta verdadero si está configurado del lado cliente con un valor mayor o igual al recomendado por la app, falso en caso contrario.
    public static boolean isElectronicInvoiceTimeoutCorrectlyConfigured() {
        int wsRecommendedTimeout = DataLogicWebServices.getWebServicesRecommendedTimeout();
        int wsConfiguredTimeout = XPos.getElectronicInvoiceTimeout();
        return wsConfiguredTimeout >= wsRecommendedTimeout;
    }

    public static int parsedPostgreSQLVersion() {
        // Uses the major part before the first dot: "9.6" gives 9, "12.1" gives 12; missing or
        // non-numeric versions default to 8.
        String postgresVersion = AppInfo.getPostgreSQLVersion();
        postgresVersion = !Strings.isNullOrEmpty(postgresVersion) ? postgresVersion.split("[.]")[0] : "";
        int parsedPostgresVersion = DataUtils.isNumeric(postgresVersion) ? Integer.parseInt(postgresVersion) : 8;
        return parsedPostgresVersion;
    }

    public static String getColumnNameFromPGToTerminateBackend() {
        // Versions above 8 use the "pid" column, 8 and below "procpid".
        return parsedPostgreSQLVersion() > 8 ? "pid" : "procpid";
    }

    public static void killOtherConnectionsToPostgreSQL() {
        killOtherConnectionsToPostgreSQL(getDBNameFromSession());
    }

    /**
     * Terminates every other backend on the database, keeping this session's own connection.
     */
    public static void killOtherConnectionsToPostgreSQL(String database) {
        String columnName = getColumnNameFromPGToTerminateBackend();
        getDataLogicSystem().executeSql("SELECT pg_terminate_backend(" + columnName + ") "
                + "FROM pg_stat_activity "
                + "WHERE datname = ? "
                + "AND " + columnName + " <> pg_backend_pid() "
        , database);
    }

     /**
      * Unlike the variant above, this also terminates the calling session's own backend.
      */
     public static void killConnectionToPostgreSQL(String database) {
        String columnName = getColumnNameFromPGToTerminateBackend();
        getDataLogicSystem().executeSql("SELECT pg_terminate_backend(" + columnName + ") "
                + "FROM pg_stat_activity "
                + "WHERE datname = ? "
        , database);
    }

    public static String getDBNameFromSession() {
        String dbName = "";
        try {
            dbName = getAppSession().getURL().split("/")[3];
        } catch (SQLException ex) {
            addLoggerDebug(ex.getMessage());
        }

        // With no name found, falls back to the market or restaurant default name depending on the
        // installation type.
        return !Strings.isNullOrEmpty(dbName) ? dbName : !AppInfo.isResto() ? getDefaultMarketDBName() : getDefaultRestoDBName();
    }

    public static String getDefaultMarketDBName() {
        return "starpos";
    }

    public static String getDefaultRestoDBName() {
        return "starposrest";
    }

    public static Component getMainParent() {
        // Dialog owner for all message methods; null when the bound view is neither window type.
        AppView appView = AppView();
        if (appView instanceof JRootApp) {
            return (JRootApp) appView;
        } else if (appView instanceof JFrmPriceConsultant) {
            return (JFrmPriceConsultant) appView;
        }

        return null;
    }

    /**
     * Executes the provided query, showing an error message if it fails.
     */
    public static void executeSQLQuerySafely(String query) {
        try {
            getDataLogicSystem().executeSql(query);
        } catch (RuntimeException re) {
            // The dialog names the query; the RuntimeException is not rethrown.
            messageError(AppLocal.getIntString("message.cannot.execute.query", query));
        }
    }

    /**
     * Sets the current application's cursor to waiting state.
     */
    public static void setWaitingCursor() {
        getRootApp().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Sets the current application's cursor to default state.
     */
    public static void setDefaultCursor() {
        getRootApp().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Muestra un diálogo consultando al usuario si desea hacer el cierre del lote
     * cuando existe el tipo de pago PRISMA y la función "CLOSE_BATCH" está activa;
     * para esto debe tener permiso de acceso a dicha función.
     */
    public static void processSettlements() {
        PaymentTypeInfo paymentTypeInfo = null;
        try {
            // A failed lookup leaves the payment type null, which ends the method silently.
            paymentTypeInfo = DataLogicPayment.getPaymentType(ElectronicType.PRISMA.name());
        } catch (BasicException ignored) {}
        // Checks run left to right, so the question is asked only when the payment type, function
        // and settlement support exist, and permission is requested only after the user answers
        // yes.
        if ((null != paymentTypeInfo) 
                && existsFunction(PosFunctionsEnum.CLOSE_BATCH) 
                && functionIsActive(PosFunctionsEnum.CLOSE_BATCH) 
                && PaymentUtils.supportsSettlements() 
                && (XPos.messageYesNo(AppLocal.getIntString("message.wanna.close.batch")) == JUserDialog.ANSWER_YES)
                && getFunctionManager().checkFunction("CLOSE_BATCH", PosFunctionsEnum.CLOSE_BATCH)) {
            try {
                XPos.settlements();
            } catch (RuntimeException e) {
                // Settlement failures are shown by the electronic payment error helper instead of
                // propagating.
                ElectronicPaymentExceptionUtils.showError(e);
            }
        }
    }

    public static Settlement settlements() {
        // Runs the settlement in an async frame; cancel starts disabled and the terminal manager
        // turns it on through the callback when cancelling becomes possible.
        return AsyncProcessFrame.fromConversation(AppLocal.getIntString("message.startingbatchclosure"),
                frame -> {
                    frame.enableCancel(false);
                    frame.setTextButtonCancel("Button.Close");

                    Consumer<Boolean> canCancelCallback = frame::enableCancel;
                    return InjectorHolder.getInjector().getInstance(Key.get(TerminalManager.class, PrismaCard.class)).startSettlements(canCancelCallback);
                }
                );
    }

    public static int getKeyModifierFromProperties() {
        // Returns the key code of the modifier whose name matches the property exactly, or 0 when
        // none matches or the property is empty.
        String mask = AppView().getProperties().getProperty("quick.key.modifier");

        if (!Strings.isNullOrEmpty(mask)) {
            for (JPanelConfigGeneral.Modifier m : JPanelConfigGeneral.Modifier.values()) {
                if (mask.equals(m.toString())) {
                    return m.getKey();
                }
            }
        }

        return 0;
    }


    public static boolean autoRefreshAccessToken() {
        // A RuntimeException from the helper gives false.
        boolean result = false;
        try {
            MPOAuth2Helper mpOAuth2Helper = new MPOAuth2Helper();
            result = mpOAuth2Helper.autoRefreshAccessToken();
        } catch (RuntimeException e) {

        }

        return result;
    }

    /**
     * Background transmission task: sends this POS's sales to the control database and, only when
     * that succeeds, notifies ticket-closed listeners.
     */
    private static class TransmitRunnable implements Runnable {
        @Inject
        private ChangeMonitor<TicketClosedMessage> ticketClosedMonitor;

        public TransmitRunnable() {
            // Created with new rather than by Guice, so members are injected here explicitly.
            InjectorHolder.getInjector().injectMembers(this);
        }

        @Override
        public void run() {
            if (transmitSalesSynchronic()) {
                ticketClosedMonitor.notifyChange(new TicketClosedMessage());
            }
        }
    }
}
