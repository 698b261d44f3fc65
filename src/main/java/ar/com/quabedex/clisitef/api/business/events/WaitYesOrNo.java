/*
 * Message event carrying a yes-or-no prompt; the base rejects null text.
 */
package ar.com.quabedex.clisitef.api.business.events;

import javax.annotation.Nonnull;

public class WaitYesOrNo extends BaseMessageEvent {

    public WaitYesOrNo(@Nonnull String message) {
        super(message);
    }
}
