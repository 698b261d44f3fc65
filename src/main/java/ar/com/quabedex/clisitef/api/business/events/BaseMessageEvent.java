/*
 * Base for events that carry one non-null text message, shared by the subclasses in this package.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public abstract class BaseMessageEvent implements Serializable {
    private final String message;

    /**
     * Package-private; a null message throws NullPointerException.
     */
    BaseMessageEvent(@Nonnull String message) {
        this.message = Objects.requireNonNull(message);
    }

    @Nonnull
    public String getMessage() {
        return this.message;
    }
}
