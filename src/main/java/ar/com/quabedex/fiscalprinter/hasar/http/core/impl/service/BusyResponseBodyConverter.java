/*
 * Decodes a response body as one JSON object and throws BusyControllerException when it holds a
 * ControladorOcupado key. Before throwing, it parks its own adapter in the factory unless one is
 * already parked. The next successful reply is decoded with the parked adapter, which is then
 * cleared. So when execute polls the wait state after a busy call, the poll's reply is decoded as
 * the original call's type.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.impl.service;

import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.BusyControllerException;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ControladorOcupadoDto;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class BusyResponseBodyConverter<T> implements Converter<ResponseBody, T> {
	private final Gson gson;
	private final TypeAdapter<T> adapter;
	private final BusyConverterFactory factory;

	BusyResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, BusyConverterFactory factory) {
		this.gson = gson;
		this.adapter = adapter;
		this.factory = factory;
	}

	@Override
	public T convert(ResponseBody value) throws IOException {
		JsonReader jsonReader = gson.newJsonReader(value.charStream());
		try {
			JsonObject jsonObject=gson.fromJson(jsonReader, JsonObject.class);
			// Trailing content after the object is an error rather than being ignored.
			if(jsonReader.peek()!=JsonToken.END_DOCUMENT) {
				throw new JsonIOException("JSON document was not fully consumed.");
			}
			if(jsonObject.has("ControladorOcupado")) {
				if(factory.getBusyTypeAdapter()==null){//Guardo el adapter que maneja el resto de las respuestas en el caso de que
					factory.setBusyTypeAdapter(adapter);//no tenga ya seteado un adapter
				}
				throw new BusyControllerException(gson.fromJson(jsonObject, ControladorOcupadoDto.class));
			}else {
				TypeAdapter<T> currentAdapter=factory.getBusyTypeAdapter()!=null?
						(TypeAdapter<T>) factory.getBusyTypeAdapter():adapter;
				factory.setBusyTypeAdapter(null);
				return currentAdapter.fromJsonTree(jsonObject);
			}
		}finally {
			// The body is closed whether decoding succeeds or throws.
			value.close();
		}
	}
}
