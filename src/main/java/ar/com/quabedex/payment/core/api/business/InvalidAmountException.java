/*
 * Order exception recording a mismatch between the expected amount and the current amount,
 * together with the order identifiers. It carries no HTTP details.
 */
package ar.com.quabedex.payment.core.api.business;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class InvalidAmountException extends BaseOrderException {

    private final BigDecimal expectedAmount;

    private final BigDecimal currentAmount;

    public InvalidAmountException(
            @Nullable final Class<?> serviceClass,
            @Nonnull final String orderId,
            @Nonnull final String referenceNumber,
            @Nonnull final String ticketNumber,
            @Nonnull final BigDecimal expectedAmount,
            @Nonnull final BigDecimal currentAmount) {
        // The reference number is stored as the order's external reference.
        super(null, serviceClass, orderId, referenceNumber, ticketNumber);
        // Both amounts are required; a null throws NullPointerException.
        this.expectedAmount = Preconditions.checkNotNull(expectedAmount);
        this.currentAmount = Preconditions.checkNotNull(currentAmount);
    }

    public BigDecimal getExpectedAmount() {
        return expectedAmount;
    }

    public BigDecimal getCurrentAmount() {
        return currentAmount;
    }
}
