/*
 * Configures the CliSiTef payment method for Clover. It injects the Clover-qualified order, refund
 * and CliSiTef manager providers and a Clover environment manager, and registers them under a
 * fixed key and display name. It also makes enablement require a device address on top of the
 * common settings.
 */
package ar.com.quabedex.clisitef.core.impl.business;

import ar.com.quabedex.clisitef.api.business.CliSiTefManager;
import ar.com.quabedex.clisitef.api.business.CloverEnvironmentManager;
import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;

public class CliSiTefCloverPaymentMethod extends CliSiTefPaymentMethod<CloverEnvironmentManager> {

    /**
     * Key under which this method is registered; the PinPad variant uses a different one.
     */
    public static final String KEY = "clisitefclover";

    @Inject
    public CliSiTefCloverPaymentMethod(final @Nonnull Provider<NotificationManager> notificationManager,
                                       final @Nonnull @CliSiTefClover Provider<OrderManager> orderManager,
                                       final @Nonnull @CliSiTefClover Provider<RefundManager> refundManager,
                                       final @Nonnull Provider<PosManager> posManager,
                                       final @Nonnull Provider<StoreManager> storeManager,
                                       final @Nonnull Provider<TerminalManager> terminalManager,
                                       final @Nonnull @CliSiTefClover Provider<CliSiTefManager> cliSiTefManager,
                                       final @Nonnull CloverEnvironmentManager environmentManager) {

        super(KEY, "CliSiTef Clover", notificationManager, orderManager, refundManager, posManager,
              storeManager, terminalManager, cliSiTefManager, environmentManager);
    }

    /**
     * Combines the base configuration check with a check of the device address; because of the
     * short-circuit &&, the address is not read when the base check already fails.
     */
    @Override
    public boolean isEnabled() {
        // Clover además requiere la dirección del dispositivo
        return super.isEnabled() && checkRequiredValues(
                environmentManager.getDeviceAddress()
        );
    }
}
