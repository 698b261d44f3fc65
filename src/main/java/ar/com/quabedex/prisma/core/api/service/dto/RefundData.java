/*
 * Holds one refund record as it moves to and from JSON through Gson, with each field bound to a
 * snake_case key by its @SerializedName annotation. Each of the 23 fields has three accessors: a
 * fluent setter that returns this for chaining, a getter, and a void setter. No constructor,
 * default or check is shown, so every field starts as null and any value, null included, is
 * accepted. equals, hashCode and toString all walk the same 23 fields in the same order. A field
 * added here must be added to all three, or two objects that differ only in that field will
 * compare equal.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * Contiene la información del refund.
 */
public class RefundData {

  /**
   * Read from the JSON key refund_id and written back under the same key. If the key is missing
   * from the payload, the field stays null after deserialization.
   */
  @SerializedName("refund_id")
  private String refundId;

  @SerializedName("refund_request_date")
  private OffsetDateTime refundRequestDate;

  @SerializedName("refund_status")
  private RefundStatus refundStatus;

  @SerializedName("refund_status_date")
  private OffsetDateTime refundStatusDate;

  @SerializedName("merchant_id")
  private String merchantId;

  @SerializedName("merchant_name")
  private String merchantName;

  @SerializedName("cuit_cuil")
  private String cuitCuil;

  @SerializedName("terminal_id")
  private String terminalId;

  @SerializedName("terminal_serial")
  private String terminalSerial;

  @SerializedName("terminal_model")
  private String terminalModel;

  @SerializedName("mobitef_app_vers")
  private String mobitefAppVers;

  @SerializedName("acquirer_id")
  private AcquirerId acquirerId;

  @SerializedName("card_brand_product")
  private String cardBrandProduct;

  /**
   * Uses the boxed Integer, not int, so a refund_client_id missing from the JSON stays null
   * instead of turning into 0. Callers that unbox it must handle null first.
   */
  @SerializedName("refund_client_id")
  private Integer refundClientId;

  @SerializedName("refund_transaction_receipt")
  private String refundTransactionReceipt;

  @SerializedName("batch_number")
  private String batchNumber;

  @SerializedName("acquirer_response_code")
  private String acquirerResponseCode;

  @SerializedName("acquirer_response_date")
  private OffsetDateTime acquirerResponseDate;

  @SerializedName("authorization_code")
  private String authorizationCode;

  @SerializedName("client_receipt_detail")
  private String clientReceiptDetail;

  @SerializedName("merchant_receipt_detail")
  private String merchantReceiptDetail;

  @SerializedName("refund_auth_nsu")
  private String refundAuthNsu;

  /**
   * Unlike the other fields, this one has no Javadoc on its getter. It still takes part in equals,
   * hashCode and toString, and its own toString output is indented under the errors label by
   * toIndentedString.
   */
  @SerializedName("errors")
  private ErrorData errors;

  /**
   * Sets the value and returns the same instance, so calls can chain on one object, for example
   * new RefundData().refundId("a").merchantId("b"). Every other fluent method in the class follows
   * this pattern without validation.
   */
  public RefundData refundId(String refundId) {
    this.refundId = refundId;
    return this;
  }

  /**
   * Identificador del REFUND registrado en el sistema Prisma.
   *
   * @return refundId
   */
  public String getRefundId() {
    return refundId;
  }

  /**
   * The void setter writes the same field as the fluent refundId method and differs only in
   * returning nothing. It exists for bean-style callers.
   */
  public void setRefundId(String refundId) {
    this.refundId = refundId;
  }

  public RefundData refundRequestDate(OffsetDateTime refundRequestDate) {
    this.refundRequestDate = refundRequestDate;
    return this;
  }

  /**
   * Fecha del REFUND registrado en el sistema Prisma.
   *
   * @return refundRequestDate
   */
  public OffsetDateTime getRefundRequestDate() {
    return refundRequestDate;
  }

  public void setRefundRequestDate(OffsetDateTime refundRequestDate) {
    this.refundRequestDate = refundRequestDate;
  }

  public RefundData refundStatus(RefundStatus refundStatus) {
    this.refundStatus = refundStatus;
    return this;
  }

  /**
   * Estado actual del REFUND.
   *
   * @return refundStatus
   */
  public RefundStatus getRefundStatus() {
    return refundStatus;
  }

  public void setRefundStatus(RefundStatus refundStatus) {
    this.refundStatus = refundStatus;
  }

  public RefundData refundStatusDate(OffsetDateTime refundStatusDate) {
    this.refundStatusDate = refundStatusDate;
    return this;
  }

  /**
   * Fecha según el estado del REFUND (fecha de CONFIRMED, fecha de DECLINED, etc.)
   *
   * @return refundStatusDate
   */
  public OffsetDateTime getRefundStatusDate() {
    return refundStatusDate;
  }

  public void setRefundStatusDate(OffsetDateTime refundStatusDate) {
    this.refundStatusDate = refundStatusDate;
  }

  public RefundData merchantId(String merchantId) {
    this.merchantId = merchantId;
    return this;
  }

  /**
   * Código de identificación del Merchant.
   *
   * @return merchantId
   */
  public String getMerchantId() {
    return merchantId;
  }

  public void setMerchantId(String merchantId) {
    this.merchantId = merchantId;
  }

  public RefundData merchantName(String merchantName) {
    this.merchantName = merchantName;
    return this;
  }

  /**
   * Nombre del Merchant.
   *
   * @return merchantName
   */
  public String getMerchantName() {
    return merchantName;
  }

  public void setMerchantName(String merchantName) {
    this.merchantName = merchantName;
  }

  public RefundData cuitCuil(String cuitCuil) {
    this.cuitCuil = cuitCuil;
    return this;
  }

  /**
   * Cuit o Cuil del Merchant.
   *
   * @return cuitCuil
   */
  public String getCuitCuil() {
    return cuitCuil;
  }

  public void setCuitCuil(String cuitCuil) {
    this.cuitCuil = cuitCuil;
  }

  public RefundData terminalId(String terminalId) {
    this.terminalId = terminalId;
    return this;
  }

  /**
   * Código de identificación del Terminal.
   *
   * @return terminalId
   */
  public String getTerminalId() {
    return terminalId;
  }

  public void setTerminalId(String terminalId) {
    this.terminalId = terminalId;
  }

  public RefundData terminalSerial(String terminalSerial) {
    this.terminalSerial = terminalSerial;
    return this;
  }

  /**
   * Número de serie del Terminal.
   *
   * @return terminalSerial
   */
  public String getTerminalSerial() {
    return terminalSerial;
  }

  public void setTerminalSerial(String terminalSerial) {
    this.terminalSerial = terminalSerial;
  }

  public RefundData terminalModel(String terminalModel) {
    this.terminalModel = terminalModel;
    return this;
  }

  /**
   * Modelo de Terminal.
   *
   * @return terminalModel
   */
  public String getTerminalModel() {
    return terminalModel;
  }

  public void setTerminalModel(String terminalModel) {
    this.terminalModel = terminalModel;
  }

  public RefundData mobitefAppVers(String mobitefAppVers) {
    this.mobitefAppVers = mobitefAppVers;
    return this;
  }

  /**
   * Versión de Mobitef app.
   *
   * @return mobitefAppVers
   */
  public String getMobitefAppVers() {
    return mobitefAppVers;
  }

  public void setMobitefAppVers(String mobitefAppVers) {
    this.mobitefAppVers = mobitefAppVers;
  }

  public RefundData acquirerId(AcquirerId acquirerId) {
    this.acquirerId = acquirerId;
    return this;
  }

  /**
   * El tipo de adquirente.
   *
   * @return acquirerId
   */
  public AcquirerId getAcquirerId() {
    return acquirerId;
  }

  public void setAcquirerId(AcquirerId acquirerId) {
    this.acquirerId = acquirerId;
  }

  public RefundData cardBrandProduct(String cardBrandProduct) {
    this.cardBrandProduct = cardBrandProduct;
    return this;
  }

  /**
   * Combinación de código/s para la identificación de la marca/producto de la tarjeta utilizada en la transacción.
   *
   * @return cardBrandProduct
   */
  public String getCardBrandProduct() {
    return cardBrandProduct;
  }

  public void setCardBrandProduct(String cardBrandProduct) {
    this.cardBrandProduct = cardBrandProduct;
  }

  /**
   * Passing null clears the client refund number. The value is stored as given, with no range
   * check, so negative numbers are kept unchanged.
   */
  public RefundData refundClientId(Integer refundClientId) {
    this.refundClientId = refundClientId;
    return this;
  }

  /**
   * Número de refund enviado por App móvil.
   *
   * @return refundClientId
   */
  public Integer getRefundClientId() {
    return refundClientId;
  }

  public void setRefundClientId(Integer refundClientId) {
    this.refundClientId = refundClientId;
  }

  public RefundData refundTransactionReceipt(String refundTransactionReceipt) {
    this.refundTransactionReceipt = refundTransactionReceipt;
    return this;
  }

  /**
   * Número de comprobante de transacción con REFUND.
   *
   * @return refundTransactionReceipt
   */
  public String getRefundTransactionReceipt() {
    return refundTransactionReceipt;
  }

  public void setRefundTransactionReceipt(String refundTransactionReceipt) {
    this.refundTransactionReceipt = refundTransactionReceipt;
  }

  public RefundData batchNumber(String batchNumber) {
    this.batchNumber = batchNumber;
    return this;
  }

  /**
   * Número de lote de cierre de transacciones del Merchant.
   *
   * @return batchNumber
   */
  public String getBatchNumber() {
    return batchNumber;
  }

  public void setBatchNumber(String batchNumber) {
    this.batchNumber = batchNumber;
  }

  public RefundData acquirerResponseCode(String acquirerResponseCode) {
    this.acquirerResponseCode = acquirerResponseCode;
    return this;
  }

  /**
   * Código de respuesta a la transacción de REFUND.
   *
   * @return acquirerResponseCode
   */
  public String getAcquirerResponseCode() {
    return acquirerResponseCode;
  }

  public void setAcquirerResponseCode(String acquirerResponseCode) {
    this.acquirerResponseCode = acquirerResponseCode;
  }

  public RefundData acquirerResponseDate(OffsetDateTime acquirerResponseDate) {
    this.acquirerResponseDate = acquirerResponseDate;
    return this;
  }

  /**
   * Fecha de respuesta del adquirente.
   *
   * @return acquirerResponseDate
   */
  public OffsetDateTime getAcquirerResponseDate() {
    return acquirerResponseDate;
  }

  public void setAcquirerResponseDate(OffsetDateTime acquirerResponseDate) {
    this.acquirerResponseDate = acquirerResponseDate;
  }

  public RefundData authorizationCode(String authorizationCode) {
    this.authorizationCode = authorizationCode;
    return this;
  }

  /**
   * Código de autorización generado por el adquirente.
   *
   * @return authorizationCode
   */
  public String getAuthorizationCode() {
    return authorizationCode;
  }

  public void setAuthorizationCode(String authorizationCode) {
    this.authorizationCode = authorizationCode;
  }

  public RefundData clientReceiptDetail(String clientReceiptDetail) {
    this.clientReceiptDetail = clientReceiptDetail;
    return this;
  }

  /**
   * Texto con el comprobante para el Cliente.
   *
   * @return clientReceiptDetail
   */
  public String getClientReceiptDetail() {
    return clientReceiptDetail;
  }

  public void setClientReceiptDetail(String clientReceiptDetail) {
    this.clientReceiptDetail = clientReceiptDetail;
  }

  public RefundData merchantReceiptDetail(String merchantReceiptDetail) {
    this.merchantReceiptDetail = merchantReceiptDetail;
    return this;
  }

  /**
   * Texto con el comprobante para el Merchant.
   *
   * @return merchantReceiptDetail
   */
  public String getMerchantReceiptDetail() {
    return merchantReceiptDetail;
  }

  public void setMerchantReceiptDetail(String merchantReceiptDetail) {
    this.merchantReceiptDetail = merchantReceiptDetail;
  }

  public RefundData refundAuthNsu(String refundAuthNsu) {
    this.refundAuthNsu = refundAuthNsu;
    return this;
  }

  /**
   * Número de autorización generado por el adquirente. (Retrocompatible con AuthNSU).
   *
   * @return refundAuthNsu
   */
  public String getRefundAuthNsu() {
    return refundAuthNsu;
  }

  public void setRefundAuthNsu(String refundAuthNsu) {
    this.refundAuthNsu = refundAuthNsu;
  }

  public RefundData errors(ErrorData errors) {
    this.errors = errors;
    return this;
  }

  /**
   * Returns the stored ErrorData reference itself, not a copy. Changes made through it are seen by
   * this object, including by equals and hashCode.
   */
  public ErrorData getErrors() {
    return errors;
  }

  public void setErrors(ErrorData errors) {
    this.errors = errors;
  }

  /**
   * Two instances are equal only if they have exactly the same runtime class. An instance of any
   * subclass therefore never equals a plain RefundData, even when every field matches.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RefundData refundData = (RefundData) o;
    // Compares all 23 fields one by one with Objects.equals, which counts two nulls as equal. Two
    // freshly created instances with nothing set are therefore equal. The && chain stops at the
    // first field that differs.
    return Objects.equals(this.refundId, refundData.refundId)
        && Objects.equals(this.refundRequestDate, refundData.refundRequestDate)
        && Objects.equals(this.refundStatus, refundData.refundStatus)
        && Objects.equals(this.refundStatusDate, refundData.refundStatusDate)
        && Objects.equals(this.merchantId, refundData.merchantId)
        && Objects.equals(this.merchantName, refundData.merchantName)
        && Objects.equals(this.cuitCuil, refundData.cuitCuil)
        && Objects.equals(this.terminalId, refundData.terminalId)
        && Objects.equals(this.terminalSerial, refundData.terminalSerial)
        && Objects.equals(this.terminalModel, refundData.terminalModel)
        && Objects.equals(this.mobitefAppVers, refundData.mobitefAppVers)
        && Objects.equals(this.acquirerId, refundData.acquirerId)
        && Objects.equals(this.cardBrandProduct, refundData.cardBrandProduct)
        && Objects.equals(this.refundClientId, refundData.refundClientId)
        && Objects.equals(this.refundTransactionReceipt, refundData.refundTransactionReceipt)
        && Objects.equals(this.batchNumber, refundData.batchNumber)
        && Objects.equals(this.acquirerResponseCode, refundData.acquirerResponseCode)
        && Objects.equals(this.acquirerResponseDate, refundData.acquirerResponseDate)
        && Objects.equals(this.authorizationCode, refundData.authorizationCode)
        && Objects.equals(this.clientReceiptDetail, refundData.clientReceiptDetail)
        && Objects.equals(this.merchantReceiptDetail, refundData.merchantReceiptDetail)
        && Objects.equals(this.refundAuthNsu, refundData.refundAuthNsu)
        && Objects.equals(this.errors, refundData.errors);
  }

  @Override
  public int hashCode() {
    // Hashes the same 23 fields that equals compares, so equal objects always get equal hash
    // codes. Because every field can change through a setter, an instance placed in a HashSet or
    // used as a HashMap key must not be modified afterwards, or it can no longer be found.
    return Objects.hash(
        refundId,
        refundRequestDate,
        refundStatus,
        refundStatusDate,
        merchantId,
        merchantName,
        cuitCuil,
        terminalId,
        terminalSerial,
        terminalModel,
        mobitefAppVers,
        acquirerId,
        cardBrandProduct,
        refundClientId,
        refundTransactionReceipt,
        batchNumber,
        acquirerResponseCode,
        acquirerResponseDate,
        authorizationCode,
        clientReceiptDetail,
        merchantReceiptDetail,
        refundAuthNsu,
        errors);
  }

  @Override
  public String toString() {
    // Builds a multi-line text with one "name: value" line per field, indented four spaces and in
    // declaration order. Each value goes through toIndentedString, so nulls print as null and
    // nested multi-line values stay lined up under their label.
    String sb = "class RefundData {\n" +
        "    refundId: " + toIndentedString(refundId) + "\n" +
        "    refundRequestDate: " + toIndentedString(refundRequestDate) + "\n" +
        "    refundStatus: " + toIndentedString(refundStatus) + "\n" +
        "    refundStatusDate: " + toIndentedString(refundStatusDate) + "\n" +
        "    merchantId: " + toIndentedString(merchantId) + "\n" +
        "    merchantName: " + toIndentedString(merchantName) + "\n" +
        "    cuitCuil: " + toIndentedString(cuitCuil) + "\n" +
        "    terminalId: " + toIndentedString(terminalId) + "\n" +
        "    terminalSerial: " + toIndentedString(terminalSerial) + "\n" +
        "    terminalModel: " + toIndentedString(terminalModel) + "\n" +
        "    mobitefAppVers: " + toIndentedString(mobitefAppVers) + "\n" +
        "    acquirerId: " + toIndentedString(acquirerId) + "\n" +
        "    cardBrandProduct: " + toIndentedString(cardBrandProduct) + "\n" +
        "    refundClientId: " + toIndentedString(refundClientId) + "\n" +
        "    refundTransactionReceipt: " + toIndentedString(refundTransactionReceipt) + "\n" +
        "    batchNumber: " + toIndentedString(batchNumber) + "\n" +
        "    acquirerResponseCode: " + toIndentedString(acquirerResponseCode) + "\n" +
        "    acquirerResponseDate: " + toIndentedString(acquirerResponseDate) + "\n" +
        "    authorizationCode: " + toIndentedString(authorizationCode) + "\n" +
        "    clientReceiptDetail: " + toIndentedString(clientReceiptDetail) + "\n" +
        "    merchantReceiptDetail: " + toIndentedString(merchantReceiptDetail) + "\n" +
        "    refundAuthNsu: " + toIndentedString(refundAuthNsu) + "\n" +
        "    errors: " + toIndentedString(errors) + "\n" +
        "}";
    // The text is built fresh on each call from the current field values. Nothing is cached, so
    // output after a setter call reflects the change.
    return sb;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    // Returns the literal text "null" for a missing value. This keeps toString from calling
    // toString on a null reference.
    if (o == null) {
      return "null";
    }
    // Adds four spaces after every line break, so every line but the first moves right under its
    // label. For example, "a\nb" becomes "a\n    b", which keeps a nested object's lines inside
    // the enclosing block.
    return o.toString().replace("\n", "\n    ");
  }

}
