/*
 * Binds one payment type's components under a qualifier annotation. Its payment method and order
 * manager come from the constructor arguments, while the notification, POS and refund managers use
 * the same implementations for every type. The payment method is also added to an unqualified
 * Set<PaymentMethod> multibinding, so installing this module once per type lets consumers iterate
 * over all installed methods.
 */
package ar.com.quabedex.pvs.guice;

import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.PaymentMethod;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.pvs.core.impl.business.NotificationManagerImpl;
import ar.com.quabedex.pvs.core.impl.business.PosManagerImpl;
import ar.com.quabedex.pvs.core.impl.business.RefundManagerImpl;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.util.Providers;

import java.lang.annotation.Annotation;

class PvsModule extends AbstractModule {

    /**
     * Qualifier applied to every binding in configure; it must differ between installs or Guice
     * reports duplicate bindings.
     */
    private final Class<? extends Annotation> paymentTypeAnnotationClass;
    private final Class<? extends PaymentMethod> paymentMethodClass;
    private final Class<? extends OrderManager> orderManagerClass;

    PvsModule(Class<? extends Annotation> paymentTypeAnnotationClass, Class<? extends PaymentMethod> paymentMethodClass,
              Class<? extends OrderManager> orderManagerClass) {
        this.paymentTypeAnnotationClass = paymentTypeAnnotationClass;
        this.paymentMethodClass = paymentMethodClass;
        this.orderManagerClass = orderManagerClass;
    }

    @Override
    protected void configure() {
        bind(PaymentMethod.class).annotatedWith(paymentTypeAnnotationClass).to(paymentMethodClass);
        bind(NotificationManager.class).annotatedWith(paymentTypeAnnotationClass).to(NotificationManagerImpl.class);
        bind(PosManager.class).annotatedWith(paymentTypeAnnotationClass).to(PosManagerImpl.class);
        bind(RefundManager.class).annotatedWith(paymentTypeAnnotationClass).to(RefundManagerImpl.class);
        bind(OrderManager.class).annotatedWith(paymentTypeAnnotationClass).to(orderManagerClass);

        // These keys resolve to null for this payment type; Guice injects null only where the
        // injection point is marked nullable, and otherwise provisioning fails.
        bind(StoreManager.class).annotatedWith(paymentTypeAnnotationClass).toProvider(Providers.<StoreManager>of(null));
        bind(TerminalManager.class).annotatedWith(paymentTypeAnnotationClass).toProvider(Providers.<TerminalManager>of(null));

        // newSetBinder refers to the same set across modules, so each install adds one element
        // rather than replacing the set.
        Multibinder<PaymentMethod> multiBinder = Multibinder.newSetBinder(binder(), PaymentMethod.class);
        multiBinder.addBinding().to(paymentMethodClass);
    }
}
