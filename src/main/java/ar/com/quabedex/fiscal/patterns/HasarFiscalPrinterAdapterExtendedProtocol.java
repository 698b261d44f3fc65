package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.FiscalDeviceTimeoutException;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalEntity;
import ar.com.quabedex.fiscal.device.factory.FiscalPrinterStatus;
import ar.com.quabedex.fiscal.device.factory.FiscalPrinterStatusHasarExtendedProtocol;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.PrinterStates;
import ar.com.quabedex.fiscal.device.hasar.HasarErrorTable;
import ar.com.quabedex.fiscal.util.DataFormatter;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.logger.ConfigLoggerLevel;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.perception.PerceptionsTypes;
import ar.com.quabedex.pos.fiscal.sales.DataFiscalClosedCashHasar1000;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.inventory.DispatchInfo;
import ar.com.beldelix.Ascii85;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.type.ReceiptTypeInfo;
import com.telvozo.pos.util.RoundUtils;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Fields used here but not declared in this class (response, fiscalDevice, fiscalEntity,
 * fiscalModel, emitterNumber, fiscalPrinterStatus, closedCash, fiscal_total) come from the
 * superclass chain, as do execute, executeOnly, sendCMD and getPrinterStatus.
 */
public class HasarFiscalPrinterAdapterExtendedProtocol extends HasarFiscalPrinterAdapter {

    /**
     * Stays null until printReceiptConcept queues the first concept for a letter other than R.
     * setHeaderTrailerDNFH sends the queued concepts and sets the list back to null.
     */
    private List<String> pendingReceiptConcepts;
    /**
     * Running sum of dunits * dprice for lines printed on government id 902 documents, with no tax
     * netting. For example, 2 × 150.0 plus 1 × 50.0 gives 350.0. printLineReciboDNFH sends this
     * sum and resets it to 0.
     */
    private Double pendingReceiptTotal = 0D;

    /**
     * Used by downloadReport both for the output file encoding and for decoding field 4 of each
     * reply chunk.
     */
    private final String charsetName = "ISO-8859-1";

//Constructor
    public HasarFiscalPrinterAdapterExtendedProtocol(FiscalProviders.FiscalModelsEnum model, String port, int timeout) {
        super(model, port, timeout);
        // Caps setDispatchesNumber at two associated fiscal dispatches per receipt.
        AMOUNT_DISPATCHES_ASSOCIATED = 2;
    }

    @Override
    public boolean isDocumentOpen() {
        boolean result = false;
        // The parser below is built from the inherited response field, not from the value
        // getPrinterStatus returns, so it reads whatever packet that call left there. Field 4
        // carries the state it checks.
        if (getPrinterStatus() != null) {
            FiscalPrinterStatusHasarExtendedProtocol fps = new FiscalPrinterStatusHasarExtendedProtocol(response, fiscalModel);
            result = fps.isDocumentOpen(response.getString(4));
        }
        return result;
    }

    @Override
    public void setTicketInfo(TicketInfo ticket) {
        /* si el ticket es null, el cliente no requirio factura, enviamos -1 */
        if (ticket == null) {
            setEmitterInfo(-1, "I");
            return;
        }
        // A fresh FiscalEntity replaces any previous one, so every later receipt step reads data
        // from this ticket.
        fiscalEntity = new FiscalEntity(FiscalProviders.HASAR_EP, ticket);
        this.execute(fiscalDevice.genRequest(115)); //Comando 0x73
        // Fields 6 and 9 of the command 115 reply supply the emitter number and letter. A short or
        // unparsable reply falls back to -1 and "I" instead of failing.
        try {
            setEmitterInfo(response.getInt(6), response.getString(9));
        } catch (Exception ex) {
            setEmitterInfo(-1, "I");
        }
        // emitterNumber is copied onto both the caller's ticket and the entity's ticket, so
        // whichever one is read later carries the same value.
        ticket.setEmitter(emitterNumber);
        fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
    }

    @Override
    public void beginReceipt() {
        // The first matching branch wins, so a letter A or M ticket takes the first path whatever
        // its government id. All customer and associated-document data is sent before the open
        // command, because the open command must come after it. Receipt types that match no branch
        // send only the open command.
        ReceiptTypeInfo rti = fiscalEntity.getTicketInfo().getReceiptTypeInfo();
        if (DataUtils.isInList(rti.getLetter(), "A", "M")) {
            setCustomerData();
            setMasterCommand(null);
            setDispatchesNumber();
        } else if (DataUtils.isInList(rti.getLetter(), "B", "C")) {
            if (fiscalEntity.isLoadCustomers()) {
                setCustomerData();
                setMasterCommand(null);
            }
            setDispatchesNumber();
        } else if (rti.getLetter().equals("R") || rti.getGovtId().equals("901")) {
            if (fiscalEntity.isLoadCustomers()) {
                setCustomerData();
                setMasterCommand(null);
            }
            if (fiscalEntity.isLoadAssociatedDocument()) {
                setEmbarkNumber();
            }
            loadDispatcher();
        } else if (rti.getGovtId().equals("902")) {
            setCustomerData();
            setMasterCommand(null);
            setEmbarkNumber();
        }
        // The government id is parsed to an int for the open command. A non-numeric id throws
        // NumberFormatException after the earlier data packets have already been sent.
        Integer govt_id = Integer.parseInt(fiscalEntity.getTicketInfo().getReceiptTypeInfo().getGovtId());
        FiscalPacket fp = fiscalDevice.genRequest(64, govt_id); //Comando 0x40
        this.execute(fp);
        // After the document opens, setTicketInfo() asks for the current number so the ticket
        // carries the id the printer assigned.
        setTicketInfo();
    }

    protected void setEmbarkNumber() {
        // Sends a single associated document in slot 1, using the entity-level type, emitter and
        // number instead of the dispatch list.
        FiscalPacket fp = fiscalDevice.genRequest(147);
        fp.setInt(1, 1);
        fp.setString(2, fiscalEntity.getAsociatedDocumentType());
        fp.setString(3, fiscalEntity.getAsociatedDocumentEmitter());
        fp.setString(4, fiscalEntity.getAsociatedDocumentNumber());
        this.execute(fp);
    }

    protected void setDispatchesNumber() {
        // index counts only fiscal dispatches actually sent. It numbers the slots from 1 and stops
        // the loop once it reaches the cap. For example, with dispatches [non-fiscal, fiscal,
        // fiscal, fiscal] and a cap of 2, the second and third go to slots 1 and 2, and the fourth
        // is never sent.
        int index = 0;
        for (DispatchInfo d : fiscalEntity.getListDispatchesToInvoice()) {
            if (index >= AMOUNT_DISPATCHES_ASSOCIATED) {
                break; // No realizar más iteraciones cuando supere el amount associated
            }
            if (d.isFiscal()) {
                FiscalPacket fp = fiscalDevice.genRequest(147);
                fp.setInt(1, index + 1);
                fp.setString(2, fiscalEntity.getAsociatedDocumentType(d.getGovt_id()));
                fp.setString(3, fiscalEntity.getAsociatedDocumentEmitter(d.getDisp_emitter().toString()));
                fp.setString(4, fiscalEntity.getAsociatedDocumentNumber(d.getDisp_number().toString()));
                this.execute(fp);
                index++;
            }
        }
    }

    protected void loadDispatcher() {
        // Only fields 1 and 2 carry data: the dispatcher's name and document number. The remaining
        // fields are filled with a blank or empty text.
        FiscalPacket fp = fiscalDevice.genRequest(184);
        fp.setString(1, fiscalEntity.getDispatcherName());
        fp.setString(2, fiscalEntity.getDispatcherDocumentNumber());
        fp.setString(3, " ");
        fp.setString(4, "");
        fp.setString(5, " ");
        fp.setString(6, " ");
        fp.setString(7, " ");
        fp.setString(7, " ");
        this.execute(fp);
    }

    @Override
    public void setCustomerData() {
        // Builds "City - Postal" when both parts are present, either part alone otherwise, or ""
        // when both are blank. For example, " Springfield " and "1234" give "Springfield - 1234".
        String city = (!fiscalEntity.getCity().trim().isEmpty()) ? fiscalEntity.getCity().trim() : "";
        city += ((!city.isEmpty() && !fiscalEntity.getPostal().trim().isEmpty()) ? " - " : "")
                + ((!fiscalEntity.getPostal().trim().isEmpty()) ? fiscalEntity.getPostal().trim() : "");
        String strCPL = XPos.getProperty("machine.fiscal.textlen");
        // The line width comes from machine.fiscal.textlen and defaults to 40 when the property is
        // null, empty or the text "null". A non-numeric value throws NumberFormatException before
        // anything is sent.
        int cpl = Integer.parseInt((Strings.isNullOrEmpty(strCPL)) || (strCPL.equals("null")) ? "40" : strCPL);
        FiscalPacket fp = fiscalDevice.genRequest(98); //Comando 0x62
        fp.setString(1, truncateText(fiscalEntity.getName().trim(), cpl));//Nombre 
        fp.setString(2, fiscalEntity.getDocumentNumber()); //Nros de documento tributario
        fp.setString(3, fiscalEntity.getFiscalCondition()); //Situacion frente al IVA
        fp.setString(4, fiscalEntity.getDocumentType());
        fp.setString(5, truncateText(fiscalEntity.getAddress().trim(), cpl));
        fp.setString(6, truncateText(city, cpl));
        fp.setString(7, "");
        fp.setString(8, "");
        this.execute(fp);
    }

    /**
     * Text whose length is at least maxLength is cut to maxLength - 1 characters. With 40, a
     * 40-character name becomes 39 and a 39-character name is kept whole. maxLength must be at
     * least 1, or substring throws.
     */
    private String truncateText(String text, int maxLength) {
        return (text.length() >= maxLength) ? text.substring(0, maxLength - 1) : text;
    }

    @Override
    public boolean isFiscalJournalOpen() {
        FiscalPrinterStatusHasarExtendedProtocol fps = new FiscalPrinterStatusHasarExtendedProtocol(getPrinterStatus(), fiscalModel);
        // True only when the internal state read from field 4 is IN_TAX_DAY. Any other state,
        // including INIT_TAX_DAY, gives false.
        return fps.getInternalStatus(response.getString(4)).equals(FiscalPrinterStatusHasarExtendedProtocol.InternalStatus.IN_TAX_DAY);
    }

    @Override
    protected void setTicketInfo() {
        // Command 42 is asked for this receipt's government id, and field 7 of its reply holds the
        // ticket number.
        sendCMD(42, fiscalEntity.getTicketInfo().getReceiptTypeInfo().getGovtId());
        try {
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(7));
        } catch (IndexOutOfBoundsException ex) {
            throw new FiscalGeneralException(AppLocal.getIntString("message.communicationerrorfiscalprinter"), ex);
        }
        // A null emitter becomes -1, so the ticket never receives a null emitter from here.
        if (emitterNumber == null) {
            emitterNumber = -1;
        }
        fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isPromo) {
        // The shorter overloads fill bottle with false, code_unit with "" and govtIdIva with "".
        // An empty code_unit later becomes "07" and an empty govtIdIva makes taxinfo choose the
        // VAT condition.
        printLine(sproduct, dprice, dunits, taxinfo, fixedTax, isPromo, false, "");
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isPromo, boolean bottle, String code_unit) {
        printLine(sproduct, dprice, dunits, taxinfo, fixedTax, isPromo, bottle, code_unit, "");

    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isPromo, boolean bottle, String code_unit, String govtIdIva) {
        if (!fiscalEntity.getTicketInfo().getReceiptTypeInfo().getGovtId().equals("902")) {

            FiscalPacket fp = null;
            boolean openTaxes = fiscalEntity.getTicketInfo().getReceiptTypeInfo().isOpenTaxes();
            // The net price removes the fixed tax and then the rate. For example, dprice 131,
            // fixedTax 10 and taxinfo 0.21 give (131 - 10) / 1.21 = 100. taxinfo is a fraction, as
            // field 5 shows by sending taxinfo * 100.
            double neto = dprice - fixedTax;
            neto /= 1 + taxinfo;

            // Asigna el precio neto si el comprobante discrimina impuestos
            if (openTaxes) {
                dprice = neto;
            }

            // Bottles, discounts and surcharges go through command 109. The null fp is only a
            // placeholder, because that method builds its own packet.
            if (isPromo) {
                /* Envases, descuentos y recargos */
                printLineAdvanceBottleDiscountRecharge(fp, sproduct, dprice, dunits, taxinfo, fixedTax, openTaxes, bottle, govtIdIva);
            } else {
                fp = fiscalDevice.genRequest(66); //Comando 0x42
                fp.setString(1, sproduct);
                // The absolute quantity is sent, so the sign of dunits reaches the printer only
                // through field 6.
                fp.setString(2, Math.abs(dunits), "0000000.000000000");
                fp.setString(3, dprice, "0000000.0000");

                String condIva = "";
                // An explicit govtIdIva maps "01", "02" and "00" to "1", "2" and "0", and any
                // other non-empty code to "7". Without a code, a zero rate gives "2" and any other
                // rate gives "7".
                if (!Strings.isNullOrEmpty(govtIdIva)) {
                    switch (govtIdIva) {
                        case "01":
                            condIva = "1";
                            break;
                        case "02":
                            condIva = "2";
                            break;
                        case "00":
                            condIva = "0";
                            break;
                        default:
                            condIva = "7";
                            break;
                    }
                } else {
                    condIva = taxinfo == 0 ? "2" : "7";
                }

                fp.setString(4, condIva);
                fp.setString(5, taxinfo * 100, "00.00");
                // "m" marks a negative quantity or a zero or negative price. For example, dunits
                // -1 at price 50 sends "m", while dunits 1 at price 50 sends "M".
                fp.setString(6, (dunits < 0 || dprice <= 0) ? "m" : "M");
                fp.setString(7, "$");
                fp.setString(8, fixedTax, "0.00000000");

                fp.setString(9, "0");
                // "B" when the receipt shows taxes separately, which also means dprice was
                // replaced by the net price above. "T" otherwise.
                fp.setString(10, openTaxes ? "B" : "T");
                fp.setString(11, "1");
                fp.setString(12, "7790001001054");
                fp.setString(13, "");
                fp.setString(14, (Strings.isNullOrEmpty(code_unit) ? "07" : code_unit));
                this.execute(fp);
            }
        } else {
            /* Estamos en Recibo */
            printReceiptConcept(sproduct);
            // On 902 documents the concept is printed or queued by printReceiptConcept, and the
            // amount joins pendingReceiptTotal until printLineReciboDNFH sends it as one line.
            pendingReceiptTotal += dunits * dprice;
        }
    }

    protected void printLineAdvanceBottleDiscountRecharge(FiscalPacket fp,
            String product, double price, double units, double taxInfo, double fixedTax, boolean openTaxes, boolean bottle, String govtIdIva) {
        // An amount that rounds to zero at two decimals, such as 0.004, sends nothing.
        if (RoundUtils.round(price, 2) != 0) {
            fp = fiscalDevice.genRequest(109);
            fp.setString(1, product);
            // Sends the line amount, not the unit price. For example, price 12.5 and units -2 send
            // "000000025.00", and field 10 becomes "B" because units are negative.
            fp.setString(2, Math.abs(price * units), "000000000.00");

            String condIva = "";
            if (!Strings.isNullOrEmpty(govtIdIva)) {
                switch (govtIdIva) {
                    case "01":
                        condIva = "1";
                        break;
                    case "02":
                        condIva = "2";
                        break;
                    case "00":
                        condIva = "0";
                        break;
                    default:
                        condIva = "7";
                        break;
                }
            } else {
                condIva = taxInfo == 0 ? "2" : "7";
            }
            fp.setString(3, condIva);

            fp.setString(4, taxInfo * 100, "00.00");
            String impINType = "$";
            // The rate type is "%" when there is no fixed tax and "$" when there is.
            if (fixedTax == 0) {
                impINType = "%";
            }
            fp.setString(5, impINType);
            fp.setString(6, fixedTax, "0.00000000");
            fp.setString(7, "0");
            fp.setString(8, openTaxes ? "B" : "T");
            fp.setString(9, "7790001001030");
            // A bottle is marked "E" whatever the sign of units. Otherwise negative units send "B"
            // and positive units send "R".
            if (bottle) {
                fp.setString(10, "E");
            } else {
                fp.setString(10, units < 0 ? "B" : "R");
            }
            this.execute(fp);
        }
    }

    @Override
    public void printFiscalLine(String line) {
        printFiscalLine(line, null);
    }

    @Override
    public void printFiscalLine(String line, Integer style) {
        FiscalPacket fp = fiscalDevice.genRequest(65); //Comando 0x41
        // A null style sends an empty field, and any other style is sent in hex. For example,
        // style 10 is sent as "a".
        fp.setString(1, (style != null) ? Integer.toHexString(style) : "");
        fp.setString(2, line);
        fp.setString(3, "0");
        execute(fp);
    }

    @Override
    public double getSubTotal(String line, Boolean update) {
        // Field 1 is "P" when update is true and "N" when it is false. A null update throws
        // NullPointerException on unboxing.
        FiscalPacket fp = fiscalDevice.genRequest(67, (update) ? "P" : "N");
        fp.setString(2, "0");
        this.execute(fp);
        // An empty or missing amount in field 4 is turned into a FiscalGeneralException built from
        // the reply's bad states. The inherited fiscalPrinterStatus is replaced along the way.
        if ((response.getString(4) == null) || (response.getString(4).isEmpty())) {
            fiscalPrinterStatus = new FiscalPrinterStatus(response, fiscalModel);
            Throwables.propagate(new FiscalGeneralException(fiscalPrinterStatus.getFiscalBadStates(), fiscalPrinterStatus.getPrinterBadStates()));
        }
        return response.getDouble(4);
    }

    @Override
    public void endReceipt() {
        FiscalPacket fp = fiscalDevice.genRequest(69); //Comando 0x45
        // The number of copies comes from getDocumentCopies and is sent as decimal text.
        fp.setString(1, Integer.toString(getDocumentCopies()));
        fp.setString(2, " ");
        this.execute(fp);
        // If response still holds the reply to command 69, the ticket number is in field 3. If it
        // holds a reply to another command, field 7 is read instead, the same position
        // setTicketInfo() reads after command 42.
        if (69 == response.getCommandCode()) {
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(3));
        } else {
            fiscalEntity.getTicketInfo().setTicketId(response.getInt(7));
        }
        fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
    }

    @Override
    public void printTotal(String line, double subtotal, String function) {
        fiscalEntity.getTicketType();
        subtotal = RoundUtils.round(subtotal);
        // Only the "round.adjust" function sends the adjustment directly. Its field 6 is "R" for a
        // positive amount and "D" for zero or a negative one. Every other function goes to the
        // inherited two-argument printTotal.
        if (function.equals("round.adjust")) {
            FiscalPacket fp = fiscalDevice.genRequest(84); //Comando 0x54
            fp.setString(1, line);
            fp.setString(2, Math.abs(subtotal), "0.00");
            fp.setString(3, "0");
            fp.setString(4, fiscalEntity.getTicketInfo().getReceiptTypeInfo().isOpenTaxes() ? "B" : "T");
            fp.setString(5, "");
            fp.setString(6, subtotal > 0 ? "R" : "D");
            executeOnly(fp);
        } else {
            printTotal(line, subtotal);
        }
    }

    @Override
    public void sendPayment(String aditional, double amount, String paymentcode) {
        // Los comprobantes con letra R no registran pagos
        if (!fiscalEntity.getTicketInfo().getReceiptTypeInfo().getLetter().equals("R")) {
            // verificar que tiene o no ExtraCash
            boolean printExtraCash = false;
            String extraCashLine = "";
            // Extra cash is printed for the first payment whose cleaned method name equals
            // aditional, whose subtype matches the card subtype checked here, whose extra field is
            // "extracash" (in any case), and whose printExtraCash() returns true.
            for (PaymentInfo pi : fiscalEntity.getTicketInfo().getPayments()) {
                if (Objects.equals(XPos.getTicketParser().parseValidChars(pi.getPaymentMethod().getName()), aditional)
                        && Objects.equals(pi.getPaymentMethod().getSubtypeId(), PaymentTypesEnum.PRISMA_CARD.toString())
                        && "extracash".equalsIgnoreCase(pi.getPaymentMethod().getExtrafield())
                        && pi.printExtraCash()) {
                    extraCashLine = "ExtraCash " + Formats.CURRENCY.formatValue(fiscalEntity.getTicketInfo().getProperty("extracashin"));
                    printExtraCash = true;
                    break;
                }
            }
            FiscalPacket fp = fiscalDevice.genRequest(68); //Comando 0x44
            // The entity maps the POS payment code to the printer's payment type sent in field 6.
            String paymentType = fiscalEntity.getPaymentType(paymentcode);
            // With extra cash, field 1 carries "ExtraCash " plus the formatted extracashin ticket
            // property, and the method name moves to field 5. Without it, field 1 carries the name
            // and field 5 is empty.
            fp.setString(1, (printExtraCash ? extraCashLine : aditional));
            fp.setString(2, amount, "0.00");
            fp.setString(3, "T");
            fp.setString(4, "0");
            fp.setString(5, (printExtraCash ? aditional : ""));
            fp.setString(6, paymentType);
            fp.setString(7, "0");
            fp.setString(8, "");
            execute(fp);
        }
    }

    @Override
    public void beginNonFiscal() {
        // Opens the non-fiscal document with the code passed as the text "910", while beginReceipt
        // passes an integer id.
        FiscalPacket fp = fiscalDevice.genRequest(64, "910"); //Comando 0x40
        this.execute(fp);
    }

    @Override
    public void printNonFiscalLine(String line) {
        printNonFiscalLine(line, 0);
    }

    @Override
    public void printNonFiscalLine(String line, boolean doublewidth) {
        // Double width maps to style 2 here, but to style 4 in setHeaderTrailer.
        printNonFiscalLine(line, doublewidth ? 0x2 : 0x0);
    }

    @Override
    public void printNonFiscalLine(String line, int style) {
        FiscalPacket fp = fiscalDevice.genRequest(73); //Comando 0x49
        // The style is sent in hex, so style 2 is sent as "2" and style 18 as "12".
        fp.setString(1, Integer.toHexString(style));
        fp.setString(2, line);
        fp.setString(3, "0");
        this.execute(fp);
    }

    @Override
    public void endNonFiscal() {
        // Unlike endReceipt, this sends an empty second field and reads no ticket number from the
        // reply.
        FiscalPacket fp = fiscalDevice.genRequest(69); //Comando 0x45
        fp.setString(1, Integer.toString(getDocumentCopies()));
        fp.setString(2, "");
        this.execute(fp);
    }

    @Override
    public String getHeaderTrailer(int line) {
        this.executeOnly(fiscalDevice.genRequest(94, line));
        // Field 3 of the reply holds the stored text of the requested line.
        return response.getString(3);
    }

    @Override
    public void setHeaderTrailer(int line, String data) {
        // Empty text is sent as character 127 rather than as an empty field. A null data throws
        // NullPointerException.
        if (data.isEmpty()) {
            this.executeOnly(fiscalDevice.genRequest(93, line, (char) 127));
        } else {
            this.executeOnly(fiscalDevice.genRequest(93, line, data));
        }
    }

    @Override
    public void setHeaderTrailer(int line, String data, boolean doublewidth) {
        setHeaderTrailer(line, data, doublewidth ? 0x04 : 0x00);
    }

    @Override
    public void setHeaderTrailer(int line, String data, int style) {
        if (line != 0) {
            Integer numLine = 0;
            String zone = "";
            if (line >= 11 && line <= 14) {
                numLine = line - 10;
                zone = "T";
            } else if (line >= 15 && line <= 20) {
                numLine = line - 14;
                zone = "t";
            }
            sendHeaderTrailerLine(String.valueOf(numLine), style, data, zone);
        }

    }

    @Override
    public void generalOffer(String line, double amount) {
        FiscalPacket fp = fiscalDevice.genRequest(84); //Comando 0x54
        fp.setString(1, line);
        fp.setString(2, Math.abs(amount), "0.00");
        fp.setString(3, "0");
        fp.setString(4, fiscalEntity.getTicketInfo().getReceiptTypeInfo().isOpenTaxes() ? "B" : "T");
        fp.setString(5, "");
        // A positive amount is sent as "R" and zero or a negative one as "B", always with the
        // absolute value in field 2.
        fp.setString(6, amount > 0 ? "R" : "B");
        this.execute(fp);
    }

    @Override
    public String getPrinterSerial() {
        return getSerial();
    }

    @Override
    public boolean getStatusOK() {
        // Fiscal bad states are checked only when there are no printer bad states. Then any of the
        // four listed states makes the status not OK.
        FiscalPrinterStatusHasarExtendedProtocol fps = new FiscalPrinterStatusHasarExtendedProtocol(getPrinterStatus(), fiscalModel);
        //Verifico los estados fiscales de los comprobantes
        if (!fps.getFiscalBadStates().isEmpty() && fps.getPrinterBadStates().isEmpty()) {
            for (FiscalPrinterStatus.FiscalStatusEnum fse : fps.getFiscalBadStates()) {
                if (DataUtils.isInList(fse, FiscalPrinterStatus.FiscalStatusEnum.COMMAND_INVALID_FOR_CURRENT_STATE,
                        FiscalPrinterStatus.FiscalStatusEnum.COMMAND_UNKNOWN,
                        FiscalPrinterStatus.FiscalStatusEnum.DATAFIELD_INVALID,
                        FiscalPrinterStatus.FiscalStatusEnum.TOTAL_OVERFLOW)) {
                    return false;
                }
            }
        }
        //Verifico los estados operativos de la impresora 
        if (!fps.getPrinterBadStates().isEmpty()) {
            for (FiscalPrinterStatus.FiscalStatusEnum fse : fps.getPrinterBadStates()) {
                // A level-2 printer state, an open cover or missing paper throws with the full
                // state lists. Checksum error, absent paper and low paper only return false.
                if (fse.getLevel().intValue() == 2) {
                    throwPrinterStatusError(fps);
                } else if (DataUtils.isInList(fse, FiscalPrinterStatus.FiscalStatusEnum.COVER_OPEN,
                        FiscalPrinterStatus.FiscalStatusEnum.PAPER_MISSING_JOURNAL,
                        FiscalPrinterStatus.FiscalStatusEnum.RECEIPT_PAPER_MISSING)) {
                    throwPrinterStatusError(fps);
                }
                if (DataUtils.isInList(fse, FiscalPrinterStatus.FiscalStatusEnum.CHECKSUM_ERROR,
                        FiscalPrinterStatus.FiscalStatusEnum.PAPER_ABSENT,
                        FiscalPrinterStatus.FiscalStatusEnum.PAPER_LOW)) {
                    return false;
                }
            }
        }
        //Verifico los estados auxiliares de la IF
        if (!fps.getAuxiliaryBadStates().isEmpty()) {
            for (FiscalPrinterStatusHasarExtendedProtocol.AuxiliaryStateEnum fse : fps.getAuxiliaryBadStates()) {
                if (DataUtils.isInList(fse, FiscalPrinterStatusHasarExtendedProtocol.AuxiliaryStateEnum.MEMORY_FULL_AUDIT)) {
                    return false;
                }
            }
        }
        // The internal state is read from field 4 of response, not from the status parser built
        // above. Level 2 warns the user and reports not OK. Level 3 warns the user but still
        // returns true.
        FiscalPrinterStatusHasarExtendedProtocol.InternalStatus is = fps.getInternalStatus(response.getString(4));
        if (is != null) {
            if (is.getLevel().equals(2)) {
                XPos.messageWarning(is.getMessage());
                return false;
            }
            if (is.getLevel().equals(3)) {
                XPos.messageWarning(is.getMessage());
            }
        }
        return true;
    }

    @Override
    public boolean resolveException(Exception e) {
        try {
            // Casting e to FiscalGeneralException throws ClassCastException for any other
            // exception type. The catch below then wraps it as a FiscalGeneralException with the
            // same message.
            int cmd = getMasterCommand().getCommandCode();
            // handlePrinterErrors never returns true; it either throws or returns false. So in
            // practice only handleFiscalErrors can end this method with true.
            if (handlePrinterErrors(((FiscalGeneralException) e).getPrinterBadStatuses(), cmd)) {
                return true;
            }
            if (handleFiscalErrors(((FiscalGeneralException) e).getFiscalBadStatuses(), cmd)) {
                return true;
            }
            // With no parsed status, the failure is treated as the printer being offline, and the
            // notifier is moved to TIME_OUT first.
            if (fiscalPrinterStatus == null) {
                getNotifier().setState(PrinterStates.TIME_OUT);
                throwLocalizedError("fiscal.printer_offline");
            }
            // For every command other than 44, the last error is requested with command 44 and its
            // reply is turned into an exception. Skipping command 44 itself means a failure of
            // that request never triggers another one.
            if (cmd != 44) {
                this.getLastError();
                // This call throws in nearly every case. It only returns when the ticket has just
                // been marked for cancellation. The method then ends with false unless the
                // command-115 check applies.
                this.throwErrorFromResponse(response);
            }
            if (cmd == 115
                    && fiscalPrinterStatus.fiscalStatusAreOn(FiscalPrinterStatus.FiscalStatusEnum.PRINTER_CERTIFIED,
                            FiscalPrinterStatus.FiscalStatusEnum.PRINTER_FISCALIZED)) {
                throw new FiscalGeneralException(fiscalPrinterStatus.getFiscalBadStates(), fiscalPrinterStatus.getPrinterBadStates());
            }
        } catch (Exception ex) {
            // Timeouts and FiscalGeneralException pass through unchanged. Any other exception is
            // wrapped so callers see only those two types.
            if (ex instanceof FiscalDeviceTimeoutException) {
                throw (FiscalDeviceTimeoutException) ex;
            } else if (ex instanceof FiscalGeneralException) {
                throw (FiscalGeneralException) ex;
            } else {
                throw new FiscalGeneralException(ex.getMessage(), ex);
            }
        }
        return false;
    }

    private boolean handlePrinterErrors(List<FiscalPrinterStatus.FiscalStatusEnum> list, int cmd) {
        for (FiscalPrinterStatus.FiscalStatusEnum fse : list) {
            // Level-1 states: an open cover or missing paper throws at once. Any other level-1
            // state asks the user whether to retry. A refusal throws, and acceptance moves on to
            // the next state.
            if (fse.getLevel().intValue() == 1) {
                if (fse.equals(FiscalPrinterStatus.FiscalStatusEnum.COVER_OPEN)) {
                    throwLocalizedError("fiscal.cover_open");
                }
                if (fse.equals(FiscalPrinterStatus.FiscalStatusEnum.PAPER_MISSING_JOURNAL)
                        || fse.equals(FiscalPrinterStatus.FiscalStatusEnum.RECEIPT_PAPER_MISSING)) {
                    throwLocalizedError("fiscal.cust_paper_off");
                }
                if (!XPos.confirmDialog("message.fiscal.printer.retry", fse.toString())) {
                    throwLocalizedError("message.printermustverified");
                }
            } else if (fse.getLevel().intValue() == 2) {
                if (fse.equals(FiscalPrinterStatus.FiscalStatusEnum.PRINTER_OFFLINE)) {
                    throwLocalizedError("fiscal.printer_offline");
                } else if (fse.equals(FiscalPrinterStatus.FiscalStatusEnum.PRINTER_ERROR)) {
                    throwLocalizedError("message.fiscalprinter.printererror");
                }
                throwLocalizedError(fse.name());
            }
        }
        return false;
    }

    private void throwLocalizedError(String msg) {
        // The notifier is moved to TIME_OUT before every localized error, including open cover and
        // missing paper.
        getNotifier().setState(PrinterStates.TIME_OUT);
        throw new FiscalGeneralException(AppLocal.getIntString(msg));
    }

    private void throwPrinterStatusError(FiscalPrinterStatusHasarExtendedProtocol fps) {
        throw new FiscalGeneralException(fps.getFiscalBadStates(), fps.getPrinterBadStates());
    }

    private boolean handleFiscalErrors(List<FiscalPrinterStatus.FiscalStatusEnum> list, int cmd) {
        for (FiscalPrinterStatus.FiscalStatusEnum fse : list) {
            // Level-1 fiscal states and level-2 states not listed below go to the inherited
            // handleExceptionDataFieldInvalid together with the failing command code.
            if (fse.getLevel().intValue() == 1) {
                handleExceptionDataFieldInvalid(cmd);
            } else if (fse.getLevel().intValue() == 2) {
                // ERROR_STATUS on command 64, or ERROR_GENERAL on any command, stops the scan with
                // false. ERROR_PARAM on command 73 also gives false. ERROR_STATUS on command 98
                // shows a message, cancels the open document if the user has that function, and
                // reports the error as resolved.
                if ((fse.equals(FiscalPrinterStatus.FiscalStatusEnum.ERROR_STATUS) && cmd == 64)
                        || fse.equals(FiscalPrinterStatus.FiscalStatusEnum.ERROR_GENERAL)) {
                    break;
                } else if (fse.equals(FiscalPrinterStatus.FiscalStatusEnum.ERROR_PARAM) && cmd == 73) {
                    return false;
                } else if (fse.equals(FiscalPrinterStatus.FiscalStatusEnum.ERROR_STATUS) && cmd == 98) {
                    XPos.messageError(AppLocal.getIntString("message.fiscalprinters.cancelopenreceipt"));
                    if (XPos.getFunctionManager().checkFunction(null, PosFunctionsEnum.CANCEL_DOCUMENT_OPEN_IN_FISCAL_PRINTER)) {
                        cancelDocument();
                    }
                    return true;
                } else {
                    handleExceptionDataFieldInvalid(cmd);
                }
            }
        }
        return false;
    }

    private void throwErrorFromResponse(FiscalPacket fp) {
        HasarErrorTable hasarErrorTable = new HasarErrorTable();
        // Field 3 of the reply holds the error code. An unknown code, or NO_CURRENT_ERROR, gives
        // the generic unidentified-error message.
        HasarErrorTable.ErrorTable et = hasarErrorTable.getError(fp.getString(3));
        if (et == null || et.equals(HasarErrorTable.ErrorTable.NO_CURRENT_ERROR)) {
            throw new FiscalGeneralException(AppLocal.getIntString("message.unidentifiederror"));
        }
        String msg;
        switch (et) {
            case AUDIT_EMPTY_FISCAL_DAY_RANGE:
                msg = joinHtmlLines(fp.getString(5), fp.getString(6));
                break;
            case CMD_INVALID_STATE:
                // A pending Z report takes priority over the printer's own text for an
                // invalid-state error.
                if (mustCloseFiscalJournal()) {
                    msg = AppLocal.getIntString("FISCAL.MUST_EXECUTE_Z_REPORT", "");
                    break;
                }
                msg = fp.getString(6);
                // When the failing command is 64 and a document is already open, one specific
                // printer text about the emitter's VAT status is replaced by a localized
                // explanation. The ticket is then flagged for cancellation and the method returns
                // without throwing. Any other text under that condition breaks out and is thrown
                // below.
                if (getMasterCommand().getCommandCode() == 64) {
                    fiscalPrinterStatus = new FiscalPrinterStatus(fp, fiscalModel);
                    FiscalPrinterStatusHasarExtendedProtocol fps = new FiscalPrinterStatusHasarExtendedProtocol(fp, fiscalModel);
                    List<FiscalPrinterStatus.FiscalStatusEnum> fiscalStatus = fps.getFiscalStatuses();
                    for (FiscalPrinterStatus.FiscalStatusEnum fee : fiscalStatus) {
                        if (DataUtils.isInList(fee, FiscalPrinterStatus.FiscalStatusEnum.DOCUMENT_OPEN)) {
                            if (msg.equals("Comprobante no permitido para actual Responsabilidad IVA del emisor")) {
                                msg = AppLocal.getIntString("fiscal.printer.receipt.type.not.admitted",
                                        this.getTicketInfo().getReceiptTypeInfo().getName(), this.getTicketInfo().getEmitterConditionName(),
                                        DataFormatter.upperCaseToFirstLetterOnly(this.getTicketInfo().getCustomer().getCustomerTaxName()))
                                        + "<br><br>" + AppLocal.getIntString("cancel.current.receipt");
                                XPos.messageError(msg, true);
                                if (XPos.getLogger().getLevel() == ConfigLoggerLevel.NOTHING.getLoggerLevel()) {
                                    XPos.addLoggerDebug(msg);
                                }
                                this.getTicketInfo().setMustCancelTicket(true);
                                return;
                            }
                            break;
                        }
                    }
                }
                break;
            default:
                msg = fp.getString(6);

        }
        // The wait cursor is ended before throwing so the interface is not left busy. The message
        // falls back from the reply text to the error table description to the generic message.
        XPos.AppView().waitCursorEnd();
        throw new FiscalGeneralException(!msg.isEmpty() ? msg : (!et.getDesc().isEmpty() ? et.getDesc() : AppLocal.getIntString("message.unidentifiederror")));
    }

    /**
     * Joins the parts with <br> after an opening <html> tag and adds no closing tag. For example,
     * ("a", "b") gives "<html>a<br>b".
     */
    private String joinHtmlLines(String... msg) {
        StringBuilder back = new StringBuilder("<html>");
        for (int i = 0; i < msg.length; i++) {
            if (i > 0) {
                back.append("<br>");
            }
            back.append(msg[i]);
        }
        return back.toString();
    }

    protected void getLastError() {
        executeOnly(fiscalDevice.genRequest(44));
    }

    @Override
    protected void getInfoLog() {
        // The log download starts with command 170, and sendContinueReportCommand then asks for
        // further chunks with command 171. The file name gets a yyMMddHHmmss timestamp.
        execute(fiscalDevice.genRequest(170));
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        downloadReport(170, "fiscal.internal" + date + ".log");
    }

    protected void continueGetInfoLog() {
        execute(fiscalDevice.genRequest(171));
    }

    @Override
    public void validateResponse(FiscalPacket response) {
        // Two parsers read the same reply: the base FiscalPrinterStatus decides what is thrown,
        // while the extended one decides which states are examined.
        fiscalPrinterStatus = new FiscalPrinterStatus(response, fiscalModel);
        List<FiscalPrinterStatus.FiscalStatusEnum> fpStatusBadFiscalStates = fiscalPrinterStatus.getFiscalBadStates();
        List<FiscalPrinterStatus.FiscalStatusEnum> fpStatusBadPrinterStates = fiscalPrinterStatus.getPrinterBadStates();
        FiscalPrinterStatusHasarExtendedProtocol fps = new FiscalPrinterStatusHasarExtendedProtocol(response, fiscalModel);
        List<FiscalPrinterStatus.FiscalStatusEnum> fpStatusExtBadFiscalStates = fps.getFiscalBadStates();
        List<FiscalPrinterStatus.FiscalStatusEnum> fpStatusExtBadPrinterStates = fps.getPrinterBadStates();
        // forewarned makes sure the low-paper message is shown only once per reply while opening a
        // document with command 64.
        boolean forewarned = true;
        for (FiscalPrinterStatus.FiscalStatusEnum fee : fpStatusExtBadPrinterStates) {
            if (forewarned && getMasterCommand().getCommandCode() == 64
                    && DataUtils.isInList(fee, FiscalPrinterStatus.FiscalStatusEnum.RECEIPT_PAPER_MISSING,
                            FiscalPrinterStatus.FiscalStatusEnum.PAPER_MISSING_JOURNAL)) {
                XPos.messageError(AppLocal.getIntString("fiscal.paper_low"));
                forewarned = false;
            }
            // A printer error that comes together with missing paper is reported only as low
            // paper, and the method returns without throwing.
            if (DataUtils.isInList(fee, FiscalPrinterStatus.FiscalStatusEnum.PRINTER_ERROR)
                    && (fpStatusExtBadPrinterStates.contains(FiscalPrinterStatus.FiscalStatusEnum.RECEIPT_PAPER_MISSING)
                    || fpStatusExtBadPrinterStates.contains(FiscalPrinterStatus.FiscalStatusEnum.PAPER_MISSING_JOURNAL))) {
                XPos.messageError(AppLocal.getIntString("fiscal.paper_low"));
                return;
            }
            // An open cover during command 69 is tolerated once no document remains open.
            if (getMasterCommand().getCommandCode() == 69
                    && DataUtils.isInList(fee, FiscalPrinterStatus.FiscalStatusEnum.COVER_OPEN) && !isDocumentOpen()) {
                return;
            }
            // Any state other than missing paper throws when the base parser reports bad states.
            // Missing paper alone never throws inside the loop.
            if (!DataUtils.isInList(fee, FiscalPrinterStatus.FiscalStatusEnum.RECEIPT_PAPER_MISSING,
                    FiscalPrinterStatus.FiscalStatusEnum.PAPER_MISSING_JOURNAL)
                    && (!fpStatusBadFiscalStates.isEmpty() || !fpStatusBadPrinterStates.isEmpty())) {
                throw new FiscalGeneralException(fpStatusBadFiscalStates, fpStatusBadPrinterStates);
            }
        }
        // When the extended parser has fiscal bad states, the base parser's bad states are thrown,
        // even if the loop above found no printer states.
        if (!(fpStatusExtBadFiscalStates.isEmpty()) && (!fpStatusBadFiscalStates.isEmpty() || !fpStatusBadPrinterStates.isEmpty())) {
            throw new FiscalGeneralException(fpStatusBadFiscalStates, fpStatusBadPrinterStates);
        }
    }

    /**
     * Emite reporte Z (ó X si la impresora no está fiscalizada), luego se actualizan los datos del cierre con
     * DataFiscalClosedCashHasar1000
     */
    @Override
    public void printZReport() {
        // getSerial may send command 115 first. An unfiscalized printer prints an X report
        // instead, and the closing data is then left unchanged.
        if (InjectorHolder.getInstance(FiscalMasterControl.class).isFiscalized(getSerial())) {
            execute(fiscalDevice.genRequest(57, "Z")); //Comando 0x39
            closedCash = new DataFiscalClosedCashHasar1000();
            // The Z reply is parsed into the closing data, and fiscal_total takes its sales
            // amount.
            closedCash.processDataWithReceiptType(null, getResponse());
            fiscal_total = closedCash.getAmount_sales();
        } else {
            printXReport();
        }
    }

    /**
     * Descarga reported desde la impresora fiscal
     *
     * @param report Tipo de reporte a solicitar
     * @param name nombre del archivo que se utilizará para generar el reporte
     */
    protected void downloadReport(int report, String name) {
        downloadReport(report, name, null);
    }

    protected void downloadReport(int report, String name, String printerId) {
        String pathAndName;
        // A printer id selects the per-printer path. Otherwise the default path for the name is
        // used.
        if (!Strings.isNullOrEmpty(printerId)) {
            pathAndName = getPathAndName(name, printerId);
        } else {
            pathAndName = getPathAndName(name);
        }
        Charset charset = Charset.forName(charsetName);
        Path outputFilePath = Paths.get(pathAndName);
        try (BufferedWriter writer = Files.newBufferedWriter(outputFilePath, charset)) {
            // Starts by writing the reply already in response, so the command that opens the
            // report must run just before this call. The report code must be 118, 166 or 170, the
            // codes sendContinueReportCommand answers. The loop keeps asking for chunks while
            // field 3 is present and not "0". For example, a 170 reply with field 3 "1" writes
            // chunk A and sends 171; a reply with "0" ends the loop, and its chunk is added below.
            do {
                writer.append(response.getString(4, charsetName));
                //Remito al read file more para pedir mas datos           
                sendContinueReportCommand(report);
            } while (response.getString(3) != null && !response.getString(3).equals("0"));
            //Agrego los datos del ultimo read file more
            if (response.getString(4) != null && !response.getString(4).isEmpty()) {
                writer.append(response.getString(4));
            }
        } catch (IOException ex) {
            // An IO failure becomes an IllegalStateException whose message names the path, so the
            // caller can see where writing failed.
            Preconditions.checkState(false, "Revisar permisos en " + pathAndName);
        }
    }

    /**
     * Concatena los datos obtenidos en las respuestas de la Impresora fiscal, luego los descarga a un archivo con
     * extensión .zip
     *
     * @param command Comando que inicio la transacción
     * @param name nombre del archivo ZIP que se utilizará para generar el reporte
     */
    protected String downloadReportCDTZip(int command, String name) {
        return downloadReportCDTZip(command, name, null);
    }

    protected String downloadReportCDTZip(int command, String name, String printerId) {
        String pathAndName;
        if (!Strings.isNullOrEmpty(printerId)) {
            pathAndName = getPathAndName(name, printerId);
        } else {
            pathAndName = getPathAndName(name);
        }
        StringBuilder data = new StringBuilder();
        try (OutputStream writer = new FileOutputStream(pathAndName)) {
            // Each chunk's field 4 is joined into one string and decoded from Ascii85 only at the
            // end, so a chunk boundary may fall inside an encoded group. At least one continuation
            // request is sent, even when the first reply already has "0" in field 3.
            data.append(response.getString(4));
            do {
                //Remito al read file more para pedir mas datos   
                sendContinueReportCommand(command);

                data.append(response.getString(4));
            } while (response.getString(3) != null && !response.getString(3).equals("0"));
            writer.write(Ascii85.decode(data.toString()));
        } catch (FileNotFoundException fileNotFoundException) {
            // Both failure kinds become IllegalStateException. The path is returned only when the
            // file was written.
            Preconditions.checkState(false, AppLocal.getIntString("message.error.filenotfoundexception"));
        } catch (IOException ex) {
            Preconditions.checkState(false, ex.getMessage());
        }
        return pathAndName;
    }

    /**
     * Continua enviando los comandos hasta que la respuesta llegue al ultimo valor
     *
     */
    protected void sendContinueReportCommand(int report) {
        // Maps each report's start command to its continuation: 118 to 119, 166 to 167 and 170 to
        // 171. Other codes send nothing, and response is left unchanged.
        switch (report) {
            case 118: //Comando 0x76
                continueDownloadReporElectronictByDateRange();
                break;
            case 166:
                continueDownloadReportXML();
                break;
            case 170:
                continueGetInfoLog();
                break;
            default:
                break;
        }
    }

    /**
     * Solicita la continuación del reporte
     *
     */
    protected void continueDownloadReportXML() {
        FiscalPacket fp = fiscalDevice.genRequest(167); //Comando 0xA7
        this.execute(fp);
    }

    /**
     * Descarga el reporte electrónico del rango de fecha pasado por parámetro
     *
     * @param startDate Fecha inicio del reporte
     * @param endDate Fecha fin del reporte (Opcional)
     */
    @Override
    public void downloadReportElectronicByDateRange(String startDate, String endDate, String printerId) {
        FiscalPacket fp = fiscalDevice.genRequest(118); //Comando 0x76
        fp.setString(1, startDate);
        // An empty end date is sent as "". The file name uses endDate as given, so a null end
        // produces a name such as "ReporteElectrónico_S-null_<timestamp>.zip".
        String end = (endDate != null) && !endDate.isEmpty() ? endDate : "";
        fp.setString(2, end);
        fp.setString(3, "P");
        this.execute(fp);
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        String zipFileName = "ReporteElectrónico_" + startDate + "-" + endDate + "_" + date + ".zip";
        String downloadedReportFile = downloadReportCDTZip(118, zipFileName, printerId);
        // The downloaded ZIP is handed to the inherited unZipFiscalReportDownloadedFile along with
        // the same range.
        unZipFiscalReportDownloadedFile(downloadedReportFile, startDate, endDate);
    }

    /**
     * Continua enviando los comandos hasta que la respuesta llegue al ultimo valor
     *
     */
    protected void continueDownloadReporElectronictByDateRange() {
        this.execute(fiscalDevice.genRequest(119)); //Comando 0x77
    }

    @Override
    public String checkWarning() {
        return null;
    }

    @Override
    public void downloadReportByDateRangeXML(String startDate, String endDate) {
    }

    @Override
    public void downloadReportByZRangeXML(String startZ, String endZ) {
    }

    @Override
    public void downloadReportElectronicByZRange(String startZ, String endZ, String printerId) {
    }

    protected void printAuditClosedCash(int commandCode, String startValue, String endValue, String detailedCSV) {
        FiscalPacket fp = fiscalDevice.genRequest(commandCode);
        fp.setString(1, startValue);
        // A null or empty end value is sent as "". detailedCSV is "T" for summary audits and "D"
        // for detailed ones.
        String end = (endValue != null) && !endValue.isEmpty() ? endValue : "";
        fp.setString(2, end);
        fp.setString(3, detailedCSV);
        this.execute(fp);
    }

    @Override
    public void printSummaryAuditGlobalByZRange(String startZ, String endZ) {
        String zEnd;
        // endZ is used only when it is not below startZ. Any other case, including a null or empty
        // endZ, sends startZ + 1. Example: start 10 and end 20 send 20.
        if ((endZ != null) && !endZ.isEmpty() && Integer.parseInt(startZ) <= Integer.parseInt(endZ)) {
            zEnd = endZ;
        } else {
            zEnd = Integer.toString(Integer.parseInt(startZ) + 1);
        }

        printAuditClosedCash(59, startZ, zEnd, "T");
    }

    @Override
    public void printSummaryAuditGlobalByDateRange(String startDate, String endDate) {
        printAuditClosedCash(58, startDate, endDate, "T");
    }

    @Override
    public void printDetailedAuditByZRange(String startZ, String endZ) {
        String zEnd;
        // The same end rule as the summary audit. For example, start "7" with end "5" sends "8". A
        // non-numeric startZ throws NumberFormatException before anything is sent.
        if ((endZ != null) && !endZ.isEmpty() && Integer.parseInt(startZ) <= Integer.parseInt(endZ)) {
            zEnd = endZ;
        } else {
            zEnd = Integer.toString(Integer.parseInt(startZ) + 1);
        }
        printAuditClosedCash(59, startZ, zEnd, "D");
    }

    @Override
    public void printDetailedAuditByDateRange(String startDate, String endDate) {
        printAuditClosedCash(58, startDate, endDate, "D");
    }

    @Override
    public void downloadSummaryAuditGlobalByZRange(String startZ, String endZ) {
        // Asks command 166 for a Z range ("Z") with zip "N" and XML "P", then saves the plain-text
        // chunks through downloadReport, which continues with 167.
        downloadAuditClosedCash(startZ, endZ, "Z", "N", "P");
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        downloadReport(166, "jornada_" + startZ + "-" + endZ + "_" + date + ".xml");
    }

    @Override
    public void downloadSummaryAuditGlobalByDateRange(String startDate, String endDate) {
        downloadAuditClosedCash(startDate, endDate, "F", "N", "P");
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        downloadReport(166, "AuditResumen_" + startDate + "-" + endDate + "_" + date + ".xml");
    }

    protected void downloadAuditClosedCash(String startValue, String endValue, String dateOrZFormatted, String zip, String xmlOnly) {
        FiscalPacket fp = fiscalDevice.genRequest(166);
        // Both bounds are parsed as integers, even for date ranges ("F"), so dates must be numeric
        // text. A missing end becomes start + 1; for example, "5" gives 6.
        fp.setInt(1, Integer.parseInt(startValue));
        int end = ((endValue != null) && !endValue.isEmpty()) ? Integer.parseInt(endValue) : Integer.parseInt(startValue) + 1;
        fp.setInt(2, end);
        fp.setString(3, dateOrZFormatted);
        fp.setString(4, zip);
        fp.setString(5, xmlOnly);
        this.execute(fp);
    }

    @Override
    public void downloadDetailedAuditByZRange(String startZ, String endZ) {
        // With zip set to "P" the reply is Ascii85 text, so it goes through downloadReportCDTZip.
        // The file name carries only a timestamp, not the range.
        downloadAuditClosedCash(startZ, endZ, "Z", "P", "N");
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        downloadReportCDTZip(166, "jornada_" + date + ".zip");
    }

    @Override
    public void downloadDetailedAuditByDateRange(String startDate, String endDate) {
        downloadAuditClosedCash(startDate, endDate, "F", "P", "N");
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        downloadReportCDTZip(166, "jornada_" + date + ".zip");
    }

    @Override
    public void downloadZipSummaryAuditGlobalByZRange(String startZ, String endZ) {
        downloadAuditClosedCash(startZ, endZ, "Z", "P", "P");
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        downloadReportCDTZip(166, "jornada_" + date + ".zip");
    }

    @Override
    public void downloadZipSummaryAuditGlobalByDateRange(String startDate, String endDate) {
        downloadAuditClosedCash(startDate, endDate, "F", "P", "P");
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        downloadReportCDTZip(166, "jornada_" + date + ".zip");
    }

    @Override
    public void sendPerception(PerceptionsTypes perceptionType, String description, double taxRate, double amount) {
        // The shorter overloads fill identityCode with "99".
        sendPerception(perceptionType, description, taxRate, amount, "99");
    }

    @Override
    public void sendPerception(PerceptionsTypes perceptionType, String description, double taxRate, double amount, String identityCode) {
        sendPerception(perceptionType, description, taxRate, amount, identityCode, taxRate);
    }

    @Override
    public void sendPerception(PerceptionsTypes percType, String description, double taxRate, double amount, String identityCode, double taxBase) {

        FiscalPacket fp = fiscalDevice.genRequest(97);
        fp.setString(1, identityCode);
        fp.setString(2, description);
        // Both amounts are formatted as "000000.00". Only identityCode, description, taxBase and
        // amount are sent.
        fp.setString(3, taxBase, "000000.00");
        fp.setString(4, amount, "000000.00");
        this.execute(fp);

    }

    /**
     * Reimprime comprobantes
     *
     * @param documentType Tipo de documento
     * @param number Número
     */
    @Override
    public void reprintReceipts(String documentType, int number) {
        FiscalPacket fp = fiscalDevice.genRequest(175);
        fp.setString(1, documentType);
        fp.setInt(2, number);
        execute(fp);
    }

    /**
     * Obtiene la configuración del servidor de correo mediante FP extendido
     *
     */
    @Override
    public void getConfigMailServer() {
        execute(fiscalDevice.genRequest(179));
    }

    /**
     * Envía la configuración para el servidor de correo mediante FP extendido
     *
     * @param ipserver
     * @param port
     * @param response
     *
     */
    @Override
    public void setConfigMailServer(String ipserver, String port, String response) {
        FiscalPacket fp = fiscalDevice.genRequest(178);
        // Null values are sent as empty fields. The parameter named response shadows the inherited
        // field, so field 3 carries the argument, not the last reply.
        fp.setString(1, ipserver != null ? ipserver : "");
        fp.setString(2, port != null ? port : "");
        fp.setString(3, response != null ? response : "");
        execute(fp);
    }

    /**
     * Send image to fiscal printer in hexadecimal chunks of 128 characters with command 0x90 (first, middle and final
     * chunk). A null image sends command 0x91.
     *
     * @param image
     * @param align
     * @param invert
     */
    @Override
    public void uploadImage(BufferedImage image, String align, String invert) {
        if (image == null) {
            execute(fiscalDevice.genRequest(145));
        } else {
            // The image is prepared for the printer and encoded as BMP. If encoding fails, the
            // error is logged and the upload goes on with an empty byte array, which becomes the
            // hex text "0".
            BufferedImage imgExt = ImageUtils.prepareForPrinter(image);
            byte[] imageInByte = new byte[0];

            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                ImageIO.write(imgExt, "bmp", baos);
                baos.flush();
                imageInByte = baos.toByteArray();
            } catch (IOException ex) {
                Logger.getLogger(HasarFiscalPrinterAdapterExtendedProtocol.class.getName()).log(Level.SEVERE, null, ex);
            }

            int maxLength = 128;
            int current = 0;
            // Reading the bytes as a positive BigInteger drops leading zero digits, so the hex
            // text can have an odd length.
            char[] dataChar = new BigInteger(1, imageInByte).toString(16).toCharArray();
            char[] dataBuff = new char[maxLength];
            // There are length / 128 + 1 rounds, and each one copies up to 128 hex digits. For
            // example, with 300 digits: round 0 reaches 128 and sends "I"; round 1 reaches 256 and
            // sends "C"; round 2 reaches 300 and sends "F" with 44 digits. An image of at most 128
            // digits sends only "I".
            for (int j = 0; j <= dataChar.length / maxLength; j++) {
                for (int index = 0; index < maxLength && current < dataChar.length; index++, current++) {
                    dataBuff[index] = dataChar[current];
                }
                if (current <= maxLength) {
                    sendFirstImageChunk(new String(dataBuff));
                } else if ((dataChar.length - current) == 0) {
                    sendLastImageChunk(new String(dataBuff));
                } else {
                    sendMiddleImageChunk(new String(dataBuff));
                }
                // The next buffer is sized to the digits left, so the final chunk has no trailing
                // NUL characters.
                dataBuff = new char[Math.min((dataChar.length - current), maxLength)];
            }
        }
    }

    private void sendFirstImageChunk(String chunk) {
        FiscalPacket fp = fiscalDevice.genRequest(144);
        fp.setString(1, "I");
        fp.setString(2, chunk);
        execute(fp);
    }

    private void sendMiddleImageChunk(String chunk) {
        FiscalPacket fp = fiscalDevice.genRequest(144);
        fp.setString(1, "C");
        fp.setString(2, chunk);
        execute(fp);
    }

    private void sendLastImageChunk(String chunk) {
        FiscalPacket fp = fiscalDevice.genRequest(144);
        fp.setString(1, "F");
        fp.setString(2, chunk);
        execute(fp);
    }

    /**
     * Envía los datos comerciales por el comando 0x9E.
     *
     * @param line
     * @param data
     * @param style
     */
    @Override
    public void setInfoBusiness(int line, String data, int style) {
        Integer numLine = 0;
        String zone = "";
        if (line >= 1 && line <= 2) {
            numLine = line;
            zone = "F";
        } else if (line >= 3 && line <= 6) {
            numLine = line - 2;
            zone = "O";
        } else if (line >= 7 && line <= 9) {
            numLine = line - 6;
            zone = "H";
        } else if (line >= 10 && line <= 12) {
            numLine = line - 9;
            zone = "h";
        }
        sendHeaderTrailerLine(String.valueOf(numLine), style, data, zone);
    }

    /**
     * Envia linea por el comando 0x9E
     *
     * @param numLine
     * @param data
     * @param style
     * @param zone
     */
    private void sendHeaderTrailerLine(String numLine, int style, String data, String zone) {
        FiscalPacket fp = fiscalDevice.genRequest(158);
        fp.setString(1, numLine);
        /* Si se resetea el comando el style deber ser uno */
        if (!data.isEmpty()) {
            fp.setString(2, Integer.toHexString(style));
        } else {
            fp.setString(2, Integer.toHexString(0x0001));
        }
        fp.setString(3, data);
        fp.setString(4, "D");
        fp.setString(5, zone);
        this.execute(fp);
    }

    /**
     * Devuelve si requiere que se debe presentar algun informe "z" segun información de status
     *
     * @return <b>true</b> si la jornada fiscal abierta corresponde a un día anterior.
     */
    @Override
    public boolean mustCloseFiscalJournal() {
        // The reply to command 55 is kept in a local, so field 11 stays readable even if the
        // status call below replaces response.
        executeOnly(fiscalDevice.genRequest(55));
        FiscalPacket lastZetaResponse = response;

        // A reply with fewer than 11 fields never requires a Z report.
        if (lastZetaResponse.getSize() >= 11) {
            FiscalPrinterStatusHasarExtendedProtocol fps = new FiscalPrinterStatusHasarExtendedProtocol(getPrinterStatus(), fiscalModel);
            if (fps.getInternalStatus(response.getString(4)).equals(FiscalPrinterStatusHasarExtendedProtocol.InternalStatus.INIT_TAX_DAY)) {
                return false;
            } else if (fps.getInternalStatus(response.getString(4)).equals(FiscalPrinterStatusHasarExtendedProtocol.InternalStatus.IN_TAX_DAY)) {
                // Both sides are reduced to yyMMdd text, so the time of day does not count.
                // Internal states other than INIT_TAX_DAY and IN_TAX_DAY give false.
                String dateCurrentTaxDay = lastZetaResponse.getString(11);
                long diff = DataUtils.DateDiff(DataUtils.stringToDate("yyMMdd", dateCurrentTaxDay),
                        DataUtils.stringToDate("yyMMdd", new SimpleDateFormat("yyMMdd").format(new Date())));
                //Si hay un 1 ó mas de diferencia es porque no se realizo el Zeta en la jornada correspondiente.
                return diff > 0;
            }
        }
        return false;
    }

    /**
     * Obtiene el Rango de fecha entrante por el Rango de Z
     *
     * @param fzta inicio de Z
     * @param fztb fin de Z
     *
     * @return
     */
    @Override
    public Map<String, String> getRangeDateByZ(String fzta, String fztb) {
        FiscalPacket fp = fiscalDevice.genRequest(186);
        fp.setString(1, fzta);
        fp.setString(2, fztb);
        this.execute(fp);
        Map<String, String> map = new HashMap<>();
        // Fields 3 and 4 of the reply fill the "start" and "end" keys.
        map.put("start", response.getString(3));
        map.put("end", response.getString(4));

        return map;
    }

    /**
     * Obtiene el Rango de Z entrante por el Rango de Fecha
     *
     * @param datea
     * @param dateb
     * @return
     */
    @Override
    public Map<String, String> getRangeZByDate(String datea, String dateb) {
        FiscalPacket fp = fiscalDevice.genRequest(185);
        fp.setString(1, datea);
        fp.setString(2, dateb);
        this.execute(fp);

        Map<String, String> map = new HashMap<>();
        map.put("start", response.getString(3));
        map.put("end", response.getString(4));

        return map;
    }

    @Override
    public void getConfNetwork() {
        execute(fiscalDevice.genRequest(163));
    }

    /*Numero de serie del device*/
    @Override
    public String getSerial() {
        // Command 115 is sent only when a previous reply exists and is not already a 115 reply.
        // With no reply at all, nothing is sent and "" is returned.
        if ((response != null) && (response.getCommandCode() != 115)) {
            FiscalPacket fp = fiscalDevice.genRequest(115);
            executeOnly(fp);
        }
        try {
            if (response == null) {
                return "";
            }
            // Field 5 of the 115 reply holds the serial. A missing field, or any other failure,
            // returns "".
            return response.getString(5);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Borra de la memoria Fiscal hasta un FiscalJournal(cierre Z)
     *
     * @param nro de Z para utilizar en el borrado
     */
    @Override
    public void configDeleteUntilFiscalJournal(String nro) {
        // A non-numeric nro throws IllegalStateException with the localized message, with nro
        // passed as its argument.
        Preconditions.checkState(DataUtils.isNumeric(nro), AppLocal.getIntString("message.value.mustbe.numeric"),
                nro);
        FiscalPacket fp = fiscalDevice.genRequest(181);
        fp.setInt(1, new Integer(nro));
        this.execute(fp);
    }

    @Override
    public void setFiscalCondition(String fiscalCondition, Integer typeTFA) {
        setFiscalCondition(fiscalCondition);
    }

    @Override
    public void setFiscalCondition(String fiscalCondition) {
        FiscalPacket fp = fiscalDevice.genRequest(99);
        fp.setString(1, fiscalCondition);
        this.execute(fp);
    }

    /*DNFH*/
    @Override
    public void beginDNFH() {
        beginReceipt();
    }

    @Override
    public void printLineDNFH(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isPromo, boolean bottle, String code_unit) {
        // Forces bottle to false and govtIdIva to "07", which printLine maps to VAT condition "7".
        // code_unit is not passed on, so printLine sends unit "07".
        printLineDNFH(sproduct, dprice, dunits, taxinfo, fixedTax, isPromo, false, code_unit, "07");
    }

    @Override
    public void printLineDNFH(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isPromo, boolean bottle, String code_unit, String govtIdIva) {
        printLine(sproduct, dprice, dunits, taxinfo, fixedTax, isPromo, false, "", govtIdIva);
    }

    @Override
    public void endDNFH() {
        endReceipt();
    }

    @Override
    public void setHeaderTrailerDNFH(int line, String data, int style) {
        if (line == 11 && fiscalEntity.getTicketInfo().getReceiptTypeInfo().getGovtId().equals("902")) {
            printLineReciboDNFH(pendingReceiptTotal);
            if (pendingReceiptConcepts != null) {
                FiscalPacket fp = fiscalDevice.genRequest(151);
                for (String concept : pendingReceiptConcepts) {
                    fp.setString(1, concept);
                    execute(fp);
                }
                pendingReceiptConcepts = null;
            }
        }

        setHeaderTrailer(line, data, style);
    }

    @Override
    public void printReceiptConcept(String receiptConcept) {
        // Letter R documents print each concept at once as a fiscal line. Other letters queue it
        // for setHeaderTrailerDNFH.
        if (fiscalEntity.getTicketInfo().getReceiptTypeInfo().getLetter().equals("R")) {
            printFiscalLine(receiptConcept);
        } else {
            /* Los conceptos se acumulan y se envían junto con el total del recibo */
            if (pendingReceiptConcepts == null) {
                pendingReceiptConcepts = new ArrayList<>();
            }
            pendingReceiptConcepts.add(receiptConcept);
        }
    }

    /**
     * Metodo interno utilizado para el DNFH
     *
     * @param dprice
     */
    public void printLineReciboDNFH(double dprice) {
        // Sends one unit at dprice with VAT condition "2", rate "00.00", total pricing "T" and
        // unit "00". It then clears pendingReceiptTotal so the next 902 document starts from zero.
        FiscalPacket fp = fiscalDevice.genRequest(66); //Comando 0x42
        fp.setString(1, " ");
        fp.setString(2, Math.abs(1), "0000000.000000000");
        fp.setString(3, dprice, "0000000.0000");
        fp.setString(4, "2");
        fp.setString(5, "00.00");
        fp.setString(6, "M");
        fp.setString(7, "$");
        fp.setString(8, "0.00000000");
        fp.setString(9, "0");
        fp.setString(10, "T");
        fp.setString(11, "1");
        fp.setString(12, "7790001001054");
        fp.setString(13, "");
        fp.setString(14, "00");
        this.execute(fp);
        this.pendingReceiptTotal = 0D;
    }

    @Override
    public boolean isDrawerOpen() {
        try {
            // The cash drawer state is read from the reply to command 42. Any failure is rethrown
            // as BeanFactoryException.
            FiscalPrinterStatus fps = new FiscalPrinterStatus(sendCMD(42), this.getFiscalModel());
            return fps.printerStatusIsOn(FiscalPrinterStatus.FiscalStatusEnum.CASH_DRAWER_OPEN);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    @Override
    public void printTextDNFH(String text, Integer style) {
        printFiscalLine(text, style);
    }

}
