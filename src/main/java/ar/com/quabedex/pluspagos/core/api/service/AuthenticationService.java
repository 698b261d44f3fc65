/*
 * Retrofit declaration that posts a SessionRequestDto body to the sesion path and completes with
 * the SessionResponseDto.
 */
package ar.com.quabedex.pluspagos.core.api.service;

import ar.com.quabedex.pluspagos.core.api.service.dto.SessionRequestDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.SessionResponseDto;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthenticationService {

    /**
     * The path has no leading slash, so it resolves under the base URL's version segment.
     */
    @POST("sesion")
    CompletableFuture<SessionResponseDto> session(@Nonnull @Body final SessionRequestDto request);
}
