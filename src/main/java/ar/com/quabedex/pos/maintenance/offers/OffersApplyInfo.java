/*
 * A keyed record of id, name and an active flag. getKey returns the id, so keyed lookups match on
 * id, and toString returns the name, which Swing lists and combo boxes display. getSerializerRead
 * reads three columns, two strings and a boolean, into a new object per record.
 */
package ar.com.quabedex.pos.maintenance.offers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;

public class OffersApplyInfo implements IKeyed{

  private static final long serialVersionUID = 1L;
  private String id;
  private String name;
  private Boolean active; 
  
  public OffersApplyInfo(String id, String name,Boolean active){
    this.id=id;
    this.name=name;
    this.active=active;
  }
  
  public void setID(String id){
    this.id=id;
  }
 
  public String getID() {
    return id;
  }


  public String getName() {
    return name;
  }


  public void setName(String name) {
    this.name = name;
  }

  public Boolean isActive() {
    return active;
  }


  public void setAcive(Boolean active) {
    this.active = active;
  }

  

  @Override
  public String toString() {
    return name;
  }
  
  static public SerializerRead getSerializerRead() {
    return new SerializerRead() {
      @Override
      public Object readValues(DataRead dr) throws BasicException {
        return new OffersTypeInfo(dr.getString(1),dr.getString(2),dr.getBoolean(3));
      }
    };
  }

  @Override
  public Object getKey() {
   return id;
  }
  
}
