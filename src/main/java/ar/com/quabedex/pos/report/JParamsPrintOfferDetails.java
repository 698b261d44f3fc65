package ar.com.quabedex.pos.report;

import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.xml.ConfigParser;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JTextField;

/**
 * Editor de parametros para elegir el titulo de oferta a imprimir
 *
 */
public class JParamsPrintOfferDetails extends JPanelReportEditorCreator {

	/**
	 * Keys of the configured caption items, and the key marked as default if any.
	 */
	private ComboBoxValModel comboModel;
	private String selectDefault;

	/**
	 * Creates new form JParamsPrintOfferDetails
	 */
	public JParamsPrintOfferDetails() {
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		jTextField1 = new javax.swing.JTextField();
		jLabel1 = new javax.swing.JLabel();
		comboCaptions = new javax.swing.JComboBox<>();

		jTextField1.setText(("jTextField1"));

		ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
		setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle
				.getString("title.offercaption")));
		jLabel1.setText(bundle.getString("label.caption")); // NOI18N

		comboCaptions.setEditable(true);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap()
						.addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(1, 1, 1).addComponent(comboCaptions, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addGroup(layout
								.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(comboCaptions, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addContainerGap()));
	}// </editor-fold>

	@Override
	public void init(AppView app) {
		List<ObjectInfo> labelList = new ArrayList<>();
		selectDefault = null;
		String resourse = "Config.Label";

		// Each attribute key containing "label" is one caption. "title" gives literal text, while
		// "title_local" gives a message key that is translated. The text or message key also
		// becomes the item key.
		new ConfigParser()
				.addHandler("config_label_title", attributes -> {
					for (String key : attributes.keySet()) {
						if (key.contains("label")) {
							String title = "";
							String itemKey = "";
							boolean selectable = false;
							for (Map.Entry<String, String> entry : attributes.get(key).entrySet()) {
								if (entry.getKey().equals("title")) {
									title = entry.getValue();
									itemKey = entry.getValue();
								} else if (entry.getKey().equals("default")) {
									if ("true".equals(entry.getValue())) {
										selectable = true;
									}
								} else if (entry.getKey().equals("title_local")) {
									title = AppLocal.getIntString(entry.getValue());
									itemKey = entry.getValue();
								}
								// Once "default" is true, selectable stays true for the rest of
								// the entry. selectDefault thus ends as that entry's final item
								// key whatever the attribute order, and a later default entry
								// overrides an earlier one.
								if (selectable) {
									selectDefault = itemKey;
								}
							}
							// El orden sale del sufijo de la clave, tras el "_"
							String order = key.substring(key.indexOf("_") + 1, key.length());
							// Si el sufijo no es numerico se deja de procesar
							if (!DataUtils.isNumeric(order)) {
								// This return leaves the whole handler, so any label keys after a
								// non-numeric one in the same element are not added either.
								return;
							}
							// Example: key "label_2" yields order 2.
							labelList.add(new ObjectInfo(itemKey, title, Integer.valueOf(order)));
						}
					}
				})
				.parse(InjectorHolder.getInstance(DataLogicSystem.class).getResourceAsXML(resourse));

		// Ordena x propiedad order de objectinfo
		Collections.sort(labelList, (o1, o2) -> o1.getOrder() - o2.getOrder());

		// sin configuracion se usan los titulos por defecto
		if (labelList.isEmpty()) {
			labelList.add(new ObjectInfo("combo.itemoffer", AppLocal.getIntString("combo.itemoffer"), 1));
			labelList.add(new ObjectInfo("combo.itemsuperoffer", AppLocal.getIntString("combo.itemsuperoffer"), 2));
			labelList.add(new ObjectInfo("combo.itempreprinted", AppLocal.getIntString("combo.itempreprinted"), 3));
			labelList.add(new ObjectInfo("combo.itemempty", AppLocal.getIntString("combo.itemempty"), 4));
		}
		comboModel = new ComboBoxValModel<>(labelList);

		comboCaptions.setModel(comboModel);

		// Without a configured default, the first item in sort order is selected.
		if (selectDefault != null) {
			comboModel.setSelectedKey(selectDefault);
		} else {
			comboModel.setSelectedFirst();
		}
		Component c = comboCaptions.getEditor().getEditorComponent();
		if (c instanceof JTextField) {
			((JTextField) c).addKeyListener(new KeyAdapter() {

				@Override
				public void keyTyped(KeyEvent e) {
					// Once the editor holds 14 characters, further typed keys are consumed.
					if (((JTextField) e.getSource()).getText().length() > 13) {
						e.consume();
					}
				}
			});
		}
	}

	@Override
	public void activate() throws BasicException {
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public SerializerWrite getSerializerWrite() {
		return new SerializerWriteBasic(Datas.OBJECT, Datas.STRING);
	}

	@Override
	public Object createValue() throws BasicException {
		String selectedDescrip = "";
		// The combo is editable, so the selection may be free text typed by the user rather than
		// an ObjectInfo.
		if (comboCaptions.getSelectedItem() instanceof String) {
			selectedDescrip = (String) comboCaptions.getSelectedItem();
		} else {
			String selectedId = ((ObjectInfo) comboCaptions.getSelectedItem()).getID();
			selectedDescrip = ((ObjectInfo) comboCaptions.getSelectedItem()).getName();
			// Two fixed keys map to fixed text: "combo.itemempty" to an empty string and
			// "combo.itempreprinted" to a single space. Both differ from the translated name shown
			// in the combo.
			if ("combo.itemempty".equals(selectedId)) {
				selectedDescrip = "";
			} else if ("combo.itempreprinted".equals(selectedId)) {
				selectedDescrip = " ";
			}
		}
		return new Object[] { QBFCompareEnum.COMP_NONE, selectedDescrip };
	}

	@Override
	public String createDescription() {
		return null;
	}

	private javax.swing.JComboBox<String> comboCaptions;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JTextField jTextField1;
}
