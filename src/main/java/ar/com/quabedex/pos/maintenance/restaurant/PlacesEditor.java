/*
 * Edits one place as an eight-element array: id, name, x, y, floor, reference, width, height. The
 * writeValue methods fill the five text fields and the three plain fields, and createValue reads
 * them back in the same order. Only name, position and size are text fields tied to the dirty
 * manager; id, floor and reference are held in fields, and floor and reference can also be set
 * through setters. The writeValue methods fire the listener lists, which JPanelPlaces fills
 * through package-level access; listeners run synchronously, in the order they were added.
 */
package ar.com.quabedex.pos.maintenance.restaurant;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor de una mesa del plano, Object[8]: id, nombre, x, y, piso, referencia, ancho y alto. La
 * posicion y el tamano los cambia tambien el plano al arrastrar la mesa. Avisa a sus oyentes al
 * empezar una mesa nueva (antes y despues), al editar (con el nombre como comando), al borrar y
 * al quedar sin registro.
 */
public class PlacesEditor extends JPanel implements EditorRecord {

    /**
     * Default button size, used for a new place, for a record with a null width or height, and
     * when the size fields do not parse.
     */
    private static final int DEFAULT_WIDTH = 90;
    private static final int DEFAULT_HEIGHT = 60;

    private String id;
    private String floor;
    private String reference;
    private final JTextField text_name = new JTextField(20);
    private final JTextField text_x = new JTextField(6);
    private final JTextField text_y = new JTextField(6);
    private final JTextField text_width = new JTextField(6);
    private final JTextField text_height = new JTextField(6);

    final List<ActionListener> beforeNewListeners = new ArrayList<>();
    final List<ActionListener> newListeners = new ArrayList<>();
    final List<ActionListener> editListeners = new ArrayList<>();
    final List<ActionListener> deleteListeners = new ArrayList<>();
    final List<ActionListener> noRecordListeners = new ArrayList<>();

    public PlacesEditor(DirtyManager dirty) {
        setLayout(new GridLayout(5, 2, 5, 5));
        add(new JLabel(AppLocal.getIntString("Label.Name")));
        add(text_name);
        add(new JLabel("X"));
        add(text_x);
        add(new JLabel("Y"));
        add(text_y);
        add(new JLabel(AppLocal.getIntString("label.width")));
        add(text_width);
        add(new JLabel(AppLocal.getIntString("label.height")));
        add(text_height);
        // Every text field reports document changes to the dirty manager, including the
        // programmatic setText calls in the writeValue methods and setters.
        for (JTextField t : new JTextField[]{text_name, text_x, text_y, text_width, text_height}) {
            t.getDocument().addDocumentListener(dirty);
        }
        // Starts with no record: the fields are empty and disabled. The noRecord listeners are
        // fired here too, though none can be registered yet.
        writeValueEOF();
    }

    private static void fire(List<ActionListener> listeners, Object source, String command) {
        // All listeners share one event; a listener that throws stops the loop and the exception
        // reaches the caller, which writeValueInsert relies on.
        ActionEvent e = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command);
        for (ActionListener l : listeners) {
            l.actionPerformed(e);
        }
    }

    private static int readInt(JTextField t, int otherwise) {
        try {
            // A null parse result and a BasicException both give the fallback; for example, width
            // text that does not parse makes getbtnWidth return 90.
            Integer i = (Integer) Formats.INT.parseValue(t.getText());
            return i == null ? otherwise : i;
        } catch (BasicException ex) {
            return otherwise;
        }
    }

    private void setFieldsEnabled(boolean enabled) {
        for (JTextField t : new JTextField[]{text_name, text_x, text_y, text_width, text_height}) {
            t.setEnabled(enabled);
        }
    }

    @Override
    public void writeValueEOF() {
        id = null;
        floor = null;
        reference = null;
        text_name.setText("");
        text_x.setText("");
        text_y.setText("");
        text_width.setText("");
        text_height.setText("");
        setFieldsEnabled(false);
        fire(noRecordListeners, this, null);
    }

    /**
     * Un oyente previo puede negar la mesa nueva lanzando BeanFactoryException; se muestra su
     * mensaje y el editor queda sin registro.
     */
    @Override
    public void writeValueInsert() {
        try {
            fire(beforeNewListeners, this, null);
        } catch (BeanFactoryException ex) {
            XPos.messageWarning(ex.getMessage());
            writeValueEOF();
            return;
        }
        // A fresh random UUID is made on each insert, so the id is known before saving.
        id = java.util.UUID.randomUUID().toString();
        text_name.setText("");
        // New places start at position 0,0 with size 90 by 60. floor and reference are not reset
        // here, so they keep their previous values unless set through setFloor and setReference.
        setWidth(DEFAULT_WIDTH);
        setHeight(DEFAULT_HEIGHT);
        setPositionX(0);
        setPositionY(0);
        setFieldsEnabled(true);
        fire(newListeners, this, null);
    }

    @Override
    public void writeValueEdit(Object value) {
        Object[] place = (Object[]) value;
        id = (String) place[0];
        text_name.setText((String) place[1]);
        text_x.setText(Formats.INT.formatValue(place[2]));
        text_y.setText(Formats.INT.formatValue(place[3]));
        floor = (String) place[4];
        reference = (String) place[5];
        // A row with a null width or height shows as 90 by 60.
        setWidth(place[6] == null ? DEFAULT_WIDTH : (Integer) place[6]);
        setHeight(place[7] == null ? DEFAULT_HEIGHT : (Integer) place[7]);
        setFieldsEnabled(true);
        fire(editListeners, this, (String) place[1]);
    }

    @Override
    public void writeValueDelete(Object value) {
        // Delete first loads the record like an edit, which fires the edit listeners. It then
        // disables the fields and fires the delete listeners with the name as the action command.
        writeValueEdit(value);
        setFieldsEnabled(false);
        fire(deleteListeners, this, text_name.getText());
    }

    @Override
    public void refresh() {
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public Object createValue() throws BasicException {
        // Unparsable x or y become 0, and unparsable width or height become 90 and 60, so the
        // array never holds null coordinates or sizes.
        return new Object[]{id, text_name.getText(), readInt(text_x, 0), readInt(text_y, 0), floor, reference,
            getbtnWidth(), getbtnHeight()};
    }

    public String getID() {
        return id;
    }

    public int getbtnWidth() {
        return readInt(text_width, DEFAULT_WIDTH);
    }

    public int getbtnHeight() {
        return readInt(text_height, DEFAULT_HEIGHT);
    }

    public void setPositionX(int x) {
        text_x.setText(Formats.INT.formatValue(x));
    }

    public void setPositionY(int y) {
        text_y.setText(Formats.INT.formatValue(y));
    }

    public void setWidth(int width) {
        text_width.setText(Formats.INT.formatValue(width));
    }

    public void setHeight(int height) {
        text_height.setText(Formats.INT.formatValue(height));
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setPlaceName(String name) {
        text_name.setText(name);
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
