/*
 * Process-wide translation lookup that asks registered handlers in order and falls back to the key
 * itself.
 */
package ar.com.quabedex.gui.i18n;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class I18nAdapter {

    private static I18nAdapter adapter = new I18nAdapter();

    public static I18nAdapter getAdapter() {
        return adapter;
    }

    public static void setAdapter(I18nAdapter adapter){
        // Passing null installs a fresh adapter with no handlers.
        if(adapter==null){adapter = new I18nAdapter();}
        I18nAdapter.adapter = adapter;
    }

    private Collection<HandlerString> handlers = new ArrayList<>();

    public void clearHandlers(){
        this.handlers.clear();
    }

    public Collection<HandlerString> getHandlers() {
        // Read-only view; register and clear through the adapter methods.
        return Collections.unmodifiableCollection(this.handlers);
    }

    public void registerHandler(HandlerString handlerString) {
        if(handlerString != null) {
            this.handlers.add(handlerString);
        }
    }

    /**
     * The first non-null answer wins, so earlier-registered handlers take precedence; e.g. if no
     * handler knows "x", "x" is returned. A null key returns null.
     */
    public String getString(final String key){
        if (key == null) return key;
        for (final HandlerString handler : this.handlers) {
            final String str = handler.getString(key);
            if (str != null) return str;
        }
        return key;
    }
}
