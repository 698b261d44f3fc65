/*
 * Configures the CliSiTef payment method for a PinPad. It injects the PinPad-qualified order,
 * refund and CliSiTef manager providers and a PinPad environment manager, and registers them under
 * a fixed key and display name. It keeps the base enablement check, so no setting beyond the six
 * common ones is required.
 */
package ar.com.quabedex.clisitef.core.impl.business;

import ar.com.quabedex.clisitef.api.business.CliSiTefManager;
import ar.com.quabedex.clisitef.api.business.PinPadEnvironmentManager;
import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;

public class CliSiTefPinPadPaymentMethod extends CliSiTefPaymentMethod<PinPadEnvironmentManager> {

    /**
     * Registration key, distinct from the key of the Clover method.
     */
    public static final String KEY = "clisitefpinpad";

    @Inject
    public CliSiTefPinPadPaymentMethod(final @Nonnull Provider<NotificationManager> notificationManager,
                                       final @Nonnull @CliSiTefPinPad Provider<OrderManager> orderManager,
                                       final @Nonnull @CliSiTefPinPad Provider<RefundManager> refundManager,
                                       final @Nonnull Provider<PosManager> posManager,
                                       final @Nonnull Provider<StoreManager> storeManager,
                                       final @Nonnull Provider<TerminalManager> terminalManager,
                                       final @Nonnull @CliSiTefPinPad Provider<CliSiTefManager> cliSiTefManager,
                                       final @Nonnull PinPadEnvironmentManager environmentManager) {

        super(KEY, "CliSiTef PinPad", notificationManager, orderManager, refundManager, posManager,
              storeManager, terminalManager, cliSiTefManager, environmentManager);
    }
}
