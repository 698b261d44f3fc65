package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

/**
 * Datos de la reversa en tránsito.
 */
public class ReversalRequestData implements HasTerminalParams<ReversalRequestData> {

  /**
   * Subcódigo que permite diferenciar el proveedor con el que se ejecutó la transacción.
   */
  @SerializedName("subnet_acquirer_id")
  private String subnetAcquirerId = null;

  /**
   * Identificador del pago Prisma asociado a la reversa.
   */
  @SerializedName("payment_id")
  private String paymentId = null;

  /**
   * Identificador de transacción origen en la terminal.
   */
  @SerializedName("ecr_transaction_id")
  private String ecrTransactionId = null;

  /**
   * Nombre del ítem que se va a mostrar en el menú de la terminal.
   */
  @SerializedName("terminal_menu_text")
  private String terminalMenuText = null;

  /**
   * Indica la cantidad de copias de un ticket que imprimirá una terminal.
   */
  @SerializedName("print_copies")
  @JsonAdapter(ReversalPrintCopiesAdapter.class)
  private PrintCopies printCopies = PrintCopies.BOTH;

  /**
   * Indica si se puede previsualizar el ticket antes de imprimirlo.
   */
  @SerializedName("print_preview")
  private PrintPreview printPreview = PrintPreview.BOTH;

  /**
   * Listado de terminales habilitadas para operar la transacción.
   */
  @SerializedName("terminals_list")
  private List<Terminal> terminalsList;


  /**
   * Declared by HasTerminalParams. Returning this as ReversalRequestData lets a chain keep the
   * concrete type.
   */
  @Override
  public ReversalRequestData subnetAcquirerId(String subnetAcquirerId) {
    this.subnetAcquirerId = subnetAcquirerId;
    return this;
  }

  /**
   * Subcódigo que permite diferenciar el proveedor con el que se ejecutó la transacción.
   * @return subnetAcquirerId
  **/
  public String getSubnetAcquirerId() {
    return subnetAcquirerId;
  }

  public void setSubnetAcquirerId(String subnetAcquirerId) {
    this.subnetAcquirerId = subnetAcquirerId;
  }

  public ReversalRequestData paymentId(String paymentId) {
    this.paymentId = paymentId;
    return this;
  }

  /**
   * Identificador del pago Prisma asociado a la reversa.
   * @return paymentId
  **/
  public String getPaymentId() {
    return paymentId;
  }

  public void setPaymentId(String paymentId) {
    this.paymentId = paymentId;
  }

  /**
   * ecrTransactionId and paymentId are stored independently, and either may be null.
   */
  public ReversalRequestData ecrTransactionId(String ecrTransactionId) {
    this.ecrTransactionId = ecrTransactionId;
    return this;
  }

  /**
   * Identificador de transacción origen en la terminal.
   * @return ecrTransactionId
  **/
  public String getEcrTransactionId() {
    return ecrTransactionId;
  }

  public void setEcrTransactionId(String ecrTransactionId) {
    this.ecrTransactionId = ecrTransactionId;
  }

  @Override
  public ReversalRequestData terminalMenuText(String terminalMenuText) {
    this.terminalMenuText = terminalMenuText;
    return this;
  }

  /**
   * Nombre del ítem que se va a mostrar en el menú de la terminal.
   * @return terminalMenuText
  **/
  public String getTerminalMenuText() {
    return terminalMenuText;
  }

  public void setTerminalMenuText(String terminalMenuText) {
    this.terminalMenuText = terminalMenuText;
  }

  /**
   * When print_copies is absent from the JSON, the field keeps its BOTH default, because Gson
   * builds this class through its no-argument constructor. Passing null here replaces that
   * default.
   */
  @Override
  public ReversalRequestData printCopies(PrintCopies printCopies) {
    this.printCopies = printCopies;
    return this;
  }

  /**
   * printPreview has no getter or setter in this class. This fluent method is the only way to
   * change its BOTH default after construction.
   */
  @Override
  public ReversalRequestData printPreview(PrintPreview printPreview) {
    this.printPreview = printPreview;
    return this;
  }

  /**
   * Indica la cantidad de copias de un ticket que imprimirá una terminal.
   * @return printCopies
  **/
  public PrintCopies getPrintCopies() {
    return printCopies;
  }

  public void setPrintCopies(PrintCopies printCopies) {
    this.printCopies = printCopies;
  }

  /**
   * The list is stored as given, not copied. Changes the caller makes afterwards are visible here
   * and alter equals and hashCode.
   */
  @Override
  public ReversalRequestData terminalsList(List<Terminal> terminalsList) {
    this.terminalsList = terminalsList;
    return this;
  }

  /**
   * Listado de terminales habilitadas para operar la transacción.
   * @return terminalsList
   **/
  public List<Terminal> getTerminalsList() {
    return terminalsList;
  }

  public void setTerminalsList(List<Terminal> terminalsList) {
    this.terminalsList = terminalsList;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ReversalRequestData reversalRequestData = (ReversalRequestData) o;
    // List.equals is order-sensitive, so the same terminals in a different order make two requests
    // unequal.
    return Objects.equals(this.subnetAcquirerId, reversalRequestData.subnetAcquirerId) &&
        Objects.equals(this.paymentId, reversalRequestData.paymentId) &&
        Objects.equals(this.ecrTransactionId, reversalRequestData.ecrTransactionId) &&
        Objects.equals(this.terminalMenuText, reversalRequestData.terminalMenuText) &&
        Objects.equals(this.printCopies, reversalRequestData.printCopies) &&
        Objects.equals(this.terminalsList, reversalRequestData.terminalsList);
  }

  @Override
  public int hashCode() {
    return Objects.hash(subnetAcquirerId, paymentId, ecrTransactionId, terminalMenuText, printCopies, terminalsList);
  }

  @Override
  public String toString() {

    String sb = "class ReversalRequestData {\n" +
        "    subnetAcquirerId: " + toIndentedString(subnetAcquirerId) + "\n" +
        "    paymentId: " + toIndentedString(paymentId) + "\n" +
        "    ecrTransactionId: " + toIndentedString(ecrTransactionId) + "\n" +
        "    terminalMenuText: " + toIndentedString(terminalMenuText) + "\n" +
        "    printCopies: " + toIndentedString(printCopies) + "\n" +
        "    terminalsList: " + toIndentedString(terminalsList) + "\n" +
        "}";
    return sb;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  public static class ReversalPrintCopiesAdapter extends TypeAdapter<PrintCopies> {

    @Override
    public void write(JsonWriter jsonWriter, PrintCopies enumeration) throws IOException {
      // Sends the constant's ordinal as a JSON string. For example, PrintCopies' first constant is
      // written as "0", so reordering the enum's constants changes what goes on the wire.
      jsonWriter.value(String.valueOf(enumeration.ordinal()));
    }

    @Override
    public PrintCopies read(JsonReader jsonReader) throws IOException {
      // nextString also accepts a numeric token and returns its text, so both 0 and "0" arrive
      // here as "0".
      String value = jsonReader.nextString();
      // The string is handed to PrintCopies.fromValue unchanged. The result for an unknown value
      // is whatever that method returns.
      return PrintCopies.fromValue(value);
    }

  }

}
