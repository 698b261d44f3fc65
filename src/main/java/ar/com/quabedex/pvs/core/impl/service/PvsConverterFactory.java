/*
 * Retrofit converter factory obtained only through create(), with one Gson instance shared by both
 * directions so request and response bodies use the same mappings.
 */
package ar.com.quabedex.pvs.core.impl.service;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Response bodies go through PvsResponseBodyConverter (a "code" other than "OK" is an error);
 * request bodies and strings go to the plain Gson factory.
 */
public class PvsConverterFactory extends Converter.Factory {

    public static Converter.Factory create() {
        return new PvsConverterFactory();
    }

    private final Gson gson = new Gson();
    private final GsonConverterFactory decorated = GsonConverterFactory.create(gson);

    private PvsConverterFactory() {
    }

    @Nullable
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Looks the adapter up for the declared type, so every type gets a converter and this
        // factory never leaves a response to a later factory; the factory itself goes along to the
        // converter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new PvsResponseBodyConverter<>(gson, adapter, this);
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Request bodies get exactly what the wrapped Gson factory gives.
        return decorated.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
