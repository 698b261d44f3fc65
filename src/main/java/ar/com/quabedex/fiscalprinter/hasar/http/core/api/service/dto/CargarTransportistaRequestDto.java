/*
 * Mutable bean of carrier details that Gson maps to the keys shown. Each field starts null and is
 * filled through its setter. Fields never set are left out of the JSON by Gson's default handling
 * of nulls.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Carrier data printed on a dispatch note.
 */
public class CargarTransportistaRequestDto {

    @SerializedName("RazonSocial")
    private String razonSocial;

    /**
     * The tax id and the document number are separate keys, and either may be set without the
     * other.
     */
    @SerializedName("Cuit")
    private String cuit;

    @SerializedName("Domicilio")
    private String domicilio;

    @SerializedName("NumeroDocumento")
    private String numeroDocumento;

    /**
     * Two vehicle plate fields with numbered keys; they are independent, and the second may stay
     * null.
     */
    @SerializedName("Dominio1")
    private String dominio1;

    @SerializedName("Dominio2")
    private String dominio2;

    public CargarTransportistaRequestDto() {
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getCuit() {
        return cuit;
    }

    public void setCuit(String cuit) {
        this.cuit = cuit;
    }

    public String getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(String domicilio) {
        this.domicilio = domicilio;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public String getDominio1() {
        return dominio1;
    }

    public void setDominio1(String dominio1) {
        this.dominio1 = dominio1;
    }

    public String getDominio2() {
        return dominio2;
    }

    public void setDominio2(String dominio2) {
        this.dominio2 = dominio2;
    }
}
