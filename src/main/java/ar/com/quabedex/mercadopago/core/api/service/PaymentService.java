/*
 * Retrofit contract for the v1 payments endpoints: searching payments by external reference,
 * asking for a refund, and reading one payment by its id.
 */
package ar.com.quabedex.mercadopago.core.api.service;

import static ar.com.quabedex.mercadopago.core.api.service.Constants.EXTERNAL_REFERENCE_FIELD;
import static ar.com.quabedex.mercadopago.core.api.service.Constants.ID_FIELD;

import ar.com.quabedex.mercadopago.core.api.service.dto.OrderDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.PagedDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.PaymentDto;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PaymentService {
    String URL = "v1/payments";

    @GET(URL + "/search")
    CompletableFuture<PagedDto<OrderDto>> findByExternalReference(@Query(EXTERNAL_REFERENCE_FIELD) String externalReference);

    /**
     * The idempotency key goes out as the X-Idempotency-Key header, so a retry of the same refund
     * should send the same key.
     */
    @POST(URL + "/{id}/refunds")
    CompletableFuture<Void> refund(@Nonnull @Path(ID_FIELD) String id, @Nonnull @Header("X-Idempotency-Key") String idempotencyKey);

    @GET(URL + "/{id}")
    CompletableFuture<PaymentDto> findByPaymentId(@Nonnull @Path(ID_FIELD) String id);
}
