/*
 * OkHttp interceptor that logs request and response bodies to the given logger. It copies the
 * request body into a separate buffer before sending, then loads the full response and logs a
 * clone so the caller can still read the body. JSON bodies are reparsed to a Map and re-serialized
 * before logging.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.impl.service;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.annotation.Nonnull;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

public class MyInterceptor implements Interceptor {
	private final HttpLoggingInterceptor.Logger logger;
	private final Gson gson;

	public MyInterceptor(@Nonnull HttpLoggingInterceptor.Logger logger) {
		this.logger = Preconditions.checkNotNull(logger);
		this.gson=new Gson();//TODO usar el GSON usado en el servicio
	}

	@Nonnull @Override
	public Response intercept(@Nonnull Chain chain) throws IOException {
		Preconditions.checkNotNull(chain);

		Request request=chain.request();
		RequestBody requestBody=request.body();
		if(requestBody!=null){
			Buffer buffer=new Buffer();
			requestBody.writeTo(buffer);
			this.logBuffer("Request:", buffer, requestBody.contentType());
		}

		Response response=chain.proceed(request);
		ResponseBody responseBody=response.body();
		// Response logging is keyed on the request having a body, so a request without one logs
		// neither side.
		if(requestBody!=null){
			BufferedSource source=responseBody.source();
			// Loading the whole body into the source's buffer and logging a clone leaves the
			// original bytes unread for the converter.
			source.request(Long.MAX_VALUE);
			this.logBuffer("Response:", source.getBuffer().clone(), responseBody.contentType());
		}
		return response;
	}

	private void logBuffer(final String prefix, final Buffer buffer, final MediaType contentType){
		logger.log(prefix);

		String content=buffer.readString(getCharset(contentType));
		if(contentType!=null) {
			if (contentType.type().equals("application") && contentType.subtype().equals("json")) {
				// Gson reads JSON numbers into a raw Map as doubles, so a value 1 is logged as
				// 1.0.
				Map map = gson.fromJson(content, Map.class);
				content = gson.toJson(map);
			}
		}
		logger.log(content);
	}

	/**
	 * Uses the content type's charset if it names one, otherwise UTF-8.
	 */
	private static Charset getCharset(final MediaType contentType) {
		return contentType!=null?contentType.charset(StandardCharsets.UTF_8):StandardCharsets.UTF_8;
	}
}
