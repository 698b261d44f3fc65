/*
 * Generic Guice provider that turns a Retrofit service interface into a Retrofit proxy, using the
 * Retrofit bound where the provider is created.
 */
package ar.com.quabedex.mercadopago.guice;

import com.google.inject.TypeLiteral;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;

import retrofit2.Retrofit;

public class RetrofitServiceProvider<T> implements Provider<T> {

    /**
     * Raw class of T. Retrofit.create requires an interface, so T must be one.
     */
    private final Class<T> messageClass;
    private final Retrofit retrofit;

    @Inject
    @SuppressWarnings("unchecked")
    public RetrofitServiceProvider(@Nonnull TypeLiteral<T> elementType, @Nonnull Retrofit retrofit){
        // Guice injects the TypeLiteral of the bound service type. For a non-generic interface the
        // raw type is that interface, which makes the unchecked cast hold.
        messageClass = (Class<T>) Objects.requireNonNull(elementType).getRawType();
        this.retrofit = Objects.requireNonNull(retrofit);
    }

    @Override
    public T get() {
        // Creates a new proxy on every call; nothing is cached here.
        return retrofit.create(messageClass);
    }
}
