/*
 * Immutable order with its external reference, items, status flags, payments and payer. Gson reads
 * and writes the fields under their snake_case keys. Only externalReference and items are required
 * by the constructor; every other field may be null. isClosed, isCancelled, isFinished and
 * isReverted turn the raw status, cancelled and orderStatus values into booleans that treat null
 * as false.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OrderDto {

    /**
     * Status text that marks an order as closed; it is public, so other code may compare against
     * it.
     */
    public static final String CLOSED = "closed";
    /**
     * Value of orderStatus, not status, that marks a reverted order.
     */
    private static final String REVERTED = "reverted";
    @Nonnull
    @SerializedName(value = "external_reference")
    private final String externalReference;
    @Nullable
    @SerializedName(value = "sponsor_id")
    private final BigInteger sponsorId;
    @Nonnull
    private final List<ItemDto> items;
    @Nullable
    private final String status;
    @Nullable
    private final Boolean cancelled;
    @Nullable
    @SerializedName(value = "notification_url")
    private final String notificationUrl;
    @Nullable
    @SerializedName(value = "paid_amount")
    private final BigDecimal paidAmount;
    @Nullable
    private final List<OrderPaymentDto> payments;
    @Nullable
    @SerializedName(value = "order_status")
    private final String orderStatus;
    @Nullable
    private final PayerDto payer;

    /**
     * The null checks run only when code calls this constructor. When Gson deserializes a class
     * with no no-argument constructor, it allocates the object without calling any constructor, so
     * the checks are skipped.
     */
    public OrderDto(@Nonnull String externalReference, @Nullable BigInteger sponsorId,
            @Nonnull List<ItemDto> items, @Nullable String status, @Nullable Boolean cancelled,
            @Nullable String notificationUrl, @Nullable BigDecimal paidAmount,
            @Nullable List<OrderPaymentDto> payments, @Nullable String orderStatus,
            @Nullable PayerDto payer) {
        this.externalReference = Preconditions.checkNotNull(externalReference);
        this.sponsorId = sponsorId;
        this.items = Preconditions.checkNotNull(items);
        this.status = status;
        this.cancelled = cancelled;
        this.notificationUrl = notificationUrl;
        this.paidAmount = paidAmount;
        this.payments = payments;
        this.orderStatus = orderStatus;
        this.payer = payer;
    }

    @Nonnull
    public String getExternalReference() {
        return externalReference;
    }

    @Nullable
    public BigInteger getSponsorId() {
        return sponsorId;
    }

    @Nonnull
    public List<ItemDto> getItems() {
        return items;
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    @Nullable
    public Boolean getCancelled() {
        return cancelled;
    }

    @Nullable
    public String getNotificationUrl() {
        return notificationUrl;
    }

    @Nullable
    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    /**
     * The getter name differs from the field, which Gson serializes as payments.
     */
    @Nullable
    public List<OrderPaymentDto> getOrderPayments() {
        return payments;
    }

    @Nullable
    public String getOrderStatus() {
        return orderStatus;
    }

    @Nullable
    public PayerDto getPayer() {
        return payer;
    }

    public boolean isClosed() {
        // The constant comes first, so a null status gives false rather than an exception; the
        // comparison is case-sensitive, so "Closed" does not match.
        return CLOSED.equals(status);
    }

    public boolean isCancelled() {
        // Boolean.TRUE.equals avoids unboxing a null, which would throw; null and false both give
        // false.
        return Boolean.TRUE.equals(cancelled);
    }

    public boolean isFinished() {
        // True when either flag holds; for example, status "opened" with cancelled true counts as
        // finished.
        return isClosed() || isCancelled();
    }

    public boolean isReverted() {
        // Reads the separate orderStatus field, so an order can be closed by status and reverted
        // by orderStatus at once.
        return REVERTED.equals(orderStatus);
    }
}
