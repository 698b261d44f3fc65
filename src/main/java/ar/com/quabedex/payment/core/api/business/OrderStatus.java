/*
 * Result of an order check: either the shared unfinished value with no order, or an order paired
 * with the amount expected for it. getOrder and isAmountCorrect require an order and throw
 * IllegalStateException on the unfinished value. isClosed and isReverted return false for the
 * unfinished value, and isUnfinished returns true.
 */
package ar.com.quabedex.payment.core.api.business;

import ar.com.quabedex.payment.core.api.business.model.Order;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;

import javax.annotation.Nonnull;

public class OrderStatus {

    /**
     * Shared instance for every unfinished status; both fields are null.
     */
    private static OrderStatus UNFINISHED = new OrderStatus(null, null);

    private final Order order;

    private final BigDecimal expectedAmount;

    public static OrderStatus unfinished() {
        return UNFINISHED;
    }

    public static OrderStatus fromOrderAndAmount(
            @Nonnull final Order order,
            @Nonnull final BigDecimal expectedAmount) {
        Preconditions.checkNotNull(order);
        Preconditions.checkNotNull(expectedAmount);
        return new OrderStatus(order, expectedAmount);
    }

    public static boolean areAmountEquals(final BigDecimal first, final BigDecimal second) {
        // Amounts match when they differ by less than 0.01: 10.004 and 10.00 match, but 10.01 and
        // 10.00 do not. Scale is ignored, two nulls match, and a single null never matches.
        return first != null && second != null ?
                first.subtract(second).abs().compareTo(new BigDecimal("0.01")) < 0
                : first == null && second == null;
    }

    private OrderStatus(
            final Order order,
            final BigDecimal expectedAmount) {
        this.order = order;
        this.expectedAmount = expectedAmount;
    }

    public Order getOrder() {
        checkOrderFound();
        return order;
    }

    public boolean isAmountCorrect() {
        checkOrderFound();
        return areAmountEquals(order.getPaidAmount(), this.expectedAmount);
    }

    public boolean isClosed() {
        // A cancelled order does not count as closed even when its own isClosed is true.
        return this.order != null && this.order.isClosed() && !this.order.isCancelled();
    }

    public boolean isReverted() {
        return this.order != null && this.order.isReverted();
    }

    public boolean isUnfinished() {
        return this.order == null;
    }

    private void checkOrderFound() {
        Preconditions.checkState(this.order != null, "Order not found");
    }
}
