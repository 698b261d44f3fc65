/*
 * Lists printer-side status flags as eight constants, each pairing a nombre with a Spanish
 * description, and implements EstructuraDeEstado so they can be read like EstadoFiscal flags.
 * Matching a reply entry must use getNombre, because one nombre does not follow its constant's
 * name.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum EstadoImpresor implements EstructuraDeEstado {
    IMPRESORA_OCUPADA   ("ImpresoraOcupada",    "Impresora ocupada"),
    ERROR_IMPRESORA     ("ErrorImpresora",      "Error impresora"),
    /**
     * Its nombre ImpresoraOffLine does not match the constant name, so a lookup by name() with the
     * reply text fails here while a getNombre comparison succeeds.
     */
    ERROR_OFFLINE       ("ImpresoraOffLine",    "Impresora Offline"),
    FALTA_PAPEL_JOURNAL ("FaltaPapelJournal",   "Falta papel testigo"),
    FALTA_PAPEL_RECEIPT ("FaltaPapelReceipt",   "Falta papel comprobantes"),
    TAPA_ABIERTA        ("TapaAbierta",         "Tapa abierta"),
    CAJON_ABIERTO       ("CajonAbierto",        "Cajon abierto"),
    /**
     * The description marks this flag as signalling that a warning is being given.
     */
    OR_LOGICO           ("OrLogico",            "Se est\u00c3\u00a1 dando un aviso");

    private String nombre;
    private String descrripcion;

    EstadoImpresor (final String nombre, final String descrripcion) {

        this.nombre = nombre;
        this.descrripcion = descrripcion;
    }

    @Override public String getNombre() { return this.nombre; }
    @Override public String getDescripcion () { return this.descrripcion; }
}
