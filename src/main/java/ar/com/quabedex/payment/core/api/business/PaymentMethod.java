/*
 * Contract for one payment method, exposing its key, name, enabled flag, and the managers for
 * notifications, orders, refunds and points of sale. Store and terminal managers may be null, and
 * extra cash is unsupported by default.
 */
package ar.com.quabedex.payment.core.api.business;

import javax.annotation.Nullable;

public interface PaymentMethod {

    public String getKey();

    public String getName();

    public NotificationManager getNotificationManager();

    public OrderManager getOrderManager();

    public RefundManager getRefundManager();

    public PosManager getPosManager();

    @Nullable
    public StoreManager getStoreManager();

    @Nullable
    public TerminalManager getTerminalManager();

    public boolean isEnabled();

    default boolean supportsExtraCash() {
        return false;
    }
}
