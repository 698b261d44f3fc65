/*
 * Request body with a single NumeroZeta string, set only through the constructor and read back by
 * its getter.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConfigurarZetaBorrableRequestDto {

    @SerializedName("NumeroZeta")
    private String numeroZeta;

    public ConfigurarZetaBorrableRequestDto(String numeroZeta) {
        this.numeroZeta = numeroZeta;
    }

    public String getNumeroZeta() {
        return numeroZeta;
    }
}
