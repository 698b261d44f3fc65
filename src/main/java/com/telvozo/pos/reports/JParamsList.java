package com.telvozo.pos.reports;

import ar.com.quabedex.pos.report.JPanelReportEditorCreator;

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
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Report filter by one item of a list read from the database (users, price lists, categories,
 * POS). The value is (comparison, key of the item); no item selected gives COMP_NONE.
 */
abstract class JParamsList extends JPanelReportEditorCreator {

    private final String labelKey;
    private SentenceList sentence;
    protected ComboBoxValModel model = new ComboBoxValModel();

    protected JParamsList(String labelKey) {
        this.labelKey = labelKey;
        setLayout(new FlowLayout(FlowLayout.LEFT));
        jLabel = new JLabel(AppLocal.getIntString(labelKey));
        jLabel.setPreferredSize(new Dimension(120, 28));
        jCombo = new JComboBox();
        jCombo.setPreferredSize(new Dimension(250, 28));
        add(jLabel);
        add(jCombo);
    }

    /** The sentence that lists the items. */
    protected abstract SentenceList getSentence(DataLogicSales dlSales);

    /** Adds the entries that go before the items, e.g. a null one for "any". */
    protected void addFirst(List items) {
    }

    @Override
    public void init(AppView app) {
        sentence = getSentence((DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales"));
    }

    @Override
    public void activate() throws BasicException {
        // Reloaded on every activation, so items added since then show up.
        List items = sentence.list();
        addFirst(items);
        model = new ComboBoxValModel(items);
        model.setSelectedFirst();
        jCombo.setModel(model);
    }

    @Override
    public Component getComponent() {
        return this;
    }

    public void addActionListener(ActionListener l) {
        jCombo.addActionListener(l);
    }

    /** Only the list, without its label. */
    public void useReducedUI() {
        jLabel.setVisible(false);
    }

    @Override
    public SerializerWrite getSerializerWrite() {
        return new SerializerWriteBasic(Datas.OBJECT, Datas.STRING);
    }

    @Override
    public Object createValue() throws BasicException {
        Object key = model.getSelectedKey();
        return new Object[] {key == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS, key};
    }

    @Override
    public void loadFilters(Object filters) {
        model.setSelectedKey(((Object[]) filters)[1]);
    }

    @Override
    public String createDescription() {
        return model.getSelectedKey() == null ? null : AppLocal.getIntString(labelKey) + " " + model.getSelectedText();
    }

    private final JLabel jLabel;
    private final JComboBox jCombo;
}
