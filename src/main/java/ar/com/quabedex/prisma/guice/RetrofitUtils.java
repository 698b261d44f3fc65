/*
 * Builds the Retrofit client for the API: an OkHttp client that adds the session's Authorization
 * header, optional body logging, and a Gson that reads and writes OffsetDateTime as ISO offset
 * text. The session is read on each request rather than when the client is built, so a token
 * obtained later is picked up.
 */
package ar.com.quabedex.prisma.guice;

import ar.com.quabedex.prisma.core.api.business.Session;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitUtils {

    private RetrofitUtils() {
    }

    /**
     * Every request carries the session token once logged in; the token call itself brings its own
     * Basic Authorization header and is left as it is.
     */
    static Retrofit buildRetrofit(String baseUrl, boolean debug, Session session) {
        final OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.addInterceptor(chain -> {
            Request request = chain.request();
            // A header already set by the call wins; otherwise, with token type "Bearer" and token
            // "abc", the header sent is "Bearer abc".
            if (request.header("Authorization") == null && session.isAuthenticated()) {
                request = request.newBuilder()
                        .header("Authorization", session.getTokenType() + " " + session.getToken())
                        .build();
            }
            return chain.proceed(request);
        });
        if (debug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level logs each request and response line with its headers and full body.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpBuilder.addInterceptor(logging);
        }
        // nullSafe lets the adapter pass JSON null both ways, so a null date field stays null
        // instead of reaching format or parse.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(OffsetDateTime.class, new OffsetDateTimeAdapter().nullSafe())
                .create();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpBuilder.build())
                .build();
    }

    private static class OffsetDateTimeAdapter extends TypeAdapter<OffsetDateTime> {
        @Override
        public void write(JsonWriter out, OffsetDateTime value) throws IOException {
            out.value(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value));
        }

        @Override
        public OffsetDateTime read(JsonReader in) throws IOException {
            // Expects date-time text with an offset such as "-03:00" or "Z"; text without an
            // offset makes parse throw a DateTimeParseException.
            return OffsetDateTime.parse(in.nextString(), DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        }
    }
}
