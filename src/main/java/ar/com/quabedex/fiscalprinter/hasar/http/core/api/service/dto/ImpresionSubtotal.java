/*
 * Gives the subtotal printing choice as TipesEnum constants, with valor "P" to print the subtotal
 * and "N" to skip it, plus an identificador and description for each.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum ImpresionSubtotal implements TipesEnum {

    IMPRIME_SUBTOTAL ("ImprimeSubtotal",       "P", "Imprimir subtotal."),
    NO_IMPRIME_SUBTOTAL   ("NoImprimeSubtotal",   "N", "No imprimir subtotal.");

    private String identificador;
    private String valor;
    private String descripcion;

    ImpresionSubtotal(final String identificador, final String valor, final String descripcion) {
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
