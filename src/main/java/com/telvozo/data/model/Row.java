package com.telvozo.data.model;

import ar.com.quabedex.inject.InjectorHolder;

import com.telvozo.data.loader.ComparatorCreator;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteBasicExt;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.Vectorer;
import com.telvozo.data.user.SaveProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The fields of a table's rows, which are Object[] with one value per field. It gives the list
 * sentence of the table, over the program's session, and the helpers the table screens sort and
 * search rows with.
 */
public class Row {

    private final Field[] fields;

    public Row(Field... fields) {
        this.fields = fields;
    }

    public Field[] getFields() {
        return fields;
    }

    /** Every row of the table, sorted by the columns given. */
    public SentenceList getListSentence(String table, String[] orderBy) {
        return getListSentence(table, null, null, orderBy);
    }

    /**
     * The rows of the table: only the active (or inactive) ones when active is not null, those
     * meeting the SQL condition where when it is not empty, sorted by the columns given.
     */
    public SentenceList getListSentence(String table, Boolean active, String where, String[] orderBy) {
        StringBuilder sql = new StringBuilder("SELECT ");
        Datas[] datas = new Datas[fields.length];
        for (int i = 0; i < fields.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(fields[i].getLabel());
            datas[i] = fields[i].getData();
        }
        sql.append(" FROM ").append(table);
        List<String> conditions = new ArrayList<>();
        if (active != null) {
            conditions.add("active = " + (active ? "TRUE" : "FALSE"));
        }
        if (where != null && !where.trim().isEmpty()) {
            conditions.add("(" + where + ")");
        }
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ").append(String.join(" AND ", conditions));
        }
        if (orderBy != null && orderBy.length > 0) {
            sql.append(" ORDER BY ").append(String.join(", ", orderBy));
        }
        return new PreparedSentence<>(InjectorHolder.getInstance(Session.class), sql.toString(), null, new SerializerReadBasic(datas));
    }

    /** Searches rows by their searchable fields. */
    public Vectorer getVectorer() {
        final List<Integer> index = new ArrayList<>();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].isSearchable()) {
                index.add(i);
            }
        }
        return new Vectorer() {
            @Override
            public String[] getHeaders() {
                String[] headers = new String[index.size()];
                for (int i = 0; i < headers.length; i++) {
                    headers[i] = fields[index.get(i)].getLabel();
                }
                return headers;
            }

            @Override
            public int[] getIndex() {
                return index.stream().mapToInt(Integer::intValue).toArray();
            }
        };
    }

    /** Sorts rows by their comparable fields. */
    public ComparatorCreator getComparatorCreator() {
        final List<Integer> index = new ArrayList<>();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].isComparable()) {
                index.add(i);
            }
        }
        return new ComparatorCreator() {
            @Override
            public String[] getHeaders() {
                String[] headers = new String[index.size()];
                for (int i = 0; i < headers.length; i++) {
                    headers[i] = fields[index.get(i)].getLabel();
                }
                return headers;
            }

            @Override
            public Comparator<Object> createComparator(final int[] aiOrderBy) {
                return (o1, o2) -> {
                    Object[] r1 = (Object[]) o1;
                    Object[] r2 = (Object[]) o2;
                    for (int k : aiOrderBy) {
                        int field = index.get(k);
                        int c = fields[field].getData().compare(r1[field], r2[field]);
                        if (c != 0) {
                            return c;
                        }
                    }
                    return 0;
                };
            }
        };
    }

    /**
     * Writes the rows of the table: insert every field; update the fields that are not key, by
     * the key fields; delete by the key fields. The parameter is the row's Object[].
     */
    public SaveProvider getSaveProvider(String table) {
        Session s = InjectorHolder.getInstance(Session.class);
        Datas[] datas = new Datas[fields.length];
        List<Integer> all = new ArrayList<>();
        List<Integer> keys = new ArrayList<>();
        List<Integer> others = new ArrayList<>();
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        StringBuilder set = new StringBuilder();
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            datas[i] = fields[i].getData();
            all.add(i);
            columns.append(i == 0 ? "" : ", ").append(fields[i].getLabel());
            values.append(i == 0 ? "?" : ", ?");
            if (fields[i].isPrimaryKey()) {
                where.append(keys.isEmpty() ? "" : " AND ").append(fields[i].getLabel()).append(" = ?");
                keys.add(i);
            } else {
                set.append(others.isEmpty() ? "" : ", ").append(fields[i].getLabel()).append(" = ?");
                others.add(i);
            }
        }
        List<Integer> update = new ArrayList<>(others);
        update.addAll(keys);
        return new SaveProvider(
                new PreparedSentence<>(s, "UPDATE " + table + " SET " + set + " WHERE " + where,
                        new SerializerWriteBasicExt(datas, toArray(update))),
                new PreparedSentence<>(s, "INSERT INTO " + table + " (" + columns + ") VALUES (" + values + ")",
                        new SerializerWriteBasicExt(datas, toArray(all))),
                new PreparedSentence<>(s, "DELETE FROM " + table + " WHERE " + where,
                        new SerializerWriteBasicExt(datas, toArray(keys))));
    }

    private static int[] toArray(List<Integer> list) {
        return list.stream().mapToInt(Integer::intValue).toArray();
    }
}
