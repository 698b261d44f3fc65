/*
 * Holds the API base address and the path and query parameter names that the Retrofit service
 * interfaces bind their arguments to.
 */
package ar.com.quabedex.mercadopago.core.api.service;

/**
 * BASE_URL is read once, when the interface is initialized, so setting the system property later
 * has no effect.
 */
public interface Constants {
    /**
     * The system property starpos.mercadopago.url points the API elsewhere (e.g. a local stand-in).
     */
    String BASE_URL = System.getProperty("starpos.mercadopago.url", "https://api.mercadopago.com/");
    String ID_FIELD = "id";
    String EXTERNAL_ID_FIELD = "external_id";
    String USER_ID_FIELD = "user_id";
    String EXTERNAL_REFERENCE_FIELD = "external_reference";
    String EXTERNAL_STORE_ID_FIELD = "external_store_id";
    String STATUS_FIELD = "status";
    String DEVICE_ID_FIELD = "deviceId";
    String PAYMENT_ID_FIELD = "paymentId";
    String STORE_ID = "store_id";
    String POS_ID = "pos_id";
    String LIMIT = "limit";
    String OFFSET = "offset";
    String START_DATE = "startDate";
    String END_DATE = "endDate";
}
