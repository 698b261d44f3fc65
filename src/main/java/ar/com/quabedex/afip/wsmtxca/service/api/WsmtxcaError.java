package ar.com.quabedex.afip.wsmtxca.service.api;

/**
 * One error answered by WSMTXCA (an entry of arrayErrores): code and message. Stored as JSON with
 * these two names.
 */
public class WsmtxcaError {

    private final int code;
    private final String msg;

    public WsmtxcaError(int code, String msg) {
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
