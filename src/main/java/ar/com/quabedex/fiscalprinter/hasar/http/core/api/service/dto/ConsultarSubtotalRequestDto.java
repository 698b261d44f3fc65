/*
 * Request body for the subtotal query with Impresion and ModoDisplay, each set by its own setter;
 * a field never set stays null and is left out by Gson's default settings.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarSubtotalRequestDto {
    @SerializedName("Impresion")
    private String impresion;
    @SerializedName("ModoDisplay")
    private String modoDisplay;

    public void setImpresion(String impresion){ this.impresion = impresion; }
    public void setModoDisplay(String modoDisplay){ this.modoDisplay = modoDisplay; }

}
