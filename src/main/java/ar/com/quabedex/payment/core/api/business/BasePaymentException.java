/*
 * Root runtime exception for payment-service failures, holding optional HTTP response details, the
 * failing service class and a list of structured errors. The message is built once in the
 * constructor from those parts, one per line, and the service class is resolved so that a proxy is
 * reported as the interface it implements. The instance isHttpException tests a status code
 * directly, and the static one first locates a BasePaymentException through
 * ExceptionUtils.findCause. Http and Error are small immutable holders for the response and for
 * each error entry.
 */
package ar.com.quabedex.payment.core.api.business;

import ar.com.quabedex.payment.core.impl.business.ExceptionUtils;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import retrofit2.Response;

public abstract class BasePaymentException extends RuntimeException {

    /**
     * Joins, one per line, each error as code:status:message, then the service's simple name, then
     * the HTTP status, message and body when present. For example, one error E1/bad/Missing with
     * status 404 gives "E1:bad:Missing\nService: X\nHTTP status: 404". If every input is null, the
     * result is an empty string.
     */
    private static String buildMessage(
        @Nullable final Http http,
        @Nullable final Class<?> serviceClass,
        @Nullable final List<Error> errors) {
        final List<String> errorMessages = new ArrayList<>();
        if (errors != null) {
            errorMessages.addAll(errors.stream().map(Error::toString).collect(Collectors.toList()));
        }
        if (serviceClass != null) {
            errorMessages.add("Service: " + serviceClass.getSimpleName());
        }
        if (http != null) {
            errorMessages.add("HTTP status: " + http.getStatus());
            if (http.getMessage() != null) {
                errorMessages.add("HTTP message: " + http.getMessage());
            }
            if (http.getBody() != null) {
                errorMessages.add("HTTP body: " + http.getBody());
            }
        }
        return errorMessages.stream().collect(Collectors.joining("\n"));
    }

    @Nullable
    private static Class<?> getServiceClass(@Nullable final Class<?> serviceClass) {
        // A class whose name contains "proxy" in any letter case and that implements at least one
        // interface is replaced by its first interface, so messages name the declared service
        // rather than the proxy class. Any other class passes through unchanged.
        if (serviceClass != null) {
            if (serviceClass.getName().toLowerCase().contains("proxy") &&
                serviceClass.getInterfaces().length > 0) {
                return serviceClass.getInterfaces()[0];
            }
            return serviceClass;
        }
        return null;
    }

    @Nullable
    private final Http http;

    @Nullable
    private final Class<?> serviceClass;

    private final List<Error> errors;

    protected BasePaymentException(
            @Nullable final Http http,
            @Nullable final Class<?> serviceClass,
            @Nullable final List<Error> errors,
            @Nullable final Throwable root) {
        // getServiceClass runs twice, once for the message, since the super call must come first,
        // and once for the field; both calls give the same class.
        super(buildMessage(http, getServiceClass(serviceClass), errors), root);
        this.http = http;
        this.serviceClass = getServiceClass(serviceClass);
        // Null errors become an empty immutable list, so getErrors and findErrorByCode never see
        // null.
        this.errors = errors != null ? errors : ImmutableList.of();
    }

    @Nullable
    public Http getHttp() {
        return http;
    }

    @Nullable
    public Class<?> getServiceClass() {
        return serviceClass;
    }

    public List<Error> getErrors() {
        return errors;
    }

    /**
     * Assumes at least one error; with the empty list it throws IndexOutOfBoundsException.
     */
    protected Error getSingleError() {
        return errors.get(0);
    }

    /**
     * False when no HTTP details were recorded.
     */
    public boolean isHttpException(int httpCode) {
        return getHttp() != null && httpCode == getHttp().getStatus();
    }

    public static boolean isHttpException(@Nonnull final Throwable exception, int httpCode) {
        Preconditions.checkNotNull(exception);
        // Uses ExceptionUtils.findCause on the given throwable and returns false when no
        // BasePaymentException is found.
        final BasePaymentException rootException = ExceptionUtils.findCause(exception, BasePaymentException.class);
        return rootException != null && rootException.isHttpException(httpCode);
    }

    public Optional<Error> findErrorByCode(@Nullable final String errorCode) {
        // Returns the first error whose code equals errorCode, in list order; a null code yields
        // empty rather than matching.
        return errorCode != null ? this.errors.stream().filter(e -> errorCode.equals(e.getCode())).findFirst() : Optional.empty();
    }

    public static class Http {

        private final int status;

        private final String message;

        private final String body;

        public Http(final int status, @Nullable final String message, @Nullable final String body) {
            this.status = status;
            this.message = message;
            this.body = body;
        }

        public int getStatus() {
            return this.status;
        }

        @Nullable
        public String getMessage() {
            return this.message;
        }

        @Nullable
        public String getBody() {
            return this.body;
        }

        public static Http fromResponse(
            @Nullable final Response<?> response,
            @Nullable final String body) {
            // A null response gives null, which the constructors accept as the optional HTTP part.
            // The status and message come from the Retrofit response, and the body is supplied by
            // the caller.
            return response != null ? new Http(response.code(), response.message(), body) : null;
        }
    }

    public static class Error {

        @Nonnull
        private final String code;

        @Nonnull
        private final String status;

        @Nonnull
        private final String message;

        public Error(
            @Nonnull final String code,
            @Nonnull final String status,
            @Nonnull final String message) {
            this.code = Preconditions.checkNotNull(code);
            this.status = Preconditions.checkNotNull(status);
            this.message = Preconditions.checkNotNull(message);
        }

        @Nonnull
        public String getCode() {
            return this.code;
        }

        @Nonnull
        public String getStatus() {
            return this.status;
        }

        @Nonnull
        public String getMessage() {
            return this.message;
        }

        @Override
        public String toString() {
            // Format used by buildMessage for each error line.
            return this.code + ":" + this.status + ":" + this.message;
        }
    }
}
