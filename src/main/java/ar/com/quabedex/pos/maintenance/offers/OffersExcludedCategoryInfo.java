package ar.com.quabedex.pos.maintenance.offers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializableRead;

/**
 * Link between an offer and a category. The key is the category id, not the offer id.
 */
public class OffersExcludedCategoryInfo implements IKeyed,SerializableRead {

  private static final long serialVersionUID = 8306929819402L;
  private String offerId = null;
  private String categoryId = null;
  
  @Override
  public Object getKey() {
    return categoryId;
  }

  @Override
  public void readValues(DataRead dr) throws BasicException {
    offerId = dr.getString(1);
    categoryId = dr.getString(2);
  }


  /**
   * setea el id de la promo
   * @param sID
   */
  public void setOffer_Id(String sID) {
    offerId = sID;
  }
  
  /**
   * Regresa el id de la promo
   * @return
   */
  public String getOffer_Id() {
    return offerId;
  }
  

  /**
   * Regresa el id de la categoria
   * @return
   */
  public String getCategory_Id() {
    return categoryId;
  }
  

  /**
   * setea el id de la categoria
   * @param sCategory_Id
   */
  public void setCategory_Id(String sCategory_Id) {
    categoryId = sCategory_Id;
  }
}
