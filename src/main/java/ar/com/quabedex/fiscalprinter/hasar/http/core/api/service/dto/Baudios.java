/*
 * Lists the port speeds, each with an identifier, a one-digit code and a readable label, read
 * through the TipesEnum getters.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Port speeds.
 */
public enum Baudios implements TipesEnum {

    /**
     * Codes are written out per constant and rise with speed, from "1" for 1200 to "8" for 115200.
     * Reordering the constants does not change any code.
     */
    B_1200("Baudios1200", "1", "1200 bps."),
    B_2400("Baudios2400", "2", "2400 bps."),
    B_4800("Baudios4800", "3", "4800 bps."),
    B_9600("Baudios9600", "4", "9600 bps."),
    B_19200("Baudios19200", "5", "19200 bps."),
    B_38400("Baudios38400", "6", "38400 bps."),
    B_57600("Baudios57600", "7", "57600 bps."),
    B_115200("Baudios115200", "8", "115200 bps.");

    private final String identificador;
    private final String valor;
    private final String descripcion;

    /**
     * All three values are fixed at construction and no setter exists, so each constant always
     * answers the same strings.
     */
    Baudios(String identificador, String valor, String descripcion) {
        this.identificador = identificador;
        this.valor = valor;
        this.descripcion = descripcion;
    }

    @Override
    public String getIdentificador() {
        return identificador;
    }

    @Override
    public String getValor() {
        return valor;
    }

    @Override
    public String getDescripcion() {
        return descripcion;
    }
}
