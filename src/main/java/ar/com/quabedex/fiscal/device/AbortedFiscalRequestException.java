package ar.com.quabedex.fiscal.device;

/**
 * The event handler declined to keep waiting for a busy printer.
 */
public class AbortedFiscalRequestException extends FiscalDeviceIOException {

    public AbortedFiscalRequestException(FiscalPacket request, FiscalPacket response) {
        super(request, response);
    }
}
