/*
 * Adds per-transaction lookups, keyed by transaction id, for a date and a coupon number; either
 * may return null.
 */
package ar.com.quabedex.clisitef.api.business;

import javax.annotation.Nullable;

public interface PinPadEnvironmentManager extends EnvironmentManager {

    @Nullable
    String getTransactionDate(String transactionId);

    @Nullable
    String getCouponNumber(String transactionId);
}
