/*
 * Base cell editor whose editing starts on a mouse event only with two or more clicks, and at once
 * on any other event, such as a key press.
 */
package ar.com.quabedex.table.core;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

public abstract class MyAbstractCellEditor extends AbstractCellEditor implements TableCellEditor {

    @Override
    public boolean isCellEditable(EventObject evt) {
        if (evt instanceof MouseEvent) {
            int clickCount = 2;
            clickCount = evt instanceof KeyEvent ? 1 : 2;
            return ((MouseEvent) evt).getClickCount() >= clickCount;
        }
        return true;
    }
}
