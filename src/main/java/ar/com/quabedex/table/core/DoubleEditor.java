/*
 * Cell editor for decimal columns: it builds one formatted text field from the column's format and
 * sign, loads the cell value into it with all text selected, and parses the field's text back to a
 * Double when editing ends. Key filters set up before the field is built decide which key events
 * may start editing. Building the field adds the minus sign to the allowed characters when the
 * sign allows any value.
 */
package ar.com.quabedex.table.core;

import ar.com.quabedex.beans.JTextFieldCurrency;
import ar.com.quabedex.beans.JTextFieldCurrencyCost;
import ar.com.quabedex.beans.JTextFieldDouble;
import ar.com.quabedex.beans.JTextFieldPercent;
import ar.com.quabedex.beans.JTextFieldWithFormat;
import ar.com.quabedex.beans.KeyAdapterFactory;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.format.Formats;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTable;

public class DoubleEditor extends MyAbstractCellEditor {

    /**
     * Built once per editor and reused for every cell; stays null when the column's format has no
     * matching field.
     */
    protected JTextFieldWithFormat component;
    /**
     * Characters whose typed key may start editing; starts as digits, dot and comma, and gains "-"
     * when the sign is ALL.
     */
    private String validCharacters;
    private List<Integer> listValitKeyEvent;
    protected ColumnDefinition column;

    public DoubleEditor() {
    }

    public DoubleEditor(ColumnDefinition column) {
        this.column = column;
        // Must run before createJTextField, which appends to the validCharacters set here.
        initKeyFilters();
        this.component = createJTextField(column.getFormats(), column.getSign());
    }

    protected JTextFieldWithFormat createJTextField(Formats format) {
        return createJTextField(format, KeyAdapterFactory.Sign.ALL);
    }

    /**
     * Only CURRENCY, CURRENCYCOST, PERCENT, PERCENT_EXTRA and DOUBLE get a field; any other format
     * gives null.
     */
    protected JTextFieldWithFormat createJTextField(Formats format, KeyAdapterFactory.Sign sign) {
        // Each call with ALL appends another "-", which leaves the contains check unchanged.
        if (sign.equals(KeyAdapterFactory.Sign.ALL)) {
            validCharacters += "-";
        }
        if (format.equals(Formats.CURRENCY)) {
            return new JTextFieldCurrency(sign);
        }
        if (format.equals(Formats.CURRENCYCOST)) {
            return new JTextFieldCurrencyCost(sign);
        }
        if (format.equals(Formats.PERCENT) || format.equals(Formats.PERCENT_EXTRA)) {
            return new JTextFieldPercent(sign);
        }
        if (format.equals(Formats.DOUBLE)) {
            return new JTextFieldDouble(sign);
        }
        return null;
    }

    private void initKeyFilters() {
        validCharacters = "0123456789.,";
        // Los keyEvent que no lleguen acá serán ignorados por el current
        // editor
        listValitKeyEvent = new ArrayList<>();
        listValitKeyEvent.add(KeyEvent.VK_ENTER);
        listValitKeyEvent.add(KeyEvent.VK_DELETE);
        listValitKeyEvent.add(KeyEvent.VK_UP);
        listValitKeyEvent.add(KeyEvent.VK_DOWN);
        listValitKeyEvent.add(KeyEvent.VK_LEFT);
        listValitKeyEvent.add(KeyEvent.VK_RIGHT);
        listValitKeyEvent.add(KeyEvent.VK_BACK_SPACE);
    }

    @Override
    public Object getCellEditorValue() {
        Double d = 0d;
        try {
            // Any text Double.parseDouble rejects, including an empty field, leaves the value at
            // 0.0 instead of failing.
            d = Double.parseDouble(component.getText());
        } catch (NumberFormatException ne) {
        }
        return d;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSeleted, int row, int column) {
        component.setTextWithoutFormat(String.valueOf(value));
        component.getCaret().setVisible(true);
        // select all text on JTextField component
        component.selectAll();

        component.setHorizontalAlignment(this.column.getHorizontalAlign());
        return component;
    }

    @Override
    public boolean isCellEditable(EventObject evt) {
        // double click to start editing.
        // ------------------------------
        if (evt instanceof MouseEvent) {
            int clickCount = 2;
            clickCount = evt instanceof KeyEvent ? 1 : 2;
            // A mouse event starts editing only on a double click or more; a single click gives
            // count 1 and returns false.
            return ((MouseEvent) evt).getClickCount() >= clickCount;
        }
        if (evt instanceof KeyEvent) {
            KeyEvent ke = (KeyEvent) evt;
            // A key starts editing when its code is listed or its typed character is allowed; for
            // example, typing "5" passes and "a" does not.
            return listValitKeyEvent.contains(ke.getKeyCode()) || validCharacters.contains(String.valueOf(ke.getKeyChar()));
        }
        return true;
    }
}
