package com.telvozo.pos.panels;

import com.telvozo.data.loader.IKeyed;
import com.telvozo.pos.forms.AppLocal;

/**
 * A combo item with a numeric key whose text is the localized message of its key name.
 */
public class ComboItemLocal implements IKeyed {

    protected Integer m_iKey;
    protected String m_sKeyValue;

    public ComboItemLocal(Integer iKey, String sKeyValue) {
        m_iKey = iKey;
        m_sKeyValue = sKeyValue;
    }

    @Override
    public Object getKey() {
        return m_iKey;
    }

    @Override
    public String toString() {
        return AppLocal.getIntString(m_sKeyValue);
    }
}
