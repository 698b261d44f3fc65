/*
 * Contract for a ticket's open/closed state and its accumulated line total.
 */
package ar.com.quabedex.workflow;

public interface TicketData {

	public boolean isOpen();

	public void closeTicket();

	public void openTicket();

	public void addLine(String producto, double precio, double cantidad);

	public double getTotal();

}
