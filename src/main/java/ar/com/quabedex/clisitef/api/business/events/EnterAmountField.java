/*
 * Input request event for an amount; it passes the message and the minimum and maximum sizes to
 * the base event.
 */
package ar.com.quabedex.clisitef.api.business.events;

import javax.annotation.Nonnull;

public class EnterAmountField extends BaseEnterFieldEvent {

    public EnterAmountField(@Nonnull String message, int minSize, int maxSize) {
        super(message, minSize, maxSize);
    }
}
