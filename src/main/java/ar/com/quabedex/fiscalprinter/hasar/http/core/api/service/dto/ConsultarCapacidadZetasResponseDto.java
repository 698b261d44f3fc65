/*
 * Reply payload for the fiscal and audit memory capacity query, extending FiscalPrinterResponseDto
 * with twenty-four string fields mapped from the JSON keys named in their annotations. Gson sets
 * each field by reflection, and a plain getter returns it as received. No value is parsed or
 * checked. Counts, dates and byte sizes stay as the printer's text, and any key absent from the
 * reply leaves its field null.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarCapacidadZetasResponseDto  extends FiscalPrinterResponseDto {
	
	/**
	 * The zeta counters and the last download date are kept as text. A caller that compares
	 * UltimaZeta with UltimaZetaBajada or UltimaZetaBorrable must parse them first.
	 */
	@SerializedName("CantidadDeZetasRemanentes")
    private String cantidadDeZetasRemanentes;
	
	@SerializedName("UltimaZeta")
    private String ultimaZeta;
	
	@SerializedName("UltimaZetaBajada")
    private String ultimaZetaBajada;
	
	@SerializedName("UltimaZetaBorrable")
    private String ultimaZetaBorrable;
	
	@SerializedName("FechaUltimaBajada")
    private String fechaUltimaBajada;
	
	/**
	 * Recorded and available digest counts arrive as separate keys and are stored without any
	 * cross-check between them.
	 */
	@SerializedName("DigestosGrabados")
    private String digestosGrabados;
	
	@SerializedName("DigestosDisponibles")
    private String digestosDisponibles;
	
	@SerializedName("FechaJornadaActual")
    private String fechaJornadaActual;
	
	/**
	 * Full and nearly-full thresholds for the fiscal memory. The audit memory has a matching
	 * Llena/CasiLlena pair further down under different keys.
	 */
	@SerializedName("UmbralMemoriaFiscalLlena")
    private String umbralMemoriaFiscalLlena;
	
	@SerializedName("UmbralMemoriaFiscalCasiLlena")
    private String umbralMemoriaFiscalCasiLlena;
	
	/**
	 * Audit-memory figures: the first and last zeta held, plus total and free storage. Each is
	 * kept as the raw string from the reply.
	 */
	@SerializedName("PrimeraZetaEnMemoriaAuditoria")
    private String primeraZetaEnMemoriaAuditoria;
	
	@SerializedName("UltimaZetaEnMemoriaAuditoria")
    private String ultimaZetaEnMemoriaAuditoria;
	
	@SerializedName("AlmacenamientoTotalMemoriaAuditoria")
    private String almacenamientoTotalMemoriaAuditoria;
	
	@SerializedName("AlmacenamientoLibreMemoriaAuditoria")
    private String almacenamientoLibreMemoriaAuditoria;
	
	@SerializedName("UmbralMemoriaAuditoriaLlena")
    private String umbralMemoriaAuditoriaLlena;
	
	@SerializedName("UmbralMemoriaAuditoriaCasiLlena")
    private String umbralMemoriaAuditoriaCasiLlena;
	
	/**
	 * AlmacenamientoSecundario is its own key, separate from the BytesAlmacenamientoSecundario
	 * pair below, so the two map to different JSON fields.
	 */
	@SerializedName("AlmacenamientoSecundario")
    private String almacenamientoSecundario;
	
	@SerializedName("BajasAnteriores")
    private String bajasAnteriores;

	/**
	 * Byte counts for dynamic, principal and secondary storage, each stored as unparsed text;
	 * deriving used or free space is left to callers.
	 */
	@SerializedName("BytesMemoriaDinamicaUsada")
	private String bytesMemoriaDinamicaUsada;

	@SerializedName("BytesMemoriaDinamicaLibre")
	private String bytesMemoriaDinamicaLibre;

	@SerializedName("BytesAlmacenamientoPrincipal")
	private String bytesAlmacenamientoPrincipal;

	@SerializedName("BytesAlmacenamientoPrincipalLibre")
	private String bytesAlmacenamientoPrincipalLibre;

	@SerializedName("BytesAlmacenamientoSecundario")
	private String bytesAlmacenamientoSecundario;

	@SerializedName("BytesAlmacenamientoSecundarioLibre")
	private String bytesAlmacenamientoSecundarioLibre;

	/**
	 * Each getter returns its stored string with no parsing or defaulting, so it yields null
	 * whenever the reply lacked that key.
	 */
	public String getCantidadDeZetasRemanentes() {
		return cantidadDeZetasRemanentes;
	}

	public String getUltimaZeta() {
		return ultimaZeta;
	}

	public String getUltimaZetaBajada() {
		return ultimaZetaBajada;
	}

	public String getUltimaZetaBorrable() {
		return ultimaZetaBorrable;
	}

	public String getFechaUltimaBajada() {
		return fechaUltimaBajada;
	}

	public String getDigestosGrabados() {
		return digestosGrabados;
	}

	public String getDigestosDisponibles() {
		return digestosDisponibles;
	}

	public String getFechaJornadaActual() {
		return fechaJornadaActual;
	}

	public String getUmbralMemoriaFiscalLlena() {
		return umbralMemoriaFiscalLlena;
	}

	public String getUmbralMemoriaFiscalCasiLlena() {
		return umbralMemoriaFiscalCasiLlena;
	}

	public String getPrimeraZetaEnMemoriaAuditoria() {
		return primeraZetaEnMemoriaAuditoria;
	}

	public String getUltimaZetaEnMemoriaAuditoria() {
		return ultimaZetaEnMemoriaAuditoria;
	}

	public String getAlmacenamientoTotalMemoriaAuditoria() {
		return almacenamientoTotalMemoriaAuditoria;
	}

	public String getAlmacenamientoLibreMemoriaAuditoria() {
		return almacenamientoLibreMemoriaAuditoria;
	}

	public String getUmbralMemoriaAuditoriaLlena() {
		return umbralMemoriaAuditoriaLlena;
	}

	public String getUmbralMemoriaAuditoriaCasiLlena() {
		return umbralMemoriaAuditoriaCasiLlena;
	}

	public String getAlmacenamientoSecundario() {
		return almacenamientoSecundario;
	}

	public String getBajasAnteriores() {
		return bajasAnteriores;
	}

	public String getBytesMemoriaDinamicaUsada() {
		return bytesMemoriaDinamicaUsada;
	}

	public String getBytesMemoriaDinamicaLibre() {
		return bytesMemoriaDinamicaLibre;
	}

	public String getBytesAlmacenamientoPrincipal() {
		return bytesAlmacenamientoPrincipal;
	}

	public String getBytesAlmacenamientoPrincipalLibre() {
		return bytesAlmacenamientoPrincipalLibre;
	}

	public String getBytesAlmacenamientoSecundario() {
		return bytesAlmacenamientoSecundario;
	}

	public String getBytesAlmacenamientoSecundarioLibre() {
		return bytesAlmacenamientoSecundarioLibre;
	}
}
