/*
 * Lists fiscal-controller status flags as thirteen constants, each pairing a nombre with a Spanish
 * description. Implementing EstructuraDeEstado lets callers handle these flags and EstadoImpresor
 * flags through the same getNombre and getDescripcion calls. The enum has no lookup by nombre, so
 * code matching an entry from a reply must compare getNombre itself. Every nombre is the
 * constant's name in PascalCase without underscores.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum EstadoFiscal implements EstructuraDeEstado {
    /**
     * The first seven constants, down to ERROR_ARITMETICO, have descriptions that report an error
     * condition.
     */
    ERROR_MEMORIA_FISCAL          ("ErrorMemoriaFiscal",              "Error memoria fiscal"),
    ERROR_MEMORIA_TRABAJO         ("ErrorMemoriaTrabajo",             "Error memoria de trabajo"),
    ERROR_MEMORIA_AUDITORIA       ("ErrorMemoriaAuditoria",           "Error memoria de auditor\u00c3\u00ada, o cinta testigo digital (CTD)"),
    ERROR_GENERAL                 ("ErrorGeneral",                    "Error general"),
    ERROR_PARAMETRO               ("ErrorParametro",                  "Error en par\u00c3\u00a1metro"),
    ERROR_ESTADO                  ("ErrorEstado",                     "Error en estado actual"),
    ERROR_ARITMETICO              ("ErrorAritmetico",                 "Error aritm\u00c3\u00a9tico"),
    /**
     * These three constants describe fiscal-memory capacity and initialisation rather than errors.
     */
    MEMORIA_FISCAL_LLENA          ("MemoriaFiscalLlena",              "Memoria fiscal llena"),
    MEMORIA_FISCAL_CASI_LLENA     ("MemoriaFiscalCasiLlena",          "Memoria fiscal casi llena"),
    MEMORIA_FISCAL_INICIALIZADA   ("MemoriaFiscalInicializada",       "Memoria fiscal inicializada"),
    /**
     * The document-open flags come in two forms: one for an open fiscal document and one for any
     * open document.
     */
    DOCUMENTO_FISCAL_ABIERTO      ("DocumentoFiscalAbierto",          "Hay un documento fiscal (DF) abierto"),
    DOCUMENTO_ABIERTO             ("DocumentoAbierto",                "Hay un documento abierto"),
    ERROR_EJECUCION               ("ErrorEjecucion",                  "Error de ejecuci\u00c3\u00b3n");

    private String nombre;
    private String descrripcion;

    /**
     * Stores the two strings once per constant; the fields are not final but nothing here changes
     * them.
     */
    EstadoFiscal (final String nombre, final String descrripcion) {

        this.nombre = nombre;
        this.descrripcion = descrripcion;
    }

    @Override public String getNombre() { return this.nombre; }
    @Override public String getDescripcion () { return this.descrripcion; }
}
