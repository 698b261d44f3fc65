/*
 * Gives the two barcode-printing modes as TipesEnum constants: "P" prints the barcode immediately,
 * and "G" stores it to print when the receipt is closed. There is no fullCompare here, so callers
 * match reply text through getValor or getIdentificador.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum ImpresionCodigoDeBarras implements TipesEnum {

    IMPRIME_CODIGO ("ImprimeCodigo",      "P", "Imprime el c\u00c3\u00b3digo de barras en el momento."),
    /**
     * Choosing "G" defers printing to the document close, so the barcode stays loaded until that
     * close happens.
     */
    PROGRAMA_CODIGO ("ProgramaCodigo",    "G", "Programa el c\u00c3\u00b3digo de barras para imprimirlo en el cierre del comprobante."); //Imprimiendo con un codigo de barras cargado

    private String identificador;
    private String valor;
    private String descripcion;

    ImpresionCodigoDeBarras(final String identificador, final String valor, final String descripcion) {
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
