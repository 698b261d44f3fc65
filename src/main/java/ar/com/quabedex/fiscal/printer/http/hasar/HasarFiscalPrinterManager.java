/*
 * Base class for Hasar fiscal printers driven over HTTP. Subclasses pass calls on the
 * HasarHttpFiscalPrinter client as suppliers to execute or executeOnly, which run them and turn a
 * socket "Permission denied: connect" failure into a FiscalGeneralException. With execute, the
 * reply is also checked. Validation stores the reply's data in the shared response field, then
 * inspects its fiscal and printer status lists, asking the device for its last error to build the
 * thrown exception. Before a receipt is issued, subclasses can load associated documents and a
 * dispatcher from fiscalEntity, which must be set first.
 */
package ar.com.quabedex.fiscal.printer.http.hasar;

import ar.com.quabedex.electronicpayment.ElectronicPaymentExceptionUtils;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalEntity;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.device.factory.FiscalTicketTypes;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;
import ar.com.quabedex.fiscal.device.factory.StatusLabel;
import ar.com.quabedex.fiscal.device.hasar.HasarErrorTable;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.HasarHttpFiscalPrinter;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarDocumentoAsociadoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarTransportistaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarTransportistaRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarEstadoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarUltimoErrorDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarUltimoErrorResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EstadoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EstadoFiscal;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EstadoImpresor;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EstadosFiscales;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EstructuraDeEstado;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.FiscalPrinterResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.impl.business.Hasar;
import ar.com.quabedex.http.core.impl.business.ErrorCodeException;
import ar.com.quabedex.logger.FiscalLogger;
import ar.com.quabedex.logger.LoggerFactory;
import ar.com.quabedex.pos.fiscal.sales.DataFiscalClosedCashJsonHasar250;
import ar.com.quabedex.pos.inventory.DispatchInfo;

import com.google.common.base.Strings;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.printer.DeviceFiscalPrinter;
import com.telvozo.pos.ticket.TicketInfo;

import java.net.SocketException;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.swing.JComponent;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class HasarFiscalPrinterManager implements DeviceFiscalPrinter {
    /**
     * Client used for every device call; the constructor rejects null.
     */
    protected final HasarHttpFiscalPrinter hasarHttpFiscalPrinter;
    protected FiscalProviders.FiscalModelsEnum fiscalModel;
    protected FiscalTicketTypes fiscalTicketType;
    private StatusLabel notifier;
    protected DataFiscalClosedCashJsonHasar250 closedCash;
    /**
     * Current receipt context; setDispatchesNumber, setAssociatedDocumentToMyself and
     * loadDispatcher dereference it, so it must be set before they run.
     */
    protected FiscalEntity fiscalEntity;
    /**
     * Data of the last reply passed through validateResponse. It is cleared at the start of each
     * validation, so it stays null when that reply is missing or carries an error.
     */
    protected FiscalPrinterResponseDto response;
    protected Integer emitterNumber;
    protected String emitterCondition;
    protected FiscalLogger fiscalLogger;
    /**
     * Maximum number of fiscal dispatches that setDispatchesNumber loads; the constructor sets it
     * to 3.
     */
    protected int AMOUNT_DISPATCHES_ASSOCIATED;
    protected boolean originalAndTripled;
    /**
     * Defaults to one copy per document.
     */
    protected Integer documentCopies=1;

    public HasarFiscalPrinterManager(@Nonnull @Hasar HasarHttpFiscalPrinter commandFiscalPrinter, FiscalProviders.FiscalModelsEnum fiscalModel) {
        this.hasarHttpFiscalPrinter = Objects.requireNonNull(commandFiscalPrinter);
        this.fiscalModel = fiscalModel;
        this.fiscalLogger= LoggerFactory.getFiscalLogger();
        this.AMOUNT_DISPATCHES_ASSOCIATED=3;
    }

    //Se implementa getInfoLog en caso de requerir algún dato especifico de la clase que extiende
    protected abstract void getInfoLog();


    /*
        Metodo encargado de recibir la excepcion y establecer el detalle de error, en caso de que el
        response sea null o error sea vacio, devolvemos un error generico
     */

    protected Exception readException(HttpException httpException) {
        Response response = httpException.response();
        if (response != null) {

            // A non-null HTTP response always yields a numeric code string, for example 500
            // becomes "500". So it produces an ErrorCodeException with the code, plus the reason
            // phrase when that is non-empty. Only a missing response falls back to the localized
            // port error.
            String codeError = String.valueOf(response.code());
            String messageError = response.message();
            if (!Strings.isNullOrEmpty(codeError)) {
                if (!Strings.isNullOrEmpty(messageError)) {
                    return new ErrorCodeException(codeError, messageError);
                }
                else {
                    return new ErrorCodeException(codeError);
                }
            }

        }

        return new ErrorCodeException(AppLocal.getIntString("fiscal.port.error"));
    }

    protected String subString(String text, int size) {
        // Returns text unchanged when shorter than size, otherwise its first size-1 characters.
        // With "abcdef", size 4 gives "abc" and size 6 gives "abcde". A null text throws
        // NullPointerException.
        return text.length() >= size ? text.substring(0, (size-1)) : text;
    }

    // Se ejecuta el request para luego darle soporte con el gestor de excepciones provisto por el cliente
    public <T extends ResponseDto> T executeOnly(Supplier<T> requestDtoSupplier) {
        return executeAndValidate(requestDtoSupplier, false);
    }

    /*
        Se ejecuta el request para luego darle soporte con el gestor de excepciones provisto por el cliente
        y se valida el estado de la respuesta
     */
    public <T extends ResponseDto> T execute(Supplier<T> requestDtoSupplier) {
        return executeAndValidate(requestDtoSupplier, true);
    }

    /**
     * Only a root cause that is a SocketException whose message contains "Permission denied:
     * connect" is rethrown. Any other RuntimeException is dropped and leaves response null, which
     * execute then reports as the localized no-response error, while executeOnly returns null to
     * its caller.
     */
    private <T extends ResponseDto> T executeAndValidate(Supplier<T> requestDtoSupplier, boolean validate){
        T response = null;
        try {
            response = requestDtoSupplier.get();
        }
        catch (RuntimeException ex) {
            Exception exception = ElectronicPaymentExceptionUtils.findRootCause(ex);
            String msg = exception.getMessage();
            if (exception instanceof SocketException && !Strings.isNullOrEmpty(msg) && msg.contains("Permission denied: connect"))
                throw new FiscalGeneralException(msg, exception);
        }
        if(validate)
            return validateResponse(response);
        else
            return response;

    }

    /**
     * Shared by execute and loadAssociatedDocument. The field is cleared first and then set to the
     * reply data before validateFiscalStatus runs, because that check reads the field rather than
     * its argument. A reply with an error throws ErrorCodeException built from the error's text,
     * and a null reply throws the localized no-response error. The data is cast to
     * FiscalPrinterResponseDto, so data of another type throws ClassCastException.
     */
    private <T extends ResponseDto> T validateResponse (T requestDto){
        response = null;
        if (requestDto != null){
            if (requestDto.getError() == null){
                response=(FiscalPrinterResponseDto) requestDto.getData();
                validateFiscalStatus(response);
            }
            else{
                throw new ErrorCodeException(requestDto.getError().toString());
            }
        }
        else{
            throw new ErrorCodeException(AppLocal.getIntString("message.fiscalprinters.noresponse"));
        }
        return requestDto;
    }

    /*
        Se valida el estado del fiscal, si existe este, y este tiene un determinado estado, y a su vez la respuesta
        no esta vacia, debe obtenerse el ultimo error, si existe un error se informa el mismo, si no,
        se informa el estado fiscal.
     */
    //Se agrega a esta validacion en caso de contar con el estado fiscal y de impresora
    private <T extends FiscalPrinterResponseDto> T validateFiscalStatus(T requestDto) {
        // Runs only when the reply has a fiscal status list and either list is non-empty. Fiscal
        // errors are checked before printer conditions, so a reply reporting both raises the
        // fiscal one. On a match the device's last error is queried, and its context becomes the
        // message. If that query returns nothing or reports NO_CURRENT_ERROR, the matched status
        // description is used instead. With no match the reply is returned.
        EstructuraDeEstado statePrinter = null;
        if ((requestDto.getEstado() != null)
                && (requestDto.getEstado().getFiscal() != null))
        {
            List<String> fiscal = requestDto.getEstado().getFiscal();
            List<String> impresora = requestDto.getEstado().getImpresora();
            if (!fiscal.isEmpty() || !impresora.isEmpty()) {
                if (response != null && response.getEstado() != null) {
                    statePrinter = checkFiscalStatus(response.getEstado(), EstadoFiscal.ERROR_EJECUCION, EstadoFiscal.ERROR_GENERAL, EstadoFiscal.ERROR_MEMORIA_AUDITORIA, EstadoFiscal.ERROR_MEMORIA_TRABAJO, EstadoFiscal.ERROR_MEMORIA_FISCAL);
                    if (statePrinter == null) {
                        statePrinter = checkPrinterStatus(response.getEstado(), EstadoImpresor.FALTA_PAPEL_RECEIPT, EstadoImpresor.ERROR_OFFLINE, EstadoImpresor.TAPA_ABIERTA, EstadoImpresor.ERROR_IMPRESORA);
                    }

                    if (statePrinter != null) {
                        ConsultarUltimoErrorResponseDto error = getLastError();
                        if ((error != null) && !error.getUltimoError().equalsIgnoreCase(HasarErrorTable.ErrorTable.NO_CURRENT_ERROR.toString())) {
                            throw new FiscalGeneralException(error.getContexto(), error);
                        } else {
                            throw new FiscalGeneralException(statePrinter.getDescripcion());
                        }
                    }
                }
            }
        }

        return requestDto;
    }

    public EstructuraDeEstado checkFiscalStatus(@Nonnull EstadoDto estado, EstadoFiscal... fiscalStatus) {
        return findStatusMatch(estado.getFiscal(), fiscalStatus);
    }

    public EstructuraDeEstado checkPrinterStatus(@Nonnull EstadoDto estado, EstadoImpresor... printerStatus) {
        return findStatusMatch(estado.getImpresora(), printerStatus);
    }


    /**
     * Returns the first requested status whose name equals an entry of the device list, scanning
     * in the device list's order. With device list [A, B] and requested (B, A), the result is A. A
     * null or empty list, or no match, gives null.
     */
    private EstructuraDeEstado findStatusMatch(List<String> listaEstados, EstructuraDeEstado... estructuraDeEstado) {
        if (listaEstados != null && !listaEstados.isEmpty()) {
            for (String estado : listaEstados) {
                for (EstructuraDeEstado e : estructuraDeEstado) {
                    if (estado.equals(e.getNombre())) {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    protected EstadosFiscales existsInternalStatus(String internalStatus, EstadosFiscales... estadosFiscales){
        // Same name lookup against a single internal status string; null or empty input gives null
        // without scanning.
        if (!Strings.isNullOrEmpty(internalStatus)) {
            for (EstadosFiscales e : estadosFiscales) {
                if (internalStatus.equals(e.getNombre())) {
                    return e;
                }
            }
        }
        return null;
    }

    //Se desarrolla la validación en caso de no querer validar el estado fiscal
    public <T extends ResponseDto> T doNotValidateStatus(T requestDto) {
        // Checks only for a null reply or a reported error, leaving the response field and the
        // status lists untouched.
        if (requestDto != null) {
            if (requestDto.getError() == null) {
                return requestDto;
            } else {
                throw new ErrorCodeException(requestDto.getError().toString());
            }
        }
        else {
            throw new ErrorCodeException("Error al obtener respuesta del impresor.");
        }
    }

    //Metodo que propaga la excepción
    protected void propagateException(String msg){
        // Always throws, so callers never continue past it.
        throw new FiscalGeneralException(msg);
    }


    protected void setDispatchesNumber(){
        int index=0;
        for (DispatchInfo i: fiscalEntity.getListDispatchesToInvoice()) {
            if (index>=AMOUNT_DISPATCHES_ASSOCIATED){
                break;
            }
            if (i.isFiscal()){
                CargarDocumentoAsociadoResponseDto cargarDocumentoAsociadoResponseDto= new CargarDocumentoAsociadoResponseDto();
                cargarDocumentoAsociadoResponseDto.setNumeroLinea(index);
                cargarDocumentoAsociadoResponseDto.setCodigoComprobante(fiscalEntity.getAsociatedDocumentType(i.getGovt_id()));
                cargarDocumentoAsociadoResponseDto.setNumeroPos(fiscalEntity.getAsociatedDocumentEmitter(i.getDisp_emitter().toString()));
                cargarDocumentoAsociadoResponseDto.setNumeroComprobante(fiscalEntity.getAsociatedDocumentNumber(i.getDisp_number().toString()));
                // Each load is validated, so a rejected document throws and the remaining
                // dispatches are not sent.
                loadAssociatedDocument(cargarDocumentoAsociadoResponseDto);
                index++;
            }
        }
    }

    protected void setAssociatedDocumentToMyself(){
        CargarDocumentoAsociadoResponseDto cdaResponse= new CargarDocumentoAsociadoResponseDto();
        // This status query is not validated; it only supplies the last receipt number for the
        // ticket's receipt type.
        ConsultarEstadoResponseDto ceResponse =hasarHttpFiscalPrinter.consultarEstado(fiscalEntity.getTicketInfo().getReceiptTypeInfo().getGovtId()).getData();
        cdaResponse.setNumeroLinea(1); //TODO: Esto debe analizarse si es correcto para todos los códigos de comprobante asociado
        cdaResponse.setCodigoComprobante(fiscalEntity.getAsociatedDocumentType(fiscalEntity.getTicketInfo().getReceiptTypeInfo().getGovtId()));
        cdaResponse.setNumeroPos(fiscalEntity.getAsociatedDocumentEmitter(Integer.toString(fiscalEntity.getTicketInfo().getEmitter())));
        // For example, a reported "41" becomes "42". A non-numeric value throws
        // NumberFormatException.
        cdaResponse.setNumeroComprobante(fiscalEntity.getAsociatedDocumentNumber(Integer.toString(Integer.parseInt(ceResponse.getNumeroUltimoComprobante()) + 1))); //Sumo uno porque el comprobante que se quiere asociar aun no se emitio
        loadAssociatedDocument(cdaResponse);
    }

    private void loadAssociatedDocument(CargarDocumentoAsociadoResponseDto cargarDocumentoAsociadoResponseDto){
        validateResponse(hasarHttpFiscalPrinter.cargarDocumentoAsociado(cargarDocumentoAsociadoResponseDto));
    }


    protected void loadDispatcher() {
        // Only the name and tax id come from fiscalEntity; the address, document number and both
        // dominio fields are sent as a single space. The reply is not checked.
        CargarTransportistaRequestDto cargarTransportistaDto = new CargarTransportistaRequestDto();
        cargarTransportistaDto.setRazonSocial(fiscalEntity.getDispatcherName());
        cargarTransportistaDto.setCuit(fiscalEntity.getDispatcherDocumentNumber());
        cargarTransportistaDto.setDomicilio(" ");
        cargarTransportistaDto.setNumeroDocumento(" ");
        cargarTransportistaDto.setDominio1(" ");
        cargarTransportistaDto.setDominio2(" ");
        hasarHttpFiscalPrinter.cargarTransportista(new CargarTransportistaDto(cargarTransportistaDto));
    }

    /* Seteo el POS de quien emite el comprobante fiscal y su categoria/condicion fiscal*/
    protected void setEmitterInfo (Integer emitterNumber,String emitterCondition){
        this.emitterNumber= emitterNumber;
        this.emitterCondition = emitterCondition;
    }

    /**
     * Packet-based members of DeviceFiscalPrinter return null here; reply data is exposed through
     * getFiscalResponse instead.
     */
    @Override
    public FiscalPacket sendCMD(int iCMD, Object... parameters) {
        return null;
    }

    @Override
    public String getFiscalName() {
        return fiscalModel.name();
    }

    @Override
    public JComponent getFiscalComponent() {
        return null;
    }

    @Override
    public FiscalPacket getResponse() {
        return null;
    }

    /**
     * Data kept by the last validateResponse call, or null if that reply was missing or carried an
     * error.
     */
    public FiscalPrinterResponseDto getFiscalResponse() {
        return response;
    }

    @Override
    public StatusLabel getNotifier() {
        return notifier;
    }

    @Override
    public void setNotifier(final StatusLabel statusLabel) {
        notifier = statusLabel;
    }

    @Override
    public FiscalPacket getFiscalCloseResponse() {
        // Always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public FiscalProviders.FiscalModelsEnum getFiscalModel() {
        return fiscalModel;
    }

    @Override
    public boolean isOpen() {
        // Reports an open port without contacting the device; getPort is HTTP, so there is no port
        // to open or close.
        return true;
    }

    @Override
    public boolean openPort() {
        return true;
    }

    @Override
    public void closePort() {
    }

    @Override
    public FiscalPacket getPrinterStatus() {
        return null;
    }

    @Override
    public FiscalPacket getPrinterStatus(final String mode) {
        return null;
    }

    @Override
    public FiscalPacket getMasterCommand() {
        return null;
    }

    @Override
    public void setMasterCommand(FiscalPacket fp) {
    }

    @Override
    public void verifyFiscalDevice() {
    }

    @Override
    public void printMessage(String message) {
    }

    @Override
    public void downloadReportByDateRangeXML(String startDate, String endDate) {
    }

    @Override
    public void downloadReportByZRangeXML(String startZ, String endZ) {
    }

    @Override
    public void downloadReportElectronicByZRange(String startZ, String endZ, String printerId) {
    }

    @Override
    public SerialPorts getPort() {
        return SerialPorts.HTTP;
    }

    @Override
    public boolean isHttp(){
        return true;
    }

    @Override
    public TicketInfo getTicketInfo() {
        // Returns null until fiscalEntity is set.
        return (fiscalEntity != null   ? fiscalEntity.getTicketInfo() : null);
    }

    @Override
    public Date getZDateAndHour(final String z) {
        /* Not Implemented yet*/
        return null;
    }

    public ConsultarUltimoErrorResponseDto getLastError() {
        // executeOnly keeps this query out of validateResponse, so it neither overwrites the
        // response field nor re-enters the status check that calls it. A dropped or empty reply
        // gives null.
        ConsultarUltimoErrorDto lastError = executeOnly(hasarHttpFiscalPrinter::consultarUltimoError);
        return lastError != null ? (ConsultarUltimoErrorResponseDto) lastError.getData() : null;
    }

    public String getLastErrorMessage() {
        ConsultarUltimoErrorResponseDto response = getLastError();
        // Null when no last error can be read.
        return response != null ? response.getContexto() : null;
    }

    public boolean isOnError() {
        ConsultarUltimoErrorResponseDto response = getLastError();
        // False when no last error can be read; true only when the device reports an error other
        // than NO_CURRENT_ERROR.
        return response != null && !response.getUltimoError().equalsIgnoreCase(HasarErrorTable.ErrorTable.NO_CURRENT_ERROR.toString());
    }
}
