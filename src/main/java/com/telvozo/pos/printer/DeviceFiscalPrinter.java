/*
 * Declares the operations a fiscal printer device offers: port handling, fiscal receipts,
 * non-fiscal and DNFH documents, reports and audits, header and trailer lines, perceptions,
 * payments and device queries. It holds no code, so each implementation decides how a call reaches
 * the device. Many queries return FiscalPacket responses, and the current ticket is handed in and
 * read back through setTicketInfo and getTicketInfo.
 */
package com.telvozo.pos.printer;

import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;
import ar.com.quabedex.fiscal.device.factory.StatusLabel;
import ar.com.quabedex.perception.PerceptionsTypes;
import ar.com.quabedex.pos.fiscal.report.FiscalReportFileDownloaded;
import ar.com.quabedex.pos.fiscal.sales.DataFiscalClosedCash;

import com.telvozo.pos.ticket.TicketInfo;

import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public interface DeviceFiscalPrinter {

    public String getFiscalName();

    public String getSerial();

    public String getVersion();

    /**
     * Connection state is exposed as a SerialPorts value and a boolean flag; openPort reports
     * success as a boolean, while closePort returns nothing.
     */
    public SerialPorts getPort();

    public boolean isHttp();

    public JComponent getFiscalComponent();

    public List<FiscalReportFileDownloaded> getFiscalReportFilesDownloaded();    

    public FiscalPacket getResponse();

    public StatusLabel getNotifier();

    /**
     * Getter and setter pair for the StatusLabel the device reports to.
     */
    public void setNotifier(StatusLabel notifier);

    public boolean getPrintOriginalAndTripled();

    public void setPrintOriginalAndTripled(boolean printOriginalAndTripled);

    public int getDocumentCopies();

    public void setDocumentCopies(int documentCopies);

    public boolean isDocumentOpen();

    public boolean isOpen();

    public boolean openPort();

    public void closePort();

    public void beginReceipt();

    public void endReceipt();

    /**
     * The printLine overloads widen one call step by step: tax as int or double, then discount, a
     * negative flag, then voided and a printer code, and finally a rate string.
     */
    public void printLine(String description, double price, double quantity, int tax);

    public void printLine(String description, double price, double quantity, double tax);

    public void printLine(String description, double price, double quantity, double tax, double discount);

    public void printLine(String description, double price, double quantity, double tax, double discount, boolean negative);

    public void printLine(String description, double price, double quantity, double tax, double discount, boolean negative, boolean voided, String printerCode);

    public void printLine(String description, double price, double quantity, double tax, double discount, boolean negative, boolean voided, String printerCode, String sRate);

    /**
     * Takes several description lines for one item, with a voided flag but no negative flag or
     * printer code.
     */
    public void printLine(List<String> descriptions, double price, double quantity, double tax, double discount, boolean voided);

    public void printMessage(String line);

    /**
     * The second overload adds a measure string to the same description and amount.
     */
    public void printTotal(String desc, double amount);

    public void printTotal(String desc, double amount, String measure);

    public void printZReport();

    public void printXReport();

    public void printFiscalLine(String output);

    public void printFiscalLine(String output, Integer style);

    public void cancelDocument();

    /**
     * Non-fiscal output is declared as a begin call, line calls and an end call; line overloads
     * add either an ignoreMax flag or an int width.
     */
    public void beginNonFiscal();

    public void printNonFiscalLine(String output);

    public void printNonFiscalLine(String output, boolean ignoreMax);

    public void printNonFiscalLine(String output, int width);

    public void endNonFiscal();

    /**
     * Sends a command chosen by an int, with any number of values; called with no values, the
     * varargs array is empty, not null.
     */
    public FiscalPacket sendCMD(int param, Object... values);

    public void setTicketInfo(TicketInfo ticket);

    public TicketInfo getTicketInfo();

    public boolean getStatusOK();

    /**
     * The second overload names a slot as a string.
     */
    public FiscalPacket getPrinterStatus();

    public FiscalPacket getPrinterStatus(String slot);

    /**
     * Header and trailer lines are addressed by int line number; the setters accept a char, plain
     * text, text with a bold flag or text with a width.
     */
    public String getHeaderTrailer(int line);

    public void setHeaderTrailer(int line, char asterisk);

    public void setHeaderTrailer(int line, String text);

    public void setHeaderTrailer(int line, String text, boolean isBold);

    public void setHeaderTrailer(int line, String text, int width);

    public Date getDateTime();

    public void setDateTime(Date date);

    public void openDrawer();

    public double getMaxAmout();

    public void setCustomerData();

    /**
     * These return boxed Integer values, which, unlike int, admit null.
     */
    public Integer getLastZ();

    public Integer getNextZ();

    public Integer getFiscalNumber();

    public void generalOffer(String name, double amount);

    /**
     * Takes the number as a string plus a boxed Boolean mode flag.
     */
    public double getSubTotal(String number, Boolean isPointNMode);

    public FiscalProviders.FiscalModelsEnum getFiscalModel();

    public String getPrinterSerial();

    /**
     * Gets the master command.
     */
    public FiscalPacket getMasterCommand();

    /**
     * Sets the master command.
     */
    public void setMasterCommand(FiscalPacket cmd);

    /**
     * Tries to resolve a fiscal exception.
     */
    public boolean resolveException(Exception ex);

    /**
     * Device must close the fiscal journal
     */
    public boolean mustCloseFiscalJournal();

    public boolean isFiscalJournalOpen();

    public void verifyFiscalDevice();

    public Double getFiscalTotal();

    public Date getZDateAndHour(String number);

    public boolean isDrawerOpen();

    public FiscalPacket getFiscalCloseResponse();

    public DataFiscalClosedCash getClosedCash();

    /**
     * Each overload appends one parameter: exemptstate, then a double paymentID.
     */
    public void sendPerception(PerceptionsTypes type, String code, double name, double percentage);

    public void sendPerception(PerceptionsTypes type, String code, double name, double percentage, final String exemptstate);

    public void sendPerception(PerceptionsTypes type, String code, double name, double percentage, final String exemptstate, double paymentID);

    public void setInfoBusiness(int type, String data, int index);

    public void setFiscalCondition(String fiscalcondition, Integer paperKind);

    public void setFiscalCondition(String format);

    /**
     * Range bounds are passed as strings in every download and audit method, whether the range is
     * by date or by Z number.
     */
    public void downloadReportElectronicByDateRange(String format, String startDate, String endDate);

    public void downloadReportElectronicByZRange(String format, String startDate, String endDate);

    public void uploadImage(BufferedImage imageFile, String imageName, String printType);

    public void sendPayment(String paymentMethod, double amount, String description);

    public void downloadReportByDateRangeXML(String startDate, String endDate);

    public void downloadReportByZRangeXML(String startDate, String endDate);

    public void reprintReceipts(String txt, int start);

    public Map<String, String> getInformationTransactionalMemory();

    /**
     * Returns a String with the warning data.
     */
    public String checkWarning();

    /**
     * Audit summaries come in print, download and zip download forms, each by Z or by date; every
     * variant names its parameters startZ and endZ.
     */
    public void printSummaryAuditGlobalByZ(String value);

    public void printSummaryAuditGlobalByZRange(String startZ, String endZ);

    public void printSummaryAuditGlobalByDateRange(String startZ, String endZ);

    public void printDetailedAuditByZRange(String startZ, String endZ);

    public void printDetailedAuditByDateRange(String startZ, String endZ);

    public void downloadSummaryAuditGlobalByZRange(String startZ, String endZ);

    public void downloadSummaryAuditGlobalByDateRange(String startZ, String endZ);

    public void downloadDetailedAuditByZRange(String startZ, String endZ);

    public void downloadDetailedAuditByDateRange(String startZ, String endZ);

    public void downloadZipSummaryAuditGlobalByZRange(String startZ, String endZ);

    public void downloadZipSummaryAuditGlobalByDateRange(String startZ, String endZ);

    /**
     * Returns void, so any mail server configuration read is handled inside the implementation;
     * the setter takes host, login and password as plain strings.
     */
    public void getConfigMailServer();

    public void setConfigMailServer(String host, String login, String password);

    /**
     * Convert between a Z range and a date range, returning the result as a map of strings.
     */
    public Map<String, String> getRangeDateByZ(String startZ, String endZ);

    public Map<String, String> getRangeZByDate(String startDate, String endDate);

    public void getConfNetwork();

    public void configDeleteUntilFiscalJournal(String dateTime);
    
    /**
     * DNFH documents are declared as begin, lines, text and end calls, with their own header
     * setter that takes an int style.
     */
    public void beginDNFH();
    
    public void printLineDNFH(String description, double price, double quantity, double tax
            , double discount, boolean negative, boolean voided, String PrinterCode);    

    public void printLineDNFH(String description, double price, double quantity, double tax
            ,double discount, boolean negative, boolean voided, String PrinterCode, String rate);
    
    public void printTextDNFH(String data, Integer style);
    
    public void endDNFH();

    public void setHeaderTrailerDNFH(int line, String value, int style);
    
    public void printReceiptConcept(String concepts);    

    public void cancelDownloadReport();    
    
    public String getFontType();
    
    public void setFontType(String fontType);
    
    /**
     * Like getConfNetwork, these get methods return nothing, so their result stays within the
     * implementation.
     */
    public void getFiscalizationData();
    
    public void getCertificateInfo();
    
    public String getEmitterCondition();
    
    
}
