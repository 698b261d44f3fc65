/*
 * Carries the id of a function authorization request to cancel; the constructor rejects a null id
 * with NullPointerException.
 */
package ar.com.quabedex.security.function;

import com.google.common.base.Preconditions;

import java.io.Serializable;

public class CancelFunctionAuthorization implements Serializable {

    private final String id;

    public CancelFunctionAuthorization(final String id) {
        this.id = Preconditions.checkNotNull(id);
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }   
}
