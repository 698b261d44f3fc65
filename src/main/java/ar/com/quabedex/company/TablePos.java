/*
 * Read-only table of the fiscal points of sale stored in POS_FISCAL. loadData maps each row of a
 * single query, ordered by ID, to a WsPos. It hands the list to updateRows, which swaps it in and
 * makes the model refresh. The inner model reads every cell from that same list, choosing the
 * field by column caption. Sorting is off, so a selected view row is also the position in the
 * list. The list starts empty, so the model and getRows work before the first load.
 */
package ar.com.quabedex.company;

import ar.com.quabedex.afip.webservices.data.WsPos;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneral;
import ar.com.quabedex.table.JTableGeneralSecondary;
import ar.com.quabedex.table.core.JAbstractTableModel;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;

/**
 * The tax authority points of sale of the company (POS_FISCAL, filled by the "consult all POS"
 * request): number, emission type and whether it is active.
 */
public class TablePos extends JTableGeneralSecondary {

    /**
     * The table and its model share this list. updateRows replaces it; clear() empties it in place
     * and fires no change event.
     */
    private List<WsPos> rows = new ArrayList<>();

    public TablePos() {
        super();
        // The captions id, type and active are the keys that getValueAt switches on. The localized
        // texts are only headers.
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.pos"), Formats.STRING)
                .caption("id").Width(40).horizontalAlignment(SwingConstants.LEFT).fontSize(12)
                .editable(false).dataType(String.class).build());
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.type"), Formats.STRING)
                .caption("type").Width(160).horizontalAlignment(SwingConstants.LEFT).fontSize(12)
                .editable(false).dataType(String.class).build());
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.active"), Formats.BOOLEAN)
                .caption("active").Width(40).horizontalAlignment(SwingConstants.CENTER).fontSize(12)
                .editable(false).dataType(Boolean.class).build());
        setRowHeight(20);
    }

    /** Without a sorter, view rows equal indexes into rows, which getRowSelected relies on. */
    @Override
    protected void setRowSorter() {
    }

    @Override
    protected void setTableModel() {
        setModel(new TableModelPos(this, columns));
    }

    @Override
    protected void updateRows(List rows) {
        // The raw List must hold WsPos elements. Any other element makes getValueAt and
        // getRowSelected fail with ClassCastException.
        this.rows = rows;
        fireTableDataChanged();
    }

    @Override
    public List getRows() {
        return rows;
    }

    @Override
    public void clear() {
        rows.clear();
    }

    @Override
    public void loadData() throws BasicException {
        // Columns are read by 1-based position. ACTIVE counts as true only for Boolean.TRUE, so a
        // NULL column and a false column both give false.
        updateRows(new StaticSentence<WsPos>(XPos.getAppSession(), "SELECT ID, TYPE, ACTIVE FROM POS_FISCAL ORDER BY ID", null, dr -> {
            WsPos pos = new WsPos();
            pos.setId(dr.getString(1));
            pos.setIdType(dr.getString(2));
            pos.setActive(Boolean.TRUE.equals(dr.getBoolean(3)));
            return pos;
        }).list());
    }

    /** Runs the listener each time a row gets selected. */
    public void setChangeSelectionListener(ListSelectionListener listener) {
        getSelectionModel().addListSelectionListener(e -> {
            // Adjusting events and events that leave no row selected are dropped. The listener
            // only sees settled changes with a row chosen.
            if (!e.getValueIsAdjusting() && getRowSelected() != null) {
                listener.valueChanged(e);
            }
        });
    }

    public WsPos getRowSelected() {
        // With no selection getSelectedRow() is -1, which gives null. Otherwise the view index
        // goes straight into rows: selecting the third row returns rows.get(2).
        if (getSelectedRow() > -1) {
            return rows.get(getSelectedRow());
        }
        return null;
    }

    protected class TableModelPos extends JAbstractTableModel {

        public TableModelPos(JTableGeneral table, List columns) {
            super(table, columns);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            WsPos pos = TablePos.this.rows.get(rowIndex);
            // A caption other than the three set in the constructor shows as an empty string.
            switch (columns.get(columnIndex).getCaption()) {
                case "id":
                    return pos.getId();
                case "type":
                    return pos.getIdType();
                case "active":
                    return pos.isActive();
                default:
                    return "";
            }
        }
    }
}
