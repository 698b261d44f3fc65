/*
 * Two constants, each holding an identifier, a one-letter value and a description, returned
 * through the TipesEnum getters.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum CompresionDeInformacion implements TipesEnum{

    /**
     * Constructor arguments run in the order identificador, valor, descripcion, so COMPRIME has
     * valor P and NO_COMPRIME has valor N.
     */
    COMPRIME("Comprime", "P", "Comprime en archivo ZIP la informaciÃ³n."),
    NO_COMPRIME("NoComprime", "N", "No comprime la informaciÃ³n.");

    private String identificador;
    private String valor;
    private String descripcion;

    CompresionDeInformacion(String identificador, String valor, String descripcion){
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
