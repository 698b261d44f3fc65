package ar.com.quabedex.afip.wsaa.business.api;

/**
 * Tax authority services a login ticket is asked for. getId is the name WSAA knows the service by.
 */
public enum Service {

    WSFE("wsfe"),
    WSMTXCA("wsmtxca");

    private final String id;

    private Service(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

}
