/*
 * Retrofit contract for the stores of a user. Every path starts with users/{user_id}/stores, so
 * each method needs the user id to create, search or delete a store.
 */
package ar.com.quabedex.mercadopago.core.api.service;

import static ar.com.quabedex.mercadopago.core.api.service.Constants.EXTERNAL_ID_FIELD;
import static ar.com.quabedex.mercadopago.core.api.service.Constants.ID_FIELD;
import static ar.com.quabedex.mercadopago.core.api.service.Constants.USER_ID_FIELD;

import ar.com.quabedex.mercadopago.core.api.service.dto.PagedDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.StoreDto;

import java.util.concurrent.CompletableFuture;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StoreService {
    String URL = "users/{user_id}/stores";

    @POST(URL)
    CompletableFuture<StoreDto> create(@Path(USER_ID_FIELD) String userId, @Body StoreDto body);

    /**
     * The parameter is named storeName, but it is sent as the external_id query.
     */
    @GET(URL + "/search")
    CompletableFuture<PagedDto<StoreDto>> findByExternalId(@Path(USER_ID_FIELD) String userId, @Query(EXTERNAL_ID_FIELD) String storeName);

    /**
     * Both placeholders are filled: the user id and the store's numeric id.
     */
    @DELETE(URL + "/{id}")
    CompletableFuture<Void> delete(@Path(USER_ID_FIELD) String userId, @Path(ID_FIELD) long id);
}
