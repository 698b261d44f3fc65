/*
 * FiscalDeviceIOException subtype with no state of its own; its constructors pass the optional
 * message and the request and response packets of the exchange to the parent constructor.
 */
package ar.com.quabedex.fiscal.device;

public class InvalidFiscalProviderException extends ar.com.quabedex.fiscal.device.FiscalDeviceIOException {

    public InvalidFiscalProviderException() {
        super();
    }

    public InvalidFiscalProviderException(String message) {
        super(message);
    }

    public InvalidFiscalProviderException(ar.com.quabedex.fiscal.device.FiscalPacket request, ar.com.quabedex.fiscal.device.FiscalPacket response) {
        super(request, response);
    }

    public InvalidFiscalProviderException(String message, ar.com.quabedex.fiscal.device.FiscalPacket request, ar.com.quabedex.fiscal.device.FiscalPacket response) {
        super(message, request, response);
    }
}
