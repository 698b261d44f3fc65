/*
 * Edits the ordered list of receipt types linked to one tax customer category. The editor shows a
 * table of rows, buttons to add, remove and reorder them, and a combo of the available receipt
 * types. The constructor fills the combo from the sales data logic. refresh(taxId) must then be
 * called to build a fresh table for a category, and every button acts on that table. Table model
 * changes set the shared DirtyManager and the local modified flag. saveData replaces the
 * category's stored rows with the table rows and clears both flags.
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
import com.telvozo.pos.inventory.AttributeSetInfo;
import com.telvozo.pos.ticket.type.TicketTypeInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Editor panel that maintains the receipt types assigned to a tax customer category
 *
 */
public class ReceiptTypesTaxCustCatEditor extends JPanel implements EditorRecord {

    /**
     * Sales data logic taken from the application bean registry; it is used here only to get the
     * receipt type list.
     */
    DataLogicSales dl_sales;
    /**
     * Shared with the owning panel; table edits set it and a successful saveData clears it.
     */
    DirtyManager dirty;
    /**
     * Built in initialize from the loaded receipt types; its selected item supplies the receipt id
     * and name for the add button.
     */
    private ComboBoxValModel combo_model;
    private SentenceList m_senttypes;
    /**
     * Replaced on every refresh(String), so the rows and the listener belong to the category
     * refreshed last.
     */
    private ReceiptTypesTaxCustTable table;
    private String id; // this is the selected value in the parent table referenced by taxcustid
    /**
     * Set from the DirtyManager on each table change, reset by refresh(String) and saveData, and
     * read through wawModified.
     */
    private Boolean wasModified = false;
    /**
     * Public so the owning panel can trigger these buttons from hotkeys with doClick.
     */
    public JButton button_add;
    public JButton button_kill;
    public JButton button_move_down;
    public JButton button_move_up;
    private JComboBox combo_receiptType;
    private JPanel commands_panel;
    private JLabel label_receiptType;
    private JLabel label_tax_category;
    private JPanel pane_foot;
    private JPanel panel_table;
    private JPanel panel_taxCategory;
    private JScrollPane scroll_table;


    /** Creates new form ReceiptTypesTaxCustCatEditor */
    public ReceiptTypesTaxCustCatEditor(AppView app, DirtyManager dirty) {

        // save this reference
        this.dirty = dirty;

        // assign DL
        dl_sales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");

        // gets receipt types list
        m_senttypes = dl_sales.getTicketTypeList();
        // Runs after m_senttypes is assigned, because it lists the receipt types from that
        // sentence.
        initialize();
    }

    /**
     * The owning panel checks this flag to decide whether to save before it switches to another
     * category.
     */
    public Boolean wawModified() {
        return wasModified;
    }

    public void setModified(Boolean value) {
        wasModified = value;
    }

    /**
     * Builds the components, fills the receipt type combo and binds the four command buttons; any
     * exception is wrapped in a BeanFactoryException, which makes the constructor fail.
     */
    private void initialize() {

        try {

            // initialize the components
            initComponents();

            List types;
            try {
                types = m_senttypes.list();
            } catch (BasicException ex) {
                // When the list cannot be loaded, an error message is shown and the combo falls
                // back to an empty list, so the editor still opens.
                XPos.messageError(AppLocal.getIntString("message.cannotloadlists"), ex, new String[0]);
                types = new ArrayList();
            }

            // Replaces the placeholder items set in initComponents and preselects the first
            // receipt type.
            combo_model = new ComboBoxValModel(types);
            combo_model.setSelectedFirst();
            combo_receiptType.setModel(combo_model);

            // bind the button events
            button_kill.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Removes the row at the table's current selected index.
                    table.deleteRow(table.getSelectedIndex());
                }
            });

            button_add.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {

                    // to check if the record exists
                    AttributeSetInfo rcp = (AttributeSetInfo) combo_model.getSelectedItem();

                    // Builds a candidate row from the current category id and the selected receipt
                    // type, with -1 as its starting order. contains decides duplicates by the
                    // table's own rules, and a duplicate is refused with a warning instead of
                    // being added.
                    ReceiptTypesTaxCustTable.DataClass dtc = new ReceiptTypesTaxCustTable.DataClass(
                            id, rcp.getId(), rcp.getName(), -1);

                    if (!table.contains(dtc)) {
                        table.addRow(dtc);
                    } else {
                        XPos.messageWarning(AppLocal.getIntString("record.exists"));
                    }
                }
            });

            button_move_up.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Reordering is left to the table, and the row order it keeps is what saveData
                    // writes.
                    table.moveUp();
                }
            });

            button_move_down.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    table.moveDown();
                }
            });

        } catch (final Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    @Override
    public void writeValueEOF() {
    }

    @Override
    public void writeValueInsert() {
    }

    @Override
    public void writeValueEdit(final Object value) {
    }

    @Override
    public void writeValueDelete(final Object value) {
    }

    /**
     * The no-argument refresh does nothing; the table is rebuilt only by refresh(String).
     */
    @Override
    public void refresh() {
    }

    /**
     * Refreshes the data within this table. The variable passed by parameter
     * will be the primary key of the current table that will act as a reference
     * on the inner receipttypestaxcatcat and receipttypes
     *
     * @param taxId
     */
    public void refresh(final String taxId) {

        // initialize the receipttype data table
        table = new ReceiptTypesTaxCustTable(taxId);
        // Kept so that new rows and saveData use the same category key as the table being shown.
        id = taxId;

        // The listener is attached after the table is built, so rows loaded in the constructor do
        // not mark the editor dirty; any later add, delete or move does.
        table.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(final TableModelEvent e) {
                dirty.setDirty(true);
                wasModified = dirty.isDirty();
            }
        });

        // Clears the local flag for the category just shown; the shared DirtyManager is not reset
        // here.
        wasModified = false;
        scroll_table.setViewportView(table);
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public Object createValue() throws BasicException {
        // Saving is the whole effect of this call; no value object is returned.
        saveData();
        return null;    
    }



    /**
     * Persists data to the database.
     */
    public void saveData() {

        try {

            final Connection cnx = XPos.getAppSession().getConnection();

            // delete records
            StringBuilder qry = new StringBuilder("delete from receipttypes_taxcustcat where taxcustcategory = ?");
            // Full replacement: all stored rows of this category are deleted and the table rows
            // are inserted again. The table is therefore the complete set, and removed rows
            // disappear from the database.
            final PreparedStatement delete = cnx.prepareStatement(qry.toString());
            delete.setString(1, id);
            delete.executeUpdate();

            // recreate the entire record
            qry = new StringBuilder("insert into receipttypes_taxcustcat (taxcustcategory, receipttype, \"order\") values (?, ?, ? )");
            // The order column name is quoted because ORDER is a reserved SQL word.
            final PreparedStatement ps = cnx.prepareStatement(qry.toString());

            // list all rows
            for (ReceiptTypesTaxCustTable.DataClass dc : table.getRows()) {
                // Each row writes its own tax id, receipt id and current order value, one insert
                // per row.
                ps.setString(1, dc.getTaxId());
                ps.setString(2, dc.getReceiptId());
                ps.setInt(3, dc.getOrder());
                ps.execute();
            }

            // set the component flag as unmodified
            setModified(false);
            // Both flags are cleared only after every insert has succeeded; on failure the
            // exception is rethrown as BeanFactoryException and the flags stay set.
            dirty.setDirty(false);
        } catch (final Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Nothing to prepare here; the owning panel calls this before it starts browsing.
     */
    public void activate() throws BasicException {
    }
    
    /**
     * Builds one AttributeSetInfo per TicketTypeInfo constant, in enum declaration order, using
     * the constant's key as id and its toString as name.
     */
    private static class ReceiptTypes {

        public static List<AttributeSetInfo> listTicketTypes() {

            final List<AttributeSetInfo> list = new ArrayList<AttributeSetInfo>();

            for (TicketTypeInfo tti : TicketTypeInfo.values()) {
                list.add(new AttributeSetInfo(tti.getKey().toString(), tti.toString()));
            }

            return list;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        panel_taxCategory = new JPanel();
        label_tax_category = new JLabel();
        panel_table = new JPanel();
        scroll_table = new JScrollPane();
        commands_panel = new JPanel();
        button_move_up = new JButton();
        button_move_down = new JButton();
        button_add = new JButton();
        button_kill = new JButton();
        pane_foot = new JPanel();
        label_receiptType = new JLabel();
        combo_receiptType = new JComboBox<>();

        // Outer border: a line in the look-and-feel panel colour, plus 2 pixels of top padding and
        // 10 pixels of left padding.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("StarPOS.Panel.background")), BorderFactory.createEmptyBorder(2, 10, 0, 0)));
        setLayout(new BorderLayout());

        panel_taxCategory.setLayout(new BorderLayout());

        label_tax_category.setFont(new Font("Tahoma", Font.BOLD, 12)); // NOI18N
        label_tax_category.setText("jLabel1");
        label_tax_category.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        panel_taxCategory.add(label_tax_category, BorderLayout.CENTER);

        add(panel_taxCategory, BorderLayout.NORTH);

        panel_table.setBorder(BorderFactory.createEmptyBorder(4, 1, 4, 1));
        panel_table.setLayout(new BorderLayout());

        scroll_table.setBorder(BorderFactory.createLineBorder(UIManager.getDefaults().getColor("StarPOS.Panel.background")));
        panel_table.add(scroll_table, BorderLayout.CENTER);

        commands_panel.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 1));
        // Axis 1 is BoxLayout.Y_AXIS, which stacks the command buttons vertically.
        commands_panel.setLayout(new BoxLayout(commands_panel, 1));

        button_move_up.setIcon(ResourceHelper.getIcon("1uparrow22.png"));
        button_move_up.addActionListener(
           new ActionListener() {
               public void actionPerformed(ActionEvent evt) {
                    onMoveUp(evt);
                }
           }
        );

        commands_panel.add(button_move_up);

        button_move_down.setIcon(ResourceHelper.getIcon("1downarrow22.png"));
        commands_panel.add(button_move_down);

        button_add.setIcon(ResourceHelper.getIcon("btnplus.png"));
        commands_panel.add(button_add);

        button_kill.setIcon(ResourceHelper.getIcon("btnminus.png"));
        commands_panel.add(button_kill);

        panel_table.add(commands_panel, BorderLayout.EAST);

        pane_foot.setLayout(new FlowLayout(FlowLayout.LEFT));

        // The bundle and key are looked up by name; if either is missing the lookup throws, and
        // initialize wraps that in BeanFactoryException.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages"); // NOI18N
        label_receiptType.setText(bundle.getString("receiptType.name")); // NOI18N
        pane_foot.add(label_receiptType);

        // Placeholder items, replaced by the receipt type model in initialize.
        combo_receiptType.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        pane_foot.add(combo_receiptType);

        panel_table.add(pane_foot, BorderLayout.PAGE_END);

        add(panel_table, BorderLayout.CENTER);
    }

    private void onMoveUp(ActionEvent evt) {
    }

    /**
     * The title label shows the category name that the owning panel sets on each move.
     */
    public String getTitle() {
        return label_tax_category.getText();
    }

    public void setTitle(final String title) {
        label_tax_category.setText(title);
    }
}
