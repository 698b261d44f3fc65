/*
 * Holds an offer's id and name, which are fixed when constructed, with a quantity and an amount
 * that can be changed afterwards through setters.
 */
package ar.com.quabedex.pos.maintenance.offers;

public class ApplicableOffer {

  private String id;
  private String name;
  private Double quantity;
  private Double amount;

  public ApplicableOffer (String id, String name, Double quantity, Double amount)
  {
     this.id = id;
     this.name = name;
     this.quantity = quantity;
     this.amount = amount;
  }
  
  public Double getAmount() {
    return amount;
  }

  public void setAmount(Double amount) {
    this.amount = amount;
  }


  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public Double getQuantity() {
    return quantity;
  }
  
  public void setQuantity(Double quantity) {
    this.quantity = quantity;
  }
}
