/*
 * Holds the money breakdown and related references of one payment, bound by Gson to snake_case
 * JSON keys and read back through getters. Each field is nullable, and the constructor stores each
 * argument as given, so callers must check an amount for null before doing arithmetic on it. No
 * relation between the amounts, such as net against total, is computed or checked here; each is
 * whatever the JSON carried.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import javax.annotation.Nullable;

public class TransactionDetails {

    /**
     * Amounts are BigDecimal, so compare them with compareTo rather than equals: equals treats
     * 10.0 and 10.00 as different because their scales differ.
     */
    @Nullable
    @SerializedName("net_received_amount")
    private final BigDecimal netReceivedAmount;

    @Nullable
    @SerializedName("total_paid_amount")
    private final BigDecimal totalPaidAmount;

    @Nullable
    @SerializedName("overpaid_amount")
    private final BigDecimal overpaidAmount;

    /**
     * Kept as plain text; nothing here parses or validates it as a URL.
     */
    @Nullable
    @SerializedName("external_resource_url")
    private final String externalResourceUrl;

    @Nullable
    @SerializedName("installment_amount")
    private final BigDecimal installmentAmount;

    @Nullable
    @SerializedName("financial_institution")
    private final String financialInstitution;

    @Nullable
    @SerializedName("payment_method_reference_id")
    private final String paymentMethodReferenceId;

    /**
     * Held as raw text; this class neither parses nor interprets the deferral period.
     */
    @Nullable
    @SerializedName("payable_deferral_period")
    private final String payableDeferralPeriod;

    @Nullable
    @SerializedName("acquirer_reference")
    private final String acquirerReference;

    /**
     * The four BigDecimal and five String parameters are mixed in one positional list, so swapping
     * two of the same type compiles silently; keep calls in this order.
     */
    public TransactionDetails(@Nullable BigDecimal netReceivedAmount,
                              @Nullable BigDecimal totalPaidAmount,
                              @Nullable BigDecimal overpaidAmount,
                              @Nullable String externalResourceUrl,
                              @Nullable BigDecimal installmentAmount,
                              @Nullable String financialInstitution,
                              @Nullable String paymentMethodReferenceId,
                              @Nullable String payableDeferralPeriod,
                              @Nullable String acquirerReference) {
        this.netReceivedAmount = netReceivedAmount;
        this.totalPaidAmount = totalPaidAmount;
        this.overpaidAmount = overpaidAmount;
        this.externalResourceUrl = externalResourceUrl;
        this.installmentAmount = installmentAmount;
        this.financialInstitution = financialInstitution;
        this.paymentMethodReferenceId = paymentMethodReferenceId;
        this.payableDeferralPeriod = payableDeferralPeriod;
        this.acquirerReference = acquirerReference;
    }

    @Nullable
    public BigDecimal getNetReceivedAmount() {
        return netReceivedAmount;
    }

    @Nullable
    public BigDecimal getTotalPaidAmount() {
        return totalPaidAmount;
    }

    @Nullable
    public BigDecimal getOverpaidAmount() {
        return overpaidAmount;
    }

    @Nullable
    public BigDecimal getInstallmentAmount() {
        return installmentAmount;
    }

    @Nullable
    public String getExternalResourceUrl() {
        return externalResourceUrl;
    }

    @Nullable
    public String getFinancialInstitution() {
        return financialInstitution;
    }

    @Nullable
    public String getPaymentMethodReferenceId() {
        return paymentMethodReferenceId;
    }

    @Nullable
    public String getPayableDeferralPeriod() {
        return payableDeferralPeriod;
    }

    @Nullable
    public String getAcquirerReference() {
        return acquirerReference;
    }
}
