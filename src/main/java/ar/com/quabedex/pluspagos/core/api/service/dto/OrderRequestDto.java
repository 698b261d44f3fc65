/*
 * Immutable body for OrderService.create, whose JSON keys all start with capitals, unlike most of
 * the keys OrderDto reads back.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;

public class OrderRequestDto {

    /**
     * The total is a String, so the caller chooses its format, for example "150.50"; it is sent as
     * a JSON string, not a number.
     */
    @Nonnull
    @SerializedName("MontoTotal")
    private final String totalAMount;
    @Nonnull
    @SerializedName("IdTransaccionInterno")
    private final String internalTransactionId;
    @Nonnull
    @SerializedName("Productos")
    private final String products;
    @Nonnull
    @SerializedName("UrlNotificacion")
    private final String notificationUrl;

    /**
     * Every argument is required; a null one throws NullPointerException before any request is
     * built.
     */
    public OrderRequestDto(@Nonnull String totalAMount, @Nonnull String internalTransactionId, @Nonnull String products,
                           @Nonnull String notificationUrl) {
        this.totalAMount = Preconditions.checkNotNull(totalAMount);
        this.internalTransactionId = Preconditions.checkNotNull(internalTransactionId);
        this.products = Preconditions.checkNotNull(products);
        this.notificationUrl = Preconditions.checkNotNull(notificationUrl);
    }

    @Nonnull
    public String getTotalAMount() {
        return totalAMount;
    }

    @Nonnull
    public String getInternalTransactionId() {
        return internalTransactionId;
    }

    @Nonnull
    public String getProducts() {
        return products;
    }

    @Nonnull
    public String getNotificationUrl() {
        return notificationUrl;
    }
}
