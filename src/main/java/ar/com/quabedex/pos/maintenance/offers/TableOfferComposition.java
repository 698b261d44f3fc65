/*
 * Edits the composition rows of one offer in a grid whose columns depend on the offer type. The
 * constructor only stores its arguments. init builds the columns and the compare combo, and
 * loadData fetches rows through dlSales and hands them to updateRows. The inner OfferTableModel
 * then reads and writes the same offer_rows list that getRows returns. Cell edits mark the
 * DirtyManager set by addDirtyListener, and a double click on the description column notifies the
 * registered ActionListeners.
 */
package ar.com.quabedex.pos.maintenance.offers;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneral;
import ar.com.quabedex.table.JTableGeneralSecondary;
import ar.com.quabedex.table.core.ComboBoxCellEditor;
import ar.com.quabedex.table.core.ComboBoxCellRenderer;
import ar.com.quabedex.table.core.JAbstractTableModel;
import ar.com.quabedex.table.core.TableColumnDefinitionCellRenderer;
import ar.com.quabedex.table.ui.JColumnComboEditor;

import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.ProductInfoExt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Clase principal que maneja la generación de ofertas de todo tipo.
 *
 */
public class TableOfferComposition extends JTableGeneralSecondary {

    /**
     * Maps each localized compare label to its OfferCompareEnum name. It is filled in init and
     * used both ways by the model: label to key when a cell is edited, key to label when one is
     * shown.
     */
    private final BiMap<String, String> compares = HashBiMap.create();
    private DirtyManager m_dirty;
    private final OffersTypeEnum type;
    private final DataLogicSales dlSales;
    private final String offerId;
    /**
     * Shared by the outer table and OfferTableModel; it stays null until updateRows runs, so
     * loadData must come before any row operation.
     */
    private List<OfferCompositionRow> offer_rows;
    private final List<ActionListener> listeners = new ArrayList<>();

    @Override
    protected void setTableModel() {
        setModel(new OfferTableModel(this, columns));
    }

    /**
     * Sobrescribe el método heredado para poder asignar el tipo a las filas.
     *
     * @param rows Las filas a actualizar
     */
    @Override
    protected void updateRows(List rows) {
        // Keeps the caller's list itself, not a copy, and stamps this table's offer type on every
        // row before the model is told to repaint.
        this.offer_rows = rows;
        for (OfferCompositionRow r : offer_rows) {
            r.setType(type);
        }
        ((OfferTableModel) getModel()).fireTableDataChanged();
    }

    @Override
    public void loadData() throws BasicException {
        // A null or empty offerId means a new offer, which starts empty. A load failure also falls
        // back to an empty list, and is passed on to the caller.
        try {
            if (!Strings.isNullOrEmpty(offerId)) {
                updateRows(dlSales.getOfferDetail(offerId, type));
            } else {
                updateRows(new ArrayList<OfferCompositionRow>());
            }
        } catch (BasicException ex) {
            updateRows(new ArrayList<OfferCompositionRow>());
            throw ex;
        }
    }

    @Override
    protected void setRenderer() {
        setDefaultRenderer(Object.class, new TableColumnDefinitionCellRenderer(columns.toArray(new ColumnDefinition[columns.size()])));
    }

    public static enum OfferCompareEnum {

        EQUALS_THAN, MORE_OR_EQUALS_THAN
    }

    @Override
    public void init() {
        // Only PRODUCT offers get a leading editable reference column, so their order is
        // reference, description, compare, multiply, percent; every other type starts at
        // description.
        if (type.equals(OffersTypeEnum.PRODUCT)) {
            setColumnDefinitions(
                    new ColumnDefinition.Builder(AppLocal.getIntString("offerEditor.reference"), Formats.STRING)
                    .caption("reference")
                    .dataType(String.class).editable(true)
                    .Width(30).horizontalAlignment(SwingConstants.LEFT)
                    .build()
            );
        }

        setColumnDefinitions(
                new ColumnDefinition.Builder(AppLocal.getIntString("offerEditor.description"), Formats.STRING)
                .caption("description")
                .dataType(String.class).Width(180).horizontalAlignment(SwingConstants.LEFT).editable(false).build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("offerEditor.compare"), Formats.STRING)
                .caption("compare")
                .dataType(String.class).Width(30).horizontalAlignment(SwingConstants.CENTER).editable(true).build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("offerEditor.multiply"), Formats.DOUBLE)
                .caption("multiply")
                .dataType(String.class).editable(true).Width(1).horizontalAlignment(SwingConstants.RIGHT).build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("offerEditor.percent"), Formats.PERCENT_EXTRA)
                .caption("percent")
                .dataType(String.class).editable(true).Width(30).horizontalAlignment(SwingConstants.RIGHT).build()
        );
        super.init();
        try {
            // Single selection matters because every row operation below works on one selected
            // index.
            this.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            TableColumn col;

            for (int i = 0; i < getColumnCount(); i++) {
                col = getColumnModel().getColumn(i);

                // Columns are found by caption, not by position, because the reference column
                // shifts the others for PRODUCT offers.
                if ("compare".equalsIgnoreCase(columns.get(i).getCaption())) {
                    List<ObjectInfo> list = new ArrayList<>();
                    //construimos el diccionario para el combo de la tabla
                    for (OfferCompareEnum oce : OfferCompareEnum.values()) {
                        String key = oce.toString();
                        // Stores label to key, e.g. the text for Offer.EQUALS_THAN mapped to
                        // EQUALS_THAN. Two constants with the same localized text would make the
                        // BiMap throw IllegalArgumentException.
                        compares.put(AppLocal.getIntString("Offer." + key), key);
                        list.add(new ObjectInfo(key, AppLocal.getIntString("Offer." + key)));
                    }
                    col.setCellEditor(new ComboBoxCellEditor(new JComboBox(new ComboBoxValModel(list))));
                    col.setCellRenderer(new ComboBoxCellRenderer(list));
                }
            }

            this.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        int idx = columnAtPoint(e.getPoint());
                        // columnAtPoint returns -1 outside any column.
                        if (idx < 0) {
                            return;
                        }

                        // Fires only on the description column and only while the table is
                        // enabled. The event's source is this mouse adapter, not the table.
                        if ("description".equalsIgnoreCase(columns.get(idx).getCaption()) && ((TableOfferComposition) e.getSource()).isEnabled()) {
                            for (ActionListener al : listeners) {
                                al.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // Any setup failure is rethrown unchecked as BeanFactoryException.
            throw new BeanFactoryException(ex);
        }
    }

    /**
     * Constructor principal de la clase.
     *
     * @param dlSales  Clase de datos y conexiones a la BBDD.
     * @param offerId  <i>id</i> de la oferta a trabajar.
     * @param type     El tipo de oferta a configurar
     */
    public TableOfferComposition(DataLogicSales dlSales, String offerId, OffersTypeEnum type) {
        // Nothing is built here; init and then loadData must be called before the table is used.
        this.offerId = offerId;
        this.type = type;
        this.dlSales = dlSales;
    }

    public boolean validateData() {
        for (OfferCompositionRow ocr : offer_rows) {
            // For PRODUCT offers a row without a reference fails, and for every type a row without
            // a description fails; an empty list passes.
            if (type.name().equalsIgnoreCase("product") && (ocr.getReference() == null || (ocr.getReference() != null && ocr.getReference().isEmpty()))) {
                return false;
            }
            if (ocr.getDescription() == null || (ocr.getDescription() != null && ocr.getDescription().isEmpty())) {
                return false;
            }
        }
        return true;
    }

    public void addDirtyListener(DirtyManager dirty) {
        m_dirty = dirty;
    }

    public DirtyManager getDirtyListener() {
        return m_dirty;
    }

    public void addListener(ActionListener listener) {
        listeners.add(listener);
    }

    public void addListeners(ActionListener... listeners) {
        for (ActionListener al : listeners) {
            this.addListener(al);
        }
    }

    public void removeListeners(ActionListener... listeners) {
        // Called with no arguments, it removes every listener rather than none.
        if (listeners.length == 0) {
            this.listeners.clear();
        } else {
            for (ActionListener al : listeners) {
                this.listeners.remove(al);
            }
        }
    }

    public OfferCompareEnum getCompareOption(String key) {
        // Upper-cases the key first, so equals_than gives EQUALS_THAN; a name outside the enum
        // throws IllegalArgumentException.
        return OfferCompareEnum.valueOf(key.toUpperCase());
    }

    @Override
    public List getRows() {
        return offer_rows;
    }

    /**
     * Elimina la fila actual.
     */
    public void deleteRow() {
        // Acts on the selected row index; with no selection that index is negative and the list
        // removal throws IndexOutOfBoundsException.
        deleteRow(getSelectedIndex());
    }

    /**
     * Elimina la fila correspondiente al index indicado.
     *
     * @param index La fila a eliminar.
     */
    public void deleteRow(Integer index) {
        ((OfferTableModel) this.getModel()).removeRowAt(index);
    }

    /**
     * Borra todas las filas de la tabla.
     */
    @Override
    public void clear() {
        // Empties the shared list in place, so any list obtained earlier from getRows is emptied
        // too.
        this.offer_rows.clear();
        if (this.getModel() != null) {
            ((OfferTableModel) this.getModel()).fireTableDataChanged();
        }
    }

    /**
     * Añade una fila al final de las ya existentes
     *
     * @param row
     */
    public void addRow(OfferCompositionRow row) {
        ((OfferTableModel) this.getModel()).insertRow(row);
    }

    /**
     * Devuelve la fila actualmente seleccionada.
     *
     * @return La fila seleccionada; si no hay selección y existen filas, se
     * selecciona la primera.
     */
    public OfferCompositionRow getCurrentRow() {
        // With no selection and at least one row, the first row is selected before reading. With
        // an empty list and no selection, the read below gets a negative index and throws.
        if (getSelectedIndex() < 0 && !offer_rows.isEmpty()) {
            moveTo(0);
        }
        return offer_rows.get(getSelectedIndex());
    }

    /**
     * Actualiza la fila seleccionada con los datos de la recibida.
     *
     * @param row la fila a tomar fuente de los datos.
     */
    public void updateRow(OfferCompositionRow row) {
        updateRow(row, getSelectedIndex());
    }

    /**
     * Actualiza la fila apuntada por 'index', con los datos de la recibida y
     * mueve el cursor a la fila actualizada.
     *
     * @param row La fila a tomar fuente de los datos.
     * @param index La fila a actualizar
     */
    public void updateRow(OfferCompositionRow row, int index) {
        // Selects the index first, because updateSelectedRow writes at the selected index.
        moveTo(index);
        ((OfferTableModel) this.getModel()).updateSelectedRow(row);
    }

    /**
     * Clase que define el modelo de datos para esta tabla
     */
    private class OfferTableModel extends JAbstractTableModel {

        public OfferTableModel(JTableGeneral table, List columns) {
            super(table, columns);
        }

        public void removeRowAt(int index) {
            // Removes the row from the shared list and tells the table it is gone. The selection
            // then moves to the same index, which now holds the following row.
            offer_rows.remove(index);
            fireTableRowsDeleted(index, index);
            moveTo(index);
        }

        public void insertRow(OfferCompositionRow row) {
            // Appends at the current row count and selects the new row, so addRow always leaves it
            // selected.
            int index = getRowCount();
            offer_rows.add(index, row);
            fireTableRowsInserted(index, index);
            moveTo(index);
        }

        public void updateSelectedRow(OfferCompositionRow row) {
            int index = getSelectedIndex();
            // Replaces the selected element, then pushes the row's compare value into any
            // JColumnComboEditor so an open combo shows it before the row repaints.
            offer_rows.set(index, row);
            TableColumn tc;
            for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
                tc = getColumnModel().getColumn(i);
                if (tc.getCellEditor() instanceof JColumnComboEditor) {
                    ((JColumnComboEditor) tc.getCellEditor()).setValue(row.getCompare());
                }
            }
            fireTableRowsUpdated(index, index);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            String columnName = columns.get(columnIndex).getCaption();
            switch (columnName) {
                case "description":
                    return columns.get(columnIndex).getFormats().formatValue(offer_rows.get(rowIndex).getDescription());
                case "multiply":
                    return columns.get(columnIndex).getFormats().formatValue(offer_rows.get(rowIndex).getMultiply());
                case "compare":
                    // Shows the localized label for the stored key through the inverse map; a key
                    // with no label gives null.
                    return compares.inverse().get(offer_rows.get(rowIndex).getCompare());
                case "value":
                    return columns.get(columnIndex).getFormats().formatValue(offer_rows.get(rowIndex).getValue());
                case "percent":
                    return columns.get(columnIndex).getFormats().formatValue(offer_rows.get(rowIndex).getPercent());
                case "reference":
                    return columns.get(columnIndex).getFormats().formatValue(offer_rows.get(rowIndex).getReference());
                default:
                    // Unknown captions display as an empty string.
                    return "";
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Editability comes from the column definitions built in init. Description is
            // read-only, while reference, compare, multiply and percent accept edits.
            return columns.get(column).isEditable();
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            try {
                String s = columns.get(columnIndex).getCaption();

                if ("description".equalsIgnoreCase(s)) {
                    offer_rows.get(rowIndex).setDescription(String.valueOf(aValue));
                } else if ("multiply".equalsIgnoreCase(s)) {
                    // Stores the absolute value, so an entry of -3 is stored as 3.
                    offer_rows.get(rowIndex).setMultiply(Math.abs(DataUtils.parseDouble(aValue, 0.0)));
                } else if ("compare".equalsIgnoreCase(s)) {
                    // Maps the chosen label back to its key; a label not in the map stores null.
                    offer_rows.get(rowIndex).setCompare(compares.get(String.valueOf(aValue)));
                } else if ("value".equalsIgnoreCase(s)) {
                    offer_rows.get(rowIndex).setValue(DataUtils.parseDouble(aValue, 0.0));
                } else if ("percent".equalsIgnoreCase(s)) {
                    // Accepts values up to 100 in magnitude and stores them as a positive
                    // fraction: 15 becomes 0.15 and -20 becomes 0.2. An entry of 150 only shows a
                    // warning and leaves the row unchanged.
                    if (Math.abs(DataUtils.parseDouble(aValue, 0.0)) <= 100) {
                        offer_rows.get(rowIndex).setPercent(Math.abs(DataUtils.parseDouble(aValue, 0.0) / 100));
                    } else {
                        XPos.messageWarning(AppLocal.getIntString("message.offeritempercent"));
                    }
                } else if ("reference".equalsIgnoreCase(s)) {
                    String reference = String.valueOf(aValue);
                    offer_rows.get(rowIndex).setReference(reference);
                    ProductInfoExt pie = null;
                    try {
                        // A failed lookup is ignored and treated like an unknown reference.
                        pie = XPos.getDataLogicSales().getProductInfoByReference(reference);
                    } catch (BasicException ex) {
                    }
                    String item_id = "";
                    String productId = "";
                    if (pie != null) {
                        productId = pie.getID();
                        // The item id is the product's group id when it has one, otherwise the
                        // product id; with no product, both ids stay empty strings.
                        item_id = pie.getGroupID() != null ? pie.getGroupID() : productId;
                    }
                    offer_rows.get(rowIndex).setItemId(item_id);
                    offer_rows.get(rowIndex).setProductId(productId);
                    // Passes the edited row through updateSelectedRow so the compare editor and
                    // the table redraw.
                    updateSelectedRow(offer_rows.get(rowIndex));
                }
                // Every call that reaches here marks the form dirty, including a rejected percent;
                // it relies on the DirtyManager set by addDirtyListener.
                getDirtyListener().setDirty(true);
            } catch (Exception ex) {
                // Any error during the edit is rethrown unchecked as BeanFactoryException.
                throw new BeanFactoryException(ex);
            }
        }
    }
}
