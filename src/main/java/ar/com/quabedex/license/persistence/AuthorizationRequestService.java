/*
 * SOAP contract for license authorizations: addRequest stores a request under a license code, and
 * findAuthorization reads its authorization back; findAll and save carry no web annotation here.
 */
package ar.com.quabedex.license.persistence;

import java.util.Collection;

import javax.jws.WebMethod;
import javax.jws.WebService;

@WebService()
public interface AuthorizationRequestService {

    public Collection<AuthorizationRequest> findAll();
    public void save(AuthorizationRequest authorizationRequest);

    @WebMethod()
    public void addRequest(long liccode, String request);

    @WebMethod()
    public String findAuthorization(long liccode);

}
