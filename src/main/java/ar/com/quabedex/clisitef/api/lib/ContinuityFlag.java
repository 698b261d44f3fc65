/*
 * Enumerates named integer flags; each constant holds a fixed code that getCode reads back, and no
 * reverse lookup is provided.
 */
package ar.com.quabedex.clisitef.api.lib;

public enum ContinuityFlag {
    CONTINUE_TRANSACTION(0),
    RECONNECT_PREVIOUS_FIELD(1),
    CANCEL_CURRENT_PAYMENT(2),

    CONTINUE_TRANSACTION_1K(1000),

    FINISH_TRANSACTION(-1),
    ;

    private final int code;

    ContinuityFlag(int code) {

        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
