/*
 * Lists four print-copy constants with their JSON strings. The annotation makes Gson use the
 * nested Adapter, which writes getValue and reads a string back through fromValue.
 * HasTerminalParams fills one from the EnvironmentManager.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(PrintCopies.Adapter.class)
public enum PrintCopies {
    MERCHANT_ONLY("MERCHANT_ONLY"),
    CUSTOMER_ONLY("CUSTOMER_ONLY"),
    BOTH("BOTH"),
    NONE("NONE");

    private final String value;

    PrintCopies(String value) {
        this.value = value;
    }

    /**
     * Returns the constant whose stored string matches exactly, so BOTH maps to BOTH. The string
     * both, an unknown string or null gives null, and Gson then sets the field to null.
     */
    public static PrintCopies fromValue(String input) {
        for (PrintCopies b : PrintCopies.values()) {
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

    public static class Adapter extends TypeAdapter<PrintCopies> {
        @Override
        public void write(final JsonWriter jsonWriter, final PrintCopies enumeration) throws IOException {
            jsonWriter.value(String.valueOf(enumeration.getValue()));
        }

        @Override
        public PrintCopies read(final JsonReader jsonReader) throws IOException {
            final String value = jsonReader.nextString();
            return PrintCopies.fromValue(value);
        }
    }
}
