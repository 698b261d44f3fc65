/*
 * Fixed catalogue of ticket types, each with a numeric key, a display label, a letter, and credit
 * and open-taxes flags. getByKey maps a stored key back to its constant, and toString gives the
 * label for display.
 */
package com.telvozo.pos.ticket.type;

public enum TicketTypeInfo {
	// Tipo=900+ son remitos o similares
	
	TICKET_CF (1, "TICKET CONS. FINAL", "T", false, false),
	TICKET_TFA (2, "TICKET FACTURA A", "A", false, true),
	TICKET_TFB (3, "TICKET FACTURA B", "B", false, false),
	TICKET_NCA (4, "NOTA CREDITO A", "A", true, true),
	TICKET_NCB (5, "NOTA CREDITO B", "B", true, false),
	TICKET_NF (6, "COMPROBANTE NO FISCAL", "N", false, false),
	TICKET_NDA (7, "NOTA DEDITO A", "A", false, true),
	TICKET_NDB (8, "NOTA DEDITO B", "B", false, false),
	TICKET_REMITO(9, "REMITO", "R", false, false),
	/**
	 * This shares the label REMITO with TICKET_REMITO, so toString cannot tell them apart; only
	 * the key and the letter differ.
	 */
	TICKET_REMITO_X(901, "REMITO", "X", false, false),
	TICKET_RECIBO_X(902, "RECIBO", "X", false, false),
	TICKET_NC(10, "NOTA DE CREDITO", "T", true, false),
	/**
	 * It has an empty letter, like INVOICE_NC.
	 */
	INVOICE_C(11, "FACTURA C", "", false, false),
	INVOICE_NC(13, "NOTA CREDITO C", "", true, false)
	;
	
	private Integer key;
	private String typeLabel;
	private String typeLetter;
	private Boolean isCredit;
	private Boolean openTaxes;
	
	private TicketTypeInfo(final Integer key, final String typeLabel, final String typeLetter,
	        final Boolean isCredit, final Boolean openTaxes) {
		this.key = key;
		this.typeLabel = typeLabel;
		this.typeLetter = typeLetter;
		this.isCredit = isCredit;
		this.openTaxes = openTaxes;
	}
	
	/**
	 * The scan runs over values in declaration order. All keys are distinct, so at most one match
	 * exists, and an unknown or null key returns null.
	 */
	public static TicketTypeInfo getByKey(final Integer key) {
		for (final TicketTypeInfo ticketTypeInfo : TicketTypeInfo.values()) {

			if(ticketTypeInfo.getKey().equals(key)) {

				return ticketTypeInfo;
			}
		}

		return null;
	}
	
	public Boolean isCredit() {
		return isCredit;
	}
	
	public Integer getKey() {
		return key;
	}

	public String getTypeLabel() {
		return typeLabel;
	}

	public String getTypeLetter() {
		return typeLetter;
	}

	public Boolean openTaxes() {
		return openTaxes;
	}
	
	@Override
	public String toString() {
		return typeLabel;
	}
	
}
