/*
 * Wraps a raw field-type code into a FieldTypeKind plus the exact code that was received. fromCode
 * first checks ranges: 10–99 and 3000–3999 map to PROCESSING_TRANSACTION_ORGANIZATION_ID, and
 * 800–849 map to GER_PDV_RETURN. Any other code goes to an exact lookup in FieldTypeKind, which
 * throws IllegalArgumentException when the code is unknown. Because the raw code is kept, callers
 * can still tell 805 from 800 even though both share one kind.
 */
package ar.com.quabedex.clisitef.api.lib;

import javax.annotation.Nonnull;

/**
 * Immutable pair of kind and raw code; the constructor is private, so instances come only from
 * fromCode.
 */
public class FieldType implements HasCode {
    @Nonnull
    private final FieldTypeKind kind;
    /**
     * The raw code as received, which is not necessarily the kind's canonical code: fromCode(3005)
     * gives kind PROCESSING_TRANSACTION_ORGANIZATION_ID (code 131) but keeps 3005 here.
     */
    private final int code;

    private FieldType(@Nonnull FieldTypeKind kind, int code) {
        this.kind = kind;
        this.code = code;
    }

    /**
     * The range checks run before the exact lookup, so code 10 yields
     * PROCESSING_TRANSACTION_ORGANIZATION_ID even though MENU_OPTION_SELECTED is listed with code
     * 10; this method never returns that kind. Unranged, unlisted codes such as 4 or 850 throw
     * IllegalArgumentException, while -1 resolves to NO_INFORMATION.
     */
    public static FieldType fromCode(int fieldTypeCode) {
        // handle special cases

        //region 10-99, 3000-3999

        if (
            (fieldTypeCode >= 10 && fieldTypeCode <= 99)
                || (fieldTypeCode >= 3000 && fieldTypeCode <= 3999)
        ) {
            // Both ranges are inclusive: 99 and 3999 land here, while 100 falls through to the
            // exact lookup and becomes PAYMENT_METHOD.
            return new FieldType(
                FieldTypeKind.PROCESSING_TRANSACTION_ORGANIZATION_ID,
                fieldTypeCode
            );
        }

        //endregion

        //region 800-849
        if (fieldTypeCode >= 800 && fieldTypeCode <= 849) {
            // Inclusive range, so 849 lands here and 850 falls through to the exact lookup, where
            // it is not listed and therefore throws.
            return new FieldType(
                FieldTypeKind.GER_PDV_RETURN,
                fieldTypeCode
            );
        }
        //endregion

        return new FieldType(
            FieldTypeKind.fromCode(fieldTypeCode),
            fieldTypeCode
        );
    }

    @Nonnull
    public FieldTypeKind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return "FieldType{" +
            "kind=" + kind +
            ", code=" + code +
            '}';
    }

    /**
     * Returns the raw code, so for range-mapped values it can differ from getKind().getCode().
     */
    @Override
    public int getCode() {
        return code;
    }

    /**
     * Kinds with their canonical codes; some constants also stand for whole ranges, but only
     * through FieldType.fromCode, not through this enum's own lookup.
     */
    public enum FieldTypeKind {
        // special FieldType: code: -1
        NO_INFORMATION(-1),

        DATA_COLLECT_FINISHED(0),
        TRANSACTION_CONFIRMATION_DATA(1),
        USED_SI_TEF_FUNCTION_CODE(2),
        NOT_DOCUMENTED_3(3),
        MENU_OPTION_SELECTED(10),
        PAYMENT_METHOD(100),
        PAYMENT_METHOD_DESCRIPTION(101),
        PAYMENT_METHOD_TAXES_DESCRIPTION(102),
        TRANSACTION_DATETIME(105),
        QR_PAGO_WALLET_CODE_ID(106),
        QR_PAGO_WALLET_NAME_ID(107),
        CARD_BRAND(108),
        APPROVED_AMOUNT(109),
        REFUND_MODE(110),
        REFUND_MODE_DESCRIPTION(111),
        CUSTOMER_TICKET_TO_BE_PRINTED(121),
        TELLER_RECEIPT_TO_BE_PRINTED(122),

        // see FiscalTicketType for the values
        FISCAL_TICKET_TYPE(123),

        PROCESSING_TRANSACTION_ORGANIZATION_ID(131), // also used for codes 10-99 and 3000-3999
        CARD_TYPE_ID(132),
        SI_TEF_NSU(133),
        HOST_NSU(134),
        CARD_AUTHORIZATION_CODE(135),
        CARD_BIN(136),
        AMOUNT_TO_CANCEL(146),
        NEW_PAYMENT_AMOUNT(154),
        INSTITUTION_NAME(156),
        MERCHANT_CODE(157),
        CREDIT_AUTHORIZER_CODE(158),
        PAYMENT_BILL_IDENTIFIER(161),
        MERCHANT_INSTALLMENT_PAYMENT_ALLOWED_FLAG(170),
        MIN_MERCHANT_INSTALLMENTS_ALLOWED(171),
        MAX_MERCHANT_INSTALLMENTS_ALLOWED(172),
        CARD_ISSUER_INSTALLMENT_PAYMENT_ALLOWED_FLAG(174),
        MIN_CARD_ISSUER_INSTALLMENTS_ALLOWED(175),
        MAX_CARD_ISSUER_INSTALLMENTS_ALLOWED(176),
        SUPERVISOR_CODE(500),
        INSTALLMENTS_COUNT(505),
        CREDIT_CARD_TYPED(512),
        CARD_EXPIRATION_DATE_1(513),
        CARD_CVV_NUMBER(514),
        TRANSACTION_TO_BE_CANCELLED_OR_REPRINTED_DATE(515),
        INVOICE_TO_BE_CANCELLED_OR_REPRINTED_NUMBER(516),
        NOW_PLAN_CODE(519),
        PRODUCT_TYPE(545),
        BONUS_PRODUCT_TYPE(546),
        QR_CODE(584),

        SALE_ON_CREDIT_WITH_INSTALLMENTS_WITH_PLAN_ENABLED(724),
        SALE_ON_CREDIT_WITH_CASH_ENABLED(725),
        SALE_ON_CREDIT_WITH_PORTION_WITH_PLAN_ENABLED(726),
        SALE_ON_TICKET_ENABLED(727),

        GER_PDV_RETURN(800), // used for codes 800-849

        NFCE_FLAG(951),
        NFCE_AUTHORIZATION_NUMBER(952),

        CARD_EXPIRATION_DATE_2(1002),
        CARD_OWNER_NAME(1003),
        LAST_4_CREDIT_CARD_DIGITS(1190),
        REFUND_NSU(1321),

        MERCHANT_ID(1324),

        AUTHORIZER_RESPONSE_CODE(2010),
        NOT_DOCUMENTED_2021(2021),
        NOT_DOCUMENTED_2022(2022),
        READ_CARD_TYPE(2090),
        LAST_CARD_READING_STATUS(2091),
        TRANSACTION_ID(2333),

        NOT_CONVENTIONAL_CREDIT_CARD_USAGE_ALLOWED(2362),
        NOT_CONVENTIONAL_DEBIT_CARD_USAGE_ALLOWED(2364),

        EXTRA_CUSTOMER_DATA_FUNCTION_ENABLED(2421),

        BATCH_NUMBER(2622),
        RECEIPT_NUMBER(2623),

        NOT_DOCUMENTED_2974(2974),

        PINPAD_TYPE(2977),

        FEPAS_NSU(4077),

        COMMUNICATION_ERROR(4100),

        QR_CODE_NOTE(4128),

        PAYMENT_ID(4145),
        ORDER_ID(4146),
        CLOVER_RESPONSE_DATA(4147),
        CLOVER_IP_ADDRESS(4160),

        NOT_DOCUMENTED_4161(4161),
        NOT_DOCUMENTED_4216(4216),

        NOT_DOCUMENTED_5000(5000),

        TRANSACTION_FINISHED(5005),
        SI_TEF_CONNECTED(5007),
        SI_TEF_CONNECTING(5008),
        NOT_DOCUMENTED_5013(5013),
        NOT_DOCUMENTED_5027(5027),
        TIMEOUT(5049),
        NOT_DOCUMENTED_5055(5055),
        SENSITIVE_DATA_TRANSMISSION_START(5057),
        SENSITIVE_DATA_TRANSMISSION_END(5058),
        PAPER_SIGNATURE_REQUESTED(5074),
        PAIRING_CODE(5081),
        ;

        private final int code;

        FieldTypeKind(int code) {
            this.code = code;
        }

        /**
         * Linear scan of values() returning the first exact match; it throws instead of returning
         * null, so FieldType.fromCode propagates the exception for unknown codes.
         */
        public static FieldTypeKind fromCode(int code) {
            for (FieldTypeKind value : values()) {
                if (value.code == code) {
                    return value;
                }
            }

            throw new IllegalArgumentException("FieldTypeKind code not found: " + code);
        }

        public int getCode() {
            return code;
        }
    }
}
