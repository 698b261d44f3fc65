package com.telvozo.data.loader;

import com.telvozo.format.Formats;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A table edited as Object[] rows: its fields with their labels, types and formats, and the key
 * fields. It gives the list, insert, update and delete sentences of the table and the helpers the
 * table screens sort, search and show rows with.
 */
public class TableDefinition {

    private final Session m_s;
    private final String tablename;
    private final String[] fieldname;
    private final String[] fieldtran;
    private final Datas[] fielddata;
    private final Formats[] fieldformat;
    private final int[] idinx;

    /**
     * @param fieldtran the labels of the fields; missing labels are taken as empty
     * @param idinx the positions of the key fields
     */
    public TableDefinition(Session s, String tablename, String[] fieldname, String[] fieldtran,
            Datas[] fielddata, Formats[] fieldformat, int[] idinx) {
        m_s = s;
        this.tablename = tablename;
        this.fieldname = fieldname;
        this.fieldtran = new String[fieldname.length];
        for (int i = 0; i < fieldname.length; i++) {
            this.fieldtran[i] = fieldtran != null && i < fieldtran.length && fieldtran[i] != null ? fieldtran[i] : "";
        }
        this.fielddata = fielddata;
        this.fieldformat = fieldformat;
        this.idinx = idinx;
    }

    public SerializerRead<Object[]> getSerializerReadBasic() {
        return new SerializerReadBasic(fielddata);
    }

    /** All the rows, every field. */
    public SentenceList getListSentence() {
        return getListSentence(null, getSerializerReadBasic());
    }

    /** All the rows, every field, sorted by the fields named in orderBy (null or empty: unsorted). */
    public <T> SentenceList<T> getListSentence(List<String> orderBy, SerializerRead<T> sr) {
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(String.join(", ", fieldname)).append(" FROM ").append(tablename);
        if (orderBy != null && !orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(String.join(", ", orderBy));
        }
        return new PreparedSentence<>(m_s, sql.toString(), null, sr);
    }

    /** Inserts a row: the parameter is the Object[] of every field. */
    public SentenceExec getInsertSentence() {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(tablename).append(" (");
        StringBuilder values = new StringBuilder();
        int[] index = new int[fieldname.length];
        for (int i = 0; i < fieldname.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(fieldname[i]);
            values.append(i == 0 ? "?" : ", ?");
            index[i] = i;
        }
        sql.append(") VALUES (").append(values).append(')');
        return new PreparedSentence<>(m_s, sql.toString(), new SerializerWriteBasicExt(fielddata, index));
    }

    /** Updates the row with the key of the Object[] given, setting every field that is not key. */
    public SentenceExec getUpdateSentence() {
        StringBuilder sql = new StringBuilder("UPDATE ").append(tablename).append(" SET ");
        List<Integer> index = new ArrayList<>();
        for (int i = 0; i < fieldname.length; i++) {
            if (!isKey(i)) {
                sql.append(index.isEmpty() ? "" : ", ").append(fieldname[i]).append(" = ?");
                index.add(i);
            }
        }
        appendKeyCondition(sql, index);
        return new PreparedSentence<>(m_s, sql.toString(), new SerializerWriteBasicExt(fielddata, toArray(index)));
    }

    /** Deletes the row with the key of the Object[] given. */
    public SentenceExec getDeleteSentence() {
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(tablename);
        List<Integer> index = new ArrayList<>();
        appendKeyCondition(sql, index);
        return new PreparedSentence<>(m_s, sql.toString(), new SerializerWriteBasicExt(fielddata, toArray(index)));
    }

    private void appendKeyCondition(StringBuilder sql, List<Integer> index) {
        sql.append(" WHERE ");
        for (int i = 0; i < idinx.length; i++) {
            sql.append(i == 0 ? "" : " AND ").append(fieldname[idinx[i]]).append(" = ?");
            index.add(idinx[i]);
        }
    }

    private boolean isKey(int field) {
        for (int id : idinx) {
            if (id == field) {
                return true;
            }
        }
        return false;
    }

    private static int[] toArray(List<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    public Vectorer getVectorerBasic(int[] aiFields) {
        return new VectorerBasic(fieldtran, aiFields);
    }

    /** Sorts rows ascending by the chosen fields. */
    public ComparatorCreator getComparatorCreator(int[] aiOrders) {
        return new RowComparatorCreator(aiOrders, false);
    }

    /** Sorts rows descending by the chosen fields. */
    public ComparatorCreator getComparatorCreatorOrderByDesc(int[] aiOrders) {
        return new RowComparatorCreator(aiOrders, true);
    }

    /** Shows a row as its chosen fields, formatted and joined with " - ". */
    public IRenderString getRenderStringBasic(final int[] aiFields) {
        return value -> {
            if (value == null) {
                return null;
            }
            Object[] row = (Object[]) value;
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < aiFields.length; i++) {
                s.append(i == 0 ? "" : " - ").append(fieldformat[aiFields[i]].formatValue(row[aiFields[i]]));
            }
            return s.toString();
        };
    }

    /** Compares Object[] rows field by field, with the field's Datas. */
    private final class RowComparatorCreator implements ComparatorCreator {

        private final int[] fields;
        private final boolean descending;

        RowComparatorCreator(int[] fields, boolean descending) {
            this.fields = fields;
            this.descending = descending;
        }

        @Override
        public String[] getHeaders() {
            String[] headers = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                headers[i] = fieldtran[fields[i]];
            }
            return headers;
        }

        @Override
        public Comparator<Object> createComparator(final int[] aiOrderBy) {
            return (o1, o2) -> {
                Object[] r1 = (Object[]) o1;
                Object[] r2 = (Object[]) o2;
                for (int k : aiOrderBy) {
                    int field = fields[k];
                    int c = fielddata[field].compare(r1[field], r2[field]);
                    if (c != 0) {
                        return descending ? -c : c;
                    }
                }
                return 0;
            };
        }
    }
}
