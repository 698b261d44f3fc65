/*
 * Stores the "ReportarZetasPorNumeroZeta" member as type T, assigned in the constructor or by
 * Gson; getData returns it, and getError exposes the inherited Error.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ReportarZetasPorNumeroZetaDto<T> extends ResponseDto<T> {
    @SerializedName("ReportarZetasPorNumeroZeta")
    private T reportarZetasPorNumeroZeta;

    public ReportarZetasPorNumeroZetaDto(T data) {
        this.reportarZetasPorNumeroZeta = data;
    }

    @Override
    public T getData() {
        return reportarZetasPorNumeroZeta;
    }
}
