/*
 * Remote contract for saving and fetching an encoded license authorization by store id.
 */
package ar.com.quabedex.license.authorization;

import java.rmi.Remote;

public interface AuthorizationService extends Remote {

    void store(long storeId, String licenseAuthorization);

    String load(long storeId);
}
