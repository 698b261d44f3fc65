/*
 * Registers the QR variant of the PVS payment method. It mirrors the card method but qualifies
 * each manager provider with @PvsQr, so the injector wires the QR bindings, for example the
 * QrOrderManager-style order handling. The base class receives the key "pvsqr" and the label "PVS
 * QR". As in the card method, the EnvironmentManager is requested without a qualifier.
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

public class PvsQrPaymentMethod extends BasePaymentMethod {

    /**
     * Key handed to the base class; it differs from the card method's "pvscard".
     */
    public static final String KEY = "pvsqr";

    @Inject
    public PvsQrPaymentMethod(@Nonnull @PvsQr Provider<NotificationManager> notificationManager,
                              @Nonnull @PvsQr Provider<OrderManager> orderManager,
                              @Nonnull @PvsQr Provider<RefundManager> refundManager,
                              @Nonnull @PvsQr Provider<PosManager> posManager,
                              @Nonnull @PvsQr Provider<StoreManager> storeManager,
                              @Nonnull @PvsQr Provider<TerminalManager> terminalManager,
                              @Nonnull EnvironmentManager environmentManager) {
        // Providers go to the base class unresolved, so each manager is obtained only when the
        // base class asks for it.
        super(KEY, "PVS QR", notificationManager, orderManager, refundManager, posManager, storeManager, terminalManager, environmentManager);
    }

}
