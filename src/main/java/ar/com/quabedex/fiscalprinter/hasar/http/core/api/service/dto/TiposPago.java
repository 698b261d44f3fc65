/*
 * Lists payment methods, each constant holding an identificador, a numeric valor kept as text and
 * a descripcion. The constructor stores the three strings and the getters return them unchanged.
 * With no lookup method here, turning a received code into a constant means scanning values() and
 * comparing getValor with String.equals.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum TiposPago implements TipesEnum {
	
	/**
	 * CAMBIO has valor "0", and the codes then rise by one per constant up to
	 * TRANSFERENCIA_NO_BANCARIA at "24", so up to there valor equals ordinal().
	 */
	CAMBIO ("Cambio", "0", "Cambio."),
	CARTA_DE_CREDITO_DOCUMENTARIO ("CartaDeCreditoDocumentario", "1", "Carta de CrÃ©dito Documentario."),
	CARTA_DE_CREDITO_SIMPLE ("CartaDeCreditoSimple", "2", "Carta de CrÃ©dito Simple."),
	CHEQUE ("Cheque", "3", "Cheque."),
	CHEQUE_CANCELATORIOS ("ChequeCancelatorios", "4", "Cheque Cancelatorio."),
	CREDITO_DOCUMENTARIO ("CreditoDocumentario", "5", "CrÃ©dito Documentario."),
	CUENTA_CORRIENTE ("CuentaCorriente", "6", "Cuenta Corriente."),
	DEPOSITO ("Deposito", "7", "DepÃ³sito"),
	EFECTIVO ("Efectivo", "8", "Efectivo."),
	ENDOSO_DE_CHEQUE ("EndosoDeCheque", "9", "Endoso de Cheque."),
	FACTURA_DE_CREDITO ("FacturaDeCredito", "10", "Factura de CrÃ©dito."),
	GARANTIA_BANCARIA ("GarantiaBancaria", "11", "GarantÃ­a Bancaria."),
	GIRO ("Giro", "12", "Giro."),
	LETRA_DE_CAMBIO ("LetraDeCambio", "13", "Letra de Cambio."),
	MEDIO_DE_PAGO_DE_COMERCIO_EXTERIOR ("MedioDePagoDeComercioExterior", "14", "Medio de Pago de Comercio Exterior."),
	ORDEN_DE_PAGO_DOCUMENTARIA ("OrdenDePagoDocumentaria", "15", "Orden de Pago Documentaria."),
	ORDEN_DE_PAGO_SIMPLE ("OrdenDePagoSimple", "16", "Orden de Pago Simple."),
	PAGO_CONTRA_REEMBOLSO ("PagoContraReembolso", "17", "Pago Contra Reembolso."),
	REMESA_DOCUMENTARIA ("RemesaDocumentaria", "18", "Remesa Documentaria."),
	REMESA_SIMPLE ("RemesaSimple", "19", "Remesa Simple."),
	TARJETA_DE_CREDITO ("TarjetaDeCredito", "20", "Tarjeta de CrÃ©dito."),
	TARJETA_DE_DEBITO ("TarjetaDeDebito", "21", "Tarjeta de DÃ©bito."),
	/**
	 * This TICKET is a different constant from TiposComprobante.TICKET. The two share a name but
	 * not a type or a code ("22" here, "83" there).
	 */
	TICKET ("Ticket", "22", "Ticket."),
	TRANSFERENCIA_BANCARIA ("TransferenciaBancaria", "23", "Transferencia Bancaria."),
	TRANSFERENCIA_NO_BANCARIA ("TransferenciaNoBancaria", "24", "Transferencia No Bancaria."),
	/**
	 * OTROS_MEDIOS_PAGO breaks the run: it is ordinal 25 but has valor "99", so deriving codes
	 * from ordinal() would send "25" for it.
	 */
	OTROS_MEDIOS_PAGO ("OtrosMediosPago", "99", "Otro Medio de Pago."),
	;

	private String identificador;
	private String valor;
	private String descripcion;
	
	TiposPago(String identificador, String valor, String descripcion) {
		this.identificador = identificador;
		this.valor = valor;
		this.descripcion = descripcion;
	}

	public String getIdentificador() {
		return identificador;
	}

	/**
	 * Returns the code as text, so "8" selects EFECTIVO while "08" matches nothing under
	 * String.equals.
	 */
	public String getValor() {
		return valor;
	}

	public String getDescripcion() {
		return descripcion;
	}
	
}
