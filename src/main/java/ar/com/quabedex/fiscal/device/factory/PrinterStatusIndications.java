/*
 * Describes how a fiscal printer's status is interpreted: FiscalStateModeEnum names each field of
 * the fiscal and printer status, with the positions 0 to 15 it occupies, and FiscalStatusEnum
 * lists field values, each with its number within the field, a severity level and a message key.
 * Implementations expose the decoded fiscal entries, printer entries and modes through the three
 * getters. The int constants name severity levels 0 to 4, and the levels stored in
 * FiscalStatusEnum use the same numbers 0 to 3.
 */
package ar.com.quabedex.fiscal.device.factory;

import com.telvozo.pos.forms.AppLocal;

import java.util.List;

public interface PrinterStatusIndications {

    /**
     * Severity levels; FiscalStatusEnum stores them as plain numbers, e.g. FISCAL_MEMORY_FULL
     * holds 2, the value of IS_FATAL, and OUT_OF_PAPER holds 1, the value of CAN_RETRY. No
     * constant here uses 4.
     */
    int DO_NOTHING = 0;

    int CAN_RETRY = 1;

    int IS_FATAL = 2;

    int ONLY_WARN = 3;

    int MUST_CHECK = 4;

    /**
     * Each constant is (severity level, message key, data, mode). Data is the value within its
     * mode, and each mode's values fit in the positions it lists: EQUIPMENT_OPERATION_MODE spans
     * two positions and its constants take 0 to 3, DOCUMENT_IN_PROGRESS spans four and takes 0 to
     * 10.
     */
    enum FiscalStatusEnum {

        /**
         * These two constants have no mode, so getFiscalStateMode returns null and every isX check
         * is false for them; PORT_SELECTED_AUDIT also has an empty message key.
         */
        PORT_SELECTED_AUDIT(0, "", 1, null),
        RESERVED(0, "message.fiscalprinter.reserved", 0, null),
        LOCKED_MODE(2, "message.fiscalprinter.blocked", 0, FiscalStateModeEnum.EQUIPMENT_OPERATION_MODE),
        MANUFACTURE_MODE(3, "message.fiscalprinter.manufacturemode", 1, FiscalStateModeEnum.EQUIPMENT_OPERATION_MODE),
        TRAINING_MODE(3, "message.fiscalprinter.trainingmode", 2, FiscalStateModeEnum.EQUIPMENT_OPERATION_MODE),
        FISCAL_MODE(0, "message.fiscalprinter.fiscalmode", 3, FiscalStateModeEnum.EQUIPMENT_OPERATION_MODE),
        VALID_DIGITAL_CERTIFICATE(0, "message.fiscalprinter.validdigitalcertificate", 0, FiscalStateModeEnum.DIGITAL_CERTIFICATE_STATE),
        EXPIRATION_DIGITAL_CERTIFICATE(3, "message.fiscalprinter.expirationdigitalcertificate", 1, FiscalStateModeEnum.DIGITAL_CERTIFICATE_STATE),
        INACTIVE_TECHNICAL_MODE(0, "message.fiscalprinter.inactivetechnicalmode", 0, FiscalStateModeEnum.TECHNICAL_MODE),
        ACTIVE_TECHNICAL_MODE(3, "message.fiscalprinter.activetechnicalmode", 1, FiscalStateModeEnum.TECHNICAL_MODE),
        FISCAL_MEMORY_OK(0, "message.fiscalprinter.fiscalmemoryok", 0, FiscalStateModeEnum.FISCAL_MEMORY_STATE),
        /**
         * Message keys do not share one prefix (message.fiscalprinter., fiscal.printer., fiscal.,
         * or none at all for DNFH_SLIP_IN_PROGRESS); each is passed to AppLocal exactly as
         * written.
         */
        FISCAL_MEMORY_ABOUT_FILLING(3, "fiscal.printer.memorylow", 1, FiscalStateModeEnum.FISCAL_MEMORY_STATE),
        FISCAL_MEMORY_FULL(2, "fiscal.memory_full", 2, FiscalStateModeEnum.FISCAL_MEMORY_STATE),
        FISCAL_MEMORY_WITH_DEFECTS(2, "message.fiscalprinter.fiscalmemorywithdamage", 3, FiscalStateModeEnum.FISCAL_MEMORY_STATE),
        TRANSACTIONAL_MEMORY_OK(0, "message.fiscalprinter.transactionalmemoryok", 0, FiscalStateModeEnum.TRANSACTIONS_MEMORY_STATE),
        TRANSACTIONAL_MEMORY_ABOUT_FILLING(3, "fiscal.printer.transaccionalmemoryaboutfilling", 1, FiscalStateModeEnum.TRANSACTIONS_MEMORY_STATE),
        TRANSACTIONAL_MEMORY_FULL(2, "message.fiscalprinter.transaccionalmemoryfulled", 2, FiscalStateModeEnum.TRANSACTIONS_MEMORY_STATE),
        TRANSACTIONAL_MEMORY_WITH_DEFECTS(2, "message.fiscalprinter.transaccionalmemorydamage", 3, FiscalStateModeEnum.TRANSACTIONS_MEMORY_STATE),
        FISCAL_DAY_CLOSED(0, "message.fiscalprinter.fiscaldayclosed", 0, FiscalStateModeEnum.FISCAL_DAY_MODE),
        FISCAL_DAY_OPEN(0, "message.fiscalprinter.fiscaldayopen", 1, FiscalStateModeEnum.FISCAL_DAY_MODE),
        WITHOUT_SUBSTATES(0, "message.fiscalprinter.withoutsubstates", 0, FiscalStateModeEnum.SUBSTATE),
        REQUEST_OR_LOAD_DIGITAL_CERTIFICATE(3, "message.fiscalprinter.requestorloaddigitalcertificate", 1, FiscalStateModeEnum.SUBSTATE),
        SCANNER_SETTINGS(3, "message.fiscalprinter.scannersettings", 2, FiscalStateModeEnum.SUBSTATE),
        LOGO_SETTINGS(3, "message.fiscalprinter.logosettings", 3, FiscalStateModeEnum.SUBSTATE),
        AUDIT_IN_PROGRESS(3, "message.fiscalprinter.auditinprogress", 4, FiscalStateModeEnum.SUBSTATE),
        REPORTING_DOWNLOAD_IN_PROGRESS(3, "message.fiscalprinter.reportdownloadinprogress", 5, FiscalStateModeEnum.SUBSTATE),
        DUPLICATE_ELECTRONIC_DOWNLOAD_IN_PROGRESS(3, "message.fiscalprinter.reprintinprogress", 6, FiscalStateModeEnum.SUBSTATE),
        EVENT_REPORT_DOWNLOAD_IN_PROGRESS(3, "message.fiscalprinter.eventreportdownloadinprogress", 7, FiscalStateModeEnum.SUBSTATE),
        WITHOUT_DOCUMENT_IN_PROGRESS(0, "message.fiscalprinter.withoutdocumentinprogress", 0, FiscalStateModeEnum.DOCUMENT_IN_PROGRESS),
        TICKET_NCT_IN_PROGRESS(3, "message.fiscalprinter.ticketorcntinprogress", 1, FiscalStateModeEnum.DOCUMENT_IN_PROGRESS),
        TICKET_A_B_C_M_IN_PROGRESS(3, "message.fiscalprinter.ticketabcminprogress", 2, FiscalStateModeEnum.DOCUMENT_IN_PROGRESS),
        TICKET_NC_A_B_C_M_IN_PROGRESS(3, "message.fiscalprinter.ticketncabcminprogress", 3, FiscalStateModeEnum.DOCUMENT_IN_PROGRESS),
        TICKET_ND_A_B_C_M_IN_PROGRESS(3, "message.fiscalprinter.ticketndabcminprogress", 4, FiscalStateModeEnum.DOCUMENT_IN_PROGRESS),
        /**
         * RESERVED_1 and RESERVED_2 reuse the RESERVED message key but belong to
         * DOCUMENT_IN_PROGRESS, at data 5 and 7.
         */
        RESERVED_1(3, "message.fiscalprinter.reserved", 5, FiscalStateModeEnum.DOCUMENT_IN_PROGRESS),
        AUDIT_DOCUMENT_IN_PROGRESS(3, "message.fiscalprinter.auditdocumentinprogress", 6, FiscalStateModeEnum.DOCUMENT_IN_PROGRESS),
        RESERVED_2(3, "message.fiscalprinter.reserved", 7, FiscalStateModeEnum.DOCUMENT_IN_PROGRESS),
        DNFH_REEL_IN_PROGRESS(3, "message.fiscalprinter.genericdnfhreelinprogress", 8, FiscalStateModeEnum.DOCUMENT_IN_PROGRESS),
        DNFH_SLIP_IN_PROGRESS(3, "genericdnfhslipinprogress", 9, FiscalStateModeEnum.DOCUMENT_IN_PROGRESS),
        DNFH(3, "message.fiscalprinter.dnfh", 10, FiscalStateModeEnum.DOCUMENT_IN_PROGRESS),
        PRINTER_ONLINE(0, "message.fiscalprinter.printeronline", 0, FiscalStateModeEnum.PRINTER_STATUS),
        PRINTER_OFFLINE(2, "fiscal.printer_offline", 1, FiscalStateModeEnum.PRINTER_STATUS),
        PRINTER_OK(0, "message.fiscalprinter.printerok", 0, FiscalStateModeEnum.PRINTER_ERROR_STATE),
        PRINTER_ERROR(2, "message.fiscalprinter.printererror", 1, FiscalStateModeEnum.PRINTER_ERROR_STATE),
        PRINTER_COVER_CLOSED(0, "message.fiscalprinter.printercoverclosed", 0, FiscalStateModeEnum.PRINTER_COVER_STATE),
        /**
         * Cover open and out of paper are the only entries at level 1; the other printer problems
         * use 2 or 3.
         */
        PRINTER_COVER_OPEN(1, "fiscal.cover_open", 1, FiscalStateModeEnum.PRINTER_COVER_STATE),
        DRAWER_CLOSED(0, "message.fiscalprinter.drawerclosed", 0, FiscalStateModeEnum.PRINTER_DRAWER_STATE),
        /**
         * An open drawer carries level 0, the same as a closed one, so it is reported without
         * raising severity.
         */
        DRAWER_OPEN(0, "message.fiscalprinter.draweropen", 1, FiscalStateModeEnum.PRINTER_DRAWER_STATE),
        FEW_PAPER_AVAILABLE(3, "fiscal.paper_low", 1, FiscalStateModeEnum.PRINTER_PAPER_STATE),
        OUT_OF_PAPER(1, "fiscal.paper_absent", 2, FiscalStateModeEnum.PRINTER_PAPER_STATE);

        private final String message;
        private final Integer errLevel;
        private final int data;
        private final PrinterStatusIndications.FiscalStateModeEnum fsme;

        private FiscalStatusEnum(Integer errLevel, String msj, int data, FiscalStateModeEnum fsme) {
            this.message = msj;
            this.errLevel = errLevel;
            this.data = data;
            this.fsme = fsme;
        }

        /**
         * An empty key returns an empty string without an AppLocal lookup; any other key is
         * resolved through AppLocal.getIntString on each call.
         */
        public String getMessage() {
            if (message.isEmpty()) {
                return "";
            } else {
                return AppLocal.getIntString(this.message);
            }
        }

        public Integer getLevel() {
            return errLevel;
        }

        /**
         * Value of the entry within its mode, not a position; getFiscalStateMode().getPosition()
         * gives where that mode sits.
         */
        public int getData() {
            return this.data;
        }

        public FiscalStateModeEnum getFiscalStateMode() {
            return this.fsme;
        }

        /**
         * These checks compare the mode by identity and return false for the two modeless
         * constants.
         */
        public boolean isSubState() {
            return this.getFiscalStateMode() == FiscalStateModeEnum.SUBSTATE;
        }

        public boolean isDocumentInProgress() {
            return this.getFiscalStateMode() == FiscalStateModeEnum.DOCUMENT_IN_PROGRESS;
        }

        public boolean isTransactionsMemoryState() {
            return this.getFiscalStateMode() == FiscalStateModeEnum.TRANSACTIONS_MEMORY_STATE;
        }

        public boolean isFiscalMemoryState() {
            return this.getFiscalStateMode() == FiscalStateModeEnum.FISCAL_MEMORY_STATE;
        }

        public boolean isEquipmentOperationMode() {
            return this.getFiscalStateMode() == FiscalStateModeEnum.EQUIPMENT_OPERATION_MODE;
        }
    }

    public List<FiscalStatusEnum> getFiscalStates();

    public List<FiscalStatusEnum> getPrinterStates();

    public List<FiscalStateModeEnum> getFiscalStatesAndModes();

    /**
     * Splits the modes into the fiscal group and the printer group.
     */
    public static enum StateTypeEnum {

        FISCAL,
        PRINTER
    }

    enum FiscalStateModeEnum {

        /**
         * Positions are listed highest first. The FISCAL modes together cover positions 15 down to
         * 0, each exactly once, while the PRINTER modes use only 15, 14, 13, 12, 1 and 0.
         */
        EQUIPMENT_OPERATION_MODE(StateTypeEnum.FISCAL, new int[]{15, 14}),
        DIGITAL_CERTIFICATE_STATE(StateTypeEnum.FISCAL, new int[]{13}),
        TECHNICAL_MODE(StateTypeEnum.FISCAL, new int[]{12}),
        FISCAL_MEMORY_STATE(StateTypeEnum.FISCAL, new int[]{11, 10}),
        TRANSACTIONS_MEMORY_STATE(StateTypeEnum.FISCAL, new int[]{9, 8}),
        FISCAL_DAY_MODE(StateTypeEnum.FISCAL, new int[]{7}),
        SUBSTATE(StateTypeEnum.FISCAL, new int[]{6, 5, 4}),
        DOCUMENT_IN_PROGRESS(StateTypeEnum.FISCAL, new int[]{3, 2, 1, 0}),
        PRINTER_STATUS(StateTypeEnum.PRINTER, new int[]{15}),
        PRINTER_ERROR_STATE(StateTypeEnum.PRINTER, new int[]{14}),
        PRINTER_COVER_STATE(StateTypeEnum.PRINTER, new int[]{13}),
        PRINTER_DRAWER_STATE(StateTypeEnum.PRINTER, new int[]{12}),
        PRINTER_PAPER_STATE(StateTypeEnum.PRINTER, new int[]{1, 0});

        private final int[] position;
        private final StateTypeEnum type;

        private FiscalStateModeEnum(StateTypeEnum type, int[] position) {
            this.type = type;
            this.position = position;
        }

        /**
         * Returns the array held by the constant itself, so writing into it changes the mode for
         * every later caller.
         */
        public int[] getPosition() {
            return position;
        }

        public StateTypeEnum getType() {
            return type;
        }

    }
}
