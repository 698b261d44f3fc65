package ar.com.quabedex.swing.lookandfeel;

import java.lang.reflect.Field;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reflection helpers of the look and feel.
 */
public class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * Sets a static field, private ones included. Where the JVM keeps the package closed (no
     * --add-opens for it) the field stays as it was and a warning is logged.
     */
    public static void setStaticField(Class<?> clazz, String fieldName, Object value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.getLogger(ReflectionUtils.class.getName()).log(Level.WARNING,
                    "Cannot set " + clazz.getName() + "." + fieldName, e);
        }
    }
}
