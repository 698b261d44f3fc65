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

    /** The value rounded to two decimals, which drops the binary noise of sums of amounts. */
    public static double fixDecimals(double value) {
        return round(value, 2);
    }
}
