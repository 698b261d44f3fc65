/*
 * Shared base for the Prisma service managers: it holds the EnvironmentManager and a Gson
 * instance, turns HTTP error responses into payment exceptions and builds the search requests used
 * to list payments. readException reads the error body once and tries to parse it as an
 * ErrorResponse. It then picks an InvalidCompanyException, a PrismaException with the parsed
 * errors, or a generic PrismaException carrying only the HTTP status and body.
 * filterByCurrentTerminal and findOrders work as a pair: the first builds a filter for this
 * terminal's last day, and the second sends it to PaymentService and maps each result to an Order.
 */
package ar.com.quabedex.prisma.core.impl.business;

import ar.com.quabedex.payment.core.api.business.BasePaymentException;
import ar.com.quabedex.payment.core.api.business.InvalidCompanyException;
import ar.com.quabedex.payment.core.api.business.model.Order;
import ar.com.quabedex.payment.core.impl.business.BaseManager;
import ar.com.quabedex.prisma.core.api.business.EnvironmentManager;
import ar.com.quabedex.prisma.core.api.business.PrismaException;
import ar.com.quabedex.prisma.core.api.service.PaymentService;
import ar.com.quabedex.prisma.core.api.service.dto.ErrorResponse;
import ar.com.quabedex.prisma.core.api.service.dto.Operation;
import ar.com.quabedex.prisma.core.api.service.dto.SearchesRequest;
import ar.com.quabedex.prisma.core.api.service.dto.SearchesRequestFilters;
import ar.com.quabedex.prisma.core.api.service.dto.SearchesRequestPaging;
import ar.com.quabedex.prisma.core.api.service.dto.SortOrder;
import ar.com.quabedex.prisma.core.api.service.dto.Sorting;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import retrofit2.HttpException;
import retrofit2.Response;

abstract class BasePrismaManager<T> extends BaseManager<T> {

    final EnvironmentManager environmentManager;
    private final Gson gson;

    BasePrismaManager(
            @Nonnull T service,
            @Nonnull EnvironmentManager environmentManager) {
        super(service);
        this.environmentManager = Preconditions.checkNotNull(environmentManager);
        this.gson = new Gson();
    }

    /**
     * Each PrismaException returned here keeps the original HttpException as its cause. Example: a
     * body that parses to exactly one error titled "Owner not found" yields
     * InvalidCompanyException, while the same title among two errors yields a PrismaException.
     */
    protected Exception readException(HttpException httpException) {
        Response<?> response = httpException.response();
        String body = readErrorBody(response);
        if (body != null) {
            try {
                ErrorResponse dto = gson.fromJson(body, ErrorResponse.class);
                // A JSON null parses to a null DTO, and an object without an errors list parses to
                // a DTO with null errors. Both fall back to the generic exception instead of
                // throwing.
                if (dto == null || dto.getErrors() == null) {
                    return genericHttpException(response, body, httpException);
                }
                if (dto.getErrors().size() == 1
                        && "Owner not found".equals(dto.getErrors().get(0).getTitle())) {
                    return new InvalidCompanyException(service.getClass());
                } else {
                    return new PrismaException(
                            BasePaymentException.Http.fromResponse(response, body),
                            service.getClass(),
                            DtoUtils.dtoErrorsToException(dto.getErrors()),
                            // Seteamos el HttpException como causa para disponer de más información.
                            httpException);
                }
            } catch (JsonSyntaxException jsonSyntaxException) {
                // Si el body no está formateado como json se manda el error como genérico.
                return genericHttpException(response, body, httpException);
            }
        } else {
            return genericHttpException(response, body, httpException);
        }
    }

    private static String escapeHtml(String html) {
        // Sacamos los tags html.
        return html != null ? extractTags(html) : null;
    }

    /**
     * Drops every character from a '<' through the next '>' and keeps the rest; tags are not
     * validated. Example: "<p>Hi</p>" becomes "Hi", and "a < b" loses everything after the '<'
     * until a '>' appears.
     */
    private static String extractTags(String html) {
        final StringBuilder sb = new StringBuilder();
        boolean inText = true;
        for (char currentChar : html.toCharArray()) {
            switch (currentChar) {
                case '<':
                    inText = false;
                    break;
                case '>':
                    inText = true;
                    break;
                default:
                    if (inText) {
                        sb.append(currentChar);
                    }
            }
        }
        return sb.toString();
    }

    private PrismaException genericHttpException(@Nullable Response<?> response, String body, HttpException httpException) {
        return new PrismaException(
                BasePaymentException.Http.fromResponse(response, body),
                service.getClass(),
                null,
                httpException);
    }

    /**
     * Returns null when there is no response, error body or source. Through Strings.emptyToNull it
     * also returns null for an empty body, so callers treat empty and missing alike. A read
     * failure is thrown as a PrismaException rather than returned.
     */
    private String readErrorBody(Response<?> response) {
        try {
            if (response == null || response.errorBody() == null || response.errorBody().source() == null) {
                return null;
            } else {
                return Strings.emptyToNull(response.errorBody().source().readUtf8());
            }
        } catch (IOException e) {
            throw new PrismaException(
                    BasePaymentException.Http.fromResponse(response, null),
                    service.getClass(),
                    null,
                    e);
        }
    }

    protected String getPosName() {
        return this.environmentManager.getPosName();
    }

    /**
     * Filters on terminalField equal to the configured terminal id and on dateField between one
     * day ago and now, both formatted by FormatUtils. It asks for page 0 with ten results, sorted
     * by date ascending. Example: called at 10:00, it covers 10:00 the previous day through 10:00
     * today.
     */
    SearchesRequest filterByCurrentTerminal(String terminalField, String dateField) {
        return new SearchesRequest()
                .addFiltersItem(
                        new SearchesRequestFilters()
                                .field(terminalField)
                                .operation(Operation.EQ)
                                .values(ImmutableList.of(this.environmentManager.getTerminalId())))
                .addFiltersItem(
                        new SearchesRequestFilters()
                                .field(dateField)
                                .operation(Operation.BTW)
                                .values(ImmutableList.of(
                                        FormatUtils.dateToString(ZonedDateTime.now().minus(1L, ChronoUnit.DAYS)),
                                        FormatUtils.dateToString(ZonedDateTime.now()))))
                .paging(new SearchesRequestPaging().pageNumber("0").pageSize("10"))
                .sorting(new Sorting().sortBy(dateField).sortOrder(SortOrder.ASC));
    }

    SearchesRequest filterByCurrentTerminal(String dateField) {
        // Uses req_terminal_id as the terminal field name.
        return filterByCurrentTerminal("req_terminal_id", dateField);
    }

    <X> CompletableFuture<X> acceptResponse(CompletableFuture<X> source, Consumer<X> checker) {
        return source.thenApply(x -> {
            checker.accept(x);
            return null;
        });
    }

    <X> CompletableFuture<X> propagateException(CompletableFuture<X> source, CompletableFuture<?> target) {
        // Copies a failure of source onto target and then yields null. The returned future
        // therefore completes normally even when source fails, and callers must watch target for
        // the error.
        return convertException(source)
                .exceptionally(e -> {
                    target.completeExceptionally(e);
                    return null;
                });
    }

    CompletableFuture<List<Order>> findOrders(PaymentService service, SearchesRequest filter) {
        // Queries with the configured CUIT/CUIL and converts each entry's payment data into an
        // Order, keeping the order the service returned. An empty content list gives an empty
        // list.
        return convertException(service.getPayments(filter, this.environmentManager.getCuitCuil()))
                .thenApply(response -> response.getContentResponse().stream()
                        .map(paymentsResponse -> DtoUtils.paymentDataToOrder(paymentsResponse.getPaymentData()))
                        .collect(Collectors.toList()));
    }

}
