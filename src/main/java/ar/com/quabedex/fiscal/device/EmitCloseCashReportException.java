package ar.com.quabedex.fiscal.device;

/**
 * Lanzada cuando ocurre un error al emitir el reporte de cierre de caja.
 * 
 */
public class EmitCloseCashReportException extends FiscalDeviceIOException {

    /**
     * Checked exception, raised when the close cash report cannot be emitted.
     */
    public EmitCloseCashReportException() {}

    public EmitCloseCashReportException(String s) {
        super(s);
    }

    public EmitCloseCashReportException(FiscalPacket request, FiscalPacket response) {
        super(request, response);
    }

    public EmitCloseCashReportException(String s, FiscalPacket request, FiscalPacket response) {
        super(s, request, response);
    }

}
