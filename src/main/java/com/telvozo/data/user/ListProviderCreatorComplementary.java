package com.telvozo.data.user;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SentenceList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List provider of the table panels. The parameters of its sentence are those its EditorCreator
 * builds (if any) followed, as their complement, by the values of the panel's filters: filter()
 * lists with given filter values, and loadData() with the empty filter values it was told of by
 * setFilterNull(). The sentence can be swapped with refreshData(SentenceList) before a reload.
 */
public class ListProviderCreatorComplementary<T> {

    private SentenceList m_sentence;
    private final EditorCreator m_prov;
    private Object m_params;
    private Object m_filterNull;

    public ListProviderCreatorComplementary(SentenceList sentence, EditorCreator prov) {
        m_sentence = sentence;
        m_prov = prov;
    }

    public ListProviderCreatorComplementary(SentenceList sentence) {
        this(sentence, null);
    }

    public List loadData() throws BasicException {
        return filter(m_filterNull);
    }

    public List refreshData() throws BasicException {
        return m_sentence.list(m_params);
    }

    /**
     * Sets the sentence that the next load or refresh lists.
     */
    public void refreshData(SentenceList sentence) {
        m_sentence = sentence;
    }

    public List filter(Object filters) throws BasicException {
        m_params = join(m_prov == null ? null : m_prov.createValue(), filters);
        return m_sentence.list(m_params);
    }

    public void setFilterNull(Object filters) {
        m_filterNull = filters;
    }

    private static Object join(Object params, Object filters) {
        if (params == null) {
            return filters;
        } else if (filters == null || (filters instanceof Object[] && ((Object[]) filters).length == 0)) {
            return params;
        } else {
            List<Object> all = new ArrayList<>();
            all.addAll(params instanceof Object[] ? Arrays.asList((Object[]) params) : Arrays.asList(params));
            all.addAll(filters instanceof Object[] ? Arrays.asList((Object[]) filters) : Arrays.asList(filters));
            return all.toArray();
        }
    }
}
