/*
 * Chooses which ticket types to offer a customer from a fixed table keyed by tax category ID. The
 * table is built once per instance in the constructor, and getAvailableTypes copies the matching
 * array into a fresh list on each call, so callers may change the result without touching the
 * table.
 */
package com.telvozo.pos.ticket.type;

import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TicketTypeSelector {
	
	private AppView app;
	
	/**
	 * Array order is the order offered: for example, category "2" lists TICKET_TFB before
	 * TICKET_CF, while category "1" lists them the other way round.
	 */
	private Map<String, TicketTypeInfo[]> typesByCategory;

	public TicketTypeSelector(final AppView app) {
		this.app = app;
		this.typesByCategory = new HashMap<String, TicketTypeInfo[]>();
		
		this.typesByCategory.put("1", new TicketTypeInfo[]{
				(TicketTypeInfo.TICKET_CF), 
				(TicketTypeInfo.TICKET_TFB), 
				(TicketTypeInfo.TICKET_NCB),
				(TicketTypeInfo.TICKET_NDB),
				(TicketTypeInfo.TICKET_REMITO)});
		
		this.typesByCategory.put("2", new TicketTypeInfo[]{
				(TicketTypeInfo.TICKET_TFB), 
				(TicketTypeInfo.TICKET_CF), 
				(TicketTypeInfo.TICKET_NCB),
				(TicketTypeInfo.TICKET_NDB),
				(TicketTypeInfo.TICKET_REMITO)});
		
		this.typesByCategory.put("9", new TicketTypeInfo[]{
				(TicketTypeInfo.TICKET_TFA),
				(TicketTypeInfo.TICKET_NCA),
				(TicketTypeInfo.TICKET_NDA),
				(TicketTypeInfo.TICKET_REMITO)});
	}
	
	public List<TicketTypeInfo> getAvailableTypes(final CustomerInfoExt customerInfoExt) {
		
		final List<TicketTypeInfo> availableTypes = new LinkedList<TicketTypeInfo>();
		
		if (customerInfoExt != null) {
			// A category missing from the map makes get return null; such a category adds no types.
			final TicketTypeInfo[] categoryTypes = typesByCategory.get(customerInfoExt.getTaxCustCategoryID());
			if (categoryTypes != null) {
				for (final TicketTypeInfo ticketType : categoryTypes) {

					addType(ticketType, availableTypes);
				}
			}
		} else {
			// With no customer, only TICKET_CF is offered.
			addType(TicketTypeInfo.TICKET_CF, availableTypes);
		}
		
		return availableTypes;
	}
	
	private void addType(final TicketTypeInfo ticketType, final List<TicketTypeInfo> availableTypes) {

		availableTypes.add(ticketType);
	}
}
