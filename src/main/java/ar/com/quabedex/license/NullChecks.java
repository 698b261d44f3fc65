package ar.com.quabedex.license;

/**
 * Helper static methods to make using null arguments easier.
 * 
 */
public class NullChecks {
    private NullChecks() {
        throw new AssertionError("No java.util.Objects instances for you!");
    }

    /**
     * Checks that the specified object reference is not null.
     */
    public static <T> T requireNonNull(final T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }

        return obj;
    }
}
