/*
 * Lookup hook used by I18nAdapter; returning null means the key is not handled.
 */
package ar.com.quabedex.gui.i18n;

public interface HandlerString {
    String getString(String key);
}
