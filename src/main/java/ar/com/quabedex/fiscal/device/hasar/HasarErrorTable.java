/*
 * Turns error names reported as plain strings into enum constants that each carry a description,
 * and builds a localized message from that description when asked. A caller passes the name to
 * getError, which walks the constants in declaration order and returns the one whose name matches
 * exactly, or null when none does. Calling getDesc on the returned constant joins a localized
 * printer prefix with the localized form of the constant's stored text. The constants are grouped
 * by subsystem only through their order and the Spanish section comments; no code reads that
 * grouping.
 */
package ar.com.quabedex.fiscal.device.hasar;

import com.telvozo.pos.forms.AppLocal;

public class HasarErrorTable {

    /**
     * Each constant's declared name is the key getError matches, so renaming a constant changes
     * which input string resolves to it. Descriptions are not unique: four constants hold "Error
     * de sintaxis" and two hold "Tiempo de espera agotado", so a description cannot identify the
     * constant it came from.
     */
    public enum ErrorTable {
        // Errores de sistema
        SYSTEM_MUTEX_ERROR("Error de mutex"),
        SYSTEM_SEMAPHORE_ERROR("Error de semáforo"),
        SYSTEM_RTC_ERROR("Error de reloj de tiempo real"),
        SYSTEM_DRIVER_ERROR("Error de dispositivo"),
        SYSTEM_ABORTED_PROCESS("Proceso abortado"),
        SYSTEM_OUT_OF_MEMORY("Memoria agotada"),

        // Errores de I/O
        IO_READ_ERROR("Error de lectura"),
        IO_WRITE_ERROR("Error de escritura"),
        IO_OPEN_ERROR("Error de apertura"),
        IO_SEEK_ERROR("Error de posicionamiento"),
        IO_CLOSE_ERROR("Error de cierre"),
        IO_EOF_REACHED("Fin de lectura"),
        IO_MOUNT_ERROR("Error montando sistema de archivos"),
        IO_COMPRESS_ERROR("Error de compresión"),
        IO_TIMEOUT_ERROR("Tiempo de espera agotado"),
        IO_FS_ERROR("Error de sistema de archivos"),
        IO_PARAM_ERROR("Error de parámetros"),
        IO_NOT_OPEN("Dispositivo cerrado"),
        IO_DISABLED("Dispositivo deshabilitado"),
        IO_NOT_IMPLEMENTED("Función no implementada"),
        IO_WRITE_ONLY("Dispositivo de solo escritura"),
        IO_READ_ONLY("Dispositivo de solo lectura"),
        IO_ABORTED("Operación abortada"),
        SOCK_ERROR_VERSION("Error en versión de socket"),
        SOCK_BIND_ERROR("Error en bind de socket"),
        SOCK_SELECT_ERROR("Error en select de socket"),
        SOCK_ERROR_CONNECT("Error de conexión"),
        SOCK_ERROR_INIT("Error inicializando socket"),
        SOCK_ERROR_GENERAL("Error general de socket"),
        SOCK_ERROR_ACCEPT("Error en accept de socket"),
        SOCK_CONFIGURE_ERROR("Error de configuración"),
        SOCK_CONNECTION_CLOSED("Conexión cerrada"),
        SOCK_LISTEN_ERROR("Error de listen"),
        IO_FORMAT_ERROR("Error de formato"),
        IO_IOCTL_ERROR("Error de ioctl"),

        // Errores de XML
        XML_TOKEN_MISMATCH("Token inesperado"),
        XML_EOF("Fin de XML"),
        XML_BAD_ENCODING("Codificación inválida o no soportada"),
        XML_INVALID_CHAR("Caracter inválido"),
        XML_TAG_UNDERFLOW("Tags de cierre desbalanceados"),
        XML_ATTRIBUTE_OVERFLOW("Demasiados atributos"),
        XML_UNEXPECTED_TEXT("Texto en lugar inválido"),
        XML_NO_OPEN_TAG("No hay tag de apertura"),
        XML_TAG_MISMATCH("Tag de cierre no coincide con apertura"),
        XML_INVALID_IDENTIFIER("Identificador inválido"),

        // Errores JSON
        JSON_EOF("Fin de JSON"),
        JSON_SYNTAX_ERROR("Error de sintaxis"),

        // Errores de criptografía
        CRYPTOGRAPHY_INIT("Error de inicialización"),
        CRYPTOGRAPHY_MEMORY_ERROR("Error de alojamiento de memoria"),
        CRYPTOGRAPHY_INVALID_CERTIFICATE("Certificado inválido"),
        CRYPTOGRAPHY_INVALID_KEY("Clave inválida"),
        CRYPTOGRAPHY_NOT_SUPPORTED_ALGORITHM("Algoritmo no soportado"),
        CRYPTOGRAPHY_ERROR("Error en módulo criptográfico"),
        CRYPTOGRAPHY_SSL_ERROR("Error en conexión SSL"),
        CRYPTOGRAPHY_SIGNATURE_FAIL("Error en firma digital"),
        CRYPTOGRAPHY_CERTIFICATE_DATE("Fecha de certificado inválida"),
        CRYPTOGRAPHY_RAND_GENERATOR_ERROR("Error de generación de números aleatorios"),
        CRYPTOGRAPHY_KEY_TOO_LARGE("Tamaño de clave excede tamaño disponible"),

        // Errores de imagen
        IMAGE_HEADER_ERROR("Error de encabezado de imagen"),
        IMAGE_FORMAT_ERROR("Error de formato de imagen"),
        IMAGE_READ_ERROR("Error de lectura de imagen"),

        // Errores específicos de controladores fiscales
        POS_CF_ERROR("Error de controlador fiscal"),
        POS_NO_MORE_CHANGES("No se pueden realizar más cambios"),
        POS_INVALID_STATE("Error en estado de controlador"),
        POS_BAD_WORKING_MEMORY_RECORD("Error de memoria de trabajo"),
        POS_NO_WORKING_MEMORY("No hay memoria de trabajo"),
        POS_BLOCKED("Controlador bloqueado"),
        POS_FISCAL_MEMORY_INIT("Error inicializando memoria fiscal"),
        POS_USER_ERROR("Error de interacción con el usuario"),
        POS_INVALID_KEY("La clave de criptografía es inválida"),
        POS_INVALID_CERTIFICATE("Certificado inválido"),
        POS_SIGNATURE_ERROR("Error en firma digital"),
        POS_NO_MORE_DOCUMENTS("Sin espacio para acumular nuevos documentos"),
        POS_REPORT_GENERATION_ERROR("Error generando reportes AFIP"),
        POS_REPORT_GAP("Jornadas fiscal no consecutiva a la última bajada"),
        /**
         * This entry stores a dotted key-style string instead of Spanish text; getDesc sends it
         * through the same lookup as every other description.
         */
        POS_DOCUMENT_BEYOND_FISCAL_DAY("message.printer.requiredailyclose"),
        POS_MEMORY_ERROR("Memoria dinámica agotada"),
        POS_OPEN_DOCUMENT_INVALID_DATE("Fecha inválida al abrir documento"),
        POS_PRINTER_ERROR("Error de impresora"),

        // Errores de memoria de auditoria
        AUDIT_FULL("Memoria de auditoría llena"),
        AUDIT_MEMORY_ERROR("No hay memoria disponible para memoria de auditoría"),
        AUDIT_XML_WRITE_ERROR("Error de escritura en memoria de auditoría"),
        AUDIT_BAD_POINTERS("Error en índices de archivos de memoria de auditoría"),
        AUDIT_BAD_SEQUENCE("Error de secuencia de operaciones"),
        AUDIT_XML_READ_ERROR("Error de lectura de memoria de auditoría"),
        AUDIT_XML_OPEN_ERROR("Error de apertura de memoria de auditoría"),
        AUDIT_FULL_DAY("No hay lugar en la zeta para nuevo documento"),
        AUDIT_SECONDARY_STORAGE_CHANGED("Memoria de auditoría secundaria cambiada"),
        AUDIT_BAD_DATA_FORMAT("Error de formato de datos"),
        AUDIT_EMPTY_FISCAL_DAY_RANGE("Rango de jornadas fiscales no arrojó resultados"),
        AUDIT_DATE_ERROR("Error en fecha"),

        // Errores de memoria fiscal
        FISMEM_WRITE_ERROR("Error de escritura de memoria fiscal"),
        FISMEM_CHANGED("La memoria fiscal fue cambiada"),
        FISMEM_INITIALIZATION_ERROR("Error de inicialización de memoria fiscal"),
        FISMEM_REVISION_CHANGE("Cambio de revisión"),

        // Errores de comunicación
        COMM_TIMEOUT_ERROR("Tiempo de espera agotado"),
        COMM_PARAM_ERROR("Parámetro inválido"),
        COMM_INVALID_ANSWER("Respuesta inválida"),
        COMM_UNRECOGNIZED_COMMAND("Comando no reconocido"),
        COMM_GENERAL_ERROR("Error de comunicaciones"),
        COMM_ERROR_HOST("Error en destino de conexión"),
        COMM_MAX_RETRIES("Reintentos agotados"),
        COMM_SYNTAX_ERROR("Error de sintaxis"),
        COMM_NOTFOUND_ERROR("No encontrado"),
        COMM_INVALID_DATA_FORMAT("Formato de datos inválido"),
        COMM_COMMAND_ERROR("Error en comando"),
        COMM_NOT_SUPPORTED("Comando u operación no soportada"),

        // Errores de comandos
        CMD_UNRECOGNIZED_COMMAND("Comando desconocido"),
        CMD_PARAM_NOT_PRESENT("Parámetro obligatorio no especificado"),
        CMD_PARAM_SYNTAX_ERROR("Error sintáctico en parámetro"),
        CMD_PARAM_OUT_OF_RANGE("Parámetro fuera de su rango de validez"),
        CMD_PARAM_SEMANTIC_ERROR("Error semántico en parámetro"),
        CMD_FIELD_NOT_LOADED("Dato obligatorio no ingresado previamente"),
        /**
         * Like POS_DOCUMENT_BEYOND_FISCAL_DAY, this description is a dotted key-style string that
         * goes through the same lookup in getDesc.
         */
        CMD_INVALID_STATE("message.fiscalprinter.commandnotvalidforcurrentfiscalstatus"),
        CMD_INVALID_OPERATION("Intento de ejecución de operación no válida"),
        CMD_EXECUTION_ERROR("Error en ejecución de operación en curso"),
        CMD_BAD_BARCODE_LENGTH("Error en longitud de código de barras"),
        CMD_BAD_BARCODE_FORMAT("Error en formato de código de barras"),
        CMD_BAD_BARCODE_TYPE("Error en tipo de código de barras"),
        CMD_ABORTED_ACTION("Error acción abortada"),
        CMD_DATA_NOT_FOUND("Dato no encontrado"),

        // Errores aritméticos en controladores fiscales
        ARITHMETIC_DOCUMENT_LIMIT_OVERFLOW("Excede el límite de documento"),
        ARITHMETIC_END_CONSUMER_LIMIT_OVERFLOW("Excede limite para consumidor final"),
        ARITHMETIC_RECEIPT_LIMIT_OVERFLOW("Excede límite para comprobantes B"),
        ARITHMETIC_VAT_TABLE_OVERFLOW("Excede tabla de IVA"),
        ARITHMETIC_NEGATIVE_TOTAL("El total se hace negativo"),
        ARITHMETIC_NEGATIVE_VAT("El IVA se hace negativo"),
        ARITHMETIC_DAILY_LIMIT_OVERFLOW("Excede máximo diario"),
        ARITHMETIC_NO_NET_AMOUNT_FOR_TAX("Impuesto sin monto base"),
        ARITHMETIC_INVALID_NET_AMOUNT_FOR_DISCOUNT("El monto excede la base descontable"),
        ARITHMETIC_NO_TOTAL_AMOUNT_FOR_TAX("No hay venta previa a la emisión del tributo"),
        ARITHMETIC_TAX_AMOUNT_GREATER_THAN_PRICE("Impuesto interno fijo mayor a monto final del ítem"),
        ARITHMETIC_TYPE_OVERFLOW("Operación excede el límite numérico máximo"),
        ARITHMETIC_NEGATIVE_ADDITIONAL_TAXES("Los impuestos internos se hacen negativos"),
        ARITHMETIC_ZERO_SUBTOTAL("Subtotal cero no permitido"),
        ARITHMETIC_ZERO_AMOUNT("Monto cero no permitido"),
        ARITHMETIC_NEGATIVE_NET_AMOUNT("El monto neto se hace negativo"),
        ARITHMETIC_NEGATIVE_ITEM_ACUMULATOR("El acumulador de item se hace negativo"),

        // Errores de archivos de datos
        DATAFILE_KEY_NOT_FOUND("No se han encontrado los campos clave"),
        DATAFILE_RECORD_NOT_FOUND("Registro no encontrado"),
        DATAFILE_DELETE_ERROR("Error eliminando registro"),

        // Errores de capa de transporte
        PROTOCOL_NO_TRANSPORT("No hay transporte definido"),
        PROTOCOL_SIZE("Error en tamaño de paquete"),
        PROTOCOL_ABORTED("Operación abortada"),
        PROTOCOL_COMM_ANOMALY("Anomalía de comunicaciones"),
        PROTOCOL_WRONG_PROTOCOL("Protocolo equivocado"),
        PROTOCOL_INVALID_PACKET("Tamaño de paquete inválido"),
        PROTOCOL_MAX_RETRIES("Máxima cantidad de reintentos agotada"),
        PROTOCOL_COMMAND_REJECTED("Comando rechazado"),
        PROTOCOL_RESOURCE_NOT_FOUND("Recurso no encontrado"),
        PROTOCOL_PACKET_REJECTED("Paquete rechazado"),
        PROTOCOL_SYNTAX_ERROR("Error de sintaxis"),
        PROTOCOL_INVALID_ENCODING("Codificación de caracteres inválida"),
        PROTOCOL_UNKNOWN_COMMAND("Comando desconocido"),
        PROTOCOL_CHECKSUM_MISMATCH("Error de suma de comprobación"),
        PROTOCOL_INVALID_SEQUENCE("Secuencia fuera de rango"),
        PROTOCOL_SEQUENCE_MISMATCH("Error en número de secuencia"),

        // Errores de interfases
        INTERFACE_COMMAND_REJECTED("Comando rechazado"),
        INTERFACE_UNKNOWN_PROTOCOL("Protocolo desconocido"),
        INTERFACE_SYNTAX_ERROR("Error de sintaxis"),
        INTERFACE_UNRECOGNIZED_COMMAND("Comando no reconocido"),
        INTERFACE_UNRECOGNIZED_FIELD("Campo no reconocido"),
        INTERFACE_MISSING_FIELD("Campo inexistente"),
        INTERFACE_INVALID_STATE("Estado inválido"),

        // Errores específicos de impresora de cupones
        COUPON_PRINTER_INVALID_IMAGE_FILE("Formato de imagen inválido"),
        COUPON_PRINTER_INVALID_IMAGE_SIZE("Tamaño de imagen inválido"),

        // Sin error
        NO_CURRENT_ERROR("No hay error");

        /**
         * The raw text handed to AppLocal.getIntString on each getDesc call. Only the constructor
         * assigns it, so the stored value is fixed per constant, while its localized form is
         * recomputed on every call.
         */
        private String desc;

        ErrorTable(String desc) {
            this.desc = desc;
        }

        /**
         * Builds the message from two lookups joined with no separator: the localized
         * "message.fiscalprinter" prefix, then the localized form of desc. Nothing is cached, so a
         * change in the active resources shows up on the next call. For IO_READ_ERROR, the result
         * is the prefix's lookup result followed directly by the lookup result for "Error de
         * lectura".
         */
        public String getDesc() {
            return AppLocal.getIntString("message.fiscalprinter") + AppLocal.getIntString(desc);
        }

    }


    /**
     * Searches every constant in declaration order and compares each constant's toString(), which
     * is its declared name because the enum does not override toString. Matching is exact and
     * case-sensitive: "POS_BLOCKED" returns POS_BLOCKED, while "pos_blocked", " POS_BLOCKED" and
     * null all return null. Callers must check for null before calling getDesc. The method reads
     * no instance state, yet it is not static, so it can only be called on a HasarErrorTable
     * instance.
     */
    public ErrorTable getError(String error) {
        // Remains null unless some name matches, and that null is the not-found result.
        ErrorTable errorT = null;
        for (ErrorTable et : ErrorTable.values()) {
            // Calling equals on the constant's name rather than on the argument means a null
            // argument throws nothing; the loop simply finds no match.
            if (et.toString().equals(error)) {
                errorT = et;
                // Enum constant names are unique, so at most one constant can match, and stopping
                // at the first hit skips nothing.
                break;
            }
        }
        return errorT;
    }


}
