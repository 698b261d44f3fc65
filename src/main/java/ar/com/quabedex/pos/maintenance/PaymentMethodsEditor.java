/*
 * Edits one payment method record of 14 slots, with a payment plans editor shown beneath the
 * fields. The constructor loads the parent payment types and the subtypes from DataLogicSales into
 * combo models, each with a leading null entry. It then lays out the ten labelled fields, wires
 * each to the DirtyManager and starts blank. Every writeValue method passes through show, which
 * maps slots to widgets, and keeps the loaded record in current. createValue validates the input
 * and builds a new array, copying the image slot from current. Whether current is null decides if
 * the id must be new.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.payment.maintenance.PaymentPlansEditor;
import ar.com.quabedex.payment.maintenance.TablePaymentPlans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor of a payment method, the record of DataLogicSales.getTablePaymentMethods (0 id, 1 name,
 * 2 payment type, 3 voucher resource, 4 change resource, 5 image, 6 active, 7 order,
 * 8 supervision, 9 subtype, 10 extra field) followed by the names the list adds (11 subtype name,
 * 12 parent type name, 13 type name). Its footer holds the grid of the method's plans, which the
 * panel fills and saves as the record changes.
 */
public class PaymentMethodsEditor extends JPanel implements EditorRecord {

    private final DataLogicSales dlSales;
    /**
     * Record last loaded by edit or delete; null after EOF or insert, which tells createValue the
     * row is new.
     */
    private Object[] current;

    private final JTextField m_jId = new JTextField();
    private final JTextField m_jName = new JTextField();
    private final JComboBox m_jType = new JComboBox();
    /**
     * Replaced in the constructor once the type list is loaded; show and createValue use it for
     * key lookups.
     */
    private ComboBoxValModel typeModel = new ComboBoxValModel();
    private final JComboBox m_jSubtype = new JComboBox();
    private ComboBoxValModel subtypeModel = new ComboBoxValModel();
    private final JTextField m_jVoucher = new JTextField();
    private final JTextField m_jChange = new JTextField();
    private final JTextField m_jOrder = new JTextField();
    private final JTextField m_jExtraField = new JTextField();
    private final JCheckBox m_jSupervision = new JCheckBox();
    private final JCheckBox m_jActive = new JCheckBox();

    /**
     * Public so the owning panel can reach the plans area.
     */
    public JPanel panel_foot;

    public PaymentMethodsEditor(AppView app, DirtyManager dirty) throws BasicException {
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        List types = dlSales.getPaymentTypeParents().list();
        // A null first entry lets the combo show no type, which is what a new or blank record
        // starts with when slot 2 is null.
        types.add(0, null);
        typeModel = new ComboBoxValModel(types);
        m_jType.setModel(typeModel);
        List subtypes = dlSales.getPaymentSubtypes().list();
        subtypes.add(0, null);
        subtypeModel = new ComboBoxValModel(subtypes);
        m_jSubtype.setModel(subtypeModel);

        JPanel fields = new JPanel(new GridBagLayout());
        int row = 0;
        addRow(fields, row++, "label.id", m_jId);
        addRow(fields, row++, "Label.Name", m_jName);
        addRow(fields, row++, "label.type", m_jType);
        addRow(fields, row++, "label.subtype", m_jSubtype);
        addRow(fields, row++, "label.resourcevoucher", m_jVoucher);
        addRow(fields, row++, "label.resourcepaymentchange", m_jChange);
        addRow(fields, row++, "label.order", m_jOrder);
        addRow(fields, row++, "label.extrafield", m_jExtraField);
        addRow(fields, row++, "label.supervise", m_jSupervision);
        addRow(fields, row++, "label.active", m_jActive);

        panel_foot = new JPanel(new BorderLayout());
        // The plans table receives the same DirtyManager as the fields.
        panel_foot.add(new PaymentPlansEditor(new TablePaymentPlans(null, dirty), null), BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
        add(panel_foot, BorderLayout.CENTER);

        for (JTextField t : new JTextField[]{m_jId, m_jName, m_jVoucher, m_jChange, m_jOrder, m_jExtraField}) {
            t.getDocument().addDocumentListener(dirty);
        }
        m_jType.addActionListener(dirty);
        m_jSubtype.addActionListener(dirty);
        m_jSupervision.addActionListener(dirty);
        m_jActive.addActionListener(dirty);
        writeValueEOF();
    }

    private void addRow(JPanel panel, int row, String labelKey, Component field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 10, 0, 5);
        panel.add(new JLabel(AppLocal.getIntString(labelKey)), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 0, 0, 10);
        if (field instanceof JTextField) {
            ((JTextField) field).setColumns(20);
        }
        panel.add(field, c);
    }

    /** Id of the method shown; the plans grid is keyed by it. */
    public String getId() {
        // Raw text of the id field, not trimmed as in createValue.
        return m_jId.getText();
    }

    @Override
    public void writeValueEOF() {
        current = null;
        // An all-null array of the full record size clears every field through show.
        show(new Object[14]);
        setFieldsEnabled(false);
    }

    @Override
    public void writeValueInsert() {
        current = null;
        Object[] empty = new Object[14];
        // Slot 6 is the active flag, so a new method starts checked.
        empty[6] = Boolean.TRUE;
        show(empty);
        setFieldsEnabled(true);
    }

    @Override
    public void writeValueEdit(Object value) {
        current = (Object[]) value;
        show(current);
        setFieldsEnabled(true);
        // The id is the record's key, so it is locked while editing an existing method.
        m_jId.setEnabled(false);
    }

    @Override
    public void writeValueDelete(Object value) {
        current = (Object[]) value;
        show(current);
        setFieldsEnabled(false);
    }

    /**
     * Slot 5 (image) and slots 11 to 13 (names) have no widget and are not shown.
     */
    private void show(Object[] v) {
        m_jId.setText(Formats.STRING.formatValue(v[0]));
        m_jName.setText(Formats.STRING.formatValue(v[1]));
        typeModel.setSelectedKey(v[2]);
        m_jVoucher.setText(Formats.STRING.formatValue(v[3]));
        m_jChange.setText(Formats.STRING.formatValue(v[4]));
        m_jActive.setSelected(Boolean.TRUE.equals(v[6]));
        m_jOrder.setText(Formats.INT.formatValue(v[7]));
        m_jSupervision.setSelected(Boolean.TRUE.equals(v[8]));
        subtypeModel.setSelectedKey(v[9]);
        m_jExtraField.setText(Formats.STRING.formatValue(v[10]));
    }

    private void setFieldsEnabled(boolean enabled) {
        for (Component c : new Component[]{m_jId, m_jName, m_jType, m_jSubtype, m_jVoucher, m_jChange, m_jOrder,
            m_jExtraField, m_jSupervision, m_jActive}) {
            c.setEnabled(enabled);
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /** Null, with the warning shown, when the id or the name is empty or the id is in use. */
    @Override
    public Object createValue() throws BasicException {
        if (m_jId.getText().trim().isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams", AppLocal.getIntString("label.id")));
            return null;
        }
        if (m_jName.getText().trim().isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("message.namemandatory"));
            return null;
        }
        // Only a new record is checked for a duplicate id; an edited one keeps its locked id.
        // Inserting an id already stored in paymentmethods warns and returns null.
        if (current == null && dlSales.existKey("paymentmethods", "id", m_jId.getText().trim())) {
            XPos.messageWarning(AppLocal.getIntString("message.fieldused.id"));
            return null;
        }
        // Slots 11 and 12 stay null; of the names, only the type name in slot 13 is filled again.
        Object[] v = new Object[14];
        v[0] = m_jId.getText().trim();
        v[1] = m_jName.getText().trim();
        v[2] = typeModel.getSelectedKey();
        v[3] = Formats.STRING.parseValue(m_jVoucher.getText());
        v[4] = Formats.STRING.parseValue(m_jChange.getText());
        // The image has no field here, so an edited record keeps its stored value and a new one
        // gets null.
        v[5] = current == null ? null : current[5];
        v[6] = m_jActive.isSelected();
        v[7] = Formats.INT.parseValue(m_jOrder.getText());
        v[8] = m_jSupervision.isSelected();
        v[9] = subtypeModel.getSelectedKey();
        v[10] = Formats.STRING.parseValue(m_jExtraField.getText());
        // Slot 13 takes the selected type's display text from the combo, filling the type name
        // position of the record.
        v[13] = typeModel.getSelectedText();
        return v;
    }
}
