/*
 * Declares a Retrofit client interface through which a caller drives a fiscal printer over HTTP.
 * Every method sends its request object as the body of a POST to the one relative path
 * fiscal.json, and Retrofit builds the implementation at runtime. Because the path and verb are
 * the same for all methods, only the body's content tells the server which operation is meant,
 * while each declared return type decides how the reply is parsed. Each call returns a
 * CompletableFuture, so calls run asynchronously. The interface keeps no state between calls, so
 * any order the printer expects among them has to be kept by the caller.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service;

import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.AbrirCajonDineroDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.AbrirDocumentoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.AbrirDocumentoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.AnularItemDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.AnularItemRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarCategoriaIVADto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarFechaInicioActividadesDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarInscripIIBBDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarLogoUsuarioDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarVelocidadPuertoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CancelarDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarBeneficiarioDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarCodigoBarrasDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarDatosClienteDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarDocumentoAsociadoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarLogoAdicionalDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarLogoEmisorDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarTransportistaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarDocumentoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarDocumentoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarJornadaFiscalDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarJornadaFiscalXResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarJornadaFiscalZResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConfigurarFechaHoraDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConfigurarZetaBorrableDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConfigurarZonaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarAcumuladosCierreZetaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarAcumuladosCierreZetaResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarAcumuladosComprobanteDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarAcumuladosComprobanteResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarAcumuladosMemoriaDeTrabajoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarAcumuladosMemoriaDeTrabajoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarCapacidadZetasDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarCapacidadZetasResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarConfiguracionImpresoraFiscalDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarConfiguracionImpresoraFiscalResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarDatosInicializacionDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarDatosInicializacionResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarDocumentoAsociadoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarDocumentoAsociadoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarEstadoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarEstadoEsperaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarEstadoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarFechaHoraDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarFechaHoraResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarParametroHardwareDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarParametroHardwareResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarSubtotalDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarSubtotalResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarUltimoErrorDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarUltimoErrorResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarVersionDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarVersionResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarZonaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarZonaResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ContinuarConsultaAcumuladosDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CopiarComprobanteDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CopiarComprobanteResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EliminarLogoEmisorDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EnviarDocumentoCorreoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.FiscalPrinterResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirAjusteDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirAjusteResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirAnticipoBonificacionEnvasesDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirConceptoReciboDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirDescuentoItemDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirItemDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirOtrosTributosDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirPagoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirPagoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirTextoFiscalDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirTextoGenericoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirTextoPruebaPerifericosDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueAuditoriaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueAuditoriaResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueDocumentoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueDocumentoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueLogDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueLogResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueReporteElectronicoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueReporteElectronicoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerRangoFechasPorZetasDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerRangoFechasPorZetasResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerRangoZetasPorFechasDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerRangoZetasPorFechasResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerSiguienteBloqueAuditoriaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerSiguienteBloqueAuditoriaResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerSiguienteBloqueDocumentoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerSiguienteBloqueDocumentoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerSiguienteBloqueLogDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerSiguienteBloqueLogResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerSiguienteBloqueReporteElectronicoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerSiguienteBloqueReporteElectronicoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.OperacionCajeroDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.PedirReimpresionDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.PedirReimpresionResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ReportarZetasPorFechaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ReportarZetasPorNumeroZetaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ResponseDto;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation through Retrofit.create. Each return type names the request
 * DTO class again, parameterised with a payload type, so the reply is read into the same wrapper
 * class as the request, carrying a typed payload. For example, consultarFechaHora sends a
 * ConsultarFechaHoraDto and gets back a ConsultarFechaHoraDto<ConsultarFechaHoraResponseDto>.
 */
public interface FiscalService {

    String FISCAL= "fiscal.json";

    /**
     * On a 2xx status the future completes with the parsed reply. With Retrofit's built-in
     * CompletableFuture adapter, a non-2xx status completes it exceptionally with an
     * HttpException, and a transport failure completes it with the IOException. join wraps these
     * in a CompletionException and get wraps them in an ExecutionException.
     */
    @POST(FISCAL)
    CompletableFuture<ConsultarEstadoDto<ConsultarEstadoResponseDto>> consultarEstado(
            @Nonnull @Body ConsultarEstadoDto request
    );

    @POST(FISCAL)
    CompletableFuture<ConsultarUltimoErrorDto<ConsultarUltimoErrorResponseDto>> consultarUltimoError(
            @Nonnull @Body ConsultarUltimoErrorDto request
    );

    /**
     * Takes the same request class as cerrarJornadaFiscalZ. The two methods differ only in the
     * payload type the reply is parsed into, so the request content, not the method chosen, is
     * what the server sees. Calling this method for a request that yields a Z reply would parse
     * that reply into CerrarJornadaFiscalXResponseDto.
     */
    @POST(FISCAL)
    CompletableFuture<CerrarJornadaFiscalDto<CerrarJornadaFiscalXResponseDto>> cerrarJornadaFiscalX(
            @Nonnull @Body CerrarJornadaFiscalDto request
    );

    /**
     * Counterpart of cerrarJornadaFiscalX with a CerrarJornadaFiscalZResponseDto payload. Nothing
     * here checks that the request content and the choice of method agree.
     */
    @POST(FISCAL)
    CompletableFuture<CerrarJornadaFiscalDto<CerrarJornadaFiscalZResponseDto>> cerrarJornadaFiscalZ(
            @Nonnull @Body CerrarJornadaFiscalDto request
    );

    /**
     * Reads into a dedicated ConsultarFechaHoraResponseDto payload. configurarFechaHora further
     * down replies only with the shared FiscalPrinterResponseDto, so a changed setting can be read
     * back in typed form only through this call.
     */
    @POST(FISCAL)
    CompletableFuture<ConsultarFechaHoraDto<ConsultarFechaHoraResponseDto>> consultarFechaHora(
            @Nonnull @Body ConsultarFechaHoraDto request
    );

    @POST(FISCAL)
    CompletableFuture<ConsultarDatosInicializacionDto<ConsultarDatosInicializacionResponseDto>> consultarDatosInicializacion(
            @Nonnull @Body ConsultarDatosInicializacionDto request
    );

    /**
     * The payload is FiscalPrinterResponseDto, the class shared by 30 methods in this interface.
     * Any change to that class alters how all of their replies are parsed, and only fields it
     * declares can be read from this result.
     */
    @POST(FISCAL)
    CompletableFuture<AbrirCajonDineroDto<FiscalPrinterResponseDto>> abrirCajonDinero(
            @Nonnull @Body AbrirCajonDineroDto request
    );

    /**
     * Unlike the cargar* calls that follow, this reply carries an operation-specific
     * AbrirDocumentoResponseDto payload, so values the server returns here are typed rather than
     * limited to the shared FiscalPrinterResponseDto.
     */
    @POST(FISCAL)
    CompletableFuture<AbrirDocumentoDto<AbrirDocumentoResponseDto>> abrirDocumento(
            @Nonnull @Body AbrirDocumentoDto request
    );

    @POST(FISCAL)
    CompletableFuture<CargarDatosClienteDto<FiscalPrinterResponseDto>> cargarDatosCliente(
            @Nonnull @Body CargarDatosClienteDto request
    );

    @POST(FISCAL)
    CompletableFuture<CargarDocumentoAsociadoDto<FiscalPrinterResponseDto>> cargarDocumentoAsociado(
            @Nonnull @Body CargarDocumentoAsociadoDto request
    );

    @POST(FISCAL)
    CompletableFuture<CargarTransportistaDto<FiscalPrinterResponseDto>> cargarTransportista(
            @Nonnull @Body CargarTransportistaDto request
    );

    /**
     * Calling cancel on a returned future only abandons that one HTTP exchange. The operation this
     * method sends is a separate POST, so cancelling some other call's future does not send it.
     */
    @POST(FISCAL)
    CompletableFuture<CancelarDto<FiscalPrinterResponseDto>> cancelar(
            @Nonnull @Body CancelarDto request
    );

    @POST(FISCAL)
    CompletableFuture<CargarBeneficiarioDto<FiscalPrinterResponseDto>> cargarBeneficiario(
            @Nonnull @Body CargarBeneficiarioDto request
    );

    /**
     * Success of the future depends only on the HTTP status. If the server reports a failure
     * inside a 2xx reply, the future still completes normally, so callers have to inspect the
     * returned wrapper rather than rely on the future failing.
     */
    @POST(FISCAL)
    CompletableFuture<CerrarDocumentoDto<CerrarDocumentoResponseDto>> cerrarDocumento(
            @Nonnull @Body CerrarDocumentoDto request
    );

    @POST(FISCAL)
    CompletableFuture<AnularItemDto<AnularItemRequestDto>> anularItemDto(
            @Nonnull @Body AnularItemDto request
    );

    @POST(FISCAL)
    CompletableFuture<CambiarLogoUsuarioDto<FiscalPrinterResponseDto>> cambiarLogoUsuario(
            @Nonnull @Body CambiarLogoUsuarioDto request
    );

    @POST(FISCAL)
    CompletableFuture<CambiarVelocidadPuertoDto<FiscalPrinterResponseDto>> cambiarVelocidadPuerto(
            @Nonnull @Body CambiarVelocidadPuertoDto request
    );

    @POST(FISCAL)
    CompletableFuture<ConfigurarZetaBorrableDto<FiscalPrinterResponseDto>> configurarZetaBorrable(
            @Nonnull @Body ConfigurarZetaBorrableDto request
    );

    @POST(FISCAL)
    CompletableFuture<ConsultarAcumuladosMemoriaDeTrabajoDto<ConsultarAcumuladosMemoriaDeTrabajoResponseDto>> consultarAcumuladosMemoriaDeTrabajo(
            @Nonnull @Body ConsultarAcumuladosMemoriaDeTrabajoDto request
    );

    @POST(FISCAL)
    CompletableFuture<ConsultarAcumuladosCierreZetaDto<ConsultarAcumuladosCierreZetaResponseDto>> consultarAcumuladosCierreZeta(
            @Nonnull @Body ConsultarAcumuladosCierreZetaDto request
    );

    @POST(FISCAL)
    CompletableFuture<ConsultarAcumuladosComprobanteDto<ConsultarAcumuladosComprobanteResponseDto>> consultarAcumuladosComprobante(
            @Nonnull @Body ConsultarAcumuladosComprobanteDto request
    );

    /**
     * Parses into the same ConsultarAcumuladosComprobanteResponseDto payload as
     * consultarAcumuladosComprobante, so a first reply and any continuation replies can go through
     * one handling path.
     */
    @POST(FISCAL)
    CompletableFuture<ContinuarConsultaAcumuladosDto<ConsultarAcumuladosComprobanteResponseDto>> continuarConsultaAcumuladosDto(
            @Nonnull @Body ContinuarConsultaAcumuladosDto request
    );

    @POST(FISCAL)
    CompletableFuture<CopiarComprobanteDto<CopiarComprobanteResponseDto>> copiarComprobante(
            @Nonnull @Body CopiarComprobanteDto request
    );

    /**
     * Among the imprimir* methods, only imprimirAjuste and imprimirPago declare their own response
     * payload. The others return the shared FiscalPrinterResponseDto.
     */
    @POST(FISCAL)
    CompletableFuture<ImprimirAjusteDto<ImprimirAjusteResponseDto>> imprimirAjuste(
            @Nonnull @Body ImprimirAjusteDto request
    );

    @POST(FISCAL)
    CompletableFuture<ImprimirAnticipoBonificacionEnvasesDto<FiscalPrinterResponseDto>> imprimirAnticipoBonificacionEnvasesDto(
            @Nonnull @Body ImprimirAnticipoBonificacionEnvasesDto request
    );

    @POST(FISCAL)
    CompletableFuture<ImprimirConceptoReciboDto<FiscalPrinterResponseDto>> imprimirConceptoRecibo(
            @Nonnull @Body ImprimirConceptoReciboDto request
    );

    @POST(FISCAL)
    CompletableFuture<ImprimirItemDto<FiscalPrinterResponseDto>> imprimirItem(
            @Nonnull @Body ImprimirItemDto request
    );

    @POST(FISCAL)
    CompletableFuture<ImprimirOtrosTributosDto<FiscalPrinterResponseDto>> imprimirOtrosTributos(
            @Nonnull @Body ImprimirOtrosTributosDto request
    );

    @POST(FISCAL)
    CompletableFuture<ImprimirPagoDto<ImprimirPagoResponseDto>> imprimirPago(
            @Nonnull @Body ImprimirPagoDto request
    );

    @POST(FISCAL)
    CompletableFuture<ImprimirTextoFiscalDto<FiscalPrinterResponseDto>> imprimirTextoFiscal(
            @Nonnull @Body ImprimirTextoFiscalDto request
    );

    @POST(FISCAL)
    CompletableFuture<ImprimirTextoGenericoDto<FiscalPrinterResponseDto>> imprimirTextoGenerico(
            @Nonnull @Body ImprimirTextoGenericoDto request
    );

    @POST(FISCAL)
    CompletableFuture<ImprimirTextoPruebaPerifericosDto<FiscalPrinterResponseDto>> imprimirTextoPruebaPerifericos(
            @Nonnull @Body ImprimirTextoPruebaPerifericosDto request
    );

    /**
     * Each of the four block kinds has a Primer and a Siguiente method with separate request and
     * response classes. The interface holds nothing between the two calls, so any link between a
     * first-block request and a next-block request lives in the request bodies or on the server.
     */
    @POST(FISCAL)
    CompletableFuture<ObtenerPrimerBloqueAuditoriaDto<ObtenerPrimerBloqueAuditoriaResponseDto>> obtenerPrimerBloqueAuditoria(
            @Nonnull @Body ObtenerPrimerBloqueAuditoriaDto request
    );

    @POST(FISCAL)
    CompletableFuture<ObtenerPrimerBloqueDocumentoDto<ObtenerPrimerBloqueDocumentoResponseDto>> obtenerPrimerBloqueDocumento(
            @Nonnull @Body ObtenerPrimerBloqueDocumentoDto request
    );

    @POST(FISCAL)
    CompletableFuture<ObtenerPrimerBloqueLogDto<ObtenerPrimerBloqueLogResponseDto>> obtenerPrimerBloqueLog(
            @Nonnull @Body ObtenerPrimerBloqueLogDto request
    );

    @POST(FISCAL)
    CompletableFuture<ObtenerPrimerBloqueReporteElectronicoDto<ObtenerPrimerBloqueReporteElectronicoResponseDto>> obtenerPrimerBloqueReporteElectronico(
            @Nonnull @Body ObtenerPrimerBloqueReporteElectronicoDto request
    );

    /**
     * Mirrors obtenerRangoZetasPorFechas in naming, but the two are not interchangeable. Each
     * return type is bound to its own request class, so passing one method's DTO to the other does
     * not compile.
     */
    @POST(FISCAL)
    CompletableFuture<ObtenerRangoFechasPorZetasDto<ObtenerRangoFechasPorZetasResponseDto>> obtenerRangoFechasPorZetas(
            @Nonnull @Body ObtenerRangoFechasPorZetasDto request
    );

    @POST(FISCAL)
    CompletableFuture<ObtenerRangoZetasPorFechasDto<ObtenerRangoZetasPorFechasResponseDto>> obtenerRangoZetasPorFechas(
            @Nonnull @Body ObtenerRangoZetasPorFechasDto request
    );

    @POST(FISCAL)
    CompletableFuture<ObtenerSiguienteBloqueAuditoriaDto<ObtenerSiguienteBloqueAuditoriaResponseDto>> obtenerSiguienteBloqueAuditoria(
            @Nonnull @Body ObtenerSiguienteBloqueAuditoriaDto request
    );

    @POST(FISCAL)
    CompletableFuture<ObtenerSiguienteBloqueDocumentoDto<ObtenerSiguienteBloqueDocumentoResponseDto>> obtenerSiguienteBloqueDocumento(
            @Nonnull @Body ObtenerSiguienteBloqueDocumentoDto request
    );

    @POST(FISCAL)
    CompletableFuture<ObtenerSiguienteBloqueLogDto<ObtenerSiguienteBloqueLogResponseDto>> obtenerSiguienteBloqueLog(
            @Nonnull @Body ObtenerSiguienteBloqueLogDto request
    );

    @POST(FISCAL)
    CompletableFuture<ObtenerSiguienteBloqueReporteElectronicoDto<ObtenerSiguienteBloqueReporteElectronicoResponseDto>> obtenerSiguienteBloqueReporteElectronico(
            @Nonnull @Body ObtenerSiguienteBloqueReporteElectronicoDto request
    );

    @POST(FISCAL)
    CompletableFuture<OperacionCajeroDto<FiscalPrinterResponseDto>>  operacionCajero(
            @Nonnull @Body OperacionCajeroDto request
    );

    @POST(FISCAL)
    CompletableFuture<PedirReimpresionDto<PedirReimpresionResponseDto>> pedirReimpresion(
            @Nonnull @Body PedirReimpresionDto request
    );

    /**
     * Both reportarZetas methods return only the generic payload, while the obtenerRango* methods
     * above return their own response types. The reply to these calls is therefore read only as
     * far as FiscalPrinterResponseDto declares.
     */
    @POST(FISCAL)
    CompletableFuture<ReportarZetasPorFechaDto<FiscalPrinterResponseDto>> reportarZetasPorFecha(
            @Nonnull @Body ReportarZetasPorFechaDto request
    );

    @POST(FISCAL)
    CompletableFuture<ReportarZetasPorNumeroZetaDto<FiscalPrinterResponseDto>> reportarZetasPorNumeroZeta(
            @Nonnull @Body ReportarZetasPorNumeroZetaDto request
    );


    @POST(FISCAL)
    CompletableFuture<CambiarCategoriaIVADto<FiscalPrinterResponseDto>> cambiarCategoriaIVA(
            @Nonnull @Body CambiarCategoriaIVADto request
    );

    @POST(FISCAL)
    CompletableFuture<CambiarFechaInicioActividadesDto<FiscalPrinterResponseDto>> cambiarFechaInicioActividades(
            @Nonnull @Body CambiarFechaInicioActividadesDto request
    );

    @POST(FISCAL)
    CompletableFuture<CambiarInscripIIBBDto<FiscalPrinterResponseDto>> cambiarInscripIIBB(
            @Nonnull @Body CambiarInscripIIBBDto request
    );

    @POST(FISCAL)
    CompletableFuture<CargarCodigoBarrasDto<FiscalPrinterResponseDto>> cargarCodigoBarras(
            @Nonnull @Body CargarCodigoBarrasDto request
    );

    @POST(FISCAL)
    CompletableFuture<CargarLogoAdicionalDto<FiscalPrinterResponseDto>> cargarLogoAdicional(
            @Nonnull @Body CargarLogoAdicionalDto request
    );

    @POST(FISCAL)
    CompletableFuture<CargarLogoEmisorDto<FiscalPrinterResponseDto>> cargarLogoEmisor(
            @Nonnull @Body CargarLogoEmisorDto request
    );

    @POST(FISCAL)
    CompletableFuture<ConfigurarFechaHoraDto<FiscalPrinterResponseDto>> configurarFechaHora(
            @Nonnull @Body ConfigurarFechaHoraDto request
    );

    @POST(FISCAL)
    CompletableFuture<ConsultarVersionDto<ConsultarVersionResponseDto>> consultarVersion(
            @Nonnull @Body ConsultarVersionDto request
    );

    @POST(FISCAL)
    CompletableFuture<EliminarLogoEmisorDto<FiscalPrinterResponseDto>> eliminarLogoEmisor(
            @Nonnull @Body EliminarLogoEmisorDto request
    );

    @POST(FISCAL)
    CompletableFuture<EnviarDocumentoCorreoDto<FiscalPrinterResponseDto>> enviarDocumentoCorreo(
            @Nonnull @Body EnviarDocumentoCorreoDto request
    );

    @POST(FISCAL)
    CompletableFuture<ImprimirDescuentoItemDto<FiscalPrinterResponseDto>> imprimirDescuentoItem(
            @Nonnull @Body ImprimirDescuentoItemDto request
    );

    /**
     * Loading goes through cargarDocumentoAsociado, which has the shared payload, while reading
     * back uses this method's own ConsultarDocumentoAsociadoResponseDto type.
     */
    @POST(FISCAL)
    CompletableFuture<ConsultarDocumentoAsociadoDto<ConsultarDocumentoAsociadoResponseDto>> consultarDocumentoAsociado(
            @Nonnull @Body ConsultarDocumentoAsociadoDto request
    );

    @POST(FISCAL)
    CompletableFuture<ConsultarCapacidadZetasDto<ConsultarCapacidadZetasResponseDto>> consultarCapacidadZetas(
            @Nonnull @Body ConsultarCapacidadZetasDto request
    );


    /**
     * Like every consultar* method except consultarEstadoEspera, this one names a dedicated
     * response payload class.
     */
    @POST(FISCAL)
    CompletableFuture<ConsultarSubtotalDto<ConsultarSubtotalResponseDto>> consultarSubtotal(
            @Nonnull @Body ConsultarSubtotalDto request
    );

    /**
     * This signature breaks the pattern. The body is ConsultarEstadoEsperaDto<Object> and the
     * reply is a plain ResponseDto<Object>, so the payload arrives as an untyped Object. Its
     * runtime shape depends on the converter, and callers must inspect or cast it themselves.
     */
    @POST(FISCAL)
    CompletableFuture<ResponseDto<Object>> consultarEstadoEspera(
            @Nonnull @Body ConsultarEstadoEsperaDto<Object> request
    );


    @POST(FISCAL)
    CompletableFuture<ConsultarZonaDto<ConsultarZonaResponseDto>> consultarZona(
            @Nonnull @Body ConsultarZonaDto request
    );

    /**
     * consultarZona reads into a typed payload, while this call returns only the shared
     * FiscalPrinterResponseDto. After configuring, the typed view comes only from a separate
     * consultarZona call.
     */
    @POST(FISCAL)
    CompletableFuture<ConfigurarZonaDto<FiscalPrinterResponseDto>> configurarZona(
            @Nonnull @Body ConfigurarZonaDto request
    );

    @POST(FISCAL)
    CompletableFuture<ConsultarConfiguracionImpresoraFiscalDto<ConsultarConfiguracionImpresoraFiscalResponseDto>> consultarConfiguracionImpresoraFiscal(
            @Nonnull @Body ConsultarConfiguracionImpresoraFiscalDto request
    );

    @POST(FISCAL)
    CompletableFuture<ConsultarParametroHardwareDto<ConsultarParametroHardwareResponseDto>> consultarParametroHardware(
            @Nonnull @Body ConsultarParametroHardwareDto request
    );

}
