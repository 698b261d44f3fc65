/*
 * Converts Retrofit response bodies for the PVS API. It parses each body into a JsonObject. A
 * "code" field other than "OK" becomes a PvsException carrying the body mapped to
 * PaymentStatusResponseDto. Any other body is handed to the Gson type adapter for the target type.
 */
package ar.com.quabedex.pvs.core.impl.service;

import ar.com.quabedex.pvs.core.api.business.PvsException;
import ar.com.quabedex.pvs.core.api.service.dto.PaymentStatusResponseDto;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class PvsResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final PvsConverterFactory factory;

    PvsResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, PvsConverterFactory factory) {
        this.gson = gson;
        this.adapter = adapter;
        this.factory = factory;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            JsonObject jsonObject = gson.fromJson(jsonReader, JsonObject.class);
            // Rejects bodies with trailing content after the first JSON value, e.g. two objects
            // back to back.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            // {"code":"OK",...} or a body with no "code" field is converted normally;
            // {"code":"ERROR",...} is read as a payment status and thrown.
            if (jsonObject.has("code") && !jsonObject.get("code").getAsString().equals("OK")) {
                final PaymentStatusResponseDto paymentStatusResponseDto = gson.fromJson(jsonObject, PaymentStatusResponseDto.class);
                throw new PvsException(null, null, paymentStatusResponseDto, null);
            } else {
                return adapter.fromJsonTree(jsonObject);
            }

        } finally {
            // The body is closed on every path, including both thrown exceptions.
            value.close();
        }
    }

}
