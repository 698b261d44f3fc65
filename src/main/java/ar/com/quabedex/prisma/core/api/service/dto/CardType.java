/*
 * Lists eight card constants, each tied to the JSON string Gson writes and reads. The nested
 * Adapter, attached through the annotation, writes getValue and resolves the string it reads with
 * fromValue.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(CardType.Adapter.class)
public enum CardType {
    MANUAL("MANUAL"),
    MAGNETIC_STRIPE("MAGNETIC_STRIPE"),
    CHIP("CHIP"),
    FALLBACK_MANUAL("FALLBACK_MANUAL"),
    FALLBACK_MAGNETIC_STRIPE("FALLBACK_MAGNETIC_STRIPE"),
    CHIP_CONTACTLESS("CHIP_CONTACTLESS"),
    MAGNETIC_STRIP_CONTACTLESS("MAGNETIC_STRIP_CONTACTLESS"),
    QR_CODE("QR_CODE");

    private final String value;

    CardType(String value) {
        this.value = value;
    }

    /**
     * Matches the stored value exactly and case-sensitively: reading CHIP gives CHIP, while chip
     * or an unknown word gives null.
     */
    public static CardType fromValue(String input) {
        for (CardType b : CardType.values()) {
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

    public static class Adapter extends TypeAdapter<CardType> {
        @Override
        public void write(final JsonWriter jsonWriter, final CardType enumeration) throws IOException {
            jsonWriter.value(String.valueOf(enumeration.getValue()));
        }

        @Override
        public CardType read(final JsonReader jsonReader) throws IOException {
            // Reads the token as a string and looks it up the same way as the other enum adapters;
            // an unknown string becomes a null field rather than an error.
            Object value = jsonReader.nextString();
            return CardType.fromValue((String) value);
        }
    }
}
