/*
 * Lists the three logo upload steps, start, in progress and last packet, each with an identifier,
 * a one-letter code and a description exposed through TipesEnum.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum OperacionesCargaLogoUsuario implements TipesEnum {
    COMIENZO_CARGA_LOGO("ComienzoCargaLogo", "I", "Inicio de carga de logotipo del emisor."),
    CARGA_LOGO_CURSO("CargaLogoEnCurso", "C", "Carga en transcurso."),
    FIN_CARGA_LOGO("FinCargaLogo", "F", "Ultimo paquete del logotipo del emisor.");

    /**
     * Each constant fixes these three strings in its constructor and nothing else assigns them;
     * getValor gives the code, such as "C" for CARGA_LOGO_CURSO.
     */
    private String identificador, valor, descripcion;

    OperacionesCargaLogoUsuario(String identificador, String valor, String descripcion) {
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
