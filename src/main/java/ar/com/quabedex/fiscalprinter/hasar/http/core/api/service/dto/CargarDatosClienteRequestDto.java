/*
 * Mutable bean of customer data that Gson maps field by field to the JSON keys shown. Callers
 * build it empty and fill it through the setters. A field never set stays null, and Gson by
 * default leaves null fields out of the output.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Customer data printed on the next document.
 */
public class CargarDatosClienteRequestDto {

    /**
     * Free text, held as given; this class neither trims nor limits its length.
     */
    @SerializedName("RazonSocial")
    private String razonSocial;

    @SerializedName("NumeroDocumento")
    private String numeroDocumento;

    /**
     * Responsibility and document type are plain strings. Nothing here checks them against a set
     * of allowed codes, so an unknown value is passed on as is.
     */
    @SerializedName("ResponsabilidadIVA")
    private String responsabilidadIVA;

    @SerializedName("TipoDocumento")
    private String tipoDocumento;

    @SerializedName("Domicilio")
    private String domicilio;

    /**
     * Three numbered free-text lines, each mapped to its own key so they keep their order on the
     * document.
     */
    @SerializedName("DatosAdicionales1")
    private String datosAdicionales1;

    @SerializedName("DatosAdicionales2")
    private String datosAdicionales2;

    @SerializedName("DatosAdicionales3")
    private String datosAdicionales3;

    /**
     * The no-argument constructor lets Gson and callers create the object before any field is
     * known.
     */
    public CargarDatosClienteRequestDto() {
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public String getResponsabilidadIVA() {
        return responsabilidadIVA;
    }

    public void setResponsabilidadIVA(String responsabilidadIVA) {
        this.responsabilidadIVA = responsabilidadIVA;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public String getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(String domicilio) {
        this.domicilio = domicilio;
    }

    public String getDatosAdicionales1() {
        return datosAdicionales1;
    }

    public void setDatosAdicionales1(String datosAdicionales1) {
        this.datosAdicionales1 = datosAdicionales1;
    }

    public String getDatosAdicionales2() {
        return datosAdicionales2;
    }

    public void setDatosAdicionales2(String datosAdicionales2) {
        this.datosAdicionales2 = datosAdicionales2;
    }

    public String getDatosAdicionales3() {
        return datosAdicionales3;
    }

    public void setDatosAdicionales3(String datosAdicionales3) {
        this.datosAdicionales3 = datosAdicionales3;
    }
}
