/*
 * Keeps items and their check flags in two parallel lists that every mutator changes together, so
 * index i of one always matches index i of the other. Changes fire the AbstractListModel events
 * that views such as CheckComboBox listen to.
 */
package ar.com.quabedex.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model whose items can each be checked.
 */
public class ListCheckModel extends AbstractListModel<Object> {

    private final List<Object> items = new ArrayList<>();
    private final List<Boolean> checks = new ArrayList<>();

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public Object getElementAt(int index) {
        return items.get(index);
    }

    public void addElement(Object item) {
        items.add(item);
        // New items start unchecked; the event covers only the new last index.
        checks.add(Boolean.FALSE);
        fireIntervalAdded(this, items.size() - 1, items.size() - 1);
    }

    public void clear() {
        int size = items.size();
        items.clear();
        checks.clear();
        // No removal event when the list was already empty, since there is no interval to report.
        if (size > 0) {
            fireIntervalRemoved(this, 0, size - 1);
        }
    }

    public boolean isChecked(int index) {
        // Unboxes the stored flag; an index outside 0..size-1 throws IndexOutOfBoundsException.
        return checks.get(index);
    }

    public void setChecked(int index, boolean value) {
        checks.set(index, value);
        // Fires even when the value did not change; a bad index throws from the list before any
        // event is sent.
        fireContentsChanged(this, index, index);
    }

    public void checkAll() {
        setAll(Boolean.TRUE);
    }

    public void checkNone() {
        setAll(Boolean.FALSE);
    }

    public void invertChecks() {
        for (int i = 0; i < checks.size(); i++) {
            checks.set(i, !checks.get(i));
        }
        // One event covers the whole range, instead of one per item; an empty list gets none.
        if (!checks.isEmpty()) {
            fireContentsChanged(this, 0, checks.size() - 1);
        }
    }

    private void setAll(Boolean value) {
        for (int i = 0; i < checks.size(); i++) {
            checks.set(i, value);
        }
        if (!checks.isEmpty()) {
            fireContentsChanged(this, 0, checks.size() - 1);
        }
    }

    /**
     * The checked items, in list order.
     */
    public List<Object> getCheckeds() {
        // A fresh list, so callers can keep or change it without touching the model.
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (checks.get(i)) {
                l.add(items.get(i));
            }
        }
        return l;
    }
}
