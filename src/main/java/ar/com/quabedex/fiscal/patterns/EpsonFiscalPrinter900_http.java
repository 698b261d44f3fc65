/*
 * Drives an Epson fiscal printer over HTTP by queuing commands in the batch packet held in
 * batchPacket and sending the whole batch at set points. beginReceipt or beginDNFH start a batch.
 * Lines, payments, offers, header lines and drawer commands join the pending batch or start one,
 * and addHttpJsonRequest sends it early once it holds 45 requests. executeBatch sends the batch
 * and clears the field; getSubTotal and sendPerception flush any pending batch first, while
 * endReceipt, setTicketInfo and getLastReceiptNumber read ticket data from the batch reply.
 * Printer and fiscal states are rebuilt from the last response, and validateStatusReturnCode turns
 * that response's return codes into exceptions.
 */
package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.FiscalDeviceTimeoutException;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.HttpBasicFiscalPacket;
import ar.com.quabedex.fiscal.device.HttpBatchBasicFiscalPacket;
import ar.com.quabedex.fiscal.device.HttpBatchResponseFiscalPacket;
import ar.com.quabedex.fiscal.device.HttpJsonResponse;
import ar.com.quabedex.fiscal.device.InvalidCommandForCurrentDocumentException;
import ar.com.quabedex.fiscal.device.ReturnCodeEnumInterface;
import ar.com.quabedex.fiscal.device.SubStatusInvalidException;
import ar.com.quabedex.fiscal.device.factory.FiscalPaymentType;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.PrinterStatusIndications;
import ar.com.quabedex.fiscal.device.factory.PrinterStatusIndications.FiscalStatusEnum;
import ar.com.quabedex.fiscal.device.factory.PrinterStatusIndicationsFactory;
import ar.com.quabedex.perception.PerceptionsTypes;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.type.ReceiptTypeInfo;
import com.telvozo.pos.util.RoundUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Queue;

import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.COMMAND_INVALID_FOR_CURRENT_DOCUMENT;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.DATE_OUT_OF_RANGE;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.FIELD_NOT_OPTIONAL;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.INITIALIZATION_ERROR;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.INTERNAL_ERROR;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.INTERNAL_PROCESSERROR;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.INVALID_COMMAND_IN_FISCAL_DAY;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.INVALID_REQUEST_DOCUMENT;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.SUBSTATUS_INVALID;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.SUCCESSFUL;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.UNKNOWN_ERROR;

public class EpsonFiscalPrinter900_http extends EpsonFiscalPrinter900_VESTA {
    //HTTP
    private HttpBatchBasicFiscalPacket batchPacket;

    /**
     * Both constructors only pass their arguments to the parent; the variant with url receives the
     * address the HTTP requests go to.
     */
    public EpsonFiscalPrinter900_http(FiscalProviders.FiscalModelsEnum model, String port, int timeout, String url) {
        super(model, port, timeout, url);
    }

    public EpsonFiscalPrinter900_http(FiscalProviders.FiscalModelsEnum model, String port, int timeout) {
        super(model, port, timeout);
    }

    /**
     * Replaces batchPacket with a fresh empty batch from the device, so anything the field held
     * before is dropped unsent; callers that may have pending requests flush them first.
     */
    private HttpBatchBasicFiscalPacket loadEmitterCondition() {
        batchPacket = fiscalDevice.createBatchRequest();
        return batchPacket;
    }

    /**
     * Builds a batch that is not stored in batchPacket, so executeSingleCommand can send one
     * command without touching the pending batch.
     */
    private HttpBatchBasicFiscalPacket createBatch() {
        return fiscalDevice.createBatchRequest();
    }

    /**
     * Clearing the field afterwards makes the next append start a new batch through
     * initHttpBatchBasicFiscalPacket or loadEmitterCondition; if execute throws, the field keeps
     * the sent batch.
     */
    protected void executeBatch() {
        execute(batchPacket);
        batchPacket = null;
    }

    protected void executeOnlyBatch() {
        executeOnly(batchPacket);
        batchPacket = null;
    }

    /**
     * getHttpBatchResponse casts response, so this is true only when the last reply was a batch
     * reply and it reports itself complete.
     */
    protected boolean isCompleteHttpBatchResponse() {
        return getHttpBatchResponse() != null && getHttpBatchResponse().isCompleteResponse();
    }

    /**
     * Fiscal states at level 2 abort first. For printer states, the paper and cover checks test
     * the whole list, so they fire on the first iteration when either state is present; when the
     * list is empty they are never checked. Level 3 printer states only warn, and only when a
     * receipt entity exists and the last command was one of the two receipt-type commands computed
     * below. The return codes of res are checked last.
     */
    @Override
    public void validateResponse(FiscalPacket res) {
        printerStatusIndications = getPrinterStatusIndications();
        for (FiscalStatusEnum fee : printerStatusIndications.getFiscalStates()) {
            if (fee.getLevel() == 2) {
                throw new FiscalGeneralException(fee.getMessage());
            }
        }
        for (FiscalStatusEnum fee : printerStatusIndications.getPrinterStates()) {
            if (printerStatusIndications.getPrinterStates().contains(FiscalStatusEnum.OUT_OF_PAPER)) {
                throw new FiscalGeneralException(FiscalStatusEnum.OUT_OF_PAPER.getMessage());
            }
            if (printerStatusIndications.getPrinterStates().contains(FiscalStatusEnum.PRINTER_COVER_OPEN)) {
                throw new FiscalGeneralException(FiscalStatusEnum.PRINTER_COVER_OPEN.getMessage());
            }
            if (fee.getLevel() == 2) {
                throw new FiscalGeneralException(fee.getMessage());
            }
            if (fee.getLevel() == 3 && fiscalEntity != null) {
                // Builds the receipt-type-specific command codes from sub-codes 1 and 6 so they
                // can be compared with the device's last command.
                int cmdOpen = this.getCommadToReceiptPpal(1, this.getReceiptTypeInfo());
                int cmdClose = this.getCommadToReceiptPpal(6, this.getReceiptTypeInfo());
                if (fiscalDevice.getLastCommand() == cmdOpen || fiscalDevice.getLastCommand() == cmdClose) {
                    XPos.messageWarning(fee.getMessage());
                }
            }
        }
        validateReturnCode(res);
    }

    /**
     * An empty return-code list counts as success; only INVALID_REQUEST_DOCUMENT turns the result
     * false, after warning the user.
     */
    @Override
    protected boolean responseOk() {
        boolean back = true;
        List<ReturnCodeEnumInterface> listfcenum = getCurrentReturnCodes();
        if (!listfcenum.isEmpty() && listfcenum.contains(INVALID_REQUEST_DOCUMENT)) {
            XPos.messageWarning(INVALID_REQUEST_DOCUMENT.getMessage());
            back = false;
        }
        return back;
    }

    private List<ReturnCodeEnumInterface> getCurrentReturnCodes() {
        return getReturnCodes(null);
    }

    /**
     * A null packet means the current response field is used, so getCurrentReturnCodes and calls
     * without a packet read the most recent reply.
     */
    private List<ReturnCodeEnumInterface> getReturnCodes(FiscalPacket res) {
        return this.fiscalReturnCodes.getReturnCode(res == null ? this.response.getReturnCodeList() : res.getReturnCodeList());
    }

    @Override
    protected void validateReturnCode(FiscalPacket res) {
        validateStatusReturnCode(null, res);
    }

    @Override
    protected void validateStatusReturnCode() {
        validateStatusReturnCode(null, null);
    }

    @Override
    protected void validateStatusReturnCode(Exception ex) {
        validateStatusReturnCode(ex, null);
    }
    

    /**
     * Walks the return codes in order. SUCCESSFUL entries pass, and the first other code throws,
     * so at most one exception leaves here; codes not named below also throw with their own
     * message. Example: [SUCCESSFUL, FIELD_NOT_OPTIONAL] passes the first entry and then throws
     * the invalid-data message.
     */
    protected void validateStatusReturnCode(Exception ex, FiscalPacket res) {
        List<ReturnCodeEnumInterface> listrcenum = getReturnCodes(res);
        for (ReturnCodeEnumInterface rcenum : listrcenum) {
            String msg = rcenum.getMessage();
            if (INITIALIZATION_ERROR.equalsReturnCode(rcenum.getCode())) {
                // Sends request 3 with executeOnly, which replaces response, so the following
                // lines read the first return code of that follow-up reply and append its message
                // to the original one.
                executeOnly(fiscalDevice.generateRequest(3));
                if (this.fiscalReturnCodes.getReturnCode(this.response.getReturnCodeList()) != null) {
                    rcenum = this.fiscalReturnCodes.getReturnCode(this.response.getReturnCodeList().get(0));
                }
                throw new FiscalGeneralException(msg + rcenum.getMessage());
            } else if (INTERNAL_PROCESSERROR.equalsReturnCode(rcenum.getCode())) {
                // Same handling as the initialization branch, but with follow-up request 4.
                executeOnly(fiscalDevice.generateRequest(4));
                if (this.fiscalReturnCodes.getReturnCode(this.response.getReturnCodeList()) != null) {
                    rcenum = this.fiscalReturnCodes.getReturnCode(this.response.getReturnCodeList().get(0));
                }
                throw new FiscalGeneralException(msg + rcenum.getMessage());
            } else if (INVALID_COMMAND_IN_FISCAL_DAY.equalsReturnCode(rcenum.getCode())) {
                //Chequear si hay que imprimir la Z
                if (mustCloseFiscalJournal()) {
                    throw new FiscalGeneralException(AppLocal.getIntString("FISCAL.MUST_EXECUTE_Z_REPORT", ""));
                }
                throw new FiscalGeneralException(msg, res);
            } else if (SUBSTATUS_INVALID.equalsReturnCode(rcenum.getCode())) {
                // Response and last command are captured before processErrorSubStatus runs, so the
                // exception carries the failing command and reply rather than any later ones.
                FiscalPacket catchResponse = response;
                int lastCmd = fiscalDevice.getLastCommand();
                this.processErrorSubStatus();
                throw new SubStatusInvalidException(lastCmd, catchResponse, msg);
            } else if (COMMAND_INVALID_FOR_CURRENT_DOCUMENT.equalsReturnCode(rcenum.getCode())) {
                throw new InvalidCommandForCurrentDocumentException(msg, ex);
            } else if (FIELD_NOT_OPTIONAL.equalsReturnCode(rcenum.getCode())) {
                // A missing mandatory field is reported with a generic invalid-data text instead
                // of the printer's message.
                throw new FiscalGeneralException(AppLocal.getIntString("message.error.invaliddata"));
            } else if (INTERNAL_ERROR.equalsReturnCode(rcenum.getCode()) || UNKNOWN_ERROR.equalsReturnCode(rcenum.getCode())) {
                throw new FiscalGeneralException(msg);
            } else if (!SUCCESSFUL.equalsReturnCode(rcenum.getCode())) {
                throw new FiscalGeneralException(msg);
            }
        }
    }

    @Override
    public PrinterStatusIndications getPrinterStatusIndications() {
        // Rebuilt on every call from the model and the last response, so it reflects whatever
        // reply arrived most recently, not a fresh query; the flag tells the factory whether that
        // reply is a batch reply.
        return new PrinterStatusIndicationsFactory().getPrinterStatusIndications(fiscalModel, response, response instanceof HttpBatchResponseFiscalPacket);
    }

    /**
     * Returns true only when a level 1 printer state appears and the user chooses to retry, and
     * returns false on a level 2 fiscal state. Otherwise it ends by throwing: the mapped
     * return-code exception if there is one, else ex wrapped. Anything thrown inside the try,
     * including the level 2 printer-state exception, is caught and replaced by ex itself when ex
     * is a timeout or general fiscal exception, or by ex wrapped otherwise.
     */
    @Override
    public boolean resolveException(Exception ex) {
        try {
            printerStatusIndications = getPrinterStatusIndications();
            for (FiscalStatusEnum fee : printerStatusIndications.getFiscalStates()) {
                if (fee.getLevel() == 2) {
                    XPos.messageWarning(fee.getMessage());
                    return false;
                } else if (fee.getLevel() == 3 && !fee.isDocumentInProgress()) {
                    XPos.messageWarning(fee.getMessage());
                }
            }
            // Printer states are scanned in reverse list order, so the last listed state is
            // offered for retry or raised first.
            for (FiscalStatusEnum fee : Lists.reverse(printerStatusIndications.getPrinterStates())) {
                // getLevel can be null, and switching on a null boxed value would throw, so such
                // states are skipped.
                if (null != fee.getLevel()) {
                    switch (fee.getLevel()) {
                        case 1:
                            if (XPos.confirmDialog("message.fiscal.printer.retry", fee.getMessage())) {
                                return true;
                            }
                            break;
                        case 2:
                            throw new FiscalGeneralException(fee.getMessage());
                        case 3:
                            XPos.messageWarning(fee.getMessage());
                            break;
                    }
                }
            }
        } catch (Exception e) {
            if (ex instanceof FiscalDeviceTimeoutException) {
                throw (FiscalDeviceTimeoutException) ex;
            } else if (ex instanceof FiscalGeneralException) {
                throw (FiscalGeneralException) ex;
            }
            throw new FiscalGeneralException(ex.getMessage(), ex);
        }
        validateStatusReturnCode(ex);
        throw new FiscalGeneralException(ex.getMessage(), ex);

    }

    @Override
    public boolean getStatusOK() {
        // getPrinterStatus is called first so that the indications built below come from a fresh
        // status reply rather than the previous command's.
        getPrinterStatus();
        printerStatusIndications = getPrinterStatusIndications();
        for (FiscalStatusEnum fee : printerStatusIndications.getFiscalStates()) {
            if (fee.getLevel() == 2) {
                XPos.messageWarning(fee.getMessage());
                return false;
            } else if (fee.getLevel() == 3) {
                if (fee.isDocumentInProgress()) {
                    // When the printer serves several terminals, the open document may belong to
                    // another one, so this terminal does not cancel it and throws instead.
                    if (XPos.isFiscalPrinterHttpAssignedToMultiplePos()) {
                        //Este mensaje indica que un comando fue enviado cuando un documento se encontraba abierto en la impresora.
                        //Se debe hacer que el operador por la caja actual cancele el documento abierto.
                        throw new InvalidCommandForCurrentDocumentException(fee.getMessage());
                    } else {
                        if (!XPos.confirmDialog("printer.fiscal.want.cancel.document")) {
                            return false;
                        } else {
                            // Even after the user confirms, the document is cancelled only if the
                            // function check allows it; otherwise the scan continues and may still
                            // return true.
                            if (XPos.getFunctionManager().checkFunction(null, PosFunctionsEnum.CANCEL_DOCUMENT_OPEN_IN_FISCAL_PRINTER)) {
                                cancelDocument();
                            }
                        }
                    }
                } else {
                    XPos.messageWarning(fee.getMessage());
                }
            }
        }
        // The enhanced for keeps iterating the list taken before the loop, even though the field
        // is reassigned inside it.
        for (FiscalStatusEnum fee : printerStatusIndications.getPrinterStates()) {
            boolean result = true;
            // Runs exactly once per state because result is set false at the end; each pass
            // re-reads the indications so that paper and cover are tested against the latest
            // response.
            while (result) {
                printerStatusIndications = getPrinterStatusIndications();
                if (printerStatusIndications.getPrinterStates().contains(FiscalStatusEnum.OUT_OF_PAPER)) {
                    XPos.messageWarning(FiscalStatusEnum.OUT_OF_PAPER.getMessage());
                    return false;
                }
                if (printerStatusIndications.getPrinterStates().contains(FiscalStatusEnum.PRINTER_COVER_OPEN)) {
                    XPos.messageWarning(FiscalStatusEnum.PRINTER_COVER_OPEN.getMessage());
                    return false;
                }
                result = false;

            }
            if (fee.getLevel() == 2) {
                XPos.messageWarning(fee.getMessage());
                return false;
            } else if (fee.getLevel() == 3) {
                XPos.messageWarning(fee.getMessage());
            }
        }
        // After the state checks pass, any non-success return code in the current response still
        // throws.
        validateStatusReturnCode();
        return true;
    }

    @Override
    public String checkWarning() {
        String msg = "";
        printerStatusIndications = getPrinterStatusIndications();
        if (printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.FISCAL_MEMORY_ABOUT_FILLING)) {
            msg += FiscalStatusEnum.FISCAL_MEMORY_ABOUT_FILLING.getMessage();
        }
        if (printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.TRANSACTIONAL_MEMORY_ABOUT_FILLING)) {
            msg += FiscalStatusEnum.TRANSACTIONAL_MEMORY_ABOUT_FILLING.getMessage();
        }
        // Returns null when neither memory warning is present; otherwise the joined messages,
        // followed by the advice to contact a technician.
        return msg.isEmpty() ? null : (msg += AppLocal.getIntString("contact.fiscaltechnician"));
    }

    @Override
    protected boolean processErrorSubStatus() {
        return super.processErrorSubStatus();
    }

    /**
     * @return la respuesta emitida por la impresora fiscal por http.
     */
    public HttpBatchResponseFiscalPacket getHttpBatchResponse() {
        // A null response returns null; a response of any other packet type makes the cast throw
        // ClassCastException.
        return (HttpBatchResponseFiscalPacket) response;
    }

    /**
     * Sends a two-query batch of its own, so any pending batch must be flushed first, as
     * getSubTotal does. On a complete reply with exactly two answers, the first answer gives the
     * ticket id in field 0 and, outside DNFH documents, the receipt letter in field 1. The second
     * answer gives the emitter number in field 2. Any failure reading the emitter, or an
     * incomplete reply, falls back to emitter -1 with "I".
     */
    @Override
    protected void setTicketInfo() {
        loadEmitterCondition();
        addHttpJsonRequest(fiscalDevice.generateRequest(getCommadToReceiptPpal(10, this.getReceiptTypeInfo())));
        addHttpJsonRequest(fiscalDevice.generateRequest(1287));
        executeBatch();
        List<HttpJsonResponse> responseList = getHttpBatchResponse().getBatchResponse().getListHttpJsonResponse();
        if (this.isCompleteHttpBatchResponse() && responseList.size() == 2) {
            ReceiptTypeInfo rti = this.getReceiptTypeInfo();
            if (!getPrinterStatusIndications().getFiscalStates().contains(FiscalStatusEnum.DNFH)) {
                String newLetter = responseList.get(0).getFields().get(1);
                rti.setIsDebit(isDebitNoteInProgress());
                this.fiscalEntity.getTicketInfo().setReceiptTypeInfo(rti, newLetter);
            }
            // Integer.parseInt is not guarded here, so a non-numeric field 0 throws
            // NumberFormatException to the caller.
            this.fiscalEntity.getTicketInfo().setTicketId(Integer.parseInt(responseList.get(0).getFields().get(0)));
            try {
                this.emitterNumber = Integer.valueOf(responseList.get(1).getFields().get(2));
                this.fiscalEntity.getTicketInfo().setEmitter(this.emitterNumber);
            } catch (Exception ex) {
                setEmitterInfo(-1, "I");
            }
        } else {
            setEmitterInfo(-1, "I");
        }
    }

    /**
     * Flushing first makes the subtotal include every queued line, and setTicketInfo then
     * refreshes the ticket id and emitter from the printer.
     */
    @Override
    public double getSubTotal(String description, Boolean printData) {
        // Si hay un lote pendiente se envia antes de pedir el subtotal
        if (batchPacket != null) {
            this.executeBatch();
            this.setTicketInfo();
        }
        FiscalPacket fp = fiscalDevice.generateRequest(getCommadToReceiptPpal(3, this.getReceiptTypeInfo()), 
            getCommandToReceiptExt(printData ? 0 : 1));
        execute(fp);
        // The printer answers in hundredths, so field 3 is divided by 100; for example 12345 gives
        // 123.45.
        return response.getDouble(3) / 100;
    }

    /**
     * Tries at most twice: retry starts at 1, so after an empty first answer the post-decrement
     * test passes once and then fails. Field 3 arrives as ddmmyy and is reordered into yymmdd
     * (year from index 4, month from 2 to 4, day from 0 to 2) before being combined with the time
     * in field 4. If both answers are empty, an empty string is passed on.
     */
    @Override
    public Date getDateTime() {
        String aux = "";
        int retry = 1;
        do {
            execute(fiscalDevice.generateRequest(1282));
            String date = response.getString(3);
            if (!date.isEmpty()) {
                aux += date.substring(4);  //aa
                aux += date.substring(2, 4);//mm
                aux += date.substring(0, 2);//dd
            }
        } while (aux.isEmpty() && retry-- > 0);

        return DataUtils.fiscalToDate(aux, response.getString(4));
    }

    @Override
    public void openDrawer() {
        try {
            if (this.batchPacket != null) {
                // With a batch pending, both drawer commands (parameter 0, then 1) are only queued
                // and go out when that batch is sent.
                addHttpJsonRequest((HttpBasicFiscalPacket) fiscalDevice.generateRequest(1799, 0));
                addHttpJsonRequest((HttpBasicFiscalPacket) fiscalDevice.generateRequest(1799, 1));
            } else {
                HttpBatchBasicFiscalPacket httpBatchBasicFP = this.fiscalDevice.createBatchRequest();
                httpBatchBasicFP.addHttpJsonRequest(((HttpBasicFiscalPacket) fiscalDevice.generateRequest(1799, 0)).getRequest());
                httpBatchBasicFP.addHttpJsonRequest(((HttpBasicFiscalPacket) fiscalDevice.generateRequest(1799, 1)).getRequest());
                // Without a pending batch, the two commands go in a separate batch through
                // executeOnly, leaving batchPacket unset.
                executeOnly(httpBatchBasicFP);
            }

        } catch (Exception e) {
            // All errors are swallowed so that a drawer failure never interrupts the sale; only
            // timeouts are logged, and only when a logger exists.
            if (this.getLogger() != null && e instanceof FiscalDeviceTimeoutException) {
                this.getLogger().logPrinter(AppLocal.getIntString("message.fiscalprinter.timeout").replace("<br />", ""));
            }
        }
    }

    /**
     * Requires a pending batch, since batchPacket is dereferenced directly. The request list is
     * null while the batch is still empty. When it already holds 45 requests, the batch is sent
     * and a fresh one is started before adding, so a batch never exceeds 45; the 46th request
     * becomes the first of a new batch.
     */
    protected void addHttpJsonRequest(FiscalPacket fp) {
        if (batchPacket.getBatchRequest().getListHttpJsonRequest() != null && batchPacket.getBatchRequest().getListHttpJsonRequest().size() == 45) {
            //Se completó el maximo por lote, hay que enviar lo que se tiene
            executeBatch();
            //Se inicia un nuevo lote
            loadEmitterCondition();
        }
        batchPacket.addHttpJsonRequest(((HttpBasicFiscalPacket) fp).getRequest());
    }

    @Override
    public void beginReceipt() {
        // Starts a new batch. Lines, payments and offers queue in it until a subtotal check or
        // endReceipt sends it; a payment or offer after the subtotal check starts another.
        loadEmitterCondition();
        addHttpJsonRequest(createFiscalPacketBeginReceipt());
    }

    @Override
    public void beginDNFH() {
        // Like beginReceipt, but the batch opens with the DNFH opening packet.
        loadEmitterCondition();
        addHttpJsonRequest(createFiscalPacketBeginDNFH());
    }

    @Override
    public void endReceipt() {
        addHttpJsonRequest(createFiscalPacketEndReceipt());
        executeBatch();
        // The close answers the number the receipt was printed with (an invoice asks none before).
        List<HttpJsonResponse> responseList = getHttpBatchResponse().getBatchResponse().getListHttpJsonResponse();
        // The close is the last request in the batch, so its reply is the last entry; an empty
        // reply list yields null and leaves the ticket id unchanged.
        List<String> closed = responseList.isEmpty() ? null : responseList.get(responseList.size() - 1).getFields();
        if (isCompleteHttpBatchResponse() && closed != null && !closed.isEmpty() && DataUtils.isNumeric(closed.get(0))) {
            this.fiscalEntity.getTicketInfo().setTicketId(Integer.parseInt(closed.get(0)));
        }
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit, String govtIdIva) {
        // The lines the close adds come after the subtotal check sent the batch: they start another.
        initHttpBatchBasicFiscalPacket();
        addHttpJsonRequest(createFiscalPacketPrintLine(sproduct, dprice, dunits, taxinfo,
            fixedTax, isOffer, bottle, code_unit, govtIdIva));
    }

    @Override
    public void sendPayment(String paymentName, double dpaid, String type) {
        // Reuses the batch still pending in the receipt, or starts one when the subtotal check has
        // already sent it.
        initHttpBatchBasicFiscalPacket();
        addHttpJsonRequest(createFiscalPacketSendPayment(paymentName, dpaid, type));
    }

    /**
     * With a receipt entity, the cancel command comes from base code 7 and the current receipt
     * type. Without one, the printer status decides: a prefix is ORed onto 7 according to the
     * document in progress, for example 0xa00 | 7 = 0xa07. If no document is in progress, nothing
     * is sent; if a document is in progress but matches no listed type, the bare 7 is sent.
     */
    @Override
    public void cancelDocument() {
        // El comando de cancelacion se resuelve segun el comprobante en curso en la impresora
        int cmd = 7;
        if (fiscalEntity == null) {//Sin comprobante abierto
            printerStatusIndications = getPrinterStatusIndications();

            if (!printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.WITHOUT_DOCUMENT_IN_PROGRESS)) {
                if (printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.TICKET_NCT_IN_PROGRESS)) {
                    cmd = 0xa00 | cmd;
                } else if (printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.TICKET_A_B_C_M_IN_PROGRESS)
                    || printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.TICKET_ND_A_B_C_M_IN_PROGRESS)) {
                    cmd = 0xb00 | cmd;
                } else if (printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.TICKET_NC_A_B_C_M_IN_PROGRESS)) {
                    cmd = 0xd00 | cmd;
                } else if (printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.DNFH_REEL_IN_PROGRESS)) {
                    // A reel DNFH is closed with the end-non-fiscal command instead of a cancel
                    // code.
                    cancelNonFiscal();
                    return;
                } else if (printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.DNFH)) {
                    cmd = 0x1000 | cmd;
                }
                executeSingleCommand(fiscalDevice.generateRequest(cmd));
            }
        } else {
            executeSingleCommand(fiscalDevice.generateRequest(getCommadToReceiptPpal(cmd, this.getReceiptTypeInfo())));
        }
    }

    /**
     * Wraps one packet in its own unstored batch and sends it with execute, so the reply is
     * validated without sending or dropping the pending batch.
     */
    protected void executeSingleCommand(FiscalPacket fp) {
        HttpBatchBasicFiscalPacket request = createBatch();
        request.addHttpJsonRequest(((HttpBasicFiscalPacket) fp).getRequest());
        execute(request);
    }

    @Override
    public void beginNonFiscal() {
        // Only opens a batch; the lines collect in nonFiscalLines and are printed by endNonFiscal,
        // which expects this batch to exist.
        loadEmitterCondition();
    }

    @Override
    public void endNonFiscal() {
        // The queue reference is kept before executeBatch so that, after the flush, an absent or
        // empty queue can be cleared instead of being printed.
        Queue<String> backupNonFiscalLines = nonFiscalLines;
        if (batchPacket.getBatchRequest().getListHttpJsonRequest() != null) {
            // Si se habian agregado comandos antes de esto, se envian primero.
            executeBatch();
            if (backupNonFiscalLines == null || backupNonFiscalLines.isEmpty()) {
                nonFiscalLines = null;
            }
        }
        // Reached when lines remain after the flush, or when the batch was never used. An empty
        // queue throws, 30 lines or fewer go as one unitary command, and more go as begin, chunks
        // of 30 and end in a single batch; for example 31 lines take the chunked path.
        if (nonFiscalLines != null || (batchPacket != null && batchPacket.getBatchRequest().getListHttpJsonRequest() == null)) {
            if (nonFiscalLines.isEmpty()) {
                throw new FiscalGeneralException("message.fiscalprinters.endnonfiscalwithoutlines");
            }
            // executeBatch above cleared the field, so a fresh batch is started here when needed.
            this.initHttpBatchBasicFiscalPacket();
            if (nonFiscalLines.size() <= 30) {
                printNonFiscalUnitary();

            } else {
                addHttpJsonRequest(createFiscalPacketBeginNonFiscal());
                multipleNonFiscalLines();
                addHttpJsonRequest(createFiscalPacketEndNonFiscal());
                executeBatch();
                nonFiscalLines = null;
            }
        }
    }

    public void cancelNonFiscal() {
        // Sent on its own, outside any pending batch.
        executeSingleCommand(createFiscalPacketEndNonFiscal());
    }

    @Override
    protected void printNonFiscalUnitary() {
        // The queue is cleared after sending so the same lines are not printed again.
        addHttpJsonRequest(createFiscalPacketNonFiscalUnitary());
        executeBatch();
        nonFiscalLines = null;
    }

    @Override
    protected void multipleNonFiscalLines() {
        // Each 3587 packet carries exactly 30 line parameters taken from the queue. The loop stops
        // only after a packet had to be padded with blanks. For example, 45 lines give one full
        // packet and one with 15 lines plus 15 blanks; exactly 60 lines give two full packets and
        // a third that is all blanks.
        boolean endOfLoop = false;
        do {
            //Al menos debe mandarse el mensaje una vez
            FiscalPacket fp = fiscalDevice.generateRequest(3587);
            int index = 1;
            // Un comando lleva 30 parámetros mientras haya líneas se agrega una lista.
            while (nonFiscalLines.peek() != null && index <= 30) {
                fp.setString(index++, nonFiscalLines.remove());
            }
            // Si no se mandaron todos los parámetros de líneas se completa hasta 30 con blancos.
            while (index <= 30) {
                fp.setString(index++, "");
                endOfLoop = true;
            }
            // Goes through addHttpJsonRequest, so the 45-request limit also applies to long
            // non-fiscal texts.
            addHttpJsonRequest(fp);
        } while (!endOfLoop);
    }

    @Override
    public void setHeaderTrailerDNFH(int line, String data, int style) {
        setHeaderTrailer(line, data, style);
    }

    @Override
    public void setHeaderTrailer(int line, char data) {
        setHeaderTrailer(line, String.valueOf(data), 0);
    }

    @Override
    public void setHeaderTrailer(int line, String data) {
        setHeaderTrailer(line, data, 0);
    }

    @Override
    public void setHeaderTrailer(int line, String data, boolean dwide) {
        // A double-wide line is sent with style 4 and a normal one with style 0; the char and
        // String overloads above always use 0.
        setHeaderTrailer(line, data, dwide ? 4 : 0);
    }

    protected void initHttpBatchBasicFiscalPacket() {
        // Creates a batch only when none is pending, so consecutive appends share the open batch.
        if (batchPacket == null) {
            this.loadEmitterCondition();
        }
    }

    @Override
    public void setHeaderTrailer(int line, String data, int style) {
        initHttpBatchBasicFiscalPacket();
        FiscalPacket fp;
        if (line < 11) {
            fp = fiscalDevice.generateRequest(1288);
            fp.setString(1, line, "000");
            fp.setString(2, data, style);
        } else {
            // Comando para las líneas de trailer
            fp = fiscalDevice.generateRequest(1290);
            fp.setString(1, String.valueOf(line - 10), "000");
            fp.setString(2, data, style);
        }

        addHttpJsonRequest(fp);
    }

    @Override
    public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total, String govtId, double percBase) {
        // The items still in the batch are sent before the perception that follows them
        if (batchPacket != null) {
            this.executeBatch();
        }
        super.sendPerception(type, name, rateIva, total, govtId, percBase);
    }

    @Override
    public void generalOffer(String description, double amount) {
        initHttpBatchBasicFiscalPacket();
        addHttpJsonRequest(createFiscalPacketGeneralOffer(description, amount));
    }

    @Override
    public void printTotal(String sPayment, double dpaid, String mode) {
        // The amount is rounded first. In "round.adjust" mode it is sent as a general offer
        // adjusting the total instead of as a payment; for example a rounding difference goes
        // through generalOffer with the payment text as description.
        dpaid = RoundUtils.round(dpaid);
        if (mode.equals("round.adjust")) {
            generalOffer(sPayment, dpaid);
        } else {
            printTotal(sPayment, dpaid);
        }
    }

    @Override
    public void printTotal(String sPayment, double dpaid) {
        // Every total sent this way is recorded as a cash payment.
        sendPayment(sPayment, dpaid, FiscalPaymentType.PaymentType.CASH.getName());
    }

    @Override
    public void reprintReceipts(String type, int number) {
        // Does nothing when the status check fails. Otherwise the reprint command (type in the
        // "000" format, then the receipt number) and command 2294 go in one batch.
        if (getStatusOK()) {
            loadEmitterCondition();
            FiscalPacket fp = fiscalDevice.generateRequest(2288, getCommandToReceiptExt(1));
            fp.setString(1, type, "000");
            fp.setInt(2, number);
            addHttpJsonRequest(fp);
            addHttpJsonRequest(fiscalDevice.generateRequest(2294));
            executeBatch();
        }
    }

    @Override
    public void setDateTime(Date date) {
        loadEmitterCondition();
        FiscalPacket fp = fiscalDevice.generateRequest(1281);
        // Both fields use the JVM's default time zone and the two-digit year expected by command
        // 1281.
        String actualDate = new SimpleDateFormat("ddMMyy").format(date);
        String actualTime = new SimpleDateFormat("HHmmss").format(date);

        fp.setString(1, actualDate);
        fp.setString(2, actualTime);
        addHttpJsonRequest(fp);
        try {
            executeBatch();
        } catch (FiscalGeneralException ex) {
            // When the exception carries no response, getReturnCodes falls back to the current
            // response. A closed-fiscal-day or date-range code only shows an error and returns;
            // every other code rethrows the original exception.
            List<ReturnCodeEnumInterface> listrcenum = getReturnCodes(ex.getResponse());
            for (ReturnCodeEnumInterface rcenum : listrcenum) {
                if (INVALID_COMMAND_IN_FISCAL_DAY.equalsReturnCode(rcenum.getCode())) {
                    XPos.messageError(AppLocal.getIntString("message.fiscalprinters.printzbeforedatetimechange",
                        INVALID_COMMAND_IN_FISCAL_DAY.getMessage()));
                } else if (DATE_OUT_OF_RANGE.equalsReturnCode(rcenum.getCode())) {
                    XPos.messageError(AppLocal.getIntString("message.fiscalprinters.cannotchangedatetime",
                        DATE_OUT_OF_RANGE.getMessage()));
                } else {
                    throw ex;
                }
            }
        }
    }

    @Override
    public Integer getNextZ() {
        // Reuses the last reply only when the last command was 2058 and its field 5 parses to a
        // positive number; for example 41 gives 42. A zero, negative or unparsable value falls
        // back to getLastZ() + 1.
        boolean nextZAlreadyReaded = false;
        int nextZ = 0;
        // si la ultima respuesta ya trae el numero de Z se reutiliza
        try {
            if (fiscalDevice.getLastCommand() == 2058) {
                nextZ = response.getInt(5);
                if (nextZ > 0) {
                    nextZAlreadyReaded = true;
                }
            }
        } catch (NumberFormatException ignored) {}

        return nextZAlreadyReaded ? nextZ + 1 : getLastZ() + 1;
    }

    @Override
    public void printZReport() {
        getDataFiscalDay();
        execute(fiscalDevice.generateRequest(2049));
    }

    @Override
    public void getCertificateInfo() {
        execute(fiscalDevice.generateRequest(576));
    }

    /**
     * Obtiene el ultimo número devuelto por la impresora.
     *
     * @return el número de comprobante en la impresora o null en caso de errores.
     */
    public Integer getLastReceiptNumber() {
        // Starts its own batch, so any pending batch is dropped unless the caller flushed it. With
        // no receipt type, nothing is sent and null is returned.
        ReceiptTypeInfo rti = this.getReceiptTypeInfo();
        Integer receiptNumber = null;
        if (rti != null) {
            loadEmitterCondition();
            FiscalPacket fp = this.fiscalDevice.generateRequest(2096);
            fp.setString(1, rti.getGovtId());
            this.addHttpJsonRequest(fp);
            this.executeBatch();
            List<HttpJsonResponse> responseList = getHttpBatchResponse().getBatchResponse().getListHttpJsonResponse();
            // Requires a complete reply with exactly one answer holding at least five fields;
            // field 4 must be a non-empty number, otherwise null is returned.
            if (this.isCompleteHttpBatchResponse() && responseList.size() == 1 && responseList.get(0).getFields().size() > 4) {
                String receiptNum = responseList.get(0).getFields().get(4);
                if (!Strings.isNullOrEmpty(receiptNum) && DataUtils.isNumeric(receiptNum)) {
                    receiptNumber = Integer.valueOf(receiptNum);
                }
            }
        }
        return receiptNumber;
    }

    @Override
    public void endDNFH() {
        // For these two document types the pending batch is flushed and the ticket id is taken
        // from the last-receipt query. getLastReceiptNumber leaves no batch pending, so one is
        // started before endReceipt appends the close. endReceipt may then replace the ticket id
        // again if the close reply starts with a number.
        ReceiptTypeInfo rti = this.getReceiptTypeInfo();
        // Para los comprobantes 901 y 091 el número se toma de la consulta del último comprobante
        if (rti != null && ("901".equals(rti.getGovtId()) || "091".equals(rti.getGovtId()))) {
            if (batchPacket != null) {
                this.executeBatch();
            }
            Integer lastReceiptNumber = getLastReceiptNumber();
            if (lastReceiptNumber != null) {
                this.fiscalEntity.getTicketInfo().setTicketId(lastReceiptNumber);
            }
        }
        initHttpBatchBasicFiscalPacket();
        this.endReceipt();
    }

}
