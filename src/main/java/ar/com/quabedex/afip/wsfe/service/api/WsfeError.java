package ar.com.quabedex.afip.wsfe.service.api;

/**
 * One error answered by WSFE (an entry of Errors): code and message. Stored as JSON with
 * these two names.
 */
public class WsfeError {

    private final int code;
    private final String msg;

    public WsfeError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
