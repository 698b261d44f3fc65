/*
 * An OfferRow that adds a payment method id. copyRow makes an independent copy for editing, and
 * getSerializerRead maps result columns 1 to 4 to payment id, name, offer id and enabled.
 */
package ar.com.quabedex.pos.maintenance.offers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class OfferPaymentsRow extends OfferRow {

  private String paymentId;

  private OfferPaymentsRow() {

  }
  public OfferPaymentsRow(String paymentId, String name, String offerId, Boolean enabled) {
    super(name, offerId, enabled);
    this.paymentId = paymentId;

  }

  /**
   * Builds the copy with the private constructor, then copies the description, payment id, offer
   * id and enabled flag, so changing the copy leaves this row untouched.
   */
  public OfferPaymentsRow copyRow(){
    OfferPaymentsRow paymentsRow = new OfferPaymentsRow();
    paymentsRow.setDescription(getDescription());
    paymentsRow.setPaymentId(getPaymentId());
    paymentsRow.setOfferId(getOfferId());
    paymentsRow.setEnabled(this.isEnabled());
    return paymentsRow;
  }

  public String getPaymentId() {
    return paymentId;
  }

  public void setPaymentId(String paymentId) {
    this.paymentId = paymentId;
  }


  static public SerializerRead getSerializerRead() {
    return new SerializerRead() {
      @Override
      public Object readValues(DataRead dr) throws BasicException {
        return new OfferPaymentsRow(dr.getString(1), dr.getString(2), dr.getString(3),
            dr.getBoolean(4));
      }
    };
  }

}
