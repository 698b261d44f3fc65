/*
 * Declares the settings a client is built from: a base URL, guid and phrase values, a company, a
 * store id and a point-of-sale name.
 */
package ar.com.quabedex.pluspagos.core.api.business;

public interface EnvironmentManager {

    /**
     * Each base URL ends in a slash, as Retrofit requires, so relative service paths such as order
     * resolve beneath the version segment.
     */
    String SANTA_FE_BASE_URL = "https://botonpp.asjservicios.com.ar:8082/v1/";

    String SANTA_FE_SANDBOX_BASE_URL = "https://sandboxpp.asjservicios.com.ar:8082/v1/";

    String ENTRE_RIOS_BASE_URL = "https://botonpp2.asjservicios.com.ar:8082/v1/";

    String getBaseUrl();

    String getGuid();

    String getPhrase();

    String getCompany();

    String getStoreId();

    String getPosName();
}
