/*
 * Holds one role as an id and a name, filled from a data row by readValues and keyed by the id.
 */
package com.telvozo.pos.admin;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializableRead;

public class RoleInfo implements IKeyed, SerializableRead {

    private static final long serialVersionUID = 9110127845966L;
    private String roleId = null;
    protected String m_sName = null;

    @Override
    public Object getKey() {
        return roleId;
    }

    @Override
    public void readValues(final DataRead dr) throws BasicException {
        // Columns 1 and 2 of the row give the id and the name.
        roleId = dr.getString(1);
        m_sName = dr.getString(2);
    }

    public void setID(final String sID) {
        roleId = sID;
    }

    public String getID() {
        return roleId;
    }

    public String getName() {
        return m_sName;
    }

    public void setName(final String sValue) {
        m_sName = sValue;
    }

    @Override
    public String toString() {
        // The name is the display text returned by toString, and may be null.
        return m_sName;
    }
}
