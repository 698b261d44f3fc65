package ar.com.quabedex.error.shared.busineess;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import static com.google.common.base.Charsets.UTF_8;
import static com.google.common.hash.Hashing.goodFastHash;
import static java.util.Objects.requireNonNull;

/**
 * Base implementation of {@link ErrorEncoder}.
 *
 */
public abstract class BaseErrorEncoder implements ErrorEncoder {

    /**
     * Keys are codes and values are the registered exception instances. Each code maps to one
     * instance and each instance to one code, so both directions can be looked up.
     */
    private final BiMap<String, Exception> map = HashBiMap.create();

    /**
     * Creates a new instance that encodes the given exceptions and recognize them from codes.
     *
     * @param exceptions exceptions to encode, not null
     * @throws NullPointerException if 'exceptions' is null
     */
    protected BaseErrorEncoder(@Nonnull Exception... exceptions) {
        // A null element in the array fails below with a NullPointerException when its class is
        // read.
        requireNonNull(exceptions);
        for (Exception exception : exceptions) {
            // The code depends only on the class name. A later exception of the same class, or one
            // whose name hashes the same, replaces the earlier entry.
            map.put(goodFastHash(10).hashString(exception.getClass().getName(), UTF_8).toString(), exception);
        }
    }

    /**
     * Returns the exception represented by the given code, based on hash code of the repesenting class.
     *
     * @param code code to search, not null
     * @return the recognized exception, null if not available
     * @throws NullPointerException if 'code' is null
     */
    @Nullable
    @Override
    public Exception exceptionFromCode(@Nonnull String code) {
        requireNonNull(code);
        return map.get(code);
    }

    /**
     * Retuens the code that represents the given exception.
     *
     * @param exception exception to encode
     * @return code of the given exception, null if not available
     * @throws NullPointerException if 'exception' is null
     */
    @Nullable
    @Override
    public String codeFromException(@Nonnull Exception exception) {
        requireNonNull(exception);
        // Exceptions compare by identity, so only the exact instances given to the constructor get
        // a code.
        return map.inverse().get(exception);
    }
}
