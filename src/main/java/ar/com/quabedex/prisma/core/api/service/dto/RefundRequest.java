package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Valores para generar el REFUND
 */
public class RefundRequest implements HasTerminalParams<RefundRequest>, HasEcrParams<RefundRequest>{

  @SerializedName("subnet_acquirer_id")
  private String subnetAcquirerId;

  /**
   * Kept as a String and passed through unchanged. No parsing or range check happens here, so the
   * caller must already supply the acquirer's format.
   */
  @SerializedName("refund_amount")
  private String refundAmount;

  @SerializedName("terminal_menu_text")
  private String terminalMenuText;

  @SerializedName("ecr_provider")
  private String ecrProvider;

  @SerializedName("ecr_name")
  private String ecrName;

  @SerializedName("ecr_version")
  private String ecrVersion;

  @SerializedName("ecr_transaction_id")
  private String ecrTransactionId;

  /**
   * Defaults to BOTH when the object is created with new or the JSON has no print_copies key.
   * Passing null to the setter replaces the default with null.
   */
  @SerializedName("print_copies")
  private PrintCopies printCopies = PrintCopies.BOTH;

  /**
   * Same default rule as printCopies: BOTH unless explicitly replaced.
   */
  @SerializedName("print_preview")
  private PrintPreview printPreview = PrintPreview.BOTH;

  /**
   * Stays null until a list is set or addTerminalsListItem is first called, so readers of
   * getTerminalsList must allow for null.
   */
  @SerializedName("terminals_list")
  private List<Terminal> terminalsList = null;

  @SerializedName("card_brand_product")
  private String cardBrandProduct;

  @Override
  public RefundRequest subnetAcquirerId(String subnetAcquirerId) {
    this.subnetAcquirerId = subnetAcquirerId;
    return this;
  }

  /**
   * Si se utiliza este campo se transacciona contra el adquirente indicado; si el adquirente
   * no estuviera habilitado se rechazaría la operación. Este valor prevalece al definido en
   * acquirer_id.
   *
   * @return subnetAcquirerId
   */
  public String getSubnetAcquirerId() {
    return subnetAcquirerId;
  }

  public void setSubnetAcquirerId(String subnetAcquirerId) {
    this.subnetAcquirerId = subnetAcquirerId;
  }

  public RefundRequest refundAmount(String refundAmount) {
    this.refundAmount = refundAmount;
    return this;
  }

  /**
   * Monto del refund según el formato del Acquirer
   *
   * @return refundAmount
   */
  public String getRefundAmount() {
    return refundAmount;
  }

  public void setRefundAmount(String refundAmount) {
    this.refundAmount = refundAmount;
  }

  @Override
  public RefundRequest terminalMenuText(String terminalMenuText) {
    this.terminalMenuText = terminalMenuText;
    return this;
  }

  /**
   * Código de operación definido por el comercio para registrar el REFUND en el sistema Prisma.
   *
   * @return terminalMenuText
   */
  public String getTerminalMenuText() {
    return terminalMenuText;
  }

  public void setTerminalMenuText(String terminalMenuText) {
    this.terminalMenuText = terminalMenuText;
  }

  @Override
  public RefundRequest ecrProvider(String ecrProvider) {
    this.ecrProvider = ecrProvider;
    return this;
  }

  /**
   * Compañía proveedora del ECR (nombre utilizado por el comercio).
   *
   * @return ecrProvider
   */
  public String getEcrProvider() {
    return ecrProvider;
  }

  public void setEcrProvider(String ecrProvider) {
    this.ecrProvider = ecrProvider;
  }

  @Override
  public RefundRequest ecrName(String ecrName) {
    this.ecrName = ecrName;
    return this;
  }

  /**
   * Nombre del ECR (nombre utilizado por el comercio).
   *
   * @return ecrName
   */
  public String getEcrName() {
    return ecrName;
  }

  public void setEcrName(String ecrName) {
    this.ecrName = ecrName;
  }

  @Override
  public RefundRequest ecrVersion(String ecrVersion) {
    this.ecrVersion = ecrVersion;
    return this;
  }

  /**
   * Versión del ECR (nombre utilizado por el comercio).
   *
   * @return ecrVersion
   */
  public String getEcrVersion() {
    return ecrVersion;
  }

  public void setEcrVersion(String ecrVersion) {
    this.ecrVersion = ecrVersion;
  }

  public RefundRequest ecrTransactionId(String ecrTransactionId) {
    this.ecrTransactionId = ecrTransactionId;
    return this;
  }

  /**
   * Identificador del REFUND enviado por el ECR.
   *
   * @return ecrTransactionId
   */
  public String getEcrTransactionId() {
    return ecrTransactionId;
  }

  public void setEcrTransactionId(String ecrTransactionId) {
    this.ecrTransactionId = ecrTransactionId;
  }

  @Override
  public RefundRequest printCopies(PrintCopies printCopies) {
    this.printCopies = printCopies;
    return this;
  }

  @Override
  public RefundRequest printPreview(PrintPreview printPreview) {
    this.printPreview = printPreview;
    return this;
  }

  /**
   * Si el REFUND se realiza en modo Cloud, se imprimirán la o las copias en la impresora del
   * terminal seleccionada. Valores posibles: CLIENT = se imprime la copia para el Cliente.
   * MERCHANT = se imprime la copia para el Comercio. BOTH = se imprimen las copias del Cliente
   * y del Comercio.
   *
   * @return printCopies
   */
  public PrintCopies getPrintCopies() {
    return printCopies;
  }

  @Override
  public RefundRequest terminalsList(List<Terminal> terminalsList) {
    // Stores the caller's list itself, not a copy. Later addTerminalsListItem calls append to that
    // same list, and an unmodifiable list makes them throw.
    this.terminalsList = terminalsList;
    return this;
  }

  public void setPrintCopies(PrintCopies printCopies) {
    this.printCopies = printCopies;
  }

  /**
   * Si la transacción se realiza en modo Cloud, se mostrará el preview en el dispositivo a cargo
   * de la transacción. Valores posibles: CLIENT = copia para el Cliente. MERCHANT = copia para el
   * Comercio. BOTH = copias del Cliente y del Comercio.
   *
   * @return printPreview
   */
  public PrintPreview getPrintPreview() {
    return printPreview;
  }

  public void setPrintPreview(PrintPreview printPreview) {
    this.printPreview = printPreview;
  }

  public RefundRequest addTerminalsListItem(Terminal terminalsListItem) {
    // Creates the list on the first item only. Duplicates and null items are added as given.
    if (terminalsList == null) {
      terminalsList = new ArrayList<>();
    }
    terminalsList.add(terminalsListItem);
    return this;
  }

  /**
   * Listado de Terminales (públicas o privadas con acceso) sobre las cuales se
   * desea consultar el REFUND. Si el comercio posee acceso a esos Terminales, se mostrará su resultado.
   *
   * @return terminalsList
   */
  public List<Terminal> getTerminalsList() {
    return terminalsList;
  }

  public void setTerminalsList(List<Terminal> terminalsList) {
    this.terminalsList = terminalsList;
  }

  public RefundRequest cardBrandProduct(String cardBrandProduct) {
    this.cardBrandProduct = cardBrandProduct;
    return this;
  }

  /**
   * Combinación de código/s para la identificación de la marca/producto de la tarjeta utilizada en
   * la transacción.
   *
   * @return cardBrandProduct
   */
  public String getCardBrandProduct() {
    return cardBrandProduct;
  }

  public void setCardBrandProduct(String cardBrandProduct) {
    this.cardBrandProduct = cardBrandProduct;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RefundRequest refundRequest = (RefundRequest) o;
    // terminalsList is compared with List.equals, which is order-sensitive. A null list is not
    // equal to an empty one.
    return Objects.equals(this.subnetAcquirerId, refundRequest.subnetAcquirerId)
        && Objects.equals(this.refundAmount, refundRequest.refundAmount)
        && Objects.equals(this.terminalMenuText, refundRequest.terminalMenuText)
        && Objects.equals(this.ecrProvider, refundRequest.ecrProvider)
        && Objects.equals(this.ecrName, refundRequest.ecrName)
        && Objects.equals(this.ecrVersion, refundRequest.ecrVersion)
        && Objects.equals(this.ecrTransactionId, refundRequest.ecrTransactionId)
        && Objects.equals(this.printCopies, refundRequest.printCopies)
        && Objects.equals(this.printPreview, refundRequest.printPreview)
        && Objects.equals(this.terminalsList, refundRequest.terminalsList)
        && Objects.equals(this.cardBrandProduct, refundRequest.cardBrandProduct);
  }

  @Override
  public int hashCode() {
    return Objects.hash(
        subnetAcquirerId,
        refundAmount,
        terminalMenuText,
        ecrProvider,
        ecrName,
        ecrVersion,
        ecrTransactionId,
        printCopies,
        printPreview,
        terminalsList,
        cardBrandProduct);
  }

  @Override
  public String toString() {
    // Same layout as RefundData.toString: one field per line, with nested values indented four
    // spaces by toIndentedString.
    StringBuilder sb = new StringBuilder();
    sb.append("class RefundRequest {\n");

    sb.append("    subnetAcquirerId: ").append(toIndentedString(subnetAcquirerId)).append("\n");
    sb.append("    refundAmount: ").append(toIndentedString(refundAmount)).append("\n");
    sb.append("    terminalMenuText: ").append(toIndentedString(terminalMenuText)).append("\n");
    sb.append("    ecrProvider: ").append(toIndentedString(ecrProvider)).append("\n");
    sb.append("    ecrName: ").append(toIndentedString(ecrName)).append("\n");
    sb.append("    ecrVersion: ").append(toIndentedString(ecrVersion)).append("\n");
    sb.append("    ecrTransactionId: ").append(toIndentedString(ecrTransactionId)).append("\n");
    sb.append("    printCopies: ").append(toIndentedString(printCopies)).append("\n");
    sb.append("    printPreview: ").append(toIndentedString(printPreview)).append("\n");
    sb.append("    terminalsList: ").append(toIndentedString(terminalsList)).append("\n");
    sb.append("    cardBrandProduct: ").append(toIndentedString(cardBrandProduct)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first
   * line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
