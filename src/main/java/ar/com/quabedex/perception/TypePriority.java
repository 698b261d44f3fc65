/*
 * Lists three priority levels, each with a one-letter id from getId and a toString that looks up
 * AppLocal text under "perception.typepriority." plus its description.
 */
package ar.com.quabedex.perception;

import com.telvozo.pos.forms.AppLocal;

public enum TypePriority {
    GENERAL("Z", "general"),
    SPECIAL("S", "special"),
    EXCEPTIONS("E", "exceptions");

    private final String id;
    private final String descriptions;

    TypePriority(String id, String descriptions) {
        this.id = id;
        this.descriptions = descriptions;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return AppLocal.getIntString("perception.typepriority." + descriptions);
    }
}
