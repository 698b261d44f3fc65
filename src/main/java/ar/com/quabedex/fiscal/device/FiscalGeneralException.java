/*
 * Unchecked exception for fiscal printer failures that can carry lists of fiscal and printer
 * statuses, the response packet, an HTTP response DTO or a last-error DTO. Callers classify it
 * with canRetry, isFatal, onlyWarn and mustCheck, each of which scans both lists for the first
 * status at one level. Each check also records the matched status, or null, which getExCause then
 * returns, so getExCause reflects only the most recent check.
 */
package ar.com.quabedex.fiscal.device;

import ar.com.quabedex.fiscal.device.factory.FiscalPrinterStatus;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarUltimoErrorResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.FiscalPrinterResponseDto;

import java.util.ArrayList;
import java.util.List;

public class FiscalGeneralException extends RuntimeException {

    static final long serialVersionUID = 1L;

    private List<FiscalPrinterStatus.FiscalStatusEnum> fiscalBadStatuses;
    private List<FiscalPrinterStatus.FiscalStatusEnum> printerBadStatuses;
    private FiscalPacket response;
    private FiscalPrinterResponseDto responseHasarHttp;
    private ConsultarUltimoErrorResponseDto lastHasarHttpError;
    /**
     * Starts as a placeholder Throwable and is overwritten by every level check with the matched
     * status or with null.
     */
    private Object exceptionCause = new Throwable("nil");

    /**
     * Stores the lists as given; they must be non-null, because the level checks iterate over both
     * of them.
     */
    public FiscalGeneralException(List<FiscalPrinterStatus.FiscalStatusEnum> fiscalBadStatuses, List<FiscalPrinterStatus.FiscalStatusEnum> printerBadStatuses) {
        this.fiscalBadStatuses = fiscalBadStatuses;
        this.printerBadStatuses = printerBadStatuses;
    }

    public FiscalGeneralException() {
        initStatusLists();
    }

    public FiscalGeneralException(String message) {
        super(message);
        initStatusLists();
    }

    public FiscalGeneralException(String message, Throwable cause) {
        super(message, cause);
        initStatusLists();
    }

    public FiscalGeneralException(Throwable cause) {
        super(cause);
        initStatusLists();
    }

    public FiscalGeneralException(String message, FiscalPacket response) {

        super(message);
        this.response = response;
        initStatusLists();
    }

    public FiscalGeneralException(Throwable e, FiscalPacket response) {

        super(e);
        this.response = response;
        initStatusLists();
    }

    public FiscalGeneralException(Throwable e, FiscalPrinterResponseDto responseHasarHttp) {
        super(e);
        this.responseHasarHttp = responseHasarHttp;
        initStatusLists();
    }

    public FiscalGeneralException(final String description, final ConsultarUltimoErrorResponseDto lastHasarHttpError) {

        super(description);
        this.lastHasarHttpError = lastHasarHttpError;
        initStatusLists();
    }

    /**
     * Every constructor except the list one calls this, so the level checks see empty lists and
     * return false instead of failing.
     */
    private void initStatusLists() {
        fiscalBadStatuses = new ArrayList<>();
        printerBadStatuses = new ArrayList<>();
    }

    public List<FiscalPrinterStatus.FiscalStatusEnum> getFiscalBadStatuses() {
        return fiscalBadStatuses;
    }

    public List<FiscalPrinterStatus.FiscalStatusEnum> getPrinterBadStatuses() {
        return printerBadStatuses;
    }

    /**
     * The levels map as follows: canRetry is 1, isFatal is 2, onlyWarn is 3 and mustCheck is 4.
     */
    public boolean canRetry() {
        return hasStatusAtLevel(1);
    }

    public boolean isFatal() {
        return hasStatusAtLevel(2);
    }

    public boolean mustCheck() {
        return hasStatusAtLevel(4);
    }

    public boolean onlyWarn() {
        return hasStatusAtLevel(3);
    }

    /**
     * Fiscal statuses are searched before printer statuses, so a fiscal match wins. For example,
     * with fiscal [level 3] and printer [level 2], isFatal finds no level 2 among the fiscal
     * statuses, then returns true and records the printer status.
     */
    private boolean hasStatusAtLevel(int type) {
        // Cleared first, so a search with no match leaves null instead of the previous match.
        this.exceptionCause = null;

        for (FiscalPrinterStatus.FiscalStatusEnum f : fiscalBadStatuses) {
            if (f.getLevel().intValue() == type) {
                this.exceptionCause = f;
                return true;
            }
        }

        for (FiscalPrinterStatus.FiscalStatusEnum p : printerBadStatuses) {
            if (p.getLevel().intValue() == type) {
                this.exceptionCause = p;
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a FiscalStatusEnum after a matching check, null after a check with no match, or the
     * placeholder Throwable if no check has run yet.
     */
    public Object getExCause() {
        return exceptionCause;
    }

    public FiscalPacket getResponse() {
        return response;
    }

    public FiscalPrinterResponseDto getResponseHasarHttp() {
        return responseHasarHttp;
    }

	public ConsultarUltimoErrorResponseDto getLastHasarHttpError() {

    	return lastHasarHttpError;
	}
}
