/*
 * Registers the Mercado Pago payment method under a fixed key and display name, passing six
 * qualified manager providers to the base class. Providers let each manager be obtained from the
 * injector when the base class asks for it rather than at construction. The method counts as
 * enabled only when the access token and the company, store and point-of-sale settings pass
 * checkRequiredValues; these values are read on every call, so the result follows configuration
 * changes.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import ar.com.quabedex.mercadopago.core.api.business.AccessTokenEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.payment.core.impl.business.PaymentMethodImpl;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;

import static com.google.common.base.Preconditions.checkNotNull;

public class MercadoPagoPaymentMethod extends PaymentMethodImpl {

    /**
     * Key under which this payment method is passed to the base class; the Point Smart method uses
     * a different key.
     */
    public static final String KEY = "mercadopago";

    private final AccessTokenEnvironmentManager accessTokenEnvironmentManager;
    private final CompanyEnvironmentManager companyEnvironmentManager;

    /**
     * Every dependency carries the MercadoPago qualifier, so these bindings stay separate from the
     * Point Smart ones.
     */
    @Inject
    public MercadoPagoPaymentMethod(@Nonnull @MercadoPago Provider<NotificationManager> notificationManager, @Nonnull @MercadoPago Provider<OrderManager> orderManager,
            @Nonnull @MercadoPago Provider<RefundManager> refundManager, @Nonnull @MercadoPago Provider<PosManager> posManager,
            @Nonnull @MercadoPago Provider<StoreManager> storeManager, @Nonnull @MercadoPago Provider<TerminalManager> terminalManager,
            @Nonnull @MercadoPago AccessTokenEnvironmentManager accessTokenEnvironmentManager, @Nonnull @MercadoPago CompanyEnvironmentManager companyEnvironmentManager) {
        super(KEY, "Mercado Pago", notificationManager, orderManager, refundManager, posManager, storeManager, terminalManager);

        this.accessTokenEnvironmentManager = checkNotNull(accessTokenEnvironmentManager);
        this.companyEnvironmentManager = checkNotNull(companyEnvironmentManager);
    }

    @Override
    public boolean isEnabled() {
        // Four settings are checked here; the Point Smart method also requires a device ID.
        return checkRequiredValues(accessTokenEnvironmentManager.getAccessToken(), companyEnvironmentManager.getCompany(), companyEnvironmentManager.getStoreId(),
                companyEnvironmentManager.getPosName());
    }

}
