package com.telvozo.data.gui;

import com.telvozo.data.loader.Vectorer;
import com.telvozo.data.user.Finder;

/**
 * A text search over one field of the records a Vectorer describes: the field is a position in
 * the vectorer's index, and the text matches anywhere, the whole field or its start, with or
 * without case.
 */
public class FindInfo implements Finder {

    public static final int MATCH_ANYPARTIAL = 0;
    public static final int MATCH_WHOLEFIELD = 1;
    public static final int MATCH_STARTFIELD = 2;

    private final Vectorer m_vec;
    private final String m_sText;
    private final int m_iField;
    private final boolean m_bMatchCase;
    private final int m_iMatch;

    public FindInfo(Vectorer vec, String text, int field, boolean matchcase, int matchtype) {
        m_vec = vec;
        m_sText = text == null ? "" : text;
        m_iField = field;
        m_bMatchCase = matchcase;
        m_iMatch = matchtype;
    }

    public FindInfo(Vectorer vec) {
        this(vec, "", 0, false, MATCH_ANYPARTIAL);
    }

    public Vectorer getVectorer() {
        return m_vec;
    }

    public String getText() {
        return m_sText;
    }

    public int getField() {
        return m_iField;
    }

    public boolean isMatchCase() {
        return m_bMatchCase;
    }

    public int getMatch() {
        return m_iMatch;
    }

    /**
     * values is a whole record; index gives the position in it of each vectorer field.
     */
    public boolean matchSimple(Object[] values, int[] index) {
        if (m_iField < 0 || m_iField >= index.length || index[m_iField] < 0 || index[m_iField] >= values.length) {
            return false;
        }
        Object value = values[index[m_iField]];
        if (value == null) {
            return false;
        }
        String sValue = value.toString();
        String sText = m_sText;
        if (!m_bMatchCase) {
            sValue = sValue.toUpperCase();
            sText = sText.toUpperCase();
        }
        switch (m_iMatch) {
            case MATCH_WHOLEFIELD:
                return sValue.equals(sText);
            case MATCH_STARTFIELD:
                return sValue.startsWith(sText);
            default:
                return sValue.contains(sText);
        }
    }

    @Override
    public boolean match(Object obj) {
        return obj instanceof Object[] && matchSimple((Object[]) obj, m_vec.getIndex());
    }
}
