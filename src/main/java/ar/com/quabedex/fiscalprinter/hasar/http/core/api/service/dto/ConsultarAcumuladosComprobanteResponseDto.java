/*
 * Reply payload for the per-receipt totals query. It keeps the fields inherited from
 * ConsultarAcumulados and adds ten net-amount-without-IVA slots, read from the keys
 * MontoNetoSinIVA_1 through MontoNetoSinIVA_10.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarAcumuladosComprobanteResponseDto extends ConsultarAcumulados {
    /**
     * Each slot holds the raw JSON string and is not parsed. A key missing from the reply leaves
     * its slot null. The class declares no accessors, so these values are reachable only by
     * reflection.
     */
    @SerializedName("MontoNetoSinIVA_1")
    private String montoNetoSinIVA_1;

    @SerializedName("MontoNetoSinIVA_2")
    private String montoNetoSinIVA_2;

    @SerializedName("MontoNetoSinIVA_3")
    private String montoNetoSinIVA_3;

    @SerializedName("MontoNetoSinIVA_4")
    private String montoNetoSinIVA_4;

    @SerializedName("MontoNetoSinIVA_5")
    private String montoNetoSinIVA_5;

    @SerializedName("MontoNetoSinIVA_6")
    private String montoNetoSinIVA_6;

    @SerializedName("MontoNetoSinIVA_7")
    private String montoNetoSinIVA_7;

    @SerializedName("MontoNetoSinIVA_8")
    private String montoNetoSinIVA_8;

    @SerializedName("MontoNetoSinIVA_9")
    private String montoNetoSinIVA_9;

    @SerializedName("MontoNetoSinIVA_10")
    private String montoNetoSinIVA_10;

}
