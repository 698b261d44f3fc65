/*
 * Carries one payment record whose fields are bound to snake_case JSON keys through Gson's
 * @SerializedName annotations and read back through plain getters. Nearly every field is nullable,
 * and no method changes a field after construction. Two values, the payment method id and the
 * status, are kept as raw text and turned into enums only when asked, by getPaymentMethod and
 * getPaymentStatus. The status predicates share the private hasStatus, which wraps
 * getPaymentStatus so that a missing or unrecognised status reads as false instead of failing.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings({"ConstantConditions", "unused"})
public class PaymentDto {

    // The only field marked @Nonnull, but the constructor stores it without a check, so the
    // annotation is not enforced at runtime.
    @Nonnull
    private final String id;

    // Dates stay as the raw strings from the JSON; nothing in this class parses, validates or
    // compares them.
    @Nullable
    @SerializedName("date_created")
    private final String dateCreated;

    @Nullable
    @SerializedName("date_approved")
    private final String dateApproved;

    @Nullable
    @SerializedName("date_last_updated")
    private final String dateLastUpdated;

    @Nullable
    @SerializedName("date_of_expiration")
    private final String dateOfExpiration;

    @Nullable
    @SerializedName("money_release_date")
    private final String moneyReleaseDate;

    @Nullable
    @SerializedName("operation_type")
    private final OperationType operationType;

    @Nullable
    @SerializedName("issuer_id")
    private final String issuerId;

    // Kept as raw id text; getPaymentMethod converts it to a PaymentMethod on each call and does
    // not cache the result.
    @Nullable
    @SerializedName("payment_method_id")
    private final String paymentMethodId;

    @Nullable
    @SerializedName("payment_type_id")
    private final PaymentTypeId paymentTypeId;

    // Held as text rather than as the Status enum, so any value in the JSON is kept as written;
    // getPaymentStatus and the is-predicates interpret it.
    @Nullable
    private final String status;

    @Nullable
    @SerializedName("status_detail")
    private final StatusDetail statusDetail;

    @Nullable
    @SerializedName("currency_id")
    private final CurrencyId currencyId;

    @Nullable
    private final String description;

    @Nullable
    @SerializedName("live_mode")
    private final Boolean liveMode;

    @Nullable
    @SerializedName("sponsor_id")
    private final String sponsorId;

    @Nullable
    @SerializedName("authorization_code")
    private final String authorizationCode;

    @Nullable
    @SerializedName("money_release_schema")
    private final String moneyReleaseSchema;

    @Nullable
    @SerializedName("counter_currency")
    private final String counterCurrency;

    @Nullable
    @SerializedName("collector_id")
    private final String collectorId;

    @Nullable
    private final PayerDto payer;

    // Declared as Object, so its structure is whatever the deserializer builds for that JSON
    // value; nothing in this class reads into it.
    @Nullable
    private final Object metadata;

    // The Java name differs from its JSON key additional_info: renaming the field leaves the
    // binding intact, but changing the annotation value breaks it.
    @Nullable
    @SerializedName("additional_info")
    private final PaymentAdditionalInfo paymentAdditionalInfo;

    @Nullable
    @SerializedName("external_reference")
    private final String externalReference;

    // Amounts use BigDecimal so a value such as 10.10 keeps its exact decimal digits instead of
    // passing through a binary double.
    @Nullable
    @SerializedName("transaction_amount")
    private final BigDecimal transactionAmount;

    @Nullable
    @SerializedName("transaction_amount_refunded")
    private final BigDecimal transactionAmountRefunded;

    @Nullable
    @SerializedName("coupon_amount")
    private final BigDecimal couponAmount;

    @Nullable
    @SerializedName("differential_pricing_id")
    private final String differentialPricingId;

    @Nullable
    @SerializedName("deduction_schema")
    private final String deductionSchema;

    @Nullable
    @SerializedName("transaction_details")
    private final TransactionDetails transactionDetails;

    // Booleans are boxed, so an absent value stays null and remains distinct from false.
    @Nullable
    private final Boolean captured;

    @Nullable
    @SerializedName("binary_mode")
    private final Boolean binaryMode;

    @Nullable
    @SerializedName("call_for_authorize_id")
    private final String callForAuthorizeId;

    @Nullable
    @SerializedName("statement_descriptor")
    private final String statementDescriptor;

    // Boxed Integer, so an absent installment count stays null rather than defaulting to 0.
    @Nullable
    private final Integer installments;

    @Nullable
    private final Card card;

    @Nullable
    @SerializedName("notification_url")
    private final String notificationUrl;

    @Nullable
    @SerializedName("processing_mode")
    private final ProcessingMode processingMode;

    @Nullable
    @SerializedName("merchant_account_id")
    private final String merchantAccountId;

    @Nullable
    private final String acquirer;

    @Nullable
    @SerializedName("merchant_number")
    private final String merchantNumber;

    // Stores each of the 41 arguments as given, with no null checks or copies. Many neighbouring
    // parameters share the type String, so two swapped arguments still compile and silently land
    // in the wrong fields; keep calls in field order.
    public PaymentDto(@Nonnull String id,
                      @Nullable String dateCreated,
                      @Nullable String dateApproved,
                      @Nullable String dateLastUpdated,
                      @Nullable String dateOfExpiration,
                      @Nullable String moneyReleaseDate,
                      @Nullable OperationType operationType,
                      @Nullable String issuerId,
                      @Nullable String paymentMethodId,
                      @Nullable PaymentTypeId paymentTypeId,
                      @Nullable String status,
                      @Nullable StatusDetail statusDetail,
                      @Nullable CurrencyId currencyId,
                      @Nullable String description,
                      @Nullable Boolean liveMode,
                      @Nullable String sponsorId,
                      @Nullable String authorizationCode,
                      @Nullable String moneyReleaseSchema,
                      @Nullable String counterCurrency,
                      @Nullable String collectorId,
                      @Nullable PayerDto payer,
                      @Nullable Object metadata,
                      @Nullable PaymentAdditionalInfo paymentAdditionalInfo,
                      @Nullable String externalReference,
                      @Nullable BigDecimal transactionAmount,
                      @Nullable BigDecimal transactionAmountRefunded,
                      @Nullable BigDecimal couponAmount,
                      @Nullable String differentialPricingId,
                      @Nullable String deductionSchema,
                      @Nullable TransactionDetails transactionDetails,
                      @Nullable Boolean captured,
                      @Nullable Boolean binaryMode,
                      @Nullable String callForAuthorizeId,
                      @Nullable String statementDescriptor,
                      @Nullable Integer installments,
                      @Nullable Card card,
                      @Nullable String notificationUrl,
                      @Nullable ProcessingMode processingMode,
                      @Nullable String merchantAccountId,
                      @Nullable String acquirer,
                      @Nullable String merchantNumber) {
        this.id = id;
        this.dateCreated = dateCreated;
        this.dateApproved = dateApproved;
        this.dateLastUpdated = dateLastUpdated;
        this.dateOfExpiration = dateOfExpiration;
        this.moneyReleaseDate = moneyReleaseDate;
        this.operationType = operationType;
        this.issuerId = issuerId;
        this.paymentMethodId = paymentMethodId;
        this.paymentTypeId = paymentTypeId;
        this.status = status;
        this.statusDetail = statusDetail;
        this.currencyId = currencyId;
        this.description = description;
        this.liveMode = liveMode;
        this.sponsorId = sponsorId;
        this.authorizationCode = authorizationCode;
        this.moneyReleaseSchema = moneyReleaseSchema;
        this.counterCurrency = counterCurrency;
        this.collectorId = collectorId;
        this.payer = payer;
        this.metadata = metadata;
        this.paymentAdditionalInfo = paymentAdditionalInfo;
        this.externalReference = externalReference;
        this.transactionAmount = transactionAmount;
        this.transactionAmountRefunded = transactionAmountRefunded;
        this.couponAmount = couponAmount;
        this.differentialPricingId = differentialPricingId;
        this.deductionSchema = deductionSchema;
        this.transactionDetails = transactionDetails;
        this.captured = captured;
        this.binaryMode = binaryMode;
        this.callForAuthorizeId = callForAuthorizeId;
        this.statementDescriptor = statementDescriptor;
        this.installments = installments;
        this.card = card;
        this.notificationUrl = notificationUrl;
        this.processingMode = processingMode;
        this.merchantAccountId = merchantAccountId;
        this.acquirer = acquirer;
        this.merchantNumber = merchantNumber;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nullable
    public String getDateCreated() {
        return dateCreated;
    }

    @Nullable
    public String getDateApproved() {
        return dateApproved;
    }

    @Nullable
    public String getDateLastUpdated() {
        return dateLastUpdated;
    }

    @Nullable
    public String getDateOfExpiration() {
        return dateOfExpiration;
    }

    @Nullable
    public String getMoneyReleaseDate() {
        return moneyReleaseDate;
    }

    @Nullable
    public OperationType getOperationType() {
        return operationType;
    }

    @Nullable
    public String getIssuerId() {
        return issuerId;
    }

    @Nullable
    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    // Upper-cases the id and looks it up by constant name: "pix" gives PIX and "account_money"
    // gives ACCOUNT_MONEY. An id with no matching constant, such as "visa", makes valueOf throw
    // and yields UNKNOWN, while a null id yields null. Callers therefore see three outcomes: a
    // known constant, UNKNOWN, or null.
    @Nullable
    public PaymentMethod getPaymentMethod() {
        try {
            return paymentMethodId != null
                    ? PaymentMethod.valueOf(PaymentMethod.class, paymentMethodId.toUpperCase())
                    : null;
        }
        catch (IllegalArgumentException e) {
            // Catching here means getPaymentMethod never throws for an unfamiliar id, unlike
            // getPaymentStatus, which lets the same exception escape.
            return PaymentMethod.UNKNOWN;
        }
    }

    @Nullable
    public PaymentTypeId getPaymentTypeId() {
        return paymentTypeId;
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    // Upper-cases the raw text and matches a Status name, so "in_process" gives IN_PROCESS and a
    // null status gives null. Text with no matching constant throws IllegalArgumentException from
    // Enum.valueOf, so direct callers must handle it.
    @Nullable
    public Status getPaymentStatus() {
        return status != null ? Status.valueOf(status.toUpperCase()) : null;
    }

    @Nullable
    public StatusDetail getStatusDetail() {
        return statusDetail;
    }

    @Nullable
    public CurrencyId getCurrencyId() {
        return currencyId;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public Boolean getLiveMode() {
        return liveMode;
    }

    @Nullable
    public String getSponsorId() {
        return sponsorId;
    }

    @Nullable
    public String getAuthorizationCode() {
        return authorizationCode;
    }

    @Nullable
    public String getMoneyReleaseSchema() {
        return moneyReleaseSchema;
    }

    @Nullable
    public String getCounterCurrency() {
        return counterCurrency;
    }

    @Nullable
    public String getCollectorId() {
        return collectorId;
    }

    @Nullable
    public PayerDto getPayer() {
        return payer;
    }

    @Nullable
    public Object getMetadata() {
        return metadata;
    }

    @Nullable
    public PaymentAdditionalInfo getPaymentAdditionalInfo() {
        return paymentAdditionalInfo;
    }

    @Nullable
    public String getExternalReference() {
        return externalReference;
    }

    @Nullable
    public BigDecimal getTransactionAmount() {
        return transactionAmount;
    }

    @Nullable
    public BigDecimal getTransactionAmountRefunded() {
        return transactionAmountRefunded;
    }

    @Nullable
    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    @Nullable
    public String getDifferentialPricingId() {
        return differentialPricingId;
    }

    @Nullable
    public String getDeductionSchema() {
        return deductionSchema;
    }

    @Nullable
    public TransactionDetails getTransactionDetails() {
        return transactionDetails;
    }

    @Nullable
    public Boolean getCaptured() {
        return captured;
    }

    @Nullable
    public Boolean getBinaryMode() {
        return binaryMode;
    }

    @Nullable
    public String getCallForAuthorizeId() {
        return callForAuthorizeId;
    }

    @Nullable
    public String getStatementDescriptor() {
        return statementDescriptor;
    }

    @Nullable
    public Integer getInstallments() {
        return installments;
    }

    @Nullable
    public Card getCard() {
        return card;
    }

    @Nullable
    public String getNotificationUrl() {
        return notificationUrl;
    }

    @Nullable
    public ProcessingMode getProcessingMode() {
        return processingMode;
    }

    @Nullable
    public String getMerchantAccountId() {
        return merchantAccountId;
    }

    @Nullable
    public String getAcquirer() {
        return acquirer;
    }

    @Nullable
    public String getMerchantNumber() {
        return merchantNumber;
    }

    // True only for APPROVED; AUTHORIZED, for example, counts as not closed.
    public boolean isClosed() {
        return hasStatus(Status.APPROVED);
    }

    public boolean isCancelled() {
        return hasStatus(Status.CANCELLED);
    }

    public boolean isRefunded() {
        return hasStatus(Status.REFUNDED);
    }

    // Combines only the approved and cancelled checks, so a status of "refunded" or "rejected"
    // gives false here even though each has its own predicate.
    public boolean isFinished() {
        return isClosed() || isCancelled();
    }

    public boolean isRejected() {
        return hasStatus(Status.REJECTED);
    }

    // The constant is the receiver, so a null status gives false instead of a
    // NullPointerException. An unrecognised status also gives false here, although
    // getPaymentStatus itself still throws for it.
    private boolean hasStatus(Status paymentStatus) {
        try {
            return paymentStatus.equals(getPaymentStatus());
        }
        catch (IllegalArgumentException e) {
            return false;
        }
    }

}
