/*
 * Retrofit contract for QR in-store orders and merchant orders. An order is created or removed
 * under a user id and an external id, and merchant orders are read by id or searched by external
 * reference and status. Each call returns a CompletableFuture that completes with the decoded
 * reply.
 */
package ar.com.quabedex.mercadopago.core.api.service;

import static ar.com.quabedex.mercadopago.core.api.service.Constants.EXTERNAL_ID_FIELD;
import static ar.com.quabedex.mercadopago.core.api.service.Constants.EXTERNAL_REFERENCE_FIELD;
import static ar.com.quabedex.mercadopago.core.api.service.Constants.ID_FIELD;
import static ar.com.quabedex.mercadopago.core.api.service.Constants.STATUS_FIELD;
import static ar.com.quabedex.mercadopago.core.api.service.Constants.USER_ID_FIELD;

import ar.com.quabedex.mercadopago.core.api.service.dto.ElementsDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.OrderDto;

import java.util.concurrent.CompletableFuture;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrderService {
    String QR_URL = "mpmobile/instore/qr";
    String MERCHANT_URL = "merchant_orders";

    /**
     * The placeholders user_id and external_id must match USER_ID_FIELD and EXTERNAL_ID_FIELD, or
     * Retrofit rejects the method.
     */
    @POST(QR_URL + "/{user_id}/{external_id}")
    CompletableFuture<OrderDto> create(@Path(USER_ID_FIELD) String userId, @Path(EXTERNAL_ID_FIELD) String externalId, @Body OrderDto orderDto);

    /**
     * Returns the whole Response rather than a body, so the caller checks the HTTP status itself.
     */
    @DELETE(QR_URL + "/{user_id}/{external_id}")
    CompletableFuture<Response<Void>> delete(@Path(USER_ID_FIELD) String userId, @Path(EXTERNAL_ID_FIELD) String externalId);

    @GET(MERCHANT_URL + "/{id}")
    CompletableFuture<OrderDto> findById(@Path(ID_FIELD) String id);

    /**
     * Search results arrive wrapped in an elements list, and Retrofit leaves out a query parameter
     * whose value is null.
     */
    @GET(MERCHANT_URL + "/search")
    CompletableFuture<ElementsDto<OrderDto>> findByExternalReference(@Query(EXTERNAL_REFERENCE_FIELD) String externalReference, @Query(STATUS_FIELD) String status);
}
