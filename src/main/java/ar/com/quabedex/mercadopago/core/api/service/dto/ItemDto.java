/*
 * Immutable line item with a title, currency code, unit price and quantity. Gson writes the
 * currency and price under the snake_case keys named in the annotations. formModel copies a
 * payment-model Item into this shape, and getPrice derives the line total from unit price and
 * quantity.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import ar.com.quabedex.payment.core.api.business.model.Item;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import javax.annotation.Nonnull;

public class ItemDto {

    @Nonnull
    private final String title;
    @Nonnull
    @SerializedName(value = "currency_id")
    private final String currencyId;
    @Nonnull
    @SerializedName(value = "unit_price")
    private final BigDecimal unitPrice;
    @Nonnull
    private final int quantity;

    /**
     * Turns the model's currency id into text with toString() and its quantity into a primitive
     * int with intValue(), then passes both to the null-checking constructor.
     */
    public static ItemDto formModel(@Nonnull Item item) {
        Preconditions.checkNotNull(item);
        return new ItemDto(item.getTitle(), item.getCurrencyId().toString(), item.getUnitPrice(), item.getQuantity().intValue());
    }

    public ItemDto(@Nonnull String title, @Nonnull String currencyId, @Nonnull BigDecimal unitPrice,
            int quantity) {
        this.title = Preconditions.checkNotNull(title);
        this.currencyId = Preconditions.checkNotNull(currencyId);
        this.unitPrice = Preconditions.checkNotNull(unitPrice);
        // Quantity is a primitive, so it cannot be null and has no check; zero or negative values
        // are stored as given.
        this.quantity = quantity;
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
        // The total is computed on each call rather than stored; for example, a unit price of 2.50
        // and quantity 3 give 7.50, keeping the unit price's two decimal places because the
        // multiplier has scale zero.
        return unitPrice.multiply(BigDecimal.valueOf(quantity));
    }

    @Nonnull
    public int getQuantity() {
        return quantity;
    }
}
