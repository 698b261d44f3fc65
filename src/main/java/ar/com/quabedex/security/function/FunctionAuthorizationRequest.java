/*
 * Immutable, serializable request asking for a user's function to be authorized. All four
 * constructor arguments must be non-null, or checkNotNull throws NullPointerException.
 */
package ar.com.quabedex.security.function;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.UUID;

public class FunctionAuthorizationRequest implements Serializable {

    private final String id;
    private final String authorizer;
    private final String function;
    private final String user;
    private final String description;

    public FunctionAuthorizationRequest(
            final String authorizer,
            final String function,
            final String user,            
            final String description
    ) {
        // A fresh random UUID is made per construction, so two requests with equal fields still
        // have distinct ids.
        this.id = UUID.randomUUID().toString();
        this.authorizer = Preconditions.checkNotNull(authorizer);
        this.function = Preconditions.checkNotNull(function);
        this.user = Preconditions.checkNotNull(user);
        this.description = Preconditions.checkNotNull(description);
        
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }
    
    /**
     * @return the authorizer
     */
    public String getAuthorizer() {
        return authorizer;
    }
    
    /**
     * @return the function
     */
    public String getFunction() {
        return function;
    }
    
    public String getUser() {
        return user;
    }
    
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Shows only user and function; user u1 with function F gives "u1: F".
        return user + ": " + function;
    }
}
