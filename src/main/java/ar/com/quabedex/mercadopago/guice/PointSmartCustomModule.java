/*
 * Supplies the unannotated Retrofit and CompanyEnvironmentManager inside the Point Smart private
 * module, which that module's service providers use.
 */
package ar.com.quabedex.mercadopago.guice;

import ar.com.quabedex.mercadopago.core.api.business.AccessTokenEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.OAuth2Helper;
import ar.com.quabedex.mercadopago.core.api.service.Constants;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPagoPointSmart;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;

import retrofit2.Retrofit;

public class PointSmartCustomModule extends AbstractModule {

    private final boolean debug;

    PointSmartCustomModule(boolean debug) {
        this.debug = debug;
    }

    @Override
    protected void configure() {
    }

    /**
     * Unscoped, so each provision builds a new client. The interceptor authenticates with the
     * Point Smart access token and refreshes it through the Point Smart OAuth2 helper.
     */
    @Provides
    public Retrofit provideRetrofit(@MercadoPagoPointSmart AccessTokenEnvironmentManager accessTokenEnvironmentManager, @MercadoPagoPointSmart OAuth2Helper oAuth2Helper) {
        return RetrofitUtils.buildRetrofit(Constants.BASE_URL, accessTokenEnvironmentManager, oAuth2Helper, debug);
    }

    /**
     * Makes the Point Smart-annotated manager available without an annotation, visible only within
     * the private module.
     */
    @Provides
    public CompanyEnvironmentManager provideCompanyEnvironmentManager(@MercadoPagoPointSmart CompanyEnvironmentManager companyEnvironmentManager) {
        return companyEnvironmentManager;
    }
}
