/*
 * Provides an optional filter on a single cost center for a report. init takes the cost-center
 * query from the injected sales data logic. activate reloads the choices into a combo with a
 * leading empty entry, which is selected by default and means no cost-center condition.
 * createValue and createDescription then read the selected key to produce the filter pair and its
 * text.
 */
package ar.com.quabedex.pos.report;

import ar.com.quabedex.inject.InjectorHolder;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * Panel que carga el filtro de centro de costo
 *
 */
public class JParamsCostCenter extends JPanelReportEditorCreator {

    /**
     * Cost-center query, set in init and run on every activate.
     */
    private SentenceList sentence;
    /**
     * Rebuilt on every activate and null before the first one. For that reason createValue and
     * createDescription depend on activate having run first.
     */
    private ComboBoxValModel comboBoxModel;

    /**
     * Creates new form JParamsCostCenter
     */
    public JParamsCostCenter() {
        initComponents();
        // The border title is a localized message that takes the cost-center menu name as its
        // argument.
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                AppLocal.getIntString("title.panelfilter", AppLocal.getIntString("Menu.CostCenter"))));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        comboBox = new javax.swing.JComboBox<>();

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages"); // NOI18N
        jLabel1.setText(bundle.getString("Menu.CostCenter")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(comboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(comboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );
    }


    @Override
    public void init(AppView app) {
        // The app argument is ignored here; DataLogicSales is resolved through InjectorHolder
        // instead.
        sentence = InjectorHolder.getInstance(DataLogicSales.class).getCostCenterList();
    }

    @Override
    public void activate() throws BasicException {
        List list = sentence.list();
        comboBoxModel = new ComboBoxValModel<>(list);
        // The null entry at index 0 is the no-filter choice. setSelectedFirst picks it, so every
        // activate resets the filter to none.
        comboBoxModel.add(0, null);
        comboBoxModel.setSelectedFirst();
        comboBox.setModel(comboBoxModel);

    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public SerializerWrite getSerializerWrite() {
        // Declares one operator/value pair: the compare operator, then the cost-center key as a
        // string.
        return new SerializerWriteBasic(
                Datas.OBJECT, Datas.STRING
        );
    }

    @Override
    public Object createValue() throws BasicException {
        // Example: the empty entry gives {COMP_NONE, null}, and a cost center with key K gives
        // {COMP_EQUALS, K}.
        return new Object[]{
            comboBoxModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS,
            comboBoxModel.getSelectedKey()
        };
    }

    @Override
    public String createDescription() {
        if (comboBoxModel.getSelectedKey() != null) {
            // Builds the label text followed by the selected item's string form. The else branch
            // returns null when no cost center is chosen.
            return jLabel1.getText() + " " + comboBoxModel.getSelectedItem();
        } else {
            return null;
        }

    }

    private javax.swing.JComboBox<String> comboBox;
    private javax.swing.JLabel jLabel1;
}
