/*
 * Turns a payment failure into one user-facing error dialog. showError queues the work on the
 * Swing event thread and then runs a fixed series of checks, each asking ExceptionUtils.findCause
 * for one exception type. The first check that matches shows its message and returns; if none
 * match, the message of the root cause is shown. MercadoPago failures go through the nested enum
 * and the three private report helpers. Each helper returns false once it has shown a dialog,
 * which tells showError to stop.
 */
package ar.com.quabedex.electronicpayment;

import ar.com.quabedex.clisitef.api.lib.Result;
import ar.com.quabedex.clisitef.core.api.business.CliSiTefException;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.mercadopago.core.api.business.MercadoPagoException;
import ar.com.quabedex.payment.core.api.business.BasePaymentException;
import ar.com.quabedex.payment.core.api.business.InvalidAmountException;
import ar.com.quabedex.payment.core.api.business.InvalidCompanyException;
import ar.com.quabedex.payment.core.api.business.OrderNotFoundException;
import ar.com.quabedex.payment.core.api.business.RefundOrderCancelledException;
import ar.com.quabedex.payment.core.api.business.TransactionNotFoundException;
import ar.com.quabedex.payment.core.impl.business.ExceptionUtils;
import ar.com.quabedex.pluspagos.core.api.business.PlusPagosException;
import ar.com.quabedex.prisma.core.api.business.OrderCancellationException;
import ar.com.quabedex.prisma.core.api.business.PrismaException;
import ar.com.quabedex.pvs.core.api.business.PvsException;

import com.google.common.base.Strings;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.CompletionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import retrofit2.HttpException;

public class ElectronicPaymentExceptionUtils {

    /**
     * MercadoPago error names that showError displays directly; matching against a
     * MercadoPagoException's error string ignores case.
     */
    enum ElectronicPaymentErrors {
        STORE_NOT_FOUND, POS_DELETED_ERROR, POINT_OF_SALE_EXISTS, NON_EXISTENT_EXTERNAL_STORE_ID, VALIDATION_ERROR;

        public static ElectronicPaymentErrors[] getAll() {
            return ElectronicPaymentErrors.values().clone();
        }

        /**
         * Enum.valueOf throws IllegalArgumentException for an unknown name and, unlike the
         * matching in showError, requires the exact upper-case constant name.
         */
        public static ElectronicPaymentErrors fromName(String name) {
            return Enum.valueOf(ElectronicPaymentErrors.class, name);
        }

        @Override
        public String toString() {
            // The key is built from the lower-cased constant, e.g. STORE_NOT_FOUND reads
            // "message.electronicpayment.store_not_found".
            return AppLocal.getIntString("message.electronicpayment." + name().toLowerCase());
        }
    }

    private ElectronicPaymentExceptionUtils() {
    }

    /**
     * Returns at once, and the dialog appears later; when the error holds several of the types
     * checked below, the earliest check wins, so reordering the blocks changes which message is
     * shown.
     */
    public static void showError(Throwable error) {
        // All lookups and dialogs run inside this runnable on the event thread, so callers on
        // background threads may pass their failure here directly.
        SwingUtilities.invokeLater(() -> {
            HttpException httpException = ExceptionUtils.findCause(error, HttpException.class);
            // Authorization is checked first, so a 401, a 403 or an "Unauthorized" HTTP message
            // overrides every provider-specific message below.
            if (httpException != null && (httpException.code() == 403 || httpException.code() == 401 || "Unauthorized".equals(httpException.message()))) {
                XPos.addLoggerDebug(httpException.message());
                XPos.messageError(AppLocal.getIntString("message.electronicpayment.unauthorized"));
                return;
            }
            MercadoPagoException mpEx = ExceptionUtils.findCause(error, MercadoPagoException.class);
            if (mpEx != null) {
                // Picks the enum constant whose name equals the MercadoPago error string, ignoring
                // case, e.g. "store_not_found" matches STORE_NOT_FOUND.
                Optional<ElectronicPaymentErrors> epe = Arrays.stream(ElectronicPaymentErrors.getAll())
                        .filter(err -> err.name().equalsIgnoreCase(mpEx.getError())).findFirst();
                if (epe.isPresent()) {
                    // POS_DELETED_ERROR is matched but shows no dialog, so that error is swallowed
                    // silently.
                    if (!epe.get().name().equals(ElectronicPaymentErrors.POS_DELETED_ERROR.name())) {
                        XPos.messageError(mpEx.getError(), mpEx, new String[]{mpEx.getMessage()});
                    }
                    return;
                } else {
                    // The helpers are tried in order: cancelled order, then minimum amount, then
                    // invalid token. Each returns false once it has reported, and a true result
                    // lets the next one run. If the token check also passes, the generic
                    // electronic-service message with the error and MercadoPago message is shown.
                    if (!reportCancelledOrder(mpEx)) {
                        if (reportMinimumAmountError(mpEx)) {
                            if (reportInvalidToken(mpEx)){
                                XPos.messageError(AppLocal.getIntString("message.electronicserviceerror",
                                        mpEx.getError(), mpEx.getMpMessage()));
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }
                // Every MercadoPago path returns here or earlier, so the checks below never handle
                // an error whose cause is a MercadoPagoException.
                return;
            }

            PlusPagosException ppEx = ExceptionUtils.findCause(error, PlusPagosException.class);
            if (ppEx != null) {
                XPos.messageError(AppLocal.getIntString("message.electronicserviceerror", ppEx.getCode(),
                        ppEx.getPpMessage()));
                return;
            }
            OrderNotFoundException onfEx = ExceptionUtils.findCause(error, OrderNotFoundException.class);
            if (onfEx != null) {
                XPos.messageError(AppLocal.getIntString("message.electronicordernotfound", onfEx.getExternalReference(),
                        onfEx.getTicketNumber()));
                return;
            }
            InvalidAmountException iaEx = ExceptionUtils.findCause(error, InvalidAmountException.class);
            if (iaEx != null) {
                XPos.messageError(AppLocal.getIntString("message.amountdoesnotmatch", iaEx.getExternalReference(),
                        iaEx.getTicketNumber(), iaEx.getExpectedAmount().toString(),
                        iaEx.getCurrentAmount().toString()));
                return;
            }
            RefundOrderCancelledException oce = ExceptionUtils.findCause(error, RefundOrderCancelledException.class);
            if (oce != null) {
                XPos.messageError(AppLocal.getIntString("message.electronicpayment.expiredorder"));
                return;
            }
            TransactionNotFoundException tnfEx = ExceptionUtils.findCause(error, TransactionNotFoundException.class);
            if (tnfEx != null) {
                XPos.messageError(AppLocal.getIntString("message.electronicpayment.transactionnotexists"), tnfEx,
                        new String[0]);
                return;
            }
            InvalidCompanyException ice = ExceptionUtils.findCause(error, InvalidCompanyException.class);
            if (ice != null) {
                XPos.messageError(AppLocal.getIntString("payments.electronic.invalid.company"), ice, new String[0]);
                return;
            }
            PvsException pvsException = ExceptionUtils.findCause(error, PvsException.class);
            if (pvsException != null) {
                // Selected by a substring of the PVS message text; any other PVS failure shows the
                // service's own response message.
                if (pvsException.getMessage().contains("Otra operación esta en proceso")) {
                    XPos.messageError(AppLocal.getIntString("message.another.operation.in.progress.error"), pvsException,
                            new String[0]);
                } else {
                    XPos.messageError(pvsException.getResponseMessage(), pvsException, new String[0]);
                }
                return;
            }
            PrismaException prismaException = ExceptionUtils.findCause(error, PrismaException.class);
            if (prismaException != null) {
                // Joins all Prisma error messages with "<br />". The two cases below can replace
                // the joined text: an order-cancellation failure, or an HTTP 500 or "Server Error"
                // text.
                String message = prismaException.getErrors().stream().map(BasePaymentException.Error::getMessage).collect(Collectors.joining("<br />"));
                if (prismaException instanceof OrderCancellationException) {
                    message = AppLocal.getIntString("message.error.cancel.process.order.electronic.payment");
                } else if (prismaException.isHttpException(500) || message.contains("Server Error")){
                    message = AppLocal.getIntString("payment.electronic.internal.server.error");
                }
                // The "<html>" prefix goes with the "<br />" separators so the joined messages are
                // marked as HTML.
                XPos.messageError("<html>" + message, prismaException, new String[0]);
                return;
            }
            CliSiTefException cliSiTefException = ExceptionUtils.findCause(error, CliSiTefException.class);
            // Only the pinpad routine error kind is handled here; other CliSiTef results fall
            // through to the BasePaymentException check below.
            if (cliSiTefException != null && cliSiTefException.getResult().getKind() == Result.ResultKind.PINPAD_ROUTINE_ERROR) {
                XPos.messageError(AppLocal.getIntString("error del pinpad"), cliSiTefException, new String[0]);
                return;
            }
            BasePaymentException bpe = ExceptionUtils.findCause(error, BasePaymentException.class);
            if (bpe != null) {
                // Uses each Error's toString joined with "<br>", whereas the Prisma branch above
                // uses getMessage.
                XPos.messageError(AppLocal.getIntString("message.electronicpayment.errorsendingpayment",
                        bpe.getErrors().stream().map(BasePaymentException.Error::toString).collect(Collectors.joining("<br>"))));
                return;
            }
            UnknownHostException uhe = ExceptionUtils.findCause(error, UnknownHostException.class);
            if (uhe != null) {
                XPos.messageError(AppLocal.getIntString("message.webserviceserror.ioexception.verifyconection"), uhe,
                        new String[0]);
                return;
            }

            IllegalStateException illegalStateException = ExceptionUtils.findCause(error, IllegalStateException.class);
            // Only this exact message is matched; other IllegalStateExceptions fall through to the
            // later checks.
            if (illegalStateException != null && "Order active expected".equals(illegalStateException.getMessage())) {
                XPos.messageError(AppLocal.getIntString("message.order.active.expected"), illegalStateException,
                        new String[0]);
                return;
            }

            ConnectException connectException = ExceptionUtils.findCause(error, ConnectException.class);
            if (connectException != null) {
                XPos.messageError(AppLocal.getIntString("message.connection.exception.error"), connectException,
                        new String[0]);
                return;
            }

            CompletionException completionException = ExceptionUtils.findCause(error, CompletionException.class);
            if (completionException != null) {
                XPos.messageError(AppLocal.getIntString("message.completion.exception.error"), completionException,
                        new String[0]);
                return;
            }

            // The fallback shows the innermost cause's own message.
            XPos.messageError(findRootCause(error).getMessage(), findRootCause(error), new String[0]);
        });
    }

    /**
     * Follows getCause until it reaches null; a throwable with no cause is returned as itself,
     * cast to Exception.
     */
    public static Exception findRootCause(Throwable throwable) {
        Throwable cause = throwable;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return (Exception) cause;
    }

    private static boolean reportCancelledOrder(MercadoPagoException mpEx) {
        // Reports only when the MercadoPago error list holds code "2205", and returns true to tell
        // showError to stop.
        if (mpEx.findErrorByCode("2205").isPresent()) {
            XPos.messageError(AppLocal.getIntString("message.error.cancel.process.order.electronic.payment",
                    mpEx.getError(), mpEx.getMpMessage()));
            return true;
        }
        
        return false;
    }
    
    /**
     * Returns false after reporting and true when the error is not a minimum-amount rejection. The
     * error name must be "bad_request", the status 400 and the message must contain the
     * minimum-amount text.
     */
    private static boolean reportMinimumAmountError(MercadoPagoException mpEx) {
        boolean mustBeGreaterThanOrEqualTo = "bad_request".equalsIgnoreCase(mpEx.getError())
                && mpEx.getStatus() == 400 && mpEx.getMpMessage().contains(
                        "amount: Must be greater than or equal to");
        String formattedNumber = "";
        // Looks for the digits that end the message; the search runs even when the amount case
        // does not apply, and then its result is ignored.
        Pattern pattern = Pattern.compile("\\d+$");
        Matcher matcher = pattern.matcher(mpEx.getMpMessage());
        if (matcher.find()) {
            String amount = matcher.group();
            // The last two digits of the trailing number are the decimals
            if (DataUtils.isNumeric(amount) && amount.length() > 2) {
                // E.g. "1500" gives decimalPosition 2 and the text "15.00". A trailing number of
                // two or fewer digits, such as "50", leaves formattedNumber empty.
                int decimalPosition = amount.length() - 2;
                formattedNumber = amount.substring(0, decimalPosition) + "." + amount.substring(decimalPosition);
            }
        }
        if (mustBeGreaterThanOrEqualTo) {
            // With a parsed amount, the currency-formatted value is appended in parentheses;
            // otherwise the raw MercadoPago message is appended after a line break.
            XPos.messageError(AppLocal.getIntString("message.amount.lower.than.allowed")
                    + (Strings.isNullOrEmpty(formattedNumber) ? 
                            "<br/>" + mpEx.getMpMessage() : " (" + Formats.CURRENCY.formatValue(formattedNumber) + ")"));
            return false;
        }

        return true;
    }

    private static boolean reportInvalidToken(MercadoPagoException mpEx) {
        // The error name and the status 401 must both match, and the message must contain the same
        // text; a false return means a dialog was shown.
        boolean invalidToken = "mlauth: invalid token".equalsIgnoreCase(mpEx.getError())
                && mpEx.getStatus() == 401 && mpEx.getMpMessage().contains("mlauth: invalid token");
        if (invalidToken) {
            XPos.messageError("message.invalid.token");
            return false;
        }

        return true;
    }
}
