/*
 * Maps event names to workflows and runs the matching one against four shared collaborators
 * supplied through setters. processEvent passes the fields as they stand, so any setter not yet
 * called arrives as null. Configuration is expected to be done before the first event is
 * processed.
 */
package ar.com.quabedex.workflow.impl;

import ar.com.quabedex.workflow.TicketData;
import ar.com.quabedex.workflow.TicketDisplay;
import ar.com.quabedex.workflow.TicketEventHandler;
import ar.com.quabedex.workflow.TicketInputDevice;
import ar.com.quabedex.workflow.TicketPrinter;
import ar.com.quabedex.workflow.TicketWorkflow;

import java.util.HashMap;
import java.util.Map;

public	class	WorkflowTicketEventHandler	implements	TicketEventHandler	{
	
				/**
				 * Keyed by exact event name; calling addWorflow again with the same name replaces
				 * the earlier workflow.
				 */
				private	Map<String, TicketWorkflow>	workflows	=	new	HashMap<>();
			
				private	TicketData ticketData;
				private	TicketDisplay ticketDisplay;
				private	TicketPrinter ticketPrinter;
				private	TicketInputDevice ticketInputDevice;
			
				public	void	processEvent(String	eventName)	{
														// For an unregistered name, get returns null and
														// this call throws NullPointerException.
														workflows.get(eventName).processWorkflow(ticketData,	ticketInputDevice,	ticketDisplay,	ticketPrinter);
				}
			
				public	void	addWorflow(String eventName,	TicketWorkflow workflow)	{
																		this.workflows.put(eventName,	workflow);
				}
			
				public	void	setTicketData(TicketData ticketData)	{
																		this.ticketData	=	ticketData;
				}
			
				public	void	setTicketDisplay(TicketDisplay ticketDisplay)	{
																		this.ticketDisplay	=	ticketDisplay;
				}
			
				public	void	setTicketPrinter(TicketPrinter ticketPrinter)	{
																		this.ticketPrinter	=	ticketPrinter;
				}
			
				public	void	setTicketInputDevice(TicketInputDevice ticketInputDevice)	{
																		this.ticketInputDevice	=	ticketInputDevice;
				}
}
