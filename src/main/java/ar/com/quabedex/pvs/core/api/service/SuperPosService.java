/*
 * Retrofit declaration of the remote payment endpoints; each call returns a CompletableFuture of
 * the decoded body. A payment is started with a POST to operation and then addressed by the
 * returned remote id. Status is read with GET operation/{id} and cancelled with PUT cancel/{id},
 * both sending the access token as a query parameter. Reversal instead sends the token and remote
 * id in a JSON body.
 */
package ar.com.quabedex.pvs.core.api.service;

import ar.com.quabedex.pvs.core.api.service.dto.PaymentInitRequestDto;
import ar.com.quabedex.pvs.core.api.service.dto.PaymentInitResponseDto;
import ar.com.quabedex.pvs.core.api.service.dto.PaymentReverseRequestDto;
import ar.com.quabedex.pvs.core.api.service.dto.PaymentStatusResponseDto;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SuperPosService {

    String OPERATION_PATH = "operation";
    String ID_FIELD = "id";
    String ACCESS_TOKEN_FIELD = "access_token";
    String CANCEL_PATH = "cancel";

    @POST(OPERATION_PATH)
    CompletableFuture<PaymentInitResponseDto> initiatePayment(@Nonnull @Body PaymentInitRequestDto paymentRequest);

    /**
     * For example, id abc and token t give GET operation/abc?access_token=t, relative to the base
     * URL configured on the Retrofit instance.
     */
    @GET(OPERATION_PATH + "/{" + ID_FIELD + "}")
    CompletableFuture<PaymentStatusResponseDto> getPaymentStatus(@Nonnull @Path(ID_FIELD) String paymentId, @Query(ACCESS_TOKEN_FIELD) String accessToken);

    @PUT(CANCEL_PATH + "/{" + ID_FIELD + "}")
    CompletableFuture<PaymentStatusResponseDto> cancelPayment(@Nonnull @Path(ID_FIELD) String paymentId, @Query(ACCESS_TOKEN_FIELD) String accessToken);

    @PUT(OPERATION_PATH)
    CompletableFuture<PaymentStatusResponseDto> reversePayment(@Nonnull @Body PaymentReverseRequestDto paymentReverseRequest);

}
