/*
 * An OfferRow that also carries a branch id that cannot change. getSerializerRead maps result
 * columns 1 to 4 to branch id, name, offer id and enabled, in the constructor's argument order.
 */
package ar.com.quabedex.pos.maintenance.offers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class OfferBranchRow extends OfferRow {
  final private String branchId;

  public OfferBranchRow(String branchid, String name, String offerId, Boolean enabled)
  {
    super(name, offerId, enabled);
    this.branchId = branchid;  
  }
  
  public String getBranchId() {
    return branchId;
  }

  
  static public SerializerRead getSerializerRead() {
    return new SerializerRead() {
      @Override
      public Object readValues(DataRead dr) throws BasicException {
        return new OfferBranchRow(dr.getString(1), dr.getString(2), dr.getString(3), dr.getBoolean(4));
      }
      
    };
  }
}
