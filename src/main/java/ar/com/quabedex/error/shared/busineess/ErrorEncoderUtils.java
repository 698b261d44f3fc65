package ar.com.quabedex.error.shared.busineess;

import java.util.ServiceLoader;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import static java.util.Objects.requireNonNull;

/**
 * Error coder encoder utilities.
 *
 */
public class ErrorEncoderUtils {

    /**
     * Providers are found through ServiceLoader registration and are created lazily on the first
     * iteration.
     */
    private static ServiceLoader<ErrorEncoder> serviceLoader = ServiceLoader.load(ErrorEncoder.class);


    /**
     * Returns the exception represented by the given code, when the first {@link ErrorEncoder} be able to find it.
     *
     * @param code code to search, not null
     * @return the recognized exception, null if not available
     * @throws NullPointerException if 'code' is null
     */
    @Nullable
    public static Exception exceptionFromCode(@Nonnull String code) {
        requireNonNull(code);
        // Encoders are asked in discovery order. The first non-null answer wins, so overlapping
        // codes resolve to the earliest provider.
        for (ErrorEncoder errorEncoder : serviceLoader) {
            Exception decoded = errorEncoder.exceptionFromCode(code);
            if (decoded != null) {
                return decoded;
            }
        }
        // This is also the result when no encoder is registered at all.
        return null;
    }

    /**
     * Retuens the code that represents the given exception, when the first {@link ErrorEncoder} be able to find it.
     *
     * @param exception exception to encode
     * @return code of the given exception, null if not available
     * @throws NullPointerException if 'exception' is null
     */
    @Nullable
    public static String codeFromException(@Nonnull Exception exception) {
        requireNonNull(exception);
        for (ErrorEncoder errorEncoder : serviceLoader) {
            // Same first-match rule as decoding.
            String code = errorEncoder.codeFromException(exception);
            if (code != null) {
                return code;
            }
        }
        return null;
    }


    /**
     * Static helpers only, so it is never instantiated.
     */
    private ErrorEncoderUtils() {
    }
}
