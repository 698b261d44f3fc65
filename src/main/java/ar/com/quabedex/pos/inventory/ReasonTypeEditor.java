/*
 * Edits one stock movement reason as an Object[] of id, trimmed name, movement code and active
 * flag, through the framework's EditorRecord cycle. Each writeValue method fills the same three
 * widgets and decides which are enabled. EOF clears and locks them, insert asks DataLogicSales for
 * the next reasontype id and starts the reason as active, edit loads a row with the movement type
 * locked, and delete shows a row with every field locked. Every widget is wired to the
 * DirtyManager, so both user edits and these programmatic fills reach it. createValue turns the
 * widgets back into the record, or returns null after a warning.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.inventory.ReasonType.MovementType;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor de un motivo de movimiento de stock, Object[4]: id, nombre, tipo de movimiento (codigo
 * de stockdiary.reason) y activo. El tipo se elige al crear el motivo y no cambia despues.
 */
public class ReasonTypeEditor extends JPanel implements EditorRecord {

    /**
     * Key of the record shown; it has no widget and is returned unchanged as element 0 by
     * createValue.
     */
    private Object id;
    private final JTextField text_name = new JTextField();
    /**
     * Lists every MovementType; the combo shows each one through its localized toString.
     */
    private final JComboBox<MovementType> combo_movement = new JComboBox<>(new DefaultComboBoxModel<>(MovementType.values()));
    private final JCheckBox check_active = new JCheckBox();

    public ReasonTypeEditor(AppView app, DirtyManager dirty) {
        initComponents();
        text_name.getDocument().addDocumentListener(dirty);
        combo_movement.addActionListener(dirty);
        check_active.addActionListener(dirty);
        // Leaves the editor blank and disabled until the panel loads a record.
        writeValueEOF();
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        addRow(0, AppLocal.getIntString("label.reasontype.name"), text_name);
        addRow(1, AppLocal.getIntString("label.movementtype"), combo_movement);
        addRow(2, AppLocal.getIntString("label.active"), check_active);
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridy = 3;
        filler.weighty = 1.0;
        // An empty panel with weighty 1 in row 3 takes the spare height, keeping the three rows at
        // the top.
        add(new JPanel(), filler);
    }

    private void addRow(int row, String label, Component field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        // The label goes in column 0 and the field in column 1, both anchored west.
        c.insets = new Insets(5, 10, 0, 5);
        add(new JLabel(label), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 10);
        if (field instanceof JTextField) {
            ((JTextField) field).setColumns(20);
        }
        add(field, c);
    }

    @Override
    public void writeValueEOF() {
        id = null;
        text_name.setText("");
        // Index -1 means no movement type is selected, so createValue rejects the record until one
        // is chosen.
        combo_movement.setSelectedIndex(-1);
        check_active.setSelected(false);
        setFieldsEnabled(false);
    }

    @Override
    public void writeValueInsert() {
        try {
            // If the id query fails, the id stays null and the form still opens for input.
            id = InjectorHolder.getInstance(DataLogicSales.class).getNext("reasontype", "id");
        } catch (BasicException ex) {
            id = null;
        }
        text_name.setText("");
        combo_movement.setSelectedIndex(-1);
        check_active.setSelected(true);
        setFieldsEnabled(true);
    }

    @Override
    public void writeValueEdit(Object value) {
        Object[] data = (Object[]) value;
        id = data[0];
        text_name.setText(data[1] == null ? "" : data[1].toString());
        // The stored code is mapped back to its enum, e.g. -4 to OUT_MOVEMENT; a code with no
        // matching type gives null and leaves no selection.
        combo_movement.setSelectedItem(data[2] == null ? null : MovementType.valueOf(((Number) data[2]).intValue()));
        check_active.setSelected(Boolean.TRUE.equals(data[3]));
        setFieldsEnabled(true);
        // Disabled after setFieldsEnabled(true), so on an existing reason only the type stays
        // fixed.
        combo_movement.setEnabled(false);
    }

    @Override
    public void writeValueDelete(Object value) {
        writeValueEdit(value);
        // Reuses the edit fill, then disables every field so the row is only shown.
        setFieldsEnabled(false);
    }

    private void setFieldsEnabled(boolean enabled) {
        text_name.setEnabled(enabled);
        combo_movement.setEnabled(enabled);
        check_active.setEnabled(enabled);
    }

    @Override
    public void refresh() {
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Devuelve null, con el aviso ya mostrado, si falta el nombre o el tipo de movimiento.
     */
    @Override
    public Object createValue() throws BasicException {
        MovementType type = (MovementType) combo_movement.getSelectedItem();
        // The name is checked first, so when both name and type are missing only the name warning
        // shows.
        if (text_name.getText().trim().isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("message.namemandatory"));
            return null;
        }
        if (type == null) {
            XPos.messageWarning(AppLocal.getIntString("message.movementtypemandatory"));
            return null;
        }
        // Stores the numeric code from getId rather than the enum, which is what writeValueEdit
        // reads back.
        return new Object[]{id, text_name.getText().trim(), type.getId(), check_active.isSelected()};
    }
}
