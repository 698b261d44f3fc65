package com.telvozo.data.loader;

import ar.com.quabedex.table.ColumnDefinition;

/** Vectorer over an Object[] row: the chosen positions, with the labels of all the fields. */
public class VectorerBasic implements Vectorer {

    private final String[] m_sHeaders;
    private final int[] m_iIndex;

    public VectorerBasic(String[] sHeaders, int[] iIndex) {
        m_sHeaders = sHeaders;
        m_iIndex = iIndex;
    }

    /** The captions of the table's columns are the labels. */
    public VectorerBasic(ColumnDefinition[] columns, int[] iIndex) {
        m_sHeaders = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            m_sHeaders[i] = columns[i].getCaption();
        }
        m_iIndex = iIndex;
    }

    @Override
    public String[] getHeaders() {
        String[] headers = new String[m_iIndex.length];
        for (int i = 0; i < m_iIndex.length; i++) {
            headers[i] = m_sHeaders[m_iIndex[i]];
        }
        return headers;
    }

    @Override
    public int[] getIndex() {
        return m_iIndex;
    }
}
