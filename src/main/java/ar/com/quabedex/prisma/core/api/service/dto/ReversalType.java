/*
 * Maps the reversal type between its Java constant and the string carried in JSON; Gson uses the
 * nested Adapter through the annotation, writing getValue() and reading back through fromValue.
 * Lookups are exact and case-sensitive, and a string that matches no constant gives null rather
 * than an error.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Especifica el tipo de anulación. - VOID: Anulación - DEVUELVE INFORMACIÓN SOBRE UN CONJUNTO DE SOLICITUDES DE ANULACIÓN DE LOS FILTROS INGRESADOS.: 
 */

@JsonAdapter(ReversalType.Adapter.class)
public enum ReversalType {
    VOID("VOID"),

    /**
     * Unlike VOID, this constant's wire value differs from its name, so fromValue and the adapter
     * only recognise the full literal string, character for character.
     */
    DEVUELVE_INFORMACI_N_SOBRE_UN_CONJUNTO_DE_SOLICITUDES_DE_ANULACI_N_DE_LOS_FILTROS_INGRESADOS_("Devuelve informaci\u00c3\u00b3n sobre un conjunto de solicitudes de anulaci\u00c3\u00b3n de los filtros ingresados.");

    private final String value;

    ReversalType(String value) {
        this.value = value;
    }

    /**
     * Scans values() in order and returns the first exact match; null or unknown input falls
     * through to null.
     */
    public static ReversalType fromValue(String input) {
        for (ReversalType b : ReversalType.values()) {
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
        return String.valueOf(value);
    }

    public static class Adapter extends TypeAdapter<ReversalType> {
        @Override
        public void write(final JsonWriter jsonWriter, final ReversalType enumeration) throws IOException {
            jsonWriter.value(String.valueOf(enumeration.getValue()));
        }

        @Override
        public ReversalType read(final JsonReader jsonReader) throws IOException {
            Object value = jsonReader.nextString();
            return ReversalType.fromValue((String) (value));
        }
    }
}
