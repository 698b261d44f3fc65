/*
 * Lets the user filter a report by one branch and by a checked set of POS entries shown for that
 * branch. init obtains the branch query from the sales data logic, and activate fills the branch
 * combo and then the POS list. After that, each branch change reloads or clears the POS list
 * through the item listener. createValue turns the selection into an equality condition on the
 * branch key and an IN-list condition on the comma-joined POS IDs, matching the two operator/value
 * pairs of getSerializerWrite. createDescription renders the same selection as text, deactivatePos
 * hides the POS part, and useReducedUI rearranges the same components into a compact layout.
 */
package ar.com.quabedex.pos.report;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.BatchSelection;
import ar.com.quabedex.gui.CheckComboBox;
import ar.com.quabedex.gui.EmbeddedComponent;
import ar.com.quabedex.gui.ListCheckModel;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JParamsBranchPos extends JPanelReportEditorCreator {

    /**
     * Query that returns the active branches. It is set in init and run again on every activate.
     */
    private SentenceList m_sentBranch;
    /**
     * Branch combo model, replaced on every activate. Its null entry at index 0 stands for "no
     * branch filter".
     */
    private ComboBoxValModel m_BranchModel;
    /**
     * Check-list combo of POS entries. loadPosList refills its model, and createValue and
     * createDescription read its checked items.
     */
    private CheckComboBox combo_pos;

    private DataLogicSales dlSales;

    public JParamsBranchPos() {
        initComponents();
        combo_pos = new CheckComboBox();
        // Texts shown in the closed combo when no item, several items or every item is checked.
        combo_pos.setTextFor(CheckComboBox.NONE, AppLocal.getIntString("text.combobox.anyitemselected"));
        combo_pos.setTextFor(CheckComboBox.MULTIPLE, AppLocal.getIntString("text.combobox.multipleitemsselected"));
        combo_pos.setTextFor(CheckComboBox.ALL, AppLocal.getIntString("text.combobox.allitemselected"));
        panelCombo.add(combo_pos, BorderLayout.CENTER);

        // Batch selection embedded in the POS combo
        BatchSelection bs = new BatchSelection.Link();
        EmbeddedComponent comp = new EmbeddedComponent(bs);
        combo_pos.setEmbeddedComponent(comp);
    }

    @SuppressWarnings("unchecked")
    public JParamsBranchPos(DirtyManager dirty) {
        // The delegated constructor creates both combos first, so they exist when the dirty
        // manager is registered as their action listener.
        this();
        combo_pos.addActionListener(dirty);
        combo_branches.addActionListener(dirty);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jCheckBox1 = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        combo_branches = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        panelCombo = new javax.swing.JPanel();

        jCheckBox1.setText("jCheckBox1");

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages"); // NOI18N
        setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle.getString("title.branch.pos.filter"))); // NOI18N

        jLabel1.setText(bundle.getString("label.branch")); // NOI18N

        combo_branches.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onBranchStateChanged(evt);
            }
        });

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText(bundle.getString("Menu.POS")); // NOI18N

        panelCombo.setLayout(new java.awt.BorderLayout());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1)
                .addComponent(combo_branches, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 39, Short.MAX_VALUE)
                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(panelCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(combo_branches, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(panelCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }

    private void onBranchStateChanged(ItemEvent evt) {
        // Switching from one branch to another fires DESELECTED for the old item and then SELECTED
        // for the new one, so the list is cleared and then reloaded. Choosing the null top entry
        // fires only DESELECTED, because JComboBox sends no SELECTED event for a null item, so the
        // POS list is left empty.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            loadPosList();
        } else {
            combo_pos.getModel().clear();
        }
    }

    @Override
    public void init(AppView app) {
        // DataLogicSales is fetched as the bean registered under its class name. It later also
        // supplies the POS query in loadPosList.
        dlSales = (DataLogicSales) app.getBean(DataLogicSales.class.getName());
        m_sentBranch = dlSales.getActiveBranchList();
        // This placeholder keeps m_BranchModel non-null until activate installs the real model.
        m_BranchModel = new ComboBoxValModel();

    }

    @Override
    public void activate() throws BasicException {
        List list = m_sentBranch.list();
        // When exactly one branch exists it is preselected; it sits at index 1 once the null entry
        // is inserted. Otherwise index 0, the null entry meaning all branches, is selected.
        int seleced = 0;
        if (list.size() == 1) {
            seleced = 1;
        }
        // The leading null entry represents no branch filter. list.add requires the list returned
        // by the query to be modifiable.
        list.add(0, null);

        m_BranchModel = new ComboBoxValModel<>(list);
        m_BranchModel.setSelectedItem(list.get(seleced));
        combo_branches.setModel(m_BranchModel);

        // The POS list for the initial selection is filled here directly, rather than waiting for
        // a user change on the branch combo.
        loadPosList();
    }

    private void loadPosList() {
        List list = null;
        try {
            // A null key becomes "", so the POS query still runs and receives an empty branch
            // string.
            Object selected = m_BranchModel.getSelectedKey();
            if (selected == null)
                selected = "";
                
            // The query runs before the model is cleared, so a BasicException leaves the previous
            // POS entries in the combo.
            list = dlSales.getPOSListWithBranch(selected.toString()).list();
            ListCheckModel model = combo_pos.getModel();
            model.clear();
            if (!selected.toString().isEmpty()) {
                // When a branch is chosen, the branch item itself becomes the first checkable
                // entry, ahead of its POS entries.
                model.addElement(m_BranchModel.getSelectedItem());
            }

            for (Object o : list) {
                model.addElement(o);
            }
        } catch (BasicException ex) {
            // Failures are only logged at debug level, and the method returns normally without
            // rethrowing.
            XPos.addLoggerDebug(Integer.valueOf(0), ex.getMessage());
        }

    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public SerializerWrite getSerializerWrite() {
        return new SerializerWriteBasic(
                Datas.OBJECT, Datas.STRING,
                Datas.OBJECT, Datas.STRING_IN);
    }

    @Override
    public Object createValue() throws BasicException {
        ListCheckModel model = combo_pos.getModel();
        // Checked items are joined as a comma list of their ObjectInfo IDs. The size counter
        // counts the items still to follow, so no trailing comma is added. Example: IDs 4, 7, 9
        // see size 2, 1, 0 and yield "4,7,9".
        List<Object> listPos = model.getCheckeds();
        String listIn = "";
        int size = listPos.size() - 1;
        for (Object obj : listPos) {
            listIn = listIn + ((ObjectInfo) obj).getID() + (size-- > 0 ? "," : "");
        }

        // With no branch the result is COMP_NONE with a null key. With no checked POS entries it
        // is COMP_NONE with an empty string rather than null.
        return new Object[]{
                    m_BranchModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS,
                    m_BranchModel.getSelectedKey(),
                    !listPos.isEmpty() ? QBFCompareEnum.COMP_INSQL : QBFCompareEnum.COMP_NONE,
                    listIn
                };
    }

    @Override
    public void loadFilters(Object params) {
    }

    @Override
    public String createDescription() {
        ListCheckModel model = combo_pos.getModel();
        List<Object> listPos = model.getCheckeds();
        String listIn = "";
        int size = listPos.size() - 1;
        // This is the same comma join as in createValue, repeated here so the description shows
        // the same ID list that is sent as the filter.
        for (Object obj : listPos) {
            listIn = listIn + ((ObjectInfo) obj).getID() + (size-- > 0 ? "," : "");
        }

        StringBuilder builder = new StringBuilder();
        if (m_BranchModel.getSelectedKey() != null) {
            // The labels' current texts prefix each part, so the description follows the localized
            // captions.
            builder.append(jLabel1.getText());
            builder.append(" ");
            builder.append(m_BranchModel.getSelectedItem());
        }
        if (!listPos.isEmpty()) {

            // The "; " separator is added only when a branch part precedes the POS part.
            if (!builder.toString().isEmpty()) {
                builder.append("; ");
            }
            builder.append(jLabel2.getText());
            builder.append(" ");
            builder.append(listIn);
        }
        // Null is returned when neither a branch nor any POS entry is selected.
        return !builder.toString().isEmpty() ? builder.toString() : null;
    }

    public void deactivatePos() {
        // The POS combo and its label are disabled and hidden. createValue and createDescription
        // still read the combo's checked items.
        panelCombo.setEnabled(false);
        panelCombo.setVisible(false);

        jLabel2.setEnabled(false);
        jLabel2.setVisible(false);
    }

    public String getBranchSelected() {
        // Returns the selected branch key as a string, or null when the empty entry is selected.
        return m_BranchModel.getSelectedKey() != null ? m_BranchModel.getSelectedKey().toString() : null;
    }

    public void useReducedUI() {
        // This swaps the GroupLayout for a BorderLayout. Adding the existing components to the new
        // inner panels moves them out of their place in the old layout.
        this.setLayout(new BorderLayout());
        JPanel dummyPanelForAlign = new JPanel(new FlowLayout());

        // Both combos get a fixed preferred size of 250 by 30 in the compact layout.
        combo_branches.setPreferredSize(new Dimension(250, 30));
        panelCombo.setPreferredSize(new Dimension(250, 30));

        jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel2.setHorizontalAlignment(SwingConstants.LEFT);

        // Each label sits above its combo, and the branch and POS panels sit side by side in a
        // FlowLayout panel.
        JPanel branchesPanel = new JPanel(new BorderLayout());
        branchesPanel.add(jLabel1, BorderLayout.NORTH);
        branchesPanel.add(combo_branches, BorderLayout.CENTER);
        dummyPanelForAlign.add(branchesPanel);

        JPanel posPanel = new JPanel(new BorderLayout());
        posPanel.add(jLabel2, BorderLayout.NORTH);
        posPanel.add(panelCombo, BorderLayout.CENTER);
        dummyPanelForAlign.add(posPanel);

        this.add(dummyPanelForAlign, BorderLayout.CENTER);
    }

    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JComboBox combo_branches;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel panelCombo;

}
