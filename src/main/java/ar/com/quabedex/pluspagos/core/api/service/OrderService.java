/*
 * Retrofit declaration of order endpoints: create posts to a point-of-sale code path, and searches
 * and deletes address an order by numeric order id, internal transaction id or point-of-sale code.
 * Methods that share a path and verb differ only in their query key.
 */
package ar.com.quabedex.pluspagos.core.api.service;

import ar.com.quabedex.pluspagos.core.api.service.dto.OrderDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.OrderRequestDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.ResponseDto;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import static ar.com.quabedex.pluspagos.core.api.service.Constants.INTERNAL_TRANSACTION_ID_FIELD;
import static ar.com.quabedex.pluspagos.core.api.service.Constants.ORDER_DELETE_ID_FIELD;
import static ar.com.quabedex.pluspagos.core.api.service.Constants.ORDER_ID_FIELD;

public interface OrderService {

    String URL = "order";

    /**
     * Retrofit replaces the codigoCaja placeholder with posCode, URL-encoded, so the code needs no
     * manual escaping.
     */
    @POST("order/{codigoCaja}")
    CompletableFuture<ResponseDto<OrderDto>> create(@Nonnull @Path("codigoCaja") String posCode,
                                                    @Nonnull @Body OrderRequestDto request);

    /**
     * The int is always sent, so a 0 goes out as a real value rather than leaving the filter off.
     */
    @GET("order")
    CompletableFuture<ResponseDto<OrderDto>> searchByOrderId(@Query(ORDER_ID_FIELD) int orderId);

    @GET(URL)
    CompletableFuture<ResponseDto<OrderDto>> searchByInternalTransactionId(
            @Nonnull @Query(INTERNAL_TRANSACTION_ID_FIELD) String internalTransactionId);

    @GET("order/{codigoCaja}")
    CompletableFuture<ResponseDto<OrderDto>> searchByPosCode(@Nonnull @Path("codigoCaja") String posCode);

    /**
     * Uses the capitalised order key, unlike searchByOrderId; swapping the two changes the query
     * key the server receives.
     */
    @DELETE(URL)
    CompletableFuture<ResponseDto<String>> deleteByOrderId(@Query(ORDER_DELETE_ID_FIELD) int orderId);

    @DELETE(URL)
    CompletableFuture<ResponseDto<String>> deleteByInternalTransactionId(
            @Nonnull @Query(INTERNAL_TRANSACTION_ID_FIELD) String internalTransactionId);

    @DELETE("order/{codigoCaja}")
    CompletableFuture<ResponseDto<String>> deleteByPosCode(@Nonnull @Path("codigoCaja") String posCode);
}
