/*
 * Keys for ticket line properties. getValue prefixes each key with "line.", so THIRD_PARTY_ID
 * gives "line.thirdPartyId".
 */
package ar.com.quabedex.pos.ticket;

public enum TicketLinePropertiesEnum {

	IS_FROM_COMBO("isFromCombo"),
	THIRD_PARTY_ID("thirdPartyId"),
	THIRD_PARTY_SYMBOL("thirdPartySymbol");
	
	private final String TAG = "line";
	
	private final String value;
	
	TicketLinePropertiesEnum(String value) {
		
		this.value = value;
		
	}

	public String getValue() {
		
		return TAG + "." + value;
	
	}	
	
}
