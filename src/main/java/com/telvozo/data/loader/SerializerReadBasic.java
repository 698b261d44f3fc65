package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Reads a row as an Object[], one value per column type given. */
public class SerializerReadBasic implements SerializerRead<Object[]> {

    private final Datas[] m_classes;

    public SerializerReadBasic(Datas[] classes) {
        m_classes = classes;
    }

    @Override
    public Object[] readValues(DataRead dr) throws BasicException {
        Object[] values = new Object[m_classes.length];
        for (int i = 0; i < m_classes.length; i++) {
            values[i] = m_classes[i].getValue(dr, i + 1);
        }
        return values;
    }
}
