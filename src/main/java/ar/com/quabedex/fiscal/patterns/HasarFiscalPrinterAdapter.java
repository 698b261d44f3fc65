/*
 * Drives a fiscal printer by building one FiscalPacket per operation with fiscalDevice.genRequest,
 * filling its numbered fields and sending it with execute or executeOnly. Each reply lands in the
 * shared response field, and callers read fields from it right after the send that filled it. The
 * receipt flow depends on call order: setTicketInfo(TicketInfo) creates fiscalEntity, then
 * beginReceipt, the printLine overloads, totals or offers, and endReceipt all read the ticket type
 * from it. Ticket and emitter numbers come from status and fiscalization replies and are copied
 * into the entity's TicketInfo, including during error recovery in resolveException.
 */
package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.FiscalDeviceTimeoutException;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalEntity;
import ar.com.quabedex.fiscal.device.factory.FiscalFactory;
import ar.com.quabedex.fiscal.device.factory.FiscalPrinterStatus;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.FiscalTicketTypes;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.logger.LoggerFactory;
import ar.com.quabedex.perception.PerceptionsTypes;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.type.TicketTypeInfo;
import com.telvozo.pos.util.RoundUtils;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 *
 * Implementation of Fiscal device HASAR
 *
 */
public class HasarFiscalPrinterAdapter extends AbstractFiscalPrinter {

    /**
     * Sets the logger before building the factory so that getLogger() hands it the fiscal logger,
     * passes a null URL, and builds a ticket-type mapper for the same model.
     */
    public HasarFiscalPrinterAdapter(FiscalProviders.FiscalModelsEnum model, String port, int timeout) {
        fiscalModel = model;
        setLogger(LoggerFactory.getFiscalLogger());
        fiscalDevice = new FiscalFactory(model, port, timeout, getLogger(), null).getSource();
        fiscalTicketType = new FiscalTicketTypes(model);
    }

    /**
     * Same as the other constructor, except that url is forwarded to FiscalFactory instead of
     * null; isHttp later reports whether the resulting port is SerialPorts.HTTP.
     */
    public HasarFiscalPrinterAdapter(FiscalProviders.FiscalModelsEnum model, String port, int timeout, final String url) {
        fiscalModel = model;
        setLogger(LoggerFactory.getFiscalLogger());
        fiscalDevice = new FiscalFactory(model, port, timeout, getLogger(), url).getSource();
        fiscalTicketType = new FiscalTicketTypes(model);
    }

    @Override
    public String getFiscalName() {
        return fiscalModel.toString();
    }

    @Override
    public JComponent getFiscalComponent() {
        return null;
    }

    @Override
    public FiscalPacket getResponse() {
        return response;
    }

    /**
     * getPrinterStatus sends the status request and leaves its reply in response. Field 6 of that
     * reply is then read, and any value not starting with "00" counts as an open document. A null
     * status leaves the result false.
     */
    @Override
    public boolean isDocumentOpen() {
        boolean result = false;
        if (getPrinterStatus() != null) {
            final String type = response.getString(6);
            result = !type.startsWith("00");
        }
        return result;
    }

    @Override
    public boolean isOpen() {
        return fiscalDevice.isOpen();
    }

    /**
     * Needs fiscalEntity from setTicketInfo(TicketInfo). The request is first built from the type
     * letter and fiscalTicketType's string for the type, and then field 1 is overwritten with the
     * letter from the switch and field 2 with "T".
     */
    @Override
    public void beginReceipt() {
        final TicketTypeInfo tti = fiscalEntity.getTicketType();
        FiscalPacket fp = fiscalDevice.genRequest(0x40, tti.getTypeLetter(), fiscalTicketType.toString(tti));
        String letter;
        // Maps each ticket type to the field-1 letter, e.g. TICKET_NCB gives "S"; any type not
        // listed, such as TICKET_CF, falls to "T".
        switch (tti) {
            case TICKET_TFA:
                letter = "A";
                break;
            case TICKET_TFB:
                letter = "B";
                break;
            case TICKET_NCA:
                letter = "R";
                break;
            case TICKET_NCB:
                letter = "S";
                break;
            case TICKET_NDA:
                letter = "D";
                break;
            case TICKET_NDB:
                letter = "E";
                break;
            default:
                letter = "T";
                break;
        }
        fp.setString(1, letter);
        fp.setString(2, "T");
        // For NCA and NCB a separate command goes out first, and the packet is then re-labelled
        // with command 0x80, so the same fields are sent under another code.
        if (tti.equals(TicketTypeInfo.TICKET_NCA) | tti.equals(TicketTypeInfo.TICKET_NCB)) {
            sendCMD(0x93, 0x01, "0");
            fp.setCommandCode(0x80);
        }

        // Customer data is sent before the opening packet for every type except TICKET_CF.
        if (!tti.equals(TicketTypeInfo.TICKET_CF)) {
            setCustomerData();
        }

        execute(fp);

        // Runs after the packet, so the status read inside setTicketInfo() sees the document that
        // was just opened.
        setTicketInfo();
    }

    @Override
    public void endReceipt() {
        final TicketTypeInfo tti = fiscalEntity.getTicketType();
        if (tti.equals(TicketTypeInfo.TICKET_NCA) | tti.equals(TicketTypeInfo.TICKET_NCB)) {
            // NCA and NCB close with 0x81 and other types with 0x45; both codes are among those
            // that resolveException handles as document closes.
            execute(fiscalDevice.genRequest(0x81));
        } else {
            execute(fiscalDevice.genRequest(0x45));
        }
        // The number in field 3 of the closing reply replaces the id that setTicketInfo() stored
        // when the receipt began.
        fiscalEntity.getTicketInfo().setTicketId(response.getInt(3)); // Ticket No.
        fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
    }

    @Override
    public void printLine(String sProduct, double dPrice, double dUnits, int taxInfo) {
        // Widens the int tax rate to double, so 21 stays 21.0 rather than becoming 0.21; the rate
        // reaches the main overload unscaled.
        printLine(sProduct, dPrice, dUnits, Double.valueOf(taxInfo));
    }

    @Override
    public void printLine(String sProduct, double dPrice, double dUnits, double taxInfo) {
        // Chains down with fixedTax 0 and isOffer false until the six-argument overload does the
        // work.
        printLine(sProduct, dPrice, dUnits, taxInfo, 0.0);
    }

    @Override
    public void printLine(String sProduct, double dPrice, double dUnits, double taxInfo, double fixedTax) {
        printLine(sProduct, dPrice, dUnits, taxInfo, fixedTax, false);
    }

    /**
     * The net price is (dPrice - fixedTax) / (1 + taxInfo), where taxInfo is a fraction. For
     * example, dPrice 131, fixedTax 10 and taxInfo 0.21 give neto = 121 / 1.21 = 100.
     */
    @Override
    public void printLine(String sProduct, double dPrice, double dUnits, double taxInfo, double fixedTax, boolean isOffer) {
        TicketTypeInfo tti = fiscalEntity.getTicketType();
        double neto = dPrice - fixedTax;
        neto /= 1 + taxInfo;
        // Convert the fixed tax into the coefficient expected by the printer
        if (fixedTax > 0) {
            // dUnits cancels out when nonzero, so with the numbers above the ratio is 10 / 100 =
            // 0.1. The next step turns it into 1 / 1.1 = 0.90909091, which is sent as
            // "+0.90909091". With no fixed tax, "+0.00000000" is sent.
            fixedTax = (fixedTax * dUnits) / (neto * dUnits);
            fixedTax = 1 / (1 + fixedTax);
        }
        boolean isNCAorTFA = tti.equals(TicketTypeInfo.TICKET_NCA)
                || tti.equals(TicketTypeInfo.TICKET_TFA);

        // Only NCA and TFA send the net price, e.g. 100 instead of 121; every other type sends the
        // tax-inclusive price.
        if (isNCAorTFA) {
            dPrice = neto;
        }
        FiscalPacket fp;
        // Offer branch: the amount is sent unsigned, with a wider pattern for HASAR_441F. Its sign
        // goes to field 4 as "m" when either the units or the price is negative, and as "M"
        // otherwise. The tax is sent as a percentage, e.g. 0.21 becomes "21.00".
        if (isOffer) {
            fp = fiscalDevice.genRequest(0x6D);
            fp.setString(1, sProduct);
            fp.setString(2, Double.valueOf(Math.abs(dPrice)), fiscalModel.equals(FiscalProviders.FiscalModelsEnum.HASAR_441F)?"000000000.00":"000000.00");
            fp.setString(3, Double.valueOf(taxInfo * 100), "00.00"); // IVA
            fp.setString(4, (dUnits < 0.0) || (dPrice < 0.0) ? "m" : "M"); // Discount/surcharge
            // affect taxes
            fp.setString(5, Double.valueOf(fixedTax), "+0.00000000");
            fp.setString(6, "0");// Tax type
            // "D" is sent for NCA and TFA and "T" for every other type, the same split that
            // decides whether the net price is used.
            fp.setString(7, isNCAorTFA ? "D" : "T"); // Receipt letter
            fp.setString(8, "B"); // Impression interface
        } else {
            // Item branch: the quantity is sent unsigned, and its sign goes to field 5 as "m" or
            // "M", taken from dUnits only. The price keeps its own sign in the "000.0000" pattern.
            fp = fiscalDevice.genRequest(0x42);
            fp.setString(1, sProduct);
            fp.setString(2, Double.valueOf(Math.abs(dUnits)), "000.0000000000"); // Quantity
            fp.setString(3, Double.valueOf(dPrice), "000.0000"); // Price
            fp.setString(4, Double.valueOf(taxInfo * 100), "0.00"); // IVA
            fp.setString(5, (dUnits < 0.0) ? "m" : "M"); // Discount/surcharge
            // affect taxes
            fp.setString(6, Double.valueOf(fixedTax), "+0.00000000");
            fp.setString(7, "0");// Tax type
            // The item branch sends "C" rather than the offer branch's "D" for NCA and TFA.
            fp.setString(8, isNCAorTFA ? "C" : "T"); // Receipt letter
        }
        execute(fp);
    }

	@Override
	public void printLine(List<String> lines, double dPrice, double dUnits, double taxInfo, double fixedTax,
			boolean isOffer) {
		// The last element carries the price and tax, and the earlier ones print first as plain
		// fiscal text lines. An empty list makes lines.get(-1) throw IndexOutOfBoundsException.
		final String s = lines.get(lines.size() - 1);

		for (int i = 0; i < lines.size() - 1; i++) {
			printFiscalLine(lines.get(i));
		}

		printLine(s, dPrice, dUnits, taxInfo, fixedTax, isOffer);
	}


    @Override
    public void printMessage(String sMessage) {
    }

    @Override
    public void printTotal(String sPayment, double dPaid) {
        // Sends the payment description and amount, e.g. 150.5 becomes "150.50", with "T" and "0"
        // in the fixed trailing fields.
        FiscalPacket fp = fiscalDevice.genRequest(0x44);
        fp.setString(1, sPayment);
        fp.setString(2, Double.valueOf(dPaid), "0.00");
        fp.setString(3, "T"); // Receipt Letter
        fp.setString(4, "0"); // Parameter - Check fiscal documentation
        execute(fp);
    }

    @Override
    public void printTotal(String sPayment, double dPaid, String mode) {
        FiscalPacket fp = fiscalDevice.genRequest(0x44);
        TicketTypeInfo tti = fiscalEntity.getTicketType();
        // The amount is rounded before either path, so both the adjustment and the fallback use
        // the rounded value.
        dPaid = RoundUtils.round(dPaid);   //Redondear el importe
        // Only "round.adjust" on a type other than TICKET_CF turns the packet into a 0x54
        // adjustment, the same code generalOffer uses. A null mode makes equals throw
        // NullPointerException.
        if (mode.equals("round.adjust") && !tti.equals(TicketTypeInfo.TICKET_CF)) {
            // The sign becomes the adjustment kind, e.g. -0.03 is sent as "00000000.03" with "m"
            // and +0.03 as the same amount with "M".
            mode = (dPaid < 0.0) ? "m" : "M";
            dPaid = Math.abs(dPaid);

            fp.setCommandCode(0x54);
            fp.setString(1, sPayment);
            fp.setString(2, Double.valueOf(dPaid), "00000000.00");
            fp.setString(3, mode); // Additional / discount
            fp.setString(4, "+0.0"); //Effect on taxes
            fp.setString(5, "0"); //Display messages
            fp.setString(6, tti.equals(TicketTypeInfo.TICKET_NCA) | tti.equals(TicketTypeInfo.TICKET_TFA) ? "D" : "T");

            // Uses executeOnly rather than execute, unlike the plain payment path in the else
            // branch.
            executeOnly(fp);
        } else {
            printTotal(sPayment, dPaid);
        }
    }

    @Override
    public void printZReport() {
        // getSerial sends its own request before the injected FiscalMasterControl decides. If that
        // serial is not fiscalized, an X report is printed instead of a Z report.
        if (InjectorHolder.getInstance(FiscalMasterControl.class).isFiscalized(getSerial())) {
            execute(fiscalDevice.genRequest(0x39, "Z"));
            fiscalCloseResponse = getResponse();

            // Field 0x0B of the Z reply is parsed as the total, and Double.valueOf throws
            // NumberFormatException if that field is not numeric.
            fiscal_total = Double.valueOf(fiscalCloseResponse.getString(0x0B));
        } else {
            printXReport();
        }
    }

    @Override
    public void printXReport() {
        execute(fiscalDevice.genRequest(0x39, "X"));
    }

    @Override
    public void printFiscalLine(String sLine) {
        execute(fiscalDevice.genRequest(0x41, sLine, "0"));
    }

    @Override
    public void cancelDocument() {
        // isDocumentOpen queries status first, so the cancel command goes out only while the reply
        // shows an open document.
        if (isDocumentOpen()) {
            FiscalPacket fp = fiscalDevice.genRequest(0x98);
            execute(fp);
        }
    }

    @Override
    public void beginNonFiscal() {
        // Non-fiscal lines are printed between this call and endNonFiscal.
        execute(fiscalDevice.genRequest(0x48));
    }

    @Override
    public void printNonFiscalLine(String sLine) {
        execute(fiscalDevice.genRequest(0x49, sLine, "0"));
    }

    @Override
    public void printNonFiscalLine(String sLine, boolean dWide) {
        FiscalPacket fp = fiscalDevice.genRequest(0x49);
        // The third argument to setString is a style, 4 when wide and 0 otherwise, the same
        // mapping setHeaderTrailer uses for dWide.
        fp.setString(1, sLine, (dWide ? 4 : 0));
        fp.setString(2, "0");
        execute(fp);
    }

    @Override
    public void printNonFiscalLine(String sLine, int style) {
        FiscalPacket fp = fiscalDevice.genRequest(0x49);
        // Only style 4 is forwarded to the packet; any other value sends the text without a style.
        if (style == 4) {
            fp.setString(1, sLine, style);
        } else {
            fp.setString(1, sLine);
        }
        fp.setString(2, "0");
        execute(fp);
    }

    @Override
    public void endNonFiscal() {
        execute(fiscalDevice.genRequest(0x4A));
    }

    @Override
    public void setTicketInfo(TicketInfo ticket) {
        // A null ticket only resets the emitter to -1 and "I", and fiscalEntity keeps whatever
        // ticket it already held.
        if (ticket == null) {
            setEmitterInfo(-1, "I");
        } else {
            fiscalEntity = new FiscalEntity(FiscalProviders.HASAR, ticket);
            // Fields 7 and 10 of the fiscalization reply (the 0x73 command) feed setEmitterInfo.
            // If reading or parsing them throws, the emitter falls back to -1 and "I".
            execute(fiscalDevice.genRequest(0x73));
            try {
                setEmitterInfo(response.getInt(7), response.getString(10));
            } catch (Exception ex) {
                setEmitterInfo(-1, "I");
            }
            // The same emitter number is written to both the caller's ticket and the entity's
            // ticket, so both stay in step.
            ticket.setEmitter(emitterNumber);
            fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
        }
    }

    @Override
    public String getHeaderTrailer(int line) {
        // Sends the line number and returns field 3 of the reply as that line's stored text.
        executeOnly(fiscalDevice.genRequest(0x5E, line));
        return response.getString(3);
    }


    @Override
    public FiscalPacket getPrinterStatus() {
        // Returns the response field as left by this call.
        executeOnly(fiscalDevice.genRequest(0x2A));
        return response;
    }

    @Override
    public void openDrawer() {
        executeOnly(fiscalDevice.genRequest(0x7B));
    }

    @Override
    public void setHeaderTrailer(int line, char data) {
        executeOnly(fiscalDevice.genRequest(0x5D, line, data));
    }

    @Override
    public void setHeaderTrailer(int line, String data) {
        // Empty text sends the character 0x7F in place of text. The style overloads route empty
        // text here, so every style clears the line the same way.
        if (data.isEmpty()) { // reseteo la linea.
            executeOnly(fiscalDevice.genRequest(0x5D, line, (char) 0x7F));
        } else {
            executeOnly(fiscalDevice.genRequest(0x5D, line, data));
        }
    }

    @Override
    public void setHeaderTrailer(int line, String data, boolean dWide) {
        setHeaderTrailer(line, data, (dWide ? 4 : 0));
    }

    @Override
    public void setHeaderTrailer(int line, String data, int style) {
        if (data.isEmpty()) {
            setHeaderTrailer(line, data);
        } else {
            // Non-empty text sends the line number as a string in field 1 and the text with its
            // style in field 2.
            FiscalPacket fp = fiscalDevice.genRequest(0x5D);
            fp.setString(1, String.valueOf(line));
            fp.setString(2, data, style);
            executeOnly(fp);
        }
    }

    @Override
    public void generalOffer(String description, double amount) {
        final TicketTypeInfo tti = fiscalEntity.getTicketType();
        FiscalPacket fp = fiscalDevice.genRequest(0x54);
        final String docType;
        // Uses "B" for TFA, NCA and NDA and "T" otherwise, a different letter set from the "D" or
        // "T" that printTotal's adjustment and printLine send.
        if (tti.equals(TicketTypeInfo.TICKET_TFA) || tti.equals(TicketTypeInfo.TICKET_NCA)
                || tti.equals(TicketTypeInfo.TICKET_NDA)) {
            docType = "B";
        } else {
            docType = "T";
        }
        fp.setString(1, description);// Descripcion
        // The amount is sent unsigned with its sign as the offer type, e.g. -5 becomes "5.00" with
        // "m".
        fp.setString(2, Double.valueOf(Math.abs(amount)), "0.00"); // Amount
        fp.setString(3, (amount < 0.0) ? "m" : "M");// Offer type
        fp.setString(4, "0");// IVA effect
        fp.setString(5, docType);// Receipt type
        execute(fp);
    }

    @Override
    public double getMaxAmout() {
        // Needs fiscalEntity set. It starts from the ticket maximum, and switches to the document
        // maximum only when the type is non-null and openTaxes() is true.
        double result = fiscalDevice.getMaxTicketAmount();
        final TicketTypeInfo tti = fiscalEntity.getTicketType();
        if (tti != null) {
            if (tti.openTaxes()) {
                result = fiscalDevice.getMaxDocumentAmount();
            } else {
                result = fiscalDevice.getMaxTicketAmount();
            }
        }
        return result;
    }

    @Override
    public FiscalPacket getPrinterStatus(String mode) {
        return getPrinterStatus();
    }

    @Override
    public Integer getLastZ() {
        Integer result = Integer.valueOf(-1);
        executeOnly(fiscalDevice.genRequest(0x37));
        // Parses field 4 of the reply, so a non-integer value throws NumberFormatException;
        // getNextZ adds one to this result.
        result = Integer.valueOf(response.getString(4));
        return result;
    }

    @Override
    public Integer getNextZ() {
        return getLastZ() + 1;
    }

    @Override
    public double getSubTotal(String description, Boolean printData) {
        // "P" is sent when printData is true and "N" otherwise, and a null description becomes "".
        // A null printData makes the unboxing throw NullPointerException. The result is field 4 of
        // the reply.
        FiscalPacket fp = fiscalDevice.genRequest(0x43, printData ? "P" : "N", description == null ? "" : description, "");
        fp.setString(3, "0");
        execute(fp);
        return response.getDouble(4);
    }

    @Override
    public FiscalProviders.FiscalModelsEnum getFiscalModel() {
        return fiscalModel;
    }

    @Override
    public String getPrinterSerial() {
        // Uses the 0x73 fiscalization reply through execute and returns field 7. A reply too short
        // to have it is logged and gives "".
        getFiscalizationData();
        try {
            return response.getString(7);
        } catch (IndexOutOfBoundsException e) {
            XPos.addLoggerDebug(e.getMessage());
            return "";
        }
    }

    @Override
    public Integer getFiscalNumber() {
        getFiscalizationData();
        // Reads the same field 7 as getPrinterSerial, but as an int and with no fallback.
        return response.getInt(7);
    }

    @Override
    public Date getDateTime() {
        executeOnly(fiscalDevice.genRequest(0x59));
        // Fields 3 and 4 of the reply are combined by DataUtils.fiscalToDate into one Date.
        return DataUtils.fiscalToDate(response.getString(3), response.getString(4));
    }

    protected void getInfoLog() {
    }


    @Override
    public void setDateTime(Date date) {
        // Formats in the JVM default time zone. The first six characters (yyMMdd) go to field 1
        // and the last six (HHmmss) to field 2.
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss");
        final String d = f.format(date);

        FiscalPacket fp = fiscalDevice.genRequest(0x58);
        fp.setString(1, d.substring(0, 6));
        fp.setString(2, d.substring(6, 12));
        execute(fp);
    }

    @Override
    public boolean mustCloseFiscalJournal() {
        return false;
    }

    @Override
    public boolean isFiscalJournalOpen() {
        FiscalPacket fp = fiscalDevice.genRequest(0x67);
        executeOnly(fp);
        // A nonzero value in field 8 counts as an open journal.
        return response.getDouble(8) != 0;
    }

    @Override
    public String getSerial() {
        // Reads field 5 of the same 0x73 reply that setTicketInfo uses, and any exception while
        // reading gives "".
        FiscalPacket fp = fiscalDevice.genRequest(0x73);
        executeOnly(fp);
        try {
            return response.getString(5);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * The base class runs first. Extra recovery happens only when the base does not resolve the
     * exception, and the method ends by returning false or by throwing.
     */
    @Override
    public boolean resolveException(final Exception e) {
        try {
            if (!super.resolveException(e)) {
                final int cmd = getMasterCommand().getCommandCode();
                if (cmd == 0x73) { // Verificar datos de fiscalizacion (Comando 0x73)
                    // During a fiscalization check, if the status reports both PRINTER_CERTIFIED
                    // and PRINTER_FISCALIZED, this throws with the current bad fiscal and printer
                    // states.
                    if (fiscalPrinterStatus.fiscalStatusAreOn(FiscalPrinterStatus.FiscalStatusEnum.PRINTER_CERTIFIED,
                            FiscalPrinterStatus.FiscalStatusEnum.PRINTER_FISCALIZED)) {
                        throw new FiscalGeneralException(fiscalPrinterStatus.getFiscalBadStates(),
                                fiscalPrinterStatus.getPrinterBadStates());
                    }
                } else if (DataUtils.isInList(cmd, 0x45, 0x65, 0x81)) { // Cierre del documento
                    // After a failed document close, status is read and the ticket number is taken
                    // from the same field per type as setTicketInfo(), so the ticket keeps its
                    // number even though the close failed.
                    sendCMD(0x2A); /* Estado impresora */
                    if (DataUtils.isInList(fiscalEntity.getTicketType(), TicketTypeInfo.TICKET_CF,
                            TicketTypeInfo.TICKET_TFB)) { // Mantiene el numero
                        fiscalEntity.getTicketInfo().setTicketId(response.getInt(3)); // Ticket No.
                    } else if (fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_TFA)) {
                        fiscalEntity.getTicketInfo().setTicketId(response.getInt(5)); // Ticket No.
                    } else if (fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_NCB)) {
                        fiscalEntity.getTicketInfo().setTicketId(response.getInt(7)); // Ticket No.
                    } else if (fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_NCA)) {
                        fiscalEntity.getTicketInfo().setTicketId(response.getInt(8)); // Ticket No.
                    }
                }
            }
            return false;
        } catch (Exception ex) {
            // Timeout and general fiscal exceptions, including the one thrown above, propagate
            // with their own type, and anything else is wrapped in FiscalGeneralException with its
            // message.
            if (ex instanceof FiscalDeviceTimeoutException) {
                throw (FiscalDeviceTimeoutException) ex;
            }
            if (ex instanceof FiscalGeneralException) {
                throw (FiscalGeneralException) ex;
            }
            throw new FiscalGeneralException(ex.getMessage(), ex);
        }
    }

    @Override
    public void verifyFiscalDevice() {
    }

	@Override
	public void sendPerception(PerceptionsTypes typePercep, String name, double amountPerc, double taxBasePerc) {
		FiscalPacket fp = fiscalDevice.genRequest(0x66);
		// Only PERC sends its amount, e.g. 3.5 as "03.50"; every other type sends the literal
		// "**.**" in field 1.
		if (typePercep == PerceptionsTypes.PERC) {
			fp.setString(1, Double.valueOf(amountPerc), "00.00");
		} else {
			fp.setString(1, "**.**");
		}

		fp.setString(2, name);
		fp.setString(3, Double.valueOf(taxBasePerc), "000000.00");
		execute(fp);
	}

    /**
     * Reads status and picks the ticket-number field by type: CF and TFB use 3, TFA uses 5, NCB
     * uses 7 and NCA uses 8. Other types, such as NDA, keep their previous id.
     */
    protected void setTicketInfo() {
        sendCMD(0x2A); /* Estado impresora */

        if (DataUtils.isInList(fiscalEntity.getTicketType(), TicketTypeInfo.TICKET_CF,
                TicketTypeInfo.TICKET_TFB)) { // Mantiene el numero
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(3)); // Ticket No.
        } else if (fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_TFA)) {
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(5)); // Ticket No.
        } else if (fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_NCB)) {
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(7)); // Ticket No.
        } else if (fiscalEntity.getTicketType().equals(TicketTypeInfo.TICKET_NCA)) {
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(8)); // Ticket No.
        }
        // A null emitter is stored as -1 before it is copied, so the ticket never receives null.
        if (emitterNumber == null) {
            emitterNumber = -1;
        }
        fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
    }

	@Override
	public void setInfoBusiness(int line, String data, int style) {
		
	}

	@Override
	public void downloadReportElectronicByDateRange(String date_ini, String date_end, String type) {
		
	}

	@Override
	public void downloadReportElectronicByZRange(String z_ini, String z_end, String type) {
		
	}

	@Override
	public void uploadImage(BufferedImage img, String indice, String resolution) {
		
	}

	@Override
	public String getFontType() {
		return "";
	}

	@Override
	public void setFontType(String value) {
		
	}

	@Override
	public void getFiscalizationData() {
		execute(fiscalDevice.genRequest(0x73));
	}

	@Override
	public void getCertificateInfo() {
	}

	@Override
	public void sendPayment(String paymentName, double dPaid, String strCode) {
		// Forwards only the name and amount to the two-argument printTotal, so the payment goes
		// out unrounded.
		printTotal(paymentName, dPaid);
	}

	@Override
	public void downloadReportByDateRangeXML(String initDate, String endDate) {
		
	}

	@Override
	public void downloadReportByZRangeXML(String initZ, String finZ) {
		
	}

	@Override
	public void reprintReceipts(String typeZ, int number) {
		// Prints the global summary for one Z as a one-element range, e.g. 42 is sent as "42" to
		// "42".
		printSummaryAuditGlobalByZRange(number+"", number+"");
	}

	@Override
	public Map<String, String> getInformationTransactionalMemory() {
		return null;
	}
	
	@Override
    public void printLine(String sProduct, double dPrice, double dUnits,
            double taxInfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit) {
        // The bottle and unit-code arguments stop here, and the six-argument overload does the
        // work.
        printLine(sProduct, dPrice, dUnits, taxInfo, fixedTax, isOffer);
    }
	
	@Override
    public void printLine(String sProduct, double dPrice, double dUnits,
            double taxInfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit, String govtId_Iva) {
        // The government IVA id is not forwarded, and the call chains to the eight-argument
        // overload.
        printLine(sProduct, dPrice, dUnits, taxInfo, fixedTax, isOffer, bottle, code_unit);
    }
	
	@Override
	public String checkWarning() {
		// Status is read, and fiscalPrinterStatus is rebuilt from that reply and shared with
		// resolveException. Low memory is reported ahead of low battery, and the result is null
		// when neither applies.
		sendCMD(0x2A);
		String msg = null;
		fiscalPrinterStatus=new FiscalPrinterStatus(response,fiscalModel);
		if(fiscalPrinterStatus.getFiscalBadStates().contains(FiscalPrinterStatus.FiscalStatusEnum.MEMORY_LOW)) {
			msg= AppLocal.getIntString("fiscal.printer.memorylow")
					+ AppLocal.getIntString("contact.fiscaltechnician");
		}else if(fiscalPrinterStatus.getFiscalBadStates().contains(FiscalPrinterStatus.FiscalStatusEnum.BATTERY_LOW)) {
			msg= AppLocal.getIntString("fiscal.printer.batterylow")
					+ AppLocal.getIntString("contact.fiscaltechnician");
		}
		return msg;
	}

	@Override
	public void printSummaryAuditGlobalByZ(String numberZ) {
		// Prints the global summary for a single Z, with "Z" as the second field.
		FiscalPacket fp = fiscalDevice.genRequest(0x3C);
        fp.setString(1, numberZ);
        fp.setString(2, "Z");
        execute(fp);
	}

	@Override
	public void printSummaryAuditGlobalByZRange(String intZ, String finZ) {
		// Range variants use 0x3B for Z ranges and 0x3A for date ranges. Field 3 is "T" for
		// summaries and "D" for the detailed audits below.
		FiscalPacket fp = fiscalDevice.genRequest(0x3B);
        fp.setString(1, intZ);
        fp.setString(2, finZ);
        fp.setString(3, "T");
        execute(fp);
	}

	@Override
	public void printSummaryAuditGlobalByDateRange(String initDate, String endDate) {
		FiscalPacket fp = fiscalDevice.genRequest(0x3A);
        fp.setString(1, initDate);
        fp.setString(2, endDate);
        fp.setString(3, "T");
        execute(fp);
	}

	@Override
	public void printDetailedAuditByDateRange(String initDate, String endDate) {
		FiscalPacket fp = fiscalDevice.genRequest(0x3A);
        fp.setString(1, initDate);
        fp.setString(2, endDate);
        fp.setString(3, "D");
        execute(fp);
	}

	@Override
	public void printDetailedAuditByZRange(String initZ, String finZ) {
		FiscalPacket fp = fiscalDevice.genRequest(0x3B);
        fp.setString(1, initZ);
        fp.setString(2, finZ);
        fp.setString(3, "D");
        execute(fp);
	}

	@Override
	public void downloadDetailedAuditByZRange(String initZ, String finZ) {
		
	}

	@Override
	public void downloadSummaryAuditGlobalByDateRange(String initDate, String endDate) {
		
	}

	@Override
	public void downloadDetailedAuditByDateRange(String initDate, String endDate) {
		
	}

	@Override
	public void downloadSummaryAuditGlobalByZRange(String initZ, String finZ) {
		
	}

	@Override
	public void downloadZipSummaryAuditGlobalByZRange(String initZ, String finZ) {
		
	}
	
	@Override
	public void sendPerception(PerceptionsTypes typePercep, String name, double amountPerc, double taxBasePerc, String govtId) {
		// The extra id is not forwarded, and the perception is sent through the four-argument
		// overload.
		sendPerception(typePercep, name, amountPerc, taxBasePerc);
	}
	
	@Override
	public void sendPerception(PerceptionsTypes typePercep, String name, double amountPerc, double taxBasePerc, String govtId, double taxBaseArba) {
		// The government id and extra tax base are not forwarded, and the four-argument overload
		// sends the perception.
		sendPerception(typePercep, name, amountPerc, taxBasePerc);
	}

	@Override
	public void printFiscalLine(String sLine, Integer style) {
		// The style is dropped, and the text is sent through the plain fiscal-line command.
		printFiscalLine(sLine);		
	}

	@Override
	public void getConfigMailServer() {
		
	}

	@Override
	public void setConfigMailServer(String ipServer, String port, String mailResponse)
	{
		
	}

	@Override
	public void downloadZipSummaryAuditGlobalByDateRange(String initDate, String endDate)
	{
		
	}

	@Override
	public Map<String, String> getRangeDateByZ(String initZ, String finZ)
	{
		return null;
	}

	@Override
	public Map<String, String> getRangeZByDate(String initZ, String finZ)
	{
		return null;
	}

	@Override
	public void getConfNetwork()
	{

		
	}

	@Override
	public void configDeleteUntilFiscalJournal(String nro)
	{
		
	}

	@Override
	public void setFiscalCondition(String fiscalCondition, Integer typeTFA)
	{
		
	}

	@Override
	public void setFiscalCondition(String fiscalCondition)
	{
		
	}

	@Override
	public void beginDNFH()
	{
		
	}

	@Override
	public void printLineDNFH(String sProduct, double dPrice, double dUnits, double taxInfo, double fixedTax,
			boolean isOffer, boolean bottle, String code_unit)
	{
		
	}

	@Override
	public void printLineDNFH(String sProduct, double dPrice, double dUnits, double taxInfo, double fixedTax,
			boolean isOffer, boolean bottle, String code_unit, String govtIdIva)
	{
		
	}

	@Override
	public void endDNFH()
	{
		
	}

	@Override
	public void printTextDNFH(String sLine, Integer style)
	{
		
	}

	@Override
	public void setHeaderTrailerDNFH(int line, String data, int style)
	{
	}

	@Override
	public void printReceiptConcept(String receiptConcept)
	{
	}

	@Override
	public void cancelDownloadReport() {
		
	}

    @Override
    public SerialPorts getPort() {
        return fiscalDevice.getPort();
    }

    @Override
    public boolean isHttp() {
        // Compares the device's port with SerialPorts.HTTP, which the constructor taking a URL may
        // set up through the factory.
        return getPort().equals(SerialPorts.HTTP);
    }

	@Override
	public String getVersion() {
		
		return null;
	}

}
