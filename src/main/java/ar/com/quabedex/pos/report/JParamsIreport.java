/*
 * Lets the user pick a printing format from a combo box whose entries come from the XML resource
 * "Config.Label". init calls loadLabels, which parses that resource and hands each item to
 * parseControl. loadLabels then sorts the collected ObjectInfo entries by their order, and falls
 * back to four built-in entries when none qualify. createValue returns no comparison together with
 * the selected entry's name, serialized as object then string. The combo shows placeholder strings
 * until init runs, so createValue relies on init having replaced them.
 */
package ar.com.quabedex.pos.report;

import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.xml.ConfigParser;
import ar.com.quabedex.xml.SimpleParserItemsHandler;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSystem;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class JParamsIreport extends JPanelReportEditorCreator {
	
	private ComboBoxValModel comboModel;
    /**
     * Filled by parseControl during parsing and replaced by a new list on each loadLabels call.
     */
    private List< ObjectInfo> labelList = new ArrayList< ObjectInfo>();
    private JComboBox< String> comboCaptions;
    private JLabel jLabel1;

        
    public JParamsIreport() {
        initComponents();
    }
    
    private void initComponents() {

        comboCaptions = new JComboBox< String>();
        jLabel1 = new JLabel();

        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("title.printingformats")));  
        setMaximumSize(new java.awt.Dimension(32767, 60));

        // Placeholder entries; init swaps in a ComboBoxValModel built from the parsed labels.
        comboCaptions.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        comboCaptions.setMinimumSize(new java.awt.Dimension(250, 28));
        comboCaptions.setPreferredSize(new java.awt.Dimension(250, 28));

        jLabel1.setText(bundle.getString("label.format"));
        jLabel1.setMaximumSize(new java.awt.Dimension(42, 14));
        jLabel1.setMinimumSize(new java.awt.Dimension(42, 14));
        jLabel1.setPreferredSize(new java.awt.Dimension(42, 14));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(comboCaptions, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(comboCaptions, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }

	@Override
	public void init(AppView app) {
		
		// After loadLabels fills labelList, a ComboBoxValModel over it replaces the placeholder
		// model and its first entry becomes the selection.
		loadLabels();
		
		comboModel = new ComboBoxValModel(labelList);
		comboCaptions.setModel(comboModel);
		comboModel.setSelectedFirst();
		
	}

	@Override
	public void activate() throws BasicException {
		
	
	}
	
    private void loadLabels() {

        // A fresh list on each call keeps a repeated init from collecting duplicate entries.
        labelList = new ArrayList<ObjectInfo>();

        labelList.clear();
        String resourse = "Config.Label";

        // Only items under the config_labelexternal_title tag reach the handler; each item's key
        // and attribute map go to parseControl.
        String tag = "config_"
                + "labelexternal" + "_title";

        // The XML is fetched by resource name from the DataLogicSystem instance obtained through
        // InjectorHolder.
        new ConfigParser().addHandler(tag,
                new SimpleParserItemsHandler() {
                    @Override
                    public void handleItems(
                            Map<String, Map<String, String>> attributes) {
                        for (String key : attributes.keySet()) {
                            JParamsIreport.this.parseControl(key, attributes.get(key));
                        }
                    }
                }).parse(InjectorHolder.getInstance(DataLogicSystem.class).getResourceAsXML(resourse));

        // Sorts ascending by order: orders 3 and 1 give 3 - 1 = 2, a positive result, so the entry
        // with order 1 comes first.
        Collections.sort(labelList, new Comparator() {
            int compareByOrder(ObjectInfo o1, ObjectInfo o2) {
                return o1.getOrder() - o2.getOrder();
            }

            @Override
            public int compare(Object o, Object o1) {
                return compareByOrder((ObjectInfo) o, (ObjectInfo) o1);
            }

        });
        
        // Used only when no item produced an entry, so the list is never empty after loading.
        if (labelList.isEmpty()) {
        	labelList.add(new ObjectInfo("colorproductlabels", AppLocal.getIntString("Menu.colorproductlabels")));
        	labelList.add(new ObjectInfo("Menu.colorofferposters", AppLocal.getIntString("Menu.colorofferposters")));
        	labelList.add(new ObjectInfo("Menu.colorhorizontalbigofferposters", AppLocal.getIntString("Menu.colorhorizontalbigofferposters")));
        	labelList.add(new ObjectInfo("Menu.colorverticalbigofferposters", AppLocal.getIntString("Menu.colorverticalbigofferposters")));
        }
        
        comboModel = new ComboBoxValModel(labelList);
        comboCaptions.setModel(comboModel);
        comboModel.setSelectedFirst();
    }

    /**
     * Adds one ObjectInfo to labelList for a key containing "label" whose suffix passes
     * DataUtils.isNumeric; any other key adds nothing. The title, file and name attributes are
     * picked by exact attribute name, and all other attributes are ignored.
     */
    public void parseControl(String key, Map<String, String> attributes) {

        if (key.contains("label")) {

            String title = "";
            String file = "";
            String name = "";
            String order = "";

            for (Map.Entry<String, String> entry : attributes.entrySet()) {

                if (entry.getKey().equals("title")) {
                    title = entry.getValue();
                } else if (entry.getKey().equals("file")) {
                    file = entry.getValue();
                }
                if (entry.getKey().equals("name")) {
                    name = entry.getValue();
                }
            }

            // The display order is the numeric suffix after the first underscore of the key
            order = key.substring(key.indexOf("_") + 1, key.length());

            // For key "label_2" the suffix is "2"; a key with no underscore gives indexOf -1, so
            // the whole key becomes the suffix.
            if (!DataUtils.isNumeric(order))
                return;

            String data = "";
            // A title is treated as a localization key; without one the raw name is shown.
            if (!Strings.isNullOrEmpty(title)) {
                data = AppLocal.getIntString(title);
            } else
                data = name;

            // The file attribute becomes the first constructor argument and the display text the
            // second; Integer.valueOf throws NumberFormatException for a suffix outside the int
            // range.
            labelList.add(new ObjectInfo(file, data, Integer.valueOf(order)
                    .intValue()));
        }

    }

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public SerializerWrite getSerializerWrite() {
		return new SerializerWriteBasic(Datas.OBJECT, Datas.STRING);
	}

	/**
	 * Returns the raw selected item, an ObjectInfo once init has run, or null when nothing is
	 * selected.
	 */
	public Object getSelectReport()
    {
        return this.comboCaptions.getSelectedItem();
    }
	
	@Override
	public Object createValue() throws BasicException {
		// Before init the selected item is a placeholder String and this cast throws
		// ClassCastException.
		String selectedDescrip = ((ObjectInfo)comboCaptions
                .getSelectedItem()).getName();
		return new Object[] {QBFCompareEnum.COMP_NONE, selectedDescrip};
	}

	@Override
	public String createDescription() {
		// No description is supplied for this filter.
		return null;
	}

	
}
