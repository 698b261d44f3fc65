/*
 * Opens the ticket only when it is not already open, so running it before every item addition
 * causes no error.
 */
package ar.com.quabedex.workflow.ejemplo;

import ar.com.quabedex.workflow.TicketData;
import ar.com.quabedex.workflow.TicketDisplay;
import ar.com.quabedex.workflow.TicketInputDevice;
import ar.com.quabedex.workflow.TicketPrinter;
import ar.com.quabedex.workflow.TicketWorkflow;

public	class	WorkflowAbrirTique	implements	TicketWorkflow	{
	
			public	void	processWorkflow(TicketData ticketData,	TicketInputDevice ticketInputDevice,	TicketDisplay	ticketDisplay,	TicketPrinter	ticketPrinter)	{
									if	(!ticketData.isOpen())	{
																						// The printer opens first; if it throws, the data
																						// stays closed.
																						ticketPrinter.openTicket();
																						ticketData.openTicket();
									}
			}
		
}
