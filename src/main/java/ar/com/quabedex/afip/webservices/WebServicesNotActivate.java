/*
 * Unchecked exception with an optional message; the no-argument form carries none.
 */
package ar.com.quabedex.afip.webservices;

public class WebServicesNotActivate extends RuntimeException {

    public WebServicesNotActivate() {
    }

    public WebServicesNotActivate(String msg) {
        super(msg);
    }
}
