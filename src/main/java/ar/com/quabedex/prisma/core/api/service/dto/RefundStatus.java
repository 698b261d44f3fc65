/*
 * Lists the six refund states, each carrying a wire string equal to its constant name. Gson reads
 * and writes the type only through the nested Adapter named in @JsonAdapter. That adapter writes
 * getValue() and reads the text back through fromValue.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Estado de la consulta de REFUND.
 */
@JsonAdapter(RefundStatus.Adapter.class)
public enum RefundStatus {

  REFUND_REQUEST("REFUND_REQUEST"),

  PROCESSING_REFUND("PROCESSING_REFUND"),

  CONFIRMED("CONFIRMED"),

  DECLINED("DECLINED"),

  UNDONE("UNDONE"),

  ERROR("ERROR");

  private final String value;

  RefundStatus(String value) {
    this.value = value;
  }

  /**
   * Reconstructs an enum value from the provided input string.
   *
   * @param input input string
   * @return enum value
   */
  public static RefundStatus fromValue(String input) {
    // Checks each constant in declaration order until one's wire string matches exactly. The match
    // is case-sensitive, and a null or unknown input returns null rather than throwing.
    for (RefundStatus b : RefundStatus.values()) {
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

  public static class Adapter extends TypeAdapter<RefundStatus> {

    @Override
    public void write(final JsonWriter jsonWriter, final RefundStatus enumeration)
        throws IOException {
      jsonWriter.value(String.valueOf(enumeration.getValue()));
    }

    @Override
    public RefundStatus read(final JsonReader jsonReader) throws IOException {
      // Reads the token as text and passes it to fromValue. An unrecognized status therefore
      // becomes a null field, not a parse error.
      Object value = jsonReader.nextString();
      return RefundStatus.fromValue((String) value);
    }
  }
}
