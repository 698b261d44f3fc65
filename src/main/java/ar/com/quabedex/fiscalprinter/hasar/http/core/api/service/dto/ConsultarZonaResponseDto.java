package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConsultarZonaResponseDto extends FiscalPrinterResponseDto {

    /**
     * Raw List: no element type is declared, so Gson fills it with its default types for JSON
     * values.
     */
    @SerializedName("Atributos")
    private List atributos;

    /** Corresponde a una cadena que define la descripción que almacena el dispositivo*/
    @SerializedName("Descripcion")
    private String descripcion;

    /**
     * Corresponde a la máxima cantidad de líneas que puede almacenar el dispositivo.
     * Si el valor es 0, significa que no es posible determinar la información.
     * Para el IPF todo ingreso de datos en una zona en particular es grabado de a una
     * (255 caracteres máximo) en una línea.
     */
    @SerializedName("MaximaCantidadLineas")
    private String maximaCantidadLineas;

    public List getAtributos() {
        return this.atributos;
    }

    public String getDescripcion() {
        return this.descripcion;
    }

    /**
     * Kept as a String. Callers must parse it and treat 0 as unknown, per the note above.
     */
    public String getMaximaCantidadLineas() {
        return this.maximaCantidadLineas;
    }
}
