/*
 * Maps the numeric return codes of an Epson fiscal controller to enum constants, each carrying its
 * code and a Spanish description. The constructor hands every constant to the FiscalReturnCodes
 * superclass. getReturnCode then looks a raw code up in the inherited mapCodesEnums and casts the
 * hit back to this class's enum. Callers can also test a single constant against a raw code with
 * equalsReturnCode, which needs no lookup. The enum holds no mutable state, so its constants can
 * be shared freely once the class is loaded.
 */
package ar.com.quabedex.fiscal.device;

/** Clase de Códigos de Respuestas de la Controladora Fiscal
 * 
 *
 */
public class FiscalReturnCodesEpson  extends FiscalReturnCodes{

	/** Constructor de Códigos de Respuestas de la Controladora Fiscal
	 * 
	 */
	public FiscalReturnCodesEpson()
	{
		// values() returns a new array holding every constant in declaration order, so the
		// superclass receives all of them, including SUCCESSFUL and UNKNOWN_ERROR. Declaration
		// order does not follow code order: 1088 is declared before 1082.
		super(FiscalReturnCodesEnum.values());
	}
	
	/**
	 * Resolves a raw code by a plain lookup in mapCodesEnums, which is inherited and not filled
	 * anywhere in this class. The result type is this class's enum, so callers can switch on the
	 * constants or call getMessage directly without casting.
	 */
	@Override
	public FiscalReturnCodesEnum getReturnCode(int codeValue){
		// The cast assumes the map holds FiscalReturnCodesEnum values. A value of any other enum
		// type stored under that key would throw ClassCastException here. Codes that are absent
		// from the table, such as 266 or 267, have no constant of their own, and what the lookup
		// yields for them depends on the inherited map.
		return (FiscalReturnCodesEnum) mapCodesEnums.get(codeValue);
	}
	
	/** Enum o enumeración de Códigos de Respuestas de la Controladora Fiscal
	 * 
	 *
	 */
	public enum FiscalReturnCodesEnum implements ReturnCodeEnumInterface{
		
		/**
		 * Code 0 is the only value meaning success. Codes 1 to 3 report general internal failures
		 * of the controller.
		 */
		SUCCESSFUL(0,""), 
		INTERNAL_ERROR(1,"Error interno"),
		INITIALIZATION_ERROR(2,"Error de inicialización"),
		INTERNAL_PROCESSERROR(3,"Error en proceso interno"),
		/**
		 * The next block runs from 257 to 268 and rejects commands that do not fit the
		 * controller's current state, mode, jumper setting, substate or download sequence. The
		 * numbers are not contiguous: 266 and 267 are skipped.
		 */
		COMMAND_INVALID_FOR_CURRENT_STATE(257,"Comando inválido para el estado actual"),
		COMMAND_INVALID_FOR_CURRENT_DOCUMENT(258,"Comando inválido para el documento actual"),
		COMMAND_ACCEPTED_ONLY_IN_TECHNICAL_MODE(259,"Comando sólo aceptado en modo técnico"),
		COMMAND_ACCEPTED_WITHOUT_JUMPER_SERVICE(260,"Comando sólo aceptado sin Jumper de Servicio"),
		COMMAND_ACCEPTED_ONLY_WITH_JUMPER_SERVICE(261,"Comando sólo aceptado con Jumper de Servicio"),
		COMMAND_ACCEPTED_WITHOUT_JUMPER_INTERNAL_USE(262,"Comando sólo aceptado sin Jumper de Uso Interno"),
		COMMAND_ACCEPTED_ONLY_WITH_JUMPER_INTERNAL_USE(263,"Comando sólo aceptado con Jumper de Uso Interno"),
		SUBSTATUS_INVALID(264,"Sub estado inválido"),
		TECHNICAL_INTERVENTIONS_LIMIT_REACHED(265,"Límite de intervenciones técnicas alcanzado"),
		INVALID_SEQUENCE_DOWNLOAD(268,"Secuencia de descarga inválida"),
		/**
		 * Codes 513 to 537 reject a command frame or one of its fields: length, count,
		 * optionality, character class, date, time, bar code or print attribute. Some numbers in
		 * the range, such as 535 and 536, have no constant.
		 */
		FRAME_LENGTH_ERROR(513,"El frame no contiene el largo mínimo aceptado"),
		INVALID_COMMAND(514,"Comando inválido"),
		FIELDS_IN_EXCESS(515,"Campos en exceso"),
		MISSING_FIELDS(516,"Campos en defecto"),
		FIELD_NOT_OPTIONAL(517,"Campo no opcional"),
		INVALID_ALPHANUMERIC_FIELD(518,"Campo alfanumérico inválido"),
		INVALID_ALPHABETIC_FIELD(519,"Campo alfabético inválido"),
		INVALID_NUMERIC_FIELD(520,"Campo numérico inválido"),
		INVALID_BINARY_FIELD(521,"Campo binario inválido"),
		INVALID_PRINTABLE_FIELD(522,"Campo imprimible inválido"),
		INVALID_HEXADECIMAL_FIELD(523,"Campo hexadecimal inválido"),
		INVALID_DATE_FIELD(524,"Campo fecha inválido"),
		INVALID_TIME_FIELD(525,"Campo hora inválido"),
		INVALID_RICH_TEXT_TAX_FIELD(526,"Campo fiscal rich text inválido"),
		INVALID_BOOLEAN_FIELD(527,"Campo booleano inválido"),
		INVALID_FIELD_LENGHT(528,"Largo del campo inválido"),
		INVALID_COMMAND_EXTENSION(529,"Extensión del comando inválida"),
		BAR_CODE_NOT_ALLOWED(530,"Código de barra no permitido"),
		UNALLOWED_PRINT_ATTRIBUTES(531,"Atributos de impresión no permitidos"),
		INVALID_PRINT_ATTRIBUTE(532,"Atributo de impresión inválido"),
		INCORRECTLY_DEFINED_BARCODE(533,"Código de barra incorrectamente definido"),
		COMBINATION_WORD_TOTAL_NOT_ACCEPTED(534,"Combinación de la palabra ‘total’ no aceptada"),
		ONE_OF_TWO_FIELD_STRICTLY_OPTIONAL(537,"Uno de dos campos es estrictamente opcional, nunca los dos juntos."),
		/**
		 * These two codes, 592 and 593, cover downloading the event report. They sit apart from
		 * the field-validation block that precedes them.
		 */
		FAILED_TO_DOWNLOAD_EVENT_REPORT(592,"Error al descargar el reporte de eventos"),
		INVALID_DOWNLOAD_EVENT_REPORT(593,"Secuencia de descarga del reporte de eventos inválida"),
		/**
		 * Codes 769 to 781 report hardware problems with the printer, paper, display, scanner,
		 * logo resolution and thermal station.
		 */
		HARDWARE_FAILURE(769,"Error de hardware"),
		PRINTER_OFFLINE(770,"Impresora fuera de línea"),
		PRINTING_ERROR(771,"Error de Impresión"),
		PAPER_PROBLEMS(772,"Problemas de papel"),
		FEW_PAPER_AVAILABLE(773,"Poco papel disponible"),
		ERROR_LOADING_OR_EJECTING_PAPER(774,"Error en carga o expulsión de papel"),
		PRINTER_UNSUPPORTED_FEATURE(775,"Característica de impresora no soportada"),
		DISPLAY_ERROR(776,"Error de display"),
		INVALID_SEQUENCE_SCAN(777,"Secuencia de scan inválida"),
		INVALID_CROP_AREA(778,"Número de área de recorte (crop area) inválido"),
		UNPRPARED_SCANNER(779,"Scanner no preparado"),
		RESOLUTION_LOGO_NOT_ALLOWED(780, "Resolución de logotipo de la empresa no permitida"),
		UNABLE_TO_PRINT_DOCUMENT_IN_THERMAL_STATION(781, "Imposible imprimir documento en estación térmica"),
		/**
		 * Codes 1025 to 1110 cover serial number and fiscalization setup, fiscal-day downloads,
		 * digital certificates, SAF files, XML, CUIT changes and SFB files. Within this block the
		 * constants are not declared in numeric order.
		 */
		INVALID_SERIAL_NUMBER(1025, "Número de serie inválido"),
		MUST_BE_SET_DATA_AUDIT(1026,"Deben configurarse los datos de fiscalización"),
		DOWNLOAD_REQUIRED_FOR_FISCAL_DAY(1028, "descargas requeridas, Descarga completa O descarga de documentos tipo A"),
		FISCAL_DAY_DOWNLOAD_ARE_NOT_DELETED(1029, "Las jornadas fiscales descargadas no se encuentran borradas"),
		SEQUENCE_INVALID_DIGITAL_CERTIFICATE_REQUEST(1072, "Secuencia de solicicitud de certificado digital inválida"),
		LOADING_SEQUENCE_INVALID_DIGITAL_CERTIFICATE(1078, "Secuencia de carga de certificado digital inválida"),
		UNABLE_TO_GENERATE_FILE_CSF(1079, "No se puede generar archivo CSF"),
		UNABLE_TO_SAVE_FILE_CRT(1080, "No se puede guardar archivo CRT"),
		INTERNAL_ERROR_IN_VALIDATE_DIGITAL_CERTIFICATE(1081, "Error interno en validación de certificado digital"),
		CERTIFICATE_NOT_YET_IN_FORCE(1088, "Certificado aún no vigente"),
		TYPE_INVALID_DIGITAL_CERTIFICATE(1082, "Tipo de certificado digital inválido"),
		UNABLE_TO_VALIDATE_THE_DIGITAL_CERTIFICATE(1083, "No se puede validar el certificado digital"),
		AFIP_CERTIFICATE_NOT_FOUND(1084, "Certificado AFIP no encontrado"),
		CERTIFICATE_CHAIN_NOT_FOUND(1085, "Cadena de certificados no encontrada"),
		DIGITAL_CERTIFICATE_CF_STILL_VALID(1086, "Certificado Digital CF aún válido"),
		DIGITAL_CERTIFICATE_CF_EXPIRED(1087, "Certificado Digital CF vencido"),
		SAF_DOWNLOAD_SEQUENCE_INVALID(1089, "Secuencia de descarga SAF inválida"),
		FAILED_TO_CREATE_FILE_SAF(1090, "Falla al crear archivo SAF"),
		ERROR_XML(1104, "Error en el XML"),
		LOW_NUMBER_OF_MISMATCHED_FISCAL(1105, "Número de bajas fiscales no coincide"),
		TOO_MANY_CUIT_CHANGES(1106, "Demasiados cambios de CUIT"),
		IMPOSSIBLE_DONWLOAD_FILE_SFB(1107, 	"Imposible descargar el archivo de solicitud de baja fiscal (SFB), ya que no existe una baja fiscal previamente"),
		ERROR_DOWNLOAD_FILE_SFB(1108, "Ocurrió algún error al intentar descargar el archivo de solicitud de baja fiscal (SFB)"),
		/**
		 * The message is a single string literal that has only been wrapped onto the next source
		 * line. No newline is added to it.
		 */
		ERROR_COPY_CERTIFICATE_TEMPORAL(1109,
				"Imposible copiar certificado de cadena ya instalado al directorio temporal"),
		STRING_CERTIFICATE_NOT_INSTALED(1110,	"Certificado/s de cadena no instalado/s"),
		/**
		 * Codes 1281 to 1366 cover date and time, point-of-sale number, CUIT, VAT category, header
		 * and footer lines, logos, display, MICR font and tax configuration.
		 */
		DATE_TIME_NO_SET(1281, "Fecha / Hora no configurada"),
		ERROR_DATE_CHANGE(1282, "Error en cambio de fecha"),
		DATE_OUT_OF_RANGE(1283, "Fecha fuera de rango"),
		INVALID_NUMBER_POS(1285, "Número de caja inválido"),
		INALID_CUIT(1286, "CUIT inválido"),
		INVALID_TAX_CATEGORY(1287, "Responsabilidad frente al IVA inválida"),
		INVALID_NUMBER_LINE_HEAD_FOOT(1288, "Número de línea de Encabezado/Cola inválido"),
		TOO_MANY_INSPECTIONS(1289, "Demasiadas fiscalizaciones"),
		TOO_MANY_TAX_CHANGES(1290, "Demasiados cambios de situación tributaria"),
		TOO_MANY_OF_CHAGE_DATA_AUDIT(1291,	"Demasiados cambios de datos de fiscalización"),
		INVALID_USER_LOGO(1299, "Logo de usuario inválido"),
		INVALID_SEQUENCE_USER_LOGO(1300, "Secuencia de definición de logos de usuario no válida"),
		INVALID_DISPLAY_SETTINGS(1301, "Configuración de Display inválida"),
		INVALID_MIRC_FONT(1302, "Tipo de letra de MICR inválida"),
		UNCONFIGURED_COMPANY_LINES(1304, "Líneas de establecimiento no configuradas"),
		UNCONFIGURED_TAX_DATA(1305, "Datos fiscales no configurados"),
		UNCONFIGURED_TAX_SITUATION(1312,	"Situación tributaria no configurada"),
		UNCONFIGURED_STANDARD_TAX_RATE(1313,	"Tasa de IVA estándar no configurada"),
		UNCONFIGURED_LIMIT_RECEIPT(1314, "Límite de tique-factura no configurado"),
		MAXIMUM_AMOUNT_INVOICE_NOT_ALLOWED(1316, "Monto máximo de tique-factura no permitido"),
		LENGTH_LOGO_NOT_ALLOWED(1317,	"Largo del logotipo de la empresa no permitido"),
		INVALID_LOGO_POSITION(1318,	"Posición del logotipo de la empresa inválido"),
		SIZE_LOGO_EXCEED_MAXIMUM(1319, "El tamaño del logotipo de la empresa excede el máximo"),
		TAX_ID_WAS_ALREADY_SET(1360, "Identificador tributario ya estaba configurado"),
		CHANGE_DATETIME_NOT_ALLOWED(1365, "Cambio de horario de verano no permitido"),
		INVALID_ACTIVITY_START(1366, "Formato o rango, de la línea de inicio de actividades, inválido"),
		/**
		 * Code 1537 is the only constant reporting full transaction memory. It stays separate from
		 * 2051, which reports full fiscal memory when a fiscal day is opened.
		 */
		TRANSACTION_MEMORY_FULL(1537, "Memoria de transacciones llena"),
		/**
		 * Codes 2049 to 2073 tie a command to whether a fiscal day is open or closed. They also
		 * cover audit and download ranges and requests for stored documents by type and number.
		 */
		INVALID_COMMAND_OUTSIDE_FISCAL_DAY(2049, "Comando inválido fuera de la jornada fiscal/Requiere período de actividades iniciado"),
		INVALID_COMMAND_IN_FISCAL_DAY(2050,	"Comando inválido dentro de la jornada fiscal"),
		FISCAL_MEMORY_FULL(2051, "Memoria fiscal llena. Imposible la apertura de la jornada fiscal"),
		OPEN_JOURNAL_REQUIRED(2052, "Requiere jornada fiscal abierta."),
		NO_DATA_AUDIT_PERIOD(2055, "Período auditado sin datos"),
		AUDITED_INVALID_RANGE(2056, "Rango auditado inválido"),
		REMAINS_DATA_AUDIT_DOWNLOAD(2057, "Restan datos por auditar/descargar"),
		NO_MORE_DATA_DOWNLOAD(2058, "No hay más datos a descargar"),
		NO_OPEN_FISCAL_DAY(2059, "No es posible abrir la jornada fiscal"),
		NO_CLOSED_FISCAL_DAY(2060, "No es posible cerrar la jornada fiscal"),
		INVALID_TYPE_REQUEST_DOCUMENT(2064, "Tipo de documento solicitado inválido"),
		INVALID_NUMBER_REQUEST_DOCUMENT(2065, "Número de documento solicitado inválido"),
		INVALID_REQUEST_DOCUMENT(2066, "Documento solicitado no existente"),
		COPY_DOCUMENT_REQUEST_WAS_DELETED(2067, "La copia del documento solicitado fue borrada"),
		DOCUMET_TYPE_UNSUPPORTED(2068, "Tipo de documento no soportado"),
		REGISTERED_TO_ISSUE_NORMAL_DOCUMENTS(2069, "Registrado para emitir documentos ‘normales’"),
		REGISTERED_TO_ISSUE_M_DOCUMENTS(2070, "Registrado para emitir documentos ‘M’"),
		NEED_TO_DOWNLOAD_PREVIOUS_DAYS(2071, "Falta descargar jornadas previas"),
		PRINT_CHANGE_ONLY_ONCE_WORKING_DAY(2072, "“Sólo se puede imprimir el cambio una única vez dentro de la jornada"),
		REQUIRES_START_LINE_OF_ACTIVITIES(2073, "Requiere que se encuentre establecida la línea de inicio de actividades"),
		/**
		 * Codes 2305 to 2320 report limits and lookups inside a transaction: numeric overflow,
		 * item, tax-rate, discount and payment counts, a non-positive total, and internal taxes or
		 * VAT rates.
		 */
		OVERFLOW(2305,	"OVERFLOW"),
		UNOVERFLOW(2306, "UNODERFLOW"),
		TOO_MANY_ITEMS_INVOLED_IN_THE_TRANSACTION(2307,	"Demasiados ítems involucrados en la transacción"),
		TOO_MANY_TAX_RATES_USED(2308,	"Demasiadas tasas de impuesto utilizadas"),
		TOO_MANY_DISCOUNTS_RECHARGES_SUBTOTAL(2309, "Demasiados descuentos/recargos sobre subtotal involucradas en la transacción"),
		TOO_PAYMENTS_INVOLED_IN_THE_TRANSACTION(2310, "Demasiados pagos involucrados en la transacción"),
		ITEM_NOT_FOUND(2311, "Item no encontrado"),
		PAYMENT_NOT_FOUND(2312, "Pago no encontrado"),
		TOTAL_BY_GREATER_TAHN_CERO(2313, "El total debe ser mayor a cero"),
		ONLY_ONE_INTERNAL_TAX(2314, "Se permite sólo un tipo de impuestos internos"), 
		INTERNAL_TAX_NOT_ACCEPTED(2315, "Impuesto interno no aceptado"),
		RATE_VA_NOT_FOUND(2319, "Tasa de IVA no encontrada"),
		INVALID_RATE_IVA(2320, "Tasa de IVA inválida"),
		/**
		 * Codes 2561 to 2610 enforce the order of a sale. Items, subtotal discounts and
		 * surcharges, and payments are each allowed only at certain phases, and quantities and
		 * amounts must stay within bounds.
		 */
		NOT_ALLOWED_SURCH_DISC(2561, "No permitido luego de descuentos/recargos sobre el subtotal"),
		NOT_ALLOWED_IN_PAYOUT_PHASE(2562, "No permitido luego de iniciar la fase de pago"),
		ITEM_TYPE_INVALID(2563,	"Tipo de ítem inválido"),
		BLANCK_DESC_LINE(2564, "Línea de descripción en blanco"),
		AMOUNT_LESS_THAN_ZERO(2565, "Cantidad resultante menor que cero"),
		AMOUNT_GREATER_THAN_ALLOWED(2566, "Cantidad resultante mayor a lo permitido"),
		PRICE_ITEM_LARGEST_ALLOWED(2567, "Precio total del ítem mayor al permitido"),
		PAYMENT_PHASE_COMPLETED(2570, "Fase de pago finalizada"),
		PAYMENT_AMOUNT_NOT_ALLOWED(2571, "Monto de pago no permitido"),
		AMOUNT_DISC_SURCH_NOT_ALLOWED(2572, "Monto de descuento/recargo no permitido"),
		NOT_ALLOWED_BEFORE_ITEM(2575, "No permitido antes de un ítem"),
		TOO_MANY_EXTRAS_DESCRIPTIONS(2576, "Demasiadas descripciones extras"),
		PAYMENT_CODE_INVALID(2609, "Código de tipo de pago inválido"),
		/**
		 * Unlike the other messages, this one contains embedded newline characters. Code that
		 * shows messages on one line or in fixed-width fields must allow for the line breaks.
		 */
		IMPOSSIBLE_APPLY_DISC_ADJUSTMENT(2610, "Imposible aplicar el descuento/ajuste particular.\n"
				+ " No se encontró un ítem que corresponda a la misma tasa de IVA\n"
				+ " y código de condición frente al IVA"),
		/**
		 * Codes 2817 to 2845 validate buyer, perception, tourist, associated-document,
		 * other-tribute, carrier and third-party data attached to a document.
		 */
		DOCUMENT_TYPE_INVALID(2817,	"Tipo de documento del comprador inválido"),
		MAXIMUM_ACCEPTED_VALUE_WAS_EXCEEDED(2818, "Máximo valor aceptado fue superado"),
		INVALID_CUIT_CUIL(2819,	"CUIT/CUIL inválido"),
		PERCEPTION_TIPE_IVALID(2820, "Tipo de percepción inválida"),
		EXCESS_AMOUNT_SEPARATION_LINE(2821, "Exceso en la cantidad de líneas de separación de la firma"),
		PERCEPTION_ZERO_AMOUNT_NOT_ALLOWED(2822, "Monto cero de percepción no permitido"),
		TOO_MANY_PERCEPTION(2823,	"Demasiadas percepciones involucradas en la transacción"),
		PERCEPTION_NOT_FOUND(2824, "Percepción no encontrada"),
		OPERATION_NOT_PERMITTED_THEN_PERCEPTIONS(2825,			"Operación no permitida luego de percepciones"),
		EXCESS_OPERATIONS_WITHIN_THE_DOCUMENT_TRIPLICATE(2826, "Exceso de operaciones dentro del documento con triplicado"),
		TICKET_TOURIST_ACCEPTED_IN_TICKET_INVOICE_B(2827, "Tique factura del turista solo es aceptado en tique-factura B"),
		TOURIST_INVALID_DATE(2828, "Datos del turista inválidos"), 
		NRO_DOCUMENT_INVALID(2829, "Número de documento inválido"),
		DOCUMENT_NOT_SUPPORTED(2830, "Documento no soportado por el mecanismo de impresión"),
		DOCUMENT_TYPE_ASSOCIATED_INVALID(2833, "Tipo de documento asociado inválido"), 
		POS_DOCUMENT_ASSOCIATED_INVALID(2834, "Punto de venta de documento asociado inválido"),
		DOCUMENT_NRO_ASSOCIATED_INVALID(2835, "Número de documento asociado inválido"),
		ERR_TF_INVALID_TRIBUT_ZERO(2837,	"Número(#) de otros tributos con valor cero no permitido"),
		ERR_TF_INVALID_TRIBUT_NUM(2838, "Número (#) de otros tributos invalido"),
		ERR_TF_MISSING_TRIBUT(2839, "No existen otros tributos"), 
		ERR_TF_INVALID_TRANSPORTISTA(2840, "Datos inválidos del transportista, al emitir Remito X/R"),
		ERR_TF_INVALID_TDOC_TERCERO(2841, "Tipo de documento del tercero invalido"),
		ERR_TF_INVALID_CUIT_TERCERO(2842, "CUIT /CUIL del tercero invalido"),
		ERR_TF_INVALID_CHOFER(2843,	"Datos inválidos del chofer"),
		ERR_TF_INVALID_RESPON_TERCERO(2845,	"Responsabilidad frente al IVA del tercero invalida"),
		/**
		 * Code 3586 is the only constant in its range. It limits how many bar codes a single
		 * document may carry.
		 */
		EXCESS_BAR_CODE(3586, "Exceso de código de barras dentro del documento"),
		/**
		 * Codes 3842 to 3848 restrict what a DNFH document accepts, including the item types
		 * allowed, discounts and surcharges, the number of items and the item quantity.
		 */
		FAILURE_CONDITIONS_DNFH_MULTICOMANDO(3842, "Falla en las condiciones del sector de DNFH Multicomando"),
		INTERNAL_ERROR_ADD_AMOUNT_DNFH(3843, "Error interno al sumar monto de importe en un DNFH"),
		PAYMENTS_NOT_SUPPORTED_DNFH_X_BUDGET(3844, "Presupuesto "), 
		ITEM_TYPE_NOT_SUPPORTED(3845, "Tipo de item no soportado en DNFH Remito R/X, Recibo X o Donaciones"), 
		DISC_SURC_NOT_ALLOWED(3846, "Descuentos/Recargos no permitido en DNFH Remito R/X, Recibo X o Donaciones"), 
		ONLY_ONE_ITEM_SUPPORTED(3847, "Solamente se soporta un único ítem en DNFH Recibo"),
		AMOUNT_MUST_BE_ONE_ITEM(3848, "La cantidad del item debe ser uno"),
		/**
		 * Codes 8197 to 8199 reject a reserved measurement-unit code or an invalid or repeated VAT
		 * condition.
		 */
		MEASUREMENT_UNIT_CODE_RESERVED(8197,	"Código de unidad de medida reservado"),
		CONDITION_CODE_IVA_INVALID(8198, "Código de condición frente al IVA inválido"),
		ONLY_ONE_CONDITION_IVA(8199, "Sólo se permite una Condición frente al IVA del tipo Gravado (observar que la tasa de IVA es distinto de Cero)"),
		/**
		 * 65535 is the highest code in the table. The terminating semicolon after this constant is
		 * needed because fields and methods follow.
		 */
		UNKNOWN_ERROR(65535, "Error desconocido");
		
		/**
		 * This is the human-readable Spanish description shown for the code. It is fixed per
		 * constant and is empty only for SUCCESSFUL.
		 */
		private final String message;
		/**
		 * This is the numeric value the controller reports. getReturnCode and equalsReturnCode
		 * compare against this value, never against ordinal().
		 */
		private final int code;
	     
		/**
		 * Enum constructors are implicitly private, so the constants above are the only instances.
		 * The argument order is code first, then message, matching every constant's declaration.
		 */
		FiscalReturnCodesEnum(int code, String msj) {
	         message = msj;
	         this.code = code;
	     }
	     
		/**
		 * This returns the stored description unchanged. Callers that need a non-empty text for
		 * display must handle SUCCESSFUL themselves.
		 */
		@Override
		public String getMessage() {
	         return message;
	     }
		/**
		 * This returns the controller's numeric code, which generally differs from the ordinal.
		 * For example, INVALID_COMMAND has code 514 and ordinal 15.
		 */
		@Override
		public int getCode() {
		         return code;
		}
		
		/**
		 * This checks a raw code against this one constant by integer equality, without consulting
		 * mapCodesEnums. It also works for codes that have no constant. For example,
		 * SUCCESSFUL.equalsReturnCode(0) is true, while INTERNAL_ERROR.equalsReturnCode(0) is
		 * false because 1 != 0.
		 */
		@Override
		public boolean equalsReturnCode(int code){
			return (this.code == code);
		}
	}	
	

	
}
