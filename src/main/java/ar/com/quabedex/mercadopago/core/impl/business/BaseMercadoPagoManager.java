/*
 * Shared base for the Mercado Pago managers: it holds the service client, reads the company,
 * store, point-of-sale and sponsor settings from the environment manager at each call, and builds
 * names and references from them. Failed HTTP responses are turned into MercadoPagoException, with
 * the JSON error body parsed into an error entry when possible. The log helper tags every event
 * with the payment type and the current company, store and point of sale. findOrder wraps an order
 * search so subclasses get a single order or null.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.MercadoPagoException;
import ar.com.quabedex.mercadopago.core.api.service.OrderService;
import ar.com.quabedex.mercadopago.core.api.service.dto.ErrorDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.OrderDto;
import ar.com.quabedex.payment.core.api.business.BasePaymentException;
import ar.com.quabedex.payment.core.api.business.LogManager;
import ar.com.quabedex.payment.core.impl.business.BaseManager;

import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import retrofit2.HttpException;
import retrofit2.Response;

import static com.google.common.base.Preconditions.checkNotNull;

class BaseMercadoPagoManager<S> extends BaseManager<S> {

    private final CompanyEnvironmentManager companyEnvironmentManager;
    private final LogManager logManager;
    private final String paymentType;

    /**
     * Thread-independent parser created once per manager and used only to read error bodies in
     * readException.
     */
    private final Gson gson;

    BaseMercadoPagoManager(@Nonnull S service, @Nonnull CompanyEnvironmentManager companyEnvironmentManager,
            @Nonnull LogManager logManager, @Nonnull String paymentType) {
        super(service);
        this.companyEnvironmentManager = checkNotNull(companyEnvironmentManager);
        this.logManager = checkNotNull(logManager);
        this.paymentType = checkNotNull(paymentType);

        gson = new Gson();
    }

    /**
     * Unwraps the Retrofit exception so callers that catch HttpException get the same
     * MercadoPagoException as code holding the Response directly.
     */
    protected Exception readException(HttpException e) {
        return readException(e.response());
    }

    /**
     * Static so the point-of-sale managers can build names for any store, not just the configured
     * one; for example posName "1" and storeId "S01" give "S01pos1".
     */
    protected static String fullPosName(String posName, String storeId) {
        return storeId + "pos" + posName;
    }

    /**
     * Same naming rule applied to the configured point of sale and store.
     */
    protected String fullPosName() {
        return fullPosName(getPosName(), getStoreId());
    }

    protected String getCompany() {
        return companyEnvironmentManager.getCompany();
    }

    protected String getStoreId() {
        return companyEnvironmentManager.getStoreId();
    }

    protected String getPosName() {
        return companyEnvironmentManager.getPosName();
    }

    protected BigInteger getSponsorId() {
        return companyEnvironmentManager.getSponsorId();
    }

    /**
     * The company, store and point of sale are read when the event is logged, so changed settings
     * show up in later log entries.
     */
    protected void log(@Nonnull LogManager.EventType eventType, @Nonnull String eventId, @Nullable BigDecimal amount,
            @Nullable Object extraData) {
        logManager.log(eventType, eventId, paymentType, companyEnvironmentManager.getCompany(),
                companyEnvironmentManager.getStoreId(), companyEnvironmentManager.getPosName(), amount, extraData);
    }

    MercadoPagoException readException(Response<?> response) {
        try {
            // A missing error body stays null, and Gson returns null for null input, so no error
            // entry is built in that case.
            final String errorBody = response.errorBody() != null ? response.errorBody().string() : null;
            ErrorDto error;
            try {
                error = gson.fromJson(errorBody, ErrorDto.class);
            } catch (JsonParseException parseError) {
                // A body that is not valid JSON is still kept as raw text in the Http part; only
                // the structured error list is dropped.
                error = null;
            }
            // The numeric status from the body is stored as text next to the error code and
            // message, wrapped in a one-item list.
            return new MercadoPagoException(BasePaymentException.Http.fromResponse(response, errorBody), service.getClass(),
                    error != null
                            ? ImmutableList.of(new BasePaymentException.Error(error.getError(), String.valueOf(error.getStatus()), error.getMessage()))
                            : null,
                    null);
        } catch (IOException e) {
            // If reading the body fails, the exception keeps the HTTP status data without a body
            // and carries the IOException as its cause.
            return new MercadoPagoException(BasePaymentException.Http.fromResponse(response, null), service.getClass(), null, e);
        }
    }

    /**
     * Example: store "S01", point of sale "1" and ticket "123" give "S01.1.123".
     */
    String externalReference(String ticketNumber) {
        return getStoreId() + '.' + getPosName() + '.' + ticketNumber;
    }

    /**
     * The service parameter is used for the search instead of the field; when several orders
     * match, only the first is returned.
     */
    CompletableFuture<OrderDto> findOrder(OrderService service, String externalReference, String status) {
        return convertException(service.findByExternalReference(externalReference, status))
                .thenApply(elements -> {
                    if (elements.getElements() != null && !elements.getElements().isEmpty()) {
                        return elements.getElements().get(0);
                    }
                    // Both a null list and an empty list complete the future with null rather than
                    // failing it.
                    return null;
                });
    }

}
