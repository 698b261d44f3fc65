/*
 * Implements the authorization service over JPA. Each operation runs its query or write through
 * doInJpa, which opens an EntityManager from one shared static factory, wraps the callback in one
 * transaction, commits and then closes. requestAuthorization persists a new AuthorizationRequest,
 * and getAuthorization reads its authorization by serial. The two methods excluded from the web
 * service list and merge requests.
 */
package ar.com.quabedex.license.persistence;

import java.util.Collection;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.TypedQuery;

@WebService(serviceName = "Authorizarion", portName = "AuthorizationPort")
public class AuthorizationManagerImpl implements AuthorizationManager {

	/**
	 * Created once when the class loads and shared by every call; the unit name must match the
	 * persistence configuration.
	 */
	private static EntityManagerFactory entityManagerFactory = Persistence.createEntityManagerFactory("StarPos");
	
	@Override
	@WebMethod(exclude=true)
	public Collection<AuthorizationRequest> getRequests() {
		return doInJpa(new JpaCallback<Collection<AuthorizationRequest>>() {
			@Override
			public Collection<AuthorizationRequest> execute(EntityManager entityManager) {
				return entityManager.createQuery("from AuthorizationRequest", AuthorizationRequest.class).getResultList();
			}
		});
	}
	
	@Override
	@WebMethod(exclude=true)
	public void updateRequest(final AuthorizationRequest request) {
		doInJpa(new JpaCallback<Void>() {
			@Override
			public Void execute(EntityManager entityManager) {
				// merge copies the given request's state onto the managed entity with the same id.
				entityManager.merge(request);
				return null;
			}
		});
	}
	
	@Override
	@WebMethod
	public void requestAuthorization(final long serial, final String request) {
		doInJpa(new JpaCallback<Void>() {
			@Override
			public Void execute(EntityManager entityManager) {
				AuthorizationRequest authorizationRequest = new AuthorizationRequest();
				authorizationRequest.setRequest(request);
				authorizationRequest.setSerial(serial);
				entityManager.persist(authorizationRequest);
				return null;
			}
		});
	}
	
	@Override
	@WebMethod
	public String getAuthorization(final long serial) {
		return doInJpa(new JpaCallback<String>() {
			@Override
			public String execute(EntityManager entityManager) {
				TypedQuery<String> query = entityManager.createQuery("select authorization from AuthorizationRequest where serial = :serial", String.class);
				query.setParameter("serial", serial);
				// getSingleResult throws when no row, or more than one row, has this serial, as
				// when a serial was requested twice.
				return query.getSingleResult();
			}
		});
	}

	private <T> T doInJpa(JpaCallback<T> callback) {
		EntityManager entityManager = entityManagerFactory.createEntityManager();
		entityManager.getTransaction().begin();
		T result = callback.execute(entityManager);
		entityManager.getTransaction().commit();
		entityManager.close();
		return result;
	}
	
	private interface JpaCallback<T> {
		T execute(EntityManager entityManager);
	}
}
