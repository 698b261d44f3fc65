package ar.com.quabedex.fiscal.device;

/**
 * Input/output failure talking to a fiscal printer; keeps the packets of the exchange. Unchecked:
 * it is thrown from inside the printer command callbacks, which declare no exceptions.
 */
public class FiscalDeviceIOException extends RuntimeException {

    private FiscalPacket requestPacket;
    private FiscalPacket responsePacket;

    public FiscalDeviceIOException() {
    }

    public FiscalDeviceIOException(String s) {
        super(s);
    }

    public FiscalDeviceIOException(FiscalPacket request, FiscalPacket response) {
        this(null, request, response);
    }

    public FiscalDeviceIOException(String s, FiscalPacket request, FiscalPacket response) {
        super(s);
        this.requestPacket = request;
        this.responsePacket = response;
    }

    public FiscalPacket getRequestPacket() {
        return requestPacket;
    }

    public FiscalPacket getResponsePacket() {
        return responsePacket;
    }
}
