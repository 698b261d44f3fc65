package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/**
 * Writes chosen values of an Object[]: parameter i + 1 is the value at index[i], with the type
 * given for that value. A value may be written more than once.
 */
public class SerializerWriteBasicExt implements SerializerWrite {

    private final Datas[] m_classes;
    private final int[] m_index;

    public SerializerWriteBasicExt(Datas[] classes, int[] index) {
        m_classes = classes;
        m_index = index;
    }

    @Override
    public void writeValues(DataWrite dp, Object obj) throws BasicException {
        Object[] values = (Object[]) obj;
        for (int i = 0; i < m_index.length; i++) {
            m_classes[m_index[i]].setValue(dp, i + 1, values[m_index[i]]);
        }
    }
}
