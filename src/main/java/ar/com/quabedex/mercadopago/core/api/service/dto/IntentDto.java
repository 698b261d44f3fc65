/*
 * Payment intent that is sent to and read back from a Point device. A request needs only the
 * additional info and an amount, while a reply also carries the id, state, resulting payment and
 * payment mode. The state helpers count FINISHED and CANCELED as finished, and report ABANDONED
 * apart as reverted.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class IntentDto {
    private final @Nullable String id;
    @SerializedName("additional_info") private final @Nonnull AdditionalInfo additionalInfo;
    private final @Nonnull Integer amount;
    private final @Nullable PaymentIntentState state;
    private final @Nullable IntentPaymentDto payment;
    @SerializedName("payment_mode") private final @Nullable String paymentMode;

    public IntentDto(@Nullable String id,
                     @Nonnull AdditionalInfo additionalInfo,
                     @Nonnull Integer amount,
                     @Nullable PaymentIntentState state,
                     @Nullable IntentPaymentDto payment,
                     @Nullable String paymentMode) {
        this.id = id;
        this.additionalInfo = Objects.requireNonNull(additionalInfo);
        // The amount is stored as integer hundredths and must not be null, or a
        // NullPointerException is thrown.
        this.amount = Objects.requireNonNull(amount);
        this.state = state;
        this.payment = payment;
        this.paymentMode = paymentMode;
    }

    public IntentDto(@Nonnull AdditionalInfo additionalInfo,
                     @Nonnull BigDecimal amount) {
        // Request form: the amount is converted with FormatUtils.amountToInt, so 25.50 becomes
        // 2550, and id, state, payment and mode stay null.
        this(null, additionalInfo, FormatUtils.amountToInt(amount), null, null, null);
    }

    public @Nullable String getId() {
        return id;
    }

    public @Nonnull AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    public @Nonnull Integer getAmount() {
        return amount;
    }

    public @Nullable PaymentIntentState getState() {
        return state;
    }

    public @Nullable IntentPaymentDto getPayment() {
        return payment;
    }

    public @Nullable String getPaymentMode() {
        return paymentMode;
    }

    public boolean isClosed() {
        // Calling equals on the constant keeps a null state false instead of throwing.
        return PaymentIntentState.FINISHED.equals(state);
    }

    public boolean isCancelled() {
        return PaymentIntentState.CANCELED.equals(state);
    }

    public boolean isFinished() {
        // Gives false for an ABANDONED state or a null state.
        return isClosed() || isCancelled();
    }

    public boolean isReverted() {
        return PaymentIntentState.ABANDONED.equals(state);
    }
}
