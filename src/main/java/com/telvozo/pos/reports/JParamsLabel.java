/*
 * Report parameter panel that lets the user pick a label type, a label format within that type,
 * and a price list. Types and formats are read from the labelTypes tag of the Config.Label XML
 * resource each time activate runs. loadLabelTypes files the format items under the title of their
 * batch in mapLabelList, and it also registers formats that name a file in mapReports under a
 * combined key. Choosing a type refills the format combo, and the null type entry shows every
 * format of every group. init must run before activate, because activate lists the price list
 * query that init stores.
 */
package com.telvozo.pos.reports;

import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.report.JPanelReportEditorCreator;
import ar.com.quabedex.xml.ConfigParser;
import ar.com.quabedex.xml.SimpleParserItemsHandler;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

public class JParamsLabel extends JPanelReportEditorCreator {

    /**
     * Models for the type, format and price list combos. init gives each an empty model, and
     * activate replaces each with one built from loaded data.
     */
    private ComboBoxValModel m_TypeModel;
    private ComboBoxValModel m_FormatModel;
    private ComboBoxValModel m_PriceListModel;
    /**
     * Formats of the batch being parsed. handleItems starts a fresh list for each batch, and that
     * list becomes the batch's value in mapLabelList.
     */
    private List<ObjectInfo> labelList;
    /**
     * Query for active price lists. init stores it, and each activate lists it again.
     */
    private SentenceList m_sentpricel;
    /**
     * Group key built from the last titleType item parsed. It keeps its value across batches, so a
     * batch with no titleType item is filed under the previous title.
     */
    private ObjectInfo titleLable;
    /**
     * Type groups mapped to their sorted formats. loadLabelTypes replaces this with a TreeMap
     * copy, so the keys follow ObjectInfo's natural ordering.
     */
    private Map<ObjectInfo, List<ObjectInfo>> mapLabelList = new HashMap<ObjectInfo, List<ObjectInfo>>();
    /**
     * Format keys of items that carry a file attribute, mapped to the report and file pair that
     * getReportBs and getReportReport read back.
     */
    private Map<String, ExternalReport> mapReports = new HashMap<>();

    public JParamsLabel() {

        // The combos are created here, so init and activate can set their models later.
        initLayout();
        this.labelList = new ArrayList();

    }

    @Override
    public void init(AppView app) {

        // The price list query comes from the sales data bean. The models stay empty until
        // activate fills them.
        final DataLogicSales m_dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        m_TypeModel = new ComboBoxValModel();
        m_FormatModel = new ComboBoxValModel();
        m_PriceListModel = new ComboBoxValModel();
        m_sentpricel = m_dlSales.getActivePriceList();

    }

    @Override
    public void activate() throws BasicException {

        // The config is parsed again on every activation. Groups already in mapLabelList stay, and
        // a group with an equal key is replaced.
        loadLabelTypes();
        List<ObjectInfo> typeList = Lists.newArrayList(mapLabelList.keySet());
        // A null entry after the sorted types stands for no type. The first real type is still
        // selected first, and null leads the list only when no group was loaded.
        typeList.add(null);
        m_TypeModel = new ComboBoxValModel(typeList);
        m_TypeModel.setSelectedFirst();
        m_jType.setModel(m_TypeModel);

        // This makes the same choice as the type listener below: a real type shows its own
        // formats, and the null type shows all formats of all groups in map order.
        if (m_jType.getSelectedItem() != null) {
            m_FormatModel = new ComboBoxValModel(mapLabelList.get(m_jType.getSelectedItem()));
            m_FormatModel.setSelectedFirst();
            m_jFormat.setModel(m_FormatModel);
        } else {
            List labels = new ArrayList();
            for (List<ObjectInfo> list : mapLabelList.values())
                for (ObjectInfo allList : list)
                    labels.add(allList);
            m_FormatModel = new ComboBoxValModel(labels);
            m_FormatModel.setSelectedFirst();
            m_jFormat.setModel(m_FormatModel);
        }

        // No null entry is added here, so createValue sends COMP_NONE only when nothing is
        // selected, for example when the query returns no rows.
        List priceLists = m_sentpricel.list();
        m_PriceListModel = new ComboBoxValModel(priceLists);
        m_PriceListModel.setSelectedFirst();
        m_jCboPriceList.setModel(m_PriceListModel);


        // Refills the format combo on every type change. It reads the selection from the model of
        // the combo that fired the event rather than from m_TypeModel.
        m_jType.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Object type = ((ComboBoxValModel) ((JComboBox) e.getSource()).getModel()).getSelectedItem();
                if (type != null) {
                    m_FormatModel = new ComboBoxValModel(mapLabelList.get(type));
                    m_FormatModel.setSelectedFirst();
                    m_jFormat.setModel(m_FormatModel);
                } else {
                    List labels = new ArrayList();
                    for (List<ObjectInfo> list : mapLabelList.values())
                        for (ObjectInfo allList : list)
                            labels.add(allList);
                    m_FormatModel = new ComboBoxValModel(labels);
                    m_FormatModel.setSelectedFirst();
                    m_jFormat.setModel(m_FormatModel);
                }


            }
        });

    }


    /**
     * Fetches the Config.Label resource as XML through DataLogicSystem and parses its labelTypes
     * tag. The handler receives a batch of items keyed by item name, each with its attribute map,
     * and turns the batch into one group of formats.
     */
    private void loadLabelTypes() {
        String resource = "Config.Label";
        String tag = "labelTypes";

        new ConfigParser().addHandler(tag, new SimpleParserItemsHandler() {

            @Override
            public void handleItems(Map<String, Map<String, String>> items) {
                labelList = new ArrayList<ObjectInfo>();
                items.keySet().forEach(key -> {
                    parseControl(key, items.get(key));
                });
                // Sorts formats by their order attribute, lowest first. Items without an order
                // attribute sort as 0.
                Collections.sort(labelList, (o1, o2) -> o1.getOrder() - o2.getOrder());
                // Files the batch under the title from its titleType item, or under the earlier
                // title if the batch has none.
                mapLabelList.put(titleLable, labelList);
            }

        }).parse(InjectorHolder.getInstance(DataLogicSystem.class).getResourceAsXML(resource));
        // Copies the groups into a TreeMap so the type combo lists them in ObjectInfo's natural
        // ordering instead of hash order.
        Map<ObjectInfo, List<ObjectInfo>> sortedMapLabelList = new TreeMap<>(mapLabelList);
        this.mapLabelList = sortedMapLabelList;
    }


    /**
     * Turns one config item into either a format entry, for keys containing label, or the group
     * title, for keys containing titleType. The label test runs first, so a key that contains both
     * becomes a format.
     */
    public void parseControl(String key, Map<String, String> attributes) {

        if (key.contains("label")) {
            String report = "", title = "", file = "";
            int order = 0;
            // Attributes are read in map order, so when both title and name are present, whichever
            // comes last wins. A title value goes through AppLocal, while a name value is used as
            // it is. An order value that isn't a number throws NumberFormatException.
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                switch (entry.getKey()) {
                    case "report":
                        report = entry.getValue();
                        break;
                    case "title":
                        title = AppLocal.getIntString(entry.getValue());
                        break;
                    case "name":
                        title = entry.getValue();
                        break;
                    case "order":
                        order = Integer.valueOf(entry.getValue());
                        break;
                    case "file":
                        file = entry.getValue();
                        break;
                    default:
                        break;
                }
            }
            // With a file, the format key is the report value followed by the file value. For
            // example, report A and file f1 give key Af1, and the pair is kept in mapReports so
            // both parts can be recovered later. Without a file, the key is just the report value
            // and nothing is stored.
            if (!Strings.isNullOrEmpty(file)) {
                ExternalReport er = new ExternalReport(report, file);
                labelList.add(new ObjectInfo((er.toString()), title, order));
                if (!Strings.isNullOrEmpty(file))
                    mapReports.put(er.toString(), new ExternalReport(report, file));
            } else {
                labelList.add(new ObjectInfo((report), title, order));
            }
        } else if (key.contains("titleType")) {
            String title = "";
            int order = 0;
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                if (entry.getKey().equals("title")) {
                    title = AppLocal.getIntString(entry.getValue());
                } else if (entry.getKey().equals("name")) {
                    title = entry.getValue();
                } else if (entry.getKey().equals("order")) {
                    order = Integer.valueOf(entry.getValue());
                }
            }
            // The title text serves as both the key and the display text of the group.
            this.titleLable = new ObjectInfo(title, title, order);
        }
    }

    @Override
    public SerializerWrite getSerializerWrite() {
        // One compare operator plus one string value, matching the two-element array that
        // createValue builds.
        return new SerializerWriteBasic(Datas.OBJECT, Datas.STRING);
    }

    @Override
    public Component getComponent() {
        return this;
    }

    protected void addFirst(List items) {
    }

    /**
     * Listeners attach to the type combo, so callers hear type changes but not format or price
     * list changes.
     */
    public void addActionListener(ActionListener l) {
        m_jType.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        m_jType.removeActionListener(l);
    }

    @Override
    public Object createValue() throws BasicException {
        // Price list filter: COMP_EQUALS with the selected key, or COMP_NONE with a null key when
        // nothing is selected.
        return new Object[]{
                m_PriceListModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS, m_PriceListModel.getSelectedKey()
        };
    }

    @Override
    public String createDescription() {

        // The description puts the Type label text before the selected type. It is null when the
        // null type is chosen.
        if (m_TypeModel.getSelectedKey() != null) {
            return jLabelType.getText() + " " + m_TypeModel.getSelectedItem().toString();
        } else {
            return null;
        }

    }

    public String getPriceList() {
        // Needs a selected price list; with a null key the toString call throws.
        return m_PriceListModel.getSelectedKey().toString();
    }

    public JComboBox Getm_jCboPriceList() {
        return m_jCboPriceList;
    }


    /**
     * Holds the report and file attributes of a format item: bs holds the report value and report
     * holds the file value. toString joins them into the format key that mapReports uses.
     */
    class ExternalReport {
        private String bs;
        private String report;

        public ExternalReport(String bs, String report) {
            this.bs = bs;
            this.report = report;
        }

        public String getBs() {
            return bs;
        }

        public String getReport() {
            return report;
        }

        @Override
        public String toString() {
            return bs + report;
        }
    }

    /**
     * Returns the selected format key as text, or the empty string when no format is selected.
     */
    public String getReportId() {
        String report = "";
        if (m_FormatModel.getSelectedKey() != null)
            report = m_FormatModel.getSelectedKey().toString();
        return report;
    }

    public String getReportBs() {
        // Only formats that had a file attribute have an entry in mapReports. For any other format
        // the lookup returns null and this call throws.
        return mapReports.get(getReportId()).getBs();
    }

    public String getReportReport() {
        // Has the same requirement as getReportBs: the selected format must come from an item with
        // a file.
        return mapReports.get(getReportId()).getReport();
    }

    public Map<String, ExternalReport> getMapReports() {
        return mapReports;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initLayout() {

        // All six widgets sit on one row: type, format and price list, each as a label and combo
        // pair. There is no gap inside a pair and an unrelated gap between pairs.
        m_jType = new JComboBox();
        jLabelType = new JLabel();
        jLabelFormat = new JLabel();
        m_jFormat = new JComboBox();
        jLabel6 = new JLabel();
        m_jCboPriceList = new JComboBox();

        // Etched border with a blank title.
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), " "));

        m_jType.setMaximumSize(new Dimension(150, 28));

        jLabelType.setText(AppLocal.getIntString("label.type"));

        jLabelFormat.setText(AppLocal.getIntString("label.format"));

        m_jFormat.setMaximumSize(new Dimension(200, 28));

        jLabel6.setText(AppLocal.getIntString("Menu.PriceList"));

        m_jCboPriceList.setMaximumSize(new Dimension(200, 28));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabelType, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(m_jType, 0, 150, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabelFormat, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(m_jFormat, 0, 200, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(m_jCboPriceList, 0, 200, Short.MAX_VALUE)
                                .addContainerGap()));
        // Both baseline groups share one parallel group, giving a single 28-pixel row followed by
        // an 8-pixel gap.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(jLabelFormat, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(m_jFormat, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(m_jCboPriceList, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(jLabelType, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(m_jType, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                                .addGap(8, 8, 8)));
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel6;
    private JLabel jLabelFormat;
    /**
     * Its text opens the string that createDescription returns.
     */
    private JLabel jLabelType;
    private JComboBox m_jCboPriceList;
    private JComboBox m_jFormat;
    /**
     * Type combo; both the listener from activate and any listener from addActionListener attach
     * here.
     */
    private JComboBox m_jType;
    // End of variables declaration//GEN-END:variables


}
