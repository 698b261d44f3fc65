/*
 * Holds record rows as an AbstractTableModel and keeps a projected copy of each row for display.
 * Each record is an Object[]; displayColumn lists which of its elements are shown, and the row
 * helpers keep datas and displayDatas aligned index for index while setting m_bIsAdjusting during
 * table events. Rows come from a ListProviderCreatorComplementary, through its filter when filter
 * parameters are set, and every change goes through a SaveProvider before the local lists are
 * touched. With a comparator, rows are sorted on load and inserted or updated rows are placed by
 * binary search.
 */
package com.telvozo.data.user;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.ColumnDefinition;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.LocalRes;
import com.telvozo.pos.forms.BeanFactoryException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.table.AbstractTableModel;

public class BrowsableTableData extends AbstractTableModel {

    /**
     * Full records as loaded, each an Object[].
     */
    private List<Object> datas = new ArrayList<>();
    /**
     * Projected rows built by toDisplayRow; index i always matches index i of datas.
     */
    private List<Object> displayDatas = new ArrayList<>();
    private ColumnDefinition[] columnDefinitions;
    /**
     * Indices into each record, in display order.
     */
    private int[] displayColumn;
    private ListProviderCreatorComplementary m_dataprov;
    private SaveProvider m_saveprov;
    /**
     * Order kept on load, insert and update; null keeps the provider's order.
     */
    private Comparator m_comparer;
    private boolean filter;
    /**
     * When non-null, both loads call the provider's filter instead of a plain load.
     */
    private Object paramnsFilters;
    private boolean m_bIsAdjusting;

    public BrowsableTableData(ListProviderCreatorComplementary dataprov, SaveProvider saveprov,
            ColumnDefinition[] columns, int[] display, Comparator c) {
        m_dataprov = dataprov;
        m_saveprov = saveprov;
        m_comparer = c;
        this.columnDefinitions = columns;
        this.displayColumn = display;
    }

    public BrowsableTableData(ListProviderCreatorComplementary dataprov, SaveProvider saveprov,
            ColumnDefinition[] columns, int[] display) {
        this(dataprov, saveprov, columns, display, null);
    }

    @Override
    public int getRowCount() {
        return datas.size();
    }

    /**
     * Names and count come from columnDefinitions while values come from the projected row, so the
     * definitions are expected to line up with displayColumn.
     */
    @Override
    public String getColumnName(int column) {
        return columnDefinitions[column].getName();
    }

    @Override
    public int getColumnCount() {
        return columnDefinitions.length;
    }

    /**
     * Uses the provider's refreshData, or its filter when parameters are set; a null provider
     * yields an empty table.
     */
    public void refreshData() throws BasicException {

        replaceData(m_dataprov == null
                ? null
                : (paramnsFilters != null ? m_dataprov.filter(paramnsFilters)
                : m_dataprov.refreshData()));
    }

    public void loadData() throws BasicException {
        replaceData(m_dataprov == null ? null : (paramnsFilters != null
                ? m_dataprov.filter(paramnsFilters) : m_dataprov.loadData()));
    }

    /**
     * Reorders by the given comparator without replacing m_comparer, which still decides later
     * insert and update positions.
     */
    public void sort(Comparator c) throws BasicException {

        Collections.sort(datas, c);
        refreshDisplayData();
    }

    /**
     * Each row helper changes datas and displayDatas at the same index so they stay aligned, and
     * holds m_bIsAdjusting only while the event is fired.
     */
    public void deleteRow(int index) {
        m_bIsAdjusting = true;

        datas.remove(index);
        displayDatas.remove(index);
        fireTableRowsDeleted(index, index);

        m_bIsAdjusting = false;
    }

    public void updateRow(int index, Object value) {
        m_bIsAdjusting = true;
        datas.set(index, value);
        displayDatas.set(index, toDisplayRow(value));
        fireTableRowsUpdated(index, index);

        m_bIsAdjusting = false;
    }

    public void insertRow(int index, Object value) {
        m_bIsAdjusting = true;
        datas.add(index, value);
        displayDatas.add(index, toDisplayRow(value));
        fireTableRowsInserted(index, index);
        m_bIsAdjusting = false;
    }

    private void replaceData(List aData) {
        // The given list becomes the backing list and is sorted in place when a comparator is set.
        datas = aData == null ? new ArrayList<Object>() : aData;

        if (m_comparer != null) {
            Collections.sort(datas, m_comparer);
        }
        refreshDisplayData();
    }

    private void refreshDisplayData() {
        displayDatas.clear();
        for (Object o : datas) {
            displayDatas.add(toDisplayRow(o));
        }

        m_bIsAdjusting = true;
        fireTableDataChanged();
        m_bIsAdjusting = false;
    }

    /**
     * Copies the chosen elements in displayColumn order; e.g. display {2, 0} turns {a, b, c} into
     * {c, a}.
     */
    private Object[] toDisplayRow(Object o) {
        Object[] aux = (Object[])o;
        Object[] newData = new Object[displayColumn.length];
        int indAux = 0;
                
        for (int index : displayColumn) {
            newData[indAux++] = aux[index];
        }
        return newData;
    }

    /**
     * Picks one way to show the cell: a substitute from showCustomValueOnColumn when the column
     * asks for one and the cell is non-null, else the column's formatter when tryToFormat is set
     * and one exists, else the raw value.
     */
    public Object getValueAt(int rowIndex, int columnIndex, boolean tryToFormat) {
        final Object[] value = (Object[])displayDatas.get(rowIndex);
        if (value[columnIndex] != null && columnDefinitions[columnIndex].requireValueChange()) {
            return showCustomValueOnColumn(value[columnIndex], columnDefinitions[columnIndex]);
        } else {
            if (tryToFormat && columnDefinitions[columnIndex].getFormats() != null) {
                return columnDefinitions[columnIndex].getFormats().formatValue(value[columnIndex]);
            } else {
                return value[columnIndex];
            }
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return getValueAt(rowIndex, columnIndex, true);
    }

    /**
     * Permite mostrar un valor de una forma diferente al que en si contiene la
     * cddda particular. Para esto se pueden enviar Enums o querys que devuelvan
     * una sola columna con un solo registro correspondiente al key de dicha
     * tabla y una vez obtenido el resultado busque dentro de su bucket el
     * registro tiene dicho key y devuelva el Value o Nombre
     */
    protected Object showCustomValueOnColumn(@Nonnull Object currentValue, @Nonnull ColumnDefinition cd) {
        if (cd.getEnumClassToSetNewValue() != null) {
            if (cd.getEnumClassToSetNewValue().isEnum()) {
                final Object[] array = cd.getEnumClassToSetNewValue().getEnumConstants();
                // Looks for the constant whose getKey() result as a string, or whose own
                // toString(), equals the cell value; since String.equals is used, only String cell
                // values can match.
                for (final Object enumConstant : array) {
                    Object enumKey = null;
                    try {
                        // A missing or failing getKey leaves enumKey null, so matching falls back
                        // to the constant's toString.
                        final Method getNameMethod = cd.getEnumClassToSetNewValue().getMethod("getKey");
                        enumKey = getNameMethod.invoke(enumConstant);
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
                    }
                    if ((enumKey != null && enumKey.toString().equals(currentValue))
                            || enumConstant.toString().equals(currentValue)) {
                        Object enumName = null;
                        try {
                            // The shown text is getName(), or getValue() when getName cannot be
                            // called; when neither can, BeanFactoryException is thrown.
                            final Method getNameMethod = cd.getEnumClassToSetNewValue().getMethod("getName");
                            enumName = getNameMethod.invoke(enumConstant);
                        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
                            try {
                                final Method getValueMethod = cd.getEnumClassToSetNewValue().getMethod("getValue");
                                enumName = getValueMethod.invoke(enumConstant);
                            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex2) {
                                throw new BeanFactoryException("No se encontraron los métodos getName() o getValue()"
                                        + " en la enumeración " + enumConstant);
                            }
                        }
                        if (enumName != null) {
                            return enumName;
                        }
                        // A null name ends the search and the original value is returned.
                        break;
                    }
                }
            } else {
                throw new BeanFactoryException("La clase pasada como parámetro debe ser una Enumeración.");
            }
        } else if (!Strings.isNullOrEmpty(cd.getAssociatedQuery())) {
            // The associated query runs with the value as its string argument; a null or empty
            // result keeps the original value.
            String newValue = XPos.getDataLogicSystem().getResultFromQuery(cd.getAssociatedQuery(), currentValue.toString());
            if (!Strings.isNullOrEmpty(newValue)) {
                return newValue;
            }
        }
        return currentValue;
    }

    /**
     * Deletes through the save provider, then returns the row to show next. A provider result of
     * -2 leaves the row in place and returns the same index; a positive result removes it locally;
     * zero or another negative result throws. E.g. with 3 rows, removing index 2 returns 1, and
     * removing the only row returns -1.
     */
    public final int removeRecord(int index) throws BasicException {

        if (index >= 0 && index < datas.size()) {

            int newindex = m_saveprov.deleteData(datas.get(index));
            if (newindex == -2) {
                return index;
            } else if (newindex > 0) {
                // codigo correcto de borrado
                deleteRow(index);

                if (index < datas.size()) {
                    newindex = index;
                } else {
                    newindex = datas.size() - 1;
                }
                return newindex;
            } else {
                // ningun registro afectadado por lo tanto no se ha borrado
                throw new BasicException(LocalRes.getIntString("exception.nodelete"));
            }
        } else {
            // no hay ningun indice seleccionado
            throw new BasicException(LocalRes.getIntString("exception.nodelete"));
        }
    }

    /**
     * Saves through the provider, then puts the value where m_comparer places it and returns that
     * index; an out-of-range index or a provider result of 0 or less throws.
     */
    public final int updateRecord(int index, Object value) throws BasicException {

        if (index >= 0 && index < datas.size()) {
            if (m_saveprov.updateData(value) > 0) {
                int newindex;

                if (m_comparer == null) {
                    newindex = index;
                    updateRow(index, value);
                } else {

                    // Runs on the list that still holds the old value, returning the slot just
                    // after every row that sorts at or before the new one.
                    newindex = findInsertIndex(value);

                    if (newindex == index + 1) {
                        // no hace falta mover nada...
                        newindex = index;
                        updateRow(index, value);
                    } else if (newindex > index + 1) {
                        // hay que mover el neustro elemento a la posicion newindex - 1
                        deleteRow(index);
                        // Deleting the old row shifts later rows down by one, hence the decrement;
                        // e.g. updating index 0 of [a, c, e, g] to f gives newindex 3, the delete
                        // leaves [c, e, g] and the insert at 2 gives [c, e, f, g].
                        newindex--;

                        insertRow(newindex, value);
                    } else {
                        // hay que mover el neustro elemento a la posicion newindex
                        // Los demas elementos algunos se mueven hacia posiciones mayores
                        deleteRow(index);

                        insertRow(newindex, value);
                    }
                }
                return newindex;
            } else {
                throw new BasicException(LocalRes.getIntString("exception.noupdate"));
            }
        } else {
            throw new BasicException(LocalRes.getIntString("exception.noupdate"));
        }
    }

    /**
     * Without a comparator the new row goes to the top; with one it goes after every row that
     * sorts equal to or before it.
     */
    public final int insertRecord(Object value) throws BasicException {

        if (m_saveprov.insertData(value) > 0) {
            final int newindex;
            if (m_comparer == null) {
                newindex = 0;
            } else {
                newindex = findInsertIndex(value);
            }
            insertRow(newindex, value);
            return newindex;
        } else {
            throw new BasicException(LocalRes.getIntString("exception.noinsert"));
        }
    }

    /**
     * Upper-bound binary search that relies on datas being ordered by m_comparer; e.g. in [1, 3,
     * 3, 5] the value 3 gives 3, and an empty list gives 0.
     */
    private final int findInsertIndex(Object value) {

        int low = 0;
        int high = datas.size() - 1;

        while (low <= high) {
            final int mid = (low + high) >> 1;
            final Object midVal = datas.get(mid);
            final int cmp = m_comparer.compare(midVal, value);

            if (cmp <= 0) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    public boolean validate() {

        return m_saveprov.validate();
    }

    public final boolean canLoadData() {
        return m_dataprov != null;
    }

    public void unloadData() throws BasicException {

        replaceData(null);
    }

    public final Object getElementAt(int index) {
        return datas.get(index);
    }

    public boolean canInsertData() {

        return m_saveprov != null && m_saveprov.canInsert();
    }

    public boolean canDeleteData() {

        return m_saveprov != null && m_saveprov.canDelete();
    }

    public boolean hasConstraint() {

        return m_saveprov.hasConstraint();
    }
    
    public boolean canUpdateData() {
        return m_saveprov != null && m_saveprov.canUpdate();
    }
    
    /**
     * Finds the next element after the given position that matches the
     * finder, wrapping around to the start.
     */
    public final int findNext(int index, Finder f) throws BasicException {

        // The row at index itself is never tested; with index -1 the first loop scans the whole
        // list and the second does nothing.
        for (int i = index + 1; i < datas.size(); i++) {
            if (f.match(getElementAt(i))) {
                return i;
            }
        }
        for (int i = 0; i < index; i++) {
            if (f.match(getElementAt(i))) {
                return i;
            }
        }
        return -1;
    }

    public ColumnDefinition[] getColumnDefinition() {
        return columnDefinitions;
    }

    public void setParamnsFilters(Object paramnsFilters) {
        // The provider's setFilterNull runs only when no parameters were held before, that is on
        // the first call or after parameters were null.
        if (this.paramnsFilters == null) {
            this.m_dataprov.setFilterNull(paramnsFilters);
        }
        this.paramnsFilters = paramnsFilters;
    }

    /**
     * Cambia el estado del campo filter
     */
    public void setActionFilters() {
        this.filter = !filter;
    }

    /**
     * @return the filter
     */
    public boolean isActionFilters() {
        return filter;
    }

    /**
     * Cambia el valor de filtrado
     */
    public void deactivateFilters(boolean action) {
        // Sets the flag to the given value, so false switches filtering off.
        this.filter = action;
    }

    /**
     * @return the m_bIsAdjusting
     */
    public final boolean isAdjusting() {
        return m_bIsAdjusting;
    }
}
