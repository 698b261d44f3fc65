/*
 * One ticket-handling step run against data, input, display and printer.
 */
package ar.com.quabedex.workflow;

public	interface TicketWorkflow {
	
	public	void	processWorkflow(TicketData	ticketData,	TicketInputDevice	ticketInputDevice,	TicketDisplay	ticketDisplay,	TicketPrinter	ticketPrinter);

}
