/*
 * Abstract base for responses decoded by Gson. It declares no abstract methods; its role is to
 * share one set of annotated string fields and getters with subclasses, and a concrete subclass is
 * needed because Gson cannot instantiate an abstract class. The fields are private with no
 * setters, so only reflective assignment during decoding fills them. Each value stays the string
 * read from JSON, and a key absent from the input leaves its field null.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public abstract class ConsultarAcumulados extends FiscalPrinterResponseDto {

    /**
     * The first eleven keys, from Registro to TotalTributos, carry no prefix; none is validated,
     * so any of them may come back null.
     */
    @SerializedName("Registro")
    private String registro;
    @SerializedName("CodigoComprobante")
    private String codigoComprobante;
    /**
     * NumeroInicial and NumeroFinal are separate strings and nothing here relates them, so a count
     * such as 120 minus 101 plus 1, giving 20, must be computed by the caller after parsing.
     */
    @SerializedName("NumeroInicial")
    private String numeroInicial;
    @SerializedName("NumeroFinal")
    private String numeroFinal;
    @SerializedName("CantidadCancelados")
    private String cantidadCancelados;
    /**
     * The unprefixed Total sits beside TotalExento, TotalNoGravado, TotalGravado, TotalIVA and
     * TotalTributos, and nothing here checks that the parts sum to Total.
     */
    @SerializedName("Total")
    private String total;
    @SerializedName("TotalExento")
    private String totalExento;
    @SerializedName("TotalNoGravado")
    private String totalNoGravado;
    @SerializedName("TotalGravado")
    private String totalGravado;
    @SerializedName("TotalIVA")
    private String totalIVA;
    @SerializedName("TotalTributos")
    private String totalTributos;
    /**
     * Ten numbered pairs follow, AlicuotaIVA_n with MontoIVA_n for n from 1 to 10; a rate and its
     * amount are linked only by the shared number, so both must be read with the same n.
     */
    @SerializedName("AlicuotaIVA_1")
    private String alicuotaIVA_1;
    @SerializedName("MontoIVA_1")
    private String montoIVA_1;
    @SerializedName("AlicuotaIVA_2")
    private String alicuotaIVA_2;
    @SerializedName("MontoIVA_2")
    private String montoIVA_2;
    @SerializedName("AlicuotaIVA_3")
    private String alicuotaIVA_3;
    @SerializedName("MontoIVA_3")
    private String montoIVA_3;
    @SerializedName("AlicuotaIVA_4")
    private String alicuotaIVA_4;
    @SerializedName("MontoIVA_4")
    private String montoIVA_4;
    @SerializedName("AlicuotaIVA_5")
    private String alicuotaIVA_5;
    @SerializedName("MontoIVA_5")
    private String montoIVA_5;
    @SerializedName("AlicuotaIVA_6")
    private String alicuotaIVA_6;
    @SerializedName("MontoIVA_6")
    private String montoIVA_6;
    @SerializedName("AlicuotaIVA_7")
    private String alicuotaIVA_7;
    @SerializedName("MontoIVA_7")
    private String montoIVA_7;
    @SerializedName("AlicuotaIVA_8")
    private String alicuotaIVA_8;
    @SerializedName("MontoIVA_8")
    private String montoIVA_8;
    @SerializedName("AlicuotaIVA_9")
    private String alicuotaIVA_9;
    @SerializedName("MontoIVA_9")
    private String montoIVA_9;
    @SerializedName("AlicuotaIVA_10")
    private String alicuotaIVA_10;
    @SerializedName("MontoIVA_10")
    private String montoIVA_10;
    /**
     * Eleven numbered pairs of CodigoTributoN and ImporteTributoN follow, with no underscore
     * before the number, unlike the IVA keys; a key written as CodigoTributo_1 would not match,
     * and its field would stay null.
     */
    @SerializedName("CodigoTributo1")
    private String codigoTributo1;
    @SerializedName("ImporteTributo1")
    private String importeTributo1;
    @SerializedName("CodigoTributo2")
    private String codigoTributo2;
    @SerializedName("ImporteTributo2")
    private String importeTributo2;
    @SerializedName("CodigoTributo3")
    private String codigoTributo3;
    @SerializedName("ImporteTributo3")
    private String importeTributo3;
    @SerializedName("CodigoTributo4")
    private String codigoTributo4;
    @SerializedName("ImporteTributo4")
    private String importeTributo4;
    @SerializedName("CodigoTributo5")
    private String codigoTributo5;
    @SerializedName("ImporteTributo5")
    private String importeTributo5;
    @SerializedName("CodigoTributo6")
    private String codigoTributo6;
    @SerializedName("ImporteTributo6")
    private String importeTributo6;
    @SerializedName("CodigoTributo7")
    private String codigoTributo7;
    @SerializedName("ImporteTributo7")
    private String importeTributo7;
    @SerializedName("CodigoTributo8")
    private String codigoTributo8;
    @SerializedName("ImporteTributo8")
    private String importeTributo8;
    @SerializedName("CodigoTributo9")
    private String codigoTributo9;
    @SerializedName("ImporteTributo9")
    private String importeTributo9;
    @SerializedName("CodigoTributo10")
    private String codigoTributo10;
    @SerializedName("ImporteTributo10")
    private String importeTributo10;
    @SerializedName("CodigoTributo11")
    private String codigoTributo11;
    @SerializedName("ImporteTributo11")
    private String importeTributo11;
    /**
     * The DF_ keys repeat the total breakdown and the emitted and cancelled counts under a prefix,
     * and each is filled only when its own key is present, apart from the unprefixed totals above.
     */
    @SerializedName("DF_CantidadCancelados")
    private String df_CantidadCancelados;
    @SerializedName("DF_CantidadEmitidos")
    private String df_CantidadEmitidos;
    @SerializedName("DF_Total")
    private String df_Total;
    @SerializedName("DF_TotalExento")
    private String df_TotalExento;
    @SerializedName("DF_TotalNoGravado")
    private String df_TotalNoGravado;
    @SerializedName("DF_TotalGravado")
    private String df_TotalGravado;
    @SerializedName("DF_TotalIVA")
    private String df_TotalIVA;
    @SerializedName("DF_TotalTributos")
    private String df_TotalTributos;
    /**
     * DNFH_Total is the only DNFH_ key declared here.
     */
    @SerializedName("DNFH_Total")
    private String dnfh_Total;

    /**
     * Each getter returns its field untouched, so parsing to a number, and handling null for a
     * missing key, are left to the caller.
     */
    public String getRegistro() { return registro; }

    public String getCodigoComprobante() { return codigoComprobante; }

    public String getNumeroInicial() { return numeroInicial; }

    public String getNumeroFinal() { return numeroFinal; }

    public String getCantidadCancelados() { return cantidadCancelados; }

    public String getTotal() { return total; }

    public String getTotalExento() { return totalExento; }

    public String getTotalNoGravado() { return totalNoGravado; }

    public String getTotalGravado() { return totalGravado; }

    public String getTotalIVA() { return totalIVA; }

    public String getTotalTributos() { return totalTributos; }

    /**
     * For example, if the JSON holds AlicuotaIVA_1 and MontoIVA_1 but no _2 keys, the _1 getters
     * return those strings while getAlicuotaIVA_2 and getMontoIVA_2 return null.
     */
    public String getAlicuotaIVA_1() { return alicuotaIVA_1; }

    public String getMontoIVA_1() { return montoIVA_1; }

    public String getAlicuotaIVA_2() { return alicuotaIVA_2; }

    public String getMontoIVA_2() { return montoIVA_2; }

    public String getAlicuotaIVA_3() { return alicuotaIVA_3; }

    public String getMontoIVA_3() { return montoIVA_3; }

    public String getAlicuotaIVA_4() { return alicuotaIVA_4; }

    public String getMontoIVA_4() { return montoIVA_4; }

    public String getAlicuotaIVA_5() { return alicuotaIVA_5; }

    public String getMontoIVA_5() { return montoIVA_5; }

    public String getAlicuotaIVA_6() { return alicuotaIVA_6; }

    public String getMontoIVA_6() { return montoIVA_6; }

    public String getAlicuotaIVA_7() { return alicuotaIVA_7; }

    public String getMontoIVA_7() { return montoIVA_7; }

    public String getAlicuotaIVA_8() { return alicuotaIVA_8; }

    public String getMontoIVA_8() { return montoIVA_8; }

    public String getAlicuotaIVA_9() { return alicuotaIVA_9; }

    public String getMontoIVA_9() { return montoIVA_9; }

    public String getAlicuotaIVA_10() { return alicuotaIVA_10; }

    public String getMontoIVA_10() { return montoIVA_10; }

    /**
     * Tributo getters follow the same pattern for indexes 1 through 11, one more slot than the IVA
     * pairs.
     */
    public String getCodigoTributo1() { return codigoTributo1; }

    public String getImporteTributo1() { return importeTributo1; }

    public String getCodigoTributo2() { return codigoTributo2; }

    public String getImporteTributo2() { return importeTributo2; }

    public String getCodigoTributo3() { return codigoTributo3; }

    public String getImporteTributo3() { return importeTributo3; }

    public String getCodigoTributo4() { return codigoTributo4; }

    public String getImporteTributo4() { return importeTributo4; }

    public String getCodigoTributo5() { return codigoTributo5; }

    public String getImporteTributo5() { return importeTributo5; }

    public String getCodigoTributo6() { return codigoTributo6; }

    public String getImporteTributo6() { return importeTributo6; }

    public String getCodigoTributo7() { return codigoTributo7; }

    public String getImporteTributo7() { return importeTributo7; }

    public String getCodigoTributo8() { return codigoTributo8; }

    public String getImporteTributo8() { return importeTributo8; }

    public String getCodigoTributo9() { return codigoTributo9; }

    public String getImporteTributo9() { return importeTributo9; }

    public String getCodigoTributo10() { return codigoTributo10; }

    public String getImporteTributo10() { return importeTributo10; }

    public String getCodigoTributo11() { return codigoTributo11; }

    public String getImporteTributo11() { return importeTributo11; }

    /**
     * DF_ getters sit beside the unprefixed getters above, so a caller choosing between getTotal
     * and getDf_Total must know which key the response carried.
     */
    public String getDf_CantidadCancelados() { return df_CantidadCancelados; }

    public String getDf_CantidadEmitidos() { return df_CantidadEmitidos; }

    public String getDf_Total() { return df_Total; }

    public String getDf_TotalExento() { return df_TotalExento; }

    public String getDf_TotalNoGravado() { return df_TotalNoGravado; }

    public String getDf_TotalGravado() { return df_TotalGravado; }

    public String getDf_TotalIVA() { return df_TotalIVA; }

    public String getDf_TotalTributos() { return df_TotalTributos; }

    public String getDnfh_Total() { return dnfh_Total; }

}
