/*
 * Adapts a printer-facing API to a FiscalService, one operation per method. Each method wraps its
 * input, or an empty DummyDto when there is none, in the operation's own envelope DTO. It calls
 * the matching FiscalService method and passes that result to the inherited execute helper,
 * returning whatever execute gives back. The class holds no state beyond the service given to the
 * base class and a static Gson type token. Nothing here enforces call order, so paired operations
 * such as first-block and next-block reads, or opening and closing a document, rely on the caller
 * to sequence them.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.impl.business;

import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.HasarHttpFiscalPrinter;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.FiscalService;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.AbrirCajonDineroDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.AbrirDocumentoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.AbrirDocumentoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.AnularItemDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.AnularItemRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.Baudios;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarCategoriaIVADto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarCategoriaIVARequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarFechaInicioActividadesDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarFechaInicioActividadesRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarInscripIIBBDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarInscripIIBBRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarLogoUsuarioDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarLogoUsuarioRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarVelocidadPuertoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarVelocidadPuertoRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CancelarDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarBeneficiarioDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarBeneficiarioRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarCodigoBarrasDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarCodigoBarrasRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarDatosClienteDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarDatosClienteRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarDocumentoAsociadoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarDocumentoAsociadoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarLogoAdicionalDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarLogoAdicionalRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarLogoEmisorDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarLogoEmisorRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarTransportistaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarDocumentoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarDocumentoRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarDocumentoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarJornadaFiscalDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarJornadaFiscalXResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarJornadaFiscalZResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CodigoComprobanteRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConfigurarFechaHoraDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConfigurarFechaHoraRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConfigurarZetaBorrableDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConfigurarZetaBorrableRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConfigurarZonaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConfigurarZonaRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarAcumuladosCierreZetaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarAcumuladosCierreZetaRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarAcumuladosCierreZetaResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarAcumuladosComprobanteDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarAcumuladosComprobanteRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarAcumuladosComprobanteResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarAcumuladosMemoriaDeTrabajoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarAcumuladosMemoriaDeTrabajoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarCapacidadZetasDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarCapacidadZetasResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarConfiguracionImpresoraFiscalDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarConfiguracionImpresoraFiscalRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarConfiguracionImpresoraFiscalResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarDatosInicializacionDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarDatosInicializacionResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarEstadoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarEstadoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarFechaHoraDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarFechaHoraResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarParametroHardwareDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarParametroHardwareRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarParametroHardwareResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarSubtotalDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarSubtotalRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarSubtotalResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarUltimoErrorDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarUltimoErrorResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarVersionDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarVersionResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarZonaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarZonaRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarZonaResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ContinuarConsultaAcumuladosDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CopiarComprobanteDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CopiarComprobanteRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CopiarComprobanteResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.DummyDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EliminarLogoEmisorDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EnviarDocumentoCorreoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EnviarDocumentoCorreoRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.FiscalPrinterResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirAjusteDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirAjusteRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirAjusteResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirAnticipoBonificacionEnvasesDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirAnticipoBonificacionEnvasesRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirConceptoReciboDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirConceptoReciboRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirDescuentoItemDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirDescuentoItemRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirItemDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirItemRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirOtrosTributosDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirOtrosTributosRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirPagoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirPagoRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirPagoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirTextoFiscalDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirTextoFiscalRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirTextoGenericoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirTextoGenericoRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirTextoPruebaPerifericosDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirTextoPruebaPerifericosRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueAuditoriaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueAuditoriaRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueAuditoriaResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueDocumentoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueDocumentoRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueDocumentoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueLogDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueLogResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueReporteElectronicoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueReporteElectronicoRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueReporteElectronicoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerRangoFechasPorZetasDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerRangoFechasPorZetasRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerRangoFechasPorZetasResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerRangoZetasPorFechasDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerRangoZetasPorFechasRequestDto;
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
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.OperacionCajeroRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.PedirReimpresionDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.PedirReimpresionResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ReportarZetasPorFechaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ReportarZetasPorFechaRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ReportarZetasPorNumeroZetaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ReportarZetasPorNumeroZetaRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ReporteDto;

import com.google.gson.reflect.TypeToken;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Every overridden operation follows one shape: build an envelope, call the injected service, hand
 * the call to execute. A new operation should keep that shape so its result passes through the
 * same inherited handling as the rest.
 */
public class HasarHttpFiscalPrinterImpl extends BaseHasarHttpManager implements HasarHttpFiscalPrinter {

	/**
	 * Captures the full generic type ConsultarEstadoDto<ConsultarEstadoResponseDto> for Gson; the
	 * anonymous subclass is needed because erasure would otherwise drop the type argument at
	 * runtime.
	 */
	private static final TypeToken<ConsultarEstadoDto<ConsultarEstadoResponseDto>> CONSULTAR_ESTADO_DTO_TYPE_TOKEN = new TypeToken<ConsultarEstadoDto<ConsultarEstadoResponseDto>>() {
	};

	/**
	 * Marked for javax.inject so a container can build the printer with its FiscalService; the
	 * service is handed to the base class, which owns it and exposes it as the service field used
	 * by every method below.
	 */
	@Inject
	public HasarHttpFiscalPrinterImpl(
			@Nonnull final FiscalService service) {
		super(service);
	}

	/**
	 * Takes no input, so the envelope carries an empty DummyDto rather than null, giving the
	 * service a non-null body.
	 */
	@Override
	public ConsultarFechaHoraDto<ConsultarFechaHoraResponseDto> consultarFechaHora() {
		return execute(service.consultarFechaHora(new ConsultarFechaHoraDto<>(new DummyDto())));
	}

	@Override
	public ConsultarEstadoDto<ConsultarEstadoResponseDto> consultarEstado(@Nonnull String codigoComprobante) {
		return execute(service.consultarEstado(new ConsultarEstadoDto<>(new CodigoComprobanteRequestDto(codigoComprobante))));
	}

	/**
	 * Uses the shared CerrarJornadaFiscalDto envelope with a ReporteDto built from the fixed
	 * literal "ReporteX"; the service method chosen fixes the response type as
	 * CerrarJornadaFiscalXResponseDto.
	 */
	@Override
	public CerrarJornadaFiscalDto<CerrarJornadaFiscalXResponseDto> cerrarJornadaFiscalX() {
		return execute(service.cerrarJornadaFiscalX(new CerrarJornadaFiscalDto<>(new ReporteDto("ReporteX"))));
	}

	/**
	 * Parameterless query; a DummyDto stands in as the request body.
	 */
	@Override
	public ConsultarDatosInicializacionDto<ConsultarDatosInicializacionResponseDto> consultarDatosInicializacion() {
		return execute(service.consultarDatosInicializacion(new ConsultarDatosInicializacionDto<>(new DummyDto())));
	}

	/**
	 * Same envelope as the X close, but with the literal "ReporteZ" and the service method typed
	 * for CerrarJornadaFiscalZResponseDto, so the two closes differ only in that string and the
	 * response mapping.
	 */
	@Override
	public CerrarJornadaFiscalDto<CerrarJornadaFiscalZResponseDto> cerrarJornadaFiscalZ() {
		return execute(service.cerrarJornadaFiscalZ(new CerrarJornadaFiscalDto<>(new ReporteDto("ReporteZ"))));
	}

	/**
	 * The caller's CargarDocumentoAsociadoResponseDto is used as the request payload of the
	 * envelope, despite its response-style type name.
	 */
	@Override
	public CargarDocumentoAsociadoDto<FiscalPrinterResponseDto> cargarDocumentoAsociado(@Nonnull CargarDocumentoAsociadoResponseDto cargarDocumentoAsociadoResponseDto) {
		return execute(service.cargarDocumentoAsociado(new CargarDocumentoAsociadoDto<>(cargarDocumentoAsociadoResponseDto)));
	}

	/**
	 * Unlike most methods, the caller supplies the whole envelope, which is passed to the service
	 * without wrapping; its raw type means the compiler does not check its payload type.
	 */
	@Override
	public CargarTransportistaDto<FiscalPrinterResponseDto> cargarTransportista(@Nonnull CargarTransportistaDto cargarTransportistaDto) {
		return execute(service.cargarTransportista(cargarTransportistaDto));
	}

	/**
	 * No payload is needed, so the envelope carries a DummyDto.
	 */
	@Override
	public AbrirCajonDineroDto<FiscalPrinterResponseDto> abrirCajonDinero() {
		return execute(service.abrirCajonDinero(new AbrirCajonDineroDto<>(new DummyDto())));
	}

	/**
	 * The comprobante type string is wrapped in CodigoComprobanteRequestDto, the same wrapper
	 * consultarEstado uses; the reply arrives typed as AbrirDocumentoResponseDto.
	 */
	@Override
	public AbrirDocumentoDto<AbrirDocumentoResponseDto> abrirDocumento(@Nonnull String tiposComprobante) {
		return execute(service.abrirDocumento(new AbrirDocumentoDto<>(new CodigoComprobanteRequestDto(tiposComprobante))));
	}

	/**
	 * Client data is passed through unchanged as the envelope payload; any field checks are left
	 * to the service side.
	 */
	@Override
	public CargarDatosClienteDto<FiscalPrinterResponseDto> cargarDatosCliente(@Nonnull CargarDatosClienteRequestDto cargarDatosClienteRequestDto) {
		return execute(service.cargarDatosCliente(new CargarDatosClienteDto<>(cargarDatosClienteRequestDto)));
	}

	/**
	 * Parameterless call with a DummyDto body; the result is typed as the generic
	 * FiscalPrinterResponseDto.
	 */
	@Override
	public CancelarDto<FiscalPrinterResponseDto> cancelar() {
		return execute(service.cancelar(new CancelarDto<>(new DummyDto())));
	}

	/**
	 * Wraps the caller's beneficiary request as it is; this class keeps no record of it between
	 * calls.
	 */
	@Override
	public CargarBeneficiarioDto<FiscalPrinterResponseDto> cargarBeneficiario(@Nonnull CargarBeneficiarioRequestDto cargarBeneficiarioRequestDto) {
		return execute(service.cargarBeneficiario(new CargarBeneficiarioDto<>(cargarBeneficiarioRequestDto)));
	}

	/**
	 * Wraps the closing request unchanged; the reply is typed as CerrarDocumentoResponseDto
	 * instead of the generic FiscalPrinterResponseDto most setters return.
	 */
	@Override
	public CerrarDocumentoDto<CerrarDocumentoResponseDto> cerrarDocumento(@Nonnull CerrarDocumentoRequestDto cerrarDocumentoRequestDto) {
		return execute(service.cerrarDocumento(new CerrarDocumentoDto<>(cerrarDocumentoRequestDto)));
	}

	/**
	 * The given AnularItemDto is itself placed as the payload of a new AnularItemDto, and the
	 * declared result is typed with AnularItemRequestDto as its parameter.
	 */
	@Override
	public AnularItemDto<AnularItemRequestDto> anularItemDto(@Nonnull AnularItemDto anularItemDto) {
		return execute(service.anularItemDto(new AnularItemDto<>(anularItemDto)));
	}

	/**
	 * The logo number stays a String and is wrapped in CambiarLogoUsuarioRequestDto; no parsing or
	 * range check happens here.
	 */
	@Override
	public CambiarLogoUsuarioDto<FiscalPrinterResponseDto> cambiarLogoUsuario(@Nonnull String numeroLogo) {
		return execute(service.cambiarLogoUsuario(new CambiarLogoUsuarioDto<>(new CambiarLogoUsuarioRequestDto(numeroLogo))));
	}

	/**
	 * Only the enum's identifier reaches the request, not the Baudios constant itself; a null
	 * baudios throws NullPointerException on getIdentificador before any service call.
	 */
	@Override
	public CambiarVelocidadPuertoDto<FiscalPrinterResponseDto> cambiarVelocidadPuerto(@Nonnull Baudios baudios) {
		return execute(service.cambiarVelocidadPuerto(new CambiarVelocidadPuertoDto<>(new CambiarVelocidadPuertoRequestDto(baudios.getIdentificador()))));
	}

	/**
	 * The Zeta number is sent as the raw String given, wrapped in its request DTO without
	 * conversion.
	 */
	@Override
	public ConfigurarZetaBorrableDto<FiscalPrinterResponseDto> configurarZetaBorrable(@Nonnull String numeroZeta) {
		return execute(service.configurarZetaBorrable(new ConfigurarZetaBorrableDto<>(new ConfigurarZetaBorrableRequestDto(numeroZeta))));
	}

	/**
	 * Wraps the caller's request unchanged; the reply is typed as
	 * ConsultarAcumuladosCierreZetaResponseDto.
	 */
	@Override
	public ConsultarAcumuladosCierreZetaDto<ConsultarAcumuladosCierreZetaResponseDto> consultarAcumuladosCierreZeta(@Nonnull ConsultarAcumuladosCierreZetaRequestDto consultarAcumuladosCierreZetaRequestDto) {
		return execute(service.consultarAcumuladosCierreZeta(new ConsultarAcumuladosCierreZetaDto<>(consultarAcumuladosCierreZetaRequestDto)));
	}

	/**
	 * Starts an accumulated-totals query; later pages come from continuarConsultaAcumuladosDto,
	 * which returns the same ConsultarAcumuladosComprobanteResponseDto type.
	 */
	@Override
	public ConsultarAcumuladosComprobanteDto<ConsultarAcumuladosComprobanteResponseDto> consultarAcumuladosComprobante(@Nonnull ConsultarAcumuladosComprobanteRequestDto consultarAcumuladosComprobanteRequestDto) {
		return execute(service.consultarAcumuladosComprobante(new ConsultarAcumuladosComprobanteDto<>(consultarAcumuladosComprobanteRequestDto)));
	}

	/**
	 * Carries only a DummyDto, so no query parameters or position are sent from here; the caller
	 * must have started the query with consultarAcumuladosComprobante first.
	 */
	@Override
	public ContinuarConsultaAcumuladosDto<ConsultarAcumuladosComprobanteResponseDto> continuarConsultaAcumuladosDto() {
		return execute(service.continuarConsultaAcumuladosDto(new ContinuarConsultaAcumuladosDto<>(new DummyDto())));
	}

	/**
	 * Wraps the copy request unchanged; the reply is typed as CopiarComprobanteResponseDto.
	 */
	@Override
	public CopiarComprobanteDto<CopiarComprobanteResponseDto> copiarComprobante(@Nonnull CopiarComprobanteRequestDto copiarComprobanteRequestDto) {
		return execute(service.copiarComprobante(new CopiarComprobanteDto<>(copiarComprobanteRequestDto)));
	}

	/**
	 * Passes the adjustment request through; unlike the item and tax methods, its reply has its
	 * own ImprimirAjusteResponseDto type.
	 */
	@Override
	public ImprimirAjusteDto<ImprimirAjusteResponseDto> imprimirAjuste(@Nonnull ImprimirAjusteRequestDto imprimirAjusteRequestDto) {
		return execute(service.imprimirAjuste(new ImprimirAjusteDto<>(imprimirAjusteRequestDto)));
	}

	/**
	 * The parameter is a request DTO even though it is named like the envelope; it becomes the
	 * payload of a new ImprimirAnticipoBonificacionEnvasesDto.
	 */
	@Override
	public ImprimirAnticipoBonificacionEnvasesDto<FiscalPrinterResponseDto> imprimirAnticipoBonificacionEnvasesDto(@Nonnull ImprimirAnticipoBonificacionEnvasesRequestDto imprimirAnticipoBonificacionEnvasesDto) {
		return execute(service.imprimirAnticipoBonificacionEnvasesDto(new ImprimirAnticipoBonificacionEnvasesDto<>(imprimirAnticipoBonificacionEnvasesDto)));
	}

	/**
	 * The description string is wrapped in ImprimirConceptoReciboRequestDto as given, with no
	 * trimming or length check here.
	 */
	@Override
	public ImprimirConceptoReciboDto<FiscalPrinterResponseDto> imprimirConceptoRecibo(@Nonnull String descripcion) {
		return execute(service.imprimirConceptoRecibo(new ImprimirConceptoReciboDto<>(new ImprimirConceptoReciboRequestDto(descripcion))));
	}

	/**
	 * Passes the item request through unchanged as the envelope payload; the result is the generic
	 * FiscalPrinterResponseDto.
	 */
	@Override
	public ImprimirItemDto<FiscalPrinterResponseDto> imprimirItem(@Nonnull ImprimirItemRequestDto imprimirItemRequestDto) {
		return execute(service.imprimirItem(new ImprimirItemDto<>(imprimirItemRequestDto)));
	}

	/**
	 * Wraps the other-taxes request unchanged and returns the generic FiscalPrinterResponseDto.
	 */
	@Override
	public ImprimirOtrosTributosDto<FiscalPrinterResponseDto> imprimirOtrosTributos(@Nonnull ImprimirOtrosTributosRequestDto imprimirOtrosTributosRequestDto) {
		return execute(service.imprimirOtrosTributos(new ImprimirOtrosTributosDto<>(imprimirOtrosTributosRequestDto)));
	}

	/**
	 * Payment requests get their own reply type, ImprimirPagoResponseDto, unlike the plain item
	 * and text methods.
	 */
	@Override
	public ImprimirPagoDto<ImprimirPagoResponseDto> imprimirPago(@Nonnull ImprimirPagoRequestDto imprimirPagoRequestDto) {
		return execute(service.imprimirPago(new ImprimirPagoDto<>(imprimirPagoRequestDto)));
	}

	/**
	 * Wraps the fiscal text request unchanged; no text handling is done in this class.
	 */
	@Override
	public ImprimirTextoFiscalDto<FiscalPrinterResponseDto> imprimirTextoFiscal(@Nonnull ImprimirTextoFiscalRequestDto imprimirTextoFiscalRequestDto) {
		return execute(service.imprimirTextoFiscal(new ImprimirTextoFiscalDto<>(imprimirTextoFiscalRequestDto)));
	}

	/**
	 * Same pattern as imprimirTextoFiscal, but with the generic-text envelope and service method.
	 */
	@Override
	public ImprimirTextoGenericoDto<FiscalPrinterResponseDto> imprimirTextoGenerico(@Nonnull ImprimirTextoGenericoRequestDto imprimirTextoGenericoRequestDto) {
		return execute(service.imprimirTextoGenerico(new ImprimirTextoGenericoDto<>(imprimirTextoGenericoRequestDto)));
	}

	/**
	 * Wraps the peripheral test request unchanged; the reply is the generic
	 * FiscalPrinterResponseDto.
	 */
	@Override
	public ImprimirTextoPruebaPerifericosDto<FiscalPrinterResponseDto> imprimirTextoPruebaPerifericos(@Nonnull ImprimirTextoPruebaPerifericosRequestDto imprimirTextoPruebaPerifericosRequestDtro) {
		return execute(service.imprimirTextoPruebaPerifericos(new ImprimirTextoPruebaPerifericosDto<>(imprimirTextoPruebaPerifericosRequestDtro)));
	}

	/**
	 * Begins a block read with the caller's request; further blocks come from
	 * obtenerSiguienteBloqueAuditoria, which sends no parameters of its own.
	 */
	@Override
	public ObtenerPrimerBloqueAuditoriaDto<ObtenerPrimerBloqueAuditoriaResponseDto> obtenerPrimerBloqueAuditoria(@Nonnull ObtenerPrimerBloqueAuditoriaRequestDto obtenerPrimerBloqueAuditoriaRequestDto) {
		return execute(service.obtenerPrimerBloqueAuditoria(new ObtenerPrimerBloqueAuditoriaDto<>(obtenerPrimerBloqueAuditoriaRequestDto)));
	}

	/**
	 * Begins a document block read; the matching next-block method sends only a DummyDto, so it
	 * must follow this call.
	 */
	@Override
	public ObtenerPrimerBloqueDocumentoDto<ObtenerPrimerBloqueDocumentoResponseDto> obtenerPrimerBloqueDocumento(@Nonnull ObtenerPrimerBloqueDocumentoRequestDto obtenerPrimerBloqueDocumentoRequestDto) {
		return execute(service.obtenerPrimerBloqueDocumento(new ObtenerPrimerBloqueDocumentoDto<>(obtenerPrimerBloqueDocumentoRequestDto)));
	}

	/**
	 * The log read needs no request data, so even the first block is asked for with a DummyDto.
	 */
	@Override
	public ObtenerPrimerBloqueLogDto<ObtenerPrimerBloqueLogResponseDto> obtenerPrimerBloqueLog() {
		return execute(service.obtenerPrimerBloqueLog(new ObtenerPrimerBloqueLogDto<>(new DummyDto())));
	}

	/**
	 * Begins an electronic report block read with the caller's request; later blocks come from the
	 * parameterless next-block method.
	 */
	@Override
	public ObtenerPrimerBloqueReporteElectronicoDto<ObtenerPrimerBloqueReporteElectronicoResponseDto> obtenerPrimerBloqueReporteElectronico(@Nonnull ObtenerPrimerBloqueReporteElectronicoRequestDto obtenerPrimerBloqueReporteElectronicoRequestDto) {
		return execute(service.obtenerPrimerBloqueReporteElectronico(new ObtenerPrimerBloqueReporteElectronicoDto<>(obtenerPrimerBloqueReporteElectronicoRequestDto)));
	}

	/**
	 * Wraps the caller's Zeta range request unchanged; the reply is typed as
	 * ObtenerRangoFechasPorZetasResponseDto.
	 */
	@Override
	public ObtenerRangoFechasPorZetasDto<ObtenerRangoFechasPorZetasResponseDto> obtenerRangoFechasPorZetas(@Nonnull ObtenerRangoFechasPorZetasRequestDto obtenerRangoFechasPorZetasRequestDto) {
		return execute(service.obtenerRangoFechasPorZetas(new ObtenerRangoFechasPorZetasDto<>(obtenerRangoFechasPorZetasRequestDto)));
	}

	/**
	 * Inverse lookup of obtenerRangoFechasPorZetas: the caller's date range goes in and a Zeta
	 * range is expected back.
	 */
	@Override
	public ObtenerRangoZetasPorFechasDto<ObtenerRangoZetasPorFechasResponseDto> obtenerRangoZetasPorFechas(@Nonnull ObtenerRangoZetasPorFechasRequestDto obtenerRangoZetasPorFechasRequestDto) {
		return execute(service.obtenerRangoZetasPorFechas(new ObtenerRangoZetasPorFechasDto<>(obtenerRangoZetasPorFechasRequestDto)));
	}

	/**
	 * Sends only a DummyDto, so this object keeps no cursor; the caller must have called
	 * obtenerPrimerBloqueAuditoria before it.
	 */
	@Override
	public ObtenerSiguienteBloqueAuditoriaDto<ObtenerSiguienteBloqueAuditoriaResponseDto> obtenerSiguienteBloqueAuditoria() {
		return execute(service.obtenerSiguienteBloqueAuditoria(new ObtenerSiguienteBloqueAuditoriaDto<>(new DummyDto())));
	}

	/**
	 * Next-block call with a DummyDto body; it assumes a prior obtenerPrimerBloqueDocumento.
	 */
	@Override
	public ObtenerSiguienteBloqueDocumentoDto<ObtenerSiguienteBloqueDocumentoResponseDto> obtenerSiguienteBloqueDocumento() {
		return execute(service.obtenerSiguienteBloqueDocumento(new ObtenerSiguienteBloqueDocumentoDto<>(new DummyDto())));
	}

	/**
	 * Next-block call with a DummyDto body, following obtenerPrimerBloqueLog.
	 */
	@Override
	public ObtenerSiguienteBloqueLogDto<ObtenerSiguienteBloqueLogResponseDto> obtenerSiguienteBloqueLog() {
		return execute(service.obtenerSiguienteBloqueLog(new ObtenerSiguienteBloqueLogDto<>(new DummyDto())));
	}

	/**
	 * Next-block call with a DummyDto body, following obtenerPrimerBloqueReporteElectronico.
	 */
	@Override
	public ObtenerSiguienteBloqueReporteElectronicoDto<ObtenerSiguienteBloqueReporteElectronicoResponseDto> obtenerSiguienteBloqueReporteElectronico() {
		return execute(service.obtenerSiguienteBloqueReporteElectronico(new ObtenerSiguienteBloqueReporteElectronicoDto<>(new DummyDto())));
	}

	/**
	 * Wraps the cashier operation request unchanged and returns the generic response.
	 */
	@Override
	public OperacionCajeroDto<FiscalPrinterResponseDto> operacionCajero(@Nonnull OperacionCajeroRequestDto operacionCajeroRequestDto) {
		return execute(service.operacionCajero(new OperacionCajeroDto<>(operacionCajeroRequestDto)));
	}

	/**
	 * Parameterless, so a DummyDto is sent; the reply is typed as PedirReimpresionResponseDto.
	 */
	@Override
	public PedirReimpresionDto<PedirReimpresionResponseDto> pedirReimpresion() {
		return execute(service.pedirReimpresion(new PedirReimpresionDto<>(new DummyDto())));
	}

	/**
	 * Wraps the date-based report request as given; the result is only the generic response, with
	 * no report data type.
	 */
	@Override
	public ReportarZetasPorFechaDto<FiscalPrinterResponseDto> reportarZetasPorFecha(@Nonnull ReportarZetasPorFechaRequestDto reportarZetasPorFechaRequestDto) {
		return execute(service.reportarZetasPorFecha(new ReportarZetasPorFechaDto<>(reportarZetasPorFechaRequestDto)));
	}

	/**
	 * Same as reportarZetasPorFecha, but the range in the request is given by Zeta numbers.
	 */
	@Override
	public ReportarZetasPorNumeroZetaDto<FiscalPrinterResponseDto> reportarZetasPorNumeroZeta(@Nonnull ReportarZetasPorNumeroZetaRequestDto reportarZetasPorNumeroZetaRequestDto) {
		return execute(service.reportarZetasPorNumeroZeta(new ReportarZetasPorNumeroZetaDto<>(reportarZetasPorNumeroZetaRequestDto)));
	}

	/**
	 * Wraps the category change request unchanged and returns the generic response.
	 */
	@Override
	public CambiarCategoriaIVADto<FiscalPrinterResponseDto> cambiarCategoriaIVA(@Nonnull CambiarCategoriaIVARequestDto cambiarCategoriaIVARequestDto) {
		return execute(service.cambiarCategoriaIVA(new CambiarCategoriaIVADto<>(cambiarCategoriaIVARequestDto)));
	}

	/**
	 * Wraps the start-date request unchanged; no date parsing or validation happens here.
	 */
	@Override
	public CambiarFechaInicioActividadesDto<FiscalPrinterResponseDto> cambiarFechaInicioActividades(@Nonnull CambiarFechaInicioActividadesRequestDto cambiarFechaInicioActividadesRequestDto) {
		return execute(service.cambiarFechaInicioActividades(new CambiarFechaInicioActividadesDto<>(cambiarFechaInicioActividadesRequestDto)));
	}

	/**
	 * The parameter carries the same name as its type; it is wrapped unchanged as the envelope
	 * payload.
	 */
	@Override
	public CambiarInscripIIBBDto<FiscalPrinterResponseDto> cambiarInscripIIBB(@Nonnull CambiarInscripIIBBRequestDto CambiarInscripIIBBRequestDto) {
		return execute(service.cambiarInscripIIBB(new CambiarInscripIIBBDto<>(CambiarInscripIIBBRequestDto)));
	}

	/**
	 * Wraps the barcode request unchanged and returns the generic response.
	 */
	@Override
	public CargarCodigoBarrasDto<FiscalPrinterResponseDto> cargarCodigoBarras(@Nonnull CargarCodigoBarrasRequestDto cargarCodigoBarrasRequestDto) {
		return execute(service.cargarCodigoBarras(new CargarCodigoBarrasDto<>(cargarCodigoBarrasRequestDto)));
	}

	/**
	 * Wraps the additional-logo request unchanged; removal is only offered for the issuer logo,
	 * through eliminarLogoEmisor.
	 */
	@Override
	public CargarLogoAdicionalDto<FiscalPrinterResponseDto> cargarLogoAdicional(@Nonnull CargarLogoAdicionalRequestDto cargarLogoAdicionalRequestDto) {
		return execute(service.cargarLogoAdicional(new CargarLogoAdicionalDto<>(cargarLogoAdicionalRequestDto)));
	}

	/**
	 * Wraps the issuer-logo request unchanged; eliminarLogoEmisor is its parameterless
	 * counterpart.
	 */
	@Override
	public CargarLogoEmisorDto<FiscalPrinterResponseDto> cargarLogoEmisor(@Nonnull CargarLogoEmisorRequestDto cargarLogoEmisorRequestDto) {
		return execute(service.cargarLogoEmisor(new CargarLogoEmisorDto<>(cargarLogoEmisorRequestDto)));
	}

	/**
	 * Wraps the date-time request unchanged; consultarFechaHora reads the value back.
	 */
	@Override
	public ConfigurarFechaHoraDto<FiscalPrinterResponseDto> configurarFechaHora(@Nonnull ConfigurarFechaHoraRequestDto configurarFechaHoraRequestDto) {
		return execute(service.configurarFechaHora(new ConfigurarFechaHoraDto<>(configurarFechaHoraRequestDto)));
	}

	/**
	 * Parameterless query with a DummyDto body, typed to ConsultarVersionResponseDto.
	 */
	@Override
	public ConsultarVersionDto<ConsultarVersionResponseDto> consultarVersion() {
		return execute(service.consultarVersion(new ConsultarVersionDto<>(new DummyDto())));
	}

	/**
	 * Parameterless, unlike the other accumulated-totals queries, which take request DTOs.
	 */
	@Override
	public ConsultarAcumuladosMemoriaDeTrabajoDto<ConsultarAcumuladosMemoriaDeTrabajoResponseDto> consultarAcumuladosMemoriaDeTrabajo() {
		return execute(service.consultarAcumuladosMemoriaDeTrabajo(new ConsultarAcumuladosMemoriaDeTrabajoDto<>(new DummyDto())));
	}

	/**
	 * Takes no logo identifier, so only a DummyDto is sent for the removal.
	 */
	@Override
	public EliminarLogoEmisorDto<FiscalPrinterResponseDto> eliminarLogoEmisor() {
		return execute(service.eliminarLogoEmisor(new EliminarLogoEmisorDto<>(new DummyDto())));
	}

	/**
	 * Wraps the mail request unchanged; this class only forwards it to the service.
	 */
	@Override
	public EnviarDocumentoCorreoDto<FiscalPrinterResponseDto> enviarDocumentoCorreo(@Nonnull EnviarDocumentoCorreoRequestDto enviarDocumentoCorreoRequestDto) {
		return execute(service.enviarDocumentoCorreo(new EnviarDocumentoCorreoDto<>(enviarDocumentoCorreoRequestDto)));
	}

	/**
	 * Wraps the item discount request unchanged and returns the generic response.
	 */
	@Override
	public ImprimirDescuentoItemDto<FiscalPrinterResponseDto> imprimirDescuentoItem(@Nonnull ImprimirDescuentoItemRequestDto imprimirDescuentoItemRequestDto) {
		return execute(service.imprimirDescuentoItem(new ImprimirDescuentoItemDto<>(imprimirDescuentoItemRequestDto)));
	}

	/**
	 * Parameterless query with a DummyDto body, typed to ConsultarCapacidadZetasResponseDto.
	 */
	@Override
	public ConsultarCapacidadZetasDto<ConsultarCapacidadZetasResponseDto> consultarCapacidadZetas() {
		return execute(service.consultarCapacidadZetas(new ConsultarCapacidadZetasDto<>(new DummyDto())));
	}

	/**
	 * Wraps the subtotal request unchanged; the reply is typed as ConsultarSubtotalResponseDto.
	 */
	@Override
	public ConsultarSubtotalDto<ConsultarSubtotalResponseDto> consultarSubtotal(@Nonnull ConsultarSubtotalRequestDto consultarSubtotalRequestDto) {
		return execute(service.consultarSubtotal(new ConsultarSubtotalDto<>(consultarSubtotalRequestDto)));
	}

	/**
	 * Parameterless, so a DummyDto is sent; the reply is typed as ConsultarUltimoErrorResponseDto.
	 */
	@Override
	public ConsultarUltimoErrorDto<ConsultarUltimoErrorResponseDto> consultarUltimoError() {
		return execute(service.consultarUltimoError(new ConsultarUltimoErrorDto<>(new DummyDto())));
	}

	/**
	 * Read counterpart of configurarZona; both wrap their caller's request DTO unchanged.
	 */
	@Override
	public ConsultarZonaDto<ConsultarZonaResponseDto> consultarZona(@Nonnull ConsultarZonaRequestDto consultarZonaRequestDto) {
		return execute(service.consultarZona(new ConsultarZonaDto<>(consultarZonaRequestDto)));
	}

	/**
	 * Write counterpart of consultarZona; only the generic response comes back.
	 */
	@Override
	public ConfigurarZonaDto<FiscalPrinterResponseDto> configurarZona(@Nonnull ConfigurarZonaRequestDto configurarZonaRequestDto) {
		return execute(service.configurarZona(new ConfigurarZonaDto<>(configurarZonaRequestDto)));
	}

	/**
	 * Wraps the configuration query unchanged; the reply is typed as
	 * ConsultarConfiguracionImpresoraFiscalResponseDto.
	 */
	@Override
	public ConsultarConfiguracionImpresoraFiscalDto<ConsultarConfiguracionImpresoraFiscalResponseDto> consultarConfiguracionImpresoraFiscal(@Nonnull ConsultarConfiguracionImpresoraFiscalRequestDto consultarConfiguracionImpresoraFiscalRequestDto) {
		return execute(service.consultarConfiguracionImpresoraFiscal(new ConsultarConfiguracionImpresoraFiscalDto<>(consultarConfiguracionImpresoraFiscalRequestDto)));
	}

	/**
	 * Wraps the hardware parameter query unchanged; the reply is typed as
	 * ConsultarParametroHardwareResponseDto.
	 */
	@Override
	public ConsultarParametroHardwareDto<ConsultarParametroHardwareResponseDto> consultarParametroHardware(@Nonnull ConsultarParametroHardwareRequestDto consultarParametroHardwareRequestDto) {
		return execute(service.consultarParametroHardware(new ConsultarParametroHardwareDto<>(consultarParametroHardwareRequestDto)));
	}

}
