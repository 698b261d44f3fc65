/*
 * Runs its child workflows one after another with the same four collaborators, so later steps see
 * earlier steps' changes.
 */
package ar.com.quabedex.workflow.impl;

import ar.com.quabedex.workflow.TicketData;
import ar.com.quabedex.workflow.TicketDisplay;
import ar.com.quabedex.workflow.TicketInputDevice;
import ar.com.quabedex.workflow.TicketPrinter;
import ar.com.quabedex.workflow.TicketWorkflow;

public	class	SequenceTicketWorkflow	implements	TicketWorkflow	{
	
			private	TicketWorkflow[]	workflows;
		
			public	SequenceTicketWorkflow(TicketWorkflow...	workflows)	{
										this.workflows	=	workflows;
			}
		
			public	void	processWorkflow(TicketData ticketData,	TicketInputDevice ticketInputDevice,	TicketDisplay	ticketDisplay,	TicketPrinter	ticketPrinter)	{
									// Runs in constructor argument order; an exception stops the
									// remaining steps, and an empty array does nothing.
									for	(TicketWorkflow workflow	:	workflows)	{
																						workflow.processWorkflow(ticketData,	ticketInputDevice,	ticketDisplay,	ticketPrinter);
									}
			}
		
}
