/*
 * Wraps one model-specific DeviceFiscalPrinter, picked by a constructor from a model source
 * string, and sends almost every interface call to it through executeWithRetry. Each call is a
 * CommandCallback lambda. Methods that return a value have the lambda store the wrapped printer's
 * result in a shared field such as flag, text, amount, integerResult or packet, then return that
 * field. Before each attempt, executeWithRetry sets the status label back to OK and clears the
 * wrapped printer's master command. It then turns each kind of failure into a silent retry, a user
 * dialog or a FiscalGeneralException. getTicketInfo, getNotifier, getPort and resolveException
 * skip that loop, and a few interface methods here return null or do nothing.
 */
package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.data.DateTime;
import ar.com.quabedex.electronicpayment.ElectronicPaymentExceptionUtils;
import ar.com.quabedex.fiscal.device.FiscalDateInvalidException;
import ar.com.quabedex.fiscal.device.FiscalDeviceTimeoutException;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.HttpBatchResponseFiscalPacket;
import ar.com.quabedex.fiscal.device.InvalidCommandForCurrentDocumentException;
import ar.com.quabedex.fiscal.device.SubStatusInvalidException;
import ar.com.quabedex.fiscal.device.factory.FiscalPrinterStatus;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.PrinterStates;
import ar.com.quabedex.fiscal.device.factory.PrinterStatusIndications;
import ar.com.quabedex.fiscal.device.factory.PrinterStatusIndicationsFactory;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;
import ar.com.quabedex.fiscal.device.factory.StatusLabel;
import ar.com.quabedex.fiscal.printer.http.hasar.HasarFiscalPrinterHttp;
import ar.com.quabedex.fiscal.printer.http.hasar.HasarHttpEnvironment;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.HasarHttpFiscalPrinterFactory;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.http.core.impl.business.ErrorCodeException;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.perception.PerceptionsTypes;
import ar.com.quabedex.pos.fiscal.report.FiscalReportFileDownloaded;
import ar.com.quabedex.pos.fiscal.sales.DataFiscalClosedCash;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;

import com.google.common.base.Strings;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.DeviceFiscalPrinter;
import com.telvozo.pos.printer.DeviceFiscalPrinterNull;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.usb.UsbDisconnectedException;

/**
 * Implements DeviceFiscalPrinter itself, so callers hold the decorator in place of the
 * model-specific printer and every retry and dialog stays hidden behind the same interface.
 */
public class DeviceFiscalPrinterDecorator implements DeviceFiscalPrinter{

    /**
     * Scratch result fields. A lambda cannot assign a local variable, so each getter's lambda
     * writes one of these and the getter returns it right after executeWithRetry. All getters of
     * one instance share them, so calls that overlap on one instance overwrite each other's
     * results.
     */
    private Date dateTime;
    private boolean flag;
    private double amount;
    /**
     * Boxed, so getLastZ, getNextZ and getFiscalNumber pass the wrapped printer's Integer straight
     * through; getDocumentCopies unboxes it to int on return.
     */
    private Integer integerResult;
    private String text;


    /**
     * The wrapped printer, set only by a constructor. It stays null when getBySource finds no
     * model, or when the HTTP constructor gets a model it has no case for. Only getFiscalName and
     * getFiscalComponent check it for null.
     */
    private DeviceFiscalPrinter printer;
    /**
     * Shared by getResponse, getPrinterStatus, sendCMD and getFiscalCloseResponse; each overwrites
     * it with its own call's packet.
     */
    private FiscalPacket packet;
    private FiscalProviders.FiscalModelsEnum fiscalModel;
    private List<FiscalReportFileDownloaded> reportFiles;
    /**
     * Holds the last result of getRangeDateByZ or getRangeZByDate. It starts as an empty map, so
     * if the first forwarded call ends without assigning it, the getter returns an empty map
     * rather than null.
     */
    private Map<String, String> rangeDates = new HashMap<>();
    /**
     * Works the same way as rangeDates, but for getInformationTransactionalMemory only.
     */
    private Map<String, String> memoryInfo = new HashMap<>();
    private DataFiscalClosedCash closedCash;


    /**
     * Builds a network-backed printer for the model named by fiscalModel. url is the device's base
     * address and timeout is passed on unchanged. Only the two Epson 900F variants and HASAR_1000F
     * have cases here. Any other model, or an unknown source, leaves printer null.
     */
    public DeviceFiscalPrinterDecorator(String fiscalModel, int timeout, String url) {
        FiscalProviders.FiscalModelsEnum model = FiscalProviders.FiscalModelsEnum.getBySource(fiscalModel);
        String port = "HTTP";
        if (model != null) {
            switch (model) {
                case EPSON_900F_NEPTUNO_v103:
                case EPSON_900F_VESTA_v101:
                    // Both 900F variants share one HTTP class, which is handed the fixed port name
                    // HTTP along with url and timeout.
                    printer = new EpsonFiscalPrinter900_http(model, port, timeout, url);
                    break;
                case HASAR_1000F:
                    // The injector-supplied environment gets url and timeout first. The
                    // injector-supplied factory then builds a client for url, and
                    // HasarFiscalPrinterHttp wraps that client.
                    HasarHttpEnvironment environment = InjectorHolder.getInjector().getInstance(HasarHttpEnvironment.class);
                    environment.setBaseUrl(url);
                    environment.setTimeout(timeout);
                    HasarHttpFiscalPrinterFactory httpPrinterFactory = InjectorHolder.getInjector().getInstance(HasarHttpFiscalPrinterFactory.class);
                    printer = new HasarFiscalPrinterHttp(httpPrinterFactory.create(url));
                    break;

            }
            // Each new printer starts with a status label in the OK state. executeWithRetry
            // changes that label's state later, and getFiscalComponent returns it for display.
            if (printer != null)
                printer.setNotifier(new StatusLabel(PrinterStates.OK));
        }
    }

    /**
     * Builds a printer that talks to the device over the named port, with timeout passed on
     * unchanged. Unlike the HTTP constructor, an unlisted model falls back to
     * DeviceFiscalPrinterNull. So here printer is null only when getBySource returns null.
     */
    public DeviceFiscalPrinterDecorator(String fiscalModel, String port, int timeout) {
        FiscalProviders.FiscalModelsEnum model = FiscalProviders.FiscalModelsEnum.getBySource(fiscalModel);
        if (model != null) {
            switch (model) {
                // Over a port, both 900F firmware variants use EpsonFiscalPrinter900_VESTA; the
                // HTTP constructor maps them to EpsonFiscalPrinter900_http instead.
                case EPSON_900F_NEPTUNO_v103:
                case EPSON_900F_VESTA_v101:
                    printer = new EpsonFiscalPrinter900_VESTA(model, port, timeout);
                    break;
                case HASAR_1000F:
                    printer = new HasarFiscalPrinter1000F(model, port, timeout);
                    break;
                case EPSON_220F:
                    printer = new EpsonFiscalPrinterAdapter(model, port, timeout);
                    break;
                // EPSON_950F and EPSON_2002F both build EpsonFiscalPrinter2002.
                case EPSON_950F:
                    printer = new EpsonFiscalPrinter2002(model, port, timeout);
                    break;
                case EPSON_2002F:
                    printer = new EpsonFiscalPrinter2002(model, port, timeout);
                    break;
                case EPSON_LX300F:
                    printer = new EpsonFiscalPrinterLX300(model, port, timeout);
                    break;
                case EPSON_LX300FV1:
                    printer = new EpsonFiscalPrinterLX300_v1(model, port, timeout);
                    break;
                // HASAR_330F and HASAR_441F both build HasarFiscalPrinter441.
                case HASAR_330F:
                case HASAR_441F:
                    printer = new HasarFiscalPrinter441(model, port, timeout);
                    break;
                case HASAR_715F:
                    printer = new HasarFiscalPrinter715(model, port, timeout);
                    break;
                case HASAR_715FV1:
                    printer = new HasarFiscalPrinter715V1(model, port, timeout);
                    break;
                case HASAR_PR4F:
                    printer = new HasarFiscalPrinterPR4(model, port, timeout);
                    break;
                case HASAR_615F:
                    printer = new HasarFiscalPrinter615(model, port, timeout);
                    break;
                case EPSON_900F_v100:
                    printer = new EpsonFiscalPrinter900(model, port, timeout);
                    break;
                case SAM4S_ELLIX40F:
                    printer = new Sam4sEllix40FiscalPrinter(model, port, timeout);
                    break;
                case EPSON_220F_EP:
                    printer = new EpsonFiscalPrinter220ExtendedProtocol(model, port, timeout);
                    break;
                case HASAR_340:
                    printer = new HasarFiscalPrinter340(model, port, timeout);
                    break;
                case GENESIS_CERES:
                    printer = new GenesisFiscalPrinter(model, port, timeout);
                    break;
                // Any other model gets DeviceFiscalPrinterNull, so the notifier call below always
                // has a printer to act on.
                default:
                    printer = new DeviceFiscalPrinterNull();
            }
            if (printer != null)
                printer.setNotifier(new StatusLabel(PrinterStates.OK));
        }
    }

    /**
     * Checks the printer clock against the system clock. It does this only when a ticket is
     * attached and the ticket has no lines yet. If the gap is larger than the configured
     * tolerance, it throws FiscalDateInvalidException.
     */
    @Override
    public void verifyFiscalDevice() {
        executeWithRetry(() -> {
            Date sd = Calendar.getInstance().getTime();
            // The date is read from the wrapped printer directly, not through this class's
            // getDateTime, so the whole check is one attempt of the outer executeWithRetry rather
            // than a nested retry loop.
            DateTime pd = DataUtils.DateTimeComparator(printer.getDateTime());
            if (printer.getTicketInfo() != null) {
                if (printer.getTicketInfo().getLinesCount() == 0){
                    if(! pd.compare(sd).equals(DateTime.DifferenceIs.NONE)) {
                        // Tolerance in minutes is the time difference of machine.fiscal.printer
                        // (model:port,timeout,timediff,serial); 60 when it is not set.
                        Long tDiff = (long) InjectorHolder.getInstance(AppView.class).getDeviceTicket().getFiscalPrinterTimeDiff();
                        // Example: with a tolerance of 60, a gap that getDiferenceIn reports as 75
                        // minutes throws, while 45 minutes lets the check pass silently.
                        if (pd.getDiferenceIn(DateTime.DifferenceIn.MINUTES) > tDiff) {
                            // This is thrown inside the callback, so executeWithRetry catches it
                            // and handles it like any failure that comes from the device.
                            throw new FiscalDateInvalidException();
                        }
                    }
                }
            }
        });
    }

    @Override
    public String getFiscalName() {
        // Returns none without touching any device when no printer was built.
        return printer == null ? "none" : printer.getFiscalName();
    }

    @Override
    public JComponent getFiscalComponent() {
        // Returns the wrapped printer's StatusLabel as the Swing component to show, or null when
        // no printer exists.
        return printer == null ? null : printer.getNotifier();
    }

    @Override
    public FiscalPacket getResponse() {
        // Gets the last device response through the retry loop and hands back the shared packet
        // field.
        executeWithRetry(() -> packet = printer.getResponse());
        return packet;
    }

    @Override
    public boolean isDocumentOpen() {
        executeWithRetry(() -> flag = printer.isDocumentOpen());
        return flag;
    }

    @Override
    public boolean isOpen() {
        executeWithRetry(() -> flag = printer.isOpen());
        return flag;
    }

    @Override
    public boolean openPort() {
        // Opening the port also runs through executeWithRetry. A timeout here prompts the user to
        // retry, and a refusal becomes a printer-offline FiscalGeneralException.
        executeWithRetry(() -> flag = printer.openPort());
        return flag;
    }

    @Override
    public void closePort() {
        executeWithRetry(() -> printer.closePort());
    }

    @Override
    public void beginReceipt() {
         // Each receipt step (beginReceipt, printLine, printTotal, endReceipt) is a separate
         // executeWithRetry call, so a retry repeats only the step that failed, not the whole
         // receipt.
         executeWithRetry(() -> printer.beginReceipt());
    }

    @Override
    public void endReceipt() {
        executeWithRetry(() -> printer.endReceipt());
    }

    @Override
    public void printLine(String product, double price, double units, int taxInfo) {
        // The printLine overloads differ only in their arguments. Each passes them unchanged to
        // the wrapped printer's method with the same signature, inside its own retry loop.
        executeWithRetry(() -> printer.printLine(product,price,units,taxInfo));
    }

    @Override
    public void printLine(String product, double price, double units, double taxInfo) {
        executeWithRetry(() -> printer.printLine(product,price,units,taxInfo));
    }

    @Override
    public void printLine(String product, double price, double units, double taxInfo, double fixedTax) {
        executeWithRetry(() -> printer.printLine(product,price,units,taxInfo,fixedTax));
    }

    @Override
    public void printLine(String product, double price, double units, double taxInfo, double fixedTax, boolean isOffer) {
        executeWithRetry(() -> printer.printLine(product,price,units,taxInfo,fixedTax,isOffer));
    }

    @Override
    public void printLine(List<String> lines, double price, double units, double taxInfo, double fixedTax, boolean isOffer) {
        executeWithRetry(() -> printer.printLine(lines,price,units,taxInfo,fixedTax,isOffer));
    }

    @Override
    public void printLine(String product, double price, double units, double taxInfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit) {
        executeWithRetry(() -> printer.printLine(product,price,units,taxInfo,fixedTax,isOffer,bottle,code_unit));
    }

    @Override
    public void printLine(String product, double price, double units, double taxInfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit, String govtIdIva) {
        executeWithRetry(() -> printer.printLine(product,price,units,taxInfo,fixedTax,isOffer,bottle,code_unit,govtIdIva));
    }

    @Override
    public void printMessage(String message) {
        executeWithRetry(() -> printer.printMessage(message));
    }

    @Override
    public void printTotal(String sPayment, double paid) {
        // Adds a payment line with its amount; the three-argument overload also passes a mode
        // string through unchanged.
        executeWithRetry(() -> printer.printTotal(sPayment, paid));
    }

    @Override
    public void printTotal(String sPayment, double paid, String mode) {
        executeWithRetry(() -> printer.printTotal(sPayment, paid, mode));
    }

    @Override
    public void printZReport() {
        executeWithRetry(() -> printer.printZReport());
    }

    @Override
    public void printXReport() {
        executeWithRetry(() -> printer.printXReport());
    }

    @Override
    public void printFiscalLine(String line) {
        executeWithRetry(() -> printer.printFiscalLine(line));
    }

    @Override
    public void cancelDocument() {
        // Retried like any other command. executeWithRetry also calls printer.cancelDocument
        // directly, with no retry, when the user picks cancel in the busy-printer dialog.
        executeWithRetry(() -> printer.cancelDocument());
    }

    @Override
    public void beginNonFiscal() {
        executeWithRetry(() -> printer.beginNonFiscal());
    }

    @Override
    public void printNonFiscalLine(String line) {
        executeWithRetry(() -> printer.printNonFiscalLine(line));
    }

    @Override
    public void printNonFiscalLine(String line, boolean dWide) {
        executeWithRetry(() -> printer.printNonFiscalLine(line, dWide));
    }

    @Override
    public void printNonFiscalLine(String line, int style) {
        executeWithRetry(() -> printer.printNonFiscalLine(line, style));
    }

    @Override
    public void endNonFiscal() {
        executeWithRetry(() -> printer.endNonFiscal());
    }

    @Override
    public void setTicketInfo(TicketInfo ticket) {
        // verifyFiscalDevice later reads the ticket back through the wrapped printer's
        // getTicketInfo, so the ticket passed here controls whether that date check runs.
        executeWithRetry(() -> printer.setTicketInfo(ticket));
    }

    @Override
    public TicketInfo getTicketInfo() {
        // Reads directly, without the retry loop, so any exception reaches the caller unchanged.
        return printer.getTicketInfo();
    }

    @Override
    public boolean getStatusOK() {
        // flag is shared by every boolean getter; its value is read back right after the call that
        // set it.
        executeWithRetry(() -> flag = printer.getStatusOK());
        return flag;
    }

    @Override
    public String getHeaderTrailer(int line) {
        executeWithRetry(() -> text = printer.getHeaderTrailer(line));
        return text;
    }

    @Override
    public void setHeaderTrailer(int line, char data) {
         executeWithRetry(() -> printer.setHeaderTrailer(line, data));
    }

    @Override
    public void setHeaderTrailer(int line, String data) {
        executeWithRetry(() -> printer.setHeaderTrailer(line, data));
    }

    @Override
    public void setHeaderTrailer(int line, String data, boolean dWide) {
        executeWithRetry(() -> printer.setHeaderTrailer(line, data, dWide));
    }

    @Override
    public void setHeaderTrailer(int line, String data, int style) {
        executeWithRetry(() -> printer.setHeaderTrailer(line, data, style));
    }

    @Override
    public void openDrawer() {
        executeWithRetry(() -> printer.openDrawer());
    }

    @Override
    public FiscalPacket getPrinterStatus() {
        executeWithRetry(() -> packet = printer.getPrinterStatus());
        return packet;
    }

    @Override
    public double getMaxAmout() {
        executeWithRetry(() -> amount = printer.getMaxAmout());
        return amount;
    }

    @Override
    public FiscalPacket sendCMD(int cmd, Object... parameters) {
        // Sends a raw command code with its parameters. The varargs array is passed on exactly as
        // received.
        executeWithRetry(() -> packet = printer.sendCMD(cmd, parameters));
        return packet;
    }

    @Override
    public FiscalPacket getPrinterStatus(String mode) {
        // Does not reach the wrapped printer and returns null for every mode value.
        return null;
    }

    @Override
    public Integer getLastZ() {
        executeWithRetry(() -> integerResult = printer.getLastZ());
        return integerResult;
    }

    @Override
    public Integer getNextZ() {
        executeWithRetry(() -> integerResult = printer.getNextZ());
        return integerResult;
    }

    @Override
    public void generalOffer(String description, double amount) {
        executeWithRetry(() -> printer.generalOffer(description, amount));
    }

    @Override
    public double getSubTotal(String description, Boolean printData) {
        executeWithRetry(() -> amount = printer.getSubTotal(description, printData));
        return amount;
    }

    @Override
    public FiscalProviders.FiscalModelsEnum getFiscalModel() {
        executeWithRetry(() -> fiscalModel = printer.getFiscalModel());
        return fiscalModel;
    }

    @Override
    public String getPrinterSerial() {
        executeWithRetry(() -> text = printer.getPrinterSerial());
        return text;
    }

    @Override
    public Integer getFiscalNumber() {
        executeWithRetry(() -> integerResult = printer.getFiscalNumber());
        return integerResult;
    }

    @Override
    public int getDocumentCopies() {
        // integerResult is unboxed to int here, not returned as an Integer like the Z-number
        // getters.
        executeWithRetry(() -> integerResult = printer.getDocumentCopies());
        return integerResult;
    }

    @Override
    public void setDocumentCopies(int value) {
        executeWithRetry(() -> printer.setDocumentCopies(value));
    }

    @Override
    public StatusLabel getNotifier() {
        // Returns the wrapped printer's label directly; it is the same label that setNotifierState
        // changes.
        return printer.getNotifier();
    }

    /**
     * Left empty. The wrapped printer's notifier is set in a constructor, and this method does not
     * replace it.
     */
    @Override
    public void setNotifier(StatusLabel notifier) {

    }

    @Override
    public void setCustomerData() {

    }

    @Override
    public FiscalPacket getMasterCommand() {
        // Returns null. The master command that matters is on the wrapped printer, and
        // executeWithRetry clears it before each attempt.
        return null;
    }

    @Override
    public boolean resolveException(Exception e) {
        // Calls the wrapped printer directly. executeWithRetry uses this same call on the wrapped
        // printer to decide whether a FiscalGeneralException is retried.
        return  printer.resolveException(e);
    }

    @Override
    public void setMasterCommand(FiscalPacket command) {

    }

    @Override
    public Date getDateTime() {
        // dateTime is shared with getZDateAndHour.
        executeWithRetry(() -> dateTime = printer.getDateTime());
        return dateTime;
    }

    @Override
    public void setDateTime(Date date) {
        executeWithRetry(() -> printer.setDateTime(date));
    }

    @Override
    public boolean mustCloseFiscalJournal() {
        executeWithRetry(() -> flag = printer.mustCloseFiscalJournal());
        return flag;
    }

    @Override
    public boolean isFiscalJournalOpen() {
        executeWithRetry(() -> flag = printer.isFiscalJournalOpen());
        return flag;
    }

    @Override
    public String getSerial() {
        executeWithRetry(() -> text = printer.getSerial());
        return text;
    }

    @Override
    public Double getFiscalTotal() {
        // amount is a primitive double, so the boxed Double returned here is never null.
        executeWithRetry(() -> amount = printer.getFiscalTotal());
        return amount;
    }

    @Override
    public Date getZDateAndHour(String Z) {
        // Looks up the date and time of the Z closing named by Z and stores it in the shared
        // dateTime field.
        executeWithRetry(() -> dateTime = printer.getZDateAndHour(Z));
        return dateTime;
    }

    @Override
    public boolean isDrawerOpen() {
        executeWithRetry(() -> flag = printer.isDrawerOpen());
        return flag;
    }

    @Override
    public FiscalPacket getFiscalCloseResponse() {
        executeWithRetry(() -> packet = printer.getFiscalCloseResponse());
        return packet;
    }

    @Override
    public void sendPerception(PerceptionsTypes type, String name, double iva, double total) {
        executeWithRetry(() -> printer.sendPerception(type, name, iva, total));
    }

    @Override
    public void setInfoBusiness(int line, String data, int style) {
        executeWithRetry(() -> printer.setInfoBusiness(line, data, style));
    }

    @Override
    public void downloadReportElectronicByDateRange(String startDate, String endDate, String printerId) {
        executeWithRetry(() -> printer.downloadReportElectronicByDateRange(startDate, endDate, printerId));
    }

    @Override
    public void downloadReportElectronicByZRange(String startZ, String endZ, String printerId) {
        executeWithRetry(() -> printer.downloadReportElectronicByZRange(startZ, endZ, printerId));
    }

    @Override
    public void uploadImage(BufferedImage image, String align, String invert) {
        executeWithRetry(() -> printer.uploadImage(image, align, invert));
    }

    @Override
    public void sendPayment(String paymentName, double paid, String type) {
        // Sends one payment line (name, amount paid, type) through the retry loop.
        executeWithRetry(() -> printer.sendPayment(paymentName, paid, type));
    }

    @Override
    public void downloadReportByDateRangeXML(String startDate, String endDate) {
        executeWithRetry(() -> printer.downloadReportByDateRangeXML(startDate, endDate));
    }

    @Override
    public void downloadReportByZRangeXML(String startZ, String endZ) {
        executeWithRetry(() -> printer.downloadReportByZRangeXML(startZ, endZ));
    }

    @Override
    public void reprintReceipts(String type, int number) {
        executeWithRetry(() -> printer.reprintReceipts(type, number));
    }

    @Override
    public String checkWarning() {
        executeWithRetry(() -> text = printer.checkWarning());
        return text;
    }

    @Override
    public void printSummaryAuditGlobalByZRange(String startZ, String endZ) {
        executeWithRetry(() -> printer.printSummaryAuditGlobalByZRange(startZ, endZ));
    }

    @Override
    public void printSummaryAuditGlobalByZ(String numberZ) {
        executeWithRetry(() -> printer.printSummaryAuditGlobalByZ(numberZ));
    }

    @Override
    public void printSummaryAuditGlobalByDateRange(String startDate, String endDate) {
        executeWithRetry(() -> printer.printSummaryAuditGlobalByDateRange(startDate, endDate));
    }

    @Override
    public void printDetailedAuditByDateRange(String startDate, String endDate) {
        executeWithRetry(() -> printer.printDetailedAuditByDateRange(startDate, endDate));
    }

    @Override
    public void printDetailedAuditByZRange(String startZ, String endZ) {
        executeWithRetry(() -> printer.printDetailedAuditByZRange(startZ, endZ));
    }

    @Override
    public void downloadDetailedAuditByZRange(String startZ, String endZ) {
        executeWithRetry(() -> printer.downloadDetailedAuditByZRange(startZ, endZ));
    }

    @Override
    public void downloadSummaryAuditGlobalByDateRange(String startDate, String endDate) {
        executeWithRetry(() -> printer.downloadSummaryAuditGlobalByDateRange(startDate, endDate));
    }

    @Override
    public void downloadSummaryAuditGlobalByZRange(String startZ, String endZ) {
        executeWithRetry(() -> printer.downloadSummaryAuditGlobalByZRange(startZ, endZ));
    }

    @Override
    public void downloadDetailedAuditByDateRange(String startDate, String endDate) {
        executeWithRetry(() -> printer.downloadDetailedAuditByDateRange(startDate, endDate));
    }

    @Override
    public void downloadZipSummaryAuditGlobalByZRange(String startZ, String endZ) {
        executeWithRetry(() -> printer.downloadZipSummaryAuditGlobalByZRange(startZ, endZ));
    }

    @Override
    public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total, String govtId) {
        executeWithRetry(() -> printer.sendPerception(type, name, rateIva, total, govtId));
    }

    @Override
    public void sendPerception(PerceptionsTypes type, String name, double iva, double total, String govtId, double percBase) {
        executeWithRetry(() -> printer.sendPerception(type, name, iva, total, govtId, percBase));
    }

    @Override
    public void printFiscalLine(String line, Integer style) {
        executeWithRetry(() -> printer.printFiscalLine(line, style));
    }

    @Override
    public void getConfigMailServer() {
        executeWithRetry(() -> printer.getConfigMailServer());
    }

    @Override
    public void setConfigMailServer(String ipServer, String port, String mailResponse) {
        executeWithRetry(() -> printer.setConfigMailServer(ipServer, port, mailResponse));
    }

    @Override
    public void downloadZipSummaryAuditGlobalByDateRange(String startDate, String endDate) {
        executeWithRetry(() -> printer.downloadZipSummaryAuditGlobalByDateRange(startDate, endDate));
    }

    @Override
    public Map<String, String> getRangeDateByZ(String startZ, String endZ) {
        // Both range lookups return the same rangeDates field; a later call replaces the earlier
        // map.
        executeWithRetry(() -> rangeDates = printer.getRangeDateByZ(startZ, endZ));
        return rangeDates;
    }

    @Override
    public Map<String, String> getRangeZByDate(String startDate, String endDate) {
        executeWithRetry(() -> rangeDates = printer.getRangeZByDate(startDate, endDate));
        return rangeDates;
    }

    @Override
    public void getConfNetwork() {
        executeWithRetry(() -> printer.getConfNetwork());
    }

    @Override
    public void configDeleteUntilFiscalJournal(String nro) {
        executeWithRetry(() -> printer.configDeleteUntilFiscalJournal(nro));
    }

    @Override
    public void setFiscalCondition(String fiscalCondition, Integer typeTFA) {
        executeWithRetry(() -> printer.setFiscalCondition(fiscalCondition, typeTFA));
    }

    @Override
    public void setFiscalCondition(String fiscalCondition) {
        executeWithRetry(() -> printer.setFiscalCondition(fiscalCondition));
    }

    @Override
    public void beginDNFH() {
        executeWithRetry(() -> printer.beginDNFH());
    }

    @Override
    public void printLineDNFH(String product, double price, double units, double taxInfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit) {
        executeWithRetry(() -> printer.printLineDNFH(product, price, units, taxInfo, fixedTax, isOffer, bottle, code_unit));
    }

    @Override
    public void printLineDNFH(String product, double price, double units, double taxInfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit, String govtIdIva) {
        executeWithRetry(() -> printer.printLineDNFH(product, price, units, taxInfo, fixedTax, isOffer, bottle, code_unit, govtIdIva));
    }

    @Override
    public void endDNFH() {
        executeWithRetry(() -> printer.endDNFH());
    }

    @Override
    public void printTextDNFH(String line, Integer style) {
        executeWithRetry(() -> printer.printTextDNFH(line, style));
    }

    @Override
    public void setHeaderTrailerDNFH(int line, String data, int style) {
        executeWithRetry(() -> printer.setHeaderTrailerDNFH(line, data, style));
    }

    @Override
    public DataFiscalClosedCash getClosedCash(){
        // closedCash holds the wrapped printer's closing data from this call only.
        executeWithRetry(() -> closedCash = printer.getClosedCash());
        return closedCash;
    }

    @Override
    public boolean getPrintOriginalAndTripled() {
        executeWithRetry(() -> flag = printer.getPrintOriginalAndTripled());
        return flag;
    }

    @Override
    public void setPrintOriginalAndTripled(boolean value) {
        executeWithRetry(() -> printer.setPrintOriginalAndTripled(value));
    }

    @Override
    public void printReceiptConcept(String receiptConcept) {
        executeWithRetry(() -> printer.printReceiptConcept(receiptConcept));
    }
    @Override
    public void cancelDownloadReport() {
        executeWithRetry(() -> printer.cancelDownloadReport());
    }

    @Override
    public SerialPorts getPort() {
        // Reads the port directly without retry. isHttp and the timeout branch of executeWithRetry
        // depend on it.
        return printer.getPort();
    }

    @Override
    public boolean isHttp() {
        // Compares the wrapped printer's port with SerialPorts.HTTP. executeWithRetry uses the
        // answer to pick which timeout prompt to show.
        return getPort().equals(SerialPorts.HTTP);
    }

    @Override
    public String getVersion() {
        executeWithRetry(() -> text = printer.getVersion());
        return text;
    }

    @Override
    public List<FiscalReportFileDownloaded> getFiscalReportFilesDownloaded() {
        // reportFiles is replaced on every call, not added to.
        executeWithRetry(() -> reportFiles = printer.getFiscalReportFilesDownloaded());
        return reportFiles;
    }

    @Override
    public void getFiscalizationData() {
        executeWithRetry(() -> printer.getFiscalizationData());
    }

    @Override
    public void getCertificateInfo() {
        executeWithRetry(() -> printer.getCertificateInfo());
    }

    @Override
    public String getEmitterCondition() {
        executeWithRetry(() -> text = printer.getEmitterCondition());
        return text;
    }

    /**
     * Metodo para reintentar la ejecucion de un comando que se requiere
     * @param callback funcion lambda que encapsula el comando a ejecutar
     */
    void executeWithRetry(final CommandCallback callback) {
        // retry controls whether the do-while runs another attempt. It is cleared at the start of
        // every attempt, so a callback that succeeds ends the loop, and each catch branch sets it
        // for the next pass.
        boolean retry = false;
        // Silent retries left for InvalidCommandForCurrentDocumentException, each 2 seconds apart.
        // It is refilled to 6 after each dialog. All counters here are locals, so every
        // executeWithRetry call starts with full budgets.
        int retryCount = 6;
        // How many times the plain busy dialog may refill retryCount before the code inspects the
        // document state.
        int totalRetryCount = 1;
        // Retry budget for SubStatusInvalidException: 6 retries 2 seconds apart.
        int subStatusRetryCount = 6;
        // Drops to 0 only when the printer stays busy and no document-in-progress state is found;
        // then a FiscalGeneralException ends the loop.
        int trapUnknownErrors = 1;
        do {
            try {
                retry = false;
                // Every attempt resets the label to OK and clears the wrapped printer's master
                // command before running the callback again.
                setNotifierState(PrinterStates.OK);
                printer.setMasterCommand(null);
                callback.executeCommand();
                retry = false;
            } catch (Exception e) {
                // Timeout: the label shows TIME_OUT, and the user decides whether to try again.
                // Saying yes repeats the command, with no limit on how many times.
                if (e instanceof FiscalDeviceTimeoutException) {
                    setNotifierState(PrinterStates.TIME_OUT);
                    if(this.isHttp())
                        retry = XPos.confirmDialog("message.fiscalprinters.httptimeout");
                    else
                        retry = XPos.confirmDialog("printer.state.timeout");
                    if (!retry) {
                        try{
                            // The finally ends the wait cursor before the FiscalGeneralException
                            // leaves. The exception carries the timeout's cause, not the timeout
                            // itself.
                            throw new FiscalGeneralException(AppLocal.getIntString("fiscal.printer_offline"), e.getCause());
                        } finally {
                            XPos.AppView().waitCursorEnd();
                        }
                    }
                }
                else if (e instanceof SubStatusInvalidException) {

                    XPos.addLoggerDebug("SubStatusInvalidException");
                    // For these three command codes there is no retry: the substatus exception is
                    // rethrown to the caller as it is.
                    int exceptionCmd = ((SubStatusInvalidException) e).getCommand();
                    if (exceptionCmd == 2385 || exceptionCmd == 2416 || exceptionCmd == 2417) {
                        throw e;
                    }
                    FiscalPacket response;

                    response = ((SubStatusInvalidException) e).getResponse();

                    String message = "";
                    // getFiscalModel is this class's own method, so it runs a nested
                    // executeWithRetry that also resets the label to OK and clears the master
                    // command. The instanceof test tells the factory whether the response is a
                    // batched HTTP packet.
                    PrinterStatusIndications psi = new PrinterStatusIndicationsFactory().getPrinterStatusIndications(getFiscalModel(), response, response instanceof HttpBatchResponseFiscalPacket);
                    List<PrinterStatusIndications.FiscalStatusEnum> subStatus = psi.getFiscalStates();
                    // Takes the message of the first substate other than WITHOUT_SUBSTATES. If
                    // there is none, message stays empty and no warning is shown, but the retry
                    // below still happens.
                    for (PrinterStatusIndications.FiscalStatusEnum fsm : subStatus){
                        if(fsm.isSubState() && fsm != PrinterStatusIndications.FiscalStatusEnum.WITHOUT_SUBSTATES){
                            message = fsm.getMessage();
                            break;
                        }
                    }

                    if(!Strings.isNullOrEmpty(message)){
                        List<String> responseList = response.fiscalStatusList();
                        if (!(responseList == null || responseList.isEmpty())){
                            String finalResponse;
                            // The warning quotes the last status entry. For example, for the list
                            // A, B, C it shows C, and a one-entry list shows its only entry.
                            if (responseList.size() > 1) {
                                finalResponse = responseList.get(responseList.size() - 1);
                            } else {
                                finalResponse = responseList.get(0);
                            }
                            XPos.messageWarning(AppLocal.getIntString("message.fiscalprinters.substatuserror", finalResponse, message));
                        }
                    }
                    // As with the busy printer below, a substate error is retried at most 6 times,
                    // 2 seconds apart; after that it propagates to the caller.
                    if (subStatusRetryCount > 0) {
                        // The wait cursor shows during each 2-second sleep. An interrupt only cuts
                        // the sleep short and is otherwise ignored.
                        XPos.getRootApp().waitCursorBegin();
                        subStatusRetryCount--;
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException ex) { }
                        retry = true;
                        XPos.getRootApp().waitCursorEnd();
                    } else {
                        throw e;
                    }
                }
                else if (e instanceof InvalidCommandForCurrentDocumentException) {
                    // Printer busy. Trace: the first failure plus six silent retries use up
                    // retryCount. The seventh retry fails with a count of 0, which shows the
                    // dialog. Six more silent retries follow, and on the fourteenth attempt the
                    // document state is inspected, about 24 seconds of sleeping in all.
                    if(retryCount  > 0){
                        XPos.getRootApp().waitCursorBegin();
                        retryCount--;
                        try {
                            Thread.sleep( 2000);
                        } catch (InterruptedException ex) { }
                        retry = true;
                        XPos.getRootApp().waitCursorEnd();
                    } else {
                        if(totalRetryCount > 0){
                            // The user must acknowledge the busy dialog before the second round.
                            // Its only option is retry, so this path cannot end the loop.
                            JUserDialog.showDialogAttentionRequired(XPos.getRootApp(),
                                    AppLocal.getIntString("message.fiscalprinters.printerbusy"), null,
                                    JUserDialog.ICON_EXCLAMATION, JUserDialog.RETRY_OPTION);
                            totalRetryCount--;
                            retryCount = 6;
                            retry = true;
                        } else {
                            String message = "";
                            // The last response is read straight from the wrapped printer, with no
                            // nested retry, to look for a document-in-progress state other than
                            // WITHOUT_DOCUMENT_IN_PROGRESS.
                            FiscalPacket response = this.printer.getResponse();
                            PrinterStatusIndications psi = new PrinterStatusIndicationsFactory().getPrinterStatusIndications(getFiscalModel(), response, response instanceof HttpBatchResponseFiscalPacket);
                            List<PrinterStatusIndications.FiscalStatusEnum> subStatus = psi.getFiscalStates();
                            for (PrinterStatusIndications.FiscalStatusEnum fsm : subStatus){
                                if(fsm.isDocumentInProgress() && fsm != PrinterStatusIndications.FiscalStatusEnum.WITHOUT_DOCUMENT_IN_PROGRESS){
                                    message = fsm.getMessage();
                                    break;
                                }
                            }
                            if(!Strings.isNullOrEmpty(message)){
                                // Only ANSWER_CANCEL_PRINT leads to cancelling the open document, and
                                // only for a user allowed CANCEL_DOCUMENT_OPEN_IN_FISCAL_PRINTER.
                                // Either way the silent retries are refilled and the command is
                                // tried again, so this dialog repeats as long as a document stays
                                // in progress.
                                int result = JUserDialog.showDialog(XPos.getRootApp(), AppLocal.getIntString("message.fiscalprinters.printerbusyretrycancel", message), JUserDialog.ICON_EXCLAMATION, JUserDialog.RETRY_CANCEL_PRINT_OPTION);
                                if (result == JUserDialog.ANSWER_CANCEL_PRINT){
                                    if(XPos.getFunctionManager().checkFunction(null,PosFunctionsEnum.CANCEL_DOCUMENT_OPEN_IN_FISCAL_PRINTER)) {
                                        printer.cancelDocument();
                                    }
                                }
                                retryCount = 6;
                                retry = true;
                            } else {
                                // No such state was found. The counter goes from 1 to 0, and retry
                                // is still false from the start of the attempt, so the check below
                                // throws.
                                trapUnknownErrors--;
                            }

                        }
                    }
                    // Runs after every pass through the busy branch, but can be true only after
                    // the decrement above.
                    if(trapUnknownErrors == 0){
                        throw new FiscalGeneralException(AppLocal.getIntString("message.fiscalprinters.incorrectstate"));
                    }
                }
                else if (e instanceof FiscalGeneralException) {
                    // retry is the wrapped printer's answer. If it returns false, the loop ends
                    // with the exception consumed, and the call returns normally.
                    retry = printer.resolveException(e);
                }
                else if (e instanceof UsbDisconnectedException) {
                    // If the user continues, the wrapped port is closed directly before the next
                    // attempt. If the user declines, the exception thrown carries the disconnect's
                    // cause.
                    retry = XPos.confirmDialog("message.fiscalprinterdisconnectedcontinue");
                    if (!retry) {
                        throw new FiscalGeneralException(AppLocal.getIntString("message.fiscalprinterdisconnected"), e.getCause());
                    }
                    printer.closePort();
                }
                else if (e instanceof ErrorCodeException) {
                    // A message containing 404 becomes a port-error FiscalGeneralException; any
                    // other ErrorCodeException is rethrown unchanged.
                    if (e.getMessage().contains("404")) {
                        throw new FiscalGeneralException(AppLocal.getIntString("fiscal.port.error"));
                    } else {
                        throw e;
                    }
                }
                else {
                    // Any other exception, including a runtime error inside the callback, is
                    // printed and wrapped in a FiscalGeneralException. That exception carries the
                    // message of the root cause found by findRootCause.
                    e.printStackTrace();
                    throw new FiscalGeneralException(ElectronicPaymentExceptionUtils.findRootCause(e).getMessage(), e);
                }
            } finally {
                // Runs after every attempt, whether it succeeded or failed, so each attempt ends
                // with the wait cursor cleared, even when an exception leaves the method.
                XPos.AppView().waitCursorEnd();
            }
        } while (retry);
    }

    /**
     * Changes the state of the wrapped printer's own label, the same component that
     * getFiscalComponent returns for display.
     */
    private void setNotifierState(PrinterStates status) {
        printer.getNotifier().setState(status);
    }

    private String buildErrorMessage(FiscalGeneralException e) {
        StringBuilder sb = new StringBuilder();
        for (FiscalPrinterStatus.FiscalStatusEnum fiscalStatus : e.getFiscalBadStatuses()) {
            sb.append(AppLocal.getIntString("fiscal." + fiscalStatus.toString().toLowerCase())).append("\n");
        }
        for (FiscalPrinterStatus.FiscalStatusEnum printerStatus : e.getPrinterBadStatuses()) {
            sb.append(AppLocal.getIntString("fiscal." + printerStatus.toString().toLowerCase())).append("\n");
        }
        return sb.toString();
    }

    @Override
    public Map<String, String> getInformationTransactionalMemory() {
        // Returns the wrapped printer's map as given; memoryInfo keeps only the latest one.
        executeWithRetry(() -> memoryInfo = printer.getInformationTransactionalMemory());
        return memoryInfo;
    }

    @Override
    public String getFontType() {
        executeWithRetry(() -> text = printer.getFontType());
        return text;
    }

    @Override
    public void setFontType(String value) {
        executeWithRetry(() -> printer.setFontType(value));
    }


    /**
     * Interfaz para convertir un comando en funcion lambda, de manera que pueda pasarse como parametro
     */
    private interface CommandCallback {
        /**
         * executeCommand declares no checked exceptions, so a callback can only fail with
         * unchecked exceptions, which are what executeWithRetry sorts into its branches.
         */
        void executeCommand();
    }
}
