/*
 * Supplies the Hasar HTTP client with its base URL, timeout and logging setup through
 * EnvironmentManager. The URL and timeout are null until set, and Guice's @Singleton shares one
 * instance per injector.
 */
package ar.com.quabedex.fiscal.printer.http.hasar;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.EnvironmentManager;
import ar.com.quabedex.logger.LoggerFactory;

import com.google.inject.Singleton;

import okhttp3.logging.HttpLoggingInterceptor;

@Singleton
public class HasarHttpEnvironment implements EnvironmentManager {

    private String baseUrl;
    private Integer timeout;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String getBaseUrl() {
        return this.baseUrl;
    }

    @Override
    public HttpLoggingInterceptor.Level getLevelLogging() {
       // Full bodies are logged only when the logger.level property equals DEBUG, ignoring case;
       // any other or missing value turns logging off.
       return "DEBUG".equalsIgnoreCase(XPos.AppView().getProperties().getProperty("logger.level")) ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    @Override
    public Integer getTimeout() {
        return timeout;
    }

    @Override
    public HttpLoggingInterceptor.Logger getLogPath() {

        // Each call returns a new logger that forwards every line to the fiscal logger.
        return new HttpLoggingInterceptor.Logger() {

           @Override
           public void log(String message) {
               LoggerFactory.getFiscalLogger().log(message);
           }
        };
    }

}
