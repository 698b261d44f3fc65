package ar.com.quabedex.prisma.core.impl.business;

import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.prisma.core.api.business.EnvironmentManager;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Provides PrismaQR payment resources.
 */
public class PrismaQrPaymentMethod extends BasePaymentMethod {

    /**
     * PrismaQR payment method key.
     */
    public static final String KEY = "prismaqr";

    /**
     * Constructor.
     *
     * @param notificationManager The notification manager.
     * @param orderManager        The order manager.
     * @param refundManager       The refund manager.
     * @param posManager          The POS manager.
     * @param storeManager        The store manager.
     * @param terminalManager     The terminal manager.
     * @param environmentManager  The Environment manager.
     */
    @Inject
    public PrismaQrPaymentMethod(
            @Nonnull @PrismaQr final Provider<NotificationManager> notificationManager,
            @Nonnull @PrismaQr final Provider<OrderManager> orderManager,
            @Nonnull @PrismaQr final Provider<RefundManager> refundManager,
            @Nonnull @PrismaQr final Provider<PosManager> posManager,
            @Nonnull @PrismaQr final Provider<StoreManager> storeManager,
            @Nonnull @PrismaQr final Provider<TerminalManager> terminalManager,
            @Nonnull final EnvironmentManager environmentManager) {
        // Every manager is looked up with the @PrismaQr qualifier, so QR implementations are wired
        // rather than card ones. Using the wrong qualifier on any parameter would mix the two
        // payment methods.
        super(KEY, "Prisma QR", notificationManager, orderManager, refundManager, posManager, storeManager, terminalManager, environmentManager);
    }
}
