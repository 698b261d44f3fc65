/*
 * Chooses the statement on each run: plain text is expanded with the written parameters, while a
 * QBFBuilder is asked for fresh SQL every time, because the filter depends on which comparisons
 * were written. The constructor used sets exactly one of m_sentence and m_builder.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/**
 * A sentence built when it runs: plain SQL with ? placeholders, or a QBFBuilder query whose
 * ?(QBF_FILTER) is replaced by the conditions of the (comparison, value) pairs written.
 */
public class StaticSentence<T> extends JDBCSentence<T> {

    private final String m_sentence;
    private final QBFBuilder m_builder;

    public StaticSentence(Session s, String sentence, SerializerWrite serwrite, SerializerRead<T> serread) {
        super(s, serwrite, serread);
        m_sentence = sentence;
        m_builder = null;
    }

    public StaticSentence(Session s, String sentence, SerializerWrite serwrite) {
        this(s, sentence, serwrite, null);
    }

    public StaticSentence(Session s, String sentence) {
        this(s, sentence, null, null);
    }

    public StaticSentence(Session s, QBFBuilder builder, SerializerWrite serwrite, SerializerRead<T> serread) {
        super(s, serwrite, serread);
        m_sentence = null;
        m_builder = builder;
    }

    public StaticSentence(Session s, QBFBuilder builder, SerializerWrite serwrite) {
        this(s, builder, serwrite, null);
    }

    @Override
    protected JDBCParams.Bound getStatement(JDBCParams params) throws BasicException {
        if (m_builder == null) {
            return params.expand(m_sentence);
        }
        // The builder copies into this new set only the values of comparisons that need one,
        // numbered from 1 in placeholder order; for example, the pairs (EQUALS, 'x') and (ISNULL,
        // v) leave 'x' alone as parameter 1. The written set itself is never expanded.
        JDBCParams filterParams = new JDBCParams();
        String sql = m_builder.getSQL(params, filterParams);
        return filterParams.expand(sql);
    }
}
