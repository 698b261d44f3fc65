package com.telvozo.data.gui;

import com.telvozo.data.loader.IKeyed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combo box model over a list of values. The key of a value is its getKey() when it is IKeyed,
 * else the value itself; items can be selected by key.
 */
public class ComboBoxValModel<E> extends AbstractListModel<E> implements ComboBoxModel<E> {

    private final List<E> m_aData;
    private Object m_selected = null;

    public ComboBoxValModel(List<E> aData) {
        m_aData = aData == null ? new ArrayList<E>() : new ArrayList<E>(aData);
    }

    public ComboBoxValModel() {
        this(null);
    }

    public void add(E c) {
        m_aData.add(c);
        fireIntervalAdded(this, m_aData.size() - 1, m_aData.size() - 1);
    }

    public void add(int index, E c) {
        m_aData.add(index, c);
        fireIntervalAdded(this, index, index);
    }

    public void del(Object c) {
        int index = m_aData.indexOf(c);
        if (index >= 0) {
            if (Objects.equals(m_selected, c)) {
                // the value that takes the removed one's place is selected first
                setSelectedItem(m_aData.size() == 1 ? null : m_aData.get(index == 0 ? 1 : index - 1));
            }
            m_aData.remove(index);
            fireIntervalRemoved(this, index, index);
        }
    }

    public void setSelectedFirst() {
        setSelectedItem(m_aData.isEmpty() ? null : m_aData.get(0));
    }

    private static Object getKey(Object value) {
        return value instanceof IKeyed ? ((IKeyed) value).getKey() : value;
    }

    public Object getSelectedKey() {
        return m_selected == null ? null : getKey(m_selected);
    }

    public String getSelectedText() {
        return m_selected == null ? null : m_selected.toString();
    }

    /**
     * The first value whose key equals aKey, or null when none does.
     */
    public E getElementByKey(Object aKey) {
        if (aKey != null) {
            for (E value : m_aData) {
                if (value != null && aKey.equals(getKey(value))) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Selects the first value whose key equals aKey, or nothing when none does.
     */
    public void setSelectedKey(Object aKey) {
        setSelectedItem(getElementByKey(aKey));
    }

    @Override
    public E getElementAt(int index) {
        return m_aData.get(index);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E getSelectedItem() {
        return (E) m_selected;
    }

    @Override
    public int getSize() {
        return m_aData.size();
    }

    @Override
    public void setSelectedItem(Object anItem) {
        if (!Objects.equals(m_selected, anItem)) {
            m_selected = anItem;
            fireContentsChanged(this, -1, -1);
        }
    }
}
