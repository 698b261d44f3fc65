/*
 * Holds a third party's id and name as a keyed, serializable value; the id serves as the lookup
 * key and the name is what toString shows, so lists display names while keys match on ids.
 */
package com.telvozo.pos.thirdparties;

import com.telvozo.data.loader.IKeyed;

import java.io.Serializable;

public class ThirdPartiesInfo implements IKeyed, Serializable{
    
    private String m_sId;
    private String m_sName;
    
    public ThirdPartiesInfo(){}
    
    public ThirdPartiesInfo (String id, String name){
        m_sId = id;
        m_sName = name;
    }
    
    public String getId() {
      return m_sId;
    }

    public void setId(String sId) {
        m_sId = sId;
    }

    public String getName() {
        return m_sName;
    }

    public void setName(String sName) {
        m_sName = sName;
    }
    
    @Override
    public Object getKey(){
        return m_sId;
    }
     
    public String toString(){
        return m_sName;
    }
}
