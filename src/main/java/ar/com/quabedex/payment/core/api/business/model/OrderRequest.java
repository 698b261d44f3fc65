/*
 * Request to create an order: a ticket number, the items, the amount the caller expects to charge
 * and optional expectations for card brand, installments and extra cash. The three required values
 * are checked with Objects.requireNonNull, so a null throws NullPointerException at construction,
 * while the optional ones are stored as given.
 */
package ar.com.quabedex.payment.core.api.business.model;

import java.math.BigDecimal;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OrderRequest {
    @Nonnull
    private final String ticketNumber;

    /**
     * Kept as the caller's Iterable, not copied, so whoever reads it iterates the original.
     */
    @Nonnull
    private final Iterable<Item> items;

    /**
     * Held separately from the items; nothing here compares it with Item.getTotal over the items,
     * so the two can differ.
     */
    @Nonnull
    private final BigDecimal expectedAmount;

    @Nullable
    private final String expectedCardBrand;

    @Nullable
    private final Integer expectedInstallments;

    @Nullable
    private final BigDecimal extraCash;

    public OrderRequest(
            @Nonnull String ticketNumber,
            @Nonnull Iterable<Item> items,
            @Nonnull BigDecimal expectedAmount,
            @Nullable String expectedCardBrand,
            @Nullable Integer expectedInstallments,
            @Nullable BigDecimal extraCash) {
        this.ticketNumber = Objects.requireNonNull(ticketNumber);
        this.items = Objects.requireNonNull(items);
        this.expectedAmount = Objects.requireNonNull(expectedAmount);
        this.expectedCardBrand = expectedCardBrand;
        this.expectedInstallments = expectedInstallments;
        this.extraCash = extraCash;
    }

    @Nonnull
    public String getTicketNumber() {
        return ticketNumber;
    }

    @Nonnull
    public Iterable<Item> getItems() {
        return items;
    }

    @Nonnull
    public BigDecimal getExpectedAmount() {
        return expectedAmount;
    }

    @Nullable
    public String getExpectedCardBrand() {
        return expectedCardBrand;
    }

    @Nullable
    public Integer getExpectedInstallments() {
        return expectedInstallments;
    }

    @Nullable
    public BigDecimal getExtraCash() {
        return extraCash;
    }
}
