/*
 * Integer command codes for a fiscal printer and the option values sent with them, grouped by
 * comment into status, configuration, logo, reports, reprint, download, transactional memory,
 * ticket and per-document commands. As interface fields, every member is implicitly public static
 * final whether or not the modifiers are written. Values are unique only within a group: option
 * values often reuse numbers that are also command codes, so a constant's meaning depends on which
 * command it accompanies.
 */
package ar.com.quabedex.fiscal.device;

public interface FiscalCommandsEP {


    // PRINTER STATUS
    int EP_GET_STATUS = 0x0001;
    /**
     * Written with three hex digits, but equal to 0x0003, since leading zeros do not change the
     * value.
     */
    int EP_GET_BOOT_ERROR = 0x003;
    int EP_GET_INTERNAL_PROCESS_ERROR = 0x004;
    int EP_GET_ID = 0x0005;
    int EP_SET_COMMUNICATION_SPEED = 0x000A;

    int EP_DIAGNOSIS_AND_INFORMATION = 0x0201;
    int EP_RIPPLE_TEST = 0x0204;
    int EP_GET_INFORMATION_EQUIPMENT = 0x020A;
    int GET_INFORMATION_FISCAL_MEMORY = 0x020B;
    int EP_TECHNICAL_TICKET = 0x0210;
    /**
     * 0x240 is the same number as 0x0240, so it belongs with the 0x02xx codes above.
     */
    int EP_GET_CERTIFICATE_INFO = 0x240;


    // SERIALIZATION EXTENSION
    int EP_GET_DATA_SERIALIZATION = 0x0402;
    /**
     * Has the value 0x0001, the same as EP_GET_STATUS and EP_PRINT_DATA_AUDIT, so it is read as an
     * option of EP_GET_DATA_SERIALIZATION rather than as a command of its own.
     */
    int EP_PRINT_DATA_SERIALIZATION = 0x0001;

    // CONFIGURATION INSTRUCTIONS
    int EP_SET_DATE_HOUR = 0x0501;
    int EP_GET_DATE_HOUR = 0x0502;
    int SET_FISCAL_CONDITION = 0x0504;
    int EP_GET_DATA_AUDIT = 0x0507;
    int EP_PRINT_DATA_AUDIT = 0x0001;
    int EP_SET_HEADER_LINES = 0x0508;
    int EP_GET_HEADER_LINES = 0x0509;
    int EP_SET_TAIL_LINES = 0x050A;
    int EP_GET_TAIL_LINES = 0x050B;
    int EP_SET_ESTABLISHMENT = 0x050E;
    int EP_GET_ESTABLISHMENT = 0x050F;
    int EP_DIGITAL_SIGNATURE_KEYS = 0x0521;
    int GET_SETTING_DIGITAL_SIGNATURE_KEYS = 0x0522;

    // DOWLOAD LOGO INSTRUCCTIONS
    /* BEGIN DOWLOAD LOGO */

    int EP_START_LOAD_LOGO = 0x0530;
    /**
     * The logo codes run consecutively from 0x0530 to 0x0534, one code per step.
     */
    int EP_SEND_DATA_LOGO = 0x0531;
    int EP_END_LOAD_LOGO = 0x0532;
    int EP_CANCEL_LOAD_LOGO = 0x0533;
    int EP_DELETE_LOGO = 0x0534;

    // COMMAND PAYMENTS

    int EP_PRINT_AUDIT_PAYMENT = 0x552;
    int EP_GET_AUDIT_PAYMENT = 0x553;

    // COMMAND NETWORK
    /* BEGIN CONFIGURATION NETWORK */
    int EP_SET_CONF_NETWORK = 0x05C1;
    int EP_GET_CONF_NETWORK = 0x05C2;

    // COMMAND GENERAL OPERATION
    /* BEGIN GENERAL OPERATION */
    int EP_FEED_PAPER = 0x0701;
    int EP_CUT_PAPER = 0x0702;
    int EP_OPEN_DRAWER = 0x0707;
    /**
     * The drawer values are zero-based: the first drawer is 0 and the second is 1.
     */
    int OPEN_DRAWER_1 = 0;
    int OPEN_DRAWER_2 = 1;
    int EP_SET_CUT_INTELLIGENT = 0x760;
    int EP_GET_CUT_INTELLIGENT = 0x761;

    int EP_SET_FONT = 0x770;
    int EP_GET_FONT = 0x771;

    // COMMAND REPORTS

    /* BEGIN REPORTS */
    int EP_DAILY_CLOSE = 0x0801;

    int EP_OUTPUT_CASHIER = 0x0802;
    int OUTPUT_CASHIER_PRINT_REPORT = 1;

    int EP_TOTAL_SALES = 0x0803;


    int EP_GET_GENERAL_CURRENT_FISCAL_DAY = 0x080A;
    int EP_GET_TAX_CURRENT_FISCAL_DAY = 0x080B;
    int EP_GET_PERC_CURRENT_FISCAL_DAY = 0x080C;


    // DAILY CLOSE DATE
    int EP_DAILY_CLOSE_BY_DATE = 0x810;

    // DAILY CLOSE NUMBER
    int EP_DAILY_CLOSE_BY_NUMBER = 0x811;

    // AUDIT OPTION
    int START_AUDIT_DAILY_CLOSE_BY_DATE = 0x812;

    // AUDIT OPTION
    int START_AUDIT_DAILY_CLOSE_BY_NUMBER = 0x813;

    // PRINT REPORT
    public static final int NO_PRINT_REPORT = 0;
    /**
     * Paired 0/1 flag; SUMMARY_AUDIT (2) and DETAILED_AUDIT (0) below differ only in bit 1, so
     * they do not collide with this flag's bit 0.
     */
    public static final int PRINT_REPORT = 1;

    // PRINT OPTION
    public static final int SUMMARY_AUDIT = 2;
    public static final int DETAILED_AUDIT = 0;

    int EP_CONTINUE_DETAILED_DAILY_CLOSE = 0x814;
    int EP_FINALIZE_DETAILED_DAILY_CLOSE = 0x815;
    int EP_CANCEL_DETAILED_DAILY_CLOSE = 0x816;

    int EP_GET_COUNTERS = 0x830;
    // END REPORTS

    // COMMAND REPRINT

    // BEGIN REPRINT
    int BEGIN_REPRINT_DOCUMENTS = 0x8F0;
    /**
     * The begin code is 0x8F0, but continue, end and cancel sit at 0x8F4 to 0x8F6, leaving a gap
     * of three values.
     */
    int NO_PRINT_REPRINT = 0;
    int PRINT_REPRINT = 1;
    int CONTINUE_REPRINT_DOCUMENTS = 0x8F4;
    int END_REPRINT_DOCUMENTS = 0x8F5;
    int CANCEL_REPRINT_DOCUMENTS = 0x8F6;


    // BEGIN DOWNLOAD REPORT

    int EP_BEGIN_DOWNLOAD_REPORT_BY_DATE = 0x951;
    int EP_BEGIN_DOWNLOAD_REPORT_BY_NUMBER = 0x952;

    int NO_MARK_DOWLOAD = 0;
    int MARK_DOWLOAD = 1;

    // DOWLOAD OPTION
    public static final int DOWLOAD_CTD = 0;
    /**
     * The download options take the values 0, 2 and 4, so each nonzero option has a separate bit.
     */
    public static final int DOWLOAD_DUPLICATE_A = 2;
    public static final int DOWLOAD_SUMMARY_TOTAL = 4;

    int EP_CONTINUE_DOWNLOAD = 0x0970;
    int EP_FINALIZE_DOWNLOAD = 0x0971;
    int EP_CANCEL_DOWNLOAD = 0x0972;

    // COMMAND TRANSACTIONAL MEMORY
    // BEGIN TRANSACTIONAL MEMORY
    int EP_DELETE_TRANSACTIONAL_MEMORY = 0x910;
    int EP_GET_TRANSACTIONAL_MEMORY = 0x915;

    // COMMAND TICKET

    // BEGIN TICKET CREDIT
    int TICKET_NCT = 0x0A;
    /**
     * 0xA0A equals (TICKET_NCT << 8) | GET_INFORMATION, with 0x0A in both the high and low byte;
     * 0xB0A, 0xD0A and 0xE0A below follow the same pattern with their own ticket codes.
     */
    int INFO_TICKET_NCT = 0xA0A;
    /**
     * Has the same value, 0x4000, as DNFH_GENERIC_INTERNAL_USE_UNITARY_DUPLICATE.
     */
    int OPEN_NCT = 0x4000;
    // BEGIN TICKET INVOICE WITHOUT A B C FISCAL MEMORY

    int TICKET_INVOICE_ND_A_B_C_M = 0x0B;
    int INFO_TICKET_INVOICE_ND_A_B_C_M = 0xB0A;
    int OPEN_ND_A_B_C_M = 0x2000;
    // BEGIN TICKET CREDIT WITH A B C FISCAL MEMORY

    int TICKET_NC_A_B_C_M = 0x0D;
    int INFO_TICKET_NC_A_B_C_M = 0xD0A;
    int TRIPLICATE_PRINTED = 0x02;
    // BEGIN NON FISCAL HOMOLOGATED TICKET (REMITO)
    int TICKET_NO_FISCAL_HOMO_INTERNAL_USE = 0x0E;
    int INFO_TICKET_NO_FISCAL_HOMO_INTERNAL_USE = 0xE0A;
    // BEGIN PRINT RECEIPT NO FISCAL HOMOLOGATED FINAL CONSUMER B
    int RECEIPT_NO_FISCAL_HOMOLOGATED = 0x0F;
    // COMMANDS
    // BEGIN COMMANDS
    int OPEN = 0x1;
    int ITEM = 0x2;
    // TYPE ITEM
    public static final int ITEM_SALES = 0;
    // OPTION ITEM
    public static final int ITEM_CANCEL = 1;
    /**
     * Options are numbered 1 to 11 in sequence, with each CANCEL name one above its matching
     * non-cancel name, for example 6 and 7.
     */
    public static final int ITEM_RETURN_ENVACE = 2;
    public static final int ITEM_CANCEL_RETURN_ENVACE = 3;
    public static final int ITEM_RETURN = 4;
    public static final int ITEM_CANCEL_RETURN = 5;
    public static final int ITEM_DISCOUNT = 6;
    public static final int ITEM_CANCEL_DISCOUNT = 7;
    public static final int ITEM_ADVANCE_PAYMENT = 8;
    public static final int ITEM_CANCEL_ADVANCE_PAYMENT = 9;
    public static final int ITEM_DISCOUNT_BY_ADVANCE_PAYMENT = 10;
    public static final int CANCEL_DISCOUNT_BY_ADVANCE_PAYMENT = 11;
    // SUBTOTAL
    int SUBTOTAL = 0x3;
    // OPTION PRINT SUBTOTAL
    public static final int PRINT_SUBTOTAL = 0;
    public static final int NO_PRINT_SUBTOTAL = 1;
    int DISCOUNT_SURCHARGE = 0x4;
    // SUBTYPE DISCOUNT SURCHARGE
    public static final int DISCOUNT = 0;
    public static final int SURCHARGE = 1;
    int PAYMENT = 0x5;
    /**
     * The payment values use separate bits: cancel is 0x1, no-arching is 0x2 and card is 0x4.
     * ORing one value from each pair therefore loses nothing; for example, CANCEL_PAYMENT |
     * CARD_PAYMENT = 5.
     */
    public static final int PAYMENT_PAID = 0;
    public static final int CANCEL_PAYMENT = 1;
    // ARCHING PAYMENT
    public static final int ARCHING_PAYMENT = 0;
    public static final int NO_ARCHING_PAYMENT = 2;
    public static final int COMMON_PAYMENT = 0;
    public static final int CARD_PAYMENT = 4;
    int CLOSE = 0x6;
    // CLOSE OPTIONS
    public static final int PAPPER_CUTTING = 0x1;
    /**
     * The close options occupy the bits 0x1, 0x2 and 0x100; for example, PAPPER_CUTTING |
     * PRINT_QUANTITY = 0x101.
     */
    public static final int RETURN_ELECTRONIC_RESPONSE = 0x2;
    public static final int PRINT_QUANTITY = 0x100;
    int CANCEL = 0x7;
    int SET_PREFERENCES = 0x8;
    int GET_PREFERENCES = 0x9;
    int GET_INFORMATION = 0xA;
    int GET_INFORMATION_TAX = 0xB;
    int GET_INFORMATION_PAYMENT = 0xC;
    int GET_INFORMATION_SALES = 0xD;
    int GET_INFORMATION_TAX_INTERNAL = 0xE;
    int GET_INFORMATION_LAT_ANSWER = 0x10;
    /**
     * Shares the value 0x30 with DNFH_GENERIC_INTERNAL_USE_UNITARY.
     */
    int TICKET_UNITARY_TNC_UNITARY = 0x30;
    int GET_INFO_PERCEPTION = 0xF;
    int PERCEPTION = 0x20;
    /**
     * The perception options occupy separate bits: apply or cancel in bit 0, the kind in 0x100 or
     * 0x200, and the subtotal return in 0x400. For example, CANCEL_PERCEPTION | OTHER_PERCEPTION |
     * RETURN_SUBTOTAL = 0x601.
     */
    int APPLY_PERCEPTION = 0x0;
    int CANCEL_PERCEPTION = 0x1;
    int PERCEPTION_IIBB = 0x0;
    int PERCEPTION_PER_TAX = 0x100;
    int OTHER_PERCEPTION = 0x200;

    int NO_RETURN_SUBTOTAL = 0x0;
    int RETURN_SUBTOTAL = 0x400;


    // END COMMANDS

    // TYPE EXTRA COMMANDS

    int DNFH_GENERIC_INTERNAL_USE_UNITARY = 0x30;
    int DNFH_GENERIC_INTERNAL_USE_UNITARY_DUPLICATE = 0x4000;
    int SET_PREFERENCES_DNFH = 0x18;
    int GET_PREFERENCES_DNFH = 0x19;
    /**
     * Has the same value, 0x0E, as TICKET_NO_FISCAL_HOMO_INTERNAL_USE.
     */
    int DNFH_GENERIC_INTERNAL_USE = 0x0E;
    int DNFH_GENERIC_INTERNAL_USE_MULTIPLE_LINES = 0x03;
    int CMD_DNFH = 0x10;
}
