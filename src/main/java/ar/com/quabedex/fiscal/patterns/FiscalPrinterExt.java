/*
 * Every method here overrides a member inherited through AbstractFiscalPrinter, and each body does
 * one thing: it throws UnsupportedOperationException with the message "Not supported yet.". There
 * are no fields, so no state is shared between calls, the order of calls makes no difference, and
 * no device, port or ticket data is touched. The imported types appear only in method signatures.
 * Members of AbstractFiscalPrinter that are not declared here keep whatever behaviour the
 * superclass gives them.
 */
package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;
import ar.com.quabedex.perception.PerceptionsTypes;

import com.telvozo.pos.ticket.TicketInfo;

import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Code holding a reference of the superclass type should expect an unchecked
 * UnsupportedOperationException from any overridden method called on an instance of this class.
 * None of these methods returns normally.
 */
public class FiscalPrinterExt extends AbstractFiscalPrinter {

    /**
     * The identity getters throw instead of returning null or an empty string, so code that
     * formats a device name, serial or version has to catch the exception.
     */
    @Override
    public String getFiscalName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
        @Override
    public String getSerial() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
        @Override
    public String getVersion() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
        @Override
    public SerialPorts getPort() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * This boolean query throws instead of returning false, so a caller cannot learn the
     * connection kind from it.
     */
    @Override
    public boolean isHttp() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public JComponent getFiscalComponent() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * No response packet is ever produced, because no method here sends a request.
     */
    @Override
    public FiscalPacket getResponse() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The state queries isDocumentOpen and isOpen throw rather than answering false. A caller that
     * checks for an open document before it starts a new one stops at this call.
     */
    @Override
    public boolean isDocumentOpen() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isOpen() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The receipt sequence of beginReceipt, the printLine variants, printTotal and endReceipt
     * throws at its first step, so no later step is reached.
     */
    @Override
    public void beginReceipt() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void endReceipt() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Each printLine overload throws on its own and none delegates to another, so the tax, offer
     * and unit arguments are never read or checked.
     */
    @Override
    public void printLine(String sproduct, double dprice, double dunits, int taxinfo) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit, String govtIdIva) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The list-of-lines variant behaves the same way, and the list may be null or empty without
     * changing the result.
     */
    @Override
    public void printLine(List<String> lines, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printMessage(String smessage) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Both printTotal overloads throw before the payment name, the amount or the mode is looked
     * at.
     */
    @Override
    public void printTotal(String sPayment, double dpaid) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printTotal(String sPayment, double dpaid, String mode) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The Z and X report calls throw, so no closing or reading report is produced.
     */
    @Override
    public void printZReport() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printXReport() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printFiscalLine(String sline) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printFiscalLine(String sline, Integer style) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Because the method throws, no open document is cancelled.
     */
    @Override
    public void cancelDocument() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The non-fiscal sequence of beginNonFiscal, the printNonFiscalLine overloads and endNonFiscal
     * throws at every call. The dwide and style variants behave the same way.
     */
    @Override
    public void beginNonFiscal() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printNonFiscalLine(String sline) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printNonFiscalLine(String sline, boolean dwide) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printNonFiscalLine(String sline, int style) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void endNonFiscal() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The ticket is not stored, so a later call still has no ticket data.
     */
    @Override
    public void setTicketInfo(TicketInfo ticket) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Both status getters throw instead of returning a packet, so callers that test the result for
     * null never get to that test.
     */
    @Override
    public FiscalPacket getPrinterStatus() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public FiscalPacket getPrinterStatus(String mode) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The getter and all four setHeaderTrailer overloads throw whatever the line index is. A
     * negative or out-of-range line is not rejected in any different way.
     */
    @Override
    public String getHeaderTrailer(int line) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setHeaderTrailer(int line, char data) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setHeaderTrailer(int line, String data) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setHeaderTrailer(int line, String data, boolean dwide) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setHeaderTrailer(int line, String data, int style) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The clock getter and setter both throw, and the Date argument is not read.
     */
    @Override
    public Date getDateTime() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setDateTime(Date date) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void openDrawer() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * These numeric getters throw instead of returning 0 or a null Integer, so a caller cannot
     * tell an unset counter from a missing one.
     */
    @Override
    public double getMaxAmout() {
       throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Integer getLastZ() {
       throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Integer getNextZ() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Integer getFiscalNumber() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The offer amount and the subtotal inputs are ignored, and no subtotal value is ever
     * computed.
     */
    @Override
    public void generalOffer(String description, double amount) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double getSubTotal(String description, Boolean printData) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public FiscalProviders.FiscalModelsEnum getFiscalModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getPrinterSerial() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The journal checks throw, so logic that decides whether to close the journal gets an
     * exception instead of a boolean.
     */
    @Override
    public boolean mustCloseFiscalJournal() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isFiscalJournalOpen() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Device verification throws, so any start-up step that depends on it fails at this call.
     */
    @Override
    public void verifyFiscalDevice() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * All three sendPerception overloads throw, and the type, rate, total, govtId and base are
     * never used.
     */
    @Override
    public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total, String govtId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total, String govtId, double percBase) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Both setFiscalCondition overloads throw, and so does setInfoBusiness, so no customer
     * condition is stored.
     */
    @Override
    public void setInfoBusiness(int line, String data, int style) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setFiscalCondition(String fiscalCondition, Integer typeTFA) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setFiscalCondition(String fiscalCondition) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The electronic, XML and audit download and print methods that take ranges all throw. The
     * start and end strings are not parsed, so an inverted or malformed range fails the same way
     * as a valid one.
     */
    @Override
    public void downloadReportElectronicByDateRange(String startDate, String endDate, String printerId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void downloadReportElectronicByZRange(String startZ, String endZ, String printerId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The image is neither scaled nor sent, and align and invert are ignored.
     */
    @Override
    public void uploadImage(BufferedImage image, String align, String invert) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void sendPayment(String paymentName, double dpaid, String type) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void downloadReportByDateRangeXML(String startDate, String endDate) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void downloadReportByZRangeXML(String startZ, String endZ) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void reprintReceipts(String type, int number) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The map-returning methods throw instead of returning an empty map.
     */
    @Override
    public Map<String, String> getInformationTransactionalMemory() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * checkWarning throws instead of returning a message or null.
     */
    @Override
    public String checkWarning() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printSummaryAuditGlobalByZ(String numberZ) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printSummaryAuditGlobalByZRange(String startZ, String endZ) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printSummaryAuditGlobalByDateRange(String startDate, String endDate) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printDetailedAuditByZRange(String startZ, String endZ) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printDetailedAuditByDateRange(String startDate, String endDate) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void downloadSummaryAuditGlobalByZRange(String startZ, String endZ) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void downloadSummaryAuditGlobalByDateRange(String startDate, String endDate) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void downloadDetailedAuditByZRange(String startZ, String endZ) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void downloadDetailedAuditByDateRange(String startDate, String endDate) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void downloadZipSummaryAuditGlobalByZRange(String startZ, String endZ) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void downloadZipSummaryAuditGlobalByDateRange(String startDate, String endDate) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The mail-server and network configuration calls throw, and the address, port and reply
     * arguments are not stored.
     */
    @Override
    public void getConfigMailServer() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setConfigMailServer(String ipServer, String port, String mailResponse) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Map<String, String> getRangeDateByZ(String startZ, String endZ) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Map<String, String> getRangeZByDate(String startDate, String endDate) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void getConfNetwork() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The number argument is not parsed.
     */
    @Override
    public void configDeleteUntilFiscalJournal(String nro) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The DNFH sequence of beginDNFH, the printLineDNFH overloads, printTextDNFH and endDNFH
     * throws at every call, and so does setHeaderTrailerDNFH.
     */
    @Override
    public void beginDNFH() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printLineDNFH(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printLineDNFH(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit, String govtIdIva) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void printTextDNFH(String sline, Integer style) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void endDNFH() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setHeaderTrailerDNFH(int line, String data, int style) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Both the receipt concept call and the report cancel call throw.
     */
    @Override
    public void printReceiptConcept(String receiptConcept) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void cancelDownloadReport() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The font getter and setter throw, so no font value is kept between calls.
     */
    @Override
    public String getFontType() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setFontType(String value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The fiscalization and certificate queries return nothing and throw when they are called.
     */
    @Override
    public void getFiscalizationData() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void getCertificateInfo() {
       throw new UnsupportedOperationException("Not supported yet.");
    }

}
