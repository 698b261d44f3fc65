/*
 * Wires two payment channels, plain Mercado Pago and Point Smart, into Guice, each keyed by its
 * own binding annotation. Each channel gets a private module that builds its authenticated
 * Retrofit client and exposes its HTTP services under that annotation. The public bindings here
 * then map each business interface to that channel's implementation. OAuth2 helpers, notification
 * managers and store managers come from singleton providers that differ only in the annotation of
 * their inputs and the channel name string they pass. A shared PaymentMethod set collects both
 * payment methods for callers that want every channel.
 */
package ar.com.quabedex.mercadopago.guice;

import ar.com.quabedex.mercadopago.core.api.business.AccessTokenEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.OAuth2Helper;
import ar.com.quabedex.mercadopago.core.api.service.StoreService;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPago;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPagoPaymentMethod;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPagoPointSmart;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPagoPointSmartPaymentMethod;
import ar.com.quabedex.mercadopago.core.impl.business.NotificationManagerImpl;
import ar.com.quabedex.mercadopago.core.impl.business.OAuth2HelperImpl;
import ar.com.quabedex.mercadopago.core.impl.business.OrderManagerImpl;
import ar.com.quabedex.mercadopago.core.impl.business.PointSmartOrderManager;
import ar.com.quabedex.mercadopago.core.impl.business.PointSmartPosManager;
import ar.com.quabedex.mercadopago.core.impl.business.PointSmartRefundManager;
import ar.com.quabedex.mercadopago.core.impl.business.PointSmartTerminalManagerImpl;
import ar.com.quabedex.mercadopago.core.impl.business.PosManagerImpl;
import ar.com.quabedex.mercadopago.core.impl.business.RefundManagerImpl;
import ar.com.quabedex.mercadopago.core.impl.business.StoreManagerImpl;
import ar.com.quabedex.mercadopago.service.MpNotificationService;
import ar.com.quabedex.monitor.ChangeMonitorFactory;
import ar.com.quabedex.payment.core.api.business.LogManager;
import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.PaymentMethod;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.payment.notification.client.api.service.NotificationEnvironmentManager;
import ar.com.quabedex.payment.notification.client.api.service.NotificationService;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.util.Providers;

import javax.annotation.Nonnull;

public class CoreModule extends AbstractModule {

    /**
     * Turns on full HTTP body logging in every Retrofit client built from this module, and is
     * passed down to each private module.
     */
    private final boolean debug;

    public CoreModule(boolean debug) {
        this.debug = debug;
    }

    @Override
    protected void configure() {
        // Installed once per channel. Both private modules bind the same unannotated Retrofit,
        // CompanyEnvironmentManager and service keys. That only works because those bindings stay
        // private and only the annotated copies are exposed.
        install(new PrivateCoreModule(MercadoPago.class, new MercadoPagoCustomModule(debug)));
        install(new PrivateCoreModule(MercadoPagoPointSmart.class, new PointSmartCustomModule(debug)));
        // Supplies the NotificationService that both NotificationManager providers below depend
        // on.
        install(new PrivateNotificationModule(debug));

        // Se paga como Mercadopago o a través del Point Smart
        bind(PaymentMethod.class).annotatedWith(MercadoPago.class).to(MercadoPagoPaymentMethod.class);
        bind(PaymentMethod.class).annotatedWith(MercadoPagoPointSmart.class).to(MercadoPagoPointSmartPaymentMethod.class);
        // Se implementa una orden a través de Mercadopago o por pointsmart
        bind(OrderManager.class).annotatedWith(MercadoPago.class).to(OrderManagerImpl.class);
        bind(OrderManager.class).annotatedWith(MercadoPagoPointSmart.class).to(PointSmartOrderManager.class);
        // Se implementa una devolución a través de Mercadopago o por pointsmart
        bind(RefundManager.class).annotatedWith(MercadoPago.class).to(RefundManagerImpl.class);
        bind(RefundManager.class).annotatedWith(MercadoPagoPointSmart.class).to(PointSmartRefundManager.class);
        // Se gestiona los puntos de cobro de Mercadopago o de pointsmart
        bind(PosManager.class).annotatedWith(MercadoPago.class).to(PosManagerImpl.class);
        bind(PosManager.class).annotatedWith(MercadoPagoPointSmart.class).to(PointSmartPosManager.class);
        // Se gestiona los terminales -> solo para point smart
        bind(TerminalManager.class).annotatedWith(MercadoPago.class).toProvider(Providers.of(null));
        bind(TerminalManager.class).annotatedWith(MercadoPagoPointSmart.class).to(PointSmartTerminalManagerImpl.class);

        // The unannotated Set<PaymentMethod> receives both implementations, so callers can go over
        // every channel without knowing the annotations. The annotated single bindings above still
        // resolve one channel each.
        Multibinder<PaymentMethod> multiBinder = Multibinder.newSetBinder(binder(), PaymentMethod.class);
        multiBinder.addBinding().to(MercadoPagoPaymentMethod.class);
        multiBinder.addBinding().to(MercadoPagoPointSmartPaymentMethod.class);
    }

    /**
     * Each channel's OAuth2 helper is a singleton built from that channel's company and
     * access-token managers plus its channel name string. The channel's Retrofit interceptor calls
     * it to refresh the token after a 401 or 403.
     */
    @Provides
    @Singleton
    @MercadoPago
    public OAuth2Helper provideMercadoPagoOAuth2Helper(NotificationEnvironmentManager notificationEnvironmentManager,
                                                       @MercadoPago CompanyEnvironmentManager companyEnvironmentManager,
                                                       @MercadoPago AccessTokenEnvironmentManager accessTokenEnvironmentManager,
                                                       ChangeMonitorFactory changeMonitorFactory,
                                                       MpNotificationService notificationService) {
        return new OAuth2HelperImpl(notificationEnvironmentManager, companyEnvironmentManager, accessTokenEnvironmentManager, changeMonitorFactory, notificationService, "mercadopago");
    }

    @Provides
    @Singleton
    @MercadoPagoPointSmart
    public OAuth2Helper provideMercadoPagoPointSmartOAuth2Helper(NotificationEnvironmentManager notificationEnvironmentManager,
                                                                 @MercadoPagoPointSmart CompanyEnvironmentManager companyEnvironmentManager,
                                                                 @MercadoPagoPointSmart AccessTokenEnvironmentManager accessTokenEnvironmentManager,
                                                                 ChangeMonitorFactory changeMonitorFactory,
                                                                 MpNotificationService notificationService) {
        return new OAuth2HelperImpl(notificationEnvironmentManager, companyEnvironmentManager, accessTokenEnvironmentManager, changeMonitorFactory, notificationService, "mercadopagopointsmart");
    }

    /**
     * Serves the Point Smart annotation whatever the method is called. Guice keys the binding by
     * return type and annotation, and the channel string passed here matches that annotation.
     */
    @Provides
    @Singleton
    @MercadoPagoPointSmart
    public NotificationManager provideMercadoPagoNotificationManager(@Nonnull NotificationService service, @Nonnull @MercadoPagoPointSmart CompanyEnvironmentManager environmentManager) {
        return new NotificationManagerImpl(service, environmentManager, "mercadopagopointsmart");
    }

    /**
     * Serves the MercadoPago annotation, and its channel string matches that annotation. The
     * method name plays no part in the binding.
     */
    @Provides
    @Singleton
    @MercadoPago
    public NotificationManager provideMercadoPagoPointSmartNotificationManager(@Nonnull NotificationService service, @Nonnull @MercadoPago CompanyEnvironmentManager environmentManager) {
        return new NotificationManagerImpl(service, environmentManager, "mercadopago");
    }

    /**
     * Point Smart store manager, built on the Point Smart StoreService exposed by the private
     * module and on the shared, unannotated LogManager.
     */
    @Provides
    @Singleton
    @MercadoPagoPointSmart
    public StoreManager provideMercadoPagoStoreManager(@MercadoPagoPointSmart @Nonnull StoreService service, @MercadoPagoPointSmart @Nonnull CompanyEnvironmentManager environmentManager, @Nonnull LogManager logManager) {
        return new StoreManagerImpl(service, environmentManager, logManager, "mercadopagopointsmart");
    }

    /**
     * MercadoPago store manager, fed by the MercadoPago StoreService exposed from its private
     * module.
     */
    @Provides
    @Singleton
    @MercadoPago
    public StoreManager provideMercadoPagoPointSmartStoreManager(@MercadoPago @Nonnull StoreService service, @MercadoPago @Nonnull CompanyEnvironmentManager environmentManager, @Nonnull LogManager logManager) {
        return new StoreManagerImpl(service, environmentManager, logManager, "mercadopago");
    }

    /**
     * Notification client built from the notification base URL, without the auth interceptor.
     * Being a singleton, one instance is shared by both OAuth2 helpers.
     */
    @Provides
    @Singleton
    public MpNotificationService provideNotificationService(NotificationEnvironmentManager notificationEnvironmentManager) {
        return RetrofitUtils.buildRetrofit(notificationEnvironmentManager.notificationServiceBaseUrl(), debug).create(MpNotificationService.class);
    }
}
