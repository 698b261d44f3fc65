/*
 * Output side of a ticket: opening it, printing item lines and closing it.
 */
package ar.com.quabedex.workflow;

public interface TicketPrinter {

	public void closeTicket();

	public void openTicket();

	public void printLine(String producto, double precio, double cantidad);

}
