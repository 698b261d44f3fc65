/*
 * Converts between peso amounts as BigDecimal and the cent strings the service exchanges, and
 * formats amounts, instants and ticket numbers for display.
 */
package ar.com.quabedex.prisma.core.impl.business;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Formatter utility class.
 */
class FormatUtils {

    private static final BigDecimal PESOS_TO_CENTS = new BigDecimal(100);

    private FormatUtils() {
        // Utility only class
    }

    /**
     * With UNNECESSARY, more than two decimals throws ArithmeticException: 12.34 gives "1234", but
     * 12.345 throws.
     */
    static String amountToString(final BigDecimal amount) {
        return String.valueOf(amount
                .multiply(PESOS_TO_CENTS)
                .setScale(0, RoundingMode.UNNECESSARY));
    }

    /**
     * "1234" is scaled to 1234.00 and divided by 100, giving 12.34; a null input gives null. The
     * division always terminates.
     */
    static BigDecimal stringToAmount(final String amount) {
        return amount != null ? new BigDecimal(amount)
                .setScale(2, RoundingMode.UNNECESSARY)
                .divide(PESOS_TO_CENTS) : null;
    }

    /**
     * Rounds half up to cents before formatting with the es-AR currency format.
     */
    static String amountToCurrency(final BigDecimal amount) {
        return NumberFormat.getCurrencyInstance(new Locale("ES", "AR"))
                .format(amount.setScale(2, RoundingMode.HALF_UP));
    }

    static String dateToString(final ZonedDateTime date) {
        // Formats in UTC with a trailing Z, whatever the input zone.
        return DateTimeFormatter.ISO_INSTANT.format(date.toInstant());
    }

    static String formatTicketNumber(final String ticketNumber) {
        return ticketNumber.replace("-", "");
    }
}
