/*
 * Provides the editing panel for the cash movement types attached to one host, with a fiscal flag
 * for each type. refresh(String) reloads the combo of movement types, builds a new
 * CashMovementTypeHostTable loaded for that host, attaches a model listener that marks the shared
 * DirtyManager dirty, and shows the table in the scroll pane. The add button turns the combo's
 * selected item into a row, and the remove button deletes the selected row. writeValueEdit stores
 * the record array. createValue returns that array's first two elements plus the current table's
 * rows. A table must therefore exist before any button or createValue is used.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Works as an EditorRecord driven by the surrounding maintenance panel. Only writeValueEdit and
 * createValue keep state; the other writeValue methods and refresh() do nothing.
 */
public class CashMovementTypeHostEditor extends JPanel implements EditorRecord {

    DataLogicSales dl_sales;
    DirtyManager dirty;
    SentenceList pr;
    private ComboBoxValModel combo_model;
    private SentenceList m_senttypes;
    private CashMovementTypeHostTable table;
    private String host;
    /**
     * Cleared on every refresh(String) and copied from the dirty manager whenever the table model
     * fires an event; read through wawModified and written through setModified.
     */
    private Boolean wasModified = false;
    /**
     * Record array from the last writeValueEdit. createValue casts it to Object[] and reads
     * elements 0 and 1, so writeValueEdit must have run first.
     */
    private Object value;

    /**
     * este panel se incorpora en el central, entonces hay que tener en cuenta
     * un dirty manager para informar cuando hubo edicion.
     */
    public CashMovementTypeHostEditor(AppView app, DirtyManager dirty) {
        this.dirty = dirty;
        dl_sales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        // Feeds the combo box; refresh(String) fetches it again before each reload.
        m_senttypes = dl_sales.getCashMovementList();
        init();
    }

    public Boolean wawModified() {
        return wasModified;
    }

    public void setModified(Boolean value) {
        wasModified = value;
    }

    /**
     * Builds the components and fills the combo before wiring the buttons. Any exception is
     * wrapped in BeanFactoryException, so the constructor fails as a whole.
     */
    private void init() {
        try {
            initComponents();
            loadMovementTypes();

            button_kill.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Acts on whichever table refresh(String) or writeValueEdit created last.
                    // deleteRow ignores the call when that table has no rows.
                    table.deleteRow(table.getSelectedIndex());
                }
            });
            button_add.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // The combo is filled from the cash movement list, so its items are cast to
                    // CashMovementTypeHostInfo and their id, name and fiscal flag are copied into
                    // a new row.
                    CashMovementTypeHostInfo cmi = (CashMovementTypeHostInfo) combo_model.getSelectedItem();
                    CashMovementTypeHost dtc = new CashMovementTypeHost(cmi.getId(), cmi.getName(), cmi.getFiscal());
                    // contains compares movement type ids with equals, so a type whose id is
                    // already listed only produces the warning and the table is left unchanged.
                    if (!table.contains(dtc)) {
                        table.addRow(dtc);
                    } else {
                        XPos.messageWarning(AppLocal.getIntString("record.exists"));
                    }
                }
            });
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    private void initComponents() {

        panel_taxCategory = new javax.swing.JPanel();
        label_tax_category = new javax.swing.JLabel();
        panel_table = new javax.swing.JPanel();
        scroll_table = new javax.swing.JScrollPane();
        commands_panel = new javax.swing.JPanel();
        button_add = new javax.swing.JButton();
        button_kill = new javax.swing.JButton();
        button_factoryValues = new javax.swing.JButton();
        pane_foot = new javax.swing.JPanel();
        label_movementType = new javax.swing.JLabel();
        combo_movementType = new javax.swing.JComboBox<>();

        // Line border in the look-and-feel colour StarPOS.Panel.background, inside which an empty
        // border leaves 2 pixels at the top and 10 at the left.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("StarPOS.Panel.background")), BorderFactory.createEmptyBorder(2, 10, 0, 0)));
        setLayout(new java.awt.BorderLayout());

        panel_taxCategory.setLayout(new java.awt.BorderLayout());

        label_tax_category.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12)); // NOI18N
        // Placeholder text; setTitle replaces it when the host panel selects a host.
        label_tax_category.setText("jLabel1");
        label_tax_category.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        panel_taxCategory.add(label_tax_category, java.awt.BorderLayout.CENTER);

        add(panel_taxCategory, java.awt.BorderLayout.NORTH);

        panel_table.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
        panel_table.setLayout(new java.awt.BorderLayout());

        scroll_table.setBorder(javax.swing.BorderFactory.createLineBorder(UIManager.getDefaults().getColor("StarPOS.Panel.background")));
        panel_table.add(scroll_table, java.awt.BorderLayout.CENTER);

        commands_panel.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 1));
        // Stacks the add, remove and factory-values buttons vertically on the east side of the
        // table.
        commands_panel.setLayout(new javax.swing.BoxLayout(commands_panel, javax.swing.BoxLayout.Y_AXIS));

        button_add.setIcon(ResourceHelper.getIcon("btnplus.png"));
        commands_panel.add(button_add);

        button_kill.setIcon(ResourceHelper.getIcon("btnminus.png"));
        commands_panel.add(button_kill);

        button_factoryValues.setIcon(ResourceHelper.getIcon("unsortedList.png"));
        button_factoryValues.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFactoryValues(evt);
            }
        });
        commands_panel.add(button_factoryValues);

        panel_table.add(commands_panel, java.awt.BorderLayout.EAST);

        pane_foot.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // getString throws MissingResourceException if the key is absent from pos_messages.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        label_movementType.setText(bundle.getString("CashMovementType.name"));
        pane_foot.add(label_movementType);

        combo_movementType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMovementTypeChanged(evt);
            }
        });
        pane_foot.add(combo_movementType);

        panel_table.add(pane_foot, java.awt.BorderLayout.PAGE_END);

        add(panel_table, java.awt.BorderLayout.CENTER);
    }

    private void onMovementTypeChanged(java.awt.event.ActionEvent evt) {
    }

    private void onFactoryValues(java.awt.event.ActionEvent evt) {
        // SETEA A PARTIR DE LA TABLA DE HOSTS
        try {
            // host is the id stored by the last refresh(String), so it is null until a host has
            // been loaded. On BasicException the error is logged at SEVERE and the displayed table
            // stays as it was.
            dl_sales.updateCashMovementTypesHost(host);
            refresh(host);
        } catch (BasicException ex) {
            Logger.getLogger(CashMovementTypeHostEditor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void writeValueEOF() {
    }

    @Override
    public void writeValueInsert() {
    }

    @Override
    public void writeValueEdit(Object value) {
        this.value = value;
        Object[] datas = (Object[]) value;
        // Element 0 of the record is the host id. This table is neither placed in the scroll pane
        // nor given the dirty listener; only refresh(String) does both.
        table = new CashMovementTypeHostTable((String) datas[0]);
    }

    @Override
    public void writeValueDelete(Object value) {
    }

    @Override
    public void refresh() {
    }

    /**
     * Called by the host panel each time the selected host changes. The combo is reloaded, the
     * table rebuilt from the database, the listener attached, the flag cleared and only then is
     * the new table shown.
     */
    public void refresh(String hostId) {
        m_senttypes = dl_sales.getCashMovementList();
        loadMovementTypes();
        table = new CashMovementTypeHostTable(hostId);
        host = hostId;
        // The listener is attached after the constructor has loaded the rows, so the initial load
        // raises no dirty event. Any later insert, delete, update or fiscal edit fires one.
        table.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // table o cualquiera de sus elemntos cambio (no hay forma de averigua si uno de los campos se edito)
                dirty.setDirty(true);
                wasModified = dirty.isDirty();
            }
        });
        // Cleared after the listener is attached, so a freshly loaded host starts unmodified; the
        // shared dirty manager itself is not reset here.
        wasModified = false;
        // Replaces the previous table in the viewport; the old table and its listener are no
        // longer shown.
        scroll_table.setViewportView(table);
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public Object createValue() throws BasicException {
        // Three elements: 0 and 1 come from the stored record, and 2 is the current table's row
        // list. getRows returns that list itself, not a copy.
        Object[] datas = new Object[3];
        datas[0] = ((Object[]) value)[0];
        datas[1] = ((Object[]) value)[1];
        datas[2] = table.getRows();
        return datas;
    }

    public void activate() throws BasicException {
    }

    public boolean deactivate() {
        return true;
    }

    public String getTitle() {
        return label_tax_category.getText();
    }

    public void setTitle(String title) {
        label_tax_category.setText(title);
    }

    private void loadMovementTypes() {
        List list;
        try {
            list = m_senttypes.list();
        } catch (BasicException ex) {
            // A failed load shows the error and falls back to an empty list, so the panel still
            // builds with an empty combo.
            XPos.messageError(AppLocal.getIntString("message.cannotloadlists"), ex, new String[0]);
            list = new ArrayList();
        }
        combo_model = new ComboBoxValModel(list);
        combo_model.setSelectedFirst();
        combo_movementType.setModel(combo_model);
    }
    /**
     * Public so CashMovementTypeHostPanel can trigger them with doClick from its keyboard
     * shortcuts.
     */
    public javax.swing.JButton button_add;
    public javax.swing.JButton button_factoryValues;
    public javax.swing.JButton button_kill;
    private javax.swing.JComboBox combo_movementType;
    private javax.swing.JPanel commands_panel;
    private javax.swing.JLabel label_movementType;
    private javax.swing.JLabel label_tax_category;
    private javax.swing.JPanel pane_foot;
    private javax.swing.JPanel panel_table;
    private javax.swing.JPanel panel_taxCategory;
    private javax.swing.JScrollPane scroll_table;

}
