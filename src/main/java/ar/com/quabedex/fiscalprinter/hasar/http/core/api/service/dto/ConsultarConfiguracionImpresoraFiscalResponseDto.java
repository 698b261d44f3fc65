/*
 * Reply payload that adds the requested configuration value, read from the Valor key as a raw
 * string, to the fields of FiscalPrinterResponseDto.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarConfiguracionImpresoraFiscalResponseDto extends FiscalPrinterResponseDto {
    @SerializedName("Valor")
    private String valor;

    public String getValor(){ return valor; }
}
