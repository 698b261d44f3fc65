/*
 * Enumerates the document types a request can name, each constant bundling three strings: an
 * identificador in CamelCase, a short numeric valor code, and a Spanish descripcion. The
 * constructor stores the three strings and the getters return them as stored; nothing here changes
 * them afterwards, so each constant is one shared value for the whole program. With no lookup
 * method here, turning a received code into a constant means scanning values() and comparing
 * getValor with String.equals.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum TiposComprobante implements TipesEnum {

	/**
	 * valor codes are sparse and do not follow declaration order, so ordinal() cannot stand in for
	 * valor: NO_DOCUMENTO is ordinal 0 with "0", but FACTURA_B is ordinal 5 with "6" and RECIBO_C
	 * is ordinal 12 with "15".
	 */
	NO_DOCUMENTO("NoDocumento", "0", "Valor interno especial."),
	FACTURA_A("FacturaA", "1", "Factura 'A'."),
	NOTA_DE_DEBITO_A("NotaDeDebitoA", "2", "Nota de DÃ©bito 'A'."),
	NOTA_DE_CREDITO_A("NotaDeCreditoA", "3", "Nota de CrÃ©dito 'A'."),
	RECIBO_A("ReciboA", "4", "Recibo 'A'."),
	FACTURA_B("FacturaB", "6", "Factura 'B'."),
	NOTA_DE_DEBITO_B("NotaDeDebitoB", "7", "Nota de DÃ©bito 'B'."),
	NOTA_DE_CREDITO_B("NotaDeCreditoB", "8", "Nota de CrÃ©dito 'B'."),
	RECIBO_B("ReciboB", "9", "Recibo 'B'."),
	FACTURA_C("FacturaC", "11", "Factura 'C'."),
	NOTA_DE_DEBITO_C("NotaDeDebitoC", "12", "Nota de DÃ©bito 'C'."),
	NOTA_DE_CREDITO_C("NotaDeCreditoC", "13", "Nota de CrÃ©dito 'C'."),
	RECIBO_C("ReciboC", "15", "Recibo 'C'."),
	FACTURA_M("FacturaM", "51", "Factura 'M'."),
	NOTA_DE_DEBITO_M("NotaDeDebitoM", "52", "Nota de DÃ©bito 'M'."),
	NOTA_DE_CREDITO_M("NotaDeCreditoM", "53", "Nota de CrÃ©dito 'M'."),
	RECIBO_M("ReciboM", "54", "Recibo 'M'."),
	INFORME_DIARIO_DE_CIERRE("InformeDiarioDeCierre", "80", "Informe Diario de Cierre 'Z'."),
	TICKET_FACTURA_A("TiqueFacturaA", "81", "Tique Factura 'A'."),
	TICKET_FACTURA_B("TiqueFacturaB", "82", "Tique Factura 'B'."),
	TICKET("Tique", "83", "Tique."),
	REMITO_R("RemitoR", "91", "Remito 'R'"),
	TICKET_NOTA_CREDITO("TiqueNotaCredito", "110", "Tique Nota de CrÃ©dito."),
	TICKET_FACTURA_C("TiqueFacturaC", "111", "Tique Factura 'C'."),
	TICKET_NOTA_CREDITO_A("TiqueNotaCreditoA", "112", "Tique Nota de CrÃ©dito 'A'."),
	TICKET_NOTA_CREDITO_B("TiqueNotaCreditoB", "113", "Tique Nota de CrÃ©dito 'B'."),
	TICKET_NOTA_CREDITO_C("TiqueNotaCreditoC", "114", "Tique Nota de CrÃ©dito 'C'."),
	TICKET_NOTA_DEBITO_A("TiqueNotaDebitoA", "115", "Tique Nota de DÃ©bito 'A'."),
	TICKET_NOTA_DEBITO_B("TiqueNotaDebitoB", "116", "Tique Nota de DÃ©bito 'B'."),
	TICKET_NOTA_DEBITO_C("TiqueNotaDebitoC", "117", "Tique Nota de DÃ©bito 'C'."),
	TICKET_FACTURA_M("TiqueFacturaM", "118", "Tique Factura 'M'."),
	TICKET_NOTA_CREDITO_M("TiqueNotaCreditoM", "119", "Tique Nota de CrÃ©dito 'M'."),
	TICKET_NOTA_DEBITO_M("TiqueNotaDebitoM", "120", "Tique Nota de DÃ©bito 'M'."),
	REMITO_X("RemitoX", "901", "Remito 'X'."),
	RECIBO_X("ReciboX", "902", "Recibo 'X'."),
	PRESUPUESTO_X("PresupuestoX", "903", "Presupuesto 'X'."),
	INFORME_DE_AUDITORIA("InformeDeAuditoria", "904", "Informe de AuditorÃ­a."),
	COMPROBANTE_DONACION("ComprobanteDonacion", "907", "Comprobante DonaciÃ³n"),
	GENERICO("Generico", "910", "Documento GenÃ©rico."),
	MENSAJE_CF("MensajeCF", "923", "Mensaje del Controlador Fiscal."),
	ESTADISTICA_DE_VENTAS_HORARIO_Y_POR_RUBRO("EstadisticaDeVentaHorariaYPorRubro", "937", "Reporte de acumulados de caja."),
	DETALLE_DE_VENTAS("DetalleDeVentas", "940", "Detalle de Ventas (Reporte 'X')."),
	CAMBIO_IVA("CambioIVA", "950", "Cambio de alÃ­cuotas de IVA."),
	CAMBIO_FECHA_HORA("CambioFechaHora", "951", "Cambio de Fecha y Hora."),
	CAMBIO_CATEGORIZACION_IVA("CambioCategorizacionIVA", "952", "Cambio de categorÃ­a frente a IVA."),
	CAMBIO_INSCRIPCION_ING_BRUTOS("CambioInscripcionIngBrutos", "953", "Cambio InscripciÃ³n en Ingresos Brutos."),
	PRUEBA_PERIFERICOS("PruebaPerifericos", "954", "Comprobante de prueba de perifÃ©ricos."),
	/**
	 * New constants go before this semicolon. Every valor in the list above is distinct, so a scan
	 * by valor finds at most one constant; a new code has to stay unique for that to hold.
	 */
	;
	
	private String identificador;
	private String valor;
	private String descripcion;
	
	/**
	 * Enum constructors are implicitly private and run once per constant when the enum class is
	 * initialised.
	 */
	TiposComprobante(String identificador, String valor, String descripcion) {
		this.identificador = identificador;
		this.valor = valor;
		this.descripcion = descripcion;
	}

	public String getIdentificador() {
		return identificador;
	}

	/**
	 * Returns the code as text, so "6" selects FACTURA_B while "06" matches nothing under
	 * String.equals.
	 */
	public String getValor() {
		return valor;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
