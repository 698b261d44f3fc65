/*
 * Stands in for a fiscal printer when no real device can be used: most operations do nothing and
 * return fixed values such as empty strings, null, 0, -1, true or false. The optional description
 * given at construction decides how a few operations behave. Receipt, non-fiscal and X/Z report
 * calls throw a FiscalGeneralException, and header/trailer, drawer, command and subtotal calls
 * show a warning, but only when the description matches the localized invalid-port or
 * printer-offline message. With a null or any other description, every call passes silently. A
 * StatusLabel can be attached with setNotifier and is then returned both as the notifier and as
 * the Swing component.
 */
package com.telvozo.pos.printer;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;
import ar.com.quabedex.fiscal.device.factory.StatusLabel;
import ar.com.quabedex.perception.PerceptionsTypes;
import ar.com.quabedex.pos.fiscal.report.FiscalReportFileDownloaded;
import ar.com.quabedex.pos.fiscal.sales.DataFiscalClosedCash;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class DeviceFiscalPrinterNull implements DeviceFiscalPrinter {

	/**
	 * Null after the no-argument constructor. Its text, not just its presence, decides behaviour:
	 * it is compared ignoring case against two localized messages on every checked call.
	 */
	String description = null;
	/**
	 * Stays null until setNotifier is called, so getFiscalComponent and getNotifier can both
	 * return null.
	 */
	private StatusLabel notifier;

	/**
	 * Leaves description null, so neither throwFiscalError nor showWarning ever acts and the
	 * printer is fully silent.
	 */
	public DeviceFiscalPrinterNull() {
	}

	/**
	 * Guarda la descripcion del error, que se informa al usuario cuando
	 * corresponde a un puerto invalido o a la impresora fuera de linea.
	 */
	public DeviceFiscalPrinterNull(String desc) {
		description = desc;
	}

	@Override
	public String getFiscalName() {
		return "";
	}

	@Override
	public JComponent getFiscalComponent() {
		// Hands back the same StatusLabel held as the notifier, which is assignable to JComponent.
		return notifier;
	}

	@Override
	public void beginReceipt() {
		// Throws only for the two recognized descriptions; otherwise it returns normally and a
		// sale can continue with nothing printed.
		throwFiscalError();
	}

	@Override
	public void endReceipt() {
		throwFiscalError();
	}

	@Override
	public void printLine(String sproduct,
			double dprice,
			double dunits,
			int taxinfo) {
	}

	@Override
	public void printLine(String sproduct,
			double dprice,
			double dunits,
			double taxinfo) {
	}

	@Override
	public void printMessage(String smessage) {
	}

	@Override
	public void printTotal(String sPayment,
			double dpaid) {
	}

	@Override
	public void printZReport() {
		// A Z report fails loudly when the port is invalid or the printer is offline, and is
		// silently skipped otherwise.
		throwFiscalError();
	}

	@Override
	public void printXReport() {
		throwFiscalError();
	}

	@Override
	public void printLine(String sproduct,
			double dprice,
			double dunits,
			double taxinfo,
			double fixedTax) {
	}

	@Override
	public void printLine(List<String> lines,
			double dprice,
			double dunits,
			double taxinfo,
			double fixedTax,
			boolean isOffer) {
	}

	@Override
	public void cancelDocument() {
	}

	@Override
	public void beginNonFiscal() {
		throwFiscalError();
	}
	
	@Override
	public void printNonFiscalLine(String sline) {
	}
	
	@Override
	public void endNonFiscal() {
		throwFiscalError();
	}

	@Override
	public void setTicketInfo(TicketInfo ticket) {
	}

	@Override
	public boolean getStatusOK() {
		// Always reports OK, even when the description says the printer is offline; that state
		// surfaces only through throwFiscalError or showWarning.
		return true;
	}

	@Override
	public String getHeaderTrailer(int line) {
		// The warning is shown before returning, so the caller still receives an empty string and
		// is not interrupted.
		showWarning();
		return "";
	}

	@Override
	public void setHeaderTrailer(int line, String data) {
		showWarning();
	}
	
	@Override
	public void openDrawer() {
		showWarning();
	}

	/**
	 * Unlike the two-argument overload, this one never shows a warning.
	 */
	@Override
	public void setHeaderTrailer(int line, String data, boolean dwide) {
	}

	@Override
	public void printFiscalLine(String sline) {
	}
	
	public void setModel(String model){
	}
	
	public String getModel(){
		return "";
	}
	
	@Override
	public boolean isOpen() {
		// Always reports the port as open, so callers that check the port first go on to the no-op
		// methods below.
		return true;
	}
	
	@Override
	public boolean openPort() {
		return true;
	}
	
	@Override
	public void closePort() {
	}

	@Override
	public FiscalPacket getResponse() {
		// No packet is ever produced, so any caller that reads the response must handle null.
		return null;
	}
	public void validateResponse(){};

	public boolean isPrintDeferred() {
		// Always true, even though nothing is ever printed later.
		return true;
	}

	@Override
	public boolean isDocumentOpen() {
		return false;
	}

	@Override
	public void printNonFiscalLine(String sline, boolean dwide) {
	}
	
	@Override
	public void printNonFiscalLine(String sline, int style) {
	}
	

	@Override
	public FiscalPacket getPrinterStatus() {
		return null;
	}
	
	@Override
	public void setHeaderTrailer(int line, char data) {
	}

	@Override
	public double getMaxAmout() {
		// A maximum amount of 0.0 is returned whatever the document.
		return 0.0;
	}
	
	@Override
	public FiscalPacket sendCMD(int cmd, Object... parameters) {
		// Warns only for the two recognized descriptions, then returns null for every command
		// number and parameter list.
		showWarning();
		return null;
	}

	

	@Override
	public void setCustomerData() {
	}

	@Override
	public FiscalPacket getPrinterStatus(String mode) {
		return null;
	}

	@Override
	public void setHeaderTrailer(int line, String data, int style) {
	}
	
	@Override
	public Integer getLastZ() {
		// -1 marks that no Z number is available; getNextZ uses the same marker instead of last
		// plus one.
		return -1;
	}

	@Override
	public Integer getNextZ() {
		return -1;
	}

	@Override
	public void generalOffer(String description,
			double amount) {
	}

	@Override
	public double getSubTotal(String description,
			Boolean printData) {
		showWarning();
		// Neither description nor printData is used, and the subtotal is always 0 after the
		// possible warning.
		return 0;
	}
	
	@Override
	public FiscalProviders.FiscalModelsEnum getFiscalModel() {
		return null;
	}

	@Override
	public void printTotal(String sPayment,
			double dpaid,
			String mode) {
	}

	@Override
	public void printLine(String sproduct,
			double dprice,
			double dunits,
			double taxinfo,
			double fixedTax,
			boolean isOffer) {
	}

	@Override
	public StatusLabel getNotifier() {
		return this.notifier;
	}

	@Override
	public void setNotifier(StatusLabel notifier) {
		// Replaces any earlier label. The same reference is then returned by getFiscalComponent.
		this.notifier = notifier;
	}

	@Override
	public String getPrinterSerial() {
		return "";
	}

	@Override
	public Integer getFiscalNumber() {
		// -1 is returned as the fiscal number, matching the Z-number sentinel.
		return -1;
	}

	@Override
	public Date getZDateAndHour(String Z) {
		return null;
	}

	@Override
	public int getDocumentCopies() {
		return 0;
	}

	@Override
	public void setDocumentCopies(int value) {
	}

	@Override
	public FiscalPacket getMasterCommand() {
		return null;
	}
	
	@Override
	public boolean resolveException(Exception e) {
		// Reports every exception as resolved without looking at it, including a null one.
		return true;
	}

	@Override
	public void setMasterCommand(FiscalPacket command) {
	}

	@Override
	public Date getDateTime() {
		return null;
	}

	@Override
	public void setDateTime(Date date) {
	}

	@Override
	public boolean mustCloseFiscalJournal() {
		return false;
	}

	@Override
	public boolean isFiscalJournalOpen() {
		return false;
	}

	@Override
	public void verifyFiscalDevice() {
		
	}

	@Override
	public TicketInfo getTicketInfo() {
		return null;
	}
	
	@Override
	public String getSerial() {
		return "";
	}

	private void showWarning() {
		// Looks up both localized messages on each call and compares them ignoring case. For
		// example, a description equal to the offline message in upper case still triggers the
		// warning, while any other text, such as a timeout message, is ignored.
		if (description != null && (description.equalsIgnoreCase(AppLocal.getIntString("fiscal.port.invalid")) 
				|| description.equalsIgnoreCase(AppLocal.getIntString("fiscal.printer_offline")))) {
			XPos.messageWarning(description);
		}
	}

	/**
	 * Uses exactly the same test as showWarning, so the two must be kept in step. The exception
	 * must be unchecked, because neither this method nor its callers declare it.
	 */
	private void throwFiscalError() {
		if (description != null && (description.equalsIgnoreCase(AppLocal.getIntString("fiscal.port.invalid"))
				|| description.equalsIgnoreCase(AppLocal.getIntString("fiscal.printer_offline")))) {
			throw new FiscalGeneralException(description);
		}
	}
	
	@Override
	public Double getFiscalTotal(){
		// Total is 0.0 for every document, since no amounts are accumulated by the printLine
		// overloads.
		return 0.0;
	}

	@Override
	public boolean isDrawerOpen() {
		return false;
	}

	@Override
	public FiscalPacket getFiscalCloseResponse() {
		return null;
	}

	@Override
	public void sendPerception(PerceptionsTypes type,String name, double rateIva ,double total ) {
		
	}

	@Override
	public void setInfoBusiness(int line, String data, int style) {
		
	}

	@Override
	public void downloadReportElectronicByDateRange(String startDate, String endDate, String printerId) {
		
	}

	@Override
	public void downloadReportElectronicByZRange(String startZ, String endZ, String printerId) {
		
	}

	@Override
	public void uploadImage(BufferedImage image, String align, String invert) {
		
	}

	@Override
	public void sendPayment(String paymentName, double dpaid, String type) {
		
	}

	@Override
	public void downloadReportByDateRangeXML(String startDate, String endDate) {
		
	}

	@Override
	public void downloadReportByZRangeXML(String startZ, String endZ) {
		
	}

	@Override
	public void reprintReceipts(String type, int number) {
		
	}

	@Override
	public Map<String, String> getInformationTransactionalMemory() {
		// Returns null rather than an empty map, so callers iterating the result must check for
		// null.
		return null;
	}

	@Override
	public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax,
			boolean isOffer,boolean bottle,String code_unit) {
		
	}

	@Override
	public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax,
			boolean isOffer, boolean bottle, String code_unit, String govtIdIva) {
		
	}

	@Override
	public String checkWarning() {
		// Null signals that no warning is pending, regardless of description.
		return null;
	}

	@Override
	public void printSummaryAuditGlobalByZRange(String startZ, String endZ) {
		
	}

	@Override
	public void printSummaryAuditGlobalByZ(String numberZ) {
		
	}

	@Override
	public void printSummaryAuditGlobalByDateRange(String startDate, String endDate) {
		
	}

	@Override
	public void printDetailedAuditByDateRange(String startDate, String endDate) {
		
	}

	@Override
	public void printDetailedAuditByZRange(String startZ, String endZ) {
		
	}

	@Override
	public void downloadDetailedAuditByZRange(String startZ, String endZ) {
		
	}

	@Override
	public void downloadSummaryAuditGlobalByDateRange(String startDate, String endDate) {
		
	}

	@Override
	public void downloadSummaryAuditGlobalByZRange(String startZ, String endZ) {
		
	}

	@Override
	public void downloadDetailedAuditByDateRange(String startDate, String endDate) {
		
	}

	@Override
	public void downloadZipSummaryAuditGlobalByZRange(String startZ, String endZ) {
		
	}

	@Override
	public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total, String govtId) {
		
	}

	@Override
	public void printFiscalLine(String sline, Integer attib) {
		
	}

	@Override
	public void getConfigMailServer() {
		
	}

	@Override
	public void setConfigMailServer(String ipServer, String port, String mailResponse) {
		
	}

	@Override
	public void downloadZipSummaryAuditGlobalByDateRange(String startDate, String endDate) {
		
	}

	@Override
	public Map<String, String> getRangeDateByZ(String startZ, String endZ) {
		// Both range lookups return null for any input, including ranges given in reverse order.
		return null;
	}

	@Override
	public Map<String, String> getRangeZByDate(String startDate, String endDate) {
		return null;
	}

	@Override
	public void getConfNetwork() {
		
	}

	@Override
	public void configDeleteUntilFiscalJournal(String nro) {
		
	}

	@Override
	public void setFiscalCondition(String fiscalCondition, Integer typeTFA) {
		
	}

	@Override
	public void setFiscalCondition(String fiscalCondition) {
		
	}

	@Override
	public void beginDNFH() {
		
	}

	@Override
	public void printLineDNFH(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit) {
		
	}

	@Override
	public void printLineDNFH(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit, String govtIdIva) {
		
	}

	@Override
	public void endDNFH() {
		
	}

	@Override
	public void printTextDNFH(String sline, Integer style) {
		
	}

	@Override
	public void setHeaderTrailerDNFH(int line, String data, int style) {
		
	}

	@Override
	public DataFiscalClosedCash getClosedCash() {
		// No closed-cash data exists, so null is returned instead of an empty record.
		return null;
	}

	@Override
	public String getEmitterCondition() {
		return null;
	}

	@Override
	public boolean getPrintOriginalAndTripled() {
		// Always false; the matching setter ignores its value, so a later read still gives false.
		return false;
	}

	@Override
	public void setPrintOriginalAndTripled(boolean value) {
		
	}

	@Override
	public void printReceiptConcept(String receiptConcept) {
		
	}

	@Override
	public void cancelDownloadReport() {
		
	}

	@Override
	public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total, String govtId,
			double percBase) {
		
	}

	@Override
	public SerialPorts getPort() {
		// There is no serial port object, even though isOpen and openPort report success.
		return null;
	}

	@Override
	public boolean isHttp() {
		return false;
	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public List<FiscalReportFileDownloaded> getFiscalReportFilesDownloaded() {
		// Null rather than an empty list, because the download methods never produce files.
		return null;
	}

	@Override
	public String getFontType() {
		// Always empty; setFontType below discards the value it is given.
		return "";
	}

	@Override
	public void setFontType(String value) {
		
	}

	@Override
	public void getFiscalizationData() {
		
	}

	@Override
	public void getCertificateInfo() {
		
	}
}
