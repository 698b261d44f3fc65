/*
 * Retrofit converter factory that sends every response body through a BusyResponseBodyConverter.
 * Request bodies and string parameters go to a GsonConverterFactory that shares the same Gson. The
 * busyTypeAdapter field is the one piece of state shared by every converter from this factory: a
 * converter stores the adapter of a call that got a busy reply, and the next non-busy reply is
 * decoded with it.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.impl.service;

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

public class BusyConverterFactory extends Converter.Factory {
	public static Converter.Factory create() {return new BusyConverterFactory();}

	private final Gson gson=new Gson();
	private final GsonConverterFactory decorated=GsonConverterFactory.create(gson);

	private TypeAdapter<?> busyTypeAdapter;

	private BusyConverterFactory() {}

	@Nullable
	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		// Any type is accepted, so this never returns null and no later converter factory is
		// consulted for responses.
		TypeAdapter<?> adapter=gson.getAdapter(TypeToken.get(type));
		return new BusyResponseBodyConverter<>(gson, adapter, this);
	}
	@Nullable
	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		return decorated.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
	}
	@Nullable
	@Override
	public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		return decorated.stringConverter(type, annotations, retrofit);
	}

	TypeAdapter<?> getBusyTypeAdapter() {
		return busyTypeAdapter;
	}
	void setBusyTypeAdapter(TypeAdapter<?> busyTypeAdapter) {
		this.busyTypeAdapter = busyTypeAdapter;
	}
}
