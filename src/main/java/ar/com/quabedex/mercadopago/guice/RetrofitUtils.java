/*
 * Builds Retrofit clients over OkHttp with Gson conversion. One overload gives an authenticated
 * client, whose interceptor adds a bearer token and retries once after a token refresh. The other
 * gives a plain client. Both end in the private builder, which adds the optional interceptor,
 * debug body logging and the ZonedDateTime text adapters.
 */
package ar.com.quabedex.mercadopago.guice;

import ar.com.quabedex.mercadopago.core.api.business.AccessTokenEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.OAuth2Helper;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitUtils {

    @SuppressWarnings("WeakerAccess")
    static Retrofit buildRetrofit(String baseUrl, AccessTokenEnvironmentManager accessTokenEnvironmentManager, OAuth2Helper oAuth2Helper, boolean debug) {
        // Example: a request gets a 401, so the refresh future is awaited on the calling thread.
        // The first response is then closed and the request is sent once more with the token read
        // again. A second 401 or 403 is returned as is, with no further retry.
        return buildRetrofit(baseUrl, debug, chain -> {
            Response response = callWithAuth(chain, accessTokenEnvironmentManager);
            if (response.code() == 403 || response.code() == 401) {
                try {
                    oAuth2Helper.refreshFromServer().get();
                    // OkHttp requires the earlier response to be closed before proceeding again,
                    // or its connection is leaked.
                    response.close();
                    return callWithAuth(chain, accessTokenEnvironmentManager);
                } catch (InterruptedException | ExecutionException e1) {
                    // Si falla el refresco del token se devuelve la respuesta original
                }
            }
            return response;
        });
    }

    /**
     * Reads the token on every call, so the retry picks up whatever the refresh stored. The header
     * goes on a copy built from the chain's request.
     */
    private static Response callWithAuth(Interceptor.Chain chain, AccessTokenEnvironmentManager accessTokenEnvironmentManager) throws IOException {
        Request.Builder r = chain.request().newBuilder();
        r.addHeader("Authorization", "Bearer " + accessTokenEnvironmentManager.getAccessToken());
        return chain.proceed(r.build());
    }


    /**
     * Client with no auth interceptor, used for the notification service.
     */
    static Retrofit buildRetrofit(String baseUrl, boolean debug) {
        return buildRetrofit(baseUrl, debug, null);
    }

    private static Retrofit buildRetrofit(String baseUrl, boolean debug, @Nullable Interceptor interceptor) {
        final OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Added before logging, so the logging interceptor runs inside this one and logs each
        // attempt, including a retried one.
        if (interceptor != null) httpBuilder.addInterceptor(interceptor);
        if (debug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level logs headers and full bodies, which is why it is only enabled when debug
            // is set.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpBuilder.addInterceptor(logging);
        }
        // Retrofit rejects a base URL that does not end with "/". ZonedDateTime (the notification
        // DTOs) goes as ISO text: Gson can't reach into java.time since Java 9's modules.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapter(ZonedDateTime.class, (JsonSerializer<ZonedDateTime>) (value, type, context) -> new JsonPrimitive(value.toString()))
                        .registerTypeAdapter(ZonedDateTime.class, (JsonDeserializer<ZonedDateTime>) (json, type, context) -> ZonedDateTime.parse(json.getAsString()))
                        .create()))
                .client(httpBuilder.build())
                .build();
    }
}
