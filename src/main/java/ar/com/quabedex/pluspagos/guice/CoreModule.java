/*
 * Wires the PlusPagos gateway into Guice. Business interfaces are bound to their implementations,
 * most of them under the PlusPagos qualifier, and the payment method is also added to the shared
 * PaymentMethod set. The POS, order and refund managers get the authentication interceptor. Each
 * HTTP service interface is created from a Retrofit client built from the injected session, the
 * environment's base URL and the debug flag given at construction.
 */
package ar.com.quabedex.pluspagos.guice;

import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.PaymentMethod;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.pluspagos.core.api.business.AuthenticationManager;
import ar.com.quabedex.pluspagos.core.api.business.EnvironmentManager;
import ar.com.quabedex.pluspagos.core.api.business.Session;
import ar.com.quabedex.pluspagos.core.api.service.AuthenticationService;
import ar.com.quabedex.pluspagos.core.api.service.HealthCheckService;
import ar.com.quabedex.pluspagos.core.api.service.OrderService;
import ar.com.quabedex.pluspagos.core.api.service.PosService;
import ar.com.quabedex.pluspagos.core.api.service.RefundService;
import ar.com.quabedex.pluspagos.core.api.service.TransactionService;
import ar.com.quabedex.pluspagos.core.impl.business.AuthenticationManagerImpl;
import ar.com.quabedex.pluspagos.core.impl.business.NotificationManagerImpl;
import ar.com.quabedex.pluspagos.core.impl.business.OrderManagerImpl;
import ar.com.quabedex.pluspagos.core.impl.business.PlusPagos;
import ar.com.quabedex.pluspagos.core.impl.business.PlusPagosPaymentMethod;
import ar.com.quabedex.pluspagos.core.impl.business.PosManagerImpl;
import ar.com.quabedex.pluspagos.core.impl.business.RefundManagerImpl;
import ar.com.quabedex.pluspagos.core.impl.business.SessionImpl;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.matcher.Matchers;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.util.Providers;

import retrofit2.Retrofit;

public class CoreModule extends AbstractModule {

    /**
     * This flag is fixed for the module's lifetime and is passed to every Retrofit client the
     * module builds.
     */
    private final boolean debug;

    public CoreModule(boolean debug) {
        this.debug = debug;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void configure() {
        // These bindings have no qualifier, so any code that injects Session or
        // AuthenticationManager receives these implementations.
        bind(Session.class).to(SessionImpl.class);
        bind(AuthenticationManager.class).to(AuthenticationManagerImpl.class);
        // Consumers must ask for the @PlusPagos qualifier to receive these implementations. An
        // unqualified PaymentMethod, PosManager and the rest are not bound here.
        bind(PaymentMethod.class).annotatedWith(PlusPagos.class).to(PlusPagosPaymentMethod.class);
        bind(NotificationManager.class).annotatedWith(PlusPagos.class).to(NotificationManagerImpl.class);
        bind(PosManager.class).annotatedWith(PlusPagos.class).to(PosManagerImpl.class);
        bind(OrderManager.class).annotatedWith(PlusPagos.class).to(OrderManagerImpl.class);
        bind(RefundManager.class).annotatedWith(PlusPagos.class).to(RefundManagerImpl.class);
        // Store and terminal managers resolve to null for this gateway. Guice injects a null only
        // where the injection point is marked nullable and fails provisioning otherwise.
        bind(StoreManager.class).annotatedWith(PlusPagos.class).toProvider(Providers.of(null));
        bind(TerminalManager.class).annotatedWith(PlusPagos.class).toProvider(Providers.of(null));

        // This adds the same implementation to the unqualified Set<PaymentMethod>, so code that
        // iterates over all payment methods also sees PlusPagos. Other modules can contribute to
        // the same set.
        Multibinder<PaymentMethod> multiBinder = Multibinder.newSetBinder(binder(), PaymentMethod.class);
        multiBinder.addBinding().to(PlusPagosPaymentMethod.class);

        // Guice AOP applies only to instances it constructs itself, so these classes must stay
        // bound by class as above and must not be bound to prebuilt objects.
        requireAuthentication(PosManagerImpl.class);
        requireAuthentication(OrderManagerImpl.class);
        requireAuthentication(RefundManagerImpl.class);
    }

    /**
     * No scope is declared, so each injection builds a new Retrofit client from the session and
     * base URL current at that moment. The service providers below follow the same pattern.
     */
    @Provides
    public AuthenticationService provideAuthenticationService(Session session, EnvironmentManager environmentManager) {
        return retrofit(session, environmentManager).create(AuthenticationService.class);
    }

    @Provides
    public HealthCheckService provideHealthCheckService(Session session, EnvironmentManager environmentManager) {
        return retrofit(session, environmentManager).create(HealthCheckService.class);
    }

    @Provides
    public OrderService provideOrderService(Session session, EnvironmentManager environmentManager) {
        return retrofit(session, environmentManager).create(OrderService.class);
    }

    @Provides
    public PosService providePosService(Session session, EnvironmentManager environmentManager) {
        return retrofit(session, environmentManager).create(PosService.class);
    }

    @Provides
    public RefundService provideRefundService(Session session, EnvironmentManager environmentManager) {
        return retrofit(session, environmentManager).create(RefundService.class);
    }

    @Provides
    public TransactionService provideTransactionService(Session session, EnvironmentManager environmentManager) {
        return retrofit(session, environmentManager).create(TransactionService.class);
    }

    private void requireAuthentication(Class<?> targetClass) {
        // Intercepts every method of the class and its subclasses so async calls run authenticated
        bindInterceptor(Matchers.subclassesOf(targetClass), Matchers.any(), new AuthenticationInterceptor(getProvider(AuthenticationManager.class)));
    }

    /**
     * This helper is shared by every service provider. The base URL is read from the environment
     * manager on each call, so services provisioned later pick up whatever URL it returns then.
     */
    private Retrofit retrofit(Session session, EnvironmentManager environmentManager) {
        return RetrofitUtils.buildRetrofit(environmentManager.getBaseUrl(), debug, session);
    }
}
