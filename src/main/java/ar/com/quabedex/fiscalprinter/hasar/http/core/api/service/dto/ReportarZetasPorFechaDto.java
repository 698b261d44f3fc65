/*
 * Holds a T under the "ReportarZetasPorFecha" JSON member; getData returns it and the inherited
 * Error carries any error.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ReportarZetasPorFechaDto<T> extends ResponseDto<T> {
    @SerializedName("ReportarZetasPorFecha")
    private T reportarZetasPorFecha;

    public ReportarZetasPorFechaDto(T data) {
        this.reportarZetasPorFecha = data;
    }

    @Override
    public T getData() {
        return reportarZetasPorFecha;
    }
}
