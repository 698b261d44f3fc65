package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.BasicFiscalPacketGenesis;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson;
import ar.com.quabedex.fiscal.device.FiscalReturnCodesGenesis;
import ar.com.quabedex.fiscal.device.ReturnCodeEnumInterface;
import ar.com.quabedex.fiscal.device.factory.FiscalConditions;
import ar.com.quabedex.fiscal.device.factory.FiscalEntity;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.PrinterStatusIndications;
import ar.com.quabedex.fiscal.device.factory.PrinterStatusIndicationsFactory;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.utility.NumberToLetterConverter;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.type.ReceiptTypeInfo;
import com.telvozo.pos.ticket.type.TicketTypeInfo;
import com.telvozo.pos.util.RoundUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class GenesisFiscalPrinter extends EpsonFiscalPrinter900 {

    /**
     * Created on first use; holds the text and style of each line number, waiting for the next
     * endReceipt.
     */
    private Map<Integer, Map.Entry<String, Integer>> headerTrailerLines;

    public GenesisFiscalPrinter(FiscalProviders.FiscalModelsEnum model, String port, int timeout) {
	super(model, port, timeout);
	// Replaced after the parent constructor, so every later return-code check uses the Genesis
	// table.
	fiscalReturnCodes = new FiscalReturnCodesGenesis();
    }

    @Override
    public Integer getLastZ() {
	/* Comando ZetaInformationRequest */
	execute(fiscalDevice.generateRequest(0x0915));
	// Field 12 of the Z information reply holds the last Z number.
	return response.getInt(12);
    }

    @Override
    public Integer getNextZ() {
	/* Comando ZetaInformationRequest */
	execute(fiscalDevice.generateRequest(0x0915));
	return response.getInt(12) + 1;
    }

    @Override
    public boolean mustCloseFiscalJournal() {
	/* Comando ZetaClosingRequest */
	int cmd = 0x080a;
	FiscalPacket fp = fiscalDevice.generateRequest(cmd);
	fp.setString(1, "083");
	// The document codes "083", "111" and "118" are tried in that order. tryExecute returns false
	// only when the printer rejects the code as unsupported, so the next code is tried. The last
	// code uses execute, so any error from it propagates.
	if (tryExecute(fp)) {} else {
	    fp = fiscalDevice.generateRequest(cmd);
	    fp.setString(1, "111");
	    if (tryExecute(fp)) {} else {
		fp = fiscalDevice.generateRequest(cmd);
		fp.setString(1, "118");
		execute(fp);
	    }
	}
	// A reply with six or fewer fields cannot hold the answer in field 6, so the last packet is
	// sent once more.
	if (response.getSize() <= 6) {
	    execute(fp);
	}
	// Returns true only when field 6 reads "S", compared without regard to case.
	return response.getString(6).equalsIgnoreCase("S");
    }

    /**
     * Valida si se puede cerrar el mesa de Z
     * @param fp formato del comando a enviar
     * @return true si puede cerrar el mesa de Z false caso contrario
     */
    private boolean tryExecute(FiscalPacket fp) {

	try {
	    execute(fp);
	    return true;
	} catch (Exception e) {
	    // An unsupported-document reply, an unknown return code or a reply with two or fewer
	    // fields all count as "try the next code". Any other known error is rethrown wrapped.
	    if (response != null && response.getSize() > 2) {
		ReturnCodeEnumInterface returnCodeEnumInterface = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
		if (null != returnCodeEnumInterface
			&& !returnCodeEnumInterface.equalsReturnCode(FiscalReturnCodesGenesis.FiscalReturnCodesEnum.ERR_JOR_UNSUPPORTED_DOC.getCode())) {
		    throw new FiscalGeneralException(e);
		}
	    }
	}
	return false;
    }

    @Override
    /**
     * Inicializa la información de la entidad fiscal con los datos que se obtienen de la misma impresora
     * Siempre traemos el último ticket
     */
    protected void setTicketInfo() {
	String documentType = fiscalEntity.getTicketInfo().getReceiptTypeInfo().getGovtId();
	/* Comando LastFiscalDocNumberRequest */
	FiscalPacket fp = fiscalDevice.generateRequest(0x0830);
	fp.setString(1, documentType);
	execute(fp);
	fiscalEntity.getTicketInfo().setTicketId(response.getInt(8) + 1);
	fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
    }

    @Override
    public void setHeaderTrailer(int line, String data, int style) {
	// Only lines 11 and below are stored; higher line numbers are ignored.
	if (line <= 11) {
	    if(headerTrailerLines == null) {
		headerTrailerLines = new TreeMap<>();
	    }
	    // Lines are keyed by their line number: setting the same line again keeps only the last
	    // text and style.
	    headerTrailerLines.put(line, new AbstractMap.SimpleEntry<>(data, style));
	}
    }

    @Override
    public void endReceipt() {
	ReceiptTypeInfo rti = fiscalEntity.getTicketInfo().getReceiptTypeInfo();
	BasicFiscalPacketGenesis fp = createBasicPacketWithExt(getCommadToReceiptPpal(0x06, rti), getCommandToReceiptExt(0x0100, 1));

	int max = 6;
	boolean endLoop = false;
	for (int i = 1; i <= max; i++) {
	    if(this.headerTrailerLines != null){
		// Each stored line takes two fields: the position, always "000", then the text, with its
		// style when non-zero. Stored lines come out in line-number order. At most fields 1 to 6
		// are filled.
		for (Map.Entry<String, Integer> entry : headerTrailerLines.values()) {
		    fp.setString(i, i++, "000");	// Posicion Encabezado y Cola, No se utiliza Imprenta Axe, se deja valor en 0.
		    String text = String.valueOf(entry.getKey());
		    if (entry.getValue() != 0) {
			fp.setStringExt(i++, text, entry.getValue());
		    } else {
			fp.setStringExt(i++, text);
		    }
		    if (i > max) {
			endLoop = true;
			break;
		    }
		}
		// Cleared after use, so stored lines print on this receipt only and must be set again for
		// the next one.
		headerTrailerLines.clear();
		if (endLoop) {
		    break;
		}
	    }
	    fp.setString(i++, "");
	    fp.setString(i++, "");
	}

	// Field 7 is sent blank for letters T and R, for credit documents and for govtIds 901 and 902.
	if (rti.getLetter().equalsIgnoreCase("T") ||
		rti.getLetter().equalsIgnoreCase("R") ||
		rti.isCredit() ||
		rti.getGovtId().equals("902") ||
		rti.getGovtId().equals("901")
	    ) {
	    fp.setString(7, "");
	}

	execute(fp);
	// Each copy is a reprint of the document just closed, looked up by its govtId and ticket id.
	for (int i = 0; i < getDocumentCopies(); i++) {
	    reprintReceipts(fiscalEntity.getTicketInfo().getReceiptTypeInfo().getGovtId(),
		    fiscalEntity.getTicketInfo().getTicketId());
	}
    }

    @Override
    public String getPrinterSerial() {
	/* Comando para obtener el Serial */
	FiscalPacket fp = fiscalDevice.generateRequest(0x05, 0x01);
	execute(fp);
	fp = fiscalDevice.generateRequest(0x05);
	execute(fp);
	return response.getString(4); /* Se obtiene el Serial */
    }

    @Override
    public void setTicketInfo(TicketInfo ticket) {
	//Solo si no he iniciado un documento debo traermé la información
	if ((new PrinterStatusIndicationsFactory().getPrinterStatusIndications(fiscalModel, response).getFiscalStates()).contains(PrinterStatusIndications.FiscalStatusEnum.WITHOUT_DOCUMENT_IN_PROGRESS)) {
	    // A null ticket only resets the emitter to -1 and "I".
	    if (ticket == null) {
		setEmitterInfo(-1, "I");
		return; //Si no hay ticket solo se inicializa el emisor
	    }
	    fiscalEntity = new FiscalEntity(FiscalProviders.EPSON_EP, ticket);
	    // Comando StatusInformationRequest
	    FiscalPacket fp = fiscalDevice.generateRequest(0x0507);	/* StatusInformationRequest */
	    execute(fp);
	    try {
		setEmitterInfo(response.getInt(5), response.getString(6));
		ticket.setEmitter(emitterNumber);
	    } catch (Exception ex) {
		setEmitterInfo(-1, "I");
	    }
	    fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
	}
    }

    @Override
    public void sendPayment(String paymentName, double dPaid, String type) {
	// A paid amount of exactly -1.0 cancels the document instead of paying.
	if (dPaid != -1.0) {
	    ReceiptTypeInfo rti = fiscalEntity.getTicketInfo().getReceiptTypeInfo();
	    String paymentCode = fiscalEntity.getPaymentType(type);
	    int cmdExt = 0;
	    // Credit documents are sent with extended value 0.
	    if(!rti.isCredit()) {
		cmdExt = getCommandToReceiptExt(0, 0x02, 0);
	    }
	    /* Comando TotalPaymentPrintRequest */
	    BasicFiscalPacketGenesis fp = createBasicPacketWithExt(getCommadToReceiptPpal(0x05, rti), cmdExt);
	    fp.setStringExt(1, paymentName);
	    fp.setString(1, "");
	    fp.setString(1, "");

        boolean printExtraCash = false;
        String extraCashLine = "";

        // The extra cash line is printed only for the first PRISMA card payment whose name
        // matches, whose extra field is "extracash" and which asks to print it.
        for(PaymentInfo pi:fiscalEntity.getTicketInfo().getPayments()) {
            if(Objects.equals(XPos.getTicketParser().parseValidChars(pi.getPaymentMethod().getName()),paymentName) &&
                    Objects.equals(pi.getPaymentMethod().getSubtypeId(), PaymentTypesEnum.PRISMA_CARD.toString()) &&
                    "extracash".equalsIgnoreCase(pi.getPaymentMethod().getExtrafield())) {
                if(pi.printExtraCash()){
                    extraCashLine = "ExtraCash " + Formats.CURRENCY.formatValue(fiscalEntity.getTicketInfo().getProperty("extracashin"));
                    printExtraCash = true;
                    break;
                }
            }
        }

        fp.setString(1, printExtraCash ? extraCashLine : "");
	    fp.setString(1, " "); 	// Codigo Payment Líneas, no se utiliza impresora Axe
	    fp.setString(1, paymentCode); 	// Código Payment
	    // The absolute value is sent, so refunds pass a positive amount.
	    fp.setString(1, Math.abs(dPaid), "00000000.00", "."); 	// Total
	    execute(fp);
	} else {
	    cancelDocument();
	}
    }

    @Override
    public void beginDNFH() {
	ReceiptTypeInfo rti = fiscalEntity.getTicketInfo().getReceiptTypeInfo();
	int cmdExt = 0;
	cmdExt = cmdExt | ((getPrintOriginalAndTripled())?0x0002:0x0000);

	BasicFiscalPacketGenesis fp = createBasicPacketWithExt(getCommadToReceiptPpal(0x01, rti), getCommandToReceiptExt(cmdExt));
	fp.setString(1, rti.getGovtId(), "000");
	// In a crossing movement, the company's data replaces the customer's in every customer field.
	fp.setStringExt(2, !fiscalEntity.isCrossingMovement()?fiscalEntity.getName():fiscalEntity.getCompanyInfo());
	fp.setString(3, "");
	fp.setStringExt(4, !fiscalEntity.isCrossingMovement()?fiscalEntity.getAddress():".");
	fp.setStringExt(5, !fiscalEntity.isCrossingMovement()?fiscalEntity.getPostal() + " - " + fiscalEntity.getCity():" - ");
	fp.setString(6, ".");    // Dirección Continuación o ".", no se utiliza en impresora AXE
	fp.setString(7, !fiscalEntity.isCrossingMovement()?fiscalEntity.getDocumentType():fiscalEntity.getCompanyDocumentType());
	fp.setString(8, !fiscalEntity.isCrossingMovement()?fiscalEntity.getDocumentNumber():fiscalEntity.getCompanyDocumentNumber());
	String fiscalCondition=!fiscalEntity.isCrossingMovement()?fiscalEntity.getFiscalCondition():fiscalEntity.getCompanyFiscalCondition();
	fp.setString(9, fiscalCondition);    // Estado Frente Iva

	List<String> list = getLineOriginDNFH();
	fp.setString(10, list.isEmpty() ? "" : list.get(0));       // Factura 1	Identificación del Documento Asociado (Tipo-Emisor-Número)
	fp.setString(11, "");    // Factura 2	Identificación del Documento Asociado (Tipo-Emisor-Número), no se utiliza en impresora AXE
	fp.setString(12, "");   // Factura 3	Identificación del Documento Asociado (Tipo-Emisor-Número), no se utiliza en impresora AXE
	fp.setString(13, "");   // Factura 4	Identificación del Documento Asociado (Tipo-Emisor-Número), no se utiliza en impresora AXE
	fp.setStringExt(14, fiscalEntity.getDispatcherName());
	fp.setString(15, "");    // Dirección Despachante 1	Línea de Texto, no se utiliza en impresora AXE
	fp.setString(16, " ");    // Dirección Despachante 2 o " ", no se utiliza en impresora AXE
	fp.setString(17, "");    // Código Postal, no se utiliza en impresora AXE
	fp.setString(18, "");    // Localidad, no se utiliza en impresora AXE
	fp.setString(19, fiscalEntity.getDispatcherDocumentType());   // Tipo Documento Transportista
	fp.setString(20, fiscalEntity.getDispatcherDocumentNumber());     // Número Documento Transportista
	fp.setString(21, fiscalEntity.getDispatcherFiscalCondition());   // Código IVA Transportista
	fp.setString(22, "");    // CBU Transportista, no se utiliza en impresora AXE
	fp.setString(23, "");   // Dominio Origen, no se utiliza en impresora AXE
	fp.setString(24, "");    // Certificado Registro Origen, no se utiliza en impresora AXE
	fp.setString(25, "");       // Dominio Destino, no se utiliza en impresora AXE
	fp.setString(26, "");    // Certificado Registro Destino, no se utiliza en impresora AXE
	fp.setString(27, ""); // Remito Asociado al DNFH, no se utiliza en impresora AXE



	execute(fp);
	// The DNFH number is taken from field 3 of the opening reply.
	fiscalEntity.getTicketInfo().setTicketId(response.getInt(3));
	fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
    }

    /**
    *
    * @return Línea remitos para recibo/Nota de crédito
    */
   protected List<String> getLineOriginDNFH() {
	   // Always returns a single line "type-emitter-99999999".
	   StringBuilder lineAssociatedDocument = new StringBuilder();
       String govtId = fiscalEntity.getAsociatedDocumentType(getReceiptTypeInfo().getGovtId());


       // Parte 1 del Documento Asociado, Tipo de Documento

       lineAssociatedDocument.append(govtId).append("-");
       lineAssociatedDocument.append(fiscalEntity.getAsociatedDocumentEmitter(String.valueOf(fiscalEntity.getTicketInfo().getEmitter()))).append("-");
       // Parte 3 del Documento Asociado, Número de Documento, el valor 99999999 es el usado por la impresora para aclarar que no tiene número de documento asociado.
       lineAssociatedDocument.append("99999999");

       List<String> list = new ArrayList<>();
       list.add(lineAssociatedDocument.toString());
       return list;
   }

    @Override
    public void printXReport() {
	/* Comando XReportPrintRequest */
	execute(fiscalDevice.generateRequest(0x0803));
    }

    @Override
    protected List<String> associatedMyself() {
	StringBuilder lineAssociatedDocument = new StringBuilder();
	List<String> list = new ArrayList<>();

	String govtId = fiscalEntity.getAsociatedDocumentType(getReceiptTypeInfo().getGovtId());

	// Parte 1 del Documento Asociado, Tipo de Documento
	lineAssociatedDocument.append(govtId).append("-");
	// Parte 2 del Documento Asociado, Letra-Nro de Emisor
	lineAssociatedDocument.append(fiscalEntity.getAsociatedDocumentEmitter(String.valueOf(fiscalEntity.getTicketInfo().getEmitter()))).append("-");
	// Parte 3 del Documento Asociado, Número de Documento
	/* Comando LastFiscalDocNumberRequest */
	FiscalPacket fp = fiscalDevice.generateRequest(0x0830);
	fp.setString(1, govtId);
	try {
	    execute(fp);
	    // The associated number is the next one for that document type: the last number plus 1.
	    String numberId = String.valueOf(response.getInt(8)+1);
	    lineAssociatedDocument.append(fiscalEntity.getAsociatedDocumentNumber(numberId));
	    list.add(lineAssociatedDocument.toString());
	    return list;
	} catch (Exception e) {
	    // Any failure, including a rejected command, is rethrown wrapped.
	    throw new FiscalGeneralException(e);
	}
    }

    @Override
    public void beginReceipt() {
	ReceiptTypeInfo rti = fiscalEntity.getTicketInfo().getReceiptTypeInfo();

	int cmdExt = 0;
	BasicFiscalPacketGenesis fp;

	if(! rti.getLetter().equalsIgnoreCase("T")) {
	    String documentType = "";
	    String documentNumber = "";
	    if(rti.isCredit()) {
		documentType = fiscalEntity.getDocumentType();
		documentNumber = fiscalEntity.getDocumentNumber();
	    } else {
		// Bit 0x2000 is set for every non-credit document except govtIds 081, 082, 111 and 118.
		// Bit 0x0002 asks for original and triplicate.
		cmdExt = cmdExt | ((DataUtils.isInList(rti.getGovtId(), "081", "082", "111", "118"))?0x0000:0x2000); 	// Etapa Reemplazo

		cmdExt = cmdExt | ((getPrintOriginalAndTripled())?0x0002:0x0000); 	// Etapa Reemplazo
		// A document number of "0" means no customer identification, so type and number are sent
		// blank.
		if(! (fiscalEntity.getDocumentNumber().equals("0"))) {
		    documentType = fiscalEntity.getDocumentType();
		    documentNumber = fiscalEntity.getDocumentNumber();
		}
	    }

	    // Associated documents are required whenever the customer's fiscal condition differs from
	    // final consumer.
	    boolean require = !fiscalEntity.getFiscalCondition(Integer.toString(FiscalConditions.FiscalConditionsEnum.CONSUMIDOR_FINAL.getKey())).equals(fiscalEntity.getFiscalCondition());
	    List<String> lineAssociatedDocumentList = getLineAssociatedDocument(require);
	    fp = createBasicPacketWithExt(getCommadToReceiptPpal(0x01, rti), getCommandToReceiptExt(cmdExt));
	    fp.setStringExt(1, fiscalEntity.getName());
	    fp.setString(2, "");
	    fp.setStringExt(3, fiscalEntity.getAddress());
	    fp.setStringExt(4, fiscalEntity.getPostal() + " - " +  fiscalEntity.getCity());
	    fp.setString(5, "");    // Dirección Continuación o ".", no se utiliza en impresora AXE
	    fp.setString(6, documentType);    // Tipo documento
	    fp.setString(7, documentNumber);    // Número documento
	    fp.setString(8, fiscalEntity.getFiscalCondition());    // Fiscal condition
	    int index = 9;
	    // Fields 9 to 11 hold the associated document lines, with unused fields sent blank.
	    for(String s : lineAssociatedDocumentList){
		/* Línea Renglón 1 Remitos Asociados */
		fp.setString(index++, s);
	    }
	    while(index <= 11) {
		fp.setString(index++, "");
	    }
	    fp.setString(12, "");    // Heading: Estado frente a IVA, esta en blanco porque para los tickect no figura
	} else {
	    // Letter T tickets carry no customer fields; only credit tickets set bit 0x4000.
	    cmdExt = (rti.isCredit()?0x4000:0x0000);
	    fp = createBasicPacketWithExt(  getCommadToReceiptPpal(0x01, rti), getCommandToReceiptExt(cmdExt));
	}
	execute(fp);
	// The ticket number is read only after the document is open.
	setTicketInfo();
    }

    @Override
    public double getSubTotal(String description, Boolean printData) {
	/* Comando ReceiptSubtotalRequest */
	FiscalPacket fp = fiscalDevice.generateRequest(
		getCommadToReceiptPpal(0x03, getReceiptTypeInfo()),
		getCommandToReceiptExt((printData)?0x0000:0x0001));
	try {
	    execute(fp);
	    // Field 3 is in hundredths, e.g. 12345 gives 123.45. For non-T credit documents it is
	    // divided by 100 once more.
	    double amount = response.getDouble(3)/100.0;
	    // Si el documento fue emitido para ser compensado contra una CN debemos modificarle el subtotal para que se ajuste al importe correcto.
	    ReceiptTypeInfo rti = fiscalEntity.getTicketInfo().getReceiptTypeInfo();
	    if (! rti.getLetter().equals("T")) {
		if (rti.isCredit()) {
		    amount = amount / 100;
		}
	    }
	    return amount;
	} catch (Exception e) {
	    throw new FiscalGeneralException(e);
	}
    }

    /**
     * Comando para imprmir ofertas generales
     * @param description data
     * @param amount data
     */
    @Override
    public void generalOffer(final String description, final double amount) {
	int cmdExt;
	// A positive amount sets bit 0x0001; zero or negative sends 0.
	if (amount > 0.0) {
	    cmdExt = 0x0001;
	} else {
	    cmdExt = 0x0000; /* extended el cero para restar debajo de linea */
	}

	BasicFiscalPacketGenesis fp = createBasicPacketWithExt(getCommadToReceiptPpal(0x04, fiscalEntity.getTicketInfo().getReceiptTypeInfo()), getCommandToReceiptExt(cmdExt));
	fp.setStringExt(1, description);
	// Sent as absolute value in hundredths, e.g. -12.5 becomes 1250 padded to 12 digits.
	fp.setString(2, Math.abs(amount)*100, "000000000000");
	fp.setString(3, "");    // Identificador de Descuento/Recargo General, no se utiliza en impresora AXE
	fp.setString(4, "");    // Valor de Descuento/Recargo General de otro Item, no se utiliza en impresora AXE
	fp.setString(5, "");    // Número de Item asociado al Descuento/Recargo General, no se utiliza en impresora AXE
	fp.setString(6, ""); /* No se toma en cuenta */    // Tipo de Tasa de Impuesto internos para Descuento/Recargo General
	fp.setString(7, ""); /* No se toma en cuenta */    // Tipo de Descuento/Recargo General de Impuestos Interno
	execute(fp);
    }

    @Override
    protected void validateReturnCode(FiscalPacket res) {
	ReturnCodeEnumInterface returnCodeEnumInterface = fiscalReturnCodes.getReturnCode(res.getIntCode(2));
	// Unknown return codes pass silently. Any known code other than ERR_NONE is thrown through
	// Throwables.propagate.
	if (null != returnCodeEnumInterface) {
	    String msg = returnCodeEnumInterface.getMessage();
	    if (!FiscalReturnCodesGenesis.FiscalReturnCodesEnum.ERR_NONE.equalsReturnCode(returnCodeEnumInterface.getCode())) {
		Throwables.propagate(new FiscalGeneralException(msg));
	    }
	}
    }

    /**
     * Crea un paquete básico con extended
     * @param command comando del paquete
     * @param command2 extended del paquete
     * @return paquete con extended
     */
    private BasicFiscalPacketGenesis createBasicPacketWithExt(int command, int command2) {
	return (BasicFiscalPacketGenesis) fiscalDevice.generateRequest(command, command2);
    }

    /**
     * Crea un paquete básico sin extended
     * @param command comando del paquete
     * @return paquete sin extended
     */
    private BasicFiscalPacketGenesis getHighByte(int command) {
	return (BasicFiscalPacketGenesis) fiscalDevice.generateRequest(command);
    }

    @Override
    public void printLine(String sProduct, double dPrice, double dUnits, double taxInfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit, String govtIdIva) {
	ReceiptTypeInfo rti = fiscalEntity.getTicketInfo().getReceiptTypeInfo();
	int cmdExt;
	// Extended bits: 0x0007 for a positive offer, 0x0006 for a negative one, 0x0001 for a negative
	// plain item and 0x0000 otherwise. An item counts as negative when either units or price are
	// below zero.
	if (isOffer) {
	    if (dUnits < 0 || dPrice < 0) {
		cmdExt = 0x0006;
	    } else {
		cmdExt = 0x0007;
	    }
	} else {
	    if (dUnits < 0 || dPrice < 0) {
		cmdExt = 0x0001;
	    } else {
		cmdExt = 0x0000;
	    }
	}

	BasicFiscalPacketGenesis fp = createBasicPacketWithExt(getCommadToReceiptPpal(0x02, rti),
		getCommandToReceiptExt(cmdExt, (rti.getType().equals(TicketTypeInfo.TICKET_REMITO.getKey())) ? 0x40 : 0));

	List<String> lines = getFiscalLines();
	int indexOptionField = 1;
	if (!lines.isEmpty()) {
	    if (rti.getType().equals(TicketTypeInfo.TICKET_REMITO.getKey())) {
		// For a remito all fiscal lines come first, then blanks up to field 4, then the product in
		// field 5.
		for (String line : lines) {
		    fp.setStringExt(indexOptionField++, line);
		}
		while (indexOptionField <= 4) {
		    fp.setString(indexOptionField++, "");    // Líneas Extra Artículo, no se utiliza en impresora AXE
		}
		fp.setStringExt(indexOptionField++, sProduct);
	    } else {
		// For non-remito lines the first fiscal line goes to field 5, after the product. The other
		// lines and the product fill fields 1 to 4, and blanks pad up to field 4.
		for (int i = 1; i < lines.size(); i++) {
		    fp.setStringExt(indexOptionField++, lines.get(i));
		}
		fp.setStringExt(indexOptionField++, sProduct);
		while (indexOptionField <= 4) {
		    fp.setString(indexOptionField++, "");    // Líneas Extra Artículo, no se utiliza en impresora AXE
		}
		fp.setStringExt(indexOptionField++, lines.get(0));    // Número de Serie, no se utiliza en impresora AXE
	    }
	    // Cleared after use, so the extra lines belong to this item only.
	    getFiscalLines().clear();
	} else {
	    while (indexOptionField <= 4) {
		fp.setString(indexOptionField++, ""); 	// Líneas Extra Artículo, no se utiliza en impresora AXE
	    }
	    fp.setStringExt(indexOptionField++, sProduct);
	}

	double price;
	if (!rti.getLetter().equalsIgnoreCase("T")) {
	    // The price is turned into its net taxable base, e.g. 121 with taxInfo 0.21 and no fixed
	    // tax gives 100.
	    price = (dPrice - fixedTax) / (1 + taxInfo); 	// Gravado
	} else {
	    price = dPrice; 	// En tiquet el precio viene sin iva.
	}

	// Quantities are sent as scaled integers: 2.5 units gives 25000, and a tax rate of 0.21 gives
	// 2100 in field 8.
	fp.setString(6, Math.abs(dUnits)*10000, "000000000"); 	// Unidades
	fp.setString(7, Math.abs(price)*10000, "00000000000"); 	// Gravado
	fp.setString(8, taxInfo*10000, "0000");     		// IVA
	fp.setString(9, fixedTax, "0000000.0000", "."); 	// Impuestos Internos

	fp.setString(10, "00000000");   	// Código Artículo, no se utiliza en la impresora AXE
	fp.setString(11, "");     // Capacidad de Agua del Artículo (Lts), no se utiliza en la impresora AXE
	fp.setString(12, "");     // Código de Unidad de Medida, Código de Unidad de Medida, no se utiliza en AXE
	fp.setString(13, "001");	// Bit de Artículo de trazabilidad 000: Sin Trazabilidad (se deja cero por defecto con un valor se imprime en automático en el recibo
	fp.setString(14, (Strings.isNullOrEmpty(code_unit)) ? "07" : code_unit); 	// Unidad de medida A.F.I.P 07 es otra


	String conditionCode;
	if (!Strings.isNullOrEmpty(govtIdIva)) {
	    switch (govtIdIva) {
	    // Known govtIdIva codes map to "1", "2" and "0"; any other non-empty code maps to "7".
	    case "01":	conditionCode = "1"; break; 	// Getting Codition 1 = 0% 2=21%
	    case "02":	conditionCode = "2"; break;
	    case "00":	conditionCode = "0"; break;
	    default:	conditionCode = "7"; break; // No gravado y exento otros para ticket para identificarlo
	    }
	} else {
	    conditionCode = (RoundUtils.round(taxInfo, 4) != new Double("0.0")) ? "7" : "2";
	}
	fp.setString(15, conditionCode); // IVA

	// The amount in words is sent only for letter R or govtId 902.
	if (rti.getLetter().equalsIgnoreCase("R") || rti.getGovtId().equals("902")) {
	    fp.setString(16, NumberToLetterConverter.convertNumberToLetter(dPrice)); 	// Solo para el remito se usa el formato valor en letras preferencialmente
	}

	execute(fp);
    }

    @Override
    public void endNonFiscal() {
	BasicFiscalPacketGenesis fp = createBasicPacketWithExt(0x0E06, getCommandToReceiptExt(0x0001));
	fp.setString(1, "");
	fp.setString(2, "");
	fp.setString(3, "");
	fp.setString(4, "");
	fp.setString(5, "");
	fp.setString(6, "");
	// The six fields are all sent blank.
	executeOnly(fp);

    }

    @Override
    public void cancelDocument() {
	if(fiscalEntity == null) {
	    int cmd = 0x07;
	    // With no fiscal entity the cancel command is worked out from the printer state. Low byte
	    // 0x07 is combined with a high byte for the open document type, e.g. 0x0b07 for an A/B/C/M
	    // ticket. If no state matches, plain 0x07 is sent.
	    printerStatusIndications = new PrinterStatusIndicationsFactory().
		    getPrinterStatusIndications(fiscalModel, response);
	    if ((printerStatusIndications.getFiscalStates()).contains(PrinterStatusIndications.FiscalStatusEnum.WITHOUT_DOCUMENT_IN_PROGRESS)) {
		return;
	    } else if ((printerStatusIndications.getFiscalStates()).contains(PrinterStatusIndications.FiscalStatusEnum.TICKET_NCT_IN_PROGRESS)) {
		cmd = 0x0a00 | cmd;
	    } else if ((printerStatusIndications.getFiscalStates()).contains(PrinterStatusIndications.FiscalStatusEnum.TICKET_A_B_C_M_IN_PROGRESS)
		    || (printerStatusIndications.getFiscalStates()).contains(PrinterStatusIndications.FiscalStatusEnum.TICKET_ND_A_B_C_M_IN_PROGRESS)) {
		cmd = 0x0b00 | cmd; 	// Cancelar Ticket A B C M
	    } else if ((printerStatusIndications.getFiscalStates()).contains(PrinterStatusIndications.FiscalStatusEnum.TICKET_NC_A_B_C_M_IN_PROGRESS)) {
		cmd = 0x0d00 | cmd;
	    } else if ((printerStatusIndications.getFiscalStates()).contains(PrinterStatusIndications.FiscalStatusEnum.DNFH_REEL_IN_PROGRESS)) {
		// A DNFH on the reel must have its non-fiscal part closed before the 0x1007 cancel is
		// sent.
		endNonFiscal();
		FiscalPacket fp = fiscalDevice.generateRequest(0x1000 | cmd);
		executeOnly(fp);
		return;
	    } else if ((printerStatusIndications.getFiscalStates()).contains(PrinterStatusIndications.FiscalStatusEnum.DNFH)) {
		cmd = 0x1000 | cmd;
	    }

	    FiscalPacket fp = fiscalDevice.generateRequest(cmd);
	    executeOnly(fp);
	} else {
	    // With a fiscal entity, the cancel command comes from the current receipt type.
	    FiscalPacket fp = fiscalDevice.generateRequest(getCommadToReceiptPpal(0x07, fiscalEntity.getTicketInfo().getReceiptTypeInfo()));
	    execute(fp);
	}
    }

    @Override
    public void printNonFiscalLine(String sLine) {
	BasicFiscalPacketGenesis fp = getHighByte(0x0e02);
	fp.setStringExt(0, sLine);
	execute(fp);
    }

    @Override
    public void beginNonFiscal() {
	execute(createFiscalPacketBeginNonFiscal());
    }

    @Override
    public String getFontType() {
	return "";
    }

    @Override
    public void setFontType(String value) {
	//No se utiliza esta funciona en las FP epson
    }

    @Override
    protected void validateStatusReturnCode(Exception ex) {
	ReturnCodeEnumInterface fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
	if (fcenum != null) {
	    // Unsupported documents mark the ticket for cancellation and show the message before
	    // throwing.
	    if (FiscalReturnCodesGenesis.FiscalReturnCodesEnum.ERR_JOR_UNSUPPORTED_DOC.equalsReturnCode(fcenum.getCode())) {
		getTicketInfo().setMustCancelTicket(true);
		XPos.messageError(fcenum.getMessage());//Solo muestra el mensaje
		throw new FiscalGeneralException(fcenum.getMessage());

	    } else if (FiscalReturnCodesGenesis.FiscalReturnCodesEnum.ERR_CMDINPUT_INVALID_STATE.equalsReturnCode(fcenum.getCode())) {
		throw new FiscalGeneralException(fcenum.getMessage(), response);

	    } else if (FiscalReturnCodesEpson.FiscalReturnCodesEnum.INITIALIZATION_ERROR.equalsReturnCode(fcenum.getCode())) {
		// Ejecuto un printer Status Request
		executeOnly(fiscalDevice.generateRequest(0x03));
		if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
		    fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
		}
		XPos.messageError(fcenum.getMessage());

	    } else if (FiscalReturnCodesGenesis.FiscalReturnCodesEnum.ERR_INTERNALPROCESSING.equalsReturnCode(fcenum.getCode())) {
		// Ejecuto un printer Status Request
		executeOnly(fiscalDevice.generateRequest(0x04));
		if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
		    fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
		}
		XPos.messageError(fcenum.getMessage());

	    } else if (FiscalReturnCodesGenesis.FiscalReturnCodesEnum.ERR_INTERNAL.equalsReturnCode(fcenum.getCode())) {
		if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
		    fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
		}
		XPos.messageError(fcenum.getMessage());

	    } else if (FiscalReturnCodesEpson.FiscalReturnCodesEnum.UNKNOWN_ERROR.equalsReturnCode(fcenum.getCode())) {
		if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
		    fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
		}
		XPos.messageError(fcenum.getMessage());
	    } else if (FiscalReturnCodesGenesis.FiscalReturnCodesEnum.ERR_CMDINPUT_INVALID_DOC.equalsReturnCode(fcenum.getCode())) {
		FiscalPacket fpBk = (FiscalPacket) response.clone();
		if (mustCloseFiscalJournal() || isDocumentOpen()) {/* Intentamos cerrar el documento */

		} else { /* Si el ticket cerro bien se retoma la excepción */
		    response = (FiscalPacket) fpBk.clone();
		    throw new FiscalGeneralException(AppLocal.getIntString("message.error.fiscalprinter.reprintreceipt"), ex);
		}
	    } else if (FiscalReturnCodesGenesis.FiscalReturnCodesEnum.ERR_FRAME_INVALID_OPTIONAL_USAGE.equalsReturnCode(fcenum.getCode())) {
		    throw new FiscalGeneralException(AppLocal.getIntString("message.error.invaliddata"));
		} else if (FiscalReturnCodesGenesis.FiscalReturnCodesEnum.ERR_CMDINPUT_BLOQUEADO.equalsReturnCode(fcenum.getCode())) {
		    throw new FiscalGeneralException(fcenum.getMessage());
	    }
	}
    }
}
