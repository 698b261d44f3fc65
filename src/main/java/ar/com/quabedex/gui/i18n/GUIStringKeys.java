/*
 * Enum of resource keys for select and deselect labels, whose string form is the localized text
 * looked up through AppLocal.
 */
package ar.com.quabedex.gui.i18n;

import com.telvozo.pos.forms.AppLocal;

public enum GUIStringKeys {
    SELECT_ALL ("lable.selectionall"),
    DESELECT_ALL ("label.deselectall"),
    SELECT_DESELECT_ALL ("label.selectiondeselectionall");
    private final String text;

    private GUIStringKeys(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return this.getKey();
    }

    /**
     * Returns the translated text for the stored key, not the key itself.
     */
    public String getKey(){
        return AppLocal.getIntString(this.text);
    }
}
