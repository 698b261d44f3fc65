/*
 * Declares operations to store a request text under a serial, fetch a serial's authorization, and
 * list or update stored requests.
 */
package ar.com.quabedex.license.persistence;

import java.util.Collection;

import javax.jws.WebMethod;
import javax.jws.WebService;

@WebService
public interface AuthorizationManager {

	Collection<AuthorizationRequest> getRequests();

	void updateRequest(AuthorizationRequest request);

	@WebMethod
	void requestAuthorization(long serial, String request);

	@WebMethod
	String getAuthorization(long serial);

}
