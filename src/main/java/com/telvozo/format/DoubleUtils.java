package com.telvozo.format;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Rounding of money amounts kept in doubles. */
public class DoubleUtils {

    private DoubleUtils() {
    }

    /** The value rounded half up to the given decimals: round(2.345, 2) is 2.35. */
    public static double round(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The value rounded to two decimals, which drops the binary noise of sums of amounts; an
     * amount not typed (an empty field) is 0.
     */
    public static double fixDecimals(Double value) {
        return value == null ? 0.0 : round(value, 2);
    }
}
