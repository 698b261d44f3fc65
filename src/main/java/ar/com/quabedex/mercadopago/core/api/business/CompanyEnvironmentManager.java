package ar.com.quabedex.mercadopago.core.api.business;

import java.math.BigInteger;

/** If your implementation manages and stores the mercadopago ids just implement this interface in a single class
 * so the payment core doesn't need to manage the different ids among the interfaces */
public interface CompanyEnvironmentManager {
    /** Retrieve the registered company/store short code */
    String getCompany();

    /** Retrieve the mercadopago id for the registered company/store identifier in the application */
    String getStoreId();

    /** Retrieve the mercadopago id for the registered company/pos identifier in the application */
    String getPosName();

    /**
     * MercadoPago sponsor id for the registered company, returned as a BigInteger rather than a
     * primitive.
     */
    BigInteger getSponsorId();
}
