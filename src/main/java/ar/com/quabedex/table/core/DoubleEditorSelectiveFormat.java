/*
 * Cell editor for tax rows that keeps one formatted field per listed format and, for each edited
 * row, uses the percent field when the row's tax is a percentage and the currency field otherwise.
 * The field chosen when editing starts is the one read back when editing stops.
 */
package ar.com.quabedex.table.core;

import ar.com.quabedex.beans.JTextFieldWithFormat;
import ar.com.quabedex.pos.inventory.TableTaxes;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneral;

import com.telvozo.format.Formats;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

public class DoubleEditorSelectiveFormat extends DoubleEditor {

    private JTextFieldWithFormat specificComponent;
    private final Map<Formats, JTextFieldWithFormat> map = new HashMap<Formats, JTextFieldWithFormat>();

    public DoubleEditorSelectiveFormat(ColumnDefinition column, List<Formats> list) {
        super(column);
        // The single field built by the parent is dropped; only the map's fields are used.
        this.component = null;
        for (Formats format : list) {
            map.put(format, createJTextField(format, column.getSign()));
        }
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSeleted, int row, int column) {
        // The table must be a JTableGeneral whose rows are TableTaxes.Row, and the list must
        // include PERCENT and CURRENCY, or the lookup below yields null.
        final TableTaxes.Row rw = (TableTaxes.Row) ((JTableGeneral) table).getRows().get(row);
        if (rw.getTax().isIspercent()) {
            specificComponent = map.get(Formats.PERCENT);
        } else {
            specificComponent = map.get(Formats.CURRENCY);
        }
        specificComponent.setTextWithoutFormat(String.valueOf(value));
        specificComponent.getCaret().setVisible(true);
        // select all text on JTextField component

        specificComponent.selectAll();

        specificComponent.setHorizontalAlignment(this.column.getHorizontalAlign());
        return specificComponent;
    }

    @Override
    public Object getCellEditorValue() {
        double d = 0;
        try {
            d = Double.parseDouble(specificComponent.getText());
        } catch (NumberFormatException ne) {
        }
        return d;
    }
}
