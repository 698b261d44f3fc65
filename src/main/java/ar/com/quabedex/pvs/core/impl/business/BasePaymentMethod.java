/*
 * Base for this module's payment methods, adding an environment check to the shared payment method
 * implementation. The method reports itself enabled according to the inherited
 * checkRequiredValues, applied to the access token and the device address from the environment
 * manager.
 */
package ar.com.quabedex.pvs.core.impl.business;

import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.payment.core.impl.business.PaymentMethodImpl;
import ar.com.quabedex.pvs.core.api.business.EnvironmentManager;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;
import javax.inject.Provider;

abstract class BasePaymentMethod extends PaymentMethodImpl {

    private final EnvironmentManager environmentManager;

    /**
     * The manager providers are handed unchanged to the superclass; only the environment manager
     * is kept here, and it must be non-null or construction throws NullPointerException.
     */
    BasePaymentMethod(@Nonnull String key, @Nonnull String name, @Nonnull Provider<NotificationManager> notificationManager, @Nonnull Provider<OrderManager> orderManager,
                      @Nonnull Provider<RefundManager> refundManager, @Nonnull Provider<PosManager> posManager, @Nonnull Provider<StoreManager> storeManager,
                      @Nonnull Provider<TerminalManager> terminalManager, @Nonnull EnvironmentManager environmentManager) {
        super(key, name, notificationManager, orderManager, refundManager, posManager, storeManager, terminalManager);
        this.environmentManager = Preconditions.checkNotNull(environmentManager);
    }

    @Override
    public boolean isEnabled() {
        // Both values are fetched from the environment manager at each call rather than stored at
        // construction.
        return checkRequiredValues(environmentManager.getAccessToken(), environmentManager.getDeviceAddress());
    }

}
