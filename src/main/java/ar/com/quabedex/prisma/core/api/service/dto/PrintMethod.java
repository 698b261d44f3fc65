/*
 * Lists three print method constants with their JSON strings, handled by the nested Gson Adapter
 * named in the annotation: writing emits getValue and reading resolves the string with fromValue.
 * PaymentRequestData holds one in its print_method field.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(PrintMethod.Adapter.class)
public enum PrintMethod {

    MOBITEF_NON_FISCAL("MOBITEF_NON_FISCAL"),
    MOBITEF_FISCAL("MOBITEF_FISCAL"),
    AC("AC");

    private final String value;

    PrintMethod(String value) {
        this.value = value;
    }

    /**
     * Matches exactly and case-sensitively; an unmatched or null input returns null instead of
     * throwing.
     */
    public static PrintMethod fromValue(String input) {
        for (PrintMethod b : PrintMethod.values()) {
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

    public static class Adapter extends TypeAdapter<PrintMethod> {
        @Override
        public void write(final JsonWriter jsonWriter, final PrintMethod enumeration) throws IOException {
            jsonWriter.value(String.valueOf(enumeration.getValue()));
        }

        @Override
        public PrintMethod read(final JsonReader jsonReader) throws IOException {
            // Reads the token as a string, then looks it up; an unknown string becomes a null
            // field rather than an error.
            Object value = jsonReader.nextString();
            return PrintMethod.fromValue((String) value);
        }
    }
}
