/*
 * One state change of a payment intent: the intent's id, the state it moved to, and when it
 * happened.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;

public class EventDto {
    @SerializedName("payment_intent_id") private final @Nonnull String paymentIntentId;
    private final @Nonnull PaymentIntentState status;
    /**
     * created_on is kept as the raw reply string, so ordering events by time needs the caller to
     * parse it.
     */
    @SerializedName("created_on") private final @Nonnull String createdOn;

    public EventDto(@Nonnull String paymentIntentId, @Nonnull PaymentIntentState status, @Nonnull String createdOn) {
        this.paymentIntentId = paymentIntentId;
        this.status = status;
        this.createdOn = createdOn;
    }

    public @Nonnull String getPaymentIntentId() {
        return paymentIntentId;
    }

    public @Nonnull PaymentIntentState getStatus() {
        return status;
    }

    public @Nonnull String getCreatedOn() {
        return createdOn;
    }
}
