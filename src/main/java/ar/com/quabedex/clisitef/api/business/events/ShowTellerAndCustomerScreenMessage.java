/*
 * Message event whose text is meant for both screens; the base rejects null text.
 */
package ar.com.quabedex.clisitef.api.business.events;

import javax.annotation.Nonnull;

public class ShowTellerAndCustomerScreenMessage extends BaseMessageEvent {

    public ShowTellerAndCustomerScreenMessage(@Nonnull String message) {
        super(message);
    }
}
