/*
 * Maps two acquirer constants to and from their JSON strings. The class annotation makes Gson use
 * the nested Adapter, which writes the stored value and reads a string back through fromValue.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(AcquirerId.Adapter.class)
public enum AcquirerId {

    PRISMA("PRISMA"),
    AMEX("AMEX");

    private final String value;

    AcquirerId(String value) {
        this.value = value;
    }

    /**
     * Scans the constants and compares stored values exactly and case-sensitively. Unknown input,
     * including null, gives null rather than an exception, so callers must check the result.
     */
    public static AcquirerId fromValue(String input) {
        for (AcquirerId b : AcquirerId.values()) {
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

    public static class Adapter extends TypeAdapter<AcquirerId> {
        @Override
        public void write(final JsonWriter jsonWriter, final AcquirerId enumeration) throws IOException {
            jsonWriter.value(String.valueOf(enumeration.getValue()));
        }

        @Override
        public AcquirerId read(final JsonReader jsonReader) throws IOException {
            final String value = jsonReader.nextString();
            return AcquirerId.fromValue(value);
        }
    }
}
