/*
 * Holds a report response decoded by Gson: each private field is filled from the Spanish JSON key
 * in its annotation, and the getters only return those values. Nothing is parsed, so amounts,
 * counts, dates and times stay strings, and any key missing from the JSON leaves its field null.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class CerrarJornadaFiscalXResponseDto extends FiscalPrinterResponseDto {

    /**
     * Field names here are English while the keys are Spanish; Gson matches on the annotation
     * value, so renaming a field leaves the mapping unchanged, but editing an annotation changes
     * which key is read.
     */
    @SerializedName("Reporte")
    private String reportDto;
    @SerializedName("Numero")
    private String number;
    @SerializedName("FechaInicio")
    private String startDate;
    @SerializedName("HoraInicio")
    private String startHour;
    @SerializedName("FechaCierre")
    private String endDate;
    @SerializedName("HoraCierre")
    private String endHour;
    /**
     * Keys prefixed DF_ and NC_ form two parallel groups of total, IVA and tributos amounts, and
     * the getters keep the _df and _nc suffixes of the field names.
     */
    @SerializedName("DF_Total")
    private String amount_df;
    @SerializedName("DF_TotalIVA")
    private String ivaAmount_df;
    @SerializedName("DF_TotalTributos")
    private String tributesAmount_df;
    @SerializedName("DF_CantidadEmitidos")
    private String quantityIssued_df;
    @SerializedName("NC_Total")
    private String amount_nc;
    @SerializedName("NC_TotalIVA")
    private String ivaAmount_nc;
    @SerializedName("NC_TotalTributos")
    private String tributesAmount_nc;
    @SerializedName("DNFH_CantidadEmitidos")
    private String quantityIssued_nc;


    public String getReportDto() {
        return reportDto;
    }

    public String getNumber() {
        return number;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartHour() {
        return startHour;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndHour() {
        return endHour;
    }

    public String getAmount_df() {
        return amount_df;
    }

    public String getIvaAmount_df() {
        return ivaAmount_df;
    }

    public String getTributesAmount_df() {
        return tributesAmount_df;
    }

    public String getQuantityIssued_df() {
        return quantityIssued_df;
    }

    public String getAmount_nc() {
        return amount_nc;
    }

    public String getIvaAmount_nc() {
        return ivaAmount_nc;
    }

    public String getTributesAmount_nc() {
        return tributesAmount_nc;
    }

    public String getQuantityIssued_nc() {
        return quantityIssued_nc;
    }
}
