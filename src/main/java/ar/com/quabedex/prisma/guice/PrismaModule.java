/*
 * Builds the Guice bindings for one payment type. Each business interface is bound under the
 * annotation supplied at construction, so PublicCoreModule can install this module twice, once for
 * card and once for QR, without the two sets of bindings colliding. The PaymentMethod class is
 * also added to one unannotated Set<PaymentMethod>, which gathers the methods from every installed
 * copy.
 */
package ar.com.quabedex.prisma.guice;

import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.PaymentMethod;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;
import ar.com.quabedex.prisma.core.impl.business.NotificationManagerImpl;
import ar.com.quabedex.prisma.core.impl.business.PosManagerImpl;
import ar.com.quabedex.prisma.core.impl.business.RefundManagerImpl;
import ar.com.quabedex.prisma.core.impl.business.TerminalManagerImpl;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.util.Providers;

import java.lang.annotation.Annotation;

class PrismaModule extends AbstractModule {
	private final boolean debug;
	/**
	 * The binding annotation that keys every binding below, for example PrismaCard or PrismaQr.
	 */
	private final Class<? extends Annotation> paymentTypeAnnotationClass;
	private final Class<? extends PaymentMethod> paymentMethodClass;
	private final Class<? extends OrderManager> orderManagerClass;

	PrismaModule(boolean debug, Class<? extends Annotation> paymentTypeAnnotationClass,
			Class<? extends PaymentMethod> paymentMethodClass, Class<? extends OrderManager> orderManagerClass) {
		this.debug = debug;
		this.paymentTypeAnnotationClass = paymentTypeAnnotationClass;
		this.paymentMethodClass = paymentMethodClass;
		this.orderManagerClass = orderManagerClass;
	}

	@Override
	protected void configure() {
		// Only PaymentMethod and OrderManager vary by type. The other managers share one
		// implementation class, which is told apart only by its annotation key.
		bind(PaymentMethod.class).annotatedWith(paymentTypeAnnotationClass).to(paymentMethodClass);
		bind(NotificationManager.class).annotatedWith(paymentTypeAnnotationClass).to(NotificationManagerImpl.class);
		bind(PosManager.class).annotatedWith(paymentTypeAnnotationClass).to(PosManagerImpl.class);
		bind(OrderManager.class).annotatedWith(paymentTypeAnnotationClass).to(orderManagerClass);
		bind(RefundManager.class).annotatedWith(paymentTypeAnnotationClass).to(RefundManagerImpl.class);
		// The store manager is bound to a provider that returns null, so injecting StoreManager
		// under this annotation yields null.
		bind(StoreManager.class).annotatedWith(paymentTypeAnnotationClass).toProvider(Providers.of(null));
		bind(TerminalManager.class).annotatedWith(paymentTypeAnnotationClass).to(TerminalManagerImpl.class);

		// Every copy of this module adds to the same multibinder, so the final set has one entry
		// per installed module, two in PublicCoreModule.
		Multibinder<PaymentMethod> multiBinder = Multibinder.newSetBinder(binder(), PaymentMethod.class);
		multiBinder.addBinding().to(paymentMethodClass);
	}
}
