/*
 * Lists eighteen fiscal-controller states, from unknown and uninitialised, through the fiscal day
 * and open-document stages, to audit-memory exhaustion and the decommissioned or blocked states.
 * Each constant pairs a nombre with a Spanish description. The enum does not implement
 * EstructuraDeEstado and offers no lookup by nombre, so callers compare getNombre themselves. Most
 * nombres are the constant's name in PascalCase, but REALIZANDO_OPERACION_GLOBAL_IVA keeps IVA in
 * capitals, so a mechanical conversion from the constant name gives the wrong text for it.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum EstadosFiscales {
    /**
     * Declaration order fixes ordinal() and compareTo, so inserting or moving a constant changes
     * those values for every constant after it.
     */
    DESCONOCIDO                     ("Desconocido",                   "Estado controlador fiscal 2G desconocido"),
    NO_INICIALIZADO                 ("NoInicializado",                "Controlador fiscal 2G no incializado"),
    INICIO_JORNADA_FISCAL           ("InicioJornadaFiscal",           "En inicio de jornada fiscal (todav\u00c3\u00ada no se emiti\u00c3\u00b3 el primer comprobante de la jornada)"),
    EN_JORNADA_FISCAL               ("EnJornadaFiscal",               "En jornada fiscal (se ha emitido al menos un comprobante)"),
    /**
     * The nine constants from here to IMPRIMIENDO_TEXTO_NO_FISCAL all have descriptions that begin
     * with "Documento abierto", meaning a document is open.
     */
    VENDIENDO_ITEMS                 ("VendiendoItems",                "Documento abierto, vendiendo \u00c3\u00adtems"),
    IMPRIMIENDO_TEXTO_FISCAL        ("ImprimiendoTextoFiscal",        "Documento abierto, imprimiendo texto fiscal"),
    PAGANDO                         ("Pagando",                       "Documento abierto, pagando"),
    INGRESANDO_OTROS_TRIBUTOS       ("IngresandoOtrosTributos",       "Documento abierto, se recibi\u00c3\u00b3 al menos un comando de impresi\u00c3\u00b3n de otros tributos"),
    REALIZANDO_OPERACION_AJUSTE     ("RealizandoOperacionAjuste",     "Documento abierto, se realiz\u00c3\u00b3 una operaci\u00c3\u00b3n de ajuste"),
    /**
     * The nombre here ends in IVA in capitals rather than the PascalCase form Iva.
     */
    REALIZANDO_OPERACION_GLOBAL_IVA ("RealizandoOperacionGlobalIVA",  "Documento abierto, se realiz\u00c3\u00b3 una operaci\u00c3\u00b3n global sobre IVA"),
    REALIZANDO_OPERACION_ANTICIPO   ("RealizandoOperacionAnticipo",   "Documento abierto, se realiz\u00c3\u00b3 una operaci\u00c3\u00b3n de anticipo/se\u00c3\u00b1a"),
    IMPRIMIENDO_LINEAS_RECIBO       ("ImprimiendoLineasRecibo",       "Documento abierto, se imprimi\u00c3\u00b3 una l\u00c3\u00adnea de concepto en Recibo 'X'"),
    IMPRIMIENDO_TEXTO_NO_FISCAL     ("ImprimiendoTextoNoFiscal",      "Documento abierto, se imprimi\u00c3\u00b3 una l\u00c3\u00adnea de texto gen\u00c3\u00a9rico"),
    /**
     * These two states concern the audit memory: one waits for the final daily closing report, and
     * the other means the memory is full.
     */
    CINTA_AUDITORIA_CASI_LLENA      ("CintaAuditoriaCasiLlena",       "Memoria de auditor\u00c3\u00ada (CTD -cinta testigo digital-) completa, esperando \u00c3\u00baltimo Informe Diario de Cierre"),
    CINTA_AUDITORIA_LLENA           ("CintaAuditoriaLlena",           "Memoria de auditor\u00c3\u00ada (CTD -cinta testigo digital-) completa"),
    /**
     * The last three states cover a controller that is waiting to be decommissioned, has been
     * decommissioned, or is blocked.
     */
    CONTROLADOR_FISCAL_ESPERANDO_BAJA ("ControladorFiscalEsperandoBaja",   "Controlador fiscal 2G esperando la baja"),
    CONTROLADOR_FISCAL_DADO_DE_BAJA   ("ControladorFiscalDadoDeBaja",      "Controlador fiscal 2G dado de baja"),
    CONTROLADOR_FISCAL_BLOQUEADO      ("ControladorFiscalBloqueado",        "Controlador fiscal 2G bloqueado");

    private String nombre;
    private String descrripcion;

    /**
     * Runs once per constant at class initialisation and stores both strings.
     */
    EstadosFiscales (final String nombre, final String descrripcion) {

        this.nombre = nombre;
        this.descrripcion = descrripcion;
    }


    public String getNombre() { return this.nombre; }
    public String getDescripcion () { return this.descrripcion; }
}
