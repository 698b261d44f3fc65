package com.telvozo.pos.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Money rounding: half up, two decimals unless said otherwise.
 */
public class RoundUtils {

    private RoundUtils() {
    }

    public static double round(double dValue) {
        return round(dValue, 2);
    }

    /** Half up on the amount's 15 significant digits (as PostgreSQL's numeric takes a double): 420.10499999999996, 420.105 in binary, gives 420.11. */
    public static double round(double dValue, int decimals) {
        if (Double.isNaN(dValue) || Double.isInfinite(dValue)) {
            return dValue;
        }
        return BigDecimal.valueOf(dValue).round(new MathContext(15)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    public static BigDecimal round(BigDecimal value, int decimals) {
        return value.setScale(decimals, RoundingMode.HALF_UP);
    }

    /** Compares two amounts after rounding them to two decimals. */
    public static int compare(double d1, double d2) {
        return Double.compare(round(d1), round(d2));
    }

    /** The amount rounded to two decimals; null counts as zero. */
    public static double getValue(Double value) {
        return value == null ? 0.0 : round(value);
    }
}
