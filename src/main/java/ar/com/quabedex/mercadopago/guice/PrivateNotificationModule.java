/*
 * Builds the NotificationService from its own Retrofit client, which has no auth interceptor. Only
 * the service is exposed, so this Retrofit binding stays private to the module.
 */
package ar.com.quabedex.mercadopago.guice;

import ar.com.quabedex.payment.notification.client.api.service.NotificationEnvironmentManager;
import ar.com.quabedex.payment.notification.client.api.service.NotificationService;

import com.google.inject.Exposed;
import com.google.inject.PrivateModule;
import com.google.inject.Provides;

import retrofit2.Retrofit;

public class PrivateNotificationModule extends PrivateModule {

    private final boolean debug;

    PrivateNotificationModule(boolean debug) {

        this.debug = debug;
    }

    @Override
    protected void configure() {

    }

    @Exposed
    @Provides
    public NotificationService provideNotificationService(Retrofit notificationRetrofit){
        return notificationRetrofit.create(NotificationService.class);
    }

    /**
     * Unscoped and private. The client targets the notification service base URL and carries no
     * bearer-token interceptor.
     */
    @Provides
    public Retrofit provideRetrofit(NotificationEnvironmentManager notificationEnvironmentManager) {
        return RetrofitUtils.buildRetrofit(notificationEnvironmentManager.notificationServiceBaseUrl()
                , debug);
    }

}
