package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * Payment information object with all data 
 */
public class PaymentData {
    @SerializedName("payment_id")
    private String paymentId;

    /**
     * OffsetDateTime equality compares both the local date-time and the offset. The same instant
     * given with offsets -03:00 and Z therefore makes two otherwise identical objects unequal.
     */
    @SerializedName("payment_request_date")
    private OffsetDateTime paymentRequestDate;

    @SerializedName("payment_status")
    private PaymentStatus paymentStatus;

    @SerializedName("payment_status_date")
    private OffsetDateTime paymentStatusDate;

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

    /**
     * Amounts are kept as the strings received, with no parsing or rounding in this class. Their
     * format is whatever the JSON carried.
     */
    @SerializedName("payment_amount")
    private String paymentAmount;

    @SerializedName("authorized_payment_amount")
    private String authorizedPaymentAmount;

    @SerializedName("change_amount")
    private String changeAmount;

    /**
     * Boxed Integer fields stay null when the key is absent from the JSON. Unboxing one into an
     * int without a null check throws NullPointerException.
     */
    @SerializedName("installments_number")
    private Integer installmentsNumber;

    @SerializedName("bank_account_type")
    private Integer bankAccountType;

    @SerializedName("payment_plan_id")
    private String paymentPlanId;

    @SerializedName("acquirer_id")
    private AcquirerIdEnum acquirerId;

    @SerializedName("card_brand_product")
    private String cardBrandProduct;

    @SerializedName("card_type")
    private CardType cardType;

    @SerializedName("card_brand")
    private String cardBrand;

    @SerializedName("bin")
    private String bin;

    @SerializedName("last_four_digits")
    private String lastFourDigits;

    @SerializedName("card_holder")
    private String cardHolder;

    @SerializedName("client_transaction_id")
    private Integer clientTransactionId;

    @SerializedName("transaction_receipt")
    private Integer transactionReceipt;

    @SerializedName("batch_number")
    private Integer batchNumber;

    @SerializedName("qr_code_id")
    private String qrCodeId;

    @SerializedName("qr_original_amount")
    private String qrOriginalAmount;

    @SerializedName("acquirer_response_code")
    private String acquirerResponseCode;

    @SerializedName("acquirer_additional_message")
    private String acquirerAdditionalMessage;

    @SerializedName("acquirer_response_date")
    private OffsetDateTime acquirerResponseDate;

    @SerializedName("authorization_code")
    private String authorizationCode;

    @SerializedName("client_receipt_detail")
    private String clientReceiptDetail;

    @SerializedName("merchant_receipt_detail")
    private String merchantReceiptDetail;

    @SerializedName("payment_auth_nsu")
    private String paymentAuthNsu;

    @SerializedName("trx_receipt_notes")
    private String trxReceiptNotes;

    @SerializedName("card_holder_id")
    private String cardHolderId;

    @SerializedName("tax_receipt_content")
    private String taxReceiptContent;

    @SerializedName("order_notes")
    private String orderNotes;
    
    @SerializedName("errors")
    private ErrorData errors;

    /**
     * Payment Identifier 
     * @param paymentId
     * @return PaymentData
    **/
    public PaymentData paymentId(String paymentId) {
      // Assigns and returns this so calls can be chained. setPaymentId does the same assignment
      // with no return value, and every field follows this fluent-plus-setter pair.
      this.paymentId = paymentId;
      return this;
    }

     /**
     * Payment Identifier 
     * @return paymentId
    **/
    public String getPaymentId() {
      return paymentId;
    }

    public void setPaymentId(String paymentId) {
      this.paymentId = paymentId;
    }

    /**
     * Payment date
     * @param paymentRequestDate
     * @return PaymentData
    **/
    public PaymentData paymentRequestDate(OffsetDateTime paymentRequestDate) {
      this.paymentRequestDate = paymentRequestDate;
      return this;
    }

     /**
     * Payment date
     * @return paymentRequestDate
    **/
    public OffsetDateTime getPaymentRequestDate() {
      return paymentRequestDate;
    }

    public void setPaymentRequestDate(OffsetDateTime paymentRequestDate) {
      this.paymentRequestDate = paymentRequestDate;
    }

    /**
     * Payment Status
     * @param paymentStatus
     * @return PaymentData
    **/
    public PaymentData paymentStatus(PaymentStatus paymentStatus) {
      this.paymentStatus = paymentStatus;
      return this;
    }

     /**
     * Payment Status
     * @return paymentStatus
    **/
    public PaymentStatus getPaymentStatus() {
      return paymentStatus;
    }

    public void setPaymentStatus(PaymentStatus paymentStatus) {
      this.paymentStatus = paymentStatus;
    }

    /**
     * Date/time payment status change
     * @param paymentStatusDate
     * @return PaymentData
    **/
    public PaymentData paymentStatusDate(OffsetDateTime paymentStatusDate) {
      this.paymentStatusDate = paymentStatusDate;
      return this;
    }

     /**
     * Date/time payment status change
     * @return paymentStatusDate
    **/
    public OffsetDateTime getPaymentStatusDate() {
      return paymentStatusDate;
    }

    public void setPaymentStatusDate(OffsetDateTime paymentStatusDate) {
      this.paymentStatusDate = paymentStatusDate;
    }

    /**
     * Merchant Identifier
     * @param merchantId
     * @return PaymentData
    **/
    public PaymentData merchantId(String merchantId) {
      this.merchantId = merchantId;
      return this;
    }

     /**
     * Merchant Identifier
     * @return merchantId
    **/
    public String getMerchantId() {
      return merchantId;
    }

    public void setMerchantId(String merchantId) {
      this.merchantId = merchantId;
    }

    /**
     * Merchant Name
     * @param merchantName
     * @return PaymentData
    **/
    public PaymentData merchantName(String merchantName) {
      this.merchantName = merchantName;
      return this;
    }

     /**
     * Merchant Name
     * @return merchantName
    **/
    public String getMerchantName() {
      return merchantName;
    }

    public void setMerchantName(String merchantName) {
      this.merchantName = merchantName;
    }

    /**
     * Merchant CUIT/CUIL number
     * @param cuitCuil
     * @return PaymentData
    **/
    public PaymentData cuitCuil(String cuitCuil) {
      this.cuitCuil = cuitCuil;
      return this;
    }

     /**
     * Merchant CUIT/CUIL number
     * @return cuitCuil
    **/
    public String getCuitCuil() {
      return cuitCuil;
    }

    public void setCuitCuil(String cuitCuil) {
      this.cuitCuil = cuitCuil;
    }

    /**
     * Terminal Id
     * @param terminalId
     * @return PaymentData
    **/
    public PaymentData terminalId(String terminalId) {
      this.terminalId = terminalId;
      return this;
    }

     /**
     * Terminal Id
     * @return terminalId
    **/
    public String getTerminalId() {
      return terminalId;
    }

    public void setTerminalId(String terminalId) {
      this.terminalId = terminalId;
    }

    /**
     * Terminal serial number
     * @param terminalSerial
     * @return PaymentData
    **/
    public PaymentData terminalSerial(String terminalSerial) {
      this.terminalSerial = terminalSerial;
      return this;
    }

     /**
     * Terminal serial number
     * @return terminalSerial
    **/
    public String getTerminalSerial() {
      return terminalSerial;
    }

    public void setTerminalSerial(String terminalSerial) {
      this.terminalSerial = terminalSerial;
    }

    /**
     * Terminal model
     * @param terminalModel
     * @return PaymentData
    **/
    public PaymentData terminalModel(String terminalModel) {
      this.terminalModel = terminalModel;
      return this;
    }

     /**
     * Terminal model
     * @return terminalModel
    **/
    public String getTerminalModel() {
      return terminalModel;
    }

    public void setTerminalModel(String terminalModel) {
      this.terminalModel = terminalModel;
    }

    /**
     * Mobitef Application Version
     * @param mobitefAppVers
     * @return PaymentData
    **/
    public PaymentData mobitefAppVers(String mobitefAppVers) {
      this.mobitefAppVers = mobitefAppVers;
      return this;
    }

     /**
     * Mobitef Application Version
     * @return mobitefAppVers
    **/
    public String getMobitefAppVers() {
      return mobitefAppVers;
    }

    public void setMobitefAppVers(String mobitefAppVers) {
      this.mobitefAppVers = mobitefAppVers;
    }

    /**
     * Total amount informed in the payment request
     * @param paymentAmount
     * @return PaymentData
    **/
    public PaymentData paymentAmount(String paymentAmount) {
      this.paymentAmount = paymentAmount;
      return this;
    }

    /**
     * Total authorized amount in the payment request
     * @param authorizedPaymentAmount
     * @return PaymentData
    **/
    public PaymentData authorizedPaymentAmount(String authorizedPaymentAmount) {
      this.authorizedPaymentAmount = authorizedPaymentAmount;
      return this;
    }

     /**
     * Total amount informed in the payment request
     * @return paymentAmount
    **/
    public String getPaymentAmount() {
      return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
      this.paymentAmount = paymentAmount;
    }

    /**
     * Returns the total amount authorized in the payment
     * @return authorizedPaymentAmount
     * */
    public String getAuthorizedPaymentAmount() {
        return authorizedPaymentAmount;
    }

    public void setAuthorizedPaymentAmount(String authorizedPaymentAmount) {
        this.authorizedPaymentAmount = authorizedPaymentAmount;
    }
      
    /**
     * Change amount when payment is actually authorized
     * @param changeAmount
     * @return PaymentData
    **/
    public PaymentData changeAmount(String changeAmount) {
      this.changeAmount = changeAmount;
      return this;
    }

     /**
     * Change amount when payment is actually authorized
     * @return changeAmount
    **/
    public String getChangeAmount() {
      return changeAmount;
    }

    public void setChangeAmount(String changeAmount) {
      this.changeAmount = changeAmount;
    }

    /**
     * Payment installments amount
     * @param installmentsNumber
     * @return PaymentData
    **/
    public PaymentData installmentsNumber(Integer installmentsNumber) {
      this.installmentsNumber = installmentsNumber;
      return this;
    }

     /**
     * Payment installments amount
     * @return installmentsNumber
    **/
    public Integer getInstallmentsNumber() {
      return installmentsNumber;
    }

    public void setInstallmentsNumber(Integer installmentsNumber) {
      this.installmentsNumber = installmentsNumber;
    }
    
    /**
     * Indicates whether the account is a checking account or a payroll account
     * @param  bankAccountType 
     * @return PaymentData
     * **/
    public PaymentData bankAccountType(Integer bankAccountType) {
        this.bankAccountType = bankAccountType;
        return this;
    }
    
    /**
     * Indicates whether the account is a checking account or a payroll account
     * @return bankAccountType
     **/
     public Integer getBankAccountType() {
        return bankAccountType;
    }

    public void setBankAccountType(Integer bankAccountType) {
        this.bankAccountType = bankAccountType;
    }

    /**
     * Apply a payment plan based in the list of those previously configured
     * @param paymentPlanId
     * @return PaymentData
    **/
    public PaymentData paymentPlanId(String paymentPlanId) {
      this.paymentPlanId = paymentPlanId;
      return this;
    }

     /**
     * Apply a payment plan based in the list of those previously configured
     * @return paymentPlanId
    **/
    public String getPaymentPlanId() {
      return paymentPlanId;
    }

    public void setPaymentPlanId(String paymentPlanId) {
      this.paymentPlanId = paymentPlanId;
    }

    /**
     * Acquirer ID
     * @param acquirerId
     * @return PaymentData
    **/
    public PaymentData acquirerId(AcquirerIdEnum acquirerId) {
      this.acquirerId = acquirerId;
      return this;
    }

     /**
     * Acquirer ID
     * @return acquirerId
    **/
    public AcquirerIdEnum getAcquirerId() {
      return acquirerId;
    }

    public void setAcquirerId(AcquirerIdEnum acquirerId) {
      this.acquirerId = acquirerId;
    }

    /**
     * Card brand product
     * @param cardBrandProduct
     * @return PaymentData
    **/
    public PaymentData cardBrandProduct(String cardBrandProduct) {
      this.cardBrandProduct = cardBrandProduct;
      return this;
    }

     /**
     * Card brand product
     * @return cardBrandProduct
    **/
    public String getCardBrandProduct() {
      return cardBrandProduct;
    }

    public void setCardBrandProduct(String cardBrandProduct) {
      this.cardBrandProduct = cardBrandProduct;
    }

    /**
     * Card type
     * @param cardType
     * @return PaymentData
    **/
    public PaymentData cardType(CardType cardType) {
      this.cardType = cardType;
      return this;
    }

     /**
     * Card type
     * @return cardType
    **/
    public CardType getCardType() {
      return cardType;
    }

    public void setCardType(CardType cardType) {
      this.cardType = cardType;
    }

    /**
     * Card brand
     * @param cardBrand
     * @return PaymentData
    **/
    public PaymentData cardBrand(String cardBrand) {
      this.cardBrand = cardBrand;
      return this;
    }

     /**
     * Card brand
     * @return cardBrand
    **/
    public String getCardBrand() {
      return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
      this.cardBrand = cardBrand;
    }

    /**
     * The bin are the first 6 digits of the primary account number (PAN) and following digits of the BIN (if any). 
The BIN identifies the entity issuing the credit card however it can mask specific information.
     * @param bin
     * @return PaymentData
    **/
    public PaymentData bin(String bin) {
      this.bin = bin;
      return this;
    }

     /**
     * The bin are the first 6 digits of the primary account number (PAN) and following digits of the BIN (if any). 
The BIN identifies the entity issuing the credit card however it can mask specific information.
     * @return bin
    **/
    public String getBin() {
      return bin;
    }

    public void setBin(String bin) {
      this.bin = bin;
    }

    /**
     * Last four digits of the primary account number
     * @param lastFourDigits
     * @return PaymentData
    **/
    public PaymentData lastFourDigits(String lastFourDigits) {
      this.lastFourDigits = lastFourDigits;
      return this;
    }

    /**
     * Get Last Four digits of the primary account number 
     * @return String
     **/
    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    /**
     * Cardholder name of the credit card.
     * @param cardHolder
     * @return PaymentData
    **/
    public PaymentData cardHolder(String cardHolder) {
      this.cardHolder = cardHolder;
      return this;
    }

     /**
     * Cardholder name of the credit card.
     * @return cardHolder
    **/
    public String getCardHolder() {
      return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
      this.cardHolder = cardHolder;
    }

    /**
     * Client Transaction identification generated in terminal/POS to track transaction.
     * @param clientTransactionId
     * @return PaymentData
    **/
    public PaymentData clientTransactionId(Integer clientTransactionId) {
      this.clientTransactionId = clientTransactionId;
      return this;
    }

     /**
     * Client Transaction identification generated in terminal/POS to track transaction.
     * @return clientTransactionId
    **/
    public Integer getClientTransactionId() {
      return clientTransactionId;
    }

    public void setClientTransactionId(Integer clientTransactionId) {
      this.clientTransactionId = clientTransactionId;
    }

    /**
     * Transaction receipt number: (used by merchant to search transactions)
     * @param transactionReceipt
     * @return PaymentData
    **/
    public PaymentData transactionReceipt(Integer transactionReceipt) {
      this.transactionReceipt = transactionReceipt;
      return this;
    }

     /**
     * Transaction receipt number: (used by merchant to search transactions)
     * @return transactionReceipt
    **/
    public Integer getTransactionReceipt() {
      return transactionReceipt;
    }

    public void setTransactionReceipt(Integer transactionReceipt) {
      this.transactionReceipt = transactionReceipt;
    }

    /**
     * Batch number: (used to represent group of transactions)
     * @param batchNumber
     * @return PaymentData
    **/
    public PaymentData batchNumber(Integer batchNumber) {
      this.batchNumber = batchNumber;
      return this;
    }

     /**
     * Batch number: (used to represent group of transactions)
     * @return batchNumber
    **/
    public Integer getBatchNumber() {
      return batchNumber;
    }

    public void setBatchNumber(Integer batchNumber) {
      this.batchNumber = batchNumber;
    }

    /**
     * QR Code Identifier uniquely identifying a QR Code
     * @param qrCodeId
     * @return PaymentData
    **/
    public PaymentData qrCodeId(String qrCodeId) {
      this.qrCodeId = qrCodeId;
      return this;
    }

     /**
     * QR Code Identifier uniquely identifying a QR Code
     * @return qrCodeId
    **/
    public String getQrCodeId() {
      return qrCodeId;
    }

    public void setQrCodeId(String qrCodeId) {
      this.qrCodeId = qrCodeId;
    }

    /**
     * QR Amount informed includes in QR Code for payment authorization
     * @param qrOriginalAmount
     * @return PaymentData
    **/
    public PaymentData qrOriginalAmount(String qrOriginalAmount) {
      this.qrOriginalAmount = qrOriginalAmount;
      return this;
    }

     /**
     * QR Amount informed includes in QR Code for payment authorization
     * @return qrOriginalAmount
    **/
    public String getQrOriginalAmount() {
      return qrOriginalAmount;
    }

    public void setQrOriginalAmount(String qrOriginalAmount) {
      this.qrOriginalAmount = qrOriginalAmount;
    }

    /**
     * Acquirer Response code
     * @param acquirerResponseCode
     * @return PaymentData
    **/
    public PaymentData acquirerResponseCode(String acquirerResponseCode) {
      this.acquirerResponseCode = acquirerResponseCode;
      return this;
    }

     /**
     * Acquirer Response code
     * @return acquirerResponseCode
    **/
    public String getAcquirerResponseCode() {
      return acquirerResponseCode;
    }

    public void setAcquirerResponseCode(String acquirerResponseCode) {
      this.acquirerResponseCode = acquirerResponseCode;
    }

    /**
     * Acquirer additional response data
     * @param acquirerAdditionalMessage
     * @return PaymentData
    **/
    public PaymentData acquirerAdditionalMessage(String acquirerAdditionalMessage) {
      this.acquirerAdditionalMessage = acquirerAdditionalMessage;
      return this;
    }

     /**
     * Acquirer additional response data
     * @return acquirerAdditionalMessage
    **/
    public String getAcquirerAdditionalMessage() {
      return acquirerAdditionalMessage;
    }

    public void setAcquirerAdditionalMessage(String acquirerAdditionalMessage) {
      this.acquirerAdditionalMessage = acquirerAdditionalMessage;
    }

    /**
     * Date / time response sent by acquirer
     * @param acquirerResponseDate
     * @return PaymentData
    **/
    public PaymentData acquirerResponseDate(OffsetDateTime acquirerResponseDate) {
      this.acquirerResponseDate = acquirerResponseDate;
      return this;
    }

     /**
     * Date / time response sent by acquirer
     * @return acquirerResponseDate
    **/
    public OffsetDateTime getAcquirerResponseDate() {
      return acquirerResponseDate;
    }

    public void setAcquirerResponseDate(OffsetDateTime acquirerResponseDate) {
      this.acquirerResponseDate = acquirerResponseDate;
    }

    /**
     * Authorization code sent by acquirer, is used to uniquely identify transaction (if applies)
     * @param authorizationCode
     * @return PaymentData
    **/
    public PaymentData authorizationCode(String authorizationCode) {
      this.authorizationCode = authorizationCode;
      return this;
    }

     /**
     * Authorization code sent by acquirer, is used to uniquely identify transaction (if applies)
     * @return authorizationCode
    **/
    public String getAuthorizationCode() {
      return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
      this.authorizationCode = authorizationCode;
    }

    /**
     * Client Receipt extra details
     * @param clientReceiptDetail
     * @return PaymentData
    **/
    public PaymentData clientReceiptDetail(String clientReceiptDetail) {
      this.clientReceiptDetail = clientReceiptDetail;
      return this;
    }

     /**
     * Client Receipt extra details
     * @return clientReceiptDetail
    **/
    public String getClientReceiptDetail() {
      return clientReceiptDetail;
    }

    public void setClientReceiptDetail(String clientReceiptDetail) {
      this.clientReceiptDetail = clientReceiptDetail;
    }

    /**
     * Merchant Receipt extra details
     * @param merchantReceiptDetail
     * @return PaymentData
    **/
    public PaymentData merchantReceiptDetail(String merchantReceiptDetail) {
      this.merchantReceiptDetail = merchantReceiptDetail;
      return this;
    }

     /**
     * Merchant Receipt extra details
     * @return merchantReceiptDetail
    **/
    public String getMerchantReceiptDetail() {
      return merchantReceiptDetail;
    }

    public void setMerchantReceiptDetail(String merchantReceiptDetail) {
      this.merchantReceiptDetail = merchantReceiptDetail;
    }

    /**
     * The “Seguimiento” (Auditing) field in the EMV information.
     * @param paymentAuthNsu
     * @return PaymentData
    **/
    public PaymentData paymentAuthNsu(String paymentAuthNsu) {
      this.paymentAuthNsu = paymentAuthNsu;
      return this;
    }

     /**
     * Retrieves the “Seguimiento” (Auditing) field in the EMV information.
     * @return paymentAuthNsu
    **/
    public String getPaymentAuthNsu() {
      return paymentAuthNsu;
    }

    public void setPaymentAuthNsu(String paymentAuthNsu) {
      this.paymentAuthNsu = paymentAuthNsu;
    }

    /**
     * Transaction Receipt extra notes.
     * @param trxReceiptNotes
     * @return PaymentData
    **/
    public PaymentData trxReceiptNotes(String trxReceiptNotes) {
      this.trxReceiptNotes = trxReceiptNotes;
      return this;
    }

     /**
     * Transaction Receipt extra notes.
     * @return trxReceiptNotes
    **/
    public String getTrxReceiptNotes() {
      return trxReceiptNotes;
    }

    public void setTrxReceiptNotes(String trxReceiptNotes) {
      this.trxReceiptNotes = trxReceiptNotes;
    }

    /**
     * Card holder Id (document number)
     * @param cardHolderId
     * @return PaymentData
    **/
    public PaymentData cardHolderId(String cardHolderId) {
      this.cardHolderId = cardHolderId;
      return this;
    }

     /**
     * Card holder Id (document number)
     * @return cardHolderId
    **/
    public String getCardHolderId() {
      return cardHolderId;
    }

    public void setCardHolderId(String cardHolderId) {
      this.cardHolderId = cardHolderId;
    }

    /**
     * Tax receipt content
     * @param taxReceiptContent
     * @return PaymentData
    **/
    public PaymentData taxReceiptContent(String taxReceiptContent) {
      this.taxReceiptContent = taxReceiptContent;
      return this;
    }

     /**
     * Returns tax receipt content
     * @return taxReceiptContent
    **/
    public String getTaxReceiptContent() {
      return taxReceiptContent;
    }

    public void setTaxReceiptContent(String taxReceiptContent) {
      this.taxReceiptContent = taxReceiptContent;
    }
    
    /**
     * Order notes informed in payment request
     * @param orderNotes
     * @return PaymentData
    **/
    public PaymentData orderNotes(String orderNotes) {
      this.orderNotes = orderNotes;
      return this;
    }

     /**
     * Order notes informed in payment request
     * @return orderNotes
    **/
    public String getOrderNotes() {
      return orderNotes;
    }

    public void setOrderNotes(String orderNotes) {
      this.orderNotes = orderNotes;
    }

    /**
     * Nothing in this class assigns errors, and it has no setter or fluent method. Its value comes
     * from Gson filling the field from JSON, so an object built with the fluent methods keeps it
     * null.
     */
    public ErrorData getErrors() {
      return errors;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
     * PaymentData. Every field takes part, errors included. Amounts are compared as text, so
     * "10.0" and "10.00" are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PaymentData paymentData = (PaymentData) o;
        return Objects.equals(this.paymentId, paymentData.paymentId) &&
            Objects.equals(this.paymentRequestDate, paymentData.paymentRequestDate) &&
            Objects.equals(this.paymentStatus, paymentData.paymentStatus) &&
            Objects.equals(this.paymentStatusDate, paymentData.paymentStatusDate) &&
            Objects.equals(this.merchantId, paymentData.merchantId) &&
            Objects.equals(this.merchantName, paymentData.merchantName) &&
            Objects.equals(this.cuitCuil, paymentData.cuitCuil) &&
            Objects.equals(this.terminalId, paymentData.terminalId) &&
            Objects.equals(this.terminalSerial, paymentData.terminalSerial) &&
            Objects.equals(this.terminalModel, paymentData.terminalModel) &&
            Objects.equals(this.mobitefAppVers, paymentData.mobitefAppVers) &&
            Objects.equals(this.paymentAmount, paymentData.paymentAmount) &&
            Objects.equals(this.authorizedPaymentAmount, paymentData.authorizedPaymentAmount) &&
            Objects.equals(this.changeAmount, paymentData.changeAmount) &&
            Objects.equals(this.installmentsNumber, paymentData.installmentsNumber) &&
            Objects.equals(this.bankAccountType, paymentData.bankAccountType) &&
            Objects.equals(this.paymentPlanId, paymentData.paymentPlanId) &&
            Objects.equals(this.acquirerId, paymentData.acquirerId) &&
            Objects.equals(this.cardBrandProduct, paymentData.cardBrandProduct) &&
            Objects.equals(this.cardType, paymentData.cardType) &&
            Objects.equals(this.cardBrand, paymentData.cardBrand) &&
            Objects.equals(this.bin, paymentData.bin) &&
            Objects.equals(this.lastFourDigits, paymentData.lastFourDigits) &&
            Objects.equals(this.cardHolder, paymentData.cardHolder) &&
            Objects.equals(this.clientTransactionId, paymentData.clientTransactionId) &&
            Objects.equals(this.transactionReceipt, paymentData.transactionReceipt) &&
            Objects.equals(this.batchNumber, paymentData.batchNumber) &&
            Objects.equals(this.qrCodeId, paymentData.qrCodeId) &&
            Objects.equals(this.qrOriginalAmount, paymentData.qrOriginalAmount) &&
            Objects.equals(this.acquirerResponseCode, paymentData.acquirerResponseCode) &&
            Objects.equals(this.acquirerAdditionalMessage, paymentData.acquirerAdditionalMessage) &&
            Objects.equals(this.acquirerResponseDate, paymentData.acquirerResponseDate) &&
            Objects.equals(this.authorizationCode, paymentData.authorizationCode) &&
            Objects.equals(this.clientReceiptDetail, paymentData.clientReceiptDetail) &&
            Objects.equals(this.merchantReceiptDetail, paymentData.merchantReceiptDetail) &&
            Objects.equals(this.paymentAuthNsu, paymentData.paymentAuthNsu) &&
            Objects.equals(this.trxReceiptNotes, paymentData.trxReceiptNotes) &&
            Objects.equals(this.cardHolderId, paymentData.cardHolderId) &&
            Objects.equals(this.taxReceiptContent, paymentData.taxReceiptContent) &&
            Objects.equals(this.orderNotes, paymentData.orderNotes) &&
            Objects.equals(this.errors, paymentData.errors);
    }

    /**
     * Must hash exactly the fields compared in equals. A field added to one and not the other
     * breaks HashMap and HashSet lookups.
     */
    @Override
    public int hashCode() {
        return Objects.hash(paymentId, paymentRequestDate, paymentStatus, paymentStatusDate, merchantId, merchantName, cuitCuil, terminalId, terminalSerial, terminalModel, mobitefAppVers, paymentAmount, authorizedPaymentAmount, changeAmount, installmentsNumber, bankAccountType, paymentPlanId, acquirerId, cardBrandProduct, cardType, cardBrand, bin, lastFourDigits, cardHolder, clientTransactionId, transactionReceipt, batchNumber, qrCodeId, qrOriginalAmount, acquirerResponseCode, acquirerAdditionalMessage, acquirerResponseDate, authorizationCode, clientReceiptDetail, merchantReceiptDetail, paymentAuthNsu, trxReceiptNotes, cardHolderId, taxReceiptContent, orderNotes, errors);
    }


    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("class PaymentData {\n");
      
      sb.append("    paymentId: ").append(toIndentedString(paymentId)).append("\n");
      sb.append("    paymentRequestDate: ").append(toIndentedString(paymentRequestDate)).append("\n");
      sb.append("    paymentStatus: ").append(toIndentedString(paymentStatus)).append("\n");
      sb.append("    paymentStatusDate: ").append(toIndentedString(paymentStatusDate)).append("\n");
      sb.append("    merchantId: ").append(toIndentedString(merchantId)).append("\n");
      sb.append("    merchantName: ").append(toIndentedString(merchantName)).append("\n");
      sb.append("    cuitCuil: ").append(toIndentedString(cuitCuil)).append("\n");
      sb.append("    terminalId: ").append(toIndentedString(terminalId)).append("\n");
      sb.append("    terminalSerial: ").append(toIndentedString(terminalSerial)).append("\n");
      sb.append("    terminalModel: ").append(toIndentedString(terminalModel)).append("\n");
      sb.append("    mobitefAppVers: ").append(toIndentedString(mobitefAppVers)).append("\n");
      sb.append("    paymentAmount: ").append(toIndentedString(paymentAmount)).append("\n");
      sb.append("    authorizedPaymentAmount: ").append(toIndentedString(authorizedPaymentAmount)).append("\n");
      sb.append("    changeAmount: ").append(toIndentedString(changeAmount)).append("\n");
      sb.append("    installmentsNumber: ").append(toIndentedString(installmentsNumber)).append("\n");
      sb.append("    bankAccountType: ").append(toIndentedString(bankAccountType)).append("\n");
      sb.append("    paymentPlanId: ").append(toIndentedString(paymentPlanId)).append("\n");
      sb.append("    acquirerId: ").append(toIndentedString(acquirerId)).append("\n");
      sb.append("    cardBrandProduct: ").append(toIndentedString(cardBrandProduct)).append("\n");
      sb.append("    cardType: ").append(toIndentedString(cardType)).append("\n");
      sb.append("    cardBrand: ").append(toIndentedString(cardBrand)).append("\n");
      sb.append("    bin: ").append(toIndentedString(bin)).append("\n");
      sb.append("    lastFourDigits: ").append(toIndentedString(lastFourDigits)).append("\n");
      sb.append("    cardHolder: ").append(toIndentedString(cardHolder)).append("\n");
      sb.append("    clientTransactionId: ").append(toIndentedString(clientTransactionId)).append("\n");
      sb.append("    transactionReceipt: ").append(toIndentedString(transactionReceipt)).append("\n");
      sb.append("    batchNumber: ").append(toIndentedString(batchNumber)).append("\n");
      sb.append("    qrCodeId: ").append(toIndentedString(qrCodeId)).append("\n");
      sb.append("    qrOriginalAmount: ").append(toIndentedString(qrOriginalAmount)).append("\n");
      sb.append("    acquirerResponseCode: ").append(toIndentedString(acquirerResponseCode)).append("\n");
      sb.append("    acquirerAdditionalMessage: ").append(toIndentedString(acquirerAdditionalMessage)).append("\n");
      sb.append("    acquirerResponseDate: ").append(toIndentedString(acquirerResponseDate)).append("\n");
      sb.append("    authorizationCode: ").append(toIndentedString(authorizationCode)).append("\n");
      sb.append("    clientReceiptDetail: ").append(toIndentedString(clientReceiptDetail)).append("\n");
      sb.append("    merchantReceiptDetail: ").append(toIndentedString(merchantReceiptDetail)).append("\n");
      sb.append("    paymentAuthNsu: ").append(toIndentedString(paymentAuthNsu)).append("\n");
      sb.append("    trxReceiptNotes: ").append(toIndentedString(trxReceiptNotes)).append("\n");
      sb.append("    cardHolderId: ").append(toIndentedString(cardHolderId)).append("\n");
      sb.append("    taxReceiptContent: ").append(toIndentedString(taxReceiptContent)).append("\n");
      sb.append("    orderNotes: ").append(toIndentedString(orderNotes)).append("\n");
      sb.append("}");
      return sb.toString();
    }

    /**
     * Indents every line after the first by four spaces, so a nested value's multi-line text sits
     * under its label. For example "a\nb" becomes "a\n    b". A null value prints as the word null
     * instead of throwing.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
          return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Acquirer ID
     */
    @JsonAdapter(AcquirerIdEnum.Adapter.class)
    public enum AcquirerIdEnum {
      /**
       * The string passed to each constant is what appears in JSON. The adapter maps by this
       * value, not by the constant name, even though the two are the same here.
       */
      PRISMA("PRISMA"),
      AMEX("AMEX");

      private final String value;

      AcquirerIdEnum(String value) {
        this.value = value;
      }

      public String getValue() {
        return value;
      }

      @Override
      public String toString() {
        return String.valueOf(value);
      }

      /**
       * Matches only the exact, case-sensitive wire value. Anything else, such as "amex" or a null
       * input, returns null rather than throwing, so callers must allow a null acquirer.
       */
      public static AcquirerIdEnum fromValue(String input) {
        for (AcquirerIdEnum b : AcquirerIdEnum.values()) {
          if (b.value.equals(input)) {
            return b;
          }
        }
        return null;
      }

      public static class Adapter extends TypeAdapter<AcquirerIdEnum> {
          /**
           * Gson's null-safe wrapping writes a null acquirerId as JSON null itself, so enumeration
           * is never null here.
           */
          @Override
          public void write(final JsonWriter jsonWriter, final AcquirerIdEnum enumeration) throws IOException {
            jsonWriter.value(String.valueOf(enumeration.getValue()));
          }

          @Override
          public AcquirerIdEnum read(final JsonReader jsonReader) throws IOException {
            var value = jsonReader.nextString();
            return AcquirerIdEnum.fromValue(value);
          }
       }
    }

}
