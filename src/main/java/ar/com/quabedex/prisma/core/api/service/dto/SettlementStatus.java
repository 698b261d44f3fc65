/*
 * Enumerates settlement states and converts them to and from their JSON strings; each constant's
 * wire value equals its name, and Gson applies the nested Adapter through the annotation. Reading
 * looks the string up with fromValue, so an unrecognised status deserialises to null instead of
 * throwing, and callers must handle a null status.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Estado del cierre - SETTLEMENT_REQUEST: Recibido SETTLEMENT_REQUEST - PROCESSING_SETTLEMENT: Procesando cierre - CONFIRMED: Cierre confirmado - DECLINED: Cierre rechazado - ERROR: Error al cerrar
 */

@JsonAdapter(SettlementStatus.Adapter.class)
public enum SettlementStatus {
    SETTLEMENT_REQUEST("SETTLEMENT_REQUEST"),

    PROCESSING_SETTLEMENT("PROCESSING_SETTLEMENT"),

    CONFIRMED("CONFIRMED"),

    DECLINED("DECLINED"),

    ERROR("ERROR");

    private final String value;

    SettlementStatus(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive comparison: "confirmed" matches nothing and returns null, as does null
     * input, since equals(null) is false.
     */
    public static SettlementStatus fromValue(String input) {
        for (SettlementStatus b : SettlementStatus.values()) {
            if (b.value.equals(input)) {
                return b;
            }
        }
        return null;
    }
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Returns the wire value, so string concatenation produces the JSON form.
        return String.valueOf(value);
    }

    public static class Adapter extends TypeAdapter<SettlementStatus> {
        @Override
        public void write(final JsonWriter jsonWriter, final SettlementStatus enumeration) throws IOException {
            jsonWriter.value(String.valueOf(enumeration.getValue()));
        }

        @Override
        public SettlementStatus read(final JsonReader jsonReader) throws IOException {
            Object value = jsonReader.nextString();
            return SettlementStatus.fromValue((String) (value));
        }
    }
}
