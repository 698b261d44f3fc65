/*
 * Builds a Retrofit instance for a base URL, taking the default URL, a timeout and an optional
 * logger from the EnvironmentManager. Each call makes a fresh OkHttpClient and a fresh
 * BusyConverterFactory, so the busy-adapter state is never shared between Retrofit instances.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.impl.service;

import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.EnvironmentManager;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.RetrofitFactory;

import com.google.common.base.Preconditions;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RetrofitFactoryImpl implements RetrofitFactory {
	private final EnvironmentManager environmentManager;

	@Inject
	public RetrofitFactoryImpl(@Nonnull EnvironmentManager environmentManager) {
		this.environmentManager = Preconditions.checkNotNull(environmentManager);
	}

	@Override
	public Retrofit create() {
		return this.create(environmentManager.getBaseUrl());
	}
	@Override
	public Retrofit create(@Nonnull String baseUrl) {
		Preconditions.checkNotNull(baseUrl);
		OkHttpClient.Builder httpClient=new OkHttpClient.Builder();
		Integer timeout= environmentManager.getTimeout();
		// With no timeout configured, OkHttp defaults apply; otherwise one millisecond value, for
		// example 5000, sets the write, read and connect timeouts to five seconds each.
		if(timeout!=null){
			httpClient.writeTimeout(timeout, TimeUnit.MILLISECONDS);
			httpClient.readTimeout(timeout, TimeUnit.MILLISECONDS);
			httpClient.connectTimeout(timeout, TimeUnit.MILLISECONDS);
		}
		HttpLoggingInterceptor.Logger logPath=environmentManager.getLogPath();
		// Logging is added only when a logger is supplied.
		if(logPath!=null){
			httpClient.addInterceptor(new MyInterceptor(logPath));
		}
		return new Retrofit.Builder()
				.client(httpClient.build())
				.baseUrl(baseUrl)
				.addConverterFactory(BusyConverterFactory.create())
				.build();
	}
}
