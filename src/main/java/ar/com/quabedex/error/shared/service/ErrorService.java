package ar.com.quabedex.error.shared.service;

import ar.com.quabedex.error.shared.service.dto.ErrorDto;
import ar.com.quabedex.error.shared.service.dto.PayloadDto;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Error service.
 *
 */
public interface ErrorService {

    /**
     * Base path.
     */
    String BASE_PATH = "error/";

    /**
     * Retrieve an {@link ErrorDto} asynchronously.
     */
    String ERROR_BY_CODE = "errorByCode";

    /**
     * {@link #ERROR_BY_CODE} code request parameter.
     */
    String CODE_PARAM = "code";


    /**
     * Returns {@link ErrorDto} for the given code asynchronously.
     *
     * @param code requested error code, not null
     * @return asynchronous result that will be completed with the error payload
     * @throws NullPointerException if 'code' is null
     */
    @GET(ERROR_BY_CODE)
    CompletableFuture<PayloadDto<ErrorDto>> errorByCode(@Query(CODE_PARAM) @Nonnull String code);
}
