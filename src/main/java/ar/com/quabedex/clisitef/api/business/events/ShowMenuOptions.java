/*
 * Serializable event carrying menu options as a string-to-string map; the map is stored and
 * returned by reference, so a caller's later changes to it show through the getter.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

public class ShowMenuOptions implements Serializable {

    private final Map<String, String> options;

    public ShowMenuOptions(@Nonnull Map<String, String> options) {
        this.options = Objects.requireNonNull(options);
    }

    @Nonnull
    public Map<String, String> getOptions() {
        return this.options;
    }
}
