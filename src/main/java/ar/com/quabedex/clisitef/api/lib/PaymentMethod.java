/*
 * Enumerates payment method codes as constants, each exposing its integer through HasCode, with
 * fromCode turning a raw code back into its constant.
 */
package ar.com.quabedex.clisitef.api.lib;

public enum PaymentMethod implements HasCode {
    DEBIT_CARD_ALL(15),
    DEBIT_CARD_CASH(16),
    DEBIT_CARD_INSTALLMENTS(18),
    CREDIT_CARD_CASH_WITH_INTEREST(24),
    CREDIT_CARD_ALL(25),
    CREDIT_CARD_CASH(26), // credit: in cash (not installments)
    CREDIT_CARD_WITH_SELLER_FINANCED_REFUND(27),
    CREDIT_CARD_WITH_CARD_ISSUER_FINANCED_REFUND(28),
    CREDIT_CARD_WITH_KEY(29),
    CREDIT_CARD_MAGNETIC(30),
    TRANSACTION_CANCELLATION_WITH_DEBIT_OR_CREDIT_CARD(40),
    DEBIT_KEY_ENTERED(42),
    MAGNETIC_DEBIT(43),
    REPRINT(56),
    LAST_TICKET_REPRINT(57), // reprint last ticket
    SPECIFIC_RECEIPT_REPRINT(58),
    BUY_AND_WITHDRAWAL(4151),
    ;

    private final int code;

    PaymentMethod(int code) {
        this.code = code;
    }

    /**
     * Linear scan returning the first exact match; codes in the gaps, such as 17 or 41, throw
     * IllegalArgumentException instead of returning null, so callers must handle unknown codes.
     */
    public static PaymentMethod fromCode(int code) {
        for (PaymentMethod paymentMethod : values()) {
            if (paymentMethod.code == code) {
                return paymentMethod;
            }
        }

        throw new IllegalArgumentException("PaymentMethod not found: " + code);
    }

    @Override
    public int getCode() {
        return code;
    }
}
