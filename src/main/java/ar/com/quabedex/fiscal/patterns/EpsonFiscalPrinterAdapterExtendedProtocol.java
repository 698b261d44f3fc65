/*
 * Drives an Epson fiscal printer through its extended command protocol. Point-of-sale requests
 * (open a receipt, add item lines, payments, discounts, perceptions, close, non-fiscal text, Z and
 * X reports, audits, header and trailer lines, logos and electronic downloads) become FiscalPacket
 * requests built by fiscalDevice, and their replies are read back from the shared response field.
 * Command codes for receipt operations combine an action number with a prefix chosen from the
 * current ReceiptTypeInfo, plus an extension value made by OR-ing flags. validateResponse turns
 * the status indications and the return code in field 2 of a reply into warnings, recovery
 * requests or exceptions. Most receipt builders read fiscalEntity, which setTicketInfo(TicketInfo)
 * creates. Item description lines and non-fiscal lines are buffered and only sent with the next
 * item or at endNonFiscal.
 */
package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.FiscalDeviceTimeoutException;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.FiscalReturnCodes;
import ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson;
import ar.com.quabedex.fiscal.device.ReturnCodeEnumInterface;
import ar.com.quabedex.fiscal.device.SubStatusInvalidException;
import ar.com.quabedex.fiscal.device.factory.FiscalConditions.FiscalConditionsEnum;
import ar.com.quabedex.fiscal.device.factory.FiscalEntity;
import ar.com.quabedex.fiscal.device.factory.FiscalOtherTributes;
import ar.com.quabedex.fiscal.device.factory.FiscalPaymentType;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders.FiscalModelsEnum;
import ar.com.quabedex.fiscal.device.factory.PrinterStatusIndications;
import ar.com.quabedex.fiscal.device.factory.PrinterStatusIndications.FiscalStatusEnum;
import ar.com.quabedex.fiscal.device.factory.PrinterStatusIndicationsFactory;
import ar.com.quabedex.fiscal.port.FiscalPortTimeoutException;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.perception.PerceptionsTypes;
import ar.com.quabedex.pos.fiscal.report.FiscalReportFileDownloaded;
import ar.com.quabedex.pos.fiscal.sales.DataFiscalClosedCash;
import ar.com.quabedex.pos.fiscal.sales.DataFiscalClosedCashEpson900;
import ar.com.quabedex.pos.maintenance.ReceiptFiscalType;
import ar.com.quabedex.utility.NumberToLetterConverter;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.type.ReceiptTypeInfo;
import com.telvozo.pos.ticket.type.TicketTypeInfo;
import com.telvozo.pos.util.RoundUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.COMMAND_INVALID_FOR_CURRENT_DOCUMENT;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.FIELD_NOT_OPTIONAL;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.INITIALIZATION_ERROR;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.INTERNAL_ERROR;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.INTERNAL_PROCESSERROR;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.INVALID_COMMAND_IN_FISCAL_DAY;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.INVALID_REQUEST_DOCUMENT;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.OPEN_JOURNAL_REQUIRED;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.SUBSTATUS_INVALID;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.SUCCESSFUL;
import static ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson.FiscalReturnCodesEnum.UNKNOWN_ERROR;

/**
 * Declared abstract, so it is used through a subclass. It relies on fiscalDevice, response,
 * fiscalEntity, fiscalModel, emitterNumber, emitterCondition and the execute/executeOnly senders
 * from its superclass chain, and many methods here read the reply of the request sent just before
 * them through response.
 */
public abstract class EpsonFiscalPrinterAdapterExtendedProtocol extends EpsonFiscalPrinterAdapter {

    /**
     * Holds the text compared case-insensitively with the align and invert arguments of
     * uploadImage. LEFT matches no branch there, so left alignment gets zero padding, the same as
     * an unknown or null align.
     */
    protected enum Params {
        RIGHT("right"), CENTER("center"), LEFT("left"), INVERT("true");
        private final String params;

        Params(String params) {
            this.params = params;
        }

        public String getValue() {
            return params;
        }
    }

    /**
     * Chooses which family of continue, end and cancel commands the generic downloadReport(name,
     * report, printerId) sends: DOWNLOAD_AUDIT uses the audit commands, and every other constant
     * uses the report commands.
     */
    protected enum Report {
        DOWNLOAD_AUDIT, DOWNLOAD_CTD, DOWNLOAD_DUPLICATE_A, DOWNLOAD_SUMMARY_TOTAL
    }

    /**
     * Latest status snapshot. Many methods replace it, and each snapshot is built from whatever
     * the shared response held at that moment, so it is only current when a status reply was read
     * just before.
     */
    protected PrinterStatusIndications printerStatusIndications;
    /**
     * Maps the numeric return code in field 2 of a reply to Epson return-code entries. Every
     * caller checks for null except responseOk, so an unknown code means "nothing to report".
     */
    protected FiscalReturnCodes fiscalReturnCodes = new FiscalReturnCodesEpson();
    /**
     * Rebuilt from scratch on each getInformationTransactionalMemory call, which also returns it.
     */
    private Map<String, String> transactionalMemoryInfo;
    /**
     * Stays null until the first printNonFiscalLine and acts as a FIFO buffer that endNonFiscal
     * drains. The null or non-null state picks the path endNonFiscal takes.
     */
    protected Queue<String> nonFiscalLines;
    /**
     * Cached HTML table row with the firmware name and version. getVersion uses it to skip a
     * device round trip.
     */
    private String versionInfo;

    /**
     * Sets the inherited AMOUNT_DISPATCHES_ASSOCIATED to 3 for this protocol. The same is done in
     * the constructor without a URL.
     */
    public EpsonFiscalPrinterAdapterExtendedProtocol(FiscalModelsEnum model, String port, int timeout, String url) {
        super(model, port, timeout, url);
        AMOUNT_DISPATCHES_ASSOCIATED = 3;
    }

    public EpsonFiscalPrinterAdapterExtendedProtocol(FiscalModelsEnum model, String port, int timeout) {
        super(model, port, timeout);
        AMOUNT_DISPATCHES_ASSOCIATED = 3;
    }

    /**
     * Builds the receipt command code by OR-ing a prefix onto the action number. Remito, remito X
     * and recibo X types get 0x1000, letter T gets 0xA00, credit gets 0xD00, and anything else
     * gets 0xB00. For example, action 1 on a letter-T receipt gives 0xA01 (2561), and action 6 on
     * a credit note gives 0xD06 (3334).
     */
    protected int getCommadToReceiptPpal(int commandAction, ReceiptTypeInfo rti) {
        // The type checks come first, so a remito or recibo X gets the 0x1000 prefix whatever its
        // letter or credit flag.
        if (rti.getType().equals(TicketTypeInfo.TICKET_REMITO_X.getKey()) || rti.getType().equals(TicketTypeInfo.TICKET_REMITO.getKey())
                || rti.getType().equals(TicketTypeInfo.TICKET_RECIBO_X.getKey())) {
            commandAction = 0x1000 | commandAction;
        } else if (rti.getLetter().equalsIgnoreCase("T")) {
            commandAction = 0xA00 | commandAction;
        } else if (rti.isCredit()) {
            commandAction = 0xD00 | commandAction;
        } else {
            commandAction = 0xB00 | commandAction;
        }
        return commandAction;
    }

    /**
     * ORs all given flags into one extension value: (256, 1) gives 257, (0, 2, 0) gives 2, and no
     * arguments give 0. Duplicate flags have no extra effect.
     */
    protected int getCommandToReceiptExt(int... commandAction) {
        int commandExt = 0;
        for (int j : commandAction) {
            commandExt = commandExt | j;
        }
        return commandExt;
    }

    /**
     * Queries the printer status and decides whether a new operation may start. It returns false
     * after showing a warning when a fiscal state has level 2, or when printer states report out
     * of paper, an open cover or a level-2 state. Otherwise it shows any return-code error from
     * the same reply and returns true.
     */
    @Override
    public boolean getStatusOK() {
        getPrinterStatus();
        printerStatusIndications = new PrinterStatusIndicationsFactory().getPrinterStatusIndications(fiscalModel, response);
        for (FiscalStatusEnum fee : printerStatusIndications.getFiscalStates()) {
            // Level-3 fiscal states are passed over silently here, unlike in resolveException,
            // which shows them.
            if (fee.getLevel() == 2) {
                XPos.messageWarning(fee.getMessage());
                return false;
            } else if (fee.getLevel() == 3) {
                //CONTINUES.
            }
        }
        // Each pass checks the whole list for out of paper and then for an open cover before it
        // looks at the current entry's level. As a result, those two states are only acted on when
        // the printer-state list is not empty, and they take priority over the order of the
        // entries.
        for (FiscalStatusEnum fee : printerStatusIndications.getPrinterStates()) {
            if (printerStatusIndications.getPrinterStates().contains(FiscalStatusEnum.OUT_OF_PAPER)) {
                XPos.messageWarning(FiscalStatusEnum.OUT_OF_PAPER.getMessage());
                return false;
            } else if (printerStatusIndications.getPrinterStates().contains(FiscalStatusEnum.PRINTER_COVER_OPEN)) {
                XPos.messageWarning(FiscalStatusEnum.PRINTER_COVER_OPEN.getMessage());
                return false;
            } else if (fee.getLevel() == 2) {
                XPos.messageWarning(fee.getMessage());
                return false;
            } else if (fee.getLevel() == 3) {
                XPos.messageWarning(fee.getMessage());
            }
        }
        // This call may show an error dialog, but it does not change the true result.
        validateStatusReturnCode();
        return Boolean.TRUE;
    }

    /**
     * Shows an error for four return codes found in field 2 of the current reply. Initialization
     * and internal-process errors first send request 3 or request 4, then show the message of
     * whatever code the newer reply holds. Internal and unknown errors show the message of the
     * current code. Any other code, or an unknown one, is ignored.
     */
    protected void validateStatusReturnCode() {

        ReturnCodeEnumInterface fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
        if (null != fcenum) {
            if (INITIALIZATION_ERROR.equalsReturnCode(fcenum.getCode())) {
                // After this request, the code re-reads response. If the new code is unknown, the
                // original entry is kept so there is still a message to show.
                executeOnly(this.fiscalDevice.generateRequest(3));
                if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
                    fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
                }
                XPos.messageError(fcenum.getMessage());
            } else if (INTERNAL_PROCESSERROR.equalsReturnCode(fcenum.getCode())) {

                executeOnly(this.fiscalDevice.generateRequest(4));
                if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
                    fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
                }
                XPos.messageError(fcenum.getMessage());
            } else if (INTERNAL_ERROR.equalsReturnCode(fcenum.getCode())) {

                if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
                    fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
                }
                XPos.messageError(fcenum.getMessage());
            } else if (UNKNOWN_ERROR.equalsReturnCode(fcenum.getCode())) {

                if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
                    fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
                }
                XPos.messageError(fcenum.getMessage());
            }
        }

    }

    /**
     * Same recovery as the no-argument variant, used while resolving a failed command. A code that
     * needs the fiscal journal opened is silently accepted. A command invalid for the current
     * document raises a reprint message only when no Z report is due and no document is open. A
     * required field left empty raises an invalid-data error. Codes not listed return without
     * action.
     */
    protected void validateStatusReturnCode(Exception ex) {

        ReturnCodeEnumInterface fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
        if (null != fcenum) {
            if (OPEN_JOURNAL_REQUIRED.equalsReturnCode(fcenum.getCode())) {
                // Nothing to report when the fiscal journal must be opened.
            } else if (INITIALIZATION_ERROR.equalsReturnCode(fcenum.getCode())) {
                executeOnly(this.fiscalDevice.generateRequest(3));
                if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
                    fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
                }
                XPos.messageError(fcenum.getMessage());
            } else if (INTERNAL_PROCESSERROR.equalsReturnCode(fcenum.getCode())) {

                executeOnly(this.fiscalDevice.generateRequest(4));
                if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
                    fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
                }
                XPos.messageError(fcenum.getMessage());
            } else if (INTERNAL_ERROR.equalsReturnCode(fcenum.getCode())) {

                if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
                    fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
                }
                XPos.messageError(fcenum.getMessage());
            } else if (UNKNOWN_ERROR.equalsReturnCode(fcenum.getCode())) {

                if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
                    fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
                }
                XPos.messageError(fcenum.getMessage());
            } else if (COMMAND_INVALID_FOR_CURRENT_DOCUMENT.equalsReturnCode(fcenum.getCode())) {
                // mustCloseFiscalJournal and isDocumentOpen send or read other replies, so the
                // original reply is cloned first and put back before throwing. The exception then
                // leaves response as it was when the failure happened.
                FiscalPacket fpBk = (FiscalPacket) this.response.clone();
                if (!mustCloseFiscalJournal() && !isDocumentOpen()) {
                    response = (FiscalPacket) fpBk.clone();
                    throw new FiscalGeneralException(AppLocal.getIntString("message.error.fiscalprinter.reprintreceipt"), ex);
                }
            } else if (FIELD_NOT_OPTIONAL.equalsReturnCode(fcenum.getCode())) {
                throw new FiscalGeneralException(AppLocal.getIntString("message.error.invaliddata"));
            }
        }
    }

    /**
     * Builds a fresh snapshot from the current response without querying the printer. Callers that
     * need live status must send a status request first, as getStatusOK and isFiscalJournalOpen
     * do.
     */
    protected PrinterStatusIndications getPrinterStatusIndications() {
        return new PrinterStatusIndicationsFactory().getPrinterStatusIndications(fiscalModel, response);
    }

    /**
     * Decides what to do after a failed command. It returns false when a fiscal state has level 2,
     * and true when the user confirms a retry for a level-1 printer state. In every other case it
     * throws, either directly or after validateStatusReturnCode(ex) has had its chance to throw a
     * more specific error.
     */
    @Override
    public boolean resolveException(Exception ex) {
        try {
            printerStatusIndications = getPrinterStatusIndications();
            for (FiscalStatusEnum fee : printerStatusIndications.getFiscalStates()) {
                if (fee.getLevel() == 2) {
                    XPos.messageWarning(fee.getMessage());
                    return Boolean.FALSE;
                } else if (fee.getLevel() == 3) {
                    XPos.messageWarning(fee.getMessage());
                }
            }
            // Printer states are walked in reverse list order. This decides which level-1 prompt
            // or level-2 error the user meets first when several are present.
            for (FiscalStatusEnum fee : Lists.reverse(printerStatusIndications.getPrinterStates())) {
                if (null != fee.getLevel()) {
                    switch (fee.getLevel()) {
                        case 1:
                            if (XPos.confirmDialog("message.fiscal.printer.retry", fee.getMessage())) {
                                return Boolean.TRUE;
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
        } catch (FiscalGeneralException e) {
            // A level-2 printer state lands here, as does any FiscalGeneralException from building
            // the snapshot. The original failure is rethrown in preference: timeouts and general
            // fiscal errors as they are, and anything else wrapped with its message.
            if (ex instanceof FiscalDeviceTimeoutException) {
                throw (FiscalDeviceTimeoutException) ex;
            }
            if (ex instanceof FiscalGeneralException) {
                throw (FiscalGeneralException) ex;
            }
            throw new FiscalGeneralException(ex.getMessage(), ex);
        }
        // Reached only when no prompt or error stopped the walk. The return code may still throw a
        // more specific error, and otherwise the original failure is wrapped and thrown below.
        validateStatusReturnCode(ex);
        throw new FiscalGeneralException(ex.getMessage(), ex);
    }

    /**
     * Every branch throws, logging the message first. Fiscal errors and other runtime exceptions
     * are rethrown unchanged. Device and port timeouts become a new FiscalDeviceTimeoutException
     * without their message. Checked exceptions are wrapped.
     */
    @Override
    protected void convertAndThrow(Exception ex) {
        if (ex instanceof FiscalGeneralException) {
            XPos.addLoggerDebug(ex.getMessage());
            throw (FiscalGeneralException) ex;
        } else if (ex instanceof FiscalDeviceTimeoutException || ex instanceof FiscalPortTimeoutException) {
            if (ex.getMessage() == null || ex.getMessage().isEmpty()) {
                XPos.addLoggerDebug("FiscalDeviceTimeoutException || FiscalPortTimeoutException");
            } else {
                XPos.addLoggerDebug(ex.getMessage());
            }
            throw new FiscalDeviceTimeoutException();
        } else if (ex instanceof RuntimeException) {
            XPos.addLoggerDebug(ex.getMessage());
            throw (RuntimeException) ex;
        } else {
            // The wrapper takes the message of ex but the cause of ex, not ex itself, so the
            // original exception type is absent from the new stack trace.
            FiscalGeneralException e = new FiscalGeneralException(ex.getMessage(), ex.getCause());
            XPos.addLoggerDebug(e.getMessage());
            throw e;
        }
    }

    /**
     * Checks a reply after a command. A level-2 fiscal or printer state throws with its message. A
     * level-3 printer state only warns when a ticket is loaded and the last command opened or
     * closed the current receipt type. The return code is then checked by validateReturnCode.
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
            if (fee.getLevel() == 2) {
                throw new FiscalGeneralException(fee.getMessage());
            }
            if (fee.getLevel() == 3) {
                // With no fiscal entity there is no receipt type from which to compute the open
                // and close codes, so level-3 states pass without a warning.
                if (fiscalEntity == null) {
                    continue;
                }
                ReceiptTypeInfo rti = getReceiptTypeInfo();
                // For example, on a letter-B invoice the open code is 0xB01 (2817) and the close
                // code is 0xB06 (2819). A level-3 state seen after an item line, whose code is
                // 0xB02, stays silent.
                int cmdOpen = getCommadToReceiptPpal(1, rti);
                int cmdClose = getCommadToReceiptPpal(6, rti);
                if (fiscalDevice.getLastCommand() == cmdOpen || fiscalDevice.getLastCommand() == cmdClose) {
                    XPos.messageWarning(fee.getMessage());
                }
            }
        }
        // By now no level-2 state was found, so only the return code can still stop the operation.
        validateReturnCode(res);
    }

    /**
     * Throws for any known return code other than SUCCESSFUL and returns silently for a null
     * lookup. The code is taken from res, but follow-up lookups read response, which the recovery
     * requests overwrite. Initialization and internal-process errors send request 3 or 4 and join
     * both messages. Unknown errors merge the messages without repetition. Other codes throw with
     * the first message.
     */
    protected void validateReturnCode(FiscalPacket res) {
        ReturnCodeEnumInterface fcenum = fiscalReturnCodes.getReturnCode(res.getIntCode(2));
        String messageToThrow;
        if (null != fcenum) {
            // The message of the first code is kept before any recovery request, so the thrown
            // text describes both the original failure and the follow-up code.
            String msg = fcenum.getMessage();
            if (!SUCCESSFUL.equalsReturnCode(fcenum.getCode())) {
                if (INITIALIZATION_ERROR.equalsReturnCode(fcenum.getCode())) {
                    // For example, if the first message is "X" and request 3 answers with a code
                    // whose message is "Y", the thrown text is "XY", with no separator, unlike
                    // mergeMessages.
                    executeOnly(this.fiscalDevice.generateRequest(3));
                    if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
                        fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
                    }
                    throw new FiscalGeneralException(msg + fcenum.getMessage());
                } else if (INTERNAL_PROCESSERROR.equalsReturnCode(fcenum.getCode())) {

                    executeOnly(this.fiscalDevice.generateRequest(4));
                    if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
                        fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
                    }
                    throw new FiscalGeneralException(msg + fcenum.getMessage());
                } else if (INTERNAL_ERROR.equalsReturnCode(fcenum.getCode())) {

                    if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
                        fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
                    }
                    throw new FiscalGeneralException(msg + fcenum.getMessage());
                } else if (UNKNOWN_ERROR.equalsReturnCode(fcenum.getCode())) {

                    if (fiscalReturnCodes.getReturnCode(response.getIntCode(2)) != null) {
                        fcenum = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
                    }
                    // Avoids repeating the same text when the second lookup finds the same code as
                    // the first.
                    messageToThrow = mergeMessages(fcenum, msg);
                    throw new FiscalGeneralException(messageToThrow);
                } else if (INVALID_COMMAND_IN_FISCAL_DAY.equalsReturnCode(fcenum.getCode())) {
                    // A command refused during the fiscal day becomes the localized "run a Z
                    // report" message only when the journal reports that it must be closed.
                    if (mustCloseFiscalJournal()) {
                        throw new FiscalGeneralException(AppLocal.getIntString("FISCAL.MUST_EXECUTE_Z_REPORT", ""));
                    } else {
                        throw new FiscalGeneralException(msg);
                    }
                } else if (SUBSTATUS_INVALID.equalsReturnCode(fcenum.getCode())) {
                    // When processErrorSubStatus recognizes and cancels a pending operation, the
                    // caller gets a SubStatusInvalidException that carries the last command code
                    // and the reply, instead of a plain fiscal error.
                    if (processErrorSubStatus()) {
                        throw new SubStatusInvalidException(this.fiscalDevice.getLastCommand(), response);
                    } else {
                        throw new FiscalGeneralException(msg);
                    }
                } else {
                    throw new FiscalGeneralException(msg);
                }
            }
        }
    }

    /**
     * Joins two messages, skipping empties and duplicates. "Paper" and "Paper" give "Paper", "A"
     * and "B" give "A B", and null with "B" gives "B". When both are null or empty, returnCode's
     * message is returned.
     */
    private static String mergeMessages(ReturnCodeEnumInterface returnCode, String msg) {
        String messageToThrow;
        String returnCodeMsg = returnCode.getMessage();
        if (Strings.isNullOrEmpty(msg) || Strings.isNullOrEmpty(returnCodeMsg)) {
            messageToThrow = !Strings.isNullOrEmpty(msg) ? msg : returnCodeMsg;
        } else {
            messageToThrow = msg.equals(returnCodeMsg) ? msg : msg + " " + returnCodeMsg;
        }
        return messageToThrow;
    }

    /**
     * Looks for a pending operation in the current reply's fiscal states and sends its cancel
     * command. The checks run in this order: report download (request 2418), audit, then
     * electronic duplicate download. The first match wins and returns true. For logo settings it
     * sends request 1331 but still returns false, so the caller reports a plain error.
     */
    protected boolean processErrorSubStatus() {
        this.printerStatusIndications = getPrinterStatusIndications();
        if (printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.REPORTING_DOWNLOAD_IN_PROGRESS)) {
            int cmd = 2418;
            FiscalPacket fp = this.fiscalDevice.generateRequest(cmd);
            executeOnly(fp);
            return true;
        } else if (printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.AUDIT_IN_PROGRESS)) {
            this.cancelDownloadAudit();
            return true;
        } else if (printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.DUPLICATE_ELECTRONIC_DOWNLOAD_IN_PROGRESS)) {
            this.cancelReprintReceipts();
            return true;
        } else if (printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.LOGO_SETTINGS)) {
            // Request 1331 is the same one uploadImage sends before it starts a logo upload.
            executeOnly(this.fiscalDevice.generateRequest(1331));
        }
        return false;
    }

    /**
     * Returns false, after a warning, only when the current reply's code is
     * INVALID_REQUEST_DOCUMENT. reprintReceipts uses it to decide whether the printing steps
     * should follow.
     */
    protected boolean responseOk() {
        boolean back = true;
        ReturnCodeEnumInterface returnCode = fiscalReturnCodes.getReturnCode(response.getIntCode(2));
        if (INVALID_REQUEST_DOCUMENT.equalsReturnCode(returnCode.getCode())) {
            XPos.messageWarning(returnCode.getMessage());
            back = false;
        }
        return back;
    }

    /**
     * Upper byte of a 16-bit value for the logo size fields. For example, 300 gives 1 and 50 gives
     * 0; bits above 16 are lost by the byte cast.
     */
    private byte getHighByte(int command) {
        return (byte) (command >>> 8);
    }

    /**
     * Lower byte of the same value: 300 gives 44 and 50 gives 50. Together with getHighByte, 300
     * is sent as {1, 44}.
     */
    private byte getLowByte(int command) {
        return (byte) (command & 0xff);
    }

    /**
     * Establece los datos del emisor.
     *
     * @param emitterNumber Número del emisor.
     * @param emitterCondition Indicación de la condición del emisor de la
     * factura, según se trate del emisor principal (I) u otro emisor (S).
     */
    @Override
    protected void setEmitterInfo(Integer emitterNumber, String emitterCondition) {
        // With -1 the serial is queried from the printer. Otherwise it is taken from field 4 of
        // the current reply, which setTicketInfo(TicketInfo) fills with the fiscalization data
        // request just before this call.
        FiscalMasterControl fmc = InjectorHolder.getInstance(FiscalMasterControl.class);
        String serial = (emitterNumber == -1 ? getSerial() : this.response.getString(4));
        // A serial that is registered must report an emitter equal to the absolute value of the
        // registered one, unless -1 was given. On a mismatch an error is shown and the emitter is
        // set to -1. The stored value is the registered number with its sign.
        if (fmc.exists(serial)) {
            this.emitterNumber = fmc.getAFIPNumber(serial);
            Integer emitter = Math.abs(this.emitterNumber);
            if (emitterNumber != -1 && !emitter.equals(emitterNumber)) {
                String m = AppLocal.getIntString("fiscal.printer.bad.config");
                m += "\nSERIAL No.: [" + serial + "]";
                m += "\nCentro emisor : [ " + emitter.toString() + " ]";
                XPos.messageError(m);
                this.emitterNumber = -1;
            }
        } else {
            this.emitterNumber = emitterNumber;
        }
        this.emitterCondition = emitterCondition;
    }

    /**
     * Appends the XML audit download to the file at getPathAndName. Each continue request returns
     * a chunk in field 3 and an "S" in field 4 while more remain. An end request follows a
     * completed transfer. A write failure becomes an IllegalStateException from Preconditions, and
     * in that case the end request is not sent.
     */
    protected void downloadReportXML() {
        String pathAndName = getPathAndName();
        final File file = new File(pathAndName);
        try (FileWriter fw = new FileWriter(file, true)) {
            do {
                this.continueDownloadReportXML();
                fw.append(this.response.getString(3));
            } while (this.response.getString(4).equalsIgnoreCase("S"));
        } catch (final IOException ex) {
            // Preconditions.checkState(false, …) throws IllegalStateException, so the finally
            // block runs and the exception propagates past endDownloadReportXML.
            Preconditions.checkState(false, "Revisar permisos en " + pathAndName);
        } finally {
            // An "S" still present means the loop was left early by an exception, so the transfer
            // is cancelled on the printer instead of being left open.
            if (this.response.getString(4).equalsIgnoreCase("S")) {
                this.cancelDownloadReportXML();
            }
        }
        this.endDownloadReportXML();
    }

    /**
     * Downloads one report file whose name comes from field 3 of the reply that started the
     * download. That name also becomes the stored report file name and the local file name. Chunks
     * are appended until a reply's field 3 is "N" or empty. The local path is returned. The name
     * argument does not take part.
     */
    protected String downloadReport(String name, String printerId) {
        String pathAndName = getPathAndName(this.response.getString(3), printerId);
        setFiscalReportFileName(this.response.getString(3));
        final File file = new File(pathAndName);
        try (FileWriter fw = new FileWriter(file, true)) {
            this.continueDownloadReport();
            // The first continue happens before the check, so a reply of "N" on the first request
            // leaves an empty file.
            while (!this.response.getString(3).equals("N") && !this.response.getString(3).isEmpty()) {
                fw.append(this.response.getString(3));
                this.continueDownloadReport();
            }
        } catch (FileNotFoundException fnfe) {
            Preconditions.checkState(false, AppLocal.getIntString("message.error.filenotfoundexception"));
        } catch (final IOException ex) {
            Preconditions.checkState(false, "Revisar permisos en " + pathAndName);
        } finally {
            // A three-field reply signals the end with "N" in field 3, and a longer one with "S"
            // in field 4. In either layout an unfinished transfer is cancelled before the end
            // request.
            if (this.response.getSize() == 3) {
                if (!this.response.getString(3).equalsIgnoreCase("N")) {
                    this.cancelDownloadReport();
                }
            } else {
                if (this.response.getString(4).equalsIgnoreCase("S")) {
                    this.cancelDownloadReport();
                }
            }
        }
        this.endDownloadReport();
        return pathAndName;
    }

    /**
     * Same as the three-argument form with a null printer id passed to getPathAndName.
     */
    protected void downloadReport(String name, Report report) {
        downloadReport(name, report, null);
    }

    /**
     * Writes report chunks until field 4 is no longer "S". On a write error it sends the matching
     * cancel command and then throws IllegalStateException. The end command of the same family is
     * sent in finally, so it follows both the normal and the failed path.
     */
    protected void downloadReport(String name, Report report, String printerId) {
        String pathAndName = getPathAndName(name, printerId);
        try (OutputStream out = new FileOutputStream(pathAndName)) {
            do {
                this.sendContinueReportCommand(report);
                // getBytes() uses the platform default charset, so non-ASCII characters in a chunk
                // are written in that encoding.
                out.write(this.response.getString(3).getBytes());
            } while (this.response.getString(4).equalsIgnoreCase("S"));
        } catch (final IOException ex) {
            // Cancel comes before the precondition throw because the throw would otherwise skip
            // it. The end command is still sent afterwards by finally.
            sendCancelReportCommand(report);
            Preconditions.checkState(false, "Revisar permisos en " + pathAndName);
        } finally {
            sendEndReportCommand(report);
        }
    }

    /**
     * DOWNLOAD_CTD, DOWNLOAD_DUPLICATE_A and DOWNLOAD_SUMMARY_TOTAL share the report commands, so
     * only DOWNLOAD_AUDIT changes which command goes out.
     */
    protected void sendContinueReportCommand(Report report) {
        switch (report) {
            case DOWNLOAD_AUDIT:
                this.continueDownloadAudit();
                break;
            case DOWNLOAD_CTD:
            case DOWNLOAD_DUPLICATE_A:
            case DOWNLOAD_SUMMARY_TOTAL:
                this.continueDownloadReport();
                break;
        }
    }

    protected void sendEndReportCommand(Report report) {
        switch (report) {
            case DOWNLOAD_AUDIT:
                this.endDownloadAudit();
                break;
            case DOWNLOAD_CTD:
            case DOWNLOAD_DUPLICATE_A:
            case DOWNLOAD_SUMMARY_TOTAL:
                this.endDownloadReport();
                break;
        }
    }

    protected void sendCancelReportCommand(Report report) {
        switch (report) {
            case DOWNLOAD_AUDIT:
                this.cancelDownloadAudit();
                break;
            case DOWNLOAD_CTD:
            case DOWNLOAD_DUPLICATE_A:
            case DOWNLOAD_SUMMARY_TOTAL:
                this.cancelDownloadReport();
                break;
        }
    }

    /**
     * Audit downloads use 2068 to continue, 2069 to end and 2070 to cancel. The XML download
     * helpers below send the same three codes.
     */
    protected void cancelDownloadAudit() {
        int cmd = 2070;
        FiscalPacket fp = this.fiscalDevice.generateRequest(cmd);
        execute(fp);
    }

    protected void continueDownloadAudit() {
        int cmd = 2068;
        FiscalPacket fp = this.fiscalDevice.generateRequest(cmd);
        execute(fp);
    }

    protected void endDownloadAudit() {
        int cmd = 2069;
        FiscalPacket fp = this.fiscalDevice.generateRequest(cmd);
        execute(fp);
    }

    /**
     * Sends request 2325 and maps reply fields 3 to 12 into five from/to pairs: CTD, duplicate A,
     * totals, complete and delete. Values are copied as text, and a new map replaces the field on
     * each call.
     */
    @Override
    public Map<String, String> getInformationTransactionalMemory() {
        FiscalPacket fp = this.fiscalDevice.generateRequest(2325);
        execute(fp);

        transactionalMemoryInfo = new HashMap<>();
        transactionalMemoryInfo.put("ctd_from", response.getString(3));
        transactionalMemoryInfo.put("ctd_to", response.getString(4));
        transactionalMemoryInfo.put("duplicate_a_from", response.getString(5));
        transactionalMemoryInfo.put("duplicate_a_to", response.getString(6));
        transactionalMemoryInfo.put("totals_from", response.getString(7));
        transactionalMemoryInfo.put("totals_to", response.getString(8));
        transactionalMemoryInfo.put("complete_from", response.getString(9));
        transactionalMemoryInfo.put("complete_to", response.getString(10));
        transactionalMemoryInfo.put("delete_from", response.getString(11));
        transactionalMemoryInfo.put("delete_to", response.getString(12));
        return transactionalMemoryInfo;
    }

    /**
     * Same request codes as the audit helpers (2068, 2069, 2070). downloadReportXML uses this
     * group.
     */
    protected void continueDownloadReportXML() {
        int cmd = 2068;
        FiscalPacket fp = this.fiscalDevice.generateRequest(cmd);
        execute(fp);
    }

    protected void endDownloadReportXML() {
        int cmd = 2069;
        FiscalPacket fp = this.fiscalDevice.generateRequest(cmd);
        execute(fp);
    }

    protected void cancelDownloadReportXML() {
        int cmd = 2070;
        FiscalPacket fp = this.fiscalDevice.generateRequest(cmd);
        execute(fp);
    }

    /**
     * Report downloads use 2416 to continue, 2417 to end and 2418 to cancel. processErrorSubStatus
     * also sends 2418 when it finds a report download in progress.
     */
    protected void continueDownloadReport() {
        int cmd = 2416;
        FiscalPacket fp = this.fiscalDevice.generateRequest(cmd);
        execute(fp);
    }

    protected void endDownloadReport() {
        int cmd = 2417;
        FiscalPacket fp = this.fiscalDevice.generateRequest(cmd);
        execute(fp);
    }

    @Override
    public void cancelDownloadReport() {
        int cmd = 2418;
        FiscalPacket fp = this.fiscalDevice.generateRequest(cmd);
        execute(fp);
    }

    /**
     * Uploads a logo, or sends request 1332 when image is null. The image is packed as vertical
     * 8-pixel columns, one byte per 8 rows with the top pixel in the high bit, preceded by padding
     * bytes for alignment. The size is sent with 1328, the data in 500-byte chunks with 1329, and
     * the upload is closed with 1330.
     */
    @Override
    public void uploadImage(BufferedImage image, String align, String invert) {
        if (image == null) {
            execute(this.fiscalDevice.generateRequest(1332));
        } else {
            // Request 1331 is sent before the new size and data.
            executeOnly(this.fiscalDevice.generateRequest(1331));
            BufferedImage imgExt = ImageUtils.prepareForPrinter(image);
            int width = imgExt.getWidth(), height = imgExt.getHeight();
            // cHeight is the number of bytes per pixel column, rounded up. For example, an image
            // 200 wide and 100 high gives cHeight = 107 / 8 = 13.
            int cHeight = (height + 7) / 8,
                    ticketPixelsWidth = 600,
                    paddingPixels = 0,
                    paddingBytes = 0;
            // Relleno para centrar o justificar la imagen en el ticket.
            if (Params.CENTER.getValue().equalsIgnoreCase(align)) {
                // Centering on a 600-pixel line: for a width of 200, paddingPixels = 200 and
                // paddingBytes = 200 × 13 = 2600, because each blank column takes cHeight bytes.
                paddingPixels = (ticketPixelsWidth - width) / 2;
                paddingBytes = paddingPixels * cHeight;
            } else if (Params.RIGHT.getValue().equalsIgnoreCase(align)) {
                // Right alignment keeps 22 pixels clear on the right. For a width of 200,
                // paddingPixels = 600 − 22 − 200 = 378.
                paddingPixels = ticketPixelsWidth - 22 - width;
                paddingBytes = paddingPixels * cHeight;
            }
            // Width in bytes including padding. In the centered example, (200 + 200 + 7) / 8 = 50,
            // sent as {0, 50}.
            int cWidth = (paddingPixels + width + 7) / 8;
            boolean isInvert = false;
            if (invert != null && Params.INVERT.getValue().equalsIgnoreCase(invert)) {
                isInvert = true;
            }
            FiscalPacket fp = this.fiscalDevice.generateRequest(1328);
            fp.set(1, new byte[]{getHighByte(cWidth), getLowByte(cWidth)}); // ancho
            fp.set(2, new byte[]{getHighByte(cHeight), getLowByte(cHeight)}); // alto
            fp.setInt(3, 0); // RGB
            executeOnly(fp);
            // The buffer holds cWidth × cHeight × 8 bytes. In the centered example that is 50 × 13
            // × 8 = 5200, and the last column byte written is at 2600 + 199 × 13 + 12 = 5199.
            byte[] img = new byte[cWidth * cHeight * 8]; // el tamaño en bytes que va a enviar
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < cHeight; y++) {
                    byte value = 0;
                    int yCoord = y * 8;
                    // Bit 7 holds the topmost of the eight rows. The loop stops at the image
                    // height, so in the last byte of a 100-row column (rows 96 to 99) only bits 7
                    // to 4 can be set.
                    for (int bit = 7; bit >= 0 && yCoord < height; bit--, yCoord++) {
                        if (isInvert) {
                            // getRGB returns −1 for opaque white, so inverted mode marks white
                            // pixels and normal mode marks every pixel that is not opaque white.
                            if (imgExt.getRGB(x, yCoord) == -1) {
                                value = (byte) (value | (1 << bit));
                            }
                        } else {
                            if (imgExt.getRGB(x, yCoord) != -1) {
                                value = (byte) (value | (1 << bit));
                            }
                        }
                    }
                    // Columns are stored one after another, each cHeight bytes long, after the
                    // padding bytes. Bytes never written stay zero, meaning blank.
                    img[paddingBytes + x * cHeight + y] = value;
                }
            }
            // Chunk count rounds up. The 5200-byte example needs 11 packets of request 1329, the
            // last one carrying 200 bytes.
            int maxSize = 500, messageCount = (img.length + maxSize - 1) / maxSize;
            for (int message = 0; message < messageCount; message++) {
                fp = this.fiscalDevice.generateRequest(1329);
                int from = message * maxSize, to = from + maxSize;
                if (to > img.length) {
                    to = img.length;
                }
                fp.set(1, Arrays.copyOfRange(img, from, to));
                executeOnly(fp);
            }
            // Request 1330 follows the last data chunk.
            executeOnly(this.fiscalDevice.generateRequest(1330));
        }
    }

    /**
     * Request 5 returns the serial in field 4. getFiscalNumber and getVersion read fields 7, 5 and
     * 6 of the same request.
     */
    @Override
    public String getSerial() {
        execute(this.fiscalDevice.generateRequest(5));
        return this.response.getString(4);
    }

    /**
     * Returns an HTML row with the firmware name and version from fields 5 and 6 of request 5.
     * When the device cannot be reached, the cached row is returned, which is null before the
     * first successful call.
     */
    @Override
    public String getVersion() {
        int lastCmd = this.fiscalDevice.getLastCommand();
        FiscalPacket fpResponse = null;
        //Si se pide lo mismo, cacheamos para no perder tiempo.
        if (lastCmd != 5 || Strings.isNullOrEmpty(versionInfo)) {
            try {
                // Calls the device directly rather than going through execute, so the reply is not
                // checked by validateResponse and an IOException is logged instead of thrown.
                fpResponse = this.fiscalDevice.execute(this.fiscalDevice.generateRequest(5));
            } catch (final IOException ex) {
                Logger.getLogger(EpsonFiscalPrinterAdapterExtendedProtocol.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (fpResponse != null) {
            String vResponse
                    = "<tr>"
                    + "<td>" + AppLocal.getIntString("label.appversion") + ":</td>"
                    + "<td>" + fpResponse.getString(5)
                    + " v" + fpResponse.getString(6) + "</td>"
                    + "</tr>";
            // Both branches store the new row, so the cache always holds the latest reply when one
            // was received.
            if (Strings.isNullOrEmpty(versionInfo)) {
                versionInfo = vResponse;
            } else if (!vResponse.equals(versionInfo)) {
                versionInfo = vResponse;
            }
        }
        return versionInfo;
    }

    /**
     * Reads the snapshot of the current reply without sending a status request, so it reflects the
     * last command's reply. A document counts as open whenever the "no document in progress" state
     * is absent.
     */
    @Override
    public boolean isDocumentOpen() {
        this.printerStatusIndications = this.getPrinterStatusIndications();
        return !this.printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.WITHOUT_DOCUMENT_IN_PROGRESS);
    }

    /**
     * Returns one line of the form type-point-number built from fixed values:
     * "901-99998-99999999".
     */
    protected List getLineOriginDocument() {
        StringBuilder lineAssociatedDocument = new StringBuilder();
        lineAssociatedDocument.append("901").append("-");
        lineAssociatedDocument.append("99998").append("-");
        // Número de comprobante por defecto.
        lineAssociatedDocument.append("99999999");
        List<String> list = new ArrayList<>();
        list.add(lineAssociatedDocument.toString());
        return list;
    }

    /**
     * Returns the same fixed line as getLineOriginDocument whatever required is.
     */
    protected List getLineAssociatedDocument(boolean required) {
        return getLineOriginDocument();
    }

    /**
     * Builds the open-receipt packet with action 1. A letter-T receipt sends no customer data,
     * with extension 16384 for credit and 0 otherwise. Other letters fill the customer name,
     * address, city with zip, document, fiscal condition, three associated-document lines in
     * fields 9 to 11, and the origin document in field 12 for credit notes.
     */
    public FiscalPacket createFiscalPacketBeginReceipt() {
        ReceiptTypeInfo rti = getReceiptTypeInfo();
        int cmdExt = 0;
        if (!rti.getLetter().equalsIgnoreCase("T")) {
            String documentType = "";
            String documentNumber = "";
            List<String> lineAssociatedDocumentList = new ArrayList<>();
            List<String> lineOriginDocumentList = new ArrayList<>();
            if (rti.isCredit()) {
                documentType = fiscalEntity.getDocumentType();
                documentNumber = fiscalEntity.getDocumentNumber();
                lineOriginDocumentList = getLineOriginDocument();
            } else {
                // Extension flag 8192 is set unless the government id is 081, 082, 111 or 118, and
                // flag 2 when original and triplicate copies are asked for. For example, govt id
                // 001 with triplicate gives 8194.
                cmdExt |= DataUtils.isInList(rti.getGovtId(), "081", "082", "111", "118").booleanValue() ? 0 : 8192;
                cmdExt |= this.getPrintOriginalAndTripled() ? 2 : 0;
                // A document number of "0" leaves the type and number empty, so the receipt goes
                // out without customer identification.
                if (!fiscalEntity.getDocumentNumber().equals("0")) {
                    documentType = fiscalEntity.getDocumentType();
                    documentNumber = fiscalEntity.getDocumentNumber();
                }
                if (rti.isOpenTaxes()) {
                    lineAssociatedDocumentList = getLineAssociatedDocument(true);
                } else {
                    // An associated document is required unless the customer's condition equals
                    // the final-consumer condition.
                    boolean require = !fiscalEntity.getFiscalCondition(Integer.toString(FiscalConditionsEnum.CONSUMIDOR_FINAL.getKey())).equals(fiscalEntity.getFiscalCondition());
                    lineAssociatedDocumentList = getLineAssociatedDocument(require);
                }
            }
            // For example, city "Rosario" and postal "2000" give "Rosario - 2000". A blank city
            // gives "2000", a blank postal gives "Rosario", and both blank give "".
            String cityAndZipCode = (!fiscalEntity.getCity().trim().isEmpty() ? fiscalEntity.getCity().trim() : "");
            cityAndZipCode += ((!cityAndZipCode.isEmpty() && !fiscalEntity.getPostal().trim().isEmpty()) ? " - " : "")
                    + (!fiscalEntity.getPostal().trim().isEmpty() ? fiscalEntity.getPostal().trim() : "");
            FiscalPacket fp = this.fiscalDevice.generateRequest(getCommadToReceiptPpal(1, rti), getCommandToReceiptExt(cmdExt));
            fp.setString(1, fiscalEntity.getName());
            fp.setString(2, ""); // NO IMPLEMENTADO
            fp.setString(3, fiscalEntity.getAddress());
            fp.setString(4, cityAndZipCode);
            fp.setString(5, ""); // NO IMPLEMENTADO
            fp.setString(6, documentType);
            fp.setString(7, documentNumber);
            fp.setString(8, fiscalEntity.getFiscalCondition());
            // Associated lines start at field 9. Fields up to 11 that the list did not fill are
            // set empty, so with the single default line, fields 10 and 11 are blank.
            int index = 9;
            for (String s : lineAssociatedDocumentList) {
                fp.setString(index++, s);
            }
            while (index <= 11) {
                fp.setString(index++, "");
            }
            if (rti.isCredit()) {
                fp.setString(12, (lineOriginDocumentList.isEmpty() ? "" : lineOriginDocumentList.get(0)));
            } else {
                fp.setString(12, "");
            }
            return fp;
        }
        // Letter-T path: only the command code and extension are sent, with 16384 flagging a
        // credit ticket.
        cmdExt = rti.isCredit() ? 16384 : 0;
        return this.fiscalDevice.generateRequest(getCommadToReceiptPpal(1, rti), getCommandToReceiptExt(cmdExt));
    }

    /**
     * The ticket data is read back from the printer only after the open succeeds. setTicketInfo
     * asks the printer for the number it assigned.
     */
    @Override
    public void beginReceipt() {
        execute(createFiscalPacketBeginReceipt());
        setTicketInfo();
    }

    /**
     * Builds an associated line pointing to the next document of the current type. It asks request
     * 2096 for the last number of that government id and adds one. For example, "00000123" in
     * field 7 gives "124". A non-numeric field 7 makes Integer.parseInt throw
     * NumberFormatException.
     */
    protected List associatedMyself() {
        StringBuilder lineAssociatedDocument = new StringBuilder();
        List<String> list = new ArrayList<>();
        String govtId = fiscalEntity.getAsociatedDocumentType(getReceiptTypeInfo().getGovtId());
        lineAssociatedDocument.append(govtId).append("-");
        lineAssociatedDocument.append(fiscalEntity.getAsociatedDocumentEmitter(String.valueOf(fiscalEntity.getTicketInfo().getEmitter()))).append("-");
        FiscalPacket fp = this.fiscalDevice.generateRequest(2096);
        fp.setString(1, govtId);
        executeOnly(fp);
        // The number is taken from response, so executeOnly must have updated it with the 2096
        // reply before this line.
        String numberId = String.valueOf(Integer.parseInt(response.getString(7)) + 1);
        lineAssociatedDocument.append(fiscalEntity.getAsociatedDocumentNumber(numberId));
        list.add(lineAssociatedDocument.toString());
        return list;
    }

    /**
     * Requires fiscalEntity; callers before setTicketInfo(TicketInfo) get a NullPointerException
     * here.
     */
    protected ReceiptTypeInfo getReceiptTypeInfo() {
        return fiscalEntity.getTicketInfo().getReceiptTypeInfo();
    }

    /**
     * Builds the open packet for a non-fiscal homologated document: government id padded to three
     * digits in field 1, then recipient, dispatcher and blank origin and destination fields up to
     * 27. For a crossing movement, the company's own name, document and fiscal condition replace
     * the customer's, and the address fields get placeholder text.
     */
    public FiscalPacket createFiscalPacketBeginDNFH() {
        ReceiptTypeInfo rti = getReceiptTypeInfo();
        int cmdExt = 0;
        cmdExt |= this.getPrintOriginalAndTripled() ? 2 : 0;
        FiscalPacket fp = this.fiscalDevice.generateRequest(getCommadToReceiptPpal(1, rti), getCommandToReceiptExt(cmdExt));
        fp.setString(1, rti.getGovtId(), "000");
        // A crossing movement swaps the customer for the company data, and the address
        // placeholders become "." and " - ".
        fp.setString(2, ((!fiscalEntity.isCrossingMovement() ? fiscalEntity.getName() : fiscalEntity.getCompanyInfo())));
        fp.setString(3, "-");
        fp.setString(4, (!fiscalEntity.isCrossingMovement() ? fiscalEntity.getAddress() : "."));
        fp.setString(5, (!fiscalEntity.isCrossingMovement() ? fiscalEntity.getPostal() + " - " + fiscalEntity.getCity() : " - "));
        fp.setString(6, ".");
        fp.setString(7, (!fiscalEntity.isCrossingMovement() ? fiscalEntity.getDocumentType() : fiscalEntity.getCompanyDocumentType()));
        fp.setString(8, (!fiscalEntity.isCrossingMovement() ? fiscalEntity.getDocumentNumber() : fiscalEntity.getCompanyDocumentNumber()));
        String fiscalCondition = (!fiscalEntity.isCrossingMovement() ? fiscalEntity.getFiscalCondition() : fiscalEntity.getCompanyFiscalCondition());
        fp.setString(9, fiscalCondition);
        // The required flag follows the condition actually printed in field 9, so for a crossing
        // movement the company's condition is compared with the final-consumer one.
        boolean require = !fiscalEntity.getFiscalCondition(Integer.toString(FiscalConditionsEnum.CONSUMIDOR_FINAL.getKey())).equals(fiscalCondition);
        List list = getLineAssociatedDocument(require);
        fp.setString(10, (list.isEmpty() ? "" : list.get(0).toString()));
        fp.setString(11, ""); // TIPO COMP. REM.
        fp.setString(12, ""); // NRO. COMP. REM.    
        fp.setString(13, ""); // TIPO COMP. REM.
        fp.setString(14, fiscalEntity.getDispatcherName());
        fp.setString(15, ""); // CALLE DESPACHANTE
        fp.setString(16, ""); // CODIGO/TIPO POSTAL DESPACHANTE
        fp.setString(17, ""); // LOCALIDAD DESPACHANTE
        fp.setString(18, ""); // PROVINCIA DESPACHANTE
        fp.setString(19, fiscalEntity.getDispatcherDocumentType());
        fp.setString(20, fiscalEntity.getDispatcherDocumentNumber());
        fp.setString(21, fiscalEntity.getDispatcherFiscalCondition());
        fp.setString(22, ""); // OBSERVACIONES
        fp.setString(23, ""); // CALLE ORIGEN
        fp.setString(24, ""); // CODIGO/TIPO POSTAL ORIGEN
        fp.setString(25, ""); // LOCALIDAD ORIGEN
        fp.setString(26, ""); // PROVINCIA ORIGEN
        fp.setString(27, ""); // CALLE ARRIBO
        return fp;
    }

    @Override
    public void beginDNFH() {
        execute(createFiscalPacketBeginDNFH());
        setTicketInfo();
    }

    /**
     * Reads back what the printer assigned to the open document. Outside a DNFH, action 10 returns
     * the letter in field 4, which replaces the receipt letter together with the debit-note flag.
     * Request 2096 for the resulting government id then gives the ticket number in field 7, and
     * the emitter set earlier is copied to the ticket.
     */
    @Override
    protected void setTicketInfo() {
        ReceiptTypeInfo rti = getReceiptTypeInfo();
        // The DNFH check reads the reply of the open command, so this method must run right after
        // the open request, as beginReceipt and beginDNFH do.
        if (!getPrinterStatusIndications().getFiscalStates().contains(FiscalStatusEnum.DNFH)) {
            FiscalPacket fp = this.fiscalDevice.generateRequest(getCommadToReceiptPpal(10, rti));
            execute(fp);
            if (response != null) {
                if (getFiscalModel() != null) {
                    String newLetter = response.getString(4);
                    rti.setIsDebit(isDebitNoteInProgress());
                    fiscalEntity.getTicketInfo().setReceiptTypeInfo(rti, newLetter);
                }
            }
        }
        rti = getReceiptTypeInfo();
        // rti is read again because setReceiptTypeInfo may have changed the type and its
        // government id after the letter update.
        FiscalPacket fp = this.fiscalDevice.generateRequest(2096);
        fp.setString(1, rti.getGovtId());
        execute(fp);
        fiscalEntity.getTicketInfo().setTicketId(response.getInt(7));
        fiscalEntity.getTicketInfo().setEmitter(this.emitterNumber);
    }

    /**
     * Reads the current snapshot without a new status query and is true only when the debit-note
     * state is present.
     */
    public boolean isDebitNoteInProgress() {
        for (PrinterStatusIndications.FiscalStatusEnum fse : this.getPrinterStatusIndications().getFiscalStates()) {
            if (fse.equals(PrinterStatusIndications.FiscalStatusEnum.TICKET_ND_A_B_C_M_IN_PROGRESS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Close packet with action 6 and extension 257 (256 | 1). Fields 1 to 6 are empty. Field 7 is
     * added only for letter T, letter R, credit notes and government ids 901 and 902.
     */
    protected FiscalPacket createFiscalPacketEndReceipt() {
        ReceiptTypeInfo rti = getReceiptTypeInfo();
        FiscalPacket fp = this.fiscalDevice.generateRequest(
                getCommadToReceiptPpal(6, rti),
                getCommandToReceiptExt(256, 1)
        );
        fp.setString(1, "");
        fp.setString(2, "");
        fp.setString(3, "");
        fp.setString(4, "");
        fp.setString(5, "");
        fp.setString(6, "");
        if (rti.getLetter().equalsIgnoreCase("T")
                || rti.getLetter().equalsIgnoreCase("R")
                || rti.isCredit()
                || rti.getGovtId().equals("902")
                || rti.getGovtId().equals("901")) {
            fp.setString(7, "");
        }
        return fp;
    }

    /**
     * After closing, the just-issued document is reprinted getDocumentCopies() times, using the
     * ticket id that setTicketInfo stored.
     */
    @Override
    public void endReceipt() {
        execute(createFiscalPacketEndReceipt());
        for (int i = 0; i < getDocumentCopies(); i++) {
            this.reprintReceipts(getReceiptTypeInfo().getGovtId(), fiscalEntity.getTicketInfo().getTicketId());
        }
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, int taxinfo) {

    }

    /**
     * Fills defaults down the overload chain: fixed tax 0.0, no offer, unit code "07".
     */
    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo) {
        printLine(sproduct, dprice, dunits, taxinfo, 0.0);
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax) {
        printLine(sproduct, dprice, dunits, taxinfo, fixedTax, false);
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer) {
        this.printLine(sproduct, dprice, dunits, taxinfo, fixedTax, isOffer, false, "07");
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit) {
        // Forwards with the bottle flag set to false and an empty govtIdIva, so the condition code
        // is derived from the tax rate.
        this.printLine(sproduct, dprice, dunits, taxinfo, fixedTax, isOffer, false, code_unit, "");
    }

    /**
     * Builds an item line with action 2. Fields 1 to 5 hold description text, field 6 the
     * quantity, field 7 the unit price, field 8 the rate, field 9 the fixed tax, and the remaining
     * fields fixed values, the unit code and the VAT condition code. Receipts other than letter T
     * send the price without taxes.
     */
    public FiscalPacket createFiscalPacketPrintLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit, String govtIdIva) {
        ReceiptTypeInfo rti = getReceiptTypeInfo();
        int cmdExt;
        if (isOffer) {
            // Si son importes o cantidades negativos se marca la promocion.
            if ((dunits < 0.0) || (dprice < 0.0)) {
                cmdExt = 6;
            } else {
                cmdExt = 7;
            }
        } else {
            // Si son importes o cantidades negativos se marca como devolucion.
            if ((dunits < 0.0) || (dprice < 0.0)) {
                cmdExt = 1;
            } else {
                cmdExt = 0;
            }
        }
        FiscalPacket fp = this.fiscalDevice.generateRequest(getCommadToReceiptPpal(2, rti), getCommandToReceiptExt(cmdExt, rti.getType().equals(TicketTypeInfo.TICKET_REMITO.getKey())
                || rti.getType().equals(TicketTypeInfo.TICKET_REMITO_X.getKey())
                ? 64 : 0));
        List<String> lines = getFiscalLines();
        int indexoptionField = 1;
        // Lines buffered by printLine(List…) or printFiscalLine come first. Remito and recibo X
        // put them in order from field 1, pad up to field 4 and place the product next. Other
        // types put the product after the remaining lines and move the first buffered line to the
        // last description field.
        if (!lines.isEmpty()) {
            if (rti.getType().equals(TicketTypeInfo.TICKET_REMITO.getKey())) {
                for (String line : lines) {
                    fp.setString(indexoptionField++, line);
                }
                while (indexoptionField <= 4) {
                    fp.setString(indexoptionField++, "");
                }
                fp.setString(indexoptionField++, sproduct);
            } else if (rti.getType().equals(TicketTypeInfo.TICKET_RECIBO_X.getKey())) {
                for (String line : lines) {
                    fp.setString(indexoptionField++, line);
                }
                while (indexoptionField <= 4) {
                    fp.setString(indexoptionField++, "");
                }
                fp.setString(indexoptionField++, sproduct);
            } else {
                // For example, buffered ["A","B"] on an invoice give field 1 "B", field 2 the
                // product, fields 3 and 4 empty and field 5 "A".
                for (int i = 1; i < lines.size(); i++) {
                    fp.setString(indexoptionField++, lines.get(i));
                }
                fp.setString(indexoptionField++, sproduct);
                while (indexoptionField <= 4) {
                    fp.setString(indexoptionField++, "");
                }
                fp.setString(indexoptionField++, lines.get(0));
            }
            // The buffer is cleared after use, so buffered lines attach to exactly one item.
            getFiscalLines().clear();
        } else {
            while (indexoptionField <= 4) {
                fp.setString(indexoptionField++, "");
            }
            fp.setString(indexoptionField++, sproduct);
        }
        // Letter T sends the price as given. Others send it net of fixed tax and rate: dprice 121,
        // fixedTax 0, taxinfo 0.21 give 100.
        double price;
        if (!rti.getLetter().equalsIgnoreCase("T")) {
            price = (dprice - fixedTax) / (1.0 + taxinfo);
        } else {
            price = dprice;
        }
        // Values are scaled to four implied decimals. For example, 2 units give "000020000", a
        // price of 100 gives "00001000000", and a rate of 0.21 gives "2100". Signs are dropped
        // because negative lines are marked by the extension flag instead.
        fp.setString(6, Math.abs(dunits) * 10000.0, "000000000");
        fp.setString(7, Math.abs(price) * 10000.0, "00000000000");
        fp.setString(8, taxinfo * 10000.0, "0000");
        fp.setString(9, fixedTax, "0000000.0000", ".");
        fp.setString(10, "00000000");
        fp.setString(11, "");
        fp.setString(12, "");
        fp.setString(13, "001");
        fp.setString(14, Strings.isNullOrEmpty(code_unit) ? "07" : code_unit);
        String conditionCode;
        /**
         * Sin condicion de IVA informada, el codigo se deduce de la alicuota.
         */
        if (!Strings.isNullOrEmpty(govtIdIva)) {
            switch (govtIdIva) {
                case "01":
                    conditionCode = "1";
                    break;
                case "02":
                    conditionCode = "2";
                    break;
                case "00":
                    conditionCode = "0";
                    break;
                default:
                    conditionCode = "7";
                    break;
            }
        } else if (RoundUtils.round(taxinfo, 4) != Double.parseDouble("0.0")) {
            conditionCode = "7";
        } else {
            conditionCode = "2";
        }
        fp.setString(15, conditionCode);
        // Receipt letter R and government ids 901 and 902 also carry the gross price in words in
        // field 16.
        if (rti.getLetter().equalsIgnoreCase("R") || rti.getGovtId().equals("902") || rti.getGovtId().equals("901")) {
            fp.setString(16, NumberToLetterConverter.convertNumberToLetter(dprice));
        }
        return fp;
    }

    @Override
    public void printLine(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit, String govtIdIva) {
        execute(createFiscalPacketPrintLine(sproduct, dprice, dunits, taxinfo, fixedTax, isOffer, bottle, code_unit, govtIdIva));
    }

    /**
     * Only buffers the description lines. The price and other arguments are not used, and the
     * lines go out with the next single-product printLine.
     */
    @Override
    public void printLine(List<String> lines, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer) {
        setFiscalLines(lines);
    }

    /**
     * Sends the amount as a cash payment, using the cash payment type's name.
     */
    @Override
    public void printTotal(String sPayment, double dpaid
    ) {
        sendPayment(sPayment, dpaid, FiscalPaymentType.PaymentType.CASH.getName());
    }

    @Override
    public void sendPayment(String paymentName, double dpaid, String type) {
        execute(createFiscalPacketSendPayment(paymentName, dpaid, type));
    }

    /**
     * Builds a payment packet with action 5. Extension 2 is used except on credit notes, which use
     * 0. An extra-cash line is included only when a payment on the ticket has the same name after
     * parsing, the card subtype, the "extracash" extra field and printExtraCash enabled. The
     * amount is sent as its absolute value with two decimals.
     */
    protected FiscalPacket createFiscalPacketSendPayment(String paymentName, double dpaid, String type) {
        ReceiptTypeInfo rti = getReceiptTypeInfo();
        String paymentCode = fiscalEntity.getPaymentType(type);
        int cmdExt = 0;
        if (!rti.isCredit()) {
            cmdExt = getCommandToReceiptExt(0, 2, 0);
        }
        boolean printExtraCash = false;
        /**
         * Linea de extracash, si es que corresponde.
         */
        String extraCashLine = "";
        // The first matching payment wins. The extra-cash amount comes from the ticket's
        // "extracashin" property, not from the payment itself.
        for (PaymentInfo pi : fiscalEntity.getTicketInfo().getPayments()) {
            if (Objects.equals(XPos.getTicketParser().parseValidChars(pi.getPaymentMethod().getName()), paymentName)
                    && Objects.equals(pi.getPaymentMethod().getSubtypeId(), PaymentTypesEnum.PRISMA_CARD.toString())
                    && "extracash".equalsIgnoreCase(pi.getPaymentMethod().getExtrafield())
                    && pi.printExtraCash()) {

                extraCashLine = "ExtraCash " + Formats.CURRENCY.formatValue(fiscalEntity.getTicketInfo().getProperty("extracashin"));
                printExtraCash = true;
                break;
            }
        }
        FiscalPacket fp = this.fiscalDevice.generateRequest(getCommadToReceiptPpal(5, rti), cmdExt);
        fp.setString(1, paymentName);
        fp.setString(1, "");
        fp.setString(1, "");
        fp.setString(1, (printExtraCash ? extraCashLine : ""));
        fp.setString(1, "");
        fp.setString(1, paymentCode);
        fp.setString(1, Math.abs(dpaid), "0000000000.00", ".");
        return fp;
    }

    /**
     * The amount is rounded first. In "round.adjust" mode it becomes a general discount or
     * surcharge through generalOffer. Any other mode records it as a cash payment.
     */
    @Override
    public void printTotal(String sPayment, double dpaid, String mode
    ) {
        dpaid = RoundUtils.round(dpaid);
        if (mode.equals("round.adjust")) {
            generalOffer(sPayment, dpaid);
        } else {
            printTotal(sPayment, dpaid);
        }
    }

    /**
     * A serial registered as fiscalized gets its per-type totals collected before the Z report
     * (request 2049) is issued. Any other serial only gets an X report.
     */
    @Override
    public void printZReport() {
        if (InjectorHolder.getInstance(FiscalMasterControl.class).isFiscalized(getSerial())) {
            getDataFiscalDay();
            execute(this.fiscalDevice.generateRequest(2049));
        } else {
            this.printXReport();
        }
    }

    /**
     * Fills closedCash with one request 2058 per receipt type and sets fiscal_total from its sales
     * amount. The receipt-type list comes from the fiscal printer configuration when the device is
     * HTTP, and from the local list otherwise.
     */
    protected void getDataFiscalDay() {
        closedCash = providerDataFiscalClosedCash();
        List<ReceiptFiscalType> list = new ArrayList();
        // A failure to load the receipt types is thrown, so the Z report is not issued without
        // its per-type totals.
        if (fiscalDevice.isHttp()) {
            try {
                list = XPos.getDataLogicSales().getFiscalPrintersReceiptFiscalTypes();
            } catch (BasicException ex) {
                throw new FiscalGeneralException(ex.getMessage(), ex);
            }
        } else {
            try {
                list = XPos.getDataLogicSales().getReceiptFiscalTypesList();
            } catch (BasicException ex) {
                throw new FiscalGeneralException(ex.getMessage(), ex);
            }
        }
        // Each reply is handed to closedCash right away, because the next request overwrites
        // response.
        for (ReceiptFiscalType rft : list) {
            FiscalPacket fp = this.fiscalDevice.generateRequest(2058);
            fp.setString(1, rft.getGovt_id());
            execute(fp);
            closedCash.processDataWithReceiptType(rft, response);
        }
        fiscal_total = closedCash.getAmount_sales();
    }

    /**
     * Reads the fiscal-day date from request 2058 per receipt type, keeping the last non-empty
     * field 1. It reorders it in pairs and combines it with field 2 of the last reply. For
     * example, "123456" becomes "563412". With no receipt types, the previous reply's field 2 is
     * used with an empty date.
     */
    @Override
    public Date getZDateAndHour(String Z) {
        String aux = "";
        List<ReceiptFiscalType> list = new ArrayList();
        // A failure to load the list is swallowed, leaving it empty, so no request is sent.
        try {
            list = XPos.getDataLogicSales().getReceiptFiscalTypesList();
        } catch (BasicException ex) {
        }
        String date = "";
        for (ReceiptFiscalType rft : list) {
            FiscalPacket fp = this.fiscalDevice.generateRequest(2058);
            fp.setString(1, rft.getGovt_id());
            execute(fp);
            if (("".equals(response.getString(1)) == false)) {
                date = response.getString(1);
            }
        }
        if (date.isEmpty() == false) {
            aux += date.substring(4);
            aux += date.substring(2, 4);
            aux += date.substring(0, 2);
        }
        return DataUtils.fiscalToDate(aux, response.getString(2));
    }

    /**
     * Supplies the totals holder filled by getDataFiscalDay. Overriding it changes how each 2058
     * reply is parsed.
     */
    protected DataFiscalClosedCash providerDataFiscalClosedCash() {
        return new DataFiscalClosedCashEpson900();
    }

    /**
     * X report with extension 1.
     */
    @Override
    public void printXReport() {
        execute(this.fiscalDevice.generateRequest(2050, getCommandToReceiptExt(1)));
    }

    /**
     * Buffers the line for the next item line instead of sending it.
     */
    @Override
    public void printFiscalLine(String sline) {
        getFiscalLines().add(sline);
    }

    /**
     * Cancels the open document. With a ticket loaded, it sends action 7 for that receipt type.
     * Without a ticket, it derives the prefix from the current reply's states: 0xA00 for ticket
     * credit, 0xB00 for A/B/C/M ticket or debit, 0xD00 for credit, and 0x1000 for DNFH. A DNFH
     * reel is ended instead. Nothing is sent when no document is in progress.
     */
    @Override
    public void cancelDocument() {
        if (fiscalEntity == null) {
            int cmd = 7;
            this.printerStatusIndications = this.getPrinterStatusIndications();
            // The states come from the last reply, not from a fresh status request.
            if (!this.printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.WITHOUT_DOCUMENT_IN_PROGRESS)) {
                if (this.printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.TICKET_NCT_IN_PROGRESS)) {
                    cmd = 0xA00 | cmd;
                } else if (this.printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.TICKET_A_B_C_M_IN_PROGRESS)
                        || this.printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.TICKET_ND_A_B_C_M_IN_PROGRESS)) {
                    cmd = 0xB00 | cmd;
                } else if (this.printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.TICKET_NC_A_B_C_M_IN_PROGRESS)) {
                    cmd = 0xD00 | cmd;
                } else {
                    // A DNFH reel in progress is closed with endNonFiscal rather than a cancel
                    // command.
                    if (this.printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.DNFH_REEL_IN_PROGRESS)) {
                        endNonFiscal();
                        return;
                    }
                    if (this.printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.DNFH)) {
                        cmd = 0x1000 | cmd;
                    }
                }
                FiscalPacket fp = this.fiscalDevice.generateRequest(cmd);
                executeOnly(fp);
            }
        } else {
            // execute here, unlike executeOnly in the branch without a ticket.
            FiscalPacket fp = this.fiscalDevice.generateRequest(getCommadToReceiptPpal(7, getReceiptTypeInfo()));
            execute(fp);
        }
    }

    /**
     * Request 3585 opens the multi-packet non-fiscal document used when more than 30 lines are
     * buffered.
     */
    protected FiscalPacket createFiscalPacketBeginNonFiscal() {
        return this.fiscalDevice.generateRequest(3585);
    }

    /**
     * Does nothing; endNonFiscal opens the document when the buffered lines are sent.
     */
    @Override
    public void beginNonFiscal() {
    }

    /**
     * Single-line packet with request 3586, text at field 0.
     */
    protected FiscalPacket createFiscalPacketPrintNonFiscalLine(String sLine) {
        FiscalPacket fp = this.fiscalDevice.generateRequest(3586);
        fp.setString(0, sLine);
        return fp;
    }

    /**
     * Lines are only queued. Nothing reaches the printer until endNonFiscal.
     */
    @Override
    public void printNonFiscalLine(String sLine) {
        if (nonFiscalLines == null) {
            this.nonFiscalLines = new LinkedList<>();
        }
        this.nonFiscalLines.add(sLine);
    }

    /**
     * The wide and style options are not sent; the line is queued as plain text.
     */
    @Override
    public void printNonFiscalLine(String sline, boolean dwide) {
        this.printNonFiscalLine(sline);
    }

    @Override
    public void printNonFiscalLine(String sline, int style) {
        this.printNonFiscalLine(sline);
    }

    /**
     * Close packet with request 3590, extension 1, and six empty fields.
     */
    protected FiscalPacket createFiscalPacketEndNonFiscal() {
        FiscalPacket fp = this.fiscalDevice.generateRequest(3590, getCommandToReceiptExt(1));
        fp.setString(1, "");
        fp.setString(2, "");
        fp.setString(3, "");
        fp.setString(4, "");
        fp.setString(5, "");
        fp.setString(6, "");
        return fp;
    }

    /**
     * No buffer sends only the close packet. Up to 30 lines go in one unitary packet and the
     * buffer is reset to null. Longer buffers are sent as open, batches of 30, and close. The
     * queue is left empty rather than null, so a later call without new lines takes the unitary
     * path.
     */
    @Override
    public void endNonFiscal() {
        if (nonFiscalLines == null) {
            execute(createFiscalPacketEndNonFiscal());
        } else if (nonFiscalLines.size() <= 30) {
            printNonFiscalUnitary();
        } else {
            execute(createFiscalPacketBeginNonFiscal());
            multipleNonFiscalLines();
            execute(createFiscalPacketEndNonFiscal());
        }
    }

    /**
     * Sends request 3587 with up to 30 lines per packet, padding the last one with empty fields.
     * For example, 65 buffered lines go out as packets of 30, 30 and 5. An empty queue still sends
     * one all-blank packet because of the do-while.
     */
    protected void multipleNonFiscalLines() {
        FiscalPacket fp;
        do {
            fp = fiscalDevice.generateRequest(3587);
            int index = 1;
            while (nonFiscalLines.peek() != null && index <= 30) {
                fp.setString(index++, nonFiscalLines.remove());
            }
            if (nonFiscalLines.peek() != null) {
            }
            while (index < 31) {
                fp.setString(index++, "");
            }
            execute(fp);
        } while (nonFiscalLines.peek() != null);
    }

    /**
     * Extension 16384 asks for original and triplicate, and 4 is used otherwise, with request
     * 3632.
     */
    protected FiscalPacket createFiscalPacketBeginNonFiscalUnitary() {
        int cmdExt = (this.getPrintOriginalAndTripled()) ? 16384 : 4;
        return fiscalDevice.generateRequest(3632, cmdExt);
    }

    /**
     * Lines fill fields from index 0, and the rest up to 29 are blank. Six fixed fields follow
     * with the values "1", "", "2", "", "3", "". For example, 3 lines give fields 0 to 2 as text,
     * 3 to 29 blank and 30 to 35 the fixed values.
     */
    protected FiscalPacket createFiscalPacketNonFiscalUnitary() {
        FiscalPacket fp = createFiscalPacketBeginNonFiscalUnitary();
        int index = 0;
        while (nonFiscalLines.peek() != null) {
            fp.setString(index++, nonFiscalLines.remove());
        }
        while (index < 30) {
            fp.setString(index++, "");
        }
        fp.setString(index++, "1");
        fp.setString(index++, "");

        fp.setString(index++, "2");
        fp.setString(index++, "");

        fp.setString(index++, "3");
        fp.setString(index++, "");
        return fp;
    }

    /**
     * The buffer is reset to null so the next document starts clean.
     */
    protected void printNonFiscalUnitary() {
        execute(createFiscalPacketNonFiscalUnitary());
        nonFiscalLines = null;
    }

    /**
     * Loads the ticket into a new fiscal entity and sets the emitter from the printer's
     * fiscalization data, fields 5 and 6 of request 1287. A null ticket, or any failure while
     * reading those fields, falls back to emitter -1 with condition "I".
     */
    @Override
    public void setTicketInfo(TicketInfo ticket) {
        if (ticket == null) {
            setEmitterInfo(-1, "I");
            return;
        }
        this.fiscalEntity = new FiscalEntity(FiscalProviders.EPSON_EP, ticket);
        // This request leaves its reply in response, and setEmitterInfo reads the serial from
        // field 4 of that same reply.
        this.getFiscalizationData();
        try {
            this.setEmitterInfo(this.response.getInt(5), this.response.getString(6));
            ticket.setEmitter(this.emitterNumber);
        } catch (Exception ex) {
            setEmitterInfo(-1, "I");
        }
        this.fiscalEntity.getTicketInfo().setEmitter(this.emitterNumber);
    }

    /**
     * Status request 1 through executeOnly. The raw reply is returned and kept in response for the
     * snapshot helpers.
     */
    @Override
    public FiscalPacket getPrinterStatus() {
        executeOnly(this.fiscalDevice.generateRequest(1));
        return this.response;
    }

    @Override
    public String getHeaderTrailer(int line) {
        FiscalPacket fp;
        if (line < 11) {
            fp = this.fiscalDevice.generateRequest(1289);
            fp.setString(1, line, "000");
        } else {
            fp = this.fiscalDevice.generateRequest(1291);
            fp.setString(1, line - 10, "000");
        }
        executeOnly(fp);
        return this.response.getString(3);
    }

    /**
     * Same numbering as getHeaderTrailer, with write requests 1288 for headers and 1290 for
     * trailers. The char is sent as its numeric value.
     */
    @Override
    public void setHeaderTrailer(int line, char data) {
        FiscalPacket fp;
        if (line < 11) {
            fp = this.fiscalDevice.generateRequest(1288);
            fp.setString(1, line, "000");
        } else {
            fp = this.fiscalDevice.generateRequest(1290);
            fp.setString(1, line - 10, "000");
        }
        fp.setInt(2, data);
        execute(fp);
    }

    @Override
    public void setHeaderTrailer(int line, String data) {
        FiscalPacket fp;
        if (line < 11) {
            fp = this.fiscalDevice.generateRequest(1288);
            fp.setString(1, line, "000");
        } else {
            fp = this.fiscalDevice.generateRequest(1290);
            fp.setString(1, line - 10, "000");
        }
        fp.setString(2, data);
        execute(fp);
    }

    /**
     * Double width maps to style 4, and plain text to style 0.
     */
    @Override
    public void setHeaderTrailer(int line, String data, boolean dwide) {
        this.setHeaderTrailer(line, data, dwide ? 4 : 0);
    }

    @Override
    public void setHeaderTrailer(int line, String data, int style) {
        // Empty text goes through the plain setter, so clearing a line sends no style.
        if (data.isEmpty()) {
            this.setHeaderTrailer(line, data);
        } else {
            FiscalPacket fp;
            if (line < 11) {
                fp = this.fiscalDevice.generateRequest(1288);
                fp.setString(1, line, "000");
            } else {
                fp = this.fiscalDevice.generateRequest(1290);
                fp.setString(1, String.valueOf(line - 10), "000");
            }
            fp.setString(2, data, style);
            execute(fp);
        }

    }

    @Override
    public Date getDateTime() {
        String aux = "";
        int retry = 1;
        // Asks for the date (request 1282) at most twice. The retry counter allows one extra
        // request only when the first reply's date is empty. A non-empty "123456" becomes "563412"
        // and is combined with the time in field 4.
        do {
            execute(this.fiscalDevice.generateRequest(1282));
            String date = this.response.getString(3);
            if (!date.isEmpty()) {
                aux += date.substring(4);
                aux += date.substring(2, 4);
                aux += date.substring(0, 2);
            }
        } while (aux.isEmpty() && retry-- > 0);
        return DataUtils.fiscalToDate(aux, this.response.getString(4));
    }

    /**
     * Does nothing; the printer's clock is not changed from here.
     */
    @Override
    public void setDateTime(Date date) {
    }

    @Override
    public void openDrawer() {
        execute(this.fiscalDevice.generateRequest(1799));
    }

    /**
     * Request 2096 with government id "910" returns the last Z number in field 3.
     */
    @Override
    public Integer getLastZ() {
        FiscalPacket fp = this.fiscalDevice.generateRequest(2096);
        fp.setString(1, "910");
        execute(fp);
        return this.response.getInt(3);
    }

    @Override
    public Integer getFiscalNumber() {
        execute(this.fiscalDevice.generateRequest(5));
        return this.response.getInt(7);
    }

    @Override
    public void generalOffer(String description, double amount) {
        execute(createFiscalPacketGeneralOffer(description, amount));
    }

    /**
     * Discount or surcharge with action 4: a positive amount sets extension 1, and zero or
     * negative sets 0. The absolute value is sent in cents, so 15.5 gives "000000001550".
     */
    public FiscalPacket createFiscalPacketGeneralOffer(String description, double amount) {
        int cmdExt = 0;
        if (amount > 0) {
            cmdExt = 1;
        } else {
            cmdExt = 0;
        }
        FiscalPacket fp = this.fiscalDevice.generateRequest(getCommadToReceiptPpal(4, getReceiptTypeInfo()), getCommandToReceiptExt(cmdExt));
        fp.setString(1, description);
        fp.setString(2, Math.abs(amount) * 100.0, "000000000000");
        fp.setString(3, "");
        fp.setString(4, "0");
        fp.setString(5, "");
        return fp;
    }

    /**
     * Requests the subtotal with action 4's neighbor, action 3. Extension 0 prints it, and 1
     * queries it without printing. The value in field 3 arrives in cents, so 12345 returns 123.45.
     */
    @Override
    public double getSubTotal(String description, Boolean printData) {
        FiscalPacket fp = this.fiscalDevice.generateRequest(getCommadToReceiptPpal(3, getReceiptTypeInfo()), getCommandToReceiptExt(printData ? 0 : 1));
        execute(fp);
        return response.getDouble(3) / 100.0;
    }

    @Override
    public FiscalProviders.FiscalModelsEnum getFiscalModel() {
        return this.fiscalModel;
    }

    /**
     * Request 1026 returns the serial in field 3, another field from the one getSerial reads.
     */
    @Override
    public String getPrinterSerial() {
        execute(this.fiscalDevice.generateRequest(1026));
        return this.response.getString(3);
    }

    /**
     * Asks request 2058 with government id "910" whether the fiscal day must be closed, and is
     * true when field 6 is "S". A reply with six or fewer fields is requested once more before
     * field 6 is read.
     */
    @Override
    public boolean mustCloseFiscalJournal() {
        int cmd = 2058;
        FiscalPacket fp = this.fiscalDevice.generateRequest(cmd);
        fp.setString(1, "910");
        execute(fp);
        if (this.response.getSize() <= 6) {
            execute(fp);
        }
        return this.response.getString(6).equalsIgnoreCase("S");
    }

    /**
     * Sends a fresh status request and checks for the open-fiscal-day state.
     */
    @Override
    public boolean isFiscalJournalOpen() {
        execute(this.fiscalDevice.generateRequest(1));
        this.printerStatusIndications = getPrinterStatusIndications();
        return this.printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.FISCAL_DAY_OPEN);
    }

    /**
     * Default government id "99" and base 0.0.
     */
    @Override
    public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total) {
        sendPerception(type, name, rateIva, total, "99");
    }

    @Override
    public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total, String govtId) {
        sendPerception(type, name, rateIva, total, govtId, 0.0);
    }

    /**
     * The tribute code for govtId goes in the middle extension slot. Only the name, the total with
     * two decimals and the rate as "00.00" are placed in the packet, so type and percBase do not
     * reach the printer.
     */
    @Override
    public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total, String govtId, double percBase) {
        FiscalPacket fp = this.fiscalDevice.generateRequest(getCommadToReceiptPpal(32, getReceiptTypeInfo()), getCommandToReceiptExt(0, new FiscalOtherTributes().getOtherTribute(govtId).getCod(), 0));
        fp.setString(1, name);
        fp.setString(2, Double.valueOf(total), "0000000000.00", ".");
        fp.setString(3, Double.valueOf(rateIva), "00.00", ".");
        execute(fp);
    }

    /**
     * The line number travels as the extension value of request 1294, not as a field.
     */
    @Override
    public void setInfoBusiness(int line, String data, int style) {
        FiscalPacket fp = this.fiscalDevice.generateRequest(1294, line);
        fp.setString(1, data, style);
        execute(fp);
    }

    /**
     * Clears the list of downloaded report files, then downloads three document groups in turn
     * with request 2385, using extensions 0, 2 and 4 as labelled in the comments.
     */
    @Override
    public void downloadReportElectronicByDateRange(String startDate, String endDate, String printerId) {
        resetFiscalReportFilesDownloadedList();
        /*Download No Fiscales*/
        int cmdExt = getCommandToReceiptExt(0);
        downloadHandler(fiscalDevice.generateRequest(2385, cmdExt), startDate, endDate, printerId);

        /*Download Devoluciones*/
        cmdExt = getCommandToReceiptExt(2);
        downloadHandler(fiscalDevice.generateRequest(2385, cmdExt), startDate, endDate, printerId);

        /*Download Facturas*/
        cmdExt = getCommandToReceiptExt(4);
        downloadHandler(fiscalDevice.generateRequest(2385, cmdExt), startDate, endDate, printerId);
    }

    /**
     * Starts a download for the range and expects a file name ending in ".pem" in field 3. Any
     * other reply throws SubStatusInvalidException. The file is downloaded, its info saved, and it
     * is added to the list unless its name starts with "F8012".
     */
    protected void downloadHandler(FiscalPacket fp, String start, String end, String printerId) {
        fp.setString(1, start);
        fp.setString(2, !Strings.isNullOrEmpty(end) ? end : "");
        execute(fp);
        FiscalPacket fpResponse = response;
        if (fpResponse != null) {
            /**
             * Si la respuesta no es un archivo .pem se corta la descarga.
             */
            if (!fpResponse.getString(3).endsWith(".pem")) {
                // The exception carries the start request's code, so the caller knows which group
                // failed.
                throw new SubStatusInvalidException(fp.getCommandCode(), response);
            }
            // downloadReport reads the file name from the same reply, which must still be in
            // response at this point.
            saveInfDownloadReport(downloadReport(fpResponse.getString(3), printerId), start, end);
            /**
             * Se agrega el archivo descargado a la lista de reportes.
             */
            List<FiscalReportFileDownloaded> downloadedFile = new ArrayList();
            // The range bounds are parsed as ddMMyy dates. A ParseException is logged and the file
            // is left out of the list, while the file itself is already saved.
            if (!"F8012".equals(fpResponse.getString(3).substring(0, 5))) {
                try {
                    DateFormat df = new SimpleDateFormat("ddMMyy");
                    downloadedFile.add(new FiscalReportFileDownloaded(fpResponse.getString(3), df.parse(start), df.parse(end)));
                    addFiscalReportFileDownloaded(downloadedFile);
                } catch (ParseException ex) {
                    Logger.getLogger(EpsonFiscalPrinterAdapterExtendedProtocol.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Same three groups as the date-range variant, with request 2386, but the downloaded-file list
     * is not reset first.
     */
    @Override
    public void downloadReportElectronicByZRange(String startZ, String endZ, String printerId) {
        int cmdExt = getCommandToReceiptExt(0);
        downloadHandler(fiscalDevice.generateRequest(2386, cmdExt), startZ, endZ, printerId);

        /*Download Devoluciones*/
        cmdExt = getCommandToReceiptExt(2);
        downloadHandler(fiscalDevice.generateRequest(2386, cmdExt), startZ, endZ, printerId);

        /*Download Facturas*/
        cmdExt = getCommandToReceiptExt(4);
        downloadHandler(fiscalDevice.generateRequest(2386, cmdExt), startZ, endZ, printerId);
    }

    /**
     * Starts the XML audit by date with request 2066 and extension 0, then streams it to a file
     * with downloadReportXML.
     */
    @Override
    public void downloadReportByDateRangeXML(String startDate, String endDate) {
        FiscalPacket fp = this.fiscalDevice.generateRequest(2066, getCommandToReceiptExt());
        fp.setString(1, startDate);
        fp.setString(1, (endDate == null || endDate.isEmpty() ? "" : endDate));
        execute(fp);
        this.downloadReportXML();
    }

    /**
     * Z-range counterpart with request 2067 and extension 0.
     */
    @Override
    public void downloadReportByZRangeXML(String startZ, String endZ) {
        int cmdExt = getCommandToReceiptExt(0, 0);
        FiscalPacket fp = this.fiscalDevice.generateRequest(2067, cmdExt);
        fp.setString(1, startZ);
        fp.setString(2, (endZ == null || endZ.isEmpty() ? "" : endZ));
        execute(fp);
        this.downloadReportXML();
    }

    /*
    Download de comprobantes electrónicos
     */
    @Override
    public void reprintReceipts(String type, int number) {
        // The extension is always 1, so the status-wait branch is taken. The user can retry while
        // the printer is out of paper or its cover is open, and a declined retry returns without
        // sending anything. After a valid request, continue requests (2292) repeat while field 4
        // is "S", and an end request (2293) follows.
        int cmdExt = getCommandToReceiptExt(1);
        FiscalPacket fp = fiscalDevice.generateRequest(2288, cmdExt);
        fp.setString(1, type, "000");
        fp.setInt(2, number);
        if (cmdExt == 1) {
            boolean result = true;
            while (result) {
                getPrinterStatus();
                this.printerStatusIndications = this.getPrinterStatusIndications();
                // Confirming the out-of-paper prompt does not poll again. The loop goes on to the
                // cover check, and the reprint is sent unless the cover is also open.
                if (this.printerStatusIndications.getPrinterStates().contains(FiscalStatusEnum.OUT_OF_PAPER)) {
                    if (!XPos.confirmDialog("fiscal.printer.want.retry" + " = " + FiscalStatusEnum.OUT_OF_PAPER.getMessage())) {
                        return;
                    }
                }
                if (this.printerStatusIndications.getPrinterStates().contains(FiscalStatusEnum.PRINTER_COVER_OPEN)) {
                    if (!XPos.confirmDialog("fiscal.printer.want.retry" + " = " + FiscalStatusEnum.PRINTER_COVER_OPEN.getMessage())) {
                        return;
                    }
                    continue;
                }
                // Reached when the cover is closed, so the reprint request goes out next.
                result = false;
            }
            this.execute(fp);
        } else {
            execute(fp);
        }
        // An invalid-document reply shows a warning, and no printing steps follow.
        if (responseOk()) {
            fp = fiscalDevice.generateRequest(2292);
            do {
                execute(fp);
            } while (response.getString(4).equalsIgnoreCase("S"));
            fp = fiscalDevice.generateRequest(2293);
            execute(fp);
        }
    }

    /**
     * Request 2294 through executeOnly, so processErrorSubStatus can use it while handling another
     * reply.
     */
    protected void cancelReprintReceipts() {
        FiscalPacket fp = fiscalDevice.generateRequest(2294);
        executeOnly(fp);
    }

    /**
     * Joins the memory-nearly-full messages from the last reply, adding the "contact a technician"
     * text, and returns null when neither is present.
     */
    @Override
    public String checkWarning() {
        String msg = "";
        this.printerStatusIndications = this.getPrinterStatusIndications();
        if (this.printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.FISCAL_MEMORY_ABOUT_FILLING)) {
            msg += FiscalStatusEnum.FISCAL_MEMORY_ABOUT_FILLING.getMessage();
        }
        if (this.printerStatusIndications.getFiscalStates().contains(FiscalStatusEnum.TRANSACTIONAL_MEMORY_ABOUT_FILLING)) {
            msg += FiscalStatusEnum.TRANSACTIONAL_MEMORY_ABOUT_FILLING.getMessage();
        }
        return (msg.isEmpty() ? null : (msg + AppLocal.getIntString("contact.fiscaltechnician")));
    }

    /**
     * Starts an audit by Z range with request 2067. The print and detail flags are ORed: print 1
     * with summary 2 gives 3, a detailed printout gives 1, and a summary download gives 2.
     */
    protected void auditByZRange(String startZ, String endZ, int print, int summaryOrDetailed) {
        FiscalPacket fp = this.fiscalDevice.generateRequest(2067, getCommandToReceiptExt(print, summaryOrDetailed));
        fp.setString(1, startZ);
        fp.setString(2, (endZ == null || endZ.isEmpty() ? "" : endZ));
        execute(fp);
    }

    /**
     * Date-range counterpart with request 2066 and the same flag combination.
     */
    protected void auditByDateRange(String startDate, String endDate, int print, int summaryOrDetailed) {
        FiscalPacket fp = this.fiscalDevice.generateRequest(2066, getCommandToReceiptExt(print, summaryOrDetailed));
        fp.setString(1, startDate);
        fp.setString(2, (endDate == null || endDate.isEmpty() ? "" : endDate));
        execute(fp);
    }

    /**
     * Summary printout, extension 3. Continue requests repeat while field 4 is "S", then an end
     * request follows.
     */
    @Override
    public void printSummaryAuditGlobalByZRange(String startZ, String endZ) {
        this.auditByZRange(startZ, endZ, 1, 2);
        do {
            this.continueDownloadAudit();
        } while (this.response.getString(4).equalsIgnoreCase("S"));
        this.endDownloadAudit();
    }

    @Override
    public void printSummaryAuditGlobalByDateRange(String startDate, String endDate) {
        this.auditByDateRange(startDate, endDate, 1, 2);
        do {
            this.continueDownloadAudit();
        } while (this.response.getString(4).equalsIgnoreCase("S"));
        this.endDownloadAudit();
    }

    @Override
    public void printDetailedAuditByDateRange(String startDate, String endDate) {
        this.auditByDateRange(startDate, endDate, 1, 0);
        do {
            this.continueDownloadAudit();
        } while (this.response.getString(4).equalsIgnoreCase("S"));
        this.endDownloadAudit();
    }

    @Override
    public void printDetailedAuditByZRange(String startZ, String endZ) {
        this.auditByZRange(startZ, endZ, 1, 0);
        do {
            this.continueDownloadAudit();
        } while (this.response.getString(4).equalsIgnoreCase("S"));
        this.endDownloadAudit();
    }

    /**
     * Summary download, extension 2. The XML is written to a file named after the range, such as
     * "AuditResumen_<start>-<end>.xml".
     */
    @Override
    public void downloadSummaryAuditGlobalByDateRange(String startDate, String endDate) {
        this.auditByDateRange(startDate, endDate, 0, 2);
        this.downloadReport("AuditResumen_" + startDate + "-" + endDate + ".xml", Report.DOWNLOAD_AUDIT);
    }

    @Override
    public void downloadSummaryAuditGlobalByZRange(String startZ, String endZ) {
        this.auditByZRange(startZ, endZ, 0, 2);
        this.downloadReport("AuditResumen_" + startZ + "-" + endZ + ".xml", Report.DOWNLOAD_AUDIT);
    }

    @Override
    public void downloadDetailedAuditByDateRange(String startDate, String endDate) {
        this.auditByDateRange(startDate, endDate, 0, 0);
        this.downloadReport("AuditDetallada_" + startDate + "-" + endDate + ".xml", Report.DOWNLOAD_AUDIT);
    }

    @Override
    public void downloadDetailedAuditByZRange(String startZ, String endZ) {
        this.auditByZRange(startZ, endZ, 0, 0);
        this.downloadReport("AuditDetallada_" + startZ + "-" + endZ + ".xml", Report.DOWNLOAD_AUDIT);
    }

    /**
     * Request 1474. The reply is left in response for the caller to read.
     */
    @Override
    public void getConfNetwork() {
        execute(this.fiscalDevice.generateRequest(1474));
    }

    /**
     * A non-numeric value throws IllegalStateException before anything is sent. Otherwise the
     * number is sent with request 2320.
     */
    @Override
    public void configDeleteUntilFiscalJournal(String nro
    ) {
        Preconditions.checkState(DataUtils.isNumeric(nro), AppLocal.getIntString("message.value.mustbe.numeric"), nro);
        FiscalPacket fp = this.fiscalDevice.generateRequest(2320);
        fp.setInt(1, Integer.parseInt(nro));
        execute(fp);
    }

    /**
     * Request 1284 with the condition text and typeTFA. A null typeTFA would fail on unboxing.
     */
    @Override
    public void setFiscalCondition(String fiscalCondition, Integer typeTFA) {
        FiscalPacket fp = this.fiscalDevice.generateRequest(1284);
        fp.setString(1, fiscalCondition);
        fp.setInt(2, typeTFA);
        execute(fp);
    }

    /**
     * DNFH lines use the regular item-line builder, so the same field layout and extension flags
     * apply.
     */
    @Override
    public void printLineDNFH(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit) {
        this.printLine(sproduct, dprice, dunits, taxinfo, fixedTax, isOffer, bottle, code_unit);
    }

    @Override
    public void printLineDNFH(String sproduct, double dprice, double dunits, double taxinfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit, String govtIdIva) {
        this.printLine(sproduct, dprice, dunits, taxinfo, fixedTax, isOffer, bottle, code_unit, govtIdIva);
    }

    /**
     * Closing a DNFH uses the receipt close, including any reprints for document copies.
     */
    @Override
    public void endDNFH() {
        this.endReceipt();
    }

    /**
     * The style is not sent; the text is buffered for the next item line.
     */
    @Override
    public void printTextDNFH(String sline, Integer style) {
        this.printFiscalLine(sline);
    }

    @Override
    public void setHeaderTrailerDNFH(int line, String data, int style) {
        this.setHeaderTrailer(line, data, style);
    }

    /**
     * The concept is buffered like a description line and is printed with the next item.
     */
    @Override
    public void printReceiptConcept(String receiptConcept) {
        this.printFiscalLine(receiptConcept);
    }

    /**
     * Sends a fresh status request and checks for the drawer-open printer state.
     */
    @Override
    public boolean isDrawerOpen() {
        executeOnly(this.fiscalDevice.generateRequest(1));
        this.printerStatusIndications = this.getPrinterStatusIndications();
        return this.printerStatusIndications.getPrinterStates().contains(FiscalStatusEnum.DRAWER_OPEN);
    }

    /**
     * Request 1287 returns fiscalization data, and the emitter condition is then filled from it if
     * still empty.
     */
    @Override
    public void getFiscalizationData() {
        execute(this.fiscalDevice.generateRequest(1287));
        loadEmitterCondition();
    }

    /**
     * An emitter condition already set is kept. Only an empty one is filled from field 6, and only
     * when the reply has at least six fields.
     */
    private void loadEmitterCondition() {
        if (Strings.isNullOrEmpty(emitterCondition) && response != null && response.getSize() >= 6) {
            emitterCondition = response.getString(6);
        }
    }

}
