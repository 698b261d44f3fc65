package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The library asks the operator for a value: the prompt and the allowed length of the answer.
 */
public abstract class BaseEnterFieldEvent implements Serializable {

    private final String message;
    private final int minSize;
    private final int maxSize;

    BaseEnterFieldEvent(@Nonnull String message, int minSize, int maxSize) {
        this.message = Objects.requireNonNull(message);
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    @Nonnull
    public String getMessage() {
        return message;
    }

    public int getMinSize() {
        return minSize;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
