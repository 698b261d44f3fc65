/*
 * Wraps a receipt-copy payload of type T under the JSON key CopiarComprobante; getData returns the
 * constructor's argument unchanged.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class CopiarComprobanteDto<T> extends ResponseDto {

    @SerializedName("CopiarComprobante")
    private T data;

    public CopiarComprobanteDto (final T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return this.data;
    }
}
