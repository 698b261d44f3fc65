/*
 * Supplies the unannotated Retrofit and CompanyEnvironmentManager inside the MercadoPago private
 * module, which that module's service providers consume.
 */
package ar.com.quabedex.mercadopago.guice;

import ar.com.quabedex.mercadopago.core.api.business.AccessTokenEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.OAuth2Helper;
import ar.com.quabedex.mercadopago.core.api.service.Constants;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPago;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;

import retrofit2.Retrofit;

class MercadoPagoCustomModule extends AbstractModule {
    private final boolean debug;

    MercadoPagoCustomModule(boolean debug) {
        this.debug = debug;
    }

    @Override
    protected void configure() {
    }

    /**
     * Unscoped, so each provision builds a new client. The MercadoPago access-token manager and
     * OAuth2 helper are wired into its auth interceptor.
     */
    @Provides
    public Retrofit provideRetrofit(@MercadoPago AccessTokenEnvironmentManager accessTokenEnvironmentManager, @MercadoPago OAuth2Helper oAuth2Helper) {
        return RetrofitUtils.buildRetrofit(Constants.BASE_URL, accessTokenEnvironmentManager, oAuth2Helper, debug);
    }

    /**
     * Makes the MercadoPago-annotated manager available without an annotation, visible only within
     * the private module.
     */
    @Provides
    public CompanyEnvironmentManager provideCompanyEnvironmentManager(@MercadoPago CompanyEnvironmentManager companyEnvironmentManager) {
        return companyEnvironmentManager;
    }
}
