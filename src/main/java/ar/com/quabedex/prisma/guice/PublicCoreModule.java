/*
 * Top-level Guice module for the plugin. It installs the private core module and then installs the
 * payment module once for card and once for QR, each with its own annotation, payment method and
 * order manager. Finally it attaches AuthenticationInterceptor to the manager implementations, so
 * that their future-returning methods run under authentication. The debug flag is passed through
 * to both child modules.
 */
package ar.com.quabedex.prisma.guice;

import ar.com.quabedex.prisma.core.api.business.AuthenticationManager;
import ar.com.quabedex.prisma.core.impl.business.CardOrderManager;
import ar.com.quabedex.prisma.core.impl.business.PosManagerImpl;
import ar.com.quabedex.prisma.core.impl.business.PrismaCard;
import ar.com.quabedex.prisma.core.impl.business.PrismaCardPaymentMethod;
import ar.com.quabedex.prisma.core.impl.business.PrismaQr;
import ar.com.quabedex.prisma.core.impl.business.PrismaQrPaymentMethod;
import ar.com.quabedex.prisma.core.impl.business.QrOrderManager;
import ar.com.quabedex.prisma.core.impl.business.RefundManagerImpl;
import ar.com.quabedex.prisma.core.impl.business.TerminalManagerImpl;

import com.google.inject.AbstractModule;
import com.google.inject.matcher.Matchers;

class PublicCoreModule extends AbstractModule {
	private final boolean debug;

	PublicCoreModule(boolean debug) {
		this.debug = debug;
	}

	@Override
	protected void configure() {
		install(new PrivateCoreModule(debug));
		install(new PrismaModule(debug, PrismaCard.class, PrismaCardPaymentMethod.class, CardOrderManager.class));
		install(new PrismaModule(debug, PrismaQr.class, PrismaQrPaymentMethod.class, QrOrderManager.class));

		// Interception applies only to instances that Guice itself constructs, so these classes
		// must be obtained through the injector.
		requireAuthentication(CardOrderManager.class);
		requireAuthentication(QrOrderManager.class);
		requireAuthentication(RefundManagerImpl.class);
		requireAuthentication(PosManagerImpl.class);
		requireAuthentication(TerminalManagerImpl.class);
	}

	private void requireAuthentication(Class<?> targetClass) {
		// The class matcher also covers subclasses, and Matchers.any() covers every method.
		// getProvider returns a handle that resolves only after the injector is built, because no
		// instance exists while configure runs.
		bindInterceptor(Matchers.subclassesOf(targetClass), Matchers.any(),
				new AuthenticationInterceptor(getProvider(AuthenticationManager.class)));
	}
}
