package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Writes an Object[]: value i as parameter i + 1, with the type given for it. */
public class SerializerWriteBasic implements SerializerWrite {

    private final Datas[] m_classes;

    public SerializerWriteBasic(Datas... classes) {
        m_classes = classes;
    }

    @Override
    public void writeValues(DataWrite dp, Object obj) throws BasicException {
        Object[] values = (Object[]) obj;
        for (int i = 0; i < m_classes.length; i++) {
            m_classes[i].setValue(dp, i + 1, values[i]);
        }
    }
}
