/*
 * Names function codes as constants that expose their integer through HasCode; unlike the other
 * enums here, it defines no lookup from a code back to a constant.
 */
package ar.com.quabedex.clisitef.api.lib;

public enum Function implements HasCode {
    GENERAL_PAYMENT(0),
    DEBIT(2),
    CREDIT(3),
    GENERAL_TX_AND_REFUNDS(110),
    PRE_AUTHORIZATION(115),
    PRE_AUTHORIZATION_CAPTURE(116),
    PRE_AUTHORIZATION_ADJUSTMENT(117),
    GENERAL_REFUND(200),
    SUMMARY_PAYMENT(705),
    CLOVER_CONFIGURATION(1904),
    ;

    private final int code;

    Function(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
