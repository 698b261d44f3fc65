/*
 * Turns the integer return codes reported by a fiscal controller into enum constants that each
 * carry a Spanish message. The constructor passes every constant of the nested enum to the
 * FiscalReturnCodes superclass. getReturnCode then reads the inherited mapCodesEnums by the raw
 * integer. Each constant also answers getCode, getMessage and equalsReturnCode through
 * ReturnCodeEnumInterface, so callers can either look a code up or test it against a known
 * constant. Codes are grouped by their leading hex digits, from internal faults through hardware,
 * certificates, configuration, fiscal days, downloads, tickets, invoices and non-fiscal documents.
 */
package ar.com.quabedex.fiscal.device;

/**
 * Binds the generic return-code handling in FiscalReturnCodes to the single code table defined by
 * the nested enum below.
 */
public class FiscalReturnCodesGenesis extends FiscalReturnCodes {


    /**
     * values() returns all constants in declaration order, so adding a constant to the enum is
     * enough to make it visible to the superclass without touching this constructor.
     */
    public FiscalReturnCodesGenesis() {
        super(FiscalReturnCodesEnum.values());
    }



    /**
     * Looks the raw code up in the inherited mapCodesEnums and narrows the result to this enum's
     * type. The cast relies on that lookup holding only constants of FiscalReturnCodesEnum, which
     * are the only values this class hands to the superclass.
     */
    @Override
    public ReturnCodeEnumInterface getReturnCode(int value){
        return (FiscalReturnCodesEnum) mapCodesEnums.get(value);

    }


    /**
     * Each constant pairs a numeric code with the text shown for it. Identity is by code alone:
     * equalsReturnCode ignores the message, so two constants with the same text stay distinct.
     */
    public enum FiscalReturnCodesEnum implements ReturnCodeEnumInterface {
        /**
         * The only constant with code zero, and the only one with an empty message.
         * ERR_NONE.equalsReturnCode(0) is true, and every other constant returns false for zero.
         */
        ERR_NONE(0, ""),

        /**
         * Codes 0x01 to 0x0C cover internal faults and amount limits. 0x02 has no constant here.
         */
        ERR_INTERNAL(0x01, "Error interno"),
        ERR_INTERNALPROCESSING(0x03, "Error en proceso interno"),
        ERR_SYSLOG_DISKERROR(0x04, "Error al grabar datos en SysLog"),
        ERR_NOT_IMPLEMENTED(0x05, "Comando no implementado"),
        ERR_NOT_ENOUGH_MEMORY(0x06, "Sin memoria suficiente"),
        /**
         * The limits in these messages are text only. Nothing in this enum checks an amount
         * against them; the numbers just describe what the device refused.
         */
        ERR_OVERFLOW_ITEM(0x07, "El monto máximo por ítem es 9999999.99"),
        ERR_OVERFLOW_OPERATION(0x08, "El monto máximo por operación es 999999999.99"),
        ERR_OVERFLOW_JORNADA(0x09, "El monto máximo por jornada es 99999999999.99"),
        ERR_OVERFLOW_QUANTITY(0x0A, "La cantidad máxima a multiplicar es 99999.9999"),
        ERR_OVERFLOW_NEGATIVE(0x0B, "El monto final de un ítem no puede ser negativo"),
        ERR_OVERFLOW_CONSFINAL(0x0C, "Supera el monto permitido para ticket/nc a consumidor final"),

        /**
         * The 0x50 block reports a locked controller or exhausted space. Code 0x50 shares its
         * message text with 0x10A further down, but the two stay separate constants because lookup
         * is by code.
         */
        ERR_BLOQ_GENERIC(0x50, "El controlador fiscal está bloqueado"),
        ERR_BLOQ_NO_SPACE(0x51, "No hay espacio suficiente para iniciar una nueva transacción"),
        ERR_BLOQ_NO_SPACE_ITEM(0x52, "No hay espacio suficiente para continuar la transacción"),
        ERR_BLOQ_FULL(0x53, "Se llenó la memoria fiscal"),
        ERR_BLOQ_TOO_TECH(0x54, "Solo se permiten hasta 100 desbloqueos como máximo"),

        /**
         * The 0x1xx block rejects a command because of the controller's current state, document or
         * jumper setting.
         */
        ERR_CMDINPUT_INVALID_STATE(0x101, "Comando inválido para el estado actual"),
        ERR_CMDINPUT_INVALID_DOC(0x102, "Comando inválido para el documento actual"),
        ERR_CMDINPUT_ONLY_TECHNICAL(0x103, "Comando sólo aceptado en modo técnico"),
        ERR_CMDINPUT_REMOVE_TECHSWITCH(0x104, "Comando sólo aceptado sin Jumper de Servicio"),
        ERR_CMDINPUT_MISSING_TECHSWITCH(0x105, "Comando sólo aceptado con Jumper de Servicio"),
        ERR_CMDINPUT_REMOVE_INTSWITCH(0x106, "Comando sólo aceptado sin Jumper de Uso Interno"),
        ERR_CMDINPUT_MISSING_INTSWITCH(0x107, "Comando sólo aceptado con Jumper de Uso Interno"),
        /**
         * Numbering skips 0x108, so no constant exists for that code.
         */
        ERR_CMDINPUT_TOOMANY_TECH(0x109, "Límite de intervenciones técnicas alcanzado"),
        /**
         * Same message as ERR_BLOQ_GENERIC (0x50). A caller matching on the text instead of the
         * code could not tell these two apart.
         */
        ERR_CMDINPUT_BLOQUEADO(0x10A, "El controlador fiscal está bloqueado"),

        /**
         * The 0x2xx block reports malformed frames: wrong length, unknown command, or too many or
         * too few fields.
         */
        ERR_FRAME_LENGTH(0x201, "El frame no es del largo mínimo aceptado"),
        ERR_FRAME_COMMAND(0x202, "Comando inválido"),
        ERR_FRAME_TOOMANY_FIELDS(0x203, "El comando tiene MAS campos de los que soporta"),
        ERR_FRAME_MISSING_FIELDS(0x204, "El comando tiene MENOS campos de los que necesita"),
        ERR_FRAME_INVALID_OPTIONAL_USAGE(0x205, "Falta un campo no opcional"),

        /**
         * From 0x206 onward each code names the field type that failed validation, so the code
         * alone tells which kind of field was rejected.
         */
        ERR_FRAME_INVALID_ALPHANUM(0x206, "Campo alfanumérico inválido"),
        ERR_FRAME_INVALID_ALPHA(0x207, "Campo alfabético inválido"),
        ERR_FRAME_INVALID_NUMERIC(0x208, "Campo numérico inválido"),
        ERR_FRAME_INVALID_BINARY(0x209, "Campo binario inválido"),

        ERR_FRAME_INVALID_PRINTABLE(0x20A, "Campo imprimible inválido"),

        ERR_FRAME_INVALID_HEXADECIMAL(0x20B, "Campo hexadecimal inválido"),
        ERR_FRAME_INVALID_DATE(0x20C, "Campo fecha inválido"),
        ERR_FRAME_INVALID_TIME(0x20D, "Campo hora inválido"),
        ERR_FRAME_INVALID_RICHTEXT(0x20E, "Campo fiscal rich text inválido"),
        ERR_FRAME_INVALID_BOOLEAN(0x20F, "Campo booleano inválido"),
        ERR_FRAME_INVALID_FIELD_LENGTH(0x210, "Largo del campo inválido"),
        ERR_FRAME_INVALID_EXTENSION(0x211, "Extensión del comando inválida"),
        ERR_FRAME_BARCODE_NOT_ALLOWED(0x212, "Código de barra no permitido"),
        ERR_FRAME_PRINTATTRIB_NOT_SUPPORTED(0x213, "Atributos de impresión no permitidos"),
        ERR_FRAME_INVALID_PRINTATTRIB(0x214, "Atributo de impresión inválido"),
        ERR_FRAME_INVALID_BARCODE(0x215, "Código de barra incorrectamente definido"),
        ERR_FRAME_AVOID_TOTAL_STRING(0x216, "La palabra ‘TOTAL’ (o sus variantes) no se permite"),

        /**
         * 0x218 is skipped between these two constants.
         */
        ERR_FRAME_OUTOFRANGE(0x217, "Importe fuera del rango habilitado"),
        ERR_FRAME_AVOID_2_FIELDS(0x219, "Uno de dos campos no se debe indicar"),

        /**
         * Codes 0x250 and 0x251 concern downloading the event report and sit apart from the other
         * frame errors.
         */
        ERR_FRAME_ERROR_DOWNLOADING(0x250, "Error al descargar el reporte de eventos"),
        ERR_FRAME_INVALID_SEQUENCE(0x251, "Secuencia de descarga del reporte de eventos inválida"),


        /** Errores de hardware */

        ERR_HARD_GENERAL(0x301, "Error de hardware"),
        /**
         * The 0x3xx block is hardware: printer, paper, display, scanner and logo resolution. It
         * ends with two fiscal-memory codes at 0x30E and 0x30F.
         */
        ERR_HARD_OFFLINE(0x302, "Impresora fuera de línea"),
        ERR_HARD_PRINTING(0x303, "Error de Impresión"),
        ERR_HARD_NOPAPER(0x304, "Falta papel en el impresor"),
        ERR_HARD_PAPERLOW(0x305, "Poco papel disponible"),
        ERR_HARD_PAPERLOADING(0x306, "Error en carga o expulsión de papel"),
        ERR_HARD_NOTSUPPORTED(0x307, "Característica de impresora no soportada"),
        ERR_HARD_DISPLAY(0x308, "Error de display"),
        ERR_HARD_SCANNING(0x309, "Secuencia de scan inválida"),
        ERR_HARD_CROPPING(0x30A, "Número de área de recorte (crop area) inválido"),
        ERR_HARD_SCANNER_OFFLINE(0x30B, "Scanner no preparado"),
        ERR_HARD_BAD_RESOLUTION(0x30C, "Resolución de logotipo de la empresa no permitida"),
        ERR_HARD_NO_FOR_TERMAL(0x30D, "Imposible imprimir documento en estación térmica"),
        /**
         * Fiscal-memory access errors are numbered inside the hardware block, not with the 0x803
         * "memoria fiscal llena" code, so a range test on 0x3xx catches them as hardware.
         */
        ERR_FISCALMEM_UNACCESIBLE(0x30E, "La memoria fiscal no está conectada"),
        ERR_FISCALMEM_INVALID_OPERATION(0x30F, "Operación inválida en la memoria fiscal"),

        /*** Errores de inicializacion */

        ERR_INIT_SERINV(0x401, "Número de serie inválido"),
        /**
         * This message and ERR_TK_DESC_CANNOT_MATCH_ITEM are written as HTML with <br> breaks so
         * they render on several lines. A consumer that shows getMessage as plain text will show
         * the tags literally.
         */
        ERR_INIT_MISSING_DOWNLOAD(0x404,
                "<html>Aun no se realizó al menos uno de los dos tipo de descargas<br>" +
                        " requeridas para las jornadas fiscales.<br>Descarga completa o descarga de documentos tipo A"),
        ERR_INIT_ONLY_REFRESH_EQUIP(0x406, "Solo puede renovar el certificado del equipo"),
        /**
         * 0x430 to 0x440 concern the device certificate and its chain: sequence, validity dates,
         * issuer, serial number and key.
         */
        ERR_INIT_BAD_HARD_SEQUENCE(0x430, "Ya se hizo la inicialización criptográfica"),
        ERR_INIT_BECAUSE_BEFORETHAN(0x431, "Certificado aun no vigente"),
        ERR_INIT_INVALID_SEQ_DOWNLOAD(0x436, "Secuencia de carga de certificado digital inválida"),
        ERR_INIT_CANNOT_GENERATE_CSR(0x437, "No se puede generar archivo CSF"),
        ERR_INIT_FAIL_CHAIN_VALID(0x438, "El certificado no tiene un emisor válido (Ej.: AFIP)"),
        ERR_INIT_CERT_BAD_SERIAL(0x439, "No coincide el nro de serie del CF en el certificado del equipo"),
        ERR_INIT_INVALID_CERT(0x43A, "Certificado digital inválido (Error ASN.1)"),
        ERR_INIT_CANNOT_VALIDATE_CERT(0x43B, "No se puede validar el certificado digital"),
        ERR_INIT_MISSING_AFIP_CERT(0x43C, "Certificado AFIP (CA) no encontrado"),
        ERR_INIT_MISSING_CERT_CHAIN(0x43D, "Cadena de certificados no encontrada"),
        ERR_INIT_MISSING_EQUIP_CERT(0x43E, "Falta el certificado del equipo"),
        ERR_INIT_CERT_EXPIRED(0x43F, "Certificado Digital CF vencido"),
        ERR_INIT_CERT_BAD_SIGNATURE(0x440, "Clave pública inválida (¿el cert. es para otro equipo?)"),
        /**
         * 0x441 to 0x445 reject a received CAF for a bad signature, a serial mismatch, reuse or an
         * out-of-range sale point. 0x442 is skipped.
         */
        ERR_INIT_INVALID_CAF(0x441, "El CAF recibido para inicializar fiscalmente no es válido (o la firma no es correcta)"),
        ERR_INIT_CAF_SERIAL_MISMATCH(0x443, "El CAF recibido no es para éste controlador fiscal (serial incorrecto)"),
        ERR_INIT_CAF_BAJAS_MISMATCH(0x444, "El CAF recibido ya fue usado, o tiene una cuenta de bajas que no coincide"),
        ERR_INIT_CAF_PTOVTA_INVALID(0x445, "El CAF contiene un punto de venta inválido o fuera de rango "),
        /**
         * 0x451 to 0x45B cover the fiscal deregistration count and operations that are allowed
         * only in technical service mode or before registration.
         */
        ERR_INIT_MISMATCH_SBF(0x451, "Número de bajas fiscales no coincide"),
        ERR_INIT_CANNOT_COPY_CERT(0x455, "No puedo preservar los datos del certificado"),
        ERR_INIT_CANNOT_COPY_SIGNATURE(0x456, "No puedo preservar la firma del firmware"),
        ERR_INIT_SBF_NEVER(0x457, "El controlador fiscal nunca fue dado de baja todavía"),
        ERR_INIT_SAF(0x458, "No puede solicitar el SAF. El CF está ya de alta"),
        ERR_INIT_CAF(0x459, "No puedo procesar un CAF. El CF está ya de alta"),
        ERR_INIT_UPDACERT_TECH(0x45A, "El certificado solo puede actualizarse en modo servicio técnico"),
        ERR_INIT_GETCSR_TECH(0x45B, "El CSR solo puede solicitarse en modo servicio técnico"),

        /**
         * The 0x5xx block is configuration: date and time, taxpayer identity, header lines, logos,
         * network settings and limits.
         */
        ERR_CONF_MISSING_DATETIME(0x501, "Fecha / Hora no configurada"),
        ERR_CONF_ERROR_SETTING_DATETIME(0x502, "Fecha u hora inválidos"),
        ERR_CONF_DATE_OUTOFRANGE(0x503, "Fecha fuera de rango para cambio por el usuario"),
        ERR_CONF_DATE_PASSED_ZETA(0x504, "Fecha inferior a la de la última ZETA registrada"),
        ERR_CONF_INVALID_PVTA(0x505, "Número de caja inválido"),
        ERR_CONF_INVALID_CUIT(0x506, "CUIT inválido"),
        ERR_CONF_INVALID_RESP(0x507, "Responsabilidad frente al IVA inválida"),
        ERR_CONF_INVALID_LINENUMBER(0x508, "Número de línea de Encabezado/Cola inválido"),
        ERR_CONF_TOOMANY_FISC(0x509, "Demasiadas fiscalizaciones"),
        ERR_CONF_TOOMANY_CHANGES_RESP(0x50A, "Demasiados cambios de situación tributaria"),
        ERR_CONF_TOOMANY_CHANGES_IIBB(0x50B, "Demasiados cambios del nro. de Ingresos Brutos"),
        ERR_CONF_INVALID_LOGO(0x513, "Logo de usuario inválido"),
        ERR_CONF_INVALID_LOGO_SEQ(0x514, "Secuencia de definición de logos de usuario no válida"),
        ERR_CONF_INVALID_DISPLAY_CONF(0x515, "Configuración de Display inválida"),
        ERR_CONF_INVALID_FISCAL_RESPON(0x516, "Responsabilidad INVALIDA ante el IVA"),
        ERR_CONF_INVALID_TIPO_FACT_A(0x517, "Tipo INVALIDO de factura A"),
        ERR_CONF_MISSING_STORE_ADDR(0x518, "Líneas de establecimiento no configuradas"),
        ERR_CONF_MISSING_DATAFISC(0x519, "Datos fiscales no configurados"),
        /**
         * The codes are hex, so 0x520 follows 0x519 only after skipping 0x51A to 0x51F. Those
         * skipped codes have no constant.
         */
        ERR_CONF_MISSING_RESP(0x520, "Situación tributaria no configurada"),
        ERR_CONF_MISSING_STD_IVA(0x521, "Tasa de IVA estándar no configurada"),
        ERR_CONF_MISSING_TOPAMOUNT(0x522, "Límite de tique-factura no configurado"),
        ERR_CONF_INVALID_TOPAMOUNT(0x524, "Monto máximo de tique-factura no permitido"),
        ERR_CONF_INVALID_LOGO_LENGTH(0x525, "Largo del logotipo de la empresa no permitido"),
        ERR_CONF_INVALID_LOGO_POSITION(0x526, "Posición del logotipo de la empresa inválido"),
        ERR_CONF_INVALID_LOGO_SIZE(0x527, "El tamaño del logotipo de la empresa excede el máximo"),
        /**
         * The 0x55x codes continue configuration errors, mostly logo storage and format, DHCP and
         * IP settings, and tax-rate or sale limits.
         */
        ERR_CONF_ID_ALREADY_SET(0x550, "Identificador tributario ya estaba configurado"),
        ERR_CONF_INVALID_SUMMERTIME(0x555, "Cambio de horario de verano no permitido"),
        ERR_CONF_INVALID_INIACT(0x556, "Formato o rango, de la línea de inicio de actividades, inválido"),
        ERR_CONF_LOGO_DISKERROR(0x557, "Error al grabar datos del logo en la SDCard"),
        ERR_CONF_LOGO_BAD_DIMENSIONS(0x558, "Tamaño invalido del logo"),
        ERR_CONF_LOGO_NO_BASE64(0x559, "Los datos del logo no se mandaron como una cadena base64 valida"),
        ERR_CONF_DHCP_NOT_ALLOWED(0x55A, "La opción 'Usar DHCP' no está manejada"),
        ERR_CONF_INVALID_IP(0x55B, "Una dirección IP pasada no es válida."),
        ERR_CONF_NOTHING_CHANGED(0x55C, "No hay ningún cambio nuevo"),
        ERR_CONF_TASAIVA_INVALID(0x55D, "Tasa IVA estándar no válida"),
        ERR_CONF_LIMITECF_INVALID(0x55E, "Límite de Venta a 'Consumidor Final' Inválido"),
        ERR_CONF_INVALID_ITEM(0x55F, "Ítem AFIP a configurar inválido"),

        /**
         * The 0x8xx block governs the fiscal day: it must be opened, it must be closed with a Z
         * report, and audit data must be downloaded.
         */
        ERR_JOR_MISSING_INIT(0x801, "Requiere periodo de actividades iniciado"),
        ERR_JOR_MISSING_ZETA(0x802, "Requiere un Cierre Z"),
        ERR_JOR_FULL_MEMFISC(0x803, "Memoria fiscal llena"),
        ERR_JOR_MISSING_JORFISC(0x804, "Requiere jornada fiscal abierta"),
        /**
         * 0x807 and 0x808 have identical messages. Only the code distinguishes a missing data
         * request from an invalid audit range.
         */
        ERR_JOR_MISSING_AUDDATA(0x807, "Error en la solicitud de datos"),
        ERR_JOR_INVALID_AUDRANGE(0x808, "Error en la solicitud de datos"),
        ERR_JOR_AUD_PENDIENT(0x809, "Restan datos por auditar/ descargar"),
        ERR_JOR_NO_MORE_DATA(0x80A, "No hay más datos a descargar"),
        ERR_JOR_CANNOT_OPEN_JORFISC(0x80B, "No es posible abrir la jornada fiscal"),
        ERR_JOR_CANNOT_CLOSE_JORFISC(0x80C, "No es posible cerrar la jornada fiscal"),

        /**
         * 0x810 to 0x81A concern requests for stored documents and the document class the
         * controller is registered to issue.
         */
        ERR_JOR_INVALID_TDOC(0x810, "Tipo de documento solicitado invalido"),
        ERR_JOR_INVALID_NUMDOC(0x811, "Numero de documento solicitado invalido"),
        ERR_JOR_MISSING_NUMDOC(0x812, "Documento solicitado no existente"),
        ERR_JOR_MISSING_DOC_COPY(0x813, "La copia del documento solicitado fue borrada"),
        ERR_JOR_UNSUPPORTED_DOC(0x814, "Tipo de documento no soportado"),
        ERR_JOR_REGISTERED_NORM(0x815, "Registrado para emitir documentos ‘normales’"),
        ERR_JOR_REGISTERED_M(0x816, "Registrado para emitir documentos ‘M’"),
        ERR_JOR_MISSING_PREV_DOWNLOAD(0x817, "Falta descargar jornadas previas"),
        ERR_JOR_ONCE_PER_JOR(0x818, "Solo se puede imprimir el cambio una única vez dentro de la jornada"),
        ERR_JOR_MISSING_INIACT(0x819, "Requiere que se encuentre establecida la línea de inicio de actividades"),
        ERR_JOR_ERROR_INTERNO(0x81A, "Error interno al generar el archivo. Pruebe un rango reducido"),

        /**
         * The 0x84x block validates download ranges against today, the registration date and
         * earlier downloads. It also covers the certificates needed to sign the files.
         */
        ERR_DNL_PREV_TODAY(0x840, "La fecha 'hasta' del rango elegido debe ser anterior a hoy"),
        ERR_DNL_PREV_ALTA(0x841, "La fecha 'desde del rango elegido no puede ser inferior a la fecha de alta fiscal"),
        ERR_DNL_OUTOFRANGE(0x842, "El dato (zeta desde/fecha desde) está fuera de rango"),
        ERR_DNL_RANGE_EQUAL(0x843, "El rango a descargar debe ser igual a los otros archivo(s) ya descargado(s)"),
        ERR_DNL_RANGE_OVERLAP(0x844, "El rango a descargar no se puede solapar con el del ultimo archivo descargado"),
        ERR_DNL_RANGE_MISSING(0x845, "La fecha desde debe ser superior a 1 día exactamente, de la última descarga"),
        ERR_DNL_RANGE_INVERTED(0x846, "'hasta' no puede ser menor que 'desde'"),
        ERR_DNL_DELETED(0x847, "Los datos pedidos ya se descargaron antes y se borraron por necesidad"),
        ERR_DNL_VACIO(0x848, "No hay ninguna zeta emitida en el rango solicitado"),
        ERR_DNL_SEQUENCE(0x849, "La descarga solicitada no está en secuencia"),
        ERR_DNL_CERTIFICATE0(0x84A, "El certificado del equipo está vencido o es inválido"),
        ERR_DNL_CERTIFICATE1(0x84B, "El certificado intermedio de la AFIP está vencido o es inválido"),
        ERR_DNL_CERTIFICATE2(0x84C, "El certificado raíz (CA) de la AFIP está vencido o es inválido"),
        ERR_DNL_ALREADY_DELETED(0x84D, "Ya se borraron hasta la Z que se indicó"),
        ERR_DNL_NOT_DOWNLOADED(0x84E, "No se descargaron las Z que se desea borrar"),
        ERR_DNL_MFARG_INVALID(0x84F, "Parámetros de descarga de MF inválidos"),
        /**
         * The counts in this and the next two messages are descriptive text. This enum tracks no
         * download count.
         */
        ERR_DNL_FULL(0x850, "Ya se hicieron las 1825 descargas posibles"),
        ERR_DNL_ONLY_FULL(0x851, "Quedan 3 descargas o menos, no puede haber jornada iniciada"),
        ERR_DNL_ONLY_FULL2(0x852, "Quedan 3 descargas o menos, debe descargar hasta la última Z emitida"),

        /**
         * The 0x9xx block holds general transaction limits: too many items, taxes, discounts or
         * payments, and missing or invalid VAT rates.
         */
        ERR_GEN_OVERFLOW(0x901, "Overflow"),
        ERR_GEN_UNDERFLOW(0x902, "Underflow"),
        ERR_GEN_TOOMANY_ITEMS(0x903, "Demasiados ítems involucrados en la transacción"),
        ERR_GEN_TOOMANY_TAXES(0x904, "Demasiadas tasas de impuesto utilizadas"),
        ERR_GEN_TOOMANY_SUBTOT_REFUND(0x905, "Demasiados descuentos / ajustes sobre subtotal involucradas en la transacción"),
        ERR_GEN_TOOMANY_PAYMENTS(0x906, "Demasiados pagos involucrados en la transacción"),
        ERR_GEN_MISSING_ITEM(0x907, "Ítem no encontrado o que ya fue anulado antes"),
        ERR_GEN_MISSING_PAYMENT(0x908, "Pago no encontrado"),
        ERR_GEN_INVALID_TOTAL(0x909, "El total debe ser mayor a cero"),
        ERR_GEN_TOOMANY_INTTAX(0x90A, "Se permite solo un tipo de impuestos internos"),
        ERR_GEN_INVALID_INTTAX(0x90B, "Impuesto interno no aceptado"),
        ERR_GEN_BONIF_CANT1(0x90C, "La cantidad solo puede ser 1 en bonificaciones"),
        ERR_GEN_BONIF_IMPINT(0x90D, "No puede usar impuestos internos en bonificaciones"),
        ERR_GEN_PTOVTA_INVALID(0x90E, "El documento asociado (o su punto de venta) no es válido"),
        ERR_GEN_MISSING_IVA(0x90F, "Tasa de IVA no encontrada"),
        ERR_GEN_INVALID_IVA(0x910, "Tasa de IVA inválida"),
        /**
         * Numbering jumps from 0x910 to 0x91E, 0x91F and 0x929. The codes in between have no
         * constant.
         */
        ERR_GEN_TOOBIG_JOR(0x91E, "Período descargado demasiado grande"),
        ERR_GEN_OPENED(0x91F, "Ya hay un documento abierto"),
        ERR_GEN_NOPREV(0x929, "Descto/Bonif sobre un ítem debe emitirse inmediatamente después de una venta"),

        /**
         * The 0xAxx block enforces ticket phases: items, then subtotal discounts, then payments.
         * It also rejects invalid quantities, amounts and card payment data.
         */
        ERR_TK_FASE_NO_ITEMS(0xA01, "No permitido luego de descuentos / ajustes sobre el subtotal"),
        ERR_TK_FASE_NO_ITEMS_NOR_DESC(0xA02, "No permitido luego de iniciar la fase de pago"),
        ERR_TK_INVALID_ITEM_TYPE(0xA03, "Tipo de ítem inválido"),
        ERR_TK_EMPTY_DESC(0xA04, "Línea de descripción en blanco"),
        ERR_TK_CANT_LT_ZERO(0xA05, "Cantidad resultante menor que cero"),
        ERR_TK_CANT_GT_TOP(0xA06, "Cantidad resultante mayor a lo permitido"),
        ERR_TK_CANT_TOTAL_GT_TOP(0xA07, "Precio total del ítem mayor al permitido"),
        ERR_TK_NO_ITEMS_DESC(0xA08, "El ticket está vacío por lo que no puede hacer descuentos o recargos"),
        ERR_TK_FASE_PAGO_END(0xA0A, "Fase de pago finalizada"),
        ERR_TK_INVALID_PAGO(0xA0B, "Monto de pago no permitido"),
        ERR_TK_INVALID_DESC(0xA0C, "Monto de descuento / ajuste no permitido"),
        ERR_TK_MISSING_ITEMS(0xA0F, "No permitido antes de un ítem"),
        ERR_TK_TOOMANY_DESC(0xA10, "Demasiadas descripciones extras"),
        ERR_TK_MISSING_CUPON(0xA11, "Falta número de cupón en tarjeta de crédito/débito"),
        ERR_TK_MISSING_MARCA(0xA12, "Falta la MARCA de la tarjeta de crédito/débito"),
        ERR_TK_INVALID_PAYCODE(0xA31, "Código de tipo de pago invalido"),
        /**
         * Multi-line HTML message, like ERR_INIT_MISSING_DOWNLOAD: the discount needs an item with
         * the same VAT rate and VAT condition code.
         */
        ERR_TK_DESC_CANNOT_MATCH_ITEM(0xA32,
                "<html>Imposible aplicar el descuento/ajuste particular.<br>" +
                        "No se encontró un ítem que corresponda<br>a la misma tasa de IVA y código de condición frente al IVA"),
        ERR_TK_FASE_INVALID_AFTER_TRIBUT(0xA33, "Operación no permitida luego de Otros tributos"),
        ERR_TK_FASE_INVALID_TRIBUT(0xA34, "Otros tributos del tipo percepciones no soportado en Tique y Tique Nota de Crédito"),

        /**
         * The 0xBxx block covers invoice tickets: buyer document and tax ID, other taxes, tourist
         * data, associated documents, and third-party or carrier data.
         */
        ERR_TF_INVALID_DOCTYPE(0xB01, "Tipo de documento del comprador invalido"),
        ERR_TF_OVERFLOW(0xB02, "Máximo valor aceptado fue superado"),
        ERR_TF_INVALID_CUIT(0xB03, "CUIT / CUIL invalido"),
        ERR_TF_INVALID_TRIBUT(0xB04, "Tipo de otros tributo invalido"),
        ERR_TF_INVALID_NUM_BLANKSIGN(0xB05, "Exceso en la cantidad de líneas de separación de la firma"),
        ERR_TF_INVALID_ZERO_TRIBUT(0xB06, "Monto cero de otros tributos no permitido"),
        ERR_TF_TOOMANY_TRIBUT(0xB07, "Demasiados Otros Tributos involucradas en la transacción"),
        ERR_TF_TRIBUT_NOTFOUND(0xB08, "Otro tributo no encontrado"),
        ERR_TF_FASE_AFTER_TRIBUT(0xB09, "Operación no permitida luego de Otros Tributos"),
        ERR_TF_TOOMANY_ITEMS(0xB0A, "Exceso de operaciones dentro del documento con triplicado"),
        ERR_TF_TURIST_ONLY_B(0xB0B, "Tique factura del turista solo es aceptado en tique - factura B"),
        ERR_TF_INVALID_TURIST(0xB0C, "Datos del turista inválidos"),
        ERR_TF_INVALID_DOC(0xB0D, "Número de documento invalido"),
        ERR_TF_UNSUPPORTED_DOC(0xB0E, "Documento no soportado por el mecanismo de impresión"),
        ERR_TF_INVALID_ASSOCDOC(0xB11, "Tipo de documento asociado invalido"),
        ERR_TF_INVALID_ASSOCPV(0xB12, "Punto de venta de documento asociado invalido"),
        ERR_TF_INVALID_ASSOCNUM(0xB13, "Numero de documento asociado invalido"),
        ERR_TF_INVALID_TRIBUT_ZERO(0xB15, "Número(#) de otros tributos con valor cero no permitido"),
        ERR_TF_INVALID_TRIBUT_NUM(0xB16, "Número (#) de otros tributos invalido"),
        ERR_TF_MISSING_TRIBUT(0xB17, "No existen otros tributos"),
        ERR_TF_INVALID_TRANSPORTISTA(0xB18, "Datos inválidos del transportista, al emitir Remito X/R"),
        ERR_TF_INVALID_TDOC_TERCERO(0xB19, "Tipo de documento del tercero invalido"),
        ERR_TF_INVALID_CUIT_TERCERO(0xB1A, "CUIT /CUIL del tercero invalido"),
        ERR_TF_INVALID_CHOFER(0xB1B, "Datos inválidos del chofer"),
        ERR_TF_INVALID_RESPON_TERCERO(0xB1D, "Responsabilidad frente al IVA del tercero invalida"),

        /**
         * The 0x10xx block is for non-fiscal documents. Its names mix the DFNH and DNFH prefixes,
         * so search for both when adding to it.
         */
        ERR_DFNH_INTERNO(0x1003, "Error interno al sumar monto de importe en un DNF"),
        ERR_DFNH_INVALID_PAYMENTS(0x1004, "Pagos no soportado en DNFH Presupuesto X, Remito R/X"),
        ERR_DFNH_INVALID_ITEM(0x1005, "Tipo de ítem no soportado en DNFH Remito R/X, Recibo X o Donaciones"),
        ERR_DFNH_INVALID_DESC(0x1006, "Descuentos / Recargos no permitido en DNFH Remito R/X, Recibo X o Donaciones"),
        ERR_DFNH_INVALID_DONAC(0x1007, "Solamente se soporta un único ítem en Donaciones"),
        ERR_DFNH_CANT_MUSTBE_ONE(0x1008, "La cantidad del ítem debe ser uno en Donaciones y Recibo X"),
        ERR_DFNH_UNSUPPORTED(0x1014, "Operación no soportada en documentos no fiscales"),
        /**
         * The semicolon ends the constant list. New constants go before it, with a comma on the
         * line before.
         */
        ERR_DNFH_NO_CERO(0x1016, "El documento no fiscal no puede ser cerrado en cero");

        /**
         * Both fields are final and set once per constant, so each constant's code and message are
         * fixed for the lifetime of the JVM.
         */
        private final String message;
        private final int code;

        /**
         * The arguments arrive as (code, message) while the assignments run in the opposite order.
         * The two parameter types differ, so swapping them in a constant would not compile.
         */
        FiscalReturnCodesEnum(int code, String msj) {
            message = msj;
            this.code = code;
        }

        /**
         * Returns the stored text unchanged, including the HTML markup on the two multi-line
         * messages and the empty string for ERR_NONE.
         */
        @Override
        public String getMessage() {
            return message;
        }

        /**
         * Returns the raw code as declared. For example, ERR_HARD_NOPAPER gives 0x304, which is
         * 772 in decimal.
         */
        @Override
        public int getCode() {
            return code;
        }

        /**
         * Compares only the numeric code, so a device reply can be checked without a lookup. For
         * example, ERR_HARD_NOPAPER.equalsReturnCode(772) is true because 0x304 equals 3 × 256 +
         * 4.
         */
        @Override
        public boolean equalsReturnCode(int code) {
            return this.code == code;
        }
    }
}
