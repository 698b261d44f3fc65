/*
 * Maps fiscal ticket type codes to named constants; fromCode scans values() for an exact match and
 * throws IllegalArgumentException for any unlisted code, such as 12.
 */
package ar.com.quabedex.clisitef.api.lib;

public enum FiscalTicketType implements HasCode {
    SALES(0),
    BOND(1),
    CHECK(2),
    PAYMENT(3),
    MANAGERIAL(4),
    BANKING_CORRESPONDENT(5),
    MOBILE_PHONE_TOP_UP(6),
    TOP_UP_BONUS(7),
    GIFT_CARD_TOP_UP(8),
    SP_TRANS_CARD_TOP_UP(9),
    PBM(10),
    WITHDRAWAL(11),
    /**
     * 99 is a listed code, so fromCode(99) returns this constant rather than throwing.
     */
    NOT_DEFINED(99),
    ;

    private final int code;

    FiscalTicketType(int code) {
        this.code = code;
    }

    public static FiscalTicketType fromCode(int code) {
        for (FiscalTicketType value : values()) {
            if (value.code == code) {
                return value;
            }
        }

        throw new IllegalArgumentException("Code not found: " + code);
    }

    @Override
    public int getCode() {
        return code;
    }
}
