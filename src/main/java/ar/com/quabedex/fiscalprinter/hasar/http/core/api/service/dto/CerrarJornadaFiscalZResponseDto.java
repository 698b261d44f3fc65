/*
 * Decodes a report response through Gson into string fields and exposes each one through a
 * one-line getter. The keys fall into four groups: header values (Reporte, Numero, Fecha), then
 * totals and counts prefixed DF_, NC_ and DNFH_. No value is converted or checked, so a key absent
 * from the JSON yields null from its getter.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class CerrarJornadaFiscalZResponseDto extends FiscalPrinterResponseDto {

    @SerializedName("Reporte")
    private String reporte;
    /**
     * The field and its getter keep the spelling numbero, while the JSON key read is Numero.
     */
    @SerializedName("Numero")
    private String numbero;
    @SerializedName("Fecha")
    private String fecha;
    /**
     * The DF_ group splits its total into gravado, no gravado and exento parts plus IVA and
     * tributos, next to emitted and cancelled counts; nothing here checks that the parts add up to
     * DF_Total.
     */
    @SerializedName("DF_Total")
    private String df_Total;
    @SerializedName("DF_TotalGravado")
    private String df_TotalGravado;
    @SerializedName("DF_TotalNoGravado")
    private String df_TotalNoGravado;
    @SerializedName("DF_TotalExento")
    private String df_TotalExento;
    @SerializedName("DF_TotalIVA")
    private String df_TotalIVA;
    @SerializedName("DF_TotalTributos")
    private String df_TotalTributos;
    @SerializedName("DF_CantidadEmitidos")
    private String df_CantidadEmitidos;
    @SerializedName("DF_CantidadCancelados")
    private String df_CantidadCancelados;
    /**
     * The NC_ group mirrors the DF_ group key for key, with only the prefix changed.
     */
    @SerializedName("NC_Total")
    private String nc_Total;
    @SerializedName("NC_TotalGravado")
    private String nc_TotalGravado;
    @SerializedName("NC_TotalNoGravado")
    private String nc_TotalNoGravado;
    @SerializedName("NC_TotalExento")
    private String nc_TotalExento;
    @SerializedName("NC_TotalIVA")
    private String nc_TotalIVA;
    @SerializedName("NC_TotalTributos")
    private String nc_TotalTributos;
    @SerializedName("NC_CantidadEmitidos")
    private String nc_CantidadEmitidos;
    @SerializedName("NC_CantidadCancelados")
    private String nc_CantidadCancelados;
    /**
     * The DNFH_ group carries only a total and an emitted count.
     */
    @SerializedName("DNFH_Total")
    private String dnfh_Total;
    @SerializedName("DNFH_CantidadEmitidos")
    private String dnfh_CantidadEmitidos;


    /**
     * Getters return the stored strings unchanged, so any numeric handling, such as parsing
     * DF_Total, belongs to the caller.
     */
    public String getReporte() { return reporte; }

    public String getNumbero() { return numbero; }

    public String getFecha() { return fecha; }

    public String getDf_Total() { return df_Total; }

    public String getDf_TotalGravado() { return df_TotalGravado; }

    public String getDf_TotalNoGravado() { return df_TotalNoGravado; }

    public String getDf_TotalExento() { return df_TotalExento; }

    public String getDf_TotalIVA() { return df_TotalIVA; }

    public String getDf_TotalTributos() { return df_TotalTributos; }

    public String getDf_CantidadEmitidos() { return df_CantidadEmitidos; }

    public String getDf_CantidadCancelados() { return df_CantidadCancelados; }

    public String getNc_Total() { return nc_Total; }

    public String getNc_TotalGravado() { return nc_TotalGravado; }

    public String getNc_TotalNoGravado() { return nc_TotalNoGravado; }

    public String getNc_TotalExento() { return nc_TotalExento; }

    public String getNc_TotalIVA() { return nc_TotalIVA; }

    public String getNc_TotalTributos() { return nc_TotalTributos; }

    public String getNc_CantidadEmitidos() { return nc_CantidadEmitidos; }

    public String getNc_CantidadCancelados() { return nc_CantidadCancelados; }

    public String getDnfh_Total() { return dnfh_Total; }

    public String getDnfh_CantidadEmitidos() { return dnfh_CantidadEmitidos; }
}
