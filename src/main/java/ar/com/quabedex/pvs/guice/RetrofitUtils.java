package ar.com.quabedex.pvs.guice;

import ar.com.quabedex.pvs.core.api.business.EnvironmentManager;
import ar.com.quabedex.pvs.core.impl.service.PvsConverterFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

class RetrofitUtils {

    static Retrofit buildRetrofit(EnvironmentManager environmentManager) {

        // Retrofit rejects a base URL that has path segments but no trailing slash.
        final Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(environmentManager.getDeviceAddress())
                .addConverterFactory(PvsConverterFactory.create());

        // Log HTTP request lines and response status
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs only request lines and response codes, without headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.client(new OkHttpClient.Builder().addInterceptor(logging).build());

        return builder.build();
    }
}
