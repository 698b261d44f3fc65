package ar.com.quabedex.fiscal.device;

import com.telvozo.pos.forms.AppLocal;

/**
 * Lanzada cuando ocurre un error al emitir el reporte diario.
 *
 */
public class EmitDiaryReportException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it.
     */
    public EmitDiaryReportException() {
    }

    public EmitDiaryReportException(String message) {
        // The message is a key resolved through AppLocal; the printer name follows after ": ".
        super(AppLocal.getIntString(message));
    }

    public EmitDiaryReportException(String message, String printerName) {
        super(AppLocal.getIntString(message) + ": " + printerName);
    }
}
