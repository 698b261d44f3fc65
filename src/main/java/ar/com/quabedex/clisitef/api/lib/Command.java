/*
 * Turns the integer codes of the interactive SiTef loop into constants. The codes have gaps, and
 * fromCode finds a code by walking values() in order.
 */
package ar.com.quabedex.clisitef.api.lib;

/**
 * Next command (ProximoComando) asked by ContinuaFuncaoSiTefInterativo.
 */
public enum Command implements HasCode {
    VERIFY_FIELD_TYPE(0),
    SHOW_TELLER_SCREEN_MESSAGE(1),
    SHOW_TELLER_AND_CUSTOMER_SCREEN_MESSAGE(3),
    SHOW_MENU_TEXT_HEADER(4),
    CLEAR_TELLER_AND_CUSTOMER_SCREEN(13),
    CLEAR_MENU_TEXT_HEADER(14),
    WAIT_YES_OR_NO(20),
    SHOW_MENU_OPTIONS(21),
    SHOW_TEXT_AND_WAIT(22),
    ENTER_USER_FIELD(30),
    ENTER_AMOUNT_FIELD(34),
    ;

    private final int code;

    Command(int code) {
        this.code = code;
    }

    /**
     * Missing codes such as 2 or 5 throw IllegalArgumentException, so callers never receive null
     * for an unknown command.
     */
    public static Command fromCode(int code) {
        for (Command value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        throw new IllegalArgumentException("Command code not found: " + code);
    }

    @Override
    public int getCode() {
        return code;
    }
}
