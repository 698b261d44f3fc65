/*
 * Report filter panel with one brand combo that turns the chosen brand into a (comparator, brand
 * key) pair for a query-by-form filter. init takes the brand query from the DataLogicSales bean,
 * activate lists the brands into a fresh combo model with a null first entry, and createValue
 * reads the selected key from that model. init must run before activate, because activate uses the
 * query that init stores.
 */
package com.telvozo.pos.reports;

import ar.com.quabedex.pos.report.JPanelReportEditorCreator;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JParamsBrand extends JPanelReportEditorCreator {

    private SentenceList m_sentcat;
    /**
     * Replaced on every activate; within this class only the model built in activate is ever set
     * on the combo, so the empty one from init is not shown.
     */
    private ComboBoxValModel brandModel;

    /**
     * Creates new form JParamsBrand
     */
    public JParamsBrand() {
        initLayout();
    }

    private void initLayout() {

        jLabel1 = new JLabel();
        combo_brands = new JComboBox<>();

        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");

        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("label.filterbrand")));


        jLabel1.setText(bundle.getString("label.brand"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                .addGap(1, 1, 1)
                                .addComponent(combo_brands , GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel1 , GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(combo_brands, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

    }

    @Override
    public void init(AppView app) {
        DataLogicSales dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        m_sentcat = dlSales.getBrandsList();

        brandModel = new ComboBoxValModel();

    }

    @Override
    public void activate() throws BasicException {

        List l = m_sentcat.list();

        // The null at index 0 is the no-brand entry, and setSelectedFirst selects it, so each
        // activation starts with createValue giving COMP_NONE.
        l.add(0, null);

        brandModel = new ComboBoxValModel(l);
        brandModel.setSelectedFirst();

        combo_brands.setModel(brandModel);

    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public SerializerWrite getSerializerWrite() {
        // One comparator slot (OBJECT) followed by one value slot (STRING), in the same order as
        // the array built by createValue.
        return new SerializerWriteBasic(Datas.OBJECT, Datas.STRING);
    }

    @Override
    public Object createValue() throws BasicException {
        // A null key, such as the leading null entry, gives {COMP_NONE, null}; a brand key B gives
        // {COMP_EQUALS, B}.
        return new Object[]{brandModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS, brandModel.getSelectedKey()};
    }

    @Override
    public String createDescription() {
        return null;
    }

    /**
     * Swaps the GroupLayout for a BorderLayout, hides the label and centres the combo in a
     * FlowLayout panel. Adding the combo to that panel moves it out of this one, because a Swing
     * component has only one parent.
     */
    public void useReducedUI()
    {
        jLabel1.setVisible(false);

        setLayout(new java.awt.BorderLayout());

        JPanel dummyPanelForAlign = new JPanel(new FlowLayout(FlowLayout.CENTER));
        combo_brands.setPreferredSize(new Dimension(250, 30));
        dummyPanelForAlign.add(combo_brands);
        add(dummyPanelForAlign, BorderLayout.CENTER);

    }

    private JComboBox combo_brands;
    private JLabel jLabel1;
}
