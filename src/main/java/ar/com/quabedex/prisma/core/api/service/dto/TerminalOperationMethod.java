package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Método a través del cual se realizó el pago: CARD : Tarjeta QR_CODE : Qr
 */

@JsonAdapter(TerminalOperationMethod.Adapter.class)
public enum TerminalOperationMethod {
    CARD("CARD"),

    QR_CODE("QR_CODE");

    private final String value;

    TerminalOperationMethod(String value) {
        this.value = value;
    }

    /**
     * Only "CARD" and "QR_CODE" match, and case-sensitively. Anything else, null included, returns
     * null.
     */
    public static TerminalOperationMethod fromValue(String input) {
        for (TerminalOperationMethod b : TerminalOperationMethod.values()) {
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

    public static class Adapter extends TypeAdapter<TerminalOperationMethod> {
        @Override
        public void write(final JsonWriter jsonWriter, final TerminalOperationMethod enumeration) throws IOException {
            jsonWriter.value(String.valueOf(enumeration.getValue()));
        }

        @Override
        public TerminalOperationMethod read(final JsonReader jsonReader) throws IOException {
            // Reads a JSON string and maps it through fromValue, so an unknown payment method
            // deserialises to null instead of failing.
            Object value = jsonReader.nextString();
            return TerminalOperationMethod.fromValue((String) (value));
        }
    }
}
