/*
 * Retrofit contract for the Point Smart integration API. A payment intent is created on a device,
 * then read by its id or removed from that device. Devices are listed by store and point of sale
 * and switched between operating modes.
 */
package ar.com.quabedex.mercadopago.core.api.service;

import static ar.com.quabedex.mercadopago.core.api.service.Constants.DEVICE_ID_FIELD;
import static ar.com.quabedex.mercadopago.core.api.service.Constants.LIMIT;
import static ar.com.quabedex.mercadopago.core.api.service.Constants.OFFSET;
import static ar.com.quabedex.mercadopago.core.api.service.Constants.PAYMENT_ID_FIELD;
import static ar.com.quabedex.mercadopago.core.api.service.Constants.POS_ID;
import static ar.com.quabedex.mercadopago.core.api.service.Constants.STORE_ID;

import ar.com.quabedex.mercadopago.core.api.service.dto.IntentDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.OperationModeDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.SearchDevicesDto;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PointSmartService {
    String URL = "point/integration-api";

    /**
     * The body's amount is an integer in hundredths, so a caller starting from a decimal amount
     * should use the IntentDto constructor that takes a BigDecimal.
     */
    @POST(URL + "/devices/{deviceId}/payment-intents")
    CompletableFuture<IntentDto> createPaymentIntent(@Path(DEVICE_ID_FIELD) String deviceId, @Body IntentDto payment);

    @GET(URL + "/payment-intents/{paymentId}")
    CompletableFuture<IntentDto> findPaymentIntent(@Path(PAYMENT_ID_FIELD) String paymentId);

    @DELETE(URL + "/devices/{deviceId}/payment-intents/{paymentId}")
    CompletableFuture<IntentDto> deletePaymentIntent(@Path(DEVICE_ID_FIELD) String deviceId, @Path(PAYMENT_ID_FIELD) String paymentId);

    /**
     * All four filters are nullable, and Retrofit drops a query parameter that is null, so passing
     * nulls sends fewer filters. Limit and offset page through the results.
     */
    @GET(URL + "/devices")
    CompletableFuture<SearchDevicesDto> searchDevices(@Nullable @Query(value = STORE_ID) String storeId,
                                                      @Nullable @Query(value = POS_ID) String posId,
                                                      @Nullable @Query(value = LIMIT) Integer limit,
                                                      @Nullable @Query(value = OFFSET) Integer offset);

    /**
     * Sends a PATCH whose body is an OperationModeDto for the device, and the reply decodes to the
     * same type.
     */
    @PATCH(URL + "/devices/{deviceId}")
    CompletableFuture<OperationModeDto> changeOperatingMode(@Path(DEVICE_ID_FIELD) String deviceId, @Body OperationModeDto mode);
}
