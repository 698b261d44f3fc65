/*
 * Lists four print-preview constants that mirror PrintCopies, each tied to its JSON string. Gson
 * reaches the nested Adapter through the annotation, writing getValue and reading through
 * fromValue. setTerminalParams copies one from the EnvironmentManager.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(PrintPreview.Adapter.class)
public enum PrintPreview {

    MERCHANT_ONLY("MERCHANT_ONLY"),
    CUSTOMER_ONLY("CUSTOMER_ONLY"),
    BOTH("BOTH"),
    NONE("NONE");

    private final String value;

    PrintPreview(String value) {
        this.value = value;
    }

    /**
     * Scans the constants in declaration order. Because the stored strings equal the constant
     * names, a match works like valueOf, except that unknown or null input returns null instead of
     * throwing.
     */
    public static PrintPreview fromValue(String input) {
        for (PrintPreview b : PrintPreview.values()) {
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

    public static class Adapter extends TypeAdapter<PrintPreview> {
        @Override
        public void write(final JsonWriter jsonWriter, final PrintPreview enumeration) throws IOException {
            jsonWriter.value(String.valueOf(enumeration.getValue()));
        }

        @Override
        public PrintPreview read(final JsonReader jsonReader) throws IOException {
            final String value = jsonReader.nextString();
            return PrintPreview.fromValue(value);
        }
    }
}
