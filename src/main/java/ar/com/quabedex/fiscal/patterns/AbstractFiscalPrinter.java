/*
 * Base DeviceFiscalPrinter that drives a BasicFiscalDevice: executeOnly and execute send a
 * FiscalPacket, keep the last command and reply in shared fields, and validateResponse turns bad
 * status flags in the reply into exceptions. Each low-level failure is routed through
 * convertAndThrow, which maps it to a FiscalGeneralException or FiscalDeviceTimeoutException and
 * updates the notifier. resolveException then uses the master command code and the printer status
 * to decide whether an error is absorbed or the master command is sent again. The rest builds
 * download paths for fiscal reports, appends a short info file, and lists the files unzipped from
 * a downloaded report. The notifier and fiscalDevice must be set before any command is sent, and
 * openPort calls the logger without a null check.
 */
package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.BasicFiscalDevice;
import ar.com.quabedex.fiscal.device.FiscalDeviceTimeoutException;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.InvalidFiscalResponseException;
import ar.com.quabedex.fiscal.device.factory.FiscalEntity;
import ar.com.quabedex.fiscal.device.factory.FiscalPrinterStatus;
import ar.com.quabedex.fiscal.device.factory.FiscalPrinterStatus.FiscalStatusEnum;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.FiscalTicketTypes;
import ar.com.quabedex.fiscal.device.factory.PrinterStates;
import ar.com.quabedex.fiscal.device.factory.StatusLabel;
import ar.com.quabedex.fiscal.port.FiscalPortTimeoutException;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.logger.FiscalLogger;
import ar.com.quabedex.pos.fiscal.report.FiscalReportFileDownloaded;
import ar.com.quabedex.pos.fiscal.sales.DataFiscalClosedCash;
import ar.com.quabedex.pos.maintenance.FiscalPrinters;
import ar.com.quabedex.utility.UnZipFile;

import com.fazecast.jSerialComm.SerialPortTimeoutException;
import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.printer.DeviceFiscalPrinter;
import com.telvozo.pos.ticket.TicketInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractFiscalPrinter implements DeviceFiscalPrinter {

    /**
     * Fetched from InjectorHolder on first use in getDownloadFolder; resolveDownloadDirectory
     * replaces it on every call.
     */
    private DataLogicSales dataLogic = null;

    private StatusLabel notifier;
    protected Integer emitterNumber;
    protected String emitterCondition;

    protected FiscalEntity fiscalEntity;

    protected BasicFiscalDevice fiscalDevice;
    protected FiscalProviders.FiscalModelsEnum fiscalModel;
    protected FiscalTicketTypes fiscalTicketType;
    /**
     * The last packet sent and its reply. Each executeOnly overwrites both, and getMasterCommand
     * and handleExceptionDataFieldInvalid read them afterwards.
     */
    protected FiscalPacket response, command;
    protected FiscalPrinterStatus fiscalPrinterStatus;

    /**
     * The command that resolveException and validateResponse judge errors by. It stays null until
     * setMasterCommand is called or getMasterCommand first pins it to the current command.
     */
    protected FiscalPacket masterCommand;

    protected FiscalPacket fiscalCloseResponse;
    protected DataFiscalClosedCash closedCash;
    /**
     * Replaced wholesale by setFiscalLines and by getFiscalLines(true), so callers holding the old
     * list do not see later changes.
     */
    private List<String> fiscalLines = new LinkedList();

    /**
     * Starts at 1; setDocumentCopies stores the absolute value, so -2 is kept as 2.
     */
    protected Integer documentCopies = 1;
    protected boolean originalAndTripled;

    /**
     * Nothing in this class assigns it after initialisation, so getFiscalTotal returns 0.0 until
     * it is set elsewhere.
     */
    protected Double fiscal_total = 0.0;

    protected Date z_dateandhour;

    /**
     * Starts null. It becomes an empty list only through resetFiscalReportFilesDownloadedList,
     * which unZipFiscalReportDownloadedFile calls before adding anything.
     */
    public List<FiscalReportFileDownloaded> fiscalReportFilesDownloaded;
    protected String fiscalReportFileName;

    protected int AMOUNT_DISPATCHES_ASSOCIATED;

    private FiscalLogger logger;

    @Override
    public Double getFiscalTotal() {
        return fiscal_total;
    }

    public String getFiscalReportFileName() {
        return fiscalReportFileName;
    }

    public void setFiscalReportFileName(String fileName) {
        this.fiscalReportFileName = fileName;
    }

    @Override
    public List<FiscalReportFileDownloaded> getFiscalReportFilesDownloaded() {
        return fiscalReportFilesDownloaded;
    }

    /**
     * Appends to the existing list, so resetFiscalReportFilesDownloadedList must have run at least
     * once or addAll is called on null.
     */
    public void addFiscalReportFileDownloaded(List<FiscalReportFileDownloaded> filesDownloaded) {
        this.fiscalReportFilesDownloaded.addAll(filesDownloaded);
    }

    public void resetFiscalReportFilesDownloadedList() {
        this.fiscalReportFilesDownloaded = new ArrayList<>();
    }

    @Override
    public Date getZDateAndHour(String Z) {
        return z_dateandhour;
    }

    @Override
    public StatusLabel getNotifier() {
        return notifier;
    }

    @Override
    public void setNotifier(StatusLabel notifier) {
        this.notifier = notifier;
    }

    public void setLogger(FiscalLogger logger) {
        this.logger = logger;
    }

    public FiscalLogger getLogger() {
        return this.logger;
    }

    /**
     * Sends one packet without checking its status bits. A null packet does nothing. command is
     * set before sending so that error handling can see what failed. Every exception, including
     * one from the logger, goes to convertAndThrow. That method can return normally for an
     * InvalidFiscalResponseException, and in that case this method returns normally as well.
     */
    protected void executeOnly(FiscalPacket fp) {
        try {
            if (fp != null) {
                command = fp;
                notifier.setState(PrinterStates.OK);

                if (this.logger != null) {
                    this.logger.logHost(fp.toString());
                }

                if (openPort()) {
                    response = fiscalDevice.execute(fp);
                }

                if (this.logger != null) {
                    this.logger.logPrinter(response.toString());
                }
            }
        } catch (Exception e) {
            convertAndThrow(e);
        }
    }

    /**
     * With validate set, the reply just stored in this.response is checked by validateResponse,
     * which may throw.
     */
    protected void execute(FiscalPacket fp, boolean validate) {
        this.executeOnly(fp);
        if (validate) {
            validateResponse(this.response);
        }
    }

    protected void execute(FiscalPacket fp) {
        this.execute(fp, true);
    }

    /**
     * Always ends by throwing, except for InvalidFiscalResponseException, where the outcome
     * depends on validateResponse. FiscalGeneralException and FiscalDeviceTimeoutException are
     * unchecked, since this method declares no throws, so they must be tested before the generic
     * RuntimeException branch.
     */
    protected void convertAndThrow(Exception e) {
        if (e instanceof FiscalGeneralException) {
            XPos.addLoggerDebug(e.getMessage());
            // A general error without fiscal status flags is re-wrapped with a localized message
            // naming the model. One with flags is rethrown unchanged so that resolveException can
            // still read its status lists.
            if (((FiscalGeneralException) e).getFiscalBadStatuses().isEmpty()) {
                throw new FiscalGeneralException(AppLocal.getIntString("message.error.printerfiscal", fiscalModel.name(), e.getMessage()));
            } else {
                throw (FiscalGeneralException) e;
            }
        } else if (e instanceof FiscalDeviceTimeoutException) {
            this.getNotifier().setState(PrinterStates.TIME_OUT);
            XPos.addLoggerDebug(e.getMessage());
            throw (FiscalDeviceTimeoutException) e;
        } else if (e instanceof FiscalPortTimeoutException || e instanceof SerialPortTimeoutException) {
            this.getNotifier().setState(PrinterStates.TIME_OUT);
            this.getLogger().logPrinterDebug("FiscalPortTimeoutException");
            throw new FiscalDeviceTimeoutException(AppLocal.getIntString("fiscal.printer_offline"));
        } else if (e instanceof InvalidFiscalResponseException) {
            // The packet inside the exception is validated again. If its flags are tolerable, no
            // exception leaves this method.
            this.validateResponse(((InvalidFiscalResponseException) e).getResponsePacket());
        } else if (e instanceof RuntimeException) {
            XPos.addLoggerDebug(e.getMessage());
            throw (RuntimeException) e;
        } else {
            // A checked exception is wrapped with its message and its cause, not with itself as
            // the cause.
            e = new FiscalGeneralException(e.getMessage(), e.getCause());
            XPos.addLoggerDebug(e.getMessage());
            throw (FiscalGeneralException) e;
        }
    }

    @Override
    public FiscalPacket sendCMD(int cmd, Object... parameters) {
        this.executeOnly(fiscalDevice.genRequest(cmd, parameters));
        return response;
    }

    @Override
    public boolean openPort() {
        try {
            if (!this.isOpen()) {
                this.getLogger().logHostDebug("open port");
                fiscalDevice.open();
            }
        } catch (Exception e) {
            convertAndThrow(e);
        }
        return fiscalDevice.isOpen();
    }

    @Override
    public void closePort() {
        try {
            fiscalDevice.close();
        } catch (Exception e) {
            convertAndThrow(e);
        }
    }

    @Override
    public void setCustomerData() {
        FiscalPacket fp = fiscalDevice.genRequest(98);
        fp.setString(1, fiscalEntity.getName());
        fp.setString(2, fiscalEntity.getDocumentNumber());
        fp.setString(3, fiscalEntity.getFiscalCondition());
        fp.setString(4, fiscalEntity.getDocumentType());
        fp.setString(5, fiscalEntity.getAddress() + (fiscalEntity.getCity().length() > 0 ? " - " : "") + fiscalEntity.getCity());
        this.execute(fp);
    }

    /**
     * When the serial is registered, the stored number wins. The comparison uses its absolute
     * value, so a stored -5 matches a configured 5, but emitterNumber keeps the sign; a given -1
     * takes the stored number. On a mismatch, emitterNumber becomes -1 after the error is shown and
     * logged.
     */
    protected void setEmitterInfo(Integer emitterNumber, String emitterCondition) {
        final FiscalMasterControl fmc = InjectorHolder.getInstance(FiscalMasterControl.class);
        final String serial = this.getSerial();
        if (fmc.exists(serial)) {
            this.emitterNumber = fmc.getAFIPNumber(serial);
            Integer emitter = Math.abs(this.emitterNumber);
            if (emitterNumber != -1 && !emitter.equals(emitterNumber)) {
                String m = AppLocal.getIntString("fiscal.printer.bad.config");
                m += "\nSERIAL No.: [" + serial + "]";
                m += "\nCentro emisor : [ " + emitter.toString() + " ]";

                XPos.messageError(m);
                this.logger.logHost("\n"+m);
                this.emitterNumber = -1;
            }
        } else {
            this.emitterNumber = emitterNumber;
        }
        // The condition is stored whatever the outcome of the serial check.
        this.emitterCondition = emitterCondition;
    }

    @Override
    public int getDocumentCopies() {
        return this.documentCopies;
    }

    @Override
    public boolean getPrintOriginalAndTripled() {
        return this.originalAndTripled;
    }

    @Override
    public void setPrintOriginalAndTripled(boolean value) {
        this.originalAndTripled = value;
    }

    @Override
    public boolean getStatusOK() {
        fiscalPrinterStatus = new FiscalPrinterStatus(this.getPrinterStatus(), fiscalModel);
        if (!fiscalPrinterStatus.getFiscalBadStates().isEmpty() && fiscalPrinterStatus.getPrinterBadStates().isEmpty()) {
            for (FiscalPrinterStatus.FiscalStatusEnum fee : fiscalPrinterStatus.getFiscalBadStates()) {
                if (DataUtils.isInList(fee, FiscalStatusEnum.COMMAND_INVALID_FOR_CURRENT_STATE, FiscalStatusEnum.COMMAND_UNKNOWN, FiscalStatusEnum.DATAFIELD_INVALID, FiscalStatusEnum.TOTAL_OVERFLOW)) {
                    return false;
                }
            }
        }
        if (!fiscalPrinterStatus.getPrinterBadStates().isEmpty()) {
            for (FiscalPrinterStatus.FiscalStatusEnum fee : fiscalPrinterStatus.getPrinterBadStates()) {
                if (DataUtils.isInList(fee, FiscalStatusEnum.AUDIT_PAPER_OFF, FiscalStatusEnum.CHECKSUM_ERROR, FiscalStatusEnum.CUST_PAPER_OFF, FiscalStatusEnum.PAPER_ABSENT, FiscalStatusEnum.PAPER_LOW, FiscalStatusEnum.PRINTER_ERROR)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void setDocumentCopies(int value) {
        this.documentCopies = Math.abs(value);
    }

    @Override
    public FiscalPacket getMasterCommand() {
        if (masterCommand == null) {
            masterCommand = command;
        }
        return masterCommand;
    }

    @Override
    public void setMasterCommand(FiscalPacket command) {
        masterCommand = command;
    }

    @Override
    public boolean isDrawerOpen() {
        boolean result = false;
        try {
            FiscalPacket fp = null;
            if (DataUtils.isInList(getFiscalModel().getProvider(), FiscalProviders.HASAR, FiscalProviders.HASAR_EP)) {
                fp = this.sendCMD(42);
            } else {
                fp = this.sendCMD(42, "N");
            }
            FiscalPrinterStatus fps = new FiscalPrinterStatus(fp, this.getFiscalModel());
            if (DataUtils.isInList(getFiscalModel().getProvider(), FiscalProviders.HASAR, FiscalProviders.HASAR_EP)) {
                result = !fps.printerStatusIsOn(FiscalStatusEnum.CASH_DRAWER_OPEN);
            } else if (getFiscalModel().getProvider().equals(FiscalProviders.EPSON)) {
                result = fps.printerStatusIsOn(FiscalStatusEnum.CASH_DRAWER_OPEN);
            }
            return result;

        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    @Override
    public boolean resolveException(Exception e) {

        int cmd = getMasterCommand().getCommandCode();
        if (e instanceof FiscalDeviceTimeoutException) {
            fiscalPrinterStatus = new FiscalPrinterStatus(sendCMD(42), fiscalModel);
            if (DataUtils.isInList(cmd, 69, 101)) {
                if (fiscalPrinterStatus.fiscalStatusAreOn(FiscalStatusEnum.DOCUMENT_OPEN, FiscalStatusEnum.FISCAL_DOCUMENT_OPEN)) {
                    execute(masterCommand);
                }
                return false;
            } else if (DataUtils.isInList(cmd, 74, 129)) {
                if (fiscalPrinterStatus.fiscalStatusAreOn(FiscalStatusEnum.DOCUMENT_OPEN)) {
                    execute(masterCommand);
                }
                return true;
            } else {
                return true;
            }
        } else if (e instanceof FiscalGeneralException) {
            FiscalGeneralException fe = (FiscalGeneralException) e;
            // Paper-low and paper-off flags return true at once, before any warning is shown. Any
            // other printer flag leads to a warning listing all the printer flags, and processing
            // continues.
            if (!fe.getPrinterBadStatuses().isEmpty()) {
                for (FiscalPrinterStatus.FiscalStatusEnum fee : fe.getPrinterBadStatuses()) {
                    switch (fee) {
                        case PAPER_LOW:
                        case CUST_PAPER_OFF:
                        case AUDIT_PAPER_OFF:
                            return true;
                    }
                }
                XPos.messageWarning(buildStatusMessage(fe.getPrinterBadStatuses()));
            }
            // A data-field or invalid-state flag hands over to handleExceptionDataFieldInvalid,
            // which throws for codes 98, 64, 65 and 66. Any other code falls through to false.
            if (!fe.getFiscalBadStatuses().isEmpty()) {
                for (FiscalPrinterStatus.FiscalStatusEnum fee : fe.getFiscalBadStatuses()) {
                    switch (fee) {
                        case DATAFIELD_INVALID:
                        case COMMAND_INVALID_FOR_CURRENT_STATE:
                            handleExceptionDataFieldInvalid(cmd);
                    }
                }
            }
            return false;
        }
        return false;
    }

    protected void handleExceptionDataFieldInvalid(int cmd) {
        // Copies are taken before isDocumentOpen runs. If that check goes through executeOnly, it
        // overwrites both fields, and the copies keep the failing reply and command. For 65 and 66
        // with no open document, the failing reply is put back before throwing. Otherwise the
        // message shows field 1 of the failing command.
        FiscalPacket response_Bk = (FiscalPacket) response.clone();
        FiscalPacket command_Bk = (FiscalPacket) command.clone();
        switch (cmd) {
            case 98:
                throw new FiscalGeneralException(AppLocal.getIntString("message.printererror.checkcustomerdata"));
            case 64:
                throw new FiscalGeneralException(AppLocal.getIntString("message.printererror.checkopenereceipt"));
            case 65:
                if (!isDocumentOpen()) {
                    this.response = (FiscalPacket) response_Bk.clone();
                    throw new FiscalGeneralException(AppLocal.getIntString("message.error.fiscalprinter.reprintreceipt"));
                } else {
                    throw new FiscalGeneralException("<html>" + AppLocal.getIntString("message.printererror.checkitemdata") + "<br>" + command_Bk.getString(1));
                }
            case 66:
                if (!isDocumentOpen()) {
                    this.response = (FiscalPacket) response_Bk.clone();
                    throw new FiscalGeneralException(AppLocal.getIntString("message.error.fiscalprinter.reprintreceipt"));
                } else {
                    throw new FiscalGeneralException("<html>" + AppLocal.getIntString("message.printererror.checkitemdata") + "<br>" + command_Bk.getString(1));
                }
        }
    }

    /**
     * Builds fiscalPrinterStatus from the reply, which also replaces the shared field, and throws
     * when the flags are not tolerable. The thrown exception carries both flag lists so that
     * resolveException can inspect them.
     */
    public void validateResponse(FiscalPacket response) {
        boolean throwEx = false;
        fiscalPrinterStatus = new FiscalPrinterStatus(response, fiscalModel);
        List<FiscalPrinterStatus.FiscalStatusEnum> fpStatusBadFiscalStates = fiscalPrinterStatus.getFiscalBadStates();
        List<FiscalPrinterStatus.FiscalStatusEnum> fpStatusBadPrinterStates = fiscalPrinterStatus.getPrinterBadStates();
        if (!fpStatusBadFiscalStates.isEmpty()) {
            XPos.addLoggerDebug("FiscalBadStates: " + fpStatusBadFiscalStates);
            // The presence of MEMORY_LOW or BATTERY_LOW suppresses the fiscal throw even when
            // other fiscal flags are present. For example, {MEMORY_LOW, DATAFIELD_INVALID} leaves
            // throwEx false.
            throwEx = !(fpStatusBadFiscalStates.contains(FiscalPrinterStatus.FiscalStatusEnum.MEMORY_LOW) || fpStatusBadFiscalStates.contains(FiscalPrinterStatus.FiscalStatusEnum.BATTERY_LOW));
        }
        if (!fpStatusBadPrinterStates.isEmpty()) {
            XPos.addLoggerDebug(0, "PrinterBadStates: " + fpStatusBadPrinterStates);
            // For master commands 101 and 69, PAPER_ABSENT ends validation here, skipping any
            // throw the fiscal flags set up.
            if ((getMasterCommand().getCommandCode() == 101 || getMasterCommand().getCommandCode() == 69) && fpStatusBadPrinterStates.contains(FiscalPrinterStatus.FiscalStatusEnum.PAPER_ABSENT)) {
                return;
            }
            if (fpStatusBadPrinterStates.contains(FiscalPrinterStatus.FiscalStatusEnum.PRINTER_OFFLINE)) {
                throw new FiscalDeviceTimeoutException();
            }
            // Any other printer flag set throws unless PAPER_LOW or CUST_PAPER_OFF is among them.
            if (!(fpStatusBadPrinterStates.contains(FiscalPrinterStatus.FiscalStatusEnum.PAPER_LOW) || fpStatusBadPrinterStates.contains(FiscalPrinterStatus.FiscalStatusEnum.CUST_PAPER_OFF))) {
                throwEx = true;
            }
        }
        if (throwEx) {
            throw new FiscalGeneralException(fpStatusBadFiscalStates, fpStatusBadPrinterStates);
        }
    }

    /**
     * Each flag becomes the key "fiscal." plus its lowercase name, so PAPER_LOW looks up
     * "fiscal.paper_low". The localized texts are joined with <br> after a leading <html>. An
     * empty list gives "".
     */
    private String buildStatusMessage(List<FiscalPrinterStatus.FiscalStatusEnum> fen) {
        StringBuilder sb = new StringBuilder();
        if (!fen.isEmpty()) {
            sb.append("<html>");
        }
        for (FiscalPrinterStatus.FiscalStatusEnum f : fen) {
            sb.append(AppLocal.getIntString("fiscal." + f.toString().toLowerCase()));
            sb.append("<br>");
        }
        return sb.toString();
    }

    @Override
    public TicketInfo getTicketInfo() {
        return this.fiscalEntity != null ? this.fiscalEntity.getTicketInfo() : null;
    }

    public void setFiscalLines(List<String> lines) {
        fiscalLines = lines;
    }

    public List<String> getFiscalLines() {
        return fiscalLines;
    }

    /**
     * With reverse set, the field is replaced by a reversed ArrayList, so each such call flips the
     * stored order again: [a, b, c] becomes [c, b, a], and a second call restores [a, b, c].
     */
    public List<String> getFiscalLines(boolean reverse) {
        if (reverse) {
            List<String> r = new ArrayList<>(fiscalLines.size());
            for (int i = fiscalLines.size() - 1; i >= 0; i--) {
                r.add(fiscalLines.get(i));
            }
            fiscalLines = r;
        }
        return fiscalLines;
    }

    @Override
    public FiscalPacket getFiscalCloseResponse() {
        return fiscalCloseResponse;
    }

    @Override
    public DataFiscalClosedCash getClosedCash() {
        return closedCash;
    }

    public String getPathAndName() {
        return getPathAndName(null);
    }

    /**
     * The folder from properties is concatenated directly, so it must end with a separator. A
     * blank name becomes "report_" plus a twelve-digit yyMMddHHmmss timestamp plus ".xml".
     */
    public String getPathAndName(String name) {
        String dir = XPos.getDownloadFiscalReportFolderFromProperties();
        if (name == null || name.trim().isEmpty()) {
            String d = (new SimpleDateFormat("yyMMddHHmmss")).format(new Date());
            name = "report_" + d + ".xml";
        }
        return dir + name;
    }

    /**
     * A blank printerId gives the properties folder, or "" when that is empty. A found printer
     * with a name gives "<name> - <id>/" under its own download path, or under the properties
     * folder when that path is null. For example, name P1 and id 7 give ".../P1 - 7/". A found
     * printer without a name gives "". A lookup that finds nothing, or fails, since BasicException
     * is swallowed and fp stays null, gives "<id>/" under the properties folder.
     */
    public String getDownloadFolder(String printerId) {
        String propertiesDirectory = XPos.getDownloadFiscalReportFolderFromProperties();
        String directory = "";
        if (!Strings.isNullOrEmpty(printerId)) {
            FiscalPrinters fp = null;
            if (dataLogic == null) {
                dataLogic = InjectorHolder.getInstance(DataLogicSales.class);
            }
            try {
                fp = dataLogic.getFiscalPrinter(printerId);
            } catch (BasicException ex) {
            }
            if (fp != null) {
                String printerName = fp.getName();
                if (!Strings.isNullOrEmpty(printerName)) {
                    if (fp.getDownloadPath() != null) {
                        directory = fp.getDownloadPath() + printerName + " - " + printerId + File.separator;
                    } else {
                        directory = propertiesDirectory + printerName + " - " + printerId + File.separator;
                    }
                }
            } else {
                directory = propertiesDirectory + printerId + File.separator;
            }
        } else {
            directory = (!Strings.isNullOrEmpty(propertiesDirectory) ? propertiesDirectory : "");
        }
        return directory;
    }

    private String resolveDownloadDirectory(String dir, String printerId) {
        // The database query runs even when printerId is blank; its result is only used when
        // printerId is non-empty.
        dataLogic = InjectorHolder.getInstance(DataLogicSales.class);
        List<FiscalPrinters> fp = null;
        try {
            fp = dataLogic.getFiscalPrinterById(printerId).list();
        } catch (BasicException ex) {
            Logger.getLogger(AbstractFiscalPrinter.class.getName()).log(Level.SEVERE, null, ex);
        }
        String newDir = dir;
        if (!Strings.isNullOrEmpty(printerId)) {
            String printerName = fp != null && !fp.isEmpty() ? fp.get(0).getName() : "";
            String dbDownloadPath = fp != null && !fp.isEmpty() ? fp.get(0).getDownloadPath() : "";
            // A non-empty download path from the first matching row replaces the given base
            // directory.
            if (!Strings.isNullOrEmpty(dbDownloadPath)) {
                newDir = dbDownloadPath;
            }
            File folder = new File(newDir);
            // The "<name> - <id>" or "<id>" subfolder is only created when the base is writable,
            // and mkdir creates just that last level. When the base is not writable, folder still
            // points at the base, so an existing base is returned without a subfolder.
            if (folder.canWrite()) {
                if (!Strings.isNullOrEmpty(printerName)) {
                    newDir = newDir + printerName + " - " + printerId + File.separator;
                } else {
                    newDir = newDir + printerId + File.separator;
                }
                folder = new File(newDir);
                folder.mkdir();
            } else {
                XPos.addLoggerDebug("No hay permisos para crear el directorio " + folder);

            }
            // The result changes only when the final folder exists; otherwise the caller's dir is
            // returned unchanged.
            if (folder.exists()) {
                dir = newDir;
            } else {
                XPos.addLoggerDebug("No se pudo crear el directorio " + folder);
            }
        }
        return dir;
    }

    /**
     * A blank name yields a timestamped ".txt" report in the properties folder and ignores
     * printerId. A given name is placed in the per-printer folder from resolveDownloadDirectory.
     */
    public String getPathAndName(String name, String printerId) {
        String dir = XPos.getDownloadFiscalReportFolderFromProperties();
        if (name == null || name.trim().isEmpty()) {
            String d = (new SimpleDateFormat("yyMMddHHmmss")).format(new Date());
            name = "report_" + d + ".txt";
        } else {
            dir = resolveDownloadDirectory(dir, printerId);
        }
        return dir + name;
    }

    private void throwLocalizedError(String msg) {
        throw new FiscalGeneralException(AppLocal.getIntString(msg));
    }

    /**
     * Start and end are read as six-digit ddMMyy and rewritten as dd/MM/yyyy. If start fails to
     * parse, end is not tried, and both stay "". The four lines are appended to pathAndName plus
     * ".txt".
     */
    protected void saveInfDownloadReport(String pathAndName, String start, String end) {
        String parsedStart = "";
        String parsedEnd = "";
        try {
            parsedStart = new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("ddMMyy").parse(start));
            parsedEnd = new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("ddMMyy").parse(end));
        } catch (ParseException ex) {
            XPos.addLoggerDebug(ex.getMessage());
        }
        StringBuilder b = new StringBuilder();
        b.append("Star POS - ").append("1.6.0").append(" - ").append("006");
        String info = b.toString();
        appendLinesToFile(pathAndName + ".txt",
                info,
                AppLocal.getIntString("title.downloadfiscalreport"),
                parsedStart,
                parsedEnd);
    }

    /**
     * Opens the file in append mode and writes each string as its own line. Closing the
     * BufferedWriter also closes fw, and the finally block closes it again. IO errors are logged,
     * not thrown.
     */
    private void appendLinesToFile(String pathAndName, String... data) {
        FileWriter fw = null;
        final File file = new File(pathAndName);
        try {
            fw = new FileWriter(file, true);

            try (BufferedWriter bw = new BufferedWriter(fw)) {
                for (String aux : data) {
                    bw.append(aux);
                    bw.newLine();
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(AbstractFiscalPrinter.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(AbstractFiscalPrinter.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * The list is reset first, so it is empty rather than null even when the path is blank or
     * nothing was unzipped. Start and end dates are read as yyMMdd. A ParseException skips only
     * that one file, and the list is extended only when at least one file was kept.
     */
    public void unZipFiscalReportDownloadedFile(String downloadedReportFile, String startDate, String endDate) {
        resetFiscalReportFilesDownloadedList();
        if (!Strings.isNullOrEmpty(downloadedReportFile)) {
            UnZipFile fileToUnzip = new UnZipFile(downloadedReportFile);
            if (!fileToUnzip.getUnZippedFiles().isEmpty()) {
                List<FiscalReportFileDownloaded> downloadedFiles = new ArrayList<>();
                for (File f : fileToUnzip.getUnZippedFiles()) {
                    try {
                        // F8012 files are not listed as downloaded reports
                        if (!"F8012".equals(f.getName().substring(0, 5))) {
                            downloadedFiles.add(new FiscalReportFileDownloaded(f.getName(),
                                    new SimpleDateFormat("yyMMdd").parse(startDate),
                                    new SimpleDateFormat("yyMMdd").parse(endDate)));
                        }
                    } catch (ParseException ex) {
                    }
                }
                if (!downloadedFiles.isEmpty()) {
                    addFiscalReportFileDownloaded(downloadedFiles);
                }
            }
        }
    }

    @Override
    public String getEmitterCondition() {
        return this.emitterCondition;
    }

}
