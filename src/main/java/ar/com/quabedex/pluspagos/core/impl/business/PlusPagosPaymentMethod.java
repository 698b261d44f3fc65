/*
 * Registers Plus Pagos as a payment method by passing its key, display name and qualified manager
 * providers to the shared implementation. It reports itself enabled based on the environment
 * settings the other managers read. The managers come through Provider objects marked with the
 * PlusPagos qualifier, so the injector supplies them.
 */
package ar.com.quabedex.pluspagos.core.impl.business;

import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.payment.core.impl.business.PaymentMethodImpl;
import ar.com.quabedex.pluspagos.core.api.business.EnvironmentManager;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Plus Pagos implementation of the payment method.
 */
public class PlusPagosPaymentMethod extends PaymentMethodImpl {

    /**
     * Same text as the id passed to the superclass; PosManagerImpl also uses it as the QR cache
     * key prefix.
     */
    public static final String KEY = "pluspagos";

    private final EnvironmentManager environmentManager;

    @Inject
    public PlusPagosPaymentMethod(
            @Nonnull @PlusPagos final Provider<NotificationManager> notificationManager,
            @Nonnull @PlusPagos final Provider<OrderManager> orderManager,
            @Nonnull @PlusPagos final Provider<RefundManager> refundManager,
            @Nonnull @PlusPagos final Provider<PosManager> posManager,
            @Nonnull @PlusPagos final Provider<StoreManager> storeManager,
            @Nonnull @PlusPagos final Provider<TerminalManager> terminalManager,
            @Nonnull final EnvironmentManager environmentManager) {
        super("pluspagos",
                "Plus Pagos",
                notificationManager,
                orderManager,
                refundManager,
                posManager,
                storeManager,
                terminalManager);
        this.environmentManager = Preconditions.checkNotNull(environmentManager);
    }

    @Override
    public boolean isEnabled() {
        // Passes the four settings that the other managers read, guid and phrase for the session
        // token request, plus store id and point-of-sale name; checkRequiredValues decides the
        // result.
        return checkRequiredValues(
                environmentManager.getGuid(),
                environmentManager.getPhrase(),
                environmentManager.getStoreId(),
                environmentManager.getPosName());
    }
}
