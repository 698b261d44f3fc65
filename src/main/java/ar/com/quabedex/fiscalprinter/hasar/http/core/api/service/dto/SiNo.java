/*
 * Two-value yes/no type giving each answer an identifier, a one-letter code (S or N) and a label
 * through TipesEnum.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Yes or no.
 */
public enum SiNo implements TipesEnum {

    /**
     * Each code is written out per constant, so reordering the constants does not change any
     * value.
     */
    SI("Si", "S", "Si."),
    NO("No", "N", "No.");

    private final String identificador;
    private final String valor;
    private final String descripcion;

    SiNo(String identificador, String valor, String descripcion) {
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
