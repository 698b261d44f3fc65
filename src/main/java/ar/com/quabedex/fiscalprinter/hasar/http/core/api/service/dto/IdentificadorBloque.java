/*
 * Defines the two block markers, an information block with valor "1" and the final block with
 * valor "0", through TipesEnum's identificador, valor and descripcion. fullCompare lets a caller
 * match reply text that carries either the identificador or the short valor.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.common.base.Strings;

public enum IdentificadorBloque implements TipesEnum {

    BLOQUE_INFORMACION ("BloqueInformacion",    "1", "Bloque de informaci\u00c3\u00b3n."),
    BLOQUE_FINAL    ("BloqueFinal",         "0", "Bloque final de informaci\u00c3\u00b3n.");

    private String identificador;
    private String valor;
    private String descripcion;

    IdentificadorBloque (final String identificador, final String valor, final String descripcion) {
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

    /**
     * Returns true only for non-empty input equal, ignoring case, to identificador or valor; for
     * example BLOQUE_FINAL.fullCompare("bloquefinal") and fullCompare("0") are true,
     * fullCompare("1") is false, and null or "" give false without touching either field.
     */
    public boolean fullCompare(final String value) {
        // Guava's Strings.isNullOrEmpty keeps null away from equalsIgnoreCase and makes an empty
        // string match nothing.
        if(!Strings.isNullOrEmpty(value)) {
            if (this.identificador.equalsIgnoreCase(value))
                return true;
            if (this.valor.equalsIgnoreCase(value))
                return true;
        }
        return false;
    }
}
