/*
 * Shared base for Plus Pagos managers that turns failed HTTP responses from a Retrofit service
 * into PlusPagosException and offers lookups used by subclasses. readException reads the error
 * body as UTF-8 and tries to parse it as an ErrorDto with Gson. When an object results, the
 * exception carries one error entry; otherwise it carries no error list. getPosName and
 * getTransaction give subclasses the configured point-of-sale name and a transaction lookup that
 * never fails.
 */
package ar.com.quabedex.pluspagos.core.impl.business;

import ar.com.quabedex.payment.core.api.business.BasePaymentException;
import ar.com.quabedex.payment.core.impl.business.BaseManager;
import ar.com.quabedex.pluspagos.core.api.business.EnvironmentManager;
import ar.com.quabedex.pluspagos.core.api.business.PlusPagosException;
import ar.com.quabedex.pluspagos.core.api.service.TransactionService;
import ar.com.quabedex.pluspagos.core.api.service.dto.ErrorDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.TransactionDto;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Base Plus Pagos manager with common functionality.
 */
public class BasePlusPagosManager<S> extends BaseManager<S> {

    /**
     * Package-visible so classes in this package can read configuration; getPosName reads the
     * point-of-sale name from it.
     */
    final EnvironmentManager environmentManager;
    /**
     * One Gson instance with default settings is reused for every error body.
     */
    private final Gson gson;

    public BasePlusPagosManager(@Nonnull final S service, @Nonnull final EnvironmentManager environmentManager) {
        super(service);
        this.environmentManager = Preconditions.checkNotNull(environmentManager);
        this.gson = new Gson();
    }

    @Override
    protected Exception readException(final HttpException httpException) {

        final Response<?> response = httpException.response();
        final String body = readBody(response);

        // The body is null when it is missing or empty, and dto when the body is not JSON. The
        // exception then carries no error list.
        ErrorDto dto = null;
        try {
            dto = body != null ? gson.fromJson(body, ErrorDto.class) : null;
        } catch (JsonParseException parseError) {
        }
        // A parsed body becomes a single Error built from its code, status and message; the raw
        // body is also passed to Http.fromResponse.
        if (dto != null) {
            return new PlusPagosException(
                    BasePaymentException.Http.fromResponse(response, body),
                    service.getClass(),
                    ImmutableList.of(
                            new BasePaymentException.Error(
                                    dto.getCode(), dto.getStatus(), dto.getMessage())),
                    null
            );
        }

        // Fallback when the body is absent, empty or not parsable: the exception keeps the HTTP
        // details but has no error list.
        return new PlusPagosException(BasePaymentException.Http.fromResponse(response, body), service.getClass(), null, null);
    }

    protected String getPosName() {
        return environmentManager.getPosName();
    }

    private String readBody(final Response<?> response) {
        try {

            // Each link is checked because the response, its error body or its source may be
            // absent; any of these gives null.
            if (response != null && response.errorBody() != null && response.errorBody().source() != null) {
                // emptyToNull maps an empty body to null, so readException treats it like a
                // missing one.
                return Strings.emptyToNull(response.errorBody().source().readUtf8());
            } else {
                return null;
            }

        } catch (IOException e) {
            // A failure while reading the body is thrown, not returned, as PlusPagosException with
            // the IOException as cause and no body.
            throw new PlusPagosException(
                    BasePaymentException.Http.fromResponse(response, null), service.getClass(), null, e);
        }
    }

    /**
     * Any failure of the search completes with null instead of an error, including a response
     * without data, which throws inside thenApply; callers must handle a null transaction.
     */
    CompletableFuture<TransactionDto> getTransaction(final TransactionService transactionService, final int orderId) {
        return transactionService.searchByOrderId(orderId)
                                 .thenApply(txResponse -> txResponse.getData().getTransaction())
                                 .exceptionally(e -> null);
    }
}
