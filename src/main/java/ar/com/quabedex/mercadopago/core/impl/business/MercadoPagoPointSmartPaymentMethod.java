/*
 * Registers the Mercado Pago Point Smart payment method, which uses its own key, display name and
 * six manager providers qualified with MercadoPagoPointSmart. Apart from the qualified
 * access-token and company settings, it takes an unqualified PointSmartEnvironmentManager that
 * supplies the device ID. isEnabled passes the token, company, store, point of sale and device ID
 * to checkRequiredValues, reading them on every call. It shares the base class with the plain
 * Mercado Pago method and differs by the extra device requirement and the separate bindings.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import ar.com.quabedex.mercadopago.core.api.business.AccessTokenEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.PointSmartEnvironmentManager;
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

public class MercadoPagoPointSmartPaymentMethod extends PaymentMethodImpl {

    /**
     * Same text as the prefix that ModelConversion.intentToModel puts on payer IDs for Point Smart
     * payments.
     */
    public static final String KEY = "mercadopagopointsmart";

    private final AccessTokenEnvironmentManager accessTokenEnvironmentManager;
    private final CompanyEnvironmentManager companyEnvironmentManager;
    private final PointSmartEnvironmentManager pointSmartEnvironmentManager;

    /**
     * The device settings carry no qualifier, so a single unqualified binding supplies them.
     */
    @Inject
    public MercadoPagoPointSmartPaymentMethod(@Nonnull @MercadoPagoPointSmart Provider<NotificationManager> notificationManager,
            @Nonnull @MercadoPagoPointSmart Provider<OrderManager> orderManager, @Nonnull @MercadoPagoPointSmart Provider<RefundManager> refundManager,
            @Nonnull @MercadoPagoPointSmart Provider<PosManager> posManager, @Nonnull @MercadoPagoPointSmart Provider<StoreManager> storeManager,
            @Nonnull @MercadoPagoPointSmart Provider<TerminalManager> terminalManager, @Nonnull @MercadoPagoPointSmart AccessTokenEnvironmentManager accessTokenEnvironmentManager,
            @Nonnull @MercadoPagoPointSmart CompanyEnvironmentManager companyEnvironmentManager, @Nonnull PointSmartEnvironmentManager pointSmartEnvironmentManager) {
        super(KEY, "Mercado Pago PointSmart", notificationManager, orderManager, refundManager, posManager, storeManager, terminalManager);

        this.accessTokenEnvironmentManager = checkNotNull(accessTokenEnvironmentManager);
        this.companyEnvironmentManager = checkNotNull(companyEnvironmentManager);
        this.pointSmartEnvironmentManager = checkNotNull(pointSmartEnvironmentManager);
    }

    @Override
    public boolean isEnabled() {
        // Adds the device ID to the four values the plain Mercado Pago method requires, so a
        // missing device disables only this method.
        return checkRequiredValues(accessTokenEnvironmentManager.getAccessToken(), companyEnvironmentManager.getCompany(), companyEnvironmentManager.getStoreId(),
                companyEnvironmentManager.getPosName(), pointSmartEnvironmentManager.getDeviceId());
    }

}
