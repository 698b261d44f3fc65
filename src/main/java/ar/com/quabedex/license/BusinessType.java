package ar.com.quabedex.license;

/**
 * Enumeracion con los tipos de comercios.
 *
 */
public enum BusinessType {
    RESTAURANT,
    MARKET,
    ANDROID
}
