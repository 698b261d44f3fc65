/*
 * Answer to an authorization request that ties the request id to whether the function was
 * authorized.
 */
package ar.com.quabedex.security.function;

import com.google.common.base.Preconditions;

import java.io.Serializable;

public class FunctionAuthorizationResponse implements Serializable {

    private final String id;
    private final boolean authorized;

    public FunctionAuthorizationResponse(
            final String id, 
            final boolean authorized
    ) {
        // A null id throws NullPointerException here.
        this.id = Preconditions.checkNotNull(id);
        this.authorized = authorized;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }
    
    /**
     * @return the authorized
     */
    public boolean isAuthorized() {
        return authorized;
    }
}
