/*
 * Reply payload for the initialization-data query. It adds eight string fields to
 * FiscalPrinterResponseDto, among them CUIT, RazonSocial, NumeroPos, IngBrutos and
 * ResponsabilidadIVA. Gson fills them through the explicit no-argument constructor and reflection.
 * Each getter returns its field unchanged, or null when the key was missing.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarDatosInicializacionResponseDto extends FiscalPrinterResponseDto {

    @SerializedName("CUIT")
    private String cuit;

    @SerializedName("RazonSocial")
    private String razonSocial;

    @SerializedName("Registro")
    private String registro;

    @SerializedName("NumeroPos")
    private String numeroPos;

    /**
     * FechaInicioActividades and FechaInicioActividadesCompleta are different keys, each stored
     * exactly as sent, with no conversion between them.
     */
    @SerializedName("FechaInicioActividades")
    private String fechaInicioActividades;

    @SerializedName("IngBrutos")
    private String ingBrutos;

    @SerializedName("ResponsabilidadIVA")
    private String responsabilidadIVA;

    @SerializedName("FechaInicioActividadesCompleta")
    private String fechaInicioActividadesCompleta;

    /**
     * Gson can build the instance through this constructor before setting the fields.
     */
    public ConsultarDatosInicializacionResponseDto() {}

    public String getCuit() {
        return cuit;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public String getRegistro() {
        return registro;
    }

    public String getNumeroPos() {
        return numeroPos;
    }

    public String getFechaInicioActividades() {
        return fechaInicioActividades;
    }

    public String getIngBrutos() {
        return ingBrutos;
    }

    public String getResponsabilidadIVA() {
        return responsabilidadIVA;
    }

    public String getFechaInicioActividadesCompleta() {
        return fechaInicioActividadesCompleta;
    }
}
