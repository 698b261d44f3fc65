/*
 * Names the three scopes a perception can apply to, each with a label looked up from a
 * localization key when the enum class is initialized.
 */
package ar.com.quabedex.perception;

import com.telvozo.pos.forms.AppLocal;

public enum PerceptionApplicationType {
    
    GENERAL(AppLocal.getIntString("message.general")),
    CATEGORY(AppLocal.getIntString("message.category")),
    FAMILY(AppLocal.getIntString("message.family"));
    
    private final String name;

    PerceptionApplicationType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    
}
