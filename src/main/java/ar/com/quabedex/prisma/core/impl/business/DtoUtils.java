/*
 * Converts Prisma service DTOs into payment-core models. Error payloads go one way:
 * errorDataToException swaps a null ErrorData for a placeholder, wraps it in a one-element list
 * and passes it to errorDatasToException. That method maps the list through dtoErrorsToException
 * and builds a PrismaException from the result. Separately, paymentDataToOrder maps one
 * PaymentData to an Order holding a single Payment. Missing error text becomes an empty string or
 * the "Unknown" placeholder.
 */
package ar.com.quabedex.prisma.core.impl.business;

import ar.com.quabedex.payment.core.api.business.BasePaymentException;
import ar.com.quabedex.payment.core.api.business.model.Order;
import ar.com.quabedex.payment.core.api.business.model.Payer;
import ar.com.quabedex.payment.core.api.business.model.Payment;
import ar.com.quabedex.prisma.core.api.business.PrismaException;
import ar.com.quabedex.prisma.core.api.service.dto.ErrorData;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentData;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentStatus;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Utility methods for DTOs.
 */
class DtoUtils {

    /**
     * Placeholder used for the code, status and title of a default ErrorData, and as the message
     * when every message part is null or empty.
     */
    private static final String UNKNOWN_DESCRIPTION = "Unknown";

    private DtoUtils() {
        // Utility only class
    }

    /**
     * Each ErrorData becomes one Error, in list order, and an empty list gives an empty list. A
     * null code or status becomes "". The message joins the acquirer message and the title, so a
     * title alone gives just the title, and neither gives "Unknown".
     */
    static List<BasePaymentException.Error> dtoErrorsToException(final List<ErrorData> errors) {
        return errors.stream()
                .map(errorItem -> new BasePaymentException.Error(
                        Strings.nullToEmpty(errorItem.getCode()), Strings.nullToEmpty(errorItem.getStatus()),
                        makeMessage(errorItem.getAcquirerMessage(), errorItem.getTitle())))
                .collect(Collectors.toList());
    }

    static ErrorData errorsOrDefault(final ErrorData errorData) {
        // Substitutes a placeholder for null so dtoErrorsToException never dereferences a null
        // element; its title then supplies the "Unknown" message.
        return errorData == null ? new ErrorData().code(UNKNOWN_DESCRIPTION).status(UNKNOWN_DESCRIPTION)
                .title(UNKNOWN_DESCRIPTION) : errorData;
    }

    static PrismaException errorDataToException(@Nullable final Class<?> serviceClass, final ErrorData errorData) {
        return errorDatasToException(serviceClass, ImmutableList.of(errorsOrDefault(errorData)));
    }

    static PrismaException errorDatasToException(@Nullable final Class<?> serviceClass, final List<ErrorData> errorDatas) {
        return new PrismaException(null, serviceClass, DtoUtils.dtoErrorsToException(errorDatas), null);
    }

    /**
     * The payment id is reused as the order id, the id of the single payment, and the suffix of
     * the payer id, so id "123" gives payer "prisma-123". The amount arrives in cents and is
     * converted by stringToAmount. getPaymentStatus must not be null, or the flag calls throw.
     */
    static Order paymentDataToOrder(final PaymentData paymentData) {
        final PaymentStatus status = paymentData.getPaymentStatus();
        final String paymentId = paymentData.getPaymentId();

        return new Order(
                paymentId,
                FormatUtils.stringToAmount(paymentData.getAuthorizedPaymentAmount()),
                ImmutableList.of(new Payment(
                        paymentId,
                        paymentData.getInstallmentsNumber(),
                        paymentData.getCardBrandProduct(),
                        paymentData.getBin(),
                        paymentData.getAuthorizationCode()
                )),
                new Payer("prisma-" + paymentId),
                status.isClosed(),
                status.isCancelled(),
                status.isReverted(),
                splitLines(paymentData.getClientReceiptDetail()),
                splitLines(paymentData.getMerchantReceiptDetail()),
                paymentData.getMerchantId(),
                paymentData.getTerminalId(),
                integerToString(paymentData.getTransactionReceipt()),
                integerToString(paymentData.getBatchNumber()));
    }

    /**
     * Return a list of string splitted by line.
     */
    @Nullable
    static List<String> splitLines(@Nullable final String data) {
        // String.split drops trailing empty strings, so "a\nb\n" gives ["a", "b"]. Null input
        // yields null rather than an empty list, and the returned list is fixed-size.
        return data != null ? Arrays.asList(data.split("\\n")) : null;
    }

    private static String integerToString(final Integer number) {
        return number != null ? number.toString() : null;
    }

    /**
     * Keeps the non-null, non-empty parts in argument order and joins them with " - ", so ("X",
     * "Y") gives "X - Y".
     */
    private static String makeMessage(final String ... message) {
        return nullToUnknown(Lists.newArrayList(message).stream()
                .filter(t -> !Strings.isNullOrEmpty(t))
                .collect(Collectors.joining(" - ")));
    }

    private static String nullToUnknown(final String message) {
        return !Strings.isNullOrEmpty(message) ? message : UNKNOWN_DESCRIPTION;
    }
}
