/*
 * Private Guice module that creates the remote service clients. It builds a Retrofit instance from
 * the environment's base URL, the debug flag and the session. It then generates each service
 * interface from that Retrofit instance and exposes only those services and the
 * AuthenticationManager. Retrofit and the Session binding stay hidden from the rest of the
 * injector. EnvironmentManager is not bound here, so it must come from a module outside this
 * private one.
 */
package ar.com.quabedex.prisma.guice;

import ar.com.quabedex.prisma.core.api.business.AuthenticationManager;
import ar.com.quabedex.prisma.core.api.business.EnvironmentManager;
import ar.com.quabedex.prisma.core.api.business.Session;
import ar.com.quabedex.prisma.core.api.service.AuthenticationService;
import ar.com.quabedex.prisma.core.api.service.PaymentService;
import ar.com.quabedex.prisma.core.api.service.RefundsService;
import ar.com.quabedex.prisma.core.api.service.ReversalsService;
import ar.com.quabedex.prisma.core.api.service.SettlementsService;
import ar.com.quabedex.prisma.core.impl.business.AuthenticationManagerImpl;
import ar.com.quabedex.prisma.core.impl.business.SessionImpl;

import com.google.inject.Exposed;
import com.google.inject.PrivateModule;
import com.google.inject.Provides;

import retrofit2.Retrofit;

class PrivateCoreModule extends PrivateModule {
	private final boolean debug;

	PrivateCoreModule(boolean debug) {
		this.debug = debug;
	}

	@Override
	protected void configure() {
		// This Session binding is visible only inside this module, where provideRetrofit consumes
		// it.
		bind(Session.class).to(SessionImpl.class);
	}

	@Provides
	@Exposed
	public AuthenticationManager provideAuthenticationManager(AuthenticationManagerImpl authenticationManager) {
		return authenticationManager;
	}

	@Provides
	@Exposed
	public AuthenticationService provideAuthenticationService(Retrofit retrofit) {
		// Retrofit generates an implementation of the service interface, and each method on it
		// issues a request relative to the base URL.
		return retrofit.create(AuthenticationService.class);
	}

	@Provides
	@Exposed
	public PaymentService providePaymentService(Retrofit retrofit) {
		return retrofit.create(PaymentService.class);
	}

	@Provides
	@Exposed
	public ReversalsService provideReversalsService(Retrofit retrofit) {
		return retrofit.create(ReversalsService.class);
	}

	@Provides
	@Exposed
	public RefundsService provideRefundsService(Retrofit retrofit) {
		return retrofit.create(RefundsService.class);
	}

	@Provides
	@Exposed
	public SettlementsService provideSettlementsService(Retrofit retrofit) {
		return retrofit.create(SettlementsService.class);
	}

	@Provides
	public Retrofit provideRetrofit(Session session, EnvironmentManager environmentManager) {
		return RetrofitUtils.buildRetrofit(environmentManager.getBaseUrl(), debug, session);
	}
}
