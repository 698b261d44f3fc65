/*
 * Serializable event holding a card symbol string; the constructor throws NullPointerException on
 * null, so getCardSymbol always returns the given value.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class CardSymbol implements Serializable {

    private final String cardSymbol;

    public CardSymbol(@Nonnull String cardSymbol) {
        this.cardSymbol = Objects.requireNonNull(cardSymbol);
    }

    @Nonnull
    public String getCardSymbol() {
        return this.cardSymbol;
    }
}
