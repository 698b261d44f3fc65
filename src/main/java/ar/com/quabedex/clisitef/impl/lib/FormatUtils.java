/*
 * Turns Java values into the text forms the native library expects. Maps and code collections
 * become bracketed, semicolon-separated lists, and a null input gives null instead of brackets.
 * Dates become eight digits, times six digits and amounts a string with two decimals.
 */
package ar.com.quabedex.clisitef.impl.lib;

import ar.com.quabedex.clisitef.api.lib.HasCode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Utility class to format data before send to libCliSiTef.
 */
class FormatUtils {

    /**
     * Collectors.joining gives a reusable collector, so this one instance serves both list
     * builders.
     */
    private static Collector<CharSequence, ?, String> LIST_COLLECTOR = Collectors.joining(";");

    /**
     * Static functions only.
     */
    private FormatUtils() {
        // intentionally left blank
    }

    static String mapToParams(@Nullable Map<String, String> additionalParam) {

        // For example, entries A=1 and B=2 give "[A=1;B=2]" in the map's iteration order, and an
        // empty map gives "[]".
        return additionalParam != null
                ? "[" + additionalParam.entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue())
                .collect(LIST_COLLECTOR) + "]"
                : null;
    }

    static String codesToParams(@Nullable Collection<? extends HasCode> paymentMethods) {

        return paymentMethods != null
                ? "[" + paymentMethods.stream()
                .map(paymentMethod -> String.valueOf(paymentMethod.getCode()))
                .collect(LIST_COLLECTOR) + "]"
                : null;
    }

    static String formatDate(LocalDate date) {

        // Year, month and day are zero-padded into eight digits with no separators.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd");
        return formatter.format(date);
    }

    static String formatTime(LocalTime time) {

        // Uses a 24-hour clock with hours, minutes and seconds zero-padded into six digits, with
        // no separators.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HHmmss");
        return formatter.format(time);
    }

    static String formatAmount(BigDecimal amount) {

        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(new Locale("es", "AR"));
        DecimalFormat format = new DecimalFormat("#0.00", symbols);

        // Rounds half up to two decimals and formats with Argentine Spanish symbols and no
        // grouping. For example, 1234.567 becomes 1234.57 and then "1234,57".
        return format.format(amount.setScale(2, RoundingMode.HALF_UP));
    }
}
