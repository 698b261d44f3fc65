/*
 * Wraps calls whose declared return type can hold a CompletableFuture so they run through the
 * AuthenticationManager's runAuthenticated; all other calls pass straight through.
 * PublicCoreModule creates one instance per intercepted class and passes in a Provider, so the
 * manager is looked up on each call rather than when the interceptor is built.
 */
package ar.com.quabedex.prisma.guice;

import ar.com.quabedex.prisma.core.api.business.AuthenticationManager;

import com.google.common.base.Preconditions;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.inject.Provider;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

class AuthenticationInterceptor implements MethodInterceptor {
	private final Provider<AuthenticationManager> authenticationManagerProvider;

	public AuthenticationInterceptor(@Nonnull Provider<AuthenticationManager> authenticationManagerProvider) {
		this.authenticationManagerProvider = Preconditions.checkNotNull(authenticationManagerProvider);
	}

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		// The test is true when the return type is CompletableFuture itself or one of its
		// supertypes, such as CompletionStage, Future or Object.
		if (invocation.getMethod().getReturnType().isAssignableFrom(CompletableFuture.class)) {
			return authenticationManagerProvider.get().runAuthenticated(() -> {
				try {
					return (CompletableFuture<?>) invocation.proceed();
				} catch (RuntimeException | Error e) {
					throw e;
				} catch (Throwable e) {
					throw new RuntimeException(e);
				}
			});
		} else {
			return invocation.proceed();
		}
	}
}
