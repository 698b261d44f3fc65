/*
 * Retrofit declaration of point-of-sale endpoints on the caja path: create with a request body,
 * and delete or search by either code or id, sent as a query parameter.
 */
package ar.com.quabedex.pluspagos.core.api.service;

import ar.com.quabedex.pluspagos.core.api.service.dto.PosDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.PosRequestDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.ResponseDto;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import static ar.com.quabedex.pluspagos.core.api.service.Constants.CODE_FIELD;
import static ar.com.quabedex.pluspagos.core.api.service.Constants.POS_ID_FIELD;

public interface PosService {

    String URL = "caja";

    @POST(URL)
    CompletableFuture<ResponseDto<PosDto>> create(@Nonnull @Body PosRequestDto request);

    /**
     * The two deletes share verb and path and differ only in the query key, codigo versus cajaId.
     */
    @DELETE(URL)
    CompletableFuture<ResponseDto<String>> deleteByCode(@Nonnull @Query(CODE_FIELD) String code);
    @DELETE(URL)
    CompletableFuture<ResponseDto<String>> deleteById(@Nonnull @Query(POS_ID_FIELD) String posId);

    @GET(URL)
    CompletableFuture<ResponseDto<PosDto>> searchByCode(@Nonnull @Query(CODE_FIELD) String code);
    /**
     * posId is a String here although OrderDto holds cajaId as an int, so callers convert, for
     * example 7 to "7".
     */
    @GET(URL)
    CompletableFuture<ResponseDto<PosDto>> searchById(@Nonnull @Query(POS_ID_FIELD) String posId);
}
