/*
 * Gets and sets the code, name, price and quantity of the product being entered, so workflows can
 * read input and then reset it.
 */
package ar.com.quabedex.workflow;

public interface TicketInputDevice {

	public String getProductName();

	public double getProductPrice();

	public double getProductQuantity();

	public void setProductName(String name);

	public void setProductPrice(double price);

	public void setProductQuantity(double quantity);

	public String getProductCode();

	public void setProductCode(String productCode);

}
