/*
 * Receives each added ticket line and the updated total so they can be shown.
 */
package ar.com.quabedex.workflow;

public interface TicketDisplay {

	public void addLine(String codigoProducto, String nombreProducto,
			double precioProducto, double cantidadProducto);

	public void updateTotal(double total);

}
