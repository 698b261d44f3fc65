/*
 * Checked IOException subtype, so any caller that catches IOException also receives it; the
 * message is optional.
 */
package ar.com.quabedex.fiscal.port;

import java.io.IOException;

public class FiscalPortTimeoutException extends IOException{

public FiscalPortTimeoutException() {
	super();
}

public FiscalPortTimeoutException(String s) {
	super(s);
}


}
