/*
 * Abstract base for rows in an offer grid, holding three mutable values: a description, the id of
 * the offer and an enabled flag.
 */
package ar.com.quabedex.pos.maintenance.offers;

/**
 * Fila de una grilla asociada a una oferta: descripcion del item, oferta y si esta habilitado.
 */
public abstract class OfferRow {

  private String description;
  private String offerId;
  private Boolean enabled;

  protected OfferRow() {
  }

  protected OfferRow(String description, String offerId, Boolean enabled) {
    this.description = description;
    this.offerId = offerId;
    this.enabled = enabled;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getOfferId() {
    return offerId;
  }

  public void setOfferId(String offerId) {
    this.offerId = offerId;
  }

  /**
   * Returns the stored Boolean object, so it is null when no value was set, as after the
   * no-argument constructor; unboxing it then throws NullPointerException.
   */
  public Boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }
}
