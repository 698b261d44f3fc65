/*
 * Converts between decimal amounts and whole hundredths, the integer form that intents use for
 * amounts.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FormatUtils {
    private FormatUtils() {
    }

    private static final BigDecimal PESOS_TO_CENTS = new BigDecimal(100);

    public static Integer amountToInt(BigDecimal amount) {
        // For example, 12.34 becomes 1234, but 12.345 gives 1234.5, which setScale with
        // UNNECESSARY rejects with ArithmeticException.
        return amount.multiply(PESOS_TO_CENTS).setScale(0, RoundingMode.UNNECESSARY).intValue();
    }

    public static BigDecimal intToAmount(Integer amount) {
        // For example, 1234 becomes 12.34, and a null input returns null instead of throwing.
        return amount != null ? new BigDecimal(amount).setScale(2, RoundingMode.UNNECESSARY).divide(PESOS_TO_CENTS, RoundingMode.UNNECESSARY) : null;
    }
}
