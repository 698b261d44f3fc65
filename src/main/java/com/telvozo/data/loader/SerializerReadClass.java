package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Reads each row into a new instance of a SerializableRead class (public no-argument constructor). */
public class SerializerReadClass<T extends SerializableRead> implements SerializerRead<T> {

    private final Class<T> m_clazz;

    public SerializerReadClass(Class<T> clazz) {
        m_clazz = clazz;
    }

    @Override
    public T readValues(DataRead dr) throws BasicException {
        try {
            T obj = m_clazz.getDeclaredConstructor().newInstance();
            obj.readValues(dr);
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new BasicException(e);
        }
    }
}
