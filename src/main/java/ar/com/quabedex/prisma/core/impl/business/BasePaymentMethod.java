/*
 * Adds one availability rule to the shared PaymentMethodImpl: the payment method counts as enabled
 * only when the environment supplies both Basic authentication credentials and a base URL. The
 * order, refund, POS, store, terminal and notification managers are handed to the superclass as
 * javax.inject providers. The EnvironmentManager is held directly and read on every isEnabled
 * call.
 */
package ar.com.quabedex.prisma.core.impl.business;

import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.payment.core.impl.business.PaymentMethodImpl;
import ar.com.quabedex.prisma.core.api.business.EnvironmentManager;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;
import javax.inject.Provider;

class BasePaymentMethod extends PaymentMethodImpl {

    private final EnvironmentManager environmentManager;

    BasePaymentMethod(
            @Nonnull String key, @Nonnull String name,
            @Nonnull Provider<NotificationManager> notificationManager,
            @Nonnull Provider<OrderManager> orderManager,
            @Nonnull Provider<RefundManager> refundManager,
            @Nonnull Provider<PosManager> posManager,
            @Nonnull Provider<StoreManager> storeManager,
            @Nonnull Provider<TerminalManager> terminalManager,
            @Nonnull EnvironmentManager environmentManager) {
        super(
                key, name,
                notificationManager, orderManager, refundManager,
                posManager, storeManager, terminalManager);
        this.environmentManager = Preconditions.checkNotNull(environmentManager);
    }

    public boolean isEnabled() {
        // Hands both settings to the superclass's checkRequiredValues. They are read on each call,
        // so a change in the environment changes the result without rebuilding this object.
        return checkRequiredValues(new Object[]{this.environmentManager.getBasicAuthentication(),
                this.environmentManager.getBaseUrl()});
    }
}
