/*
 * An OfferRow that adds a category id, which can be changed through its setter. getSerializerRead
 * builds one row per record by reading columns 1 to 4 as category id, name, offer id and enabled.
 */
package ar.com.quabedex.pos.maintenance.offers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class OfferCategoriesRow extends OfferRow {
    
   private String categoriesId;

   /**
    * Leaves categoriesId null and relies on OfferRow having a no-argument constructor.
    */
   private OfferCategoriesRow()
   {    
    
   }
   
   public OfferCategoriesRow(String categoriesId, String name, String offerId, Boolean enabled)
   {  
     super(name, offerId, enabled);
     this.categoriesId = categoriesId;
   }
  
    public String getCategoriesId() {
      return categoriesId;
    }
    public void setCategoriesId(String categoriesId) {
      this.categoriesId = categoriesId;
    } 
    

    
    static public SerializerRead getSerializerRead() {
      return new SerializerRead() {
        @Override
        public Object readValues(DataRead dr) throws BasicException {
          return new OfferCategoriesRow(dr.getString(1), dr.getString(2), dr.getString(3), dr.getBoolean(4));
        }
        
      };
    }


}
