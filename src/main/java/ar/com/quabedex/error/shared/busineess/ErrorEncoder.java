package ar.com.quabedex.error.shared.busineess;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Encoder of exceptions. It has to be used to isolate business layer exceptions from other layers.
 *
 */
public interface ErrorEncoder {

    /**
     * Returns the exception represented by the given code.
     *
     * @param code code to search, not null
     * @return the recognized exception, null if not available
     * @throws NullPointerException if 'code' is null
     */
    @Nullable
    Exception exceptionFromCode(@Nonnull String code);

    /**
     * Retuens the code that represents the given exception.
     *
     * @param exception exception to encode
     * @return code of the given exception, null if not available
     * @throws NullPointerException if 'exception' is null
     */
    @Nullable
    String codeFromException(@Nonnull Exception exception);
}
