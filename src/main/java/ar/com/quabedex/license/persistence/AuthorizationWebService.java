/*
 * Implements the authorization service on JPA by wrapping each operation in an anonymous
 * TransactionCallback and handing it to execute. execute gives every call its own EntityManager
 * from one shared factory, begins a transaction, runs the callback, commits and closes. As a
 * result, no persistence context lives between calls, and entities returned to callers are
 * detached.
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
public class AuthorizationWebService implements AuthorizationRequestService {

    /**
     * Built once when the class loads, from the persistence unit named StarPos, and shared by all
     * calls.
     */
    private static EntityManagerFactory entityManagerFactory = Persistence.createEntityManagerFactory("StarPos");

    @Override
    @WebMethod(exclude = true)
    public Collection<AuthorizationRequest> findAll() {
        return execute(new TransactionCallback<Collection<AuthorizationRequest>>(){
            public Collection<AuthorizationRequest> findAll(EntityManager entityManager) {
                // The query names the entity without a select clause, and since JPA queries are
                // polymorphic it also returns DetailedAuthorizationRequest rows.
                return entityManager.createQuery("from AuthorizationRequest", AuthorizationRequest.class).getResultList();
            }

            @Override
            public Collection<AuthorizationRequest> perform(EntityManager manager) {
                return findAll(manager);
            }
        });
    }

    @Override
    @WebMethod(exclude = true)
    public void save(AuthorizationRequest authorizationRequest) {
        execute(new TransactionCallback<Void>(){
            public Void save(EntityManager entityManager) {
                // merge inserts or updates by concatid; it returns a managed copy, which is
                // dropped here, and the passed object stays detached.
                entityManager.merge(authorizationRequest);
                return null;
            }

            @Override
            public Void perform(EntityManager manager) {
                return save(manager);
            }
        });
    }

    @Override
    @WebMethod()
    public void addRequest(long liccode, String request) {
        execute(new TransactionCallback<Void>(){
            public Void addRequest(EntityManager entityManager) {
                    // Only serial and request are set; every other column keeps its default.
                    AuthorizationRequest authorizationRequest = new AuthorizationRequest();
                    authorizationRequest.setRequest(request);
                    authorizationRequest.setSerial(liccode);
                    entityManager.persist(authorizationRequest);
                    return null;
            }

            @Override
            public Void perform(EntityManager manager) {
                return addRequest(manager);
            }
        });
    }

    @Override
    @WebMethod()
    public String findAuthorization(long liccode) {
        return execute(new TransactionCallback<String>(){
            public String findAuthorization(EntityManager entityManager) {

                TypedQuery<String> query = entityManager.
                createQuery("select authorization from AuthorizationRequest where serial = :serial", String.class);
                query.setParameter("serial", liccode);
                // getSingleResult throws when no row or more than one row has this serial; serial
                // is not the key, so several rows may share it.
                return query.getSingleResult();
            }

            @Override
            public String perform(EntityManager manager) {
                return findAuthorization(manager);
            }
        });
    }

    private <T> T execute(TransactionCallback<T> callback){

        EntityManager entityManager = entityManagerFactory.createEntityManager();
        entityManager.getTransaction().begin();
        // commit and close are reached only when perform returns normally; an exception from
        // perform goes straight to the caller.
        T t = callback.perform(entityManager);
        entityManager.getTransaction().commit();
        entityManager.close();
        return t;
    }

    private static interface TransactionCallback<T>{
        public T perform(EntityManager entityManager);
    }
}
