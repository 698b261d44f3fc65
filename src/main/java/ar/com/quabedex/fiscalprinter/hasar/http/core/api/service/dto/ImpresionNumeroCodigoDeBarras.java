/*
 * Gives the two choices for printing the digits under a barcode: valor "N" prints them, and a
 * single space does not. The constant names NO_DOCUMENTO and RECIBO_A are the handles callers use
 * for these choices.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum ImpresionNumeroCodigoDeBarras implements TipesEnum {

    NO_DOCUMENTO ("ImprimeNumerosCodigo",         "N", "Imprime los n\u00c3\u00bameros debajo del c\u00c3\u00b3digo de barras."),
    /**
     * The valor is one space character, not an empty string, so code that trims or blank-checks
     * the value would treat this choice as absent.
     */
    RECIBO_A ("NoImprimeNumerosCodigo",  " ", "No imprime los n\u00c3\u00bameros debajo del c\u00c3\u00b3digo de barras.");

    private String identificador;
    private String valor;
    private String descripcion;

    ImpresionNumeroCodigoDeBarras(final String identificador, final String valor, final String descripcion) {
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
