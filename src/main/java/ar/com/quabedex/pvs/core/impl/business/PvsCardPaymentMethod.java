/*
 * Registers the card variant of the PVS payment method. The constructor passes the base class a
 * fixed key, the label "PVS CARD" and six manager providers. Each provider carries the @PvsCard
 * qualifier, so the injector picks the card bindings for notifications, orders, refunds, POS,
 * stores and terminals. Only the EnvironmentManager is requested without a qualifier.
 */
package ar.com.quabedex.pvs.core.impl.business;

import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.pvs.core.api.business.EnvironmentManager;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;

public class PvsCardPaymentMethod extends BasePaymentMethod {

    /**
     * Key handed to the base class as its first argument; the QR method passes "pvsqr" instead.
     */
    public static final String KEY = "pvscard";

    @Inject
    public PvsCardPaymentMethod(@Nonnull @PvsCard Provider<NotificationManager> notificationManager,
                                @Nonnull @PvsCard Provider<OrderManager> orderManager,
                                @Nonnull @PvsCard Provider<RefundManager> refundManager,
                                @Nonnull @PvsCard Provider<PosManager> posManager,
                                @Nonnull @PvsCard Provider<StoreManager> storeManager,
                                @Nonnull @PvsCard Provider<TerminalManager> terminalManager,
                                @Nonnull EnvironmentManager environmentManager) {
        // The providers are forwarded without calling get, so no manager instance is created while
        // this object is built.
        super(KEY, "PVS CARD", notificationManager, orderManager, refundManager, posManager, storeManager, terminalManager, environmentManager);
    }

}
