/*
 * Table cell editor for the offer table that creates a new component for each edit: a plain text
 * field for the begin and end date columns, and a MyDoubleField for the other columns.
 * getCellEditorValue returns a Boolean when the current component is a check box, and the field's
 * text otherwise.
 */
package ar.com.quabedex.pos.maintenance.offersprice;

import ar.com.quabedex.table.core.MyDoubleField;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class PPOffersTableEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * Holds the component from the latest getTableCellEditorComponent call; getCellEditorValue
     * reads it.
     */
    private JComponent component = null;

    @Override
    public Object getCellEditorValue() {

        Object send;

        if (this.component instanceof JCheckBox) {
            send = ((JCheckBox) this.component).isSelected();
        } else {
            send = ((JTextField) this.component).getText();
        }

        return send;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        final String s = table.getColumnName(column);

        if (!s.equalsIgnoreCase(ProductPriceOfferColumn.ACTIVE.getCaption())) {

            if (s.equalsIgnoreCase(ProductPriceOfferColumn.DATEBEGINGS.getCaption()) || s.equalsIgnoreCase(ProductPriceOfferColumn.DATEENDS.getCaption())) {

                this.component = new JTextField();
                ((JTextField) this.component).setText(value.toString());

                if (isSelected) {
                    ((JTextField) this.component).selectAll();
                    ((JTextField) this.component).getCaret().setVisible(isSelected);
                }
            } else {

                // Non-date columns are edited as numbers, with the text preselected.
                this.component = new MyDoubleField(value);
                ((JTextField) this.component).selectAll();
                ((JTextField) this.component).getCaret().setVisible(isSelected);
            }
        }

        return this.component;
    }

    @Override
    public boolean isCellEditable(EventObject evt) {

        if (evt instanceof MouseEvent) {

            // A mouse event starts editing only on a double click.
            int clickCount = 1;
            clickCount = 2;
            return ((MouseEvent) evt).getClickCount() >= clickCount;

        } else if (evt instanceof KeyEvent) {

            // A typed key starts editing only if it is one of 0123456789.-; any other event type
            // is allowed.
            final String s = String.valueOf(((KeyEvent) evt).getKeyChar());
            if (!"0123456789.-".contains(s)) {
                return false;
            }
        }

        return true;
    }
}
