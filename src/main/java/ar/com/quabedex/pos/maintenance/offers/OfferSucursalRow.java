/*
 * An OfferRow keyed by an integer sucursal number. copyRow duplicates it for editing, and
 * getSerializerRead reads column 1 as an int, then name, offer id and enabled.
 */
package ar.com.quabedex.pos.maintenance.offers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class OfferSucursalRow extends OfferRow {

  private Integer sucursal;

  private OfferSucursalRow() {

  }
  public OfferSucursalRow(Integer sucursal, String name, String offerId, Boolean enabled) {
    super(name, offerId, enabled);
    this.sucursal = sucursal;
  }

  /**
   * Uses the private constructor, then copies the description, sucursal, offer id and enabled flag
   * one by one into the new row.
   */
  public OfferSucursalRow copyRow(){
    OfferSucursalRow branchRow = new OfferSucursalRow();
    branchRow.setDescription(getDescription());
    branchRow.setSucursal(getSucursal());
    branchRow.setOfferId(getOfferId());
    branchRow.setEnabled(this.isEnabled());
    return branchRow;
  }

  public Integer getSucursal() {
    return sucursal;
  }

  public void setSucursal(Integer sucursal) {
    this.sucursal = sucursal;
  }


  static public SerializerRead getSerializerRead() {
    return new SerializerRead() {
      @Override
      public Object readValues(DataRead dr) throws BasicException {
        return new OfferSucursalRow(dr.getInt(1), dr.getString(2), dr.getString(3),
            dr.getBoolean(4));
      }
    };
  }

}
