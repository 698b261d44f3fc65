/*
 * Shared base for managers that call the remote service. readException turns an HTTP error
 * response into a PvsException that carries the parsed status body when there is one.
 * extractStatusFromException passes a call through the inherited convertException and then unwraps
 * such an exception, so an error that carries a status is treated as a normal status result.
 * getPaymentStatus chains these: it sends a status request with the current access token.
 */
package ar.com.quabedex.pvs.core.impl.business;

import ar.com.quabedex.payment.core.api.business.BasePaymentException;
import ar.com.quabedex.payment.core.impl.business.BaseManager;
import ar.com.quabedex.payment.core.impl.business.ExceptionUtils;
import ar.com.quabedex.pvs.core.api.business.EnvironmentManager;
import ar.com.quabedex.pvs.core.api.business.PvsException;
import ar.com.quabedex.pvs.core.api.service.SuperPosService;
import ar.com.quabedex.pvs.core.api.service.dto.PaymentStatusResponseDto;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import javax.annotation.Nonnull;

import retrofit2.HttpException;
import retrofit2.Response;

public class BasePvsManager extends BaseManager<SuperPosService> {

    /**
     * Package-visible so subclasses can read the access token for each request.
     */
    final EnvironmentManager environmentManager;
    /**
     * Used only to parse error bodies into PaymentStatusResponseDto.
     */
    private final Gson gson;

    public BasePvsManager(@Nonnull SuperPosService service, @Nonnull EnvironmentManager environmentManager) {
        super(service);
        this.environmentManager = Preconditions.checkNotNull(environmentManager);
        gson = new Gson();
    }

    /**
     * Reads the error body once, tries to parse it as a status response, and wraps the HTTP
     * details, service class and dto in a PvsException; no cause is attached.
     */
    @Override
    protected Exception readException(HttpException e) {
        Response<?> response = e.response();
        String body = readBody(response);
        PaymentStatusResponseDto dto = null;
        try {
            // A missing body, or a body that is not valid JSON, leaves dto null, so the exception
            // has no dto and extractStatusFromException passes it on as a failure.
            dto = body != null ? gson.fromJson(body, PaymentStatusResponseDto.class) : null;
        } catch (JsonParseException parseError) {
        }
        return new PvsException(BasePaymentException.Http.fromResponse(response, body), service.getClass(), dto, null);
    }

    CompletableFuture<PaymentStatusResponseDto> getPaymentStatus(String paymentId) {
        return extractStatusFromException(service.getPaymentStatus(paymentId, environmentManager.getAccessToken()));
    }

    // error responses may carry a status body; it is returned as a regular result
    CompletableFuture<PaymentStatusResponseDto> extractStatusFromException(CompletableFuture<PaymentStatusResponseDto> statusFuture) {
        // handle sees both outcomes and returns a future that thenCompose flattens into a plain
        // result or a failure. findCause searches the exception chain because failures from
        // dependent stages arrive wrapped, for example in a CompletionException.
        return convertException(statusFuture).handle((response, e) -> {
            CompletableFuture<PaymentStatusResponseDto> f = new CompletableFuture<>();
            if (e != null) {
                PvsException exception = ExceptionUtils.findCause(e, PvsException.class);
                if (exception != null && exception.getDto() != null) {
                    f.complete(exception.getDto());
                } else {
                    f.completeExceptionally(e);
                }
            } else {
                f.complete(response);
            }
            return f;
        }).thenCompose(Function.identity());
    }

    /**
     * Returns the error body as UTF-8 text, or null when there is no response, no body or an empty
     * body. A read failure is rethrown as a PvsException with no dto and with the IOException as
     * its cause.
     */
    private String readBody(Response<?> response) {
        try {
            if (response != null && response.errorBody() != null && response.errorBody().source() != null) {
                return Strings.emptyToNull(response.errorBody().source().readUtf8());
            }
            return null;
        } catch (IOException e) {
            throw new PvsException(BasePaymentException.Http.fromResponse(response, null), service.getClass(), null, e);
        }
    }

}
