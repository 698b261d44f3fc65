/*
 * Request body with two optional string members, Copias and DireccionEMail, filled through setters
 * after the no-argument constructor.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class CerrarDocumentoRequestDto {

    @SerializedName("Copias")
    private String copias;
    @SerializedName("DireccionEMail")
    private String direccionEMail;

    /**
     * Leaves both fields null, and with Gson's default settings null fields are left out of the
     * written JSON.
     */
    public CerrarDocumentoRequestDto(){};

    public String getCopias() {
        return copias;
    }

    public String getDireccionEMail() {
        return direccionEMail;
    }

    public void setCopias(String copias) {
        this.copias = copias;
    }

    public void setDireccionEMail(String direccionEMail) {
        this.direccionEMail = direccionEMail;
    }
}
