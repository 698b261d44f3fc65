package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * El estado de la solicitud de anulacion. - REVERSAL_REQUEST: Solicitud de anulación recibida - PROCESSING_REVERSAL: Solicitud de anulación en proceso - REVERSED: Anulación procesada - REVERSAL_ERROR: Error al anular - REVERSAL_DECLINED: Anulación rechazada - UNDO_REVERSAL_REQUEST: Solicitud de deshacer anulación recibida - PROCESSING_UNDO_REVERSAL: Solicitud de deshacer anulación en proceso - REVERSAL_UNDONE: Anulación deshecha - UNDO_REVERSAL_DECLINED: Anulación no deshecha
 */

@JsonAdapter(ReversalStatus.Adapter.class)
public enum ReversalStatus {
    /**
     * The JSON string for each status is the argument in parentheses, not the constant name. Gson
     * reads and writes only that string, so a change to it changes the wire format.
     */
    REVERSAL_REQUEST("REVERSAL_REQUEST"),

    PROCESSING_REVERSAL("PROCESSING_REVERSAL"),

    REVERSED("REVERSED"),

    REVERSAL_ERROR("REVERSAL_ERROR"),

    REVERSAL_DECLINED("REVERSAL_DECLINED"),

    UNDO_REVERSAL_REQUEST("UNDO_REVERSAL_REQUEST"),

    PROCESSING_UNDO_REVERSAL("PROCESSING_UNDO_REVERSAL"),

    REVERSAL_UNDONE("REVERSAL_UNDONE"),

    UNDO_REVERSAL_DECLINED("UNDO_REVERSAL_DECLINED");

    private final String value;

    ReversalStatus(String value) {
        this.value = value;
    }

    /**
     * Matches the wire string exactly and case-sensitively. An unknown input or null returns null,
     * with no exception, so callers must handle a missing status.
     */
    public static ReversalStatus fromValue(String input) {
        for (ReversalStatus b : ReversalStatus.values()) {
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

    public static class Adapter extends TypeAdapter<ReversalStatus> {
        @Override
        public void write(final JsonWriter jsonWriter, final ReversalStatus enumeration) throws IOException {
            jsonWriter.value(String.valueOf(enumeration.getValue()));
        }

        @Override
        public ReversalStatus read(final JsonReader jsonReader) throws IOException {
            // Expects a JSON string token and passes its text through fromValue, so an
            // unrecognised status deserialises to null.
            Object value = jsonReader.nextString();
            return ReversalStatus.fromValue((String) (value));
        }
    }
}
