/*
 * Retrofit contract for points of sale: creating one, looking one up by its external id within an
 * external store id, and deleting one by its numeric id.
 */
package ar.com.quabedex.mercadopago.core.api.service;

import static ar.com.quabedex.mercadopago.core.api.service.Constants.EXTERNAL_ID_FIELD;
import static ar.com.quabedex.mercadopago.core.api.service.Constants.EXTERNAL_STORE_ID_FIELD;
import static ar.com.quabedex.mercadopago.core.api.service.Constants.ID_FIELD;

import ar.com.quabedex.mercadopago.core.api.service.dto.PagedDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.PosDto;

import java.util.concurrent.CompletableFuture;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PosService {
    String URL = "pos";

    @POST(URL)
    CompletableFuture<PosDto> create(@Body PosDto body);

    @GET(URL)
    CompletableFuture<PagedDto<PosDto>> findByExternalId(@Query(EXTERNAL_ID_FIELD) String id,
                                                         @Query(EXTERNAL_STORE_ID_FIELD) String externalStoreId);

    /**
     * Deletion takes the numeric id, so a caller that holds only the external id must first look
     * it up with findByExternalId.
     */
    @DELETE(URL + "/{id}")
    CompletableFuture<Void> delete(@Path(ID_FIELD) long id);
}
