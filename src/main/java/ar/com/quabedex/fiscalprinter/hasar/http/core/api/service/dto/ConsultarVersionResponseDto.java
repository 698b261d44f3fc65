/*
 * Holds the fields Gson reads from a version query reply (version, brand, product name, engine
 * version, firmware date and protocol version) on top of the sequence, status and audit-index
 * fields inherited from FiscalPrinterResponseDto. There are no setters, so these values come only
 * from deserialization.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarVersionResponseDto extends FiscalPrinterResponseDto {

    @SerializedName("Version")
    private String version;

    @SerializedName("Marca")
    private String marca;

    @SerializedName("NombreProducto")
    private String nombreProducto;

    @SerializedName("VersionMotor")
    private String versionMotor;

    /**
     * Kept as the raw string from the reply; no date format is checked or converted here, so
     * callers must parse it themselves.
     */
    @SerializedName("FechaFirmware")
    private String fechaFirmware;

    @SerializedName("VersionProtocolo")
    private String versionProtocolo;

    public String getVersion() {
        return this.version;
    }

    public String getMarca() {
        return this.marca;
    }

    public String getNombreProducto() {
        return this.nombreProducto;
    }

    public String getVersionMotor() {
        return this.versionMotor;
    }

    public String getFechaFirmware() {
        return this.fechaFirmware;
    }

    public String getVersionProtocolo() {
        return this.versionProtocolo;
    }

}
