/*
 * Holds one code and message pair that Gson fills from stored JSON, exposed through
 * CodeDescriptionType.
 */
package ar.com.quabedex.afip.webservices.wsfe;

import ar.com.quabedex.afip.webservices.CodeDescriptionType;

public class WsfeCodeDesc implements CodeDescriptionType {
	private int code;
	private String msg;
	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getMsg() {
		return msg;
	}
}
