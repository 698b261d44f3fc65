package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/**
 * A query by filter: each ?(QBF_FILTER) of the SQL text is replaced by the conditions of the
 * filter fields, joined with AND (1 = 1 when there are none). The parameters are written as
 * (comparison, value) pairs, one pair per field in order; the values are bound as parameters.
 */
public class QBFBuilder {

    private static final String FILTER = "?(QBF_FILTER)";

    private final String m_sSentence;
    private final String[] m_asFindFields;

    public QBFBuilder(String sSentence, String[] asFindFields) {
        m_sSentence = sSentence;
        m_asFindFields = asFindFields;
    }

    /** The SQL text with the filter in; the filter values go to out, in placeholder order. */
    String getSQL(JDBCParams written, JDBCParams out) throws BasicException {
        StringBuilder sql = new StringBuilder();
        int n = 0;
        int from = 0;
        int at;
        while ((at = m_sSentence.indexOf(FILTER, from)) >= 0) {
            sql.append(m_sSentence, from, at);
            StringBuilder filter = new StringBuilder();
            for (int i = 0; i < m_asFindFields.length; i++) {
                Object compare = written.getValue(i * 2 + 1);
                if (compare instanceof QBFCompareEnum && compare != QBFCompareEnum.COMP_NONE) {
                    QBFCompareEnum comp = (QBFCompareEnum) compare;
                    if (filter.length() > 0) {
                        filter.append(" AND ");
                    }
                    filter.append(comp.getExpression(m_asFindFields[i], "?"));
                    if (comp.needsValue()) {
                        written.copyTo(i * 2 + 2, out, ++n);
                    }
                }
            }
            sql.append(filter.length() == 0 ? "(1 = 1)" : "(" + filter + ")");
            from = at + FILTER.length();
        }
        sql.append(m_sSentence.substring(from));
        return sql.toString();
    }

    /** A sort field of a report: the field, its label and the direction. */
    public static class QBFSort {

        private final String name;
        private final String description;
        private final boolean ascending;
        private final boolean byDefault;

        public QBFSort(String name, String description, boolean ascending, boolean byDefault) {
            this.name = name;
            this.description = description;
            this.ascending = ascending;
            this.byDefault = byDefault;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public boolean isAscending() {
            return ascending;
        }
    }
}
