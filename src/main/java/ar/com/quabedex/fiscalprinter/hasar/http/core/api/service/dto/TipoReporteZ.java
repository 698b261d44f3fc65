/*
 * Two ways to select daily closing reports, by closing date or by closing number, each exposing an
 * identifier, a one-letter code and a description via TipesEnum.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum TipoReporteZ implements TipesEnum {
    REPORTE_Z_FECHA("ReporteZFecha", "F", "Informe Diario de Cierre por fecha de cierre."),
    REPORTE_Z_NUMERO("ReporteZNumero", "Z", "Informe Diario de Cierre por n\u00c3\u00bamero de cierre.");

    /**
     * Assigned once in the constructor; getValor gives "F" for REPORTE_Z_FECHA and "Z" for
     * REPORTE_Z_NUMERO.
     */
    private String identificador, valor, descripcion;

    TipoReporteZ(String identificador, String valor, String descripcion) {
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
