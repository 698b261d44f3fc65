/*
 * Enum of two web service kinds, each holding a fixed name that getName returns.
 */
package ar.com.quabedex.afip.webservices;

public enum AFIPWebServiceType {
    A("CAEA"), E("CAE ");

    private final String name;

    private AFIPWebServiceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
