/*
 * Reads one item from the input device, resets the input fields, then records the line in data,
 * display and printer, in that order.
 */
package ar.com.quabedex.workflow.ejemplo;

import ar.com.quabedex.workflow.TicketData;
import ar.com.quabedex.workflow.TicketDisplay;
import ar.com.quabedex.workflow.TicketInputDevice;
import ar.com.quabedex.workflow.TicketPrinter;
import ar.com.quabedex.workflow.TicketWorkflow;

public	class	WorkflowAgregarItem	implements	TicketWorkflow	{
	
	public	void	processWorkflow(TicketData ticketData,	TicketInputDevice ticketInputDevice,	TicketDisplay	ticketDisplay,	TicketPrinter	ticketPrinter)	{
		String	codigo	=	ticketInputDevice.getProductCode();
		String	producto	=	ticketInputDevice.getProductName();
		double	precio	=	ticketInputDevice.getProductPrice();
		double	cantidad	=	ticketInputDevice.getProductQuantity();
		
		// Cleared only after all values are read, leaving price 0 and quantity 1 for the next
		// item.
		ticketInputDevice.setProductName("");
		ticketInputDevice.setProductPrice(0f);
		ticketInputDevice.setProductQuantity(1f);
	
		ticketData.addLine(producto,	precio,	cantidad);
		ticketDisplay.addLine(codigo,	producto,	precio,	cantidad);
		// The total is read after addLine, so it includes this item.
		ticketDisplay.updateTotal(ticketData.getTotal());
		ticketPrinter.printLine(producto,	precio,	cantidad);
	}
}
