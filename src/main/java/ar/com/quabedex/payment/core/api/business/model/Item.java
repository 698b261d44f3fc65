/*
 * Line item of an order, holding a title, currency id, unit price and quantity, each required
 * non-null at construction; getPrice multiplies unit price by quantity and the static getTotal
 * sums those products over any number of items.
 */
package ar.com.quabedex.payment.core.api.business.model;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.stream.StreamSupport;

import javax.annotation.Nonnull;

public class Item {
    @Nonnull
    private final String title;

    @Nonnull
    private final String currencyId;

    @Nonnull
    private final BigDecimal unitPrice;

    @Nonnull
    private final BigDecimal quantity;

    /**
     * Streams the items sequentially and adds each getPrice result starting from zero, so an empty
     * iterable yields 0; for 10.50 x 2 plus 3 x 1 the total is 21.00 + 3 = 24.00. Currency ids are
     * not compared.
     */
    public static BigDecimal getTotal(@Nonnull Iterable<Item> items) {
        Objects.requireNonNull(items);
        return StreamSupport.stream(items.spliterator(), false)
                .map(Item::getPrice)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public Item(
            @Nonnull String title,
            @Nonnull String currencyId,
            @Nonnull BigDecimal unitPrice,
            @Nonnull BigDecimal quantity) {
        this.title = Preconditions.checkNotNull(title);
        this.currencyId = Preconditions.checkNotNull(currencyId);
        this.unitPrice = Preconditions.checkNotNull(unitPrice);
        this.quantity = Preconditions.checkNotNull(quantity);
    }

    @Nonnull
    public String getTitle() {
        return title;
    }

    @Nonnull
    public String getCurrencyId() {
        return currencyId;
    }

    @Nonnull
    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    @Nonnull
    public BigDecimal getPrice() {
        return unitPrice.multiply(quantity);
    }

    @Nonnull
    public BigDecimal getQuantity() {
        return quantity;
    }
}
