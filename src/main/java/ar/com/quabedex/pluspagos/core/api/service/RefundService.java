/*
 * Retrofit declaration of one POST to the refund path that sends the store transaction id and
 * completes with the transaction and refund statuses inside the response envelope.
 */
package ar.com.quabedex.pluspagos.core.api.service;

import ar.com.quabedex.pluspagos.core.api.service.dto.RefundDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.RefundRequestDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.ResponseDto;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RefundService {

    String URL = "refund";

    @POST(URL)
    CompletableFuture<ResponseDto<RefundDto>> refund(@Nonnull @Body RefundRequestDto request);
}
