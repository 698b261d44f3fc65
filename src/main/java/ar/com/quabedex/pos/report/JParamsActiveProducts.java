/*
 * Filter panel that restricts a product report by active state, using three mutually exclusive
 * radio buttons. createValue turns the chosen button into a comparison-and-value pair, matching
 * the two-column layout of getSerializerWrite, and createDescription returns the chosen button's
 * label. init must run first to select "active". Before that, no button is selected, so the filter
 * means "no filter" and the description is null.
 */
package ar.com.quabedex.pos.report;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppView;

import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class JParamsActiveProducts extends JPanelReportEditorCreator {

    /**
     * Creates new form JParamsActiveProducts
     */
    public JParamsActiveProducts() {
        initComponents();

        // The group allows at most one of the three buttons to be selected at a time, which the
        // if/else chains in createValue and createDescription rely on.
        ButtonGroup group = new ButtonGroup();
        group.add(active);
        group.add(noActive);
        group.add(all);
    }

    @SuppressWarnings("unchecked")

    private void initComponents() {

        active = new JRadioButton();
        noActive = new JRadioButton();
        all = new JRadioButton();

        // Labels and the border title come from the pos_messages bundle. ResourceBundle.getBundle
        // throws MissingResourceException when the bundle cannot be found.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");

        setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle.getString("title.activefilterproducts")));

        active.setText(bundle.getString("label.product.filter.active")); // NOI18N

        noActive.setText(bundle.getString("label.product.filter.notactive")); // NOI18N

        all.setText(bundle.getString("label.product.filter.all")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(active, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(noActive, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(all, javax.swing.GroupLayout.PREFERRED_SIZE, 129, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(201, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(active)
                                .addComponent(noActive)
                                .addComponent(all))
                        .addContainerGap(8, Short.MAX_VALUE))
        );
    }

    @Override
    public void init(AppView app) {
        // "Active" is the default, so a report run without touching the panel lists only active
        // products.
        active.setSelected(true);
    }

    @Override
    public void activate() throws BasicException {          
    }

    @Override
    public java.awt.Component getComponent() {
        return this;
    }

    @Override
    public SerializerWrite getSerializerWrite() {
        // Two slots are written, the comparison object and then its string value, in the same
        // order as createValue.
        return new SerializerWriteBasic(Datas.OBJECT, Datas.STRING);
    }

    @Override
    public Object createValue() throws BasicException {
        Object[] params;

        params = new Object[2];

        // When active is selected, the value is "true"; when not active is selected, negating its
        // true state gives "false". Both use COMP_EQUALS.
        if (this.active.isSelected()) {
            params[0] = QBFCompareEnum.COMP_EQUALS;
            params[1] = Boolean.toString(active.isSelected());
        } else if (this.noActive.isSelected()) {
            params[0] = QBFCompareEnum.COMP_EQUALS;
            params[1] = Boolean.toString(!noActive.isSelected());
        } else {
            // When "all" is selected, or nothing is selected before init, COMP_NONE with an empty
            // value applies no condition.
            params[0] = QBFCompareEnum.COMP_NONE;
            params[1] = "";
        }

        return params;
    }

    @Override
    public String createDescription() {
        // The description is the visible label of the selected button, or null if none is
        // selected.
        if (this.active.isSelected()) {
            return this.active.getText();
        } else if (this.noActive.isSelected()) {
            return this.noActive.getText();
        } else if (this.all.isSelected()) {
            return this.all.getText();
        } else {
            return null;
        }
    }

    private javax.swing.JRadioButton active;
    private javax.swing.JRadioButton all;
    private javax.swing.JRadioButton noActive;
}
