/*
 * Carries a numeric code and a message, returned unchanged through the two CodeDescriptionType
 * getters.
 */
package ar.com.quabedex.afip.webservices.wsmtxca;

import ar.com.quabedex.afip.webservices.CodeDescriptionType;

public class WsmtxcaCodeDesc implements CodeDescriptionType {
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
