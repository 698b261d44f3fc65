/*
 * Reply payload for the subtotal query. It adds the item count, subtotal, IVA, amount paid, other
 * taxes, internal taxes, base amount and rounding adjustment. Each is a string exactly as sent,
 * with no arithmetic or cross-check among them.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarSubtotalResponseDto extends FiscalPrinterResponseDto {

    /**
     * All amounts are kept as text, so any sum or comparison between, for example, Subtotal and
     * MontoPagado needs parsing by the caller.
     */
    @SerializedName("CantidadItems")
    private String cantidadItems;

    @SerializedName("Subtotal")
    private String subtotal;

    @SerializedName("MontoIVA")
    private String montoIVA;

    @SerializedName("MontoPagado")
    private String montoPagado;

    @SerializedName("MontoOtrosTributos")
    private String montoOtrosTributos;

    @SerializedName("MontoImpInternos")
    private String montoImpInternos;

    @SerializedName("MontoBase")
    private String montoBase;

    @SerializedName("AjusteRedondeo")
    private String ajusteRedondeo;

    public String getCantidadItems() { return cantidadItems; }

    public String getSubtotal() { return subtotal; }

    public String getMontoIVA() { return montoIVA; }

    public String getMontoPagado() { return montoPagado; }

    public String getMontoOtrosTributos() { return montoOtrosTributos; }

    public String getMontoImpInternos() { return montoImpInternos; }

    public String getMontoBase() { return montoBase; }

    public String getAjusteRedondeo() { return ajusteRedondeo; }

}
