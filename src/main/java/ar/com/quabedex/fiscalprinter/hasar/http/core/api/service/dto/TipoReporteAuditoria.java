/*
 * Two audit report kinds, global and discriminated per daily closing report, each carrying an
 * identifier, a one-letter code and a description through TipesEnum.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Tipos de reportes de auditoria.
 */
public enum TipoReporteAuditoria implements TipesEnum {
    REPORTE_AUDITORIA_GLOBAL("ReporteAuditoriaGlobal", "T", "Informe de Auditor\u00c3\u00ada global."),
    REPORTE_AUDITORIA_DISCRIMINADO("ReporteAuditoriaDiscriminado", "D",
            "Informe de Auditor\u00c3\u00ada, discriminado por Informe Diario de Cierre.");

    /**
     * Set once per constant in the constructor and never reassigned; getValor returns "T" for
     * REPORTE_AUDITORIA_GLOBAL and "D" for REPORTE_AUDITORIA_DISCRIMINADO.
     */
    private String identificador, valor, descripcion;

    TipoReporteAuditoria(String identificador, String valor, String descripcion) {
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
