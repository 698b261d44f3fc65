/*
 * Unchecked exception carrying the request and reply packets of an exchange that ran out of tries;
 * either packet may be null.
 */
package ar.com.quabedex.fiscal.device;

/**
 * The printer did not answer a request within the tries allowed.
 */
public class FiscalDeviceTimeoutException extends RuntimeException {

    private FiscalPacket requestPacket;
    private FiscalPacket responsePacket;

    public FiscalDeviceTimeoutException() {
    }

    public FiscalDeviceTimeoutException(String s) {
        super(s);
    }

    public FiscalDeviceTimeoutException(FiscalPacket request, FiscalPacket response) {
        // The message is the request's text, or null when there is no request.
        super(request == null ? null : request.toString());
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
