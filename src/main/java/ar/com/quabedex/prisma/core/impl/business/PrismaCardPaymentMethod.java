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
 * Provides PrismaCard payment resources.
 */
public class PrismaCardPaymentMethod extends BasePaymentMethod {

    /**
     * PrismaCard payment method key.
     */
    public static final String KEY = "prismacard";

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
    public PrismaCardPaymentMethod(
            @Nonnull @PrismaCard final Provider<NotificationManager> notificationManager,
            @Nonnull @PrismaCard final Provider<OrderManager> orderManager,
            @Nonnull @PrismaCard final Provider<RefundManager> refundManager,
            @Nonnull @PrismaCard final Provider<PosManager> posManager,
            @Nonnull @PrismaCard final Provider<StoreManager> storeManager,
            @Nonnull @PrismaCard final Provider<TerminalManager> terminalManager,
            @Nonnull final EnvironmentManager environmentManager) {
        // Every manager is looked up with the @PrismaCard qualifier, so card implementations are
        // wired rather than QR ones. The environment manager is unqualified and is the same type
        // the QR method receives.
        super(KEY, "Prisma CARD", notificationManager, orderManager, refundManager, posManager, storeManager, terminalManager, environmentManager);
    }

    /**
     * Only the card method enables extra cash, because the QR method does not override this.
     */
    @Override
    public boolean supportsExtraCash() {
        return true;
    }
}
