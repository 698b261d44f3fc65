/*
 * Retrofit declaration of a GET on the health path that completes with the response envelope
 * holding a string.
 */
package ar.com.quabedex.pluspagos.core.api.service;

import ar.com.quabedex.pluspagos.core.api.service.dto.ResponseDto;

import java.util.concurrent.CompletableFuture;

import retrofit2.http.GET;

public interface HealthCheckService {

    @GET("health")
    CompletableFuture<ResponseDto<String>> health();
}
