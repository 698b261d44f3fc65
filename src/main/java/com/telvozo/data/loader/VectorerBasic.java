package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;

/** Vectorer over an Object[] row: the chosen positions, formatted with their Formats. */
public class VectorerBasic implements Vectorer {

    private final String[] m_sHeaders;
    private final Formats[] m_aFormats;
    private final int[] m_iIndex;

    public VectorerBasic(String[] sHeaders, Formats[] aFormats, int[] iIndex) {
        m_sHeaders = sHeaders;
        m_aFormats = aFormats;
        m_iIndex = iIndex;
    }

    @Override
    public String[] getHeaders() throws BasicException {
        String[] headers = new String[m_iIndex.length];
        for (int i = 0; i < m_iIndex.length; i++) {
            headers[i] = m_sHeaders[m_iIndex[i]];
        }
        return headers;
    }

    @Override
    public String[] getValues(Object obj) throws BasicException {
        Object[] values = (Object[]) obj;
        String[] texts = new String[m_iIndex.length];
        for (int i = 0; i < m_iIndex.length; i++) {
            Object value = values[m_iIndex[i]];
            Formats format = m_aFormats[m_iIndex[i]];
            texts[i] = format == null ? (value == null ? "" : value.toString()) : format.formatValue(value);
        }
        return texts;
    }

    @Override
    public int[] getIndex() {
        return m_iIndex;
    }
}
