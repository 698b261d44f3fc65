/*
 * Per-channel private Guice module. It installs the channel's module for Retrofit and
 * CompanyEnvironmentManager, then binds each HTTP service interface to a provider that creates it
 * from that Retrofit. Each service is bound twice, once plain for use inside the module and once
 * under the channel annotation. Only the annotated key leaves the module, so two instances with
 * different annotations can coexist in one injector.
 */
package ar.com.quabedex.mercadopago.guice;

import ar.com.quabedex.mercadopago.core.api.service.OrderService;
import ar.com.quabedex.mercadopago.core.api.service.PaymentService;
import ar.com.quabedex.mercadopago.core.api.service.PointSmartService;
import ar.com.quabedex.mercadopago.core.api.service.PosService;
import ar.com.quabedex.mercadopago.core.api.service.StoreService;

import com.google.inject.Module;
import com.google.inject.PrivateModule;
import com.google.inject.TypeLiteral;

import java.lang.annotation.Annotation;

class PrivateCoreModule extends PrivateModule {

    /**
     * Annotation used for the exposed keys. It must differ between instances, or the exposed
     * bindings collide.
     */
    private final Class<? extends Annotation> typeAnnotationClass;
    private final Module retrofitModule;

    PrivateCoreModule(Class<? extends Annotation> typeAnnotationClass, Module retrofitModule) {
        this.typeAnnotationClass = typeAnnotationClass;
        this.retrofitModule = retrofitModule;
    }

    @Override
    protected void configure() {
        // Installed here, inside the private module, so its unannotated Retrofit stays hidden and
        // each channel's services use that channel's own client.
        install(retrofitModule);

        // The anonymous TypeLiteral subclass keeps the generic argument. Guice needs it to build
        // the provider and to inject the matching service TypeLiteral into it.
        bindService(StoreService.class, new TypeLiteral<RetrofitServiceProvider<StoreService>>() {
        });
        bindService(PosService.class, new TypeLiteral<RetrofitServiceProvider<PosService>>() {
        });
        bindService(OrderService.class, new TypeLiteral<RetrofitServiceProvider<OrderService>>() {
        });
        bindService(PaymentService.class, new TypeLiteral<RetrofitServiceProvider<PaymentService>>() {
        });
        bindService(PointSmartService.class, new TypeLiteral<RetrofitServiceProvider<PointSmartService>>() {
        });
    }

    /**
     * Both keys point at the same provider type and are unscoped, so each injection asks Retrofit
     * for a new proxy. Exposing only the annotated key keeps the plain one private.
     */
    private <X> void bindService(Class<X> serviceClass, TypeLiteral<RetrofitServiceProvider<X>> provider) {
        bind(serviceClass).toProvider(provider);
        bind(serviceClass).annotatedWith(typeAnnotationClass).toProvider(provider);
        expose(serviceClass).annotatedWith(typeAnnotationClass);
    }
}
