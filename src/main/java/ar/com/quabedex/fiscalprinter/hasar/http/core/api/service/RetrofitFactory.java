package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service;

import javax.annotation.Nonnull;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit instance of the Hasar HTTP service.
 */
public interface RetrofitFactory {

    Retrofit create();

    Retrofit create(@Nonnull String baseUrl);
}
