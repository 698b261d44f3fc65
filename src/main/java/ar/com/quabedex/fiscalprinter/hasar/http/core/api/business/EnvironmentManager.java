package ar.com.quabedex.fiscalprinter.hasar.http.core.api.business;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Where and how the Hasar HTTP printer is reached.
 */
public interface EnvironmentManager {

    String getBaseUrl();

    Integer getTimeout();

    HttpLoggingInterceptor.Level getLevelLogging();

    HttpLoggingInterceptor.Logger getLogPath();
}
