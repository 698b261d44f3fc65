/*
 * Guice configuration that registers a card flow and a QR flow, each through a PvsModule keyed by
 * its own annotation, and supplies a SuperPosService HTTP client that Retrofit builds against the
 * address the EnvironmentManager reports.
 */
package ar.com.quabedex.pvs.guice;

import ar.com.quabedex.pvs.core.api.business.EnvironmentManager;
import ar.com.quabedex.pvs.core.api.service.SuperPosService;
import ar.com.quabedex.pvs.core.impl.business.CardOrderManager;
import ar.com.quabedex.pvs.core.impl.business.PvsCard;
import ar.com.quabedex.pvs.core.impl.business.PvsCardPaymentMethod;
import ar.com.quabedex.pvs.core.impl.business.PvsQr;
import ar.com.quabedex.pvs.core.impl.business.PvsQrPaymentMethod;
import ar.com.quabedex.pvs.core.impl.business.QrOrderManager;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;

import retrofit2.Retrofit;

public class CoreModule extends AbstractModule {

    @Override
    protected void configure() {
        // The two installs use different annotations, so their qualified bindings never collide,
        // while both add to the shared PaymentMethod set.
        install(new PvsModule(PvsCard.class, PvsCardPaymentMethod.class, CardOrderManager.class));
        install(new PvsModule(PvsQr.class, PvsQrPaymentMethod.class, QrOrderManager.class));
    }

    /**
     * No scope is declared, so each injection builds a new Retrofit instance and HTTP client.
     */
    @Provides
    public SuperPosService provideSuperPosService(EnvironmentManager environmentManager) {
        return retrofit(environmentManager).create(SuperPosService.class);
    }

    private Retrofit retrofit(EnvironmentManager environmentManager) {
        return RetrofitUtils.buildRetrofit(environmentManager);
    }
}
