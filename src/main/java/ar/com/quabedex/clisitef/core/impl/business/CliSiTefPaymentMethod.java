/*
 * Base for CliSiTef payment methods, parametrized by the kind of environment manager that supplies
 * connection and merchant settings. It forwards the common managers to PaymentMethodImpl and keeps
 * the CliSiTef manager provider and the environment manager. Enablement depends on whether the
 * environment holds the required settings. Subclasses choose the environment type and the
 * qualified providers.
 */
package ar.com.quabedex.clisitef.core.impl.business;

import ar.com.quabedex.clisitef.api.business.CliSiTefManager;
import ar.com.quabedex.clisitef.api.business.EnvironmentManager;
import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.payment.core.impl.business.PaymentMethodImpl;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;
import javax.inject.Provider;

public abstract class CliSiTefPaymentMethod<E extends EnvironmentManager> extends PaymentMethodImpl {

    /**
     * Kept as a provider and resolved on each call to getCliSiTefManager.
     */
    private final Provider<CliSiTefManager> cliSiTefManager;
    /**
     * Package-private so subclasses such as the Clover method can read extra settings from it.
     */
    final E environmentManager;

    /**
     * A null provider or environment manager fails here with NullPointerException, after the
     * superclass constructor has run.
     */
    CliSiTefPaymentMethod(final @Nonnull String key,
                          final @Nonnull String name,
                          final @Nonnull Provider<NotificationManager> notificationManager,
                          final @Nonnull Provider<OrderManager> orderManager,
                          final @Nonnull Provider<RefundManager> refundManager,
                          final @Nonnull Provider<PosManager> posManager,
                          final @Nonnull Provider<StoreManager> storeManager,
                          final @Nonnull Provider<TerminalManager> terminalManager,
                          final @Nonnull Provider<CliSiTefManager> cliSiTefManager,
                          final @Nonnull E environmentManager) {
        super(key, name, notificationManager, orderManager, refundManager, posManager, storeManager, terminalManager);
        this.cliSiTefManager = Preconditions.checkNotNull(cliSiTefManager);
        this.environmentManager = Preconditions.checkNotNull(environmentManager);
    }

    public CliSiTefManager getCliSiTefManager() {
        return cliSiTefManager.get();
    }

    @Override
    public boolean isEnabled() {
        // Enabled only when checkRequiredValues accepts all six settings: address, merchant,
        // terminal, both CUIT values and operator.
        return checkRequiredValues(
                environmentManager.getSiTefAddress(),
                environmentManager.getMerchantId(),
                environmentManager.getTerminalId(),
                environmentManager.getCuit(),
                environmentManager.getCuitSv(),
                environmentManager.getOperator()
        );
    }

    /**
     * Every CliSiTef method reports support for extra cash.
     */
    @Override
    public boolean supportsExtraCash() {
        return true;
    }
}
