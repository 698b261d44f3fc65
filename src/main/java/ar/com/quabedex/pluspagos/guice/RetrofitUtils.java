/*
 * Builds the Retrofit client of the PlusPagos API: an OkHttp client that adds the session's bearer
 * token, optional full body logging, and Gson with a fixed date pattern.
 */
package ar.com.quabedex.pluspagos.guice;

import ar.com.quabedex.pluspagos.core.api.business.Session;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitUtils {

    /**
     * Dates ("fechaCreacion", "fecha", ...) travel as ISO local date-times.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Only static helpers; no instances are made.
     */
    private RetrofitUtils() {
    }

    /**
     * Once the session holds a token every request carries it as a Bearer Authorization header.
     */
    static Retrofit buildRetrofit(String baseUrl, boolean debug, Session session) {
        final OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.addInterceptor(chain -> {
            Request request = chain.request();
            // The session is checked on each request, so a token obtained after the client was
            // built is still sent.
            if (session.isAuthenticated()) {
                request = request.newBuilder()
                        .header("Authorization", "Bearer " + session.getToken())
                        .build();
            }
            return chain.proceed(request);
        });
        if (debug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Added after the token interceptor, so the logged request already carries the
            // Authorization header.
            httpBuilder.addInterceptor(logging);
        }
        // Gson reads and writes java.util.Date fields with DATE_FORMAT.
        Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpBuilder.build())
                .build();
    }
}
