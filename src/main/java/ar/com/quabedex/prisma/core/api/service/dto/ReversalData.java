package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * Datos de un Reverso.
 */
public class ReversalData {

  /**
   * ID de Payment de Prisma asociado al reverso.
   */
  @SerializedName("payment_id")
  private String paymentId = null;

  /**
   * Datos de todos los Reversos con el mismo ID de Pedido Original que se cancelaron con exito.
   */
  @SerializedName("payment_request")
  private PaymentRequestData paymentRequest = null;

  /**
   * Datos de todos los Pagos contenidos en el Reverso.
   */
  @SerializedName("payment_data")
  private PaymentData paymentData = null;

  /**
   * Fecha y hora en que se realizó el pago reverso.
   */
  @SerializedName("reversal_request_date")
  private OffsetDateTime reversalRequestDate = null;

  /**
   * Estado del Reverso.
   */
  @SerializedName("reversal_status")
  private ReversalStatus reversalStatus = null;

  /**
   * Tipo de Reverso.
   */
  @SerializedName("reversal_type")
  private ReversalType reversalType = null;

  /**
   * Fecha y hora en la que se registró el último intento de obtener el estado final del pago reverso.
   */
  @SerializedName("reversal_status_date")
  private OffsetDateTime reversalStatusDate = null;

  /**
   * CUIT o CUIL del establecimiento.
   */
  @SerializedName("merchant_id")
  private String merchantId = null;

  /**
   * Nombre del establecimiento.
   */
  @SerializedName("merchant_name")
  private String merchantName = null;

  /**
   * Información complementaria del establecimiento origen de la venta. El proveedor podrá modificarlo para las transacciones Third Party.
   */
  @SerializedName("cuit_cuil")
  private String cuitCuil = null;

  /**
   * ID de la Terminal.
   */
  @SerializedName("terminal_id")
  private String terminalId = null;

  /**
   * Número de serie de la Terminal.
   */
  @SerializedName("terminal_serial")
  private String terminalSerial = null;

  /**
   * Nombre del modelo de Terminal.
   */
  @SerializedName("terminal_model")
  private String terminalModel = null;

  /**
   * Versión de la aplicación MobiTef.
   */
  @SerializedName("mobitef_app_vers")
  private String mobitefAppVers = null;

  /**
   * Identificador del Reverso perteneciente a la terminal.
   */
  @SerializedName("client_reversal_id")
  private Integer clientReversalId = null;

  /**
   * Identificador del Reverso perteneciente a Prisma.
   */
  @SerializedName("server_reversal_id")
  private Integer serverReversalId = null;

  /**
   * Ticket electrónico del Reverso de Pago.
   */
  @SerializedName("reversal_transaction_receipt")
  private String reversalTransactionReceipt = null;

  /**
   * Número de lote de la transacción Non-Third Party (correspondientes al agrupamiento de pagos de cada comercio/sucursal para su posterior liquidación).
   */
  @SerializedName("batch_number")
  private String batchNumber = null;

  /**
   * Habilita o no el botón para deshacer el ultimo reverso.<br/>-false: NO se puede ejecutar de nuevo el ULTIMO REVERSO.<br/><br/>- true: SE puede ejecutar de nuevo el ULTIMO REVERSO.
   */
  @SerializedName("reversal_undo_enabled")
  private Boolean reversalUndoEnabled = null;

  /**
   * Código de resultado de la operación de reverso recibido del proveedor que llevó a cabo la transacción.
   */
  @SerializedName("acquirer_response_code")
  private String acquirerResponseCode = null;

  /**
   * Descripción del código de resultado de la operación de reverso recibido del proveedor que llevó a cabo la transacción.
   */
  @SerializedName("acquirer_response_message")
  private String acquirerResponseMessage = null;

  /**
   * Mensaje de respuesta adicional recibido del proveedor que llevó a cabo la transacción de reverso.
   */
  @SerializedName("acquirer_additional_message")
  private String acquirerAdditionalMessage = null;

  /**
   * Fecha y hora en que el proveedor respondió a la solicitud de reverso.
   */
  @SerializedName("acquirer_response_date")
  private OffsetDateTime acquirerResponseDate = null;

  /**
   * Código de autorización correspondiente al reverso.
   */
  @SerializedName("authorization_code")
  private String authorizationCode = null;

  /**
   * Ticket electrónico del cliente para ser utilizado como respaldo de la transacción de reverso.
   */
  @SerializedName("client_receipt_detail")
  private String clientReceiptDetail = null;

  /**
   * Ticket electrónico del comercio para ser utilizado como respaldo de la transacción de reverso.
   */
  @SerializedName("merchant_receipt_detail")
  private String merchantReceiptDetail = null;

  /**
   * Número de transacción (NSU) recibido por el proveedor, correspondiente a la transacción de reverso.
   */
  @SerializedName("reversal_auth_nsu")
  private Integer reversalAuthNsu = null;

  /**
   * Listado de errores.
   */
  @SerializedName("errors")
  private ErrorData errors = null;

  /**
   * Fluent counterpart of setPaymentId. It assigns the same field and returns this instance so
   * calls can be chained, as in new ReversalData().paymentId(p).merchantId(m). Nothing is
   * validated, and null is stored as given.
   */
  public ReversalData paymentId(String paymentId) {
    this.paymentId = paymentId;
    return this;
  }

  /**
   * ID de Payment de Prisma asociado al reverso.
   * @return paymentId
  **/
  public String getPaymentId() {
    // Every field starts as null, so this returns null both when it was never set and when
    // payment_id was missing from the deserialized JSON.
    return paymentId;
  }

  public void setPaymentId(String paymentId) {
    this.paymentId = paymentId;
  }

  /**
   * The reference is stored as given, not copied. Later changes made to the passed
   * PaymentRequestData show through this object and change its equals and hashCode results.
   */
  public ReversalData paymentRequest(PaymentRequestData paymentRequest) {
    this.paymentRequest = paymentRequest;
    return this;
  }

  /**
   * Datos de todos los Reversos con el mismo ID de Pedido Original que se cancelaron con exito.
   * @return paymentRequest
  **/
  public PaymentRequestData getPaymentRequest() {
    return paymentRequest;
  }

  public void setPaymentRequest(PaymentRequestData paymentRequest) {
    this.paymentRequest = paymentRequest;
  }

  /**
   * The reference is kept as passed, like paymentRequest. The two nested objects are independent,
   * and setting one leaves the other untouched.
   */
  public ReversalData paymentData(PaymentData paymentData) {
    this.paymentData = paymentData;
    return this;
  }

  /**
   * Datos de todos los Pagos contenidos en el Reverso.
   * @return paymentData
  **/
  public PaymentData getPaymentData() {
    return paymentData;
  }

  public void setPaymentData(PaymentData paymentData) {
    this.paymentData = paymentData;
  }

  /**
   * OffsetDateTime keeps its offset alongside the instant, and equals compares both. The same
   * moment written once at -03:00 and once at Z therefore makes two otherwise identical instances
   * unequal.
   */
  public ReversalData reversalRequestDate(OffsetDateTime reversalRequestDate) {
    this.reversalRequestDate = reversalRequestDate;
    return this;
  }

  /**
   * Fecha y hora en que se realizó el pago reverso.
   * @return reversalRequestDate
  **/
  public OffsetDateTime getReversalRequestDate() {
    return reversalRequestDate;
  }

  /**
   * Any value is accepted. Nothing here checks it against reversalStatusDate or
   * acquirerResponseDate.
   */
  public void setReversalRequestDate(OffsetDateTime reversalRequestDate) {
    this.reversalRequestDate = reversalRequestDate;
  }

  public ReversalData reversalStatus(ReversalStatus reversalStatus) {
    this.reversalStatus = reversalStatus;
    return this;
  }

  /**
   * Get reversalStatus
   * @return reversalStatus
  **/
  public ReversalStatus getReversalStatus() {
    // Returns null when reversal_status was missing. A switch over this enum throws
    // NullPointerException on null, so callers must check before switching.
    return reversalStatus;
  }

  public void setReversalStatus(ReversalStatus reversalStatus) {
    this.reversalStatus = reversalStatus;
  }

  public ReversalData reversalType(ReversalType reversalType) {
    this.reversalType = reversalType;
    return this;
  }

  /**
   * Get reversalType
   * @return reversalType
  **/
  public ReversalType getReversalType() {
    // Returns null when reversal_type was missing. The null check needed before a switch is the
    // same as for getReversalStatus.
    return reversalType;
  }

  public void setReversalType(ReversalType reversalType) {
    this.reversalType = reversalType;
  }

  public ReversalData reversalStatusDate(OffsetDateTime reversalStatusDate) {
    this.reversalStatusDate = reversalStatusDate;
    return this;
  }

  /**
   * Fecha y hora en la que se registró el último intento de obtener el estado final del pago reverso.
   * @return reversalStatusDate
  **/
  public OffsetDateTime getReversalStatusDate() {
    // This timestamp is separate from reversalRequestDate, and either one may be null while the
    // other is set.
    return reversalStatusDate;
  }

  public void setReversalStatusDate(OffsetDateTime reversalStatusDate) {
    this.reversalStatusDate = reversalStatusDate;
  }

  /**
   * merchant_id and cuit_cuil are separate JSON keys with separate fields. Setting one never
   * changes the other.
   */
  public ReversalData merchantId(String merchantId) {
    this.merchantId = merchantId;
    return this;
  }

  /**
   * CUIT o CUIL del establecimiento.
   * @return merchantId
  **/
  public String getMerchantId() {
    return merchantId;
  }

  public void setMerchantId(String merchantId) {
    this.merchantId = merchantId;
  }

  public ReversalData merchantName(String merchantName) {
    this.merchantName = merchantName;
    return this;
  }

  /**
   * Nombre del establecimiento.
   * @return merchantName
  **/
  public String getMerchantName() {
    return merchantName;
  }

  public void setMerchantName(String merchantName) {
    this.merchantName = merchantName;
  }

  /**
   * Stored independently of merchantId, and no check ties the two values together.
   */
  public ReversalData cuitCuil(String cuitCuil) {
    this.cuitCuil = cuitCuil;
    return this;
  }

  /**
   * Información complementaria del establecimiento origen de la venta. El proveedor podrá modificarlo para las transacciones Third Party.
   * @return cuitCuil
  **/
  public String getCuitCuil() {
    return cuitCuil;
  }

  public void setCuitCuil(String cuitCuil) {
    this.cuitCuil = cuitCuil;
  }

  public ReversalData terminalId(String terminalId) {
    this.terminalId = terminalId;
    return this;
  }

  /**
   * ID de la Terminal.
   * @return terminalId
  **/
  public String getTerminalId() {
    return terminalId;
  }

  public void setTerminalId(String terminalId) {
    this.terminalId = terminalId;
  }

  public ReversalData terminalSerial(String terminalSerial) {
    this.terminalSerial = terminalSerial;
    return this;
  }

  /**
   * Número de serie de la Terminal.
   * @return terminalSerial
  **/
  public String getTerminalSerial() {
    return terminalSerial;
  }

  public void setTerminalSerial(String terminalSerial) {
    this.terminalSerial = terminalSerial;
  }

  public ReversalData terminalModel(String terminalModel) {
    this.terminalModel = terminalModel;
    return this;
  }

  /**
   * Nombre del modelo de Terminal.
   * @return terminalModel
  **/
  public String getTerminalModel() {
    return terminalModel;
  }

  public void setTerminalModel(String terminalModel) {
    this.terminalModel = terminalModel;
  }

  public ReversalData mobitefAppVers(String mobitefAppVers) {
    this.mobitefAppVers = mobitefAppVers;
    return this;
  }

  /**
   * Versión de la aplicación MobiTef.
   * @return mobitefAppVers
  **/
  public String getMobitefAppVers() {
    return mobitefAppVers;
  }

  public void setMobitefAppVers(String mobitefAppVers) {
    this.mobitefAppVers = mobitefAppVers;
  }

  /**
   * Boxed Integer, so null means "not present". Unboxing it into an int throws
   * NullPointerException.
   */
  public ReversalData clientReversalId(Integer clientReversalId) {
    this.clientReversalId = clientReversalId;
    return this;
  }

  /**
   * Identificador del Reverso perteneciente a la terminal.
   * @return clientReversalId
  **/
  public Integer getClientReversalId() {
    // May return null. Compare with Objects.equals or check for null before using it as an int.
    return clientReversalId;
  }

  public void setClientReversalId(Integer clientReversalId) {
    this.clientReversalId = clientReversalId;
  }

  /**
   * Independent of clientReversalId. Both are boxed, and either may be null while the other is
   * set.
   */
  public ReversalData serverReversalId(Integer serverReversalId) {
    this.serverReversalId = serverReversalId;
    return this;
  }

  /**
   * Identificador del Reverso perteneciente a Prisma.
   * @return serverReversalId
  **/
  public Integer getServerReversalId() {
    return serverReversalId;
  }

  public void setServerReversalId(Integer serverReversalId) {
    this.serverReversalId = serverReversalId;
  }

  /**
   * The receipt text is stored exactly as passed. Any embedded line breaks are indented again by
   * toString through toIndentedString.
   */
  public ReversalData reversalTransactionReceipt(String reversalTransactionReceipt) {
    this.reversalTransactionReceipt = reversalTransactionReceipt;
    return this;
  }

  /**
   * Ticket electrónico del Reverso de Pago.
   * @return reversalTransactionReceipt
  **/
  public String getReversalTransactionReceipt() {
    return reversalTransactionReceipt;
  }

  public void setReversalTransactionReceipt(String reversalTransactionReceipt) {
    this.reversalTransactionReceipt = reversalTransactionReceipt;
  }

  public ReversalData batchNumber(String batchNumber) {
    this.batchNumber = batchNumber;
    return this;
  }

  /**
   * Número de lote de la transacción Non-Third Party (correspondientes al agrupamiento de pagos de cada comercio/sucursal para su posterior liquidación).
   * @return batchNumber
  **/
  public String getBatchNumber() {
    return batchNumber;
  }

  public void setBatchNumber(String batchNumber) {
    this.batchNumber = batchNumber;
  }

  /**
   * Boolean has three states here: true, false, or null when reversal_undo_enabled was absent.
   */
  public ReversalData reversalUndoEnabled(Boolean reversalUndoEnabled) {
    this.reversalUndoEnabled = reversalUndoEnabled;
    return this;
  }

  /**
   * Habilita o no el botón para deshacer el ultimo reverso.<br/>-false: NO se puede ejecutar de nuevo el ULTIMO REVERSO.<br/><br/>- true: SE puede ejecutar de nuevo el ULTIMO REVERSO.
   * @return reversalUndoEnabled
  **/
  public Boolean isReversalUndoEnabled() {
    // The getter starts with "is" but returns a boxed Boolean. Writing if
    // (x.isReversalUndoEnabled()) throws NullPointerException when the value is null.
    // Boolean.TRUE.equals(...) treats null as false.
    return reversalUndoEnabled;
  }

  public void setReversalUndoEnabled(Boolean reversalUndoEnabled) {
    this.reversalUndoEnabled = reversalUndoEnabled;
  }

  /**
   * The code, message and additional message are three independent fields. Setting one neither
   * fills nor clears the others.
   */
  public ReversalData acquirerResponseCode(String acquirerResponseCode) {
    this.acquirerResponseCode = acquirerResponseCode;
    return this;
  }

  /**
   * Código de resultado de la operación de reverso recibido del proveedor que llevó a cabo la transacción.
   * @return acquirerResponseCode
  **/
  public String getAcquirerResponseCode() {
    return acquirerResponseCode;
  }

  public void setAcquirerResponseCode(String acquirerResponseCode) {
    this.acquirerResponseCode = acquirerResponseCode;
  }

  public ReversalData acquirerResponseMessage(String acquirerResponseMessage) {
    this.acquirerResponseMessage = acquirerResponseMessage;
    return this;
  }

  /**
   * Descripción del código de resultado de la operación de reverso recibido del proveedor que llevó a cabo la transacción.
   * @return acquirerResponseMessage
  **/
  public String getAcquirerResponseMessage() {
    return acquirerResponseMessage;
  }

  public void setAcquirerResponseMessage(String acquirerResponseMessage) {
    this.acquirerResponseMessage = acquirerResponseMessage;
  }

  public ReversalData acquirerAdditionalMessage(String acquirerAdditionalMessage) {
    this.acquirerAdditionalMessage = acquirerAdditionalMessage;
    return this;
  }

  /**
   * Mensaje de respuesta adicional recibido del proveedor que llevó a cabo la transacción de reverso.
   * @return acquirerAdditionalMessage
  **/
  public String getAcquirerAdditionalMessage() {
    return acquirerAdditionalMessage;
  }

  public void setAcquirerAdditionalMessage(String acquirerAdditionalMessage) {
    this.acquirerAdditionalMessage = acquirerAdditionalMessage;
  }

  /**
   * Like reversalRequestDate, the offset takes part in equals and hashCode.
   */
  public ReversalData acquirerResponseDate(OffsetDateTime acquirerResponseDate) {
    this.acquirerResponseDate = acquirerResponseDate;
    return this;
  }

  /**
   * Fecha y hora en que el proveedor respondió a la solicitud de reverso.
   * @return acquirerResponseDate
  **/
  public OffsetDateTime getAcquirerResponseDate() {
    return acquirerResponseDate;
  }

  public void setAcquirerResponseDate(OffsetDateTime acquirerResponseDate) {
    this.acquirerResponseDate = acquirerResponseDate;
  }

  public ReversalData authorizationCode(String authorizationCode) {
    this.authorizationCode = authorizationCode;
    return this;
  }

  /**
   * Código de autorización correspondiente al reverso.
   * @return authorizationCode
  **/
  public String getAuthorizationCode() {
    return authorizationCode;
  }

  public void setAuthorizationCode(String authorizationCode) {
    this.authorizationCode = authorizationCode;
  }

  public ReversalData clientReceiptDetail(String clientReceiptDetail) {
    this.clientReceiptDetail = clientReceiptDetail;
    return this;
  }

  /**
   * Ticket electrónico del cliente para ser utilizado como respaldo de la transacción de reverso.
   * @return clientReceiptDetail
  **/
  public String getClientReceiptDetail() {
    return clientReceiptDetail;
  }

  public void setClientReceiptDetail(String clientReceiptDetail) {
    this.clientReceiptDetail = clientReceiptDetail;
  }

  public ReversalData merchantReceiptDetail(String merchantReceiptDetail) {
    this.merchantReceiptDetail = merchantReceiptDetail;
    return this;
  }

  /**
   * Ticket electrónico del comercio para ser utilizado como respaldo de la transacción de reverso.
   * @return merchantReceiptDetail
  **/
  public String getMerchantReceiptDetail() {
    return merchantReceiptDetail;
  }

  public void setMerchantReceiptDetail(String merchantReceiptDetail) {
    this.merchantReceiptDetail = merchantReceiptDetail;
  }

  /**
   * Boxed Integer with the same null rules as clientReversalId.
   */
  public ReversalData reversalAuthNsu(Integer reversalAuthNsu) {
    this.reversalAuthNsu = reversalAuthNsu;
    return this;
  }

  /**
   * Número de transacción (NSU) recibido por el proveedor, correspondiente a la transacción de reverso.
   * @return reversalAuthNsu
  **/
  public Integer getReversalAuthNsu() {
    return reversalAuthNsu;
  }

  public void setReversalAuthNsu(Integer reversalAuthNsu) {
    this.reversalAuthNsu = reversalAuthNsu;
  }

  /**
   * Holds a single ErrorData object, not a list. It is null when the errors key is absent.
   */
  public ReversalData errors(ErrorData errors) {
    this.errors = errors;
    return this;
  }

  /**
   * Listado de errores.
   * @return errors
  **/
  public ErrorData getErrors() {
    return errors;
  }

  public void setErrors(ErrorData errors) {
    this.errors = errors;
  }


  /**
   * Equality covers every field, so two reversals with the same IDs but different receipts or
   * dates are not equal.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    // A reference check short-circuits the field-by-field comparison when the same instance is
    // passed.
    if (this == o) {
      return true;
    }
    // getClass rather than instanceof means a subclass instance never equals a ReversalData. This
    // keeps the relation symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ReversalData reversalData = (ReversalData) o;
    // All 28 fields are compared with Objects.equals, so two nulls match and a null never matches
    // a value. Nested objects are compared through their own equals.
    return Objects.equals(this.paymentId, reversalData.paymentId) &&
        Objects.equals(this.paymentRequest, reversalData.paymentRequest) &&
        Objects.equals(this.paymentData, reversalData.paymentData) &&
        Objects.equals(this.reversalRequestDate, reversalData.reversalRequestDate) &&
        Objects.equals(this.reversalStatus, reversalData.reversalStatus) &&
        Objects.equals(this.reversalType, reversalData.reversalType) &&
        Objects.equals(this.reversalStatusDate, reversalData.reversalStatusDate) &&
        Objects.equals(this.merchantId, reversalData.merchantId) &&
        Objects.equals(this.merchantName, reversalData.merchantName) &&
        Objects.equals(this.cuitCuil, reversalData.cuitCuil) &&
        Objects.equals(this.terminalId, reversalData.terminalId) &&
        Objects.equals(this.terminalSerial, reversalData.terminalSerial) &&
        Objects.equals(this.terminalModel, reversalData.terminalModel) &&
        Objects.equals(this.mobitefAppVers, reversalData.mobitefAppVers) &&
        Objects.equals(this.clientReversalId, reversalData.clientReversalId) &&
        Objects.equals(this.serverReversalId, reversalData.serverReversalId) &&
        Objects.equals(this.reversalTransactionReceipt, reversalData.reversalTransactionReceipt) &&
        Objects.equals(this.batchNumber, reversalData.batchNumber) &&
        Objects.equals(this.reversalUndoEnabled, reversalData.reversalUndoEnabled) &&
        Objects.equals(this.acquirerResponseCode, reversalData.acquirerResponseCode) &&
        Objects.equals(this.acquirerResponseMessage, reversalData.acquirerResponseMessage) &&
        Objects.equals(this.acquirerAdditionalMessage, reversalData.acquirerAdditionalMessage) &&
        Objects.equals(this.acquirerResponseDate, reversalData.acquirerResponseDate) &&
        Objects.equals(this.authorizationCode, reversalData.authorizationCode) &&
        Objects.equals(this.clientReceiptDetail, reversalData.clientReceiptDetail) &&
        Objects.equals(this.merchantReceiptDetail, reversalData.merchantReceiptDetail) &&
        Objects.equals(this.reversalAuthNsu, reversalData.reversalAuthNsu) &&
        Objects.equals(this.errors, reversalData.errors);
  }

  /**
   * Any field added to equals must also be added here, or equal objects could hash differently.
   */
  @Override
  public int hashCode() {
    // Hashes the same fields equals compares. Every field is mutable, so changing one after the
    // object is used as a HashMap key or HashSet element makes later lookups miss it.
    return Objects.hash(paymentId, paymentRequest, paymentData, reversalRequestDate, reversalStatus, reversalType, reversalStatusDate, merchantId, merchantName, cuitCuil, terminalId, terminalSerial, terminalModel, mobitefAppVers, clientReversalId, serverReversalId, reversalTransactionReceipt, batchNumber, reversalUndoEnabled, acquirerResponseCode, acquirerResponseMessage, acquirerAdditionalMessage, acquirerResponseDate, authorizationCode, clientReceiptDetail, merchantReceiptDetail, reversalAuthNsu, errors);
  }


  @Override
  public String toString() {

    // Each value goes through toIndentedString so a nested object's multi-line output lines up
    // under its field name.
    String sb = "class ReversalData {\n" +
        "    paymentId: " + toIndentedString(paymentId) + "\n" +
        "    paymentRequest: " + toIndentedString(paymentRequest) + "\n" +
        "    paymentData: " + toIndentedString(paymentData) + "\n" +
        "    reversalRequestDate: " + toIndentedString(reversalRequestDate) + "\n" +
        "    reversalStatus: " + toIndentedString(reversalStatus) + "\n" +
        "    reversalType: " + toIndentedString(reversalType) + "\n" +
        "    reversalStatusDate: " + toIndentedString(reversalStatusDate) + "\n" +
        "    merchantId: " + toIndentedString(merchantId) + "\n" +
        "    merchantName: " + toIndentedString(merchantName) + "\n" +
        "    cuitCuil: " + toIndentedString(cuitCuil) + "\n" +
        "    terminalId: " + toIndentedString(terminalId) + "\n" +
        "    terminalSerial: " + toIndentedString(terminalSerial) + "\n" +
        "    terminalModel: " + toIndentedString(terminalModel) + "\n" +
        "    mobitefAppVers: " + toIndentedString(mobitefAppVers) + "\n" +
        "    clientReversalId: " + toIndentedString(clientReversalId) + "\n" +
        "    serverReversalId: " + toIndentedString(serverReversalId) + "\n" +
        "    reversalTransactionReceipt: " + toIndentedString(reversalTransactionReceipt) + "\n" +
        "    batchNumber: " + toIndentedString(batchNumber) + "\n" +
        "    reversalUndoEnabled: " + toIndentedString(reversalUndoEnabled) + "\n" +
        "    acquirerResponseCode: " + toIndentedString(acquirerResponseCode) + "\n" +
        "    acquirerResponseMessage: " + toIndentedString(acquirerResponseMessage) + "\n" +
        "    acquirerAdditionalMessage: " + toIndentedString(acquirerAdditionalMessage) + "\n" +
        "    acquirerResponseDate: " + toIndentedString(acquirerResponseDate) + "\n" +
        "    authorizationCode: " + toIndentedString(authorizationCode) + "\n" +
        "    clientReceiptDetail: " + toIndentedString(clientReceiptDetail) + "\n" +
        "    merchantReceiptDetail: " + toIndentedString(merchantReceiptDetail) + "\n" +
        "    reversalAuthNsu: " + toIndentedString(reversalAuthNsu) + "\n" +
        "    errors: " + toIndentedString(errors) + "\n" +
        "}";
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Null fields print as the literal text null instead of throwing.
    if (o == null) {
      return "null";
    }
    // Only lines after the first get the extra indent. For example, "class X {\n    a: 1\n}"
    // becomes "class X {\n        a: 1\n    }".
    return o.toString().replace("\n", "\n    ");
  }

}
