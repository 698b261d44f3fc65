/*
 * Guice method interceptor that sends asynchronous calls through the authentication manager. When
 * an intercepted method's return type can hold a CompletableFuture, the real invocation is passed
 * to runAuthenticated as a supplier. Every other call proceeds directly. The manager is fetched
 * from the provider on each asynchronous call instead of being held.
 */
package ar.com.quabedex.pluspagos.guice;

import ar.com.quabedex.pluspagos.core.api.business.AuthenticationManager;

import com.google.common.base.Preconditions;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.inject.Provider;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class AuthenticationInterceptor implements MethodInterceptor {

    private final Provider<AuthenticationManager> authenticationManagerProvider;

    public AuthenticationInterceptor(@Nonnull Provider<AuthenticationManager> authenticationManagerProvider) {
        this.authenticationManagerProvider = Preconditions.checkNotNull(authenticationManagerProvider);
    }

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        // This matches CompletableFuture itself and any supertype it is assignable to, such as
        // CompletionStage or Future.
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
