/*
 * Declares the contract for driving a fiscal printer with one method per printer command. The
 * commands cover queries of date, status, totals, version and configuration; the steps of a
 * document, such as opening it, adding customer data, items, discounts, payments and closing it;
 * daily X and Z closings; and downloads read block by block. Each method returns a
 * command-specific wrapper whose type argument is the printer's reply. That reply is either a
 * command-specific response DTO or the shared FiscalPrinterResponseDto when the command declares
 * no specific payload. Inputs arrive as request DTOs, plain strings or the Baudios type, and
 * commands without inputs take no arguments.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.business;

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
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CambiarVelocidadPuertoDto;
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
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConfigurarFechaHoraDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConfigurarFechaHoraRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConfigurarZetaBorrableDto;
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

import javax.annotation.Nonnull;

/**
 * Every parameter carries javax.annotation.Nonnull, which only informs static analysis and does
 * not reject null at runtime, so implementations still have to check for null themselves. The
 * obtenerSiguienteBloque methods and continuarConsultaAcumuladosDto take no arguments, so they
 * cannot be told which query they continue. If they continue one, that selection has to be kept by
 * the implementation from an earlier first-block or consultarAcumuladosComprobante call.
 * continuarConsultaAcumuladosDto returns the same response type as consultarAcumuladosComprobante,
 * so callers can handle the first and the following results with the same code.
 */
public interface HasarHttpFiscalPrinter {

    /**
     * Consulta la fecha y hora de la impresora fiscal
     *
     * @return ConsultarFechaHoraDto, entidad con la fecha y hora consultada de la impresora
     */
    ConsultarFechaHoraDto<ConsultarFechaHoraResponseDto> consultarFechaHora();

    /**
     * Consulta el estado de la impresora fiscal.
     *
     * @param parametrosRespuestaNoFiscal String con los parametros de respuesta no fiscal
     * @return ConsultarEstadoDto
     */
    ConsultarEstadoDto<ConsultarEstadoResponseDto> consultarEstado(@Nonnull String parametrosRespuestaNoFiscal);

    /**
     * Cierra la jornada fiscal realizando un reporte X.
     *
     * @return CerrarJornadaFiscalDto, entidad con la respuesta de la impresora fiscal.
     */
    CerrarJornadaFiscalDto<CerrarJornadaFiscalXResponseDto> cerrarJornadaFiscalX();

    /**
     * Cierra la jornada fiscal imprimiendo el Reporte Z.
     *
     * @return CerrarJornadaFiscalDto, entidad con la respuesta de la impresora fiscal.
     */
    CerrarJornadaFiscalDto<CerrarJornadaFiscalZResponseDto> cerrarJornadaFiscalZ();

    /**
     * Consulta la configuracion de inicializacion de la impresora fiscal.
     *
     * @return ConsultarDatosInicializacionDto, entidad con la respuesta de la impresora fiscal.
     */
    ConsultarDatosInicializacionDto<ConsultarDatosInicializacionResponseDto> consultarDatosInicializacion();

    /**
     * Accion que carga un comprobante asociado al actual.
     *
     * @return CargarDocumentoAsociadoDto, entidad con la respuesta de la impresora fiscal.
     */
    CargarDocumentoAsociadoDto<FiscalPrinterResponseDto> cargarDocumentoAsociado(@Nonnull CargarDocumentoAsociadoResponseDto documentoAsociado);

    /**
     * Accion que carga los datos del transportista.
     *
     * @param cargarTransportistaDto Patron Command requerido por el metodo.
     * @return CargarTransportistaDto
     */
    CargarTransportistaDto<FiscalPrinterResponseDto> cargarTransportista(@Nonnull CargarTransportistaDto cargarTransportistaDto);

    /**
     * Abre el cajon de dinero.
     *
     * @return AbrirCajonDineroDto
     */
    AbrirCajonDineroDto<FiscalPrinterResponseDto> abrirCajonDinero();

    /**
     * Envia el string con el tipo de comprobante a abrir a la impresora fiscal.
     *
     * @return AbrirDocumentoDto
     */
    AbrirDocumentoDto<AbrirDocumentoResponseDto> abrirDocumento(@Nonnull String codigoTipoComprobante);

    /**
     * Carga los datos personales del cliente para su impresion en la factura actual
     *
     * @param cargarDatosClienteRequestDto Patron Command requerido por el metodo.
     * @return CargarDatosClienteDto
     */
    CargarDatosClienteDto<FiscalPrinterResponseDto> cargarDatosCliente(@Nonnull CargarDatosClienteRequestDto cargarDatosClienteRequestDto);

    /**
     * Anula el documento fiscal abierto
     *
     * @return CancelarDto
     */
    CancelarDto<FiscalPrinterResponseDto> cancelar();

    /**
     * Accion utilizada para realizar la declaracion del beneficiario.
     *
     * @param cargarBeneficiarioRequestDto Patron Command requerido por el metodo.
     * @return CargarBeneficiarioDto
     */
    CargarBeneficiarioDto<FiscalPrinterResponseDto> cargarBeneficiario(@Nonnull CargarBeneficiarioRequestDto cargarBeneficiarioRequestDto);

    /**
     * Cierra el documento fiscal/no fiscal abierto de acuerdo al tipo de documento abierto
     *
     * @param cerrarDocumentoRequestDto Patron Command requerido por el metodo.
     * @return CerrarDocumentoDto
     */
    CerrarDocumentoDto<CerrarDocumentoResponseDto> cerrarDocumento(@Nonnull CerrarDocumentoRequestDto cerrarDocumentoRequestDto);

    /**
     * Permite realizar la anulacion de un item de un documento fiscal abierto.
     *
     * @param anularItemDto Patron Command requerido por el metodo.
     * @return AnularItemDto
     */
    AnularItemDto<AnularItemRequestDto> anularItemDto(@Nonnull AnularItemDto anularItemDto);

    /**
     * Accion que configura la velocidad del puerto de comunicaciones de la impresora fiscal
     *
     * @return CambiarVelocidadPuertoDto
     */
    CambiarVelocidadPuertoDto<FiscalPrinterResponseDto> cambiarVelocidadPuerto(@Nonnull Baudios baudios);

    /**
     * @param logoUsuario
     * @return CambiarLogoUsuarioDto
     */
    CambiarLogoUsuarioDto<FiscalPrinterResponseDto> cambiarLogoUsuario(@Nonnull String logoUsuario);

    /**
     * @return ConfigurarZetaBorrableDto
     */
    ConfigurarZetaBorrableDto<FiscalPrinterResponseDto> configurarZetaBorrable(@Nonnull String configurarZetaBorrable);

    /**
     * @return ConsultarAcumuladosCierreZetaDto
     */
    ConsultarAcumuladosCierreZetaDto<ConsultarAcumuladosCierreZetaResponseDto> consultarAcumuladosCierreZeta(@Nonnull ConsultarAcumuladosCierreZetaRequestDto consultarAcumuladosCierreZetaRequestDto);

    /**
     * @param consultarAcumuladosComprobanteRequestDto
     * @return ConsultarAcumuladosComprobanteDto
     */
    ConsultarAcumuladosComprobanteDto<ConsultarAcumuladosComprobanteResponseDto> consultarAcumuladosComprobante(@Nonnull ConsultarAcumuladosComprobanteRequestDto consultarAcumuladosComprobanteRequestDto);

    /**
     * @return ContinuarConsultaAcumuladosDto
     */
    ContinuarConsultaAcumuladosDto<ConsultarAcumuladosComprobanteResponseDto> continuarConsultaAcumuladosDto();

    /**
     * @param copiarComprobanteRequestDto
     * @return CopiarComprobanteDto
     */
    CopiarComprobanteDto<CopiarComprobanteResponseDto> copiarComprobante(@Nonnull CopiarComprobanteRequestDto copiarComprobanteRequestDto);

    /**
     * @param imprimirAjustesRequestDto
     * @return ImprimirAjusteDto
     */
    ImprimirAjusteDto<ImprimirAjusteResponseDto> imprimirAjuste(@Nonnull ImprimirAjusteRequestDto imprimirAjustesRequestDto);

    /**
     * @return ImprimirAnticipoBonificacionEnvasesDto
     */
    ImprimirAnticipoBonificacionEnvasesDto<FiscalPrinterResponseDto> imprimirAnticipoBonificacionEnvasesDto(@Nonnull ImprimirAnticipoBonificacionEnvasesRequestDto imprimirAnticipoBonificacionEnvasesRequestDto);

    /**
     * @param concepto
     * @return ImprimirConceptoReciboDto
     */
    ImprimirConceptoReciboDto<FiscalPrinterResponseDto> imprimirConceptoRecibo(@Nonnull String concepto);

    /**
     * @return ImprimirItemDto
     */
    ImprimirItemDto<FiscalPrinterResponseDto> imprimirItem(@Nonnull ImprimirItemRequestDto imprimirItemRequestDto);

    /**
     * @return ImprimirOtrosTributosDto
     */
    ImprimirOtrosTributosDto<FiscalPrinterResponseDto> imprimirOtrosTributos(@Nonnull ImprimirOtrosTributosRequestDto imprimirOtrosTributosRequestDto);

    /**
     * @return ImprimirPagoDto
     */
    ImprimirPagoDto<ImprimirPagoResponseDto> imprimirPago(@Nonnull ImprimirPagoRequestDto imprimirPagoRequestDto);

    /**
     * @return ImprimirTextoFiscalDto
     */
    ImprimirTextoFiscalDto<FiscalPrinterResponseDto> imprimirTextoFiscal(@Nonnull ImprimirTextoFiscalRequestDto imprimirTextoFiscalRequestDto);

    /**
     * @param imprimirTextoGenericoRequestDto
     * @return ImprimirTextoGenericoDto
     */
    ImprimirTextoGenericoDto<FiscalPrinterResponseDto> imprimirTextoGenerico(@Nonnull ImprimirTextoGenericoRequestDto imprimirTextoGenericoRequestDto);

    /**
     * @param imprimirTextoPruebaPerifericosRequestDto
     * @return ImprimirTextoPruebaPerifericosDto
     */
    ImprimirTextoPruebaPerifericosDto<FiscalPrinterResponseDto> imprimirTextoPruebaPerifericos(@Nonnull ImprimirTextoPruebaPerifericosRequestDto imprimirTextoPruebaPerifericosRequestDto);

    /**
     * @param obtenerPrimerBloqueAuditoriaRequestDto
     * @return ObtenerPrimerBloqueAuditoriaDto
     */
    ObtenerPrimerBloqueAuditoriaDto<ObtenerPrimerBloqueAuditoriaResponseDto> obtenerPrimerBloqueAuditoria(@Nonnull ObtenerPrimerBloqueAuditoriaRequestDto obtenerPrimerBloqueAuditoriaRequestDto);

    /**
     * @param obtenerPrimerBloqueDocumentoRequestDto
     * @return ObtenerPrimerBloqueDocumentoDto
     */
    ObtenerPrimerBloqueDocumentoDto<ObtenerPrimerBloqueDocumentoResponseDto> obtenerPrimerBloqueDocumento(@Nonnull ObtenerPrimerBloqueDocumentoRequestDto obtenerPrimerBloqueDocumentoRequestDto);

    /**
     * @return ObtenerPrimerBloqueLogDto
     */
    ObtenerPrimerBloqueLogDto<ObtenerPrimerBloqueLogResponseDto> obtenerPrimerBloqueLog();

    /**
     * @param obtenerPrimerBloqueReporteElectronicoRequestDto
     * @return ObtenerPrimerBloqueReporteElectronicoDto
     */
    ObtenerPrimerBloqueReporteElectronicoDto<ObtenerPrimerBloqueReporteElectronicoResponseDto> obtenerPrimerBloqueReporteElectronico(@Nonnull ObtenerPrimerBloqueReporteElectronicoRequestDto obtenerPrimerBloqueReporteElectronicoRequestDto);

    /**
     * @param obtenerRangoFechasPorZetasRequestDto
     * @return ObtenerRangoFechasPorZetasDto
     */
    ObtenerRangoFechasPorZetasDto<ObtenerRangoFechasPorZetasResponseDto> obtenerRangoFechasPorZetas(@Nonnull ObtenerRangoFechasPorZetasRequestDto obtenerRangoFechasPorZetasRequestDto);

    /**
     * @param obtenerRangoZetasPorFechasRequestDto
     * @return ObtenerRangoZetasPorFechasDto
     */
    ObtenerRangoZetasPorFechasDto<ObtenerRangoZetasPorFechasResponseDto> obtenerRangoZetasPorFechas(@Nonnull ObtenerRangoZetasPorFechasRequestDto obtenerRangoZetasPorFechasRequestDto);

    /**
     * @return ObtenerSiguienteBloqueAuditoriaDto
     */
    ObtenerSiguienteBloqueAuditoriaDto<ObtenerSiguienteBloqueAuditoriaResponseDto> obtenerSiguienteBloqueAuditoria();

    /**
     * @return ObtenerSiguienteBloqueDocumentoDto
     */
    ObtenerSiguienteBloqueDocumentoDto<ObtenerSiguienteBloqueDocumentoResponseDto> obtenerSiguienteBloqueDocumento();

    /**
     * @return ObtenerSiguienteBloqueLogDto
     */
    ObtenerSiguienteBloqueLogDto<ObtenerSiguienteBloqueLogResponseDto> obtenerSiguienteBloqueLog();

    /**
     * @return ObtenerSiguienteBloqueReporteElectronicoDto
     */
    ObtenerSiguienteBloqueReporteElectronicoDto<ObtenerSiguienteBloqueReporteElectronicoResponseDto> obtenerSiguienteBloqueReporteElectronico();

    /**
     * @param operacionCajeroRequestDto
     * @return OperacionCajeroDto
     */
    OperacionCajeroDto<FiscalPrinterResponseDto> operacionCajero(@Nonnull OperacionCajeroRequestDto operacionCajeroRequestDto);

    /**
     * @return PedirReimpresionDto
     */
    PedirReimpresionDto<PedirReimpresionResponseDto> pedirReimpresion();

    /**
     * @param reportarZetasPorFechaRequestDto
     * @return ReportarZetasPorFechaDto
     */
    ReportarZetasPorFechaDto<FiscalPrinterResponseDto> reportarZetasPorFecha(@Nonnull ReportarZetasPorFechaRequestDto reportarZetasPorFechaRequestDto);

    /**
     * @param reportarZetasPorNumeroZetaRequestDto
     * @return ReportarZetasPorNumeroZetaDto
     */
    ReportarZetasPorNumeroZetaDto<FiscalPrinterResponseDto> reportarZetasPorNumeroZeta(@Nonnull ReportarZetasPorNumeroZetaRequestDto reportarZetasPorNumeroZetaRequestDto);

    /**
     * @return CambiarCategoriaIVADto
     */
    CambiarCategoriaIVADto<FiscalPrinterResponseDto> cambiarCategoriaIVA(@Nonnull CambiarCategoriaIVARequestDto cambiarCategoriaIVARequestDto);

    /**
     * @return CambiarFechaInicioActividadesDto
     */
    CambiarFechaInicioActividadesDto<FiscalPrinterResponseDto> cambiarFechaInicioActividades(@Nonnull CambiarFechaInicioActividadesRequestDto cambiarFechaInicioActividadesRequestDto);

    /**
     * @return CambiarInscripIIBBDto
     */
    CambiarInscripIIBBDto<FiscalPrinterResponseDto> cambiarInscripIIBB(@Nonnull CambiarInscripIIBBRequestDto cambiarInscripIIBB);

    /**
     * @return CargarCodigoBarrasDto
     */
    CargarCodigoBarrasDto<FiscalPrinterResponseDto> cargarCodigoBarras(@Nonnull CargarCodigoBarrasRequestDto cargarCodigoBarrasRequestDto);

    /**
     * @return CargarLogoAdicionalDto
     */
    CargarLogoAdicionalDto<FiscalPrinterResponseDto> cargarLogoAdicional(@Nonnull CargarLogoAdicionalRequestDto cargarLogoAdicionalRequestDto);

    /**
     * @return CargarLogoEmisorDto
     */
    CargarLogoEmisorDto<FiscalPrinterResponseDto> cargarLogoEmisor(@Nonnull CargarLogoEmisorRequestDto cargarLogoEmisorRequestDto);

    /**
     * @return ConfigurarFechaHoraDto
     */
    ConfigurarFechaHoraDto<FiscalPrinterResponseDto> configurarFechaHora(@Nonnull ConfigurarFechaHoraRequestDto configurarFechaHoraRequestDtoRequestDto);

    /**
     * @return ConsultarVersionDto
     */
    ConsultarVersionDto<ConsultarVersionResponseDto> consultarVersion();

    /**
     * @return ConsultarAcumuladosMemoriaDeTrabajoDto
     */
    ConsultarAcumuladosMemoriaDeTrabajoDto<ConsultarAcumuladosMemoriaDeTrabajoResponseDto> consultarAcumuladosMemoriaDeTrabajo();

    /**
     * @return EliminarLogoEmisorDto
     */
    EliminarLogoEmisorDto<FiscalPrinterResponseDto> eliminarLogoEmisor();

    /**
     * @return EnviarDocumentoCorreoDto
     */
    EnviarDocumentoCorreoDto<FiscalPrinterResponseDto> enviarDocumentoCorreo(@Nonnull EnviarDocumentoCorreoRequestDto enviarDocumentoCorreoRequestDto);

    /**
     * @param imprimirDescuentoItemRequestDto
     * @return ImprimirDescuentoItemDto
     */
    ImprimirDescuentoItemDto<FiscalPrinterResponseDto> imprimirDescuentoItem(@Nonnull ImprimirDescuentoItemRequestDto imprimirDescuentoItemRequestDto);

    /**
     * @return ConsultarCapacidadZetasDto
     */
    ConsultarCapacidadZetasDto<ConsultarCapacidadZetasResponseDto> consultarCapacidadZetas();

    /**
     * @param consultarSubtotalRequestDto
     * @return ConsultarSubtotalDto
     */
    ConsultarSubtotalDto<ConsultarSubtotalResponseDto> consultarSubtotal(@Nonnull ConsultarSubtotalRequestDto consultarSubtotalRequestDto);

    /**
     * @return ConsultarUltimoErrorDto
     */
    ConsultarUltimoErrorDto<ConsultarUltimoErrorResponseDto> consultarUltimoError();

    /**
     * @param consultarZonaRequestDto
     * @return ConsultarZonaDto
     */
    ConsultarZonaDto<ConsultarZonaResponseDto> consultarZona(@Nonnull ConsultarZonaRequestDto consultarZonaRequestDto);

    /**
     * @param configurarZonaRequestDto
     * @return ConfigurarZonaDto
     */
    ConfigurarZonaDto<FiscalPrinterResponseDto> configurarZona(@Nonnull ConfigurarZonaRequestDto configurarZonaRequestDto);

    /**
     * @param consultarConfiguracionImpresoraFiscalRequestDto
     * @return ConsultarConfiguracionImpresoraFiscalDto
     */
    ConsultarConfiguracionImpresoraFiscalDto<ConsultarConfiguracionImpresoraFiscalResponseDto> consultarConfiguracionImpresoraFiscal(@Nonnull ConsultarConfiguracionImpresoraFiscalRequestDto consultarConfiguracionImpresoraFiscalRequestDto);

    /**
     * @param consultarParametroHardwareRequestDto
     * @return ConsultarParametroHardwareDto
     */
    ConsultarParametroHardwareDto<ConsultarParametroHardwareResponseDto> consultarParametroHardware(@Nonnull ConsultarParametroHardwareRequestDto consultarParametroHardwareRequestDto);
}
