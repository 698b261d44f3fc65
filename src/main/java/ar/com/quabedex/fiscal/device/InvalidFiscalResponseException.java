/*
 * Unchecked exception carrying both packets when a reply's command code differs from the
 * request's.
 */
package ar.com.quabedex.fiscal.device;

/**
 * The reply does not belong to the request sent (another command code).
 */
public class InvalidFiscalResponseException extends RuntimeException {

    private final FiscalPacket requestPacket;
    private final FiscalPacket responsePacket;

    public InvalidFiscalResponseException(FiscalPacket request, FiscalPacket response) {
        // String.valueOf lets the message be built even when either packet is null, printing
        // "null" for it.
        super(String.valueOf(request) + " -> " + String.valueOf(response));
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
