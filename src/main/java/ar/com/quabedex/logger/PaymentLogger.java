/*
 * Writes one JSON line per payment event to a java.util.logging logger named after the payment
 * type. The constructor selects that logger through the inherited setLogger and creates the Gson
 * instance. logPaymentEvent rejects null required fields and wraps all arguments in a LogItem. It
 * then serializes the item with Gson, blanks the notification_url value in the JSON text, and
 * passes the result to the inherited log method.
 */
package ar.com.quabedex.logger;

import ar.com.quabedex.payment.core.api.business.LogManager;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PaymentLogger extends AbstractLogger {

    private final Gson gson;

    public PaymentLogger(@Nonnull String paymentType) {
        Objects.requireNonNull(paymentType);

        // For example, a payment type of "card" logs to the logger named payments_card;
        // java.util.logging returns the same logger instance for the same name.
        setLogger(Logger.getLogger("payments_" + paymentType));
        gson = new Gson();
    }

    public void logPaymentEvent(@Nonnull LogManager.EventType eventType,
                                @Nonnull String eventId,
                                @Nonnull String company,
                                @Nonnull String branch,
                                @Nonnull String host,
                                @Nullable BigDecimal amount,
                                @Nullable Object extraData) {
        Objects.requireNonNull(eventType);
        Objects.requireNonNull(eventId);
        Objects.requireNonNull(company);
        Objects.requireNonNull(branch);
        Objects.requireNonNull(host);

        // Masking runs on the serialized text, so a notification_url key nested anywhere inside
        // extraData is blanked as well, provided Gson writes it as a quoted string in its default
        // compact form with no space after the colon.
        log(maskNotificationUrl(gson.toJson(new LogItem(eventType, eventId, company, branch, host, amount, extraData))));
    }

    private static String maskNotificationUrl(String json) {
        return maskJsonField(json, "notification_url");
    }

    private static String maskJsonField(String json, String fieldName) {
        // The pattern matches the quoted key followed by a quoted string value, allowing escaped
        // characters such as \" inside it, and the value becomes an empty string; a null or
        // numeric value does not match and stays as it was.
        return json.replaceAll("\"" + fieldName + "\":\"(?:[^\"\\\\]|\\\\.)*\"", "\"notification_url\":\"\"");
    }

    /**
     * Gives Gson a fixed field layout; Gson reads the private fields by reflection and, by
     * default, leaves out amount and extraData when they are null.
     */
    private static class LogItem {

        @Nonnull
        private final LogManager.EventType eventType;
        @Nonnull
        private final String eventId;
        @Nonnull
        private final String company;
        @Nonnull
        private final String branch;
        @Nonnull
        private final String host;
        @Nullable
        private final BigDecimal amount;
        @Nullable
        private final Object extraData;

        private LogItem(@Nonnull LogManager.EventType eventType,
                        @Nonnull String eventId,
                        @Nonnull String company,
                        @Nonnull String branch,
                        @Nonnull String host,
                        @Nullable BigDecimal amount,
                        @Nullable Object extraData) {
            this.eventType = eventType;
            this.eventId = eventId;
            this.company = company;
            this.branch = branch;
            this.host = host;
            this.amount = amount;
            this.extraData = extraData;
        }
    }
}
