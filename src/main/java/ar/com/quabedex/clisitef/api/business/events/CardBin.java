/*
 * Serializable event holding a card bin string; a null argument throws NullPointerException in the
 * constructor, so getCardBin never returns null.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class CardBin implements Serializable {

    @Nonnull
    private final String cardBin;

    public CardBin(@Nonnull String cardBin) {
        this.cardBin = Objects.requireNonNull(cardBin);
    }

    @Nonnull
    public String getCardBin() {
        return cardBin;
    }
}
