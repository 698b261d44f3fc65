/*
 * Lists two enrollment states, each with a one-letter key exposed through getKey and a localized
 * display name returned by toString.
 */
package ar.com.quabedex.perception;

import com.telvozo.data.loader.IKeyed;
import com.telvozo.pos.forms.AppLocal;

public enum EnrollmentStatus implements IKeyed {

    ENROLLMENT("I", "enum.enrollmentstatus.enrolled"),
    NO_ENROLLMENT("N", "enum.enrollmentstatus.noenrolled");

    private final String id;
    private final String name;

    EnrollmentStatus(String id, String name) {
        this.id = id;
        // Resolved once, when the enum constants are first initialized.
        this.name = AppLocal.getIntString(name);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public Object getKey() {
        return id;
    }
    
    
}
