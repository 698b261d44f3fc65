/*
 * Lets several serializers fill one statement: writeValues hands item i of the Object[] to
 * serializer i through a wrapper that adds an offset to every parameter index. After each
 * serializer the offset grows by the highest index that serializer wrote, so the next one starts
 * right after it. Serializers run in the order added, and the array needs at least as many items
 * as serializers.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes an Object[] whose item i is written by the i-th serializer added. Each one numbers its
 * parameters from 1; they are placed after the parameters of the serializers before it.
 */
public class SerializerWriteComposed implements SerializerWrite {

    private final List<SerializerWrite> m_serializers = new ArrayList<>();

    public void add(SerializerWrite sw) {
        m_serializers.add(sw);
    }

    @Override
    public void writeValues(DataWrite dp, Object obj) throws BasicException {
        Object[] values = (Object[]) obj;
        // A new wrapper per call, so the offset starts at 0 each time writeValues runs.
        OffsetDataWrite offset = new OffsetDataWrite(dp);
        for (int i = 0; i < m_serializers.size(); i++) {
            m_serializers.get(i).writeValues(offset, values[i]);
            // Example: the first serializer writes indexes 1 and 2, so the offset becomes 2 and
            // the second serializer's index 1 lands on 3.
            offset.next();
        }
    }

    /** Shifts parameter indexes by the parameters already written. */
    private static final class OffsetDataWrite implements DataWrite {

        private final DataWrite dw;
        private int offset = 0;
        /**
         * The highest index the current serializer has written, not a count; a serializer that
         * writes nothing leaves the offset unchanged.
         */
        private int max = 0;

        OffsetDataWrite(DataWrite dw) {
            this.dw = dw;
        }

        void next() {
            offset += max;
            max = 0;
        }

        /**
         * Records the index before shifting it so next() knows how far to move; with offset 2,
         * index 3 goes to 5 and max becomes 3.
         */
        private int at(int paramIndex) {
            max = Math.max(max, paramIndex);
            return offset + paramIndex;
        }

        @Override
        public void setInt(int paramIndex, Integer iValue) throws BasicException {
            dw.setInt(at(paramIndex), iValue);
        }

        @Override
        public void setString(int paramIndex, String sValue) throws BasicException {
            dw.setString(at(paramIndex), sValue);
        }

        @Override
        public void setDouble(int paramIndex, Double dValue) throws BasicException {
            dw.setDouble(at(paramIndex), dValue);
        }

        @Override
        public void setBoolean(int paramIndex, Boolean bValue) throws BasicException {
            dw.setBoolean(at(paramIndex), bValue);
        }

        @Override
        public void setTimestamp(int paramIndex, java.util.Date dValue) throws BasicException {
            dw.setTimestamp(at(paramIndex), dValue);
        }

        @Override
        public void setBytes(int paramIndex, byte[] value) throws BasicException {
            dw.setBytes(at(paramIndex), value);
        }

        @Override
        public void setObject(int paramIndex, Object value) throws BasicException {
            dw.setObject(at(paramIndex), value);
        }

        @Override
        public void setStringIn(int paramIndex, String sValue) throws BasicException {
            dw.setStringIn(at(paramIndex), sValue);
        }
    }
}
