/*
 * Gives JDBCSentence a statement whose SQL text is fixed at construction and expanded on each run
 * with the parameters the serializer wrote. The shorter constructors pass null for the serializers
 * they leave out.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** A sentence whose SQL text has ? placeholders bound from the written parameters. */
public class PreparedSentence<T> extends JDBCSentence<T> {

    private final String m_sentence;

    public PreparedSentence(Session s, String sentence, SerializerWrite serwrite, SerializerRead<T> serread) {
        super(s, serwrite, serread);
        m_sentence = sentence;
    }

    public PreparedSentence(Session s, String sentence, SerializerWrite serwrite) {
        this(s, sentence, serwrite, null);
    }

    public PreparedSentence(Session s, String sentence) {
        this(s, sentence, null, null);
    }

    @Override
    protected JDBCParams.Bound getStatement(JDBCParams params) throws BasicException {
        return params.expand(m_sentence);
    }
}
