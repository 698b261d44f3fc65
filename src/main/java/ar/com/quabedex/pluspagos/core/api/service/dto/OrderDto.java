/*
 * Final-field order record as returned by the order endpoints, mapped from JSON keys by Gson
 * annotations, with helpers that classify its status string against OrderStatus values. isClosed
 * and isCancelled compare against different OrderStatus entries, so an order whose status matches
 * none of them reports neither.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OrderDto {

    public static final String CLOSED = "closed";
    private static final String REVERTED = "reverted";

    /**
     * A primitive, so a key missing from the JSON leaves 0 rather than null.
     */
    @SerializedName("ordenId")
    private final int orderId;
    @Nonnull
    @SerializedName("idTransaccionInterno")
    private final String internalTransactionId;
    /**
     * notificationUrl and posQr may be null; the constructor does not check them.
     */
    @Nullable
    @SerializedName("UrlNotificacion")
    private final String notificationUrl;
    /**
     * BigDecimal keeps the amount's decimal digits exactly, where a double could round them.
     */
    @Nonnull
    @SerializedName("montoTotal")
    private final BigDecimal totalAmount;
    @Nonnull
    @SerializedName("productos")
    private final String products;
    @SerializedName("cajaId")
    private final int posId;
    @Nonnull
    @SerializedName("fechaCreacion")
    private final Date creationDate;
    @Nonnull
    @SerializedName("fechaExpiracion")
    private final Date expirationDate;
    @Nonnull
    @SerializedName("nombreCaja")
    private final String posName;
    @Nonnull
    @SerializedName("estado")
    private final String status;
    @Nullable
    @SerializedName("qrCaja")
    private final String posQr;

    /**
     * The null checks run only when code calls this constructor; Gson builds the class without
     * calling it, so a response missing a Nonnull key can still leave that field null.
     */
    public OrderDto(int orderId, @Nonnull final String internalTransactionId, @Nullable final String notificationUrl,
                    @Nonnull final BigDecimal totalAmount, @Nonnull final String products,
                    int posId, @Nonnull final Date creationDate, @Nonnull final Date expirationDate,
                    @Nonnull final String posName, @Nonnull final String status, @Nullable final String posQr) {
        this.orderId = orderId;
        this.internalTransactionId = Preconditions.checkNotNull(internalTransactionId);
        this.notificationUrl = notificationUrl;
        this.totalAmount = Preconditions.checkNotNull(totalAmount);
        this.products = Preconditions.checkNotNull(products);
        this.posId = posId;
        this.creationDate = Preconditions.checkNotNull(creationDate);
        this.expirationDate = Preconditions.checkNotNull(expirationDate);
        this.posName = Preconditions.checkNotNull(posName);
        this.status = Preconditions.checkNotNull(status);
        this.posQr = posQr;
    }

    public int getOrderId() {
        return orderId;
    }

    @Nonnull
    public String getInternalTransactionId() {
        return internalTransactionId;
    }

    @Nullable
    public String getNotificationUrl() {
        return notificationUrl;
    }

    @Nonnull
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    @Nonnull
    public String getProducts() {
        return products;
    }

    public int getPosId() {
        return posId;
    }

    @Nonnull
    public Date getCreationDate() {
        return creationDate;
    }

    @Nonnull
    public Date getExpirationDate() {
        return expirationDate;
    }

    @Nonnull
    public String getPosName() {
        return posName;
    }

    @Nonnull
    public String getStatus() {
        return status;
    }

    @Nullable
    public String getPosQr() {
        return posQr;
    }

    /**
     * True only when status equals OrderStatus.APPROVED's value; the comparison is case-sensitive,
     * so a status that differs only in case counts as not closed.
     */
    public boolean isClosed() {
        return OrderStatus.APPROVED.getValue().equals(status);
    }

    public boolean isCancelled() {
        // Either the EXPIRED or the REJECTED value makes this true; for example, a status equal to
        // APPROVED's value gives false here and true from isClosed.
        return OrderStatus.EXPIRED.getValue().equals(status) || OrderStatus.REJECTED.getValue().equals(status);
    }

    public boolean isReverted() {
        return false;
    }
}
