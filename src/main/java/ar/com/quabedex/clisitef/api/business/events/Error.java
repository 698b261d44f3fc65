/*
 * Serializable event wrapping a non-null Result; the constructor throws NullPointerException on
 * null, so getResult always returns the value it was given.
 */
package ar.com.quabedex.clisitef.api.business.events;

import ar.com.quabedex.clisitef.api.lib.Result;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class Error implements Serializable {

    private final Result result;

    public Error(@Nonnull Result result) {
        this.result = Objects.requireNonNull(result);
    }

    @Nonnull
    public Result getResult() {
        return result;
    }
}
