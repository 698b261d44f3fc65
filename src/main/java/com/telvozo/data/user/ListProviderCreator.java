/*
 * loadData asks the editor for fresh parameters and stores them, then lists through refreshData,
 * which reuses the stored ones; with no editor the parameters stay null.
 */
package com.telvozo.data.user;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SentenceList;

import java.util.List;

/**
 * Lists a sentence with the parameters its EditorCreator (a filter panel, or none) builds.
 */
public class ListProviderCreator<T> implements ListProvider<T> {

    private final SentenceList m_sentence;
    private final EditorCreator m_prov;
    private Object m_params;

    public ListProviderCreator(SentenceList sentence, EditorCreator prov) {
        m_sentence = sentence;
        m_prov = prov;
        m_params = null;
    }

    public ListProviderCreator(SentenceList sentence) {
        this(sentence, null);
    }

    @Override
    public List<T> loadData() throws BasicException {
        m_params = m_prov == null ? null : m_prov.createValue();
        return refreshData();
    }

    @Override
    public List<T> refreshData() throws BasicException {
        // Before any loadData, m_params is null, so the sentence is listed with no parameters.
        return m_sentence.list(m_params);
    }
}
