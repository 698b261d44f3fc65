package ar.com.quabedex.electronicpayment.mercadopago;

import ar.com.quabedex.electronicpayment.ElectronicPaymentExceptionUtils;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.mercadopago.core.api.business.OAuth2Helper;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPago;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPagoPointSmart;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes the OAuth tokens of the two injected Mercado Pago helpers, Point Smart first and then
 * the standard one, filling its fields from the global injector when constructed.
 */
public class MPOAuth2Helper {
    @Inject
    @MercadoPagoPointSmart
    protected OAuth2Helper oAuth2HelperMPPointSmart;

    @Inject
    @MercadoPago
    protected OAuth2Helper oAuth2HelperMP;

    public MPOAuth2Helper() {
        InjectorHolder.getInjector().injectMembers(this);
    }

    public boolean autoRefreshAccessToken() {
        // A one-element array lets the lambda accumulate the result, because captured locals must
        // be effectively final.
        boolean[] updated = {false};
        List<OAuth2Helper> list = new ArrayList<>();
        list.add(oAuth2HelperMPPointSmart);
        list.add(oAuth2HelperMP);
        list.forEach((oAuth2Helper) -> {
            if (oAuth2Helper != null) {
                try {
                    // get blocks until the refresh future completes; handle turns an error in the
                    // future into false, and Boolean.TRUE.equals treats a null result as false.
                    // With the OR, the method returns true if either helper refreshed.
                    updated[0] |= Boolean.TRUE.equals(oAuth2Helper
                            .refreshIfNeeded()
                            .handle((aBoolean, throwable) -> {
                                if (throwable != null) {
                                    System.out.println(throwable.getMessage());
                                    return false;
                                }
                                return aBoolean;
                            })
                            .get());
                } catch (Exception e) {
                    // A NullPointerException is rethrown unchecked and stops the loop, so the
                    // second helper is not tried. Other exceptions are shown to the user, and the
                    // loop continues.
                    if (e instanceof NullPointerException) {
                        throw new RuntimeException();
                    }
                    ElectronicPaymentExceptionUtils.showError(e);
                }
            }
        });
        return updated[0];
    }
}
