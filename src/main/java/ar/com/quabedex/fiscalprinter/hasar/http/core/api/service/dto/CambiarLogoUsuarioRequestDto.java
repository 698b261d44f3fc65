/*
 * Carries the logo number as text under NumeroLogo. It is set only in the constructor, since the
 * class has no setter.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Logo number to use.
 */
public class CambiarLogoUsuarioRequestDto {

    @SerializedName("NumeroLogo")
    private String numeroLogo;

    public CambiarLogoUsuarioRequestDto(String numeroLogo) {
        this.numeroLogo = numeroLogo;
    }

    public String getNumeroLogo() {
        return numeroLogo;
    }
}
