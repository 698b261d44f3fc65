/*
 * Reply payload for a hardware-parameter query. It adds Unidades, Actual, Acumulado and Referencia
 * as raw strings to FiscalPrinterResponseDto. Gson creates it through the no-argument constructor,
 * and each getter returns its field unchanged, or null if the key was missing.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarParametroHardwareResponseDto extends FiscalPrinterResponseDto {

    @SerializedName("Unidades")
    private String unidades;

    @SerializedName("Actual")
    private String actual;

    @SerializedName("Acumulado")
    private String  acumulado;

    @SerializedName("Referencia")
    private String  referencia;

    public ConsultarParametroHardwareResponseDto() {}

    public String getUnidades() {
        return unidades;
    }

    public String getActual() {
        return actual;
    }

    public String getAcumulado() {
        return acumulado;
    }

    public String getReferencia() {
        return referencia;
    }
}
