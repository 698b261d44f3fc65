/*
 * Builds a Swing record editor from the fields of a database Row: each field gets an input
 * component chosen by its format, stored by column position in defaultMap, and paired with a label
 * inside a JPanelEditorField kept in interfaceMap for layout. The EditorRecord callbacks
 * (writeValueEOF, writeValueInsert, writeValueEdit, writeValueDelete, refresh) set lastAction,
 * reset error styling and defaults, load or clear values and enable or disable fields, then call
 * overridable hooks. createValue validates the non-checkbox fields (required, duplicate through
 * database lookups, URL, date, numeric), marks any errors, and otherwise returns an Object array
 * in column order. Per-field settings live in a ComponentProperties object kept as a client
 * property on the main component, so swapping in a combo, text area or custom component carries
 * that object over. Subclasses shape the form through protected helpers keyed by field name, given
 * either as a String or as an enum constant whose toString is the name.
 */
package ar.com.quabedex.data.user;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.gui.JCheckBoxExt;
import ar.com.quabedex.gui.JComboBoxExt;
import ar.com.quabedex.gui.JTextAreaExt;
import ar.com.quabedex.gui.JTextFieldExt;
import ar.com.quabedex.pos.maintenance.FiscalPrintersView;
import ar.com.beldelix.AppUtils;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.model.Field;
import com.telvozo.data.model.Row;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Subclasses pass the Row and table name, then either let the constructor lay out every field in
 * column order or pass initDefaultInterface=false and call createCustomInterfaceMap with their own
 * order; every other name-based helper depends on one of these two having run.
 */
public abstract class AbstractEditorCreator extends JPanel implements EditorRecord {

	// =====================================================================
	// ==== ATRIBUTOS DE LA CLASE ==========================================
	// =====================================================================

	private final DirtyManager dirtyManager;
	/**
	 * Source of the field metadata; its field order fixes the positions used as keys in defaultMap
	 * and as indexes into the arrays built by createValue and read by loadData2.
	 */
	private final Row row;
	/**
	 * Table name passed to the sequence lookup in writeValueInsert and to the uniqueness queries
	 * in checkUniqueInDatabase.
	 */
	private final String tableName;

	/**
	 * Position (0..n-1, in Row field order) to the component holding that field's value; for
	 * fields swapped to a scroll pane the inner JTextAreaExt is stored here, not the scroll pane,
	 * and assignCustomComponentTypeToField overwrites the same position so data arrays stay
	 * aligned.
	 */
	private final Map<Integer, JComponent> defaultMap = new LinkedHashMap<>();
	/**
	 * Label to field panel, in display order; this also holds rows added by
	 * initAdditionalComponent, which have no entry in defaultMap and so take no part in validation
	 * or createValue.
	 */
	private final Map<JLabel, JPanelEditorField> interfaceMap = new LinkedHashMap<>();
	/**
	 * Filled by the item listener attached to combos created through replaceComponentToComboBox,
	 * keyed by field name.
	 */
	private final Map<String, Object> oldValuesFromComboBoxesMap = new LinkedHashMap<>();
	/**
	 * Field name to the action source in force when that field's value was last changed by this
	 * class; written only by recordDataChangeAction.
	 */
	private final Map<String, ActionSource> lastDataChangeActionSourceMap = new LinkedHashMap<>();

	/**
	 * Rebuilt on every validateFields call with at most one error per field; insertion order
	 * follows defaultMap, so the first entry is the first failing field in column order and is the
	 * one that receives focus.
	 */
	private final Map<String, ValidationsErrors> fieldValidationsErrorsMap = new LinkedHashMap<>();
	/**
	 * Labels of the primary-key fields, gathered once at construction; checkUniqueInDatabase reads
	 * their current values to identify the row being edited.
	 */
	private final List<String> primaryKeyFieldsList = new ArrayList<>();

	/**
	 * BorderLayout container: NORTH always holds emptyRightPanel, and CENTER then SOUTH receive up
	 * to two panels from addAdditionalPanel.
	 */
	private JPanel mainPanel;
	/**
	 * Two-column GridBagLayout grid with labels in column 0 and field panels in column 1, one row
	 * per field.
	 */
	private JPanel fieldsPanel;
	/**
	 * Holds fieldsPanel at LINE_START and, once addButtonToRightPanel runs, a vertical button
	 * column at CENTER.
	 */
	private JPanel emptyRightPanel;
	private JPanel extraButtonsRightPanel;
	private JPanel extraButtonsOnScrollTablePanel1;
	private JPanel extraButtonsOnScrollTablePanel2;

	/**
	 * Shared by every row added to fieldsPanel; gridy is incremented before each row and never
	 * reset, so rows keep stacking downwards in the order they are added.
	 */
	private GridBagConstraints gbc;

	/**
	 * Set by each EditorRecord callback; EOF forces every field disabled in applyEnabledState, and
	 * EDIT or REFRESH makes checkUniqueInDatabase treat a match as a possible update of the
	 * current row rather than an insert.
	 */
	private ActionSource lastAction;
	/**
	 * Set by the clear and set helpers to CUSTOM_CLEAR or CUSTOM_SET; recordDataChangeAction falls
	 * back to it when lastAction has already been recorded.
	 */
	private ActionSource lastSubAction;
	/**
	 * Most recent source written by recordDataChangeAction; a new entry is only recorded when the
	 * current action differs from this value.
	 */
	private ActionSource lastDataChangeActionSource;

	/**
	 * Client-property keys: the ComponentProperties of a main component, the flag on a field panel
	 * whose component was moved into an additional scroll pane, and the list of buttons linked to
	 * a field.
	 */
	private final String COMPONENT_PROPERTIES = "componentProperties";
	private final String REASSIGNED_PROPERTY = "reassignedToAdditionalPanel";
	private final String LINKED_BUTTONS = "linkedButtons";
	/**
	 * Default text placed in URL-validated fields, both at construction and through
	 * enableDisableURLValidationOnCondition.
	 */
	private final String HTTP_PROTOCOL = "http://";
	
	// Constantes para configuración de UI
	private final int DEFAULT_COMPONENT_HEIGHT = 28;
	/**
	 * Row height for image editors and text areas; every other row uses DEFAULT_COMPONENT_HEIGHT.
	 */
	private final int LARGER_COMPONENT_HEIGHT = 210;
	/**
	 * Label width when autoWidthLabels is false, and also the upper bound of the automatic width
	 * estimate.
	 */
	private final int DEFAULT_LABEL_WIDTH = 170;
	private final int DEFAULT_MAIN_COMPONENT_WIDTH = 260;
	
	// Constantes para tamaño de bordes
	private final int BORDER_SIZE = 5;
	/**
	 * Outer margins of mainPanel in pixels; BORDER_SIZE is counted twice in getPanelWidth.
	 */
	private final int TOP_PANEL_BORDER_SIZE = 10;
	private final int LEFT_PANEL_BORDER_SIZE = 5;
	private final int BOTTOM_PANEL_BORDER_SIZE = 5;
	private final int RIGHT_PANEL_BORDER_SIZE = 5;
	
	/**
	 * Created lazily by createAdditionalScrollTable, slot 1 first and slot 2 second; both are null
	 * until then.
	 */
	private JScrollPane additionalScrollPane1;
	private JScrollPane additionalScrollPane2;

	/**
	 * Largest label width estimate seen so far; it only grows, so all labels share the width of
	 * the longest one.
	 */
	private int AUTO_LABEL_WIDTH = 0;
	private final boolean autoWidthLabels;

	// =====================================================================
	// ==== CONSTRUCTOR/ES =================================================
	// =====================================================================

	/**
	 * 
	 * @param dirty     - DirtyManager de la entidad. Debe ser instanciado previo
	 *                  a este AbstractEditorCreator.
	 * @param row       - Row (entidad) con los campos y propiedades obtenidas de
	 *                  la BD.
	 * @param tableName - Nombre de la tabla en BD.
	 */

	public AbstractEditorCreator(@Nonnull DirtyManager dirty, @Nonnull Row row, @Nonnull String tableName) {
		// Builds the default interface at once and keeps the fixed 170 px label width.
		this(dirty, row, tableName, /* initDefaultInterface= */true, /* autoWidthLabels= */false);
	}

	/**
	 * 
	 * @param initDefaultInterface - Boolean que me permite saber si deseo
	 *                             inicializar la interfaz de modo por defecto o
	 *                             llamar en cambio al método
	 *                             createCustomInterfaceMap, para una interfaz
	 *                             personalizada.
	 */
	public AbstractEditorCreator(@Nonnull DirtyManager dirty, @Nonnull Row row, @Nonnull String tableName,
			boolean initDefaultInterface) {
		// Same as above with the fixed label width, leaving the choice of building the interface
		// to the caller.
		this(dirty, row, tableName, initDefaultInterface, /* autoWidthLabels= */false);
	}

	/**
	 * @param autoWidthLabels - Boolean para indicar si deseo que el sistema
	 *                        formatee automáticamente los anchos de las etiquetas
	 *                        (Label) mediante un cálculo por la cantidad de
	 *                        caracteres. En caso de ingresar false, el ancho de la
	 *                        etiqueta se define por defecto en un ancho de 170px.
	 */
	public AbstractEditorCreator(@Nonnull DirtyManager dirty, @Nonnull Row row, @Nonnull String tableName,
			boolean initDefaultInterface, boolean autoWidthLabels) {
		// Fields are assigned first because initFieldComponents reads row and createMainPanel must
		// exist before any row can be added to fieldsPanel through gbc.
		this.dirtyManager = dirty;
		this.row = row;
		this.tableName = tableName;
		this.autoWidthLabels = autoWidthLabels;
		initFieldComponents();
		createMainPanel();

		// When false, interfaceMap stays empty until createCustomInterfaceMap runs, and every
		// lookup through it (labels, visibility, enabling, component replacement) throws until
		// then.
		if (initDefaultInterface) {
			buildDefaultInterface();
		}
	}

	public DirtyManager getDirtyManager() {
		return this.dirtyManager;
	}

	// =====================================================================
	// ==== ENUMERACIONES ==================================================
	// =====================================================================

	protected static enum ActionSource {
		/**
		 * The first five values are set by the EditorRecord callbacks and the CUSTOM values by the
		 * clear and set helpers; NONE is not assigned anywhere in this class.
		 */
		EOF, EDIT, INSERT, DELETE, REFRESH, CUSTOM_CLEAR, CUSTOM_SET, NONE;
	}

	// =====================================================================
	// ==== MÉTODOS PRIVADOS ===============================================
	// =====================================================================

	// _________________________________________________________________
	// ___ PREPARACIÓN DE LOS COMPONENTES DE LA GUI ____________________

	private void initFieldComponents() {
		// Position counter that mirrors the index of the field in row.getFields(), so position k
		// always refers to the k-th column of the data arrays.
		int position = 0;

		for (Field field : row.getFields()) {
			// Throws BeanFactoryException for a format without a mapping, which aborts
			// construction of the whole editor.
			JComponent mainComponent = createComponentForField(field);

			// The field label becomes the component name, which every name-based lookup in this
			// class matches against.
			mainComponent.setName(field.getLabel());

			// Creo el componente de las propiedades del campo que luego guardaré
			// en el clientProperties
			ComponentProperties properties = createPropertiesForField(field);

			setComponentProperties(mainComponent, properties);

			// Non-nullable text fields are told they cannot be empty, in addition to the required
			// check done later in validateRequiredField.
			if (!field.isNullable() && mainComponent instanceof JTextFieldExt) {
				((JTextFieldExt) mainComponent).cannotBeEmpty(true);
			}

			// A max length of 0 or less leaves the field unlimited.
			if (field.getMaxLength() > 0 && mainComponent instanceof JTextFieldExt) {
				((JTextFieldExt) mainComponent).setMaxLength(field.getMaxLength());
			}

			//Si el campo es primaryKey lo agrego a la lista de primarykeys
			if(field.isPrimaryKey()) {
				// Primary-key labels are kept in column order for the update branch of
				// checkUniqueInDatabase.
				primaryKeyFieldsList.add(field.getLabel());
			}

			defaultMap.put(position, mainComponent);

			position++;
		}

		// Guard that the number of created components matches the number of Row fields; on a
		// mismatch construction fails with BeanFactoryException.
		if (row.getFields().length != defaultMap.size()) {
			throw new BeanFactoryException(
					"La cantidad de campos de la tabla en BD  no coincide con los campos instanciados.");
		}
	}

	private JComponent createComponentForField(@Nonnull Field field) {
		JComponent mainComponent;
		
		// Maps each Formats value to an input: text fields restricted to digits, decimals, dates
		// or date-times for the numeric and temporal formats, a check box for BOOLEAN, an image
		// editor for BYTEA, and a plain text field for STRING and NULL.
		if (field.getFormat().equals(Formats.STRING)) {
			mainComponent = new JTextFieldExt();
		}
		else if (field.getFormat().equals(Formats.INT)) {
			mainComponent = new JTextFieldExt();
			((JTextFieldExt) mainComponent).onlyNumbersAllowed();
		}
		else if (field.getFormat().equals(Formats.DOUBLE)) {
			mainComponent = new JTextFieldExt();
			((JTextFieldExt) mainComponent).onlyDoubleAllowed();
		}
		else if (field.getFormat().equals(Formats.DATE)) {
			mainComponent = new JTextFieldExt();
			((JTextFieldExt) mainComponent).onlyDateAllowed();
		}
		else if (field.getFormat().equals(Formats.TIMESTAMP)) {
			mainComponent = new JTextFieldExt();
			((JTextFieldExt) mainComponent).onlyDateTimeAllowed();
		}
		else if (field.getFormat().equals(Formats.BOOLEAN)) {
			mainComponent = new JCheckBoxExt();
		}
		else if (field.getFormat().equals(Formats.BYTEA)) {
			mainComponent = new JImageEditor();
		}
		else if (field.getFormat().equals(Formats.NULL)) {
			mainComponent = new JTextFieldExt();
		}
		else {
			// Any format outside the listed ones is rejected here so a table with an unsupported
			// column type fails when the editor is built rather than when data is loaded.
			throw new BeanFactoryException("El tipo de formato \"" + field.getFormat().toString() + "\" del campo \""
					+ field.getLabel() + "\" no está implementado.");
		}

		return mainComponent;
	}

	private ComponentProperties createPropertiesForField(@Nonnull Field field) {
		// Copies the Row metadata into a fresh ComponentProperties; every field starts enabled.
		ComponentProperties cp = new ComponentProperties();
		cp.setIsPrimaryKey(field.isPrimaryKey());
		cp.setIsNullable(field.isNullable());
		cp.setDataType(field.getFormat());
		cp.setIsEnabled(true);
		cp.setCharsMaxLength(field.getMaxLength());
		cp.setHasUniqueIndex(field.hasUniqueIndex());

		if (field.getLabel().contains("url")) {
			cp.setValidateURL(true);
			cp.setDefaultValue(HTTP_PROTOCOL);
		}

		return cp;
	}

	private void setComponentProperties(@Nonnull JComponent mainComponent, @Nonnull ComponentProperties value) {
		mainComponent.putClientProperty(COMPONENT_PROPERTIES, value);
	}

	protected <T extends Enum<?>> ComponentProperties getProperties(@Nonnull T fieldName) {
		// Resolves the enum constant to its name and then to the component through
		// getMainComponent, which throws if no field matches.
		return getProperties(fieldName.toString());
	}

	protected ComponentProperties getProperties(@Nonnull String fieldName) {
		return getProperties(getMainComponent(fieldName));
	}

	protected ComponentProperties getProperties(@Nonnull JComponent mainComponent) {
		// Main components created by this class always carry a ComponentProperties; a component
		// without one (such as those from initAdditionalComponent) gets a new instance that is not
		// stored, so setters called on it have no lasting effect.
		ComponentProperties properties = (ComponentProperties) mainComponent.getClientProperty(COMPONENT_PROPERTIES);

		return (properties != null ? properties : new ComponentProperties());
	}

	// _________________________________________________________________
	// ___ CONSTRUCCIÓN DE LA GUI _____________________________________

	private void buildDefaultInterface() {
		// Adds every field in column order, then places the rows in fieldsPanel in one pass.
		for (JComponent mainComponent : defaultMap.values()) {
			if (mainComponent != null) {
				addComponentToInterface(mainComponent);
			}
		}

		addFieldsToPanel();
	}

	@SafeVarargs
	protected final <T extends Enum<?>> void createCustomInterfaceMap(@Nonnull T... fieldNames) {
		// Converts the enum constants to their names in order and delegates to the String version.
		String[] fieldsArray = new String[fieldNames.length];

		for (int i = 0; i < fieldNames.length; i++) {
			fieldsArray[i] = fieldNames[i].toString();
		}

		createCustomInterfaceMap(fieldsArray);
	}

	/**
	 * Método para inicializar la interfaz con un orden personalizado de los
	 * campos.
	 *
	 */
	protected void createCustomInterfaceMap(@Nonnull String... fieldNames) {
		// Refuses to run after the default interface or a previous custom layout has filled
		// interfaceMap.
		if (!interfaceMap.isEmpty()) {
			throw new BeanFactoryException(
					"No se puede inicializar una interfaz personalizada si ya fue cargada la interfaz por defecto.");
		}

		// The custom order must list exactly as many names as there are Row fields; each name is
		// looked up without regard to case, and an unknown name throws from getMainComponent.
		if (defaultMap.size() == fieldNames.length) {
			for (String fieldName : fieldNames) {
				JComponent mainComponent = getMainComponent(fieldName);
				addComponentToInterface(mainComponent);
			}

			addFieldsToPanel();
		} else {
			throw new BeanFactoryException(
					"La cantidad de campos a inicializar no coincide con la cantidad de campos de la tabla en BD.");
		}
	}

	private void addComponentToInterface(@Nonnull JComponent mainComponent) {
		// The label text comes from the message key "label." plus the field name, for example
		// "label.price" for a field named price.
		String labelMsg = "label." + mainComponent.getName();
		addLabeledComponent(mainComponent, labelMsg);
	}

	private void addLabeledComponent(@Nonnull JComponent mainComponent, @Nonnull String labelMsg) {
		// Dirty listeners are attached here, once per component placed in the interface, so value
		// changes mark the record as modified.
		addDirtyListeners(mainComponent);

		// The resolved text, not the key, is what the automatic width estimate below measures.
		labelMsg = AppUtils.resolveMessage(labelMsg);

		final JLabel label = new JLabel(labelMsg);

		//el multiplicador 10 es un numero abstracto que almacena un ancho aproximado 
		//usando una cantidad de caracteres como base
		if (autoWidthLabels) {
			// Roughly 10 px per character, capped at 170: an 11-character label gives 110 px, a
			// 20-character label gives 200 and is cut to 170, and the shared width becomes the
			// largest of these estimates.
			int totalCharsCount = Math.min(labelMsg.length() * 10, DEFAULT_LABEL_WIDTH);
			AUTO_LABEL_WIDTH = Math.max(totalCharsCount, AUTO_LABEL_WIDTH);
		}

		// The field panel wraps the main component with its size limits and hosts the error label
		// and any extra button for the field.
		JPanelEditorField panel = new JPanelEditorField(mainComponent, DEFAULT_MAIN_COMPONENT_WIDTH,
							      DEFAULT_COMPONENT_HEIGHT, LARGER_COMPONENT_HEIGHT);

		// Storing the parent panel in the properties lets validation, the combo listener and
		// getPanelEditorField reach the error label from the component alone.
		getProperties(mainComponent).setParentPanel(panel);

		// Any key released in the field hides its error label, so an error shown after a failed
		// save disappears as soon as the user edits the value.
		mainComponent.addKeyListener(createFieldKeyListener(panel));

		interfaceMap.put(label, panel);
	}

	private KeyListener createFieldKeyListener(@Nonnull final JPanelEditorField panel) {
		// Only keyReleased acts; the other two callbacks are required by the interface and do
		// nothing.
		return new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				panel.enableDisableErrorLabel(false);
			}
		};

	}

	private void addDirtyListeners(@Nonnull JComponent mainComponent) {
		// The listener kind depends on the component: text documents, combo and check box actions,
		// and the "image" property of image editors, including one held as the view of a scroll
		// pane.
		if (dirtyManager != null) {
			if (mainComponent instanceof JTextComponent)
				((JTextComponent) mainComponent).getDocument().addDocumentListener(dirtyManager);
			else if (mainComponent instanceof JComboBoxExt)
				((JComboBoxExt) mainComponent).addActionListener(dirtyManager);
			else if (mainComponent instanceof JCheckBoxExt)
				((JCheckBoxExt) mainComponent).addActionListener(dirtyManager);
			else if (mainComponent instanceof JImageEditor)
				((JImageEditor) mainComponent).addPropertyChangeListener("image", dirtyManager);
			else if (mainComponent instanceof JScrollPane)
				((JScrollPane) mainComponent).getViewport().getView()
						.addPropertyChangeListener("image", dirtyManager);
		}
	}

	private void createMainPanel() {
		// Outer container of the form; the border sizes come from the panel border constants.
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(
		    BorderFactory.createEmptyBorder(TOP_PANEL_BORDER_SIZE, LEFT_PANEL_BORDER_SIZE, BOTTOM_PANEL_BORDER_SIZE, RIGHT_PANEL_BORDER_SIZE));

		fieldsPanel = new JPanel();
		// Fields are laid out as a grid so labels and inputs line up in two columns.
		fieldsPanel.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		// BOTH fill with WEST anchor keeps each cell stretched and left-aligned.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;

		emptyRightPanel = new JPanel(new BorderLayout());
		// Fields sit at the left edge, leaving CENTER free for the optional button column added by
		// addButtonToRightPanel.
		emptyRightPanel.add(fieldsPanel, BorderLayout.LINE_START);
		mainPanel.add(emptyRightPanel, BorderLayout.NORTH);

		//Insets de gbc para definir el margen (top, left, bottom, right):
		//3 píxeles de separación inferior entre filas
		gbc.insets = new Insets(0, 0, 3, 0);

		// The editor itself only holds mainPanel, with a preferred width of 430 that may grow to
		// any size.
		final GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE));
										
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(layout.createSequentialGroup()
										.addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										));
	}

	private void addFieldsToPanel() {
		// Places every row from interfaceMap into fieldsPanel in insertion order.
		for (Map.Entry<JLabel, JPanelEditorField> entry : interfaceMap.entrySet()) {
			addLabelAndPanelToFields(entry.getKey(), entry.getValue());
		}
	}

	protected void reloadInterface() {
		// Clears the grid and re-adds the rows from interfaceMap; gbc.gridy is not reset, so
		// numbering continues after the last row and the rows keep their relative order.
		fieldsPanel.removeAll();

		for (Map.Entry<JLabel, JPanelEditorField> entry : interfaceMap.entrySet()) {
			addLabelAndPanelToFields(entry.getKey(), entry.getValue());
		}
	}

	private void addLabelAndPanelToFields(@Nonnull JComponent label, @Nonnull JPanelEditorField panel) {
		// Looks up the current component of the panel, which after a replacement is the new one,
		// so the row height follows the replaced type.
		JComponent mainComponent = getMainComponentOfPanel(panel);

		int height = DEFAULT_COMPONENT_HEIGHT;

		// Image editors and text areas get the taller 210 px row, others 28 px.
		if (mainComponent instanceof JImageEditor || mainComponent instanceof JTextAreaExt) {
			height = LARGER_COMPONENT_HEIGHT;
		}

		// The label width is read at placement time, so with autoWidthLabels all labels placed
		// after the last estimate share the same width.
		label.setPreferredSize(
		    new Dimension(autoWidthLabels ? AUTO_LABEL_WIDTH : DEFAULT_LABEL_WIDTH, DEFAULT_COMPONENT_HEIGHT));
		panel.setPreferredSize(new Dimension(DEFAULT_MAIN_COMPONENT_WIDTH, height));

		gbc.gridx = 0;
		// gbc.gridy starts at GridBagConstraints.RELATIVE (-1), so the first increment puts the
		// first row at 0; the label goes in column 0 and the panel in column 1.
		gbc.gridy++;
		fieldsPanel.add(label, gbc);

		gbc.gridx++;
		fieldsPanel.add(panel, gbc);
	}

	protected void initAdditionalComponent(@Nonnull String componentName, @Nonnull JComponent component,
			@Nonnull String labelMsg) {
		// Valido que no se duplique el nombre del componente
		for (JPanelEditorField panel : interfaceMap.values()) {
			// Rejects a name already used by any row of the interface, including rows created from
			// Row fields.
			JComponent mainComponent = getMainComponentOfPanel(panel);

			if (mainComponent.getName().equals(componentName)) {
				throw new BeanFactoryException("Ya existe un componente con el nombre: " + componentName);
			}
		}

		// Creo la etiqueta a partir de un mensaje y configuro sus propiedades
		JLabel label = new JLabel(AppUtils.resolveMessage(labelMsg));
		// Uses the label width current at this moment; labels measured later do not change it.
		label.setPreferredSize(
		    new Dimension(autoWidthLabels ? AUTO_LABEL_WIDTH : DEFAULT_LABEL_WIDTH, DEFAULT_COMPONENT_HEIGHT));

		// Configuro las propiedades del componente adicional
		int height = DEFAULT_COMPONENT_HEIGHT;

		// Only image editors get the taller height here, unlike the field rows where text areas do
		// as well.
		if (component instanceof JImageEditor) {
			height = LARGER_COMPONENT_HEIGHT;
		}

		component.setPreferredSize(new Dimension(DEFAULT_MAIN_COMPONENT_WIDTH, height));
		// The name is what later name searches over interfaceMap match, but this component is not
		// added to defaultMap, so getMainComponent cannot find it.
		component.setName(componentName);

		final JPanelEditorField panel = new JPanelEditorField(component, DEFAULT_MAIN_COMPONENT_WIDTH,
													  DEFAULT_COMPONENT_HEIGHT, 
													  LARGER_COMPONENT_HEIGHT);
		
		component.addKeyListener(createFieldKeyListener(panel));

		// Registered in interfaceMap so visibility, enabling and label lookups see it, and placed
		// immediately in the next grid row.
		interfaceMap.put(label, panel);

		// Añado la etiqueta y el componente al panel
		gbc.gridx = 0;
		gbc.gridy++;
		fieldsPanel.add(label, gbc);

		gbc.gridx++;
		fieldsPanel.add(panel, gbc);
	}

	protected void createAdditionalScrollTable(@Nullable String labelText) {
		// Builds a block with a label and a right-aligned button bar above a scrollable area, for
		// one of at most two extra tables.
		JPanel bottomPanel = new javax.swing.JPanel();
		JLabel label = new JLabel(AppUtils.resolveMessage(labelText));
		JPanel extraButtonsOnScrollTablePanel;
		JScrollPane scrollPanel;

		label.setVerticalAlignment(SwingConstants.BOTTOM);
		label.setHorizontalAlignment(SwingConstants.LEFT);

		// The first call fills slot 1 and the second slot 2; a third call throws.
		if (additionalScrollPane1 == null) {
			extraButtonsOnScrollTablePanel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			additionalScrollPane1 = new JScrollPane();
			extraButtonsOnScrollTablePanel = extraButtonsOnScrollTablePanel1;
			scrollPanel = additionalScrollPane1;
		} else if (additionalScrollPane2 == null) {
			extraButtonsOnScrollTablePanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			additionalScrollPane2 = new JScrollPane();
			extraButtonsOnScrollTablePanel = extraButtonsOnScrollTablePanel2;
			scrollPanel = additionalScrollPane2;
		} else {
			throw new BeanFactoryException("No se pueden crear más de 2 tablas adicionales.");
		}

		// Vertical scroll bar appears only when the content is taller than the viewport.
		scrollPanel.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// GroupLayout puts the label and button bar side by side on top, then the scroll area
		// below with at least 140 px height.
		GroupLayout jPanel6Layout = new GroupLayout(bottomPanel);
		bottomPanel.setLayout(jPanel6Layout);

		jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel6Layout.createSequentialGroup()
										.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																				   .addGroup(jPanel6Layout
																						   .createSequentialGroup()
																						   .addComponent(label,
																								   GroupLayout.DEFAULT_SIZE,
																								   GroupLayout.DEFAULT_SIZE,
																								   GroupLayout.DEFAULT_SIZE)
																						   .addComponent(
																								   extraButtonsOnScrollTablePanel,
																								   GroupLayout.DEFAULT_SIZE,
																								   GroupLayout.PREFERRED_SIZE,
																								   Short.MAX_VALUE))
																				   .addComponent(scrollPanel,
																						   GroupLayout.DEFAULT_SIZE,
																						   GroupLayout.PREFERRED_SIZE,
																						   Short.MAX_VALUE))));
		//La etiqueta y los botones quedan arriba y la tabla debajo
		jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				
				.addGroup(jPanel6Layout.createSequentialGroup()
										.addGap(15) //Espacio desde la tabla superior
										.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																				   .addComponent(label, 42, 42, 42)
																				   .addComponent(
																						   extraButtonsOnScrollTablePanel,
																						   42, 42, 42))
										.addGap(3) //Espacio desde los botones superior
										.addComponent(scrollPanel, 140, 140, Short.MAX_VALUE)));

		// Goes through addAdditionalPanel, so extra tables share its limit of two panels with any
		// other additional panel.
		addAdditionalPanel(bottomPanel);
	}

	protected void addAdditionalPanel(@Nonnull JPanel additionalPanel) {
		// mainPanel already holds emptyRightPanel, so a count of 1 means no extra panel yet (goes
		// to CENTER) and 2 means one exists (goes to SOUTH); anything more throws.
		int panelCount = mainPanel.getComponentCount();

		if (panelCount == 1) {
			mainPanel.add(additionalPanel, BorderLayout.CENTER);
		} else if (panelCount == 2) {
			mainPanel.add(additionalPanel, BorderLayout.SOUTH);
		} else {
			throw new BeanFactoryException("No se pueden cargar más de 2 paneles adicionales.");
		}
	}

	protected JPanel getAdditionalPanel() {
		return getAdditionalPanel(1);
	}

	/**
	 * Método para obtener el panel adicional solicitado.
	 * 
	 * @param panelNumber - Número del panel adicional asociado. Por defecto es 1.
	 * @return JPanel
	 */
	protected JPanel getAdditionalPanel(int panelNumber) {
		// Component index 0 of mainPanel is emptyRightPanel, so panelNumber 1 is the first
		// additional panel and 2 the second.
		if (mainPanel.getComponents().length > 1 && mainPanel.getComponent(panelNumber) != null
				&& mainPanel.getComponent(panelNumber) instanceof JPanel) {
			return (JPanel) mainPanel.getComponent(panelNumber);
		} else {
			throw new BeanFactoryException(
					"<html>No se encontró el panel adicional, no está inicializado o no es JPanel.");
		}
	}

	// _________________________________________________________________
	// ___ OTRAS OPCIONES ______________________________________________

	/**
	 * Método que obtiene el próximo número correlativo para grabar al momento del
	 * save.
	 * 
	 * @param fieldName - Nombre del campo al cual se desee asignar el número
	 *                  correlativo.
	 */

	protected <T extends Enum<?>> void assignSecuencialNumberToField(@Nonnull T fieldName) {
		assignSecuencialNumberToField(fieldName.toString());
	}

	protected void assignSecuencialNumberToField(@Nonnull String fieldName) {
		// The sequential number is only fetched in writeValueInsert, so this just sets a flag on
		// the field's properties.
		JComponent mainComponent = getMainComponent(fieldName);

		// Sequential numbering and UUID assignment are mutually exclusive; whichever is set first
		// makes the other throw.
		if (getProperties(mainComponent).useUUID()) {
			throw new BeanFactoryException("El campo " + fieldName + " ya tiene asignación UUID automática.");
		}

		getProperties(mainComponent).setUseSecuencialNumber(true);
	}

	/**
	 * Método que asigna un UUID aleatorio al campo al momento de insertar un
	 * nuevo registro.
	 * 
	 * @param fieldName - Nombre del campo al cual se desee asignar el UUID.
	 */
	protected <T extends Enum<?>> void assignRandomUUIDToField(@Nonnull T fieldName) {
		assignRandomUUIDToField(fieldName.toString());
	}

	protected void assignRandomUUIDToField(@Nonnull String fieldName) {
		JComponent mainComponent = getMainComponent(fieldName);

		// Rejects the field if sequential numbering was already requested for it.
		if (getProperties(mainComponent).useSecuencialNumber()) {
			throw new BeanFactoryException(
					"El campo " + fieldName + " ya tiene asignación secuencial automática.");
		}

		// A UUID is text, so only STRING fields accept it.
		if (getProperties(mainComponent).getDataType() == Formats.STRING) {
			getProperties(mainComponent).setUseUUID(true);
		} else {
			throw new BeanFactoryException("El campo " + fieldName + " no admite tipo de dato UUID.");
		}
	}

	/**
	 * Método para obtener el tipo de formato de un campo de BD.
	 * 
	 * @param fieldName - Nombre del campo.
	 * @return Tipo de formato (STRING, DATE, TIMESTAMP, INT, DOUBLE, BOOLEAN,
	 *         BYTEA).
	 */
	protected <T extends Enum<?>> Formats getFormatFromField(@Nonnull T fieldName) {
		return getFormatOfField(fieldName.toString());
	}

	private Formats getFormatOfField(@Nonnull String fieldName) {
		// Exact, case-sensitive match on the Row label; returns null when no field has that name.
		for (Field f : row.getFields()) {
			if (f.getLabel().equals(fieldName)) {
				return f.getFormat();
			}
		}

		return null;
	}

	/**
	 * Método para definir un texto de etiqueta alternativo al por defecto si cumple
	 * la condición.
	 * 
	 * @param condition    - Condición a cumplir.
	 * @param fieldName    - Nombre del campo al cual se desea cambiar el texto de la
	 *                     etiqueta.
	 * @param newLabelText - Nuevo texto a definir.
	 */

	protected <T extends Enum<?>> void setCustomLabelTextOnCondition(boolean condition,
			@Nonnull T fieldName, @Nonnull String newLabelText) {
		setCustomLabelTextOnCondition(condition, fieldName.toString(), newLabelText);
	}

	protected void setCustomLabelTextOnCondition(boolean condition, @Nonnull String fieldName,
			@Nonnull String newLabelText) {
		// A true condition resolves newLabelText as a message; false restores the default "label."
		// plus the field name, so toggling back and forth is safe.
		getLabelAssociatedToField(fieldName)
				.setText(condition ? AppUtils.resolveMessage(newLabelText)
						: AppUtils.resolveMessage("label." + fieldName));
	}

	/**
	 * Método para devolver el label asociado al campo/componente.
	 * 
	 * @param fieldName - Nombre del campo al cual se desea obtener el label.
	 * 
	 * @return JLabel
	 */
	protected <T extends Enum<?>> JLabel getLabelAssociatedToField(@Nonnull T fieldName) {
		return getLabelAssociatedToField(fieldName.toString());
	}

	/**
	 * Método para devolver el label asociado al campo/componente.
	 * 
	 * @param fieldName - Nombre del campo al cual se desea obtener el label.
	 * 
	 * @return JLabel
	 */
	protected JLabel getLabelAssociatedToField(@Nonnull String fieldName) {
		// Searches interfaceMap by exact component name; rows from initAdditionalComponent are
		// found as well.
		JLabel labelFound = null;

		for (Map.Entry<JLabel, JPanelEditorField> entry : interfaceMap.entrySet()) {
			JComponent mainComponent = getMainComponentOfPanel(entry.getValue());

			// The first matching row wins; if none matches, BeanFactoryException is thrown instead
			// of returning null.
			if (mainComponent.getName().equals(fieldName)) {
				labelFound = entry.getKey();
				break;
			}
		}

		if (labelFound == null) {
			throw new BeanFactoryException("Label asociado a " + fieldName + " no encontrado.");
		}

		return labelFound;
	}

	/**
	 * Método para traer la traducción de un campo (el texto de su etiqueta).
	 *
	 * @param fieldName Nombre del campo
	 * @return traducción del campo
	 */

	protected <T extends Enum<?>> String getFieldTranslationName(@Nonnull T fieldName) {
		return getLabelText(fieldName.toString());
	}

	/**
	 * Método para devolver el texto del label asociado al campo/componente.
	 * 
	 * @param fieldName - Nombre del campo al cual se desea obtener el label.
	 * 
	 * @return String
	 */

	private String getLabelText(@Nonnull String fieldName) {
		// Returns the label text as currently shown, including any change made by
		// setCustomLabelTextOnCondition.
		return getLabelAssociatedToField(fieldName).getText();
	}

	/**
	 * Método para validar que el valor ingresado en el/los campo/s no sea un valor
	 * repetido al momento de insertar un nuevo registro en BD.
	 * 
	 * @param fieldNames - Nombre/s del/los campo/s a validar.
	 */

	@SafeVarargs
	protected final <T extends Enum<?>> void validateDuplicateValuesOnInsert(@Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			validateDuplicateValuesOnInsert(fieldName.toString());
		}
	}

	protected void validateDuplicateValuesOnInsert(@Nonnull String... fieldNames) {
		for (String fieldName : fieldNames) {
			JComponent mainComponent = getMainComponent(fieldName);

			// A field with a unique index is already checked by validateDuplicateField, so asking
			// again is treated as a configuration error.
			if (getProperties(mainComponent).hasUniqueIndex()) {
				throw new BeanFactoryException("Redundancia de validación de duplicados en campo " + fieldName
						+ " ya que el mismo tiene restricción UNIQUE.");
			}

			// Only sets the flag; the database check runs during validateFields on save.
			getProperties(mainComponent).setValidateDuplicates(true);
		}
	}

	// _________________________________________________________________
	// ___ IMPLEMENTACIÓN EDITOR RECORD _______________________________

	/**
	 * [Desde EditorRecord] Activa estado de No Selección.
	 */
	@Override
	public void writeValueEOF() {
		// lastAction is set before reset and the default values so recordDataChangeAction tags
		// those changes as EOF.
		lastAction = ActionSource.EOF;
		reset();
		setDefaultValues();
		// Passing false disables every field; applyEnabledState would also disable them because
		// lastAction is EOF.
		updateEnabledState(false);
	}

	/**
	 * [Desde EditorRecord] Activa estado de Inserción.
	 */
	@Override
	public void writeValueInsert() {
		// INSERT is set first so the default values and the generated keys below are recorded as
		// insert changes.
		lastAction = ActionSource.INSERT;

		reset();
		setDefaultValues();
		// Fields are enabled before the generated values are written; disabled fields keep their
		// stored disabled state.
		updateEnabledState(true);

		// Como es un nuevo registro se fija si debo traer el próximo número
		// secuencial o generar un UUID aleatorio.
		for (JComponent mainComponent : defaultMap.values()) {

			// Sequential fields get the next value from the sales data logic for this table and
			// column; only text components receive it.
			if (getProperties(mainComponent).useSecuencialNumber()) {
				if (mainComponent instanceof JTextComponent) {
					recordDataChangeAction(mainComponent.getName());

					try {
						((JTextComponent) mainComponent).setText(
								XPos.getDataLogicSales().getNext(tableName, mainComponent.getName()));
					} catch (BasicException e) {

					}
				}
				// A sequential field skips the UUID check, matching the rule that a field never
				// has both.
				continue;
			}

			// UUID fields get a fresh random value each time insert mode starts.
			if (getProperties(mainComponent).useUUID() && mainComponent instanceof JTextComponent) {
				recordDataChangeAction(mainComponent.getName());
				((JTextComponent) mainComponent).setText(UUID.randomUUID().toString());
				continue;
			}

		}

		// Hooks run last so subclasses see the defaults and generated keys already in place.
		customTasksOnInsert();
		customValidationsOnValuesChanges();
	}

	/**
	 * [Desde EditorRecord] Activa estado de Edición.
	 */

	@Override
	public void writeValueEdit(Object value) {
		// Decides between REFRESH and EDIT by looking at who triggered this call.
		boolean runFromReloadOrRefresh = false;

		// Obtiene el array de stack trace
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

		// Verifica si hay elementos suficientes en la traza de la pila
		if (stackTrace.length > 6) {
			// The frame six levels up is assumed to be the button handler; if the call chain
			// between that handler and this method gains or loses a frame, a different method is
			// checked and the action falls back to EDIT.
			StackTraceElement caller = stackTrace[6]; // Accede al elemento de índice 6 en la pila

			// Compara el nombre del método y actualiza la bandera en consecuencia
			if (caller.getMethodName().equals("reloadButtonActionPerformed")
					|| caller.getMethodName().equals("refreshButtonActionPerformed")) {
				runFromReloadOrRefresh = true;
				lastAction = ActionSource.REFRESH;
			}
		}

		// Si no proviene de un Reload/Refresh, es una edición
		if (!runFromReloadOrRefresh) {
			// Any other caller is treated as a normal edit, which affects the duplicate check and
			// enabling.
			lastAction = ActionSource.EDIT;
		}

		// Error marks and empty text defaults are cleared before the record values overwrite the
		// fields.
		reset();
		loadData2(value);
		updateEnabledState(true);

		customTasksOnEdit();
		customValidationsOnValuesChanges();
	}

	/**
	 * [Desde EditorRecord] Activa estado de Borrado.
	 */

	@Override
	public void writeValueDelete(Object value) {
		// Only clears error marks and disables fields; the record values passed in are not loaded.
		lastAction = ActionSource.DELETE;
		reset();
		updateEnabledState(false);
	}

	/**
	 * [Desde EditorRecord] Activa estado de Refresco.
	 */

	@Override
	public void refresh() {
		// Clears error marks and fills empty text fields with defaults without changing enabled
		// states.
		lastAction = ActionSource.REFRESH;
		reset();

		customTasksOnRefresh();
	}

	/**
	 * [Desde EditorRecord] Obtiene el componente del Panel.
	 */

	@Override
	public JComponent getComponent() {
		// The editor panel itself is the component shown for this EditorRecord.
		return this;
	}

	// _________________________________________________________________
	// ___ MÉTODOS PARA SOBREESCRIBIR __________________________________

	protected void customTasksOnInsert() {

	}

	/**
	 * Hook called after a record's values are loaded in writeValueEdit, before
	 * customValidationsOnValuesChanges.
	 */
	protected void customTasksOnEdit() {

	}

	/**
	 * Hook called at the end of refresh.
	 */
	protected void customTasksOnRefresh() {

	}

	/**
	 * Hook called only when every built-in field check passed; returning false makes createValue
	 * return null.
	 */
	protected boolean customValidationsBeforeSave() {
		return true;
	}

	/**
	 * Hook called after validation succeeds and before values are read into the result array, so
	 * changes made here are saved.
	 */
	protected void customTasksBeforeSave() {

	}

	/**
	 * Hook called after insert and edit setup, and by listeners added through
	 * addCustomListenerToFields with the default listener.
	 */
	protected void customValidationsOnValuesChanges() {

	}

	/**
	 * Hook called every time enabling is applied, with the requested value even when EOF overrides
	 * it.
	 */
	protected void customEnableDisableComponents(boolean value) {

	}

	// _________________________________________________________________
	// ___ VALIDACIONES Y SETEO DE VALORES _____________________________

	private enum ValidationsErrors {
		/**
		 * The lowercase form of each name builds the message key shown under the field, for
		 * example "error.label.cannot_be_empty".
		 */
		CANNOT_BE_EMPTY, IS_DUPLICATE, INVALID_URL, INVALID_DATE, INVALID_DATE_TIME, MUST_BE_NUMERIC;

		/**
		 * Returns a copy so callers cannot alter the enum's array.
		 */
		public static ValidationsErrors[] allValues() {
			return values().clone();
		}

		/**
		 * Throws IllegalArgumentException for a name that is not one of the constants.
		 */
		public static ValidationsErrors fromName(String name) {
			return Enum.valueOf(ValidationsErrors.class, name);
		}
	}

	/**
	 * Método para validar los campos definidos con su validación particular.
	 * 
	 * @return Booleano indicando si la validación fue correcta o no
	 */
	private boolean validateFields() {
		// Errors from a previous save attempt are cleared so only the current values count.
		fieldValidationsErrorsMap.clear();

		for (JComponent mainComponent : defaultMap.values()) {
			// Check boxes always hold a value, so they are not validated.
			if (!(mainComponent instanceof JCheckBoxExt)) {
				String fieldName = mainComponent.getName();
				ComponentProperties properties = getProperties(mainComponent);

				// Each check records an error only when the field has none yet, so the first
				// failing check in this order wins: required, duplicate, URL, date, numeric.
				validateRequiredField(mainComponent, fieldName, properties);
				validateDuplicateField(mainComponent, fieldName, properties);
				validateUrlField(mainComponent, fieldName, properties);
				validateDateField(mainComponent, fieldName);
				validateNumericField(mainComponent, fieldName);

				// Quita espacios vacios si el campo no los admite
				trimBlankSpaces(mainComponent, fieldName);
			}
		}

		// Any recorded error marks the fields, focuses the first one and stops the save.
		if (!fieldValidationsErrorsMap.isEmpty()) {
			showValidationErrors();
		    //si no vacio hay error
			return false;
		}

		// Only reached when no field failed; subclass checks decide the final result.
		return customValidationsBeforeSave();
	}

	private void validateRequiredField(@Nonnull JComponent mainComponent,
				   @Nonnull String fieldName, 
				   @Nonnull ComponentProperties properties) {
		// Auto-increment fields are exempt; primary keys, non-nullable fields and fields marked by
		// enableDisableEmptyValidationOnCondition must not be empty.
		if (!properties.isAutoIncrement() &&
			(properties.isPrimaryKey() || !properties.isNullable() || properties.validateEmpty()) &&
			!DataUtils.validateEmptyFields(false, mainComponent) 
			&& !fieldValidationsErrorsMap.containsKey(fieldName)) {
			fieldValidationsErrorsMap.put(fieldName, ValidationsErrors.CANNOT_BE_EMPTY);
		}
	}

	private void validateDuplicateField(@Nonnull JComponent mainComponent,
										@Nonnull String fieldName, 
										@Nonnull ComponentProperties properties) {
		// The database query in checkUniqueInDatabase runs before the existing-error check, so a
		// field that already failed still triggers the lookup.
		if ((properties.hasUniqueIndex() || properties.validateDuplicates()) 
			&&	!checkUniqueInDatabase(false, mainComponent) 
			&& !fieldValidationsErrorsMap.containsKey(fieldName)) {
			fieldValidationsErrorsMap.put(fieldName, ValidationsErrors.IS_DUPLICATE);
		}
	}

	private void validateUrlField(@Nonnull JComponent mainComponent, 
								  @Nonnull String fieldName,
								  @Nonnull ComponentProperties properties) {
		// Only text components with URL validation are checked.
		if (properties.validateURL() && mainComponent instanceof JTextComponent &&
				!DataUtils.validateUrlFormatFields(false, (JTextComponent) mainComponent)
				&& !fieldValidationsErrorsMap.containsKey(fieldName)) {
			fieldValidationsErrorsMap.put(fieldName, ValidationsErrors.INVALID_URL);
		}
	}

	private void validateDateField(@Nonnull JComponent mainComponent, @Nonnull String fieldName) {
		// Date and date-time fields are told apart by the restriction set on the text field in
		// createComponentForField.
		if (mainComponent instanceof JTextFieldExt) {
			JTextFieldExt textFieldExt = (JTextFieldExt) mainComponent;

			if (textFieldExt.isOnlyDateAllowed()) {
				if (!DataUtils.validateDateFields(false, mainComponent)
						&& !fieldValidationsErrorsMap.containsKey(fieldName)) {
					fieldValidationsErrorsMap.put(fieldName, ValidationsErrors.INVALID_DATE);
				}
			} else if (textFieldExt.isOnlyDateTimeAllowed()) {
				if (!DataUtils.validateDateTimeFields(false, mainComponent)
						&& !fieldValidationsErrorsMap.containsKey(fieldName)) {
					fieldValidationsErrorsMap.put(fieldName, ValidationsErrors.INVALID_DATE_TIME);
				}
			}
		}
	}

	private void validateNumericField(@Nonnull JComponent mainComponent, @Nonnull String fieldName) {
		if (mainComponent instanceof JTextFieldExt) {
			JTextFieldExt textFieldExt = (JTextFieldExt) mainComponent;
			// Numeric checks apply to text fields restricted to numbers or decimals; other text
			// components fall back to the Row format below.
			if ((textFieldExt.isOnlyDoubleAllowed() || textFieldExt.isOnlyNumbersAllowed())
					&& !DataUtils.validateNumericFields(false, textFieldExt)
					&& !fieldValidationsErrorsMap.containsKey(fieldName)) {
				fieldValidationsErrorsMap.put(fieldName, ValidationsErrors.MUST_BE_NUMERIC);
			}
		} else {
			// For swapped components the Row format decides whether a numeric check applies.
			Formats format = getFormatOfField(mainComponent.getName());
			if ((format == Formats.INT || format == Formats.DOUBLE) && mainComponent instanceof JTextComponent
					&& !DataUtils.validateNumericFields(false, (JTextComponent) mainComponent)
					&& !fieldValidationsErrorsMap.containsKey(fieldName)) {
				fieldValidationsErrorsMap.put(fieldName, ValidationsErrors.MUST_BE_NUMERIC);
			}
		}
	}

	private void trimBlankSpaces(@Nonnull JComponent mainComponent, 
								 @Nonnull String fieldName) {
		// Runs after the checks above, so validation sees the untrimmed text.
		if (mainComponent instanceof JTextFieldExt) {
			JTextFieldExt field = getMainComponentAsTextField(fieldName);

			boolean allowBlankSpaces = getProperties(fieldName).allowBlankSpaces()
					|| field.allowBlankSpaces();
			if (!allowBlankSpaces) {
				// Removes every whitespace character, not only leading and trailing ones: "12 34 "
				// becomes "1234".
				field.setText(field.getText().replaceAll("\\s", ""));
			}
		}
	}

	private void showValidationErrors() {
		// Marks errors before moving focus so the first field is already styled when it gets
		// focus.
		markErrorComponents();
		focusFirstErrorField();
	}

	private void markErrorComponents() {
		// Walks the display rows so each shown field is either marked or cleared.
		for (JPanelEditorField panel : interfaceMap.values()) {
			updateErrorStyle(getMainComponentOfPanel(panel));
		}
	}

	private void updateErrorStyle(@Nonnull JComponent mainComponent) {
		String fieldName = mainComponent.getName();
		// A field without an entry has its error style turned off; its error label is left as it
		// was.
		boolean hasError = fieldValidationsErrorsMap.containsKey(fieldName);

		if (hasError) {
			ValidationsErrors errorType = fieldValidationsErrorsMap.get(fieldName);
			// For IS_DUPLICATE the key is "error.label.is_duplicate".
			String errorMsg = AppLocal.getIntString("error.label." + errorType.toString().toLowerCase());

			getProperties(mainComponent).getParentPanel().setErrorLabel(errorMsg);
			getProperties(mainComponent).getParentPanel().enableDisableErrorLabel(true);
		}

		if (mainComponent instanceof JTextFieldExt) {
			((JTextFieldExt) mainComponent).setOnError(hasError);
		} else if (mainComponent instanceof JComboBoxExt) {
			((JComboBoxExt) mainComponent).setOnError(hasError);
		} else if (mainComponent instanceof JTextAreaExt) {
			((JTextAreaExt) mainComponent).setOnError(hasError);
		}
	}

	private void focusFirstErrorField() {
		// Only called when the map is not empty, so next() always finds an entry.
		String firstFieldName = fieldValidationsErrorsMap.entrySet().iterator().next().getKey();
		getMainComponent(firstFieldName).requestFocus();
	}

	/**
	 * [Desde EditorRecord] Obtiene los valores de los campos de la Entidad.
	 */

	@Override
	public Object createValue() throws BasicException {
		// Fills empty enabled text fields with their defaults and clears error marks before
		// validating, so defaults are part of the saved values.
		reset();

		// Valida campos obligatorios, duplicados y otros.
		if (!validateFields()) {
			// Hay errores
			return null;
		}

		// Si no hay errores, realiza cualquier tarea adicional antes de guardar
		customTasksBeforeSave();

		// One slot per Row field, filled by position so the order matches the table columns.
		Object[] data = new Object[defaultMap.size()];

		for (Integer position : defaultMap.keySet()) {
			JComponent mainComponent = defaultMap.get(position);

			if (mainComponent instanceof JTextComponent) {
				Object format = getProperties(mainComponent).getDataType();
				// Empty text becomes null, so an empty numeric field saves as null rather than
				// failing to parse.
				String value = Strings.emptyToNull(((JTextComponent) mainComponent).getText());

				try {
					if (format == Formats.STRING) {
						data[position] = value;
					} else if (format == Formats.DOUBLE) {
						// Text is parsed into the Java type of the column: "12" becomes Integer 12
						// for INT and Double 12.0 for DOUBLE.
						data[position] = (value != null ? Double.parseDouble(value) : null);
					}

					else if (format == Formats.INT) {
						data[position] = (value != null ? Integer.parseInt(value) : null);
					}

					else if (format == Formats.TIMESTAMP) {
						// Date fields that hold a typed value supply it directly; otherwise the
						// text is parsed with the format's parser.
						if (mainComponent instanceof JTextFieldExt
								&& ((JTextFieldExt) mainComponent).isDateTimeField()) {
							data[position] = ((JTextFieldExt) mainComponent).getDateTime();
						} else {
							data[position] = Formats.TIMESTAMP.parseValue(value);
						}
					}

					else if (format == Formats.DATE) {
						if (mainComponent instanceof JTextFieldExt
								&& ((JTextFieldExt) mainComponent).isDateTimeField()) {
							data[position] = ((JTextFieldExt) mainComponent).getDate();
						} else {
							data[position] = Formats.DATE.parseValue(value);
						}
					} else {
						data[position] = value;
					}
				} catch (BasicException ex) {
					// A parse failure from the format parser is rethrown as a BasicException with
					// a generic message.
					throw new BasicException("Error en createValue");
				}
			} else if (mainComponent instanceof JCheckBoxExt) {
				// Check boxes save a Boolean, never null.
				data[position] = ((JCheckBoxExt) mainComponent).isSelected();
			} else if (mainComponent instanceof JComboBoxExt) {
				// Plain combo models save the selected item itself; ComboBoxValModel saves the key
				// of the selected entry.
				if (((JComboBoxExt) mainComponent).getModel() instanceof DefaultComboBoxModel) {
					data[position] = ((JComboBoxExt<?>) mainComponent).getSelectedItem();
				} else if (((JComboBoxExt) mainComponent).getModel() instanceof ComboBoxValModel) {
					data[position] = ((ComboBoxValModel<?>) ((JComboBoxExt<?>) mainComponent).getModel())
							.getSelectedKey();
				}
			} else if (mainComponent instanceof JImageEditor) {
				data[position] = ((JImageEditor) mainComponent).getImage();
			}
		}

		return data;
	}

	private void loadData2(Object value) {
		Object[] data = (Object[]) value;

		// The array must have one value per field and the positions must run 0..n-1, otherwise
		// loading stops with BeanFactoryException.
		if (data.length == defaultMap.size() && data.length - 1 == Collections.max(defaultMap.keySet())) {
			for (Integer position : defaultMap.keySet()) {
				JComponent mainComponent = defaultMap.get(position);
				// Each field is tagged with the current action before its value changes.
				recordDataChangeAction(mainComponent.getName());

				if (mainComponent instanceof JTextFieldExt) {
					Object format = getProperties(mainComponent).getDataType();

					// Values are shown according to the stored data type; null numbers appear as 0
					// because setDoubleValue and setIntegerValue receive 0.
					if (format == Formats.STRING) {
						((JTextFieldExt) mainComponent).setText(Formats.STRING.formatValue(data[position]));
					}

					else if (format == Formats.DOUBLE) {
						((JTextFieldExt) mainComponent).setDoubleValue(
								data[position] != null ? Double.parseDouble(data[position].toString()) : 0);
					}

					else if (format == Formats.INT) {
						((JTextFieldExt) mainComponent).setIntegerValue(
								data[position] != null ? Integer.parseInt(data[position].toString()) : 0);
					}

					else if (format == Formats.TIMESTAMP) {
						((JTextFieldExt) mainComponent).setDateTime((Date) data[position]);
					}

					else if (format == Formats.DATE) {
						((JTextFieldExt) mainComponent).setDate((Date) data[position]);
					} else {
						((JTextFieldExt) mainComponent).setText(Formats.STRING.formatValue(data[position]));
					}
				} else if (mainComponent instanceof JTextAreaExt) {
					// Text areas first try to format the value as bytes; if the value is not of
					// that type, it is shown as a string.
					try {
						((JTextAreaExt) mainComponent).setText(Formats.BYTEA.formatValue(data[position]));
					} catch (ClassCastException ex) {
						((JTextAreaExt) mainComponent).setText(Formats.STRING.formatValue(data[position]));
					}
				} else if (mainComponent instanceof JImageEditor) {
					// An image field whose value is not a BufferedImage is swapped for a text area
					// in a scroll pane and the whole record is loaded again from the start.
					try {
						((JImageEditor) mainComponent).setImage((BufferedImage) data[position]);
					} catch (ClassCastException ex) {
						JScrollPane scrollPane = new JScrollPane();
						scrollPane.setViewportView(new JTextAreaExt());

						assignCustomComponentTypeToField(mainComponent.getName(), scrollPane);
						loadData2(value);
					}
				} else if (mainComponent instanceof JCheckBoxExt) {
					((JCheckBoxExt) mainComponent).setSelected(Boolean.TRUE.equals(data[position]));
				} else if (mainComponent instanceof JComboBoxExt) {
					if (((JComboBoxExt) mainComponent).getModel() instanceof DefaultComboBoxModel) {
						((JComboBoxExt) mainComponent).setSelectedItem(data[position]);
					} else if (((JComboBox) mainComponent).getModel() instanceof ComboBoxValModel) {
						((ComboBoxValModel<?>) ((JComboBoxExt<?>) mainComponent).getModel())
								.setSelectedKey(data[position]);

						// For an editable ComboBoxValModel with no entry for the key, the raw
						// value is shown as an ObjectInfo using it as both id and name.
						if (((JComboBoxExt) mainComponent).getSelectedItem() == null
								&& ((JComboBoxExt<?>) mainComponent).isEditable()) {
							ObjectInfo objectInfo = new ObjectInfo(Formats.STRING.formatValue(data[position]),
									Formats.STRING.formatValue(data[position]));

							((JComboBoxExt<?>) mainComponent).setSelectedItem(objectInfo);
						}
					}
				}
			}
		} else {
			throw new BeanFactoryException("<html>Error en loadData()<br/>Inconsistencia entre la "
					+ "cantidad de datos a cargar y el número de campos.");
		}
	}

	/**
	 * Método para definir y cargar los valores por defecto de los componentes del form.
	 */

	private void setDefaultValues(JComponent... mainComponents) {
		try {
			// With components given only those are reset; with none, every field in the interface
			// is.
			if (mainComponents.length != 0) {
				for (JComponent mainComponent : mainComponents) {
					resetComponentValue(mainComponent);
				}
			} else {
				for (JPanelEditorField panel : interfaceMap.values()) {
					resetComponentValue(getMainComponentOfPanel(panel));
				}
			}
		} catch (Exception e) {
			throw new BeanFactoryException(e);
		}
	}

	private void resetComponentValue(@Nonnull JComponent mainComponent) {
		ComponentProperties properties = getProperties(mainComponent);

		// Auto-increment and UUID fields keep their current value.
		if (!properties.isAutoIncrement() && !properties.useUUID()) {
			recordDataChangeAction(mainComponent.getName());

			if (mainComponent instanceof JTextComponent) {
				((JTextComponent) mainComponent).setText(properties.getDefaultValue());
			} else if (mainComponent instanceof JCheckBoxExt) {
				((JCheckBoxExt) mainComponent).setSelected(false);
			} else if (mainComponent instanceof JComboBoxExt) {
				// Combos go to their empty entry when they have one, otherwise to the first item.
				if (hasNullItem(mainComponent.getName())) {
					((JComboBoxExt) mainComponent).setSelectedIndex(getNullItemIndex(mainComponent.getName()));
				} else {
					((JComboBoxExt) mainComponent).setSelectedIndex(0);
				}
			} else if (mainComponent instanceof JImageEditor) {
				((JImageEditor) mainComponent).setImage(null);
			}
		}
	}

	/**
	 * Método para ocultar los campos con el nombre requerido.
	 * 
	 * @param fieldNames [T...] Nombres de los campos a ocultar.
	 */
	@SafeVarargs
	protected final <T extends Enum<?>> void hideFields(@Nonnull T... fieldNames) {
		// Delegates one name at a time, so the error for an unknown name names the failing field.
		for (T fieldName : fieldNames) {
			hideFields(fieldName.toString());
		}
	}

	protected void hideFields(@Nonnull String... fieldNames) {
		setFieldsVisibility(false, fieldNames);
	}

	/**
	 * Método para mostrar los campos con el nombre requerido.
	 * 
	 * @param fieldNames [T...] Nombres de los campos a mostrar.
	 */
	@SafeVarargs
	protected final <T extends Enum<?>> void showFields(@Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			showFields(fieldName.toString());
		}
	}

	protected void showFields(@Nonnull String... fieldNames) {
		setFieldsVisibility(true, fieldNames);
	}
	// _________________________________________________________________
	// ___ HABILITACIÓN DE COMPONENTES _________________________________

	/**
	 * Método para ocultar/mostrar los campos con el nombre requerido según la
	 * condición establecida.
	 * 
	 * @param condition  [boolean] Condición a cumplir.
	 * @param fieldNames [T...] El nombre del componente a ocultar/mostrar.
	 */
	@SafeVarargs
	protected final <T extends Enum<?>> void showHideFieldsOnCondition(boolean condition, @Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			setFieldsVisibility(condition, fieldName.toString());
		}
	}

	/**
	 * Método para ocultar/mostrar el campo con el nombre requerido según la
	 * condición establecida.
	 * 
	 * @param condition  [boolean] Condición a cumplir.
	 * @param fieldNames [String...] El nombre del componente a ocultar/mostrar.
	 */
	private void setFieldsVisibility(boolean condition, @Nonnull String... fieldNames) {
		// An empty list is rejected rather than silently doing nothing.
		if (fieldNames.length == 0) {
			throw new BeanFactoryException("Debe ingresar al menos un campo a " + (condition ? "mostrar." : "ocultar."));
		}

		for (String fieldName : fieldNames) {
			boolean fieldFound = false;
			for (Map.Entry<JLabel, JPanelEditorField> entry : interfaceMap.entrySet()) {
				JComponent mainComponent = getMainComponentOfPanel(entry.getValue());

				// Names match ignoring case, and the label and field panel are shown or hidden
				// together.
				if (mainComponent.getName().equalsIgnoreCase(fieldName)) {
					entry.getKey().setVisible(condition);
					entry.getValue().setVisible(condition);
					fieldFound = true;
					break;
				}
			}

			if (!fieldFound) {
				throw new BeanFactoryException(
				    "No se encontró el campo " + fieldName + " a " + (condition ? "mostrar." : "ocultar."));
			}
		}
	}

	/**
	 * Single-field shortcut for disableFields.
	 */
	protected final <T extends Enum<?>> void disableField(@Nonnull T fieldName) {
		disableFields(fieldName.toString());
	}

	/**
	 * Método para deshabilitar los campos con el nombre requerido.
	 * 
	 * @param fieldNames [T...] Nombres del campo a deshabilitar.
	 */
	@SafeVarargs
	protected final <T extends Enum<?>> void disableFields(@Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			disableFields(fieldName.toString());
		}
	}

	protected void disableFields(@Nonnull String... fieldNames) {
		enableDisableFieldsOnCondition(false, fieldNames);
	}

	/**
	 * Método para habilitar los campos con el nombre requerido.
	 * 
	 * @param fieldNames [T...] Nombres del campo a habilitar.
	 */
	@SafeVarargs
	protected final <T extends Enum<?>> void enableFields(@Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			enableDisableFieldsOnCondition(true, fieldName.toString());
		}
	}

	protected void enableFields(@Nonnull String... fieldNames) {
		enableDisableFieldsOnCondition(true, fieldNames);
	}

	/**
	 * Método para habilitar/deshabilitar los campos con el nombre requerido según
	 * la condición establecida.
	 * 
	 * @param condition  [boolean] Condición a cumplir.
	 * @param fieldNames [T...] Nombres de los campos a habilitar/deshabilitar.
	 */
	@SafeVarargs
	protected final <T extends Enum<?>> void enableDisableFieldsOnCondition(boolean condition, @Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			enableDisableFieldsOnCondition(condition, fieldName.toString());
		}
	}

	protected void enableDisableFieldsOnCondition(boolean condition, @Nonnull String... fieldNames) {
		// An empty list is rejected, as in setFieldsVisibility.
		if (fieldNames.length == 0) {
			throw new BeanFactoryException(
					"Debe ingresar al menos un campo a " + (condition ? "habilitar." : "deshabilitar."));
		}

		for (String fieldName : fieldNames) {
			boolean fieldFound = false;
			for (JPanelEditorField panel : interfaceMap.values()) {
				// Obtiene el componente principal asociado al panel

				JComponent mainComponent = getMainComponentOfPanel(panel);

				if (mainComponent.getName().equals(fieldName)) {
					// The flag is stored in the properties so later global enabling, such as
					// entering edit mode, keeps the field disabled.
					getProperties(mainComponent).setIsEnabled(condition);
					fieldFound = true;
					break;
				}
			}

			if (!fieldFound) {
				throw new BeanFactoryException(
				    "No se encontró el campo " + fieldName + " a " + (condition ? "habilitar." : "deshabilitar."));
			}
		}

		// The new state is then applied to the listed components right away.
		updateEnabledStateByName(condition, fieldNames);
	}

	private void updateEnabledState(boolean value) {
		// Applies to every field row.
		applyEnabledState(value);
	}

	private void updateEnabledStateByName(Boolean condition, @Nonnull String... fieldNames) {
		// Resolves each name through getMainComponent, which throws for an unknown name.
		JComponent[] componentsArray = new JComponent[fieldNames.length];

		for (int i = 0; i < fieldNames.length; i++) {
			componentsArray[i] = getMainComponent(fieldNames[i]);
		}

		applyEnabledState(condition, componentsArray);
	}

	private void applyEnabledState(Boolean value, @Nonnull JComponent... mainComponents) {
		// Habilita o deshabilita el componente si sus propiedades lo permiten y si no
		// está en modo EOF.
		if (mainComponents.length > 0) {
			for (JComponent component : mainComponents) {
				boolean currentValue = component.isEnabled();
				// A component is enabled only when enabling is requested, the editor is not in EOF
				// and the field's own enabled flag is set; for example a field disabled with
				// disableFields stays disabled after writeValueEdit.
				boolean newValue = value && lastAction != ActionSource.EOF && getProperties(component).isEnabled();

				if (currentValue != newValue) {
					component.setEnabled(newValue);
				}
			}
		} else {
			for (final JPanelEditorField panel : interfaceMap.values()) {
				JComponent mainComponent = getMainComponentOfPanel(panel);

				boolean currentValue = panel.isEnabled();
				boolean newValue = value && lastAction != ActionSource.EOF && getProperties(mainComponent).isEnabled();

				if (currentValue != newValue) {
					panel.setEnabled(newValue);
				}

				// A field moved into an additional scroll pane is no longer inside its panel, so
				// its component and linked buttons are enabled or disabled directly.
				if (panel.getClientProperty(REASSIGNED_PROPERTY) != null
						&& (boolean) panel.getClientProperty(REASSIGNED_PROPERTY)) {
					mainComponent.setEnabled(newValue);

					if (mainComponent.getClientProperty(LINKED_BUTTONS) != null) {
						for (JButtonExt linkedButton : (List<JButtonExt>) mainComponent
								.getClientProperty(LINKED_BUTTONS)) {
							linkedButton.setEnabled(newValue);
						}
					}
				}
			}
		}

		// Subclasses get the requested value, even when EOF or a field flag overrode it.
		customEnableDisableComponents(value);
	}

	// _________________________________________________________________
	// ___ REEMPLAZO DE COMPONENTES ____________________________________

	/**
	 * Método para reemplazar el componente por otro requerido manteniendo las
	 * propiedades del original.
	 * 
	 * @param fieldName    - Nombre del campo del componente a reemplazar.
	 * @param newComponent - Componente a configurar.
	 */
	protected void assignCustomComponentTypeToField(@Nonnull String fieldName,
			@Nonnull JComponent newComponent) {
		// Only these component types are accepted; for a JScrollPane the view is later cast to
		// JTextAreaExt.
		if (!(newComponent instanceof JTextComponent) && !(newComponent instanceof JComboBoxExt)
				&& !(newComponent instanceof JCheckBoxExt) && !(newComponent instanceof JImageEditor)
				&& !(newComponent instanceof JScrollPane)) {
			throw new BeanFactoryException("<html>El componente a reemplazar para el campo " + fieldName
					+ "<br>debe ser de tipo JTextFieldExt, JComboBoxExt, JTextAreaExt, JScrollPane, JCheckBoxExt o JImageEditor");
		}

		boolean componentFound = false;

		for (JLabel label : interfaceMap.keySet()) {
			JPanelEditorField panel = interfaceMap.get(label);

			// Obtiene el componente principal asociado al JLabel
			JComponent mainComponent = getMainComponentOfPanel(panel);

			String componentName = mainComponent.getName();

			if (componentName.equals(fieldName)) {
				// Guardo las propiedades del componente original en el nuevo componente
				if (newComponent instanceof JScrollPane) {
					((JScrollPane) newComponent).getViewport().getView().setName(componentName);
					// The inner text area takes the original properties and name, since it holds
					// the value while the scroll pane only hosts it.
					replaceComponentProperties(mainComponent,
							(JTextAreaExt) ((JScrollPane) newComponent).getViewport().getView());
				} else {
					replaceComponentProperties(mainComponent, newComponent);
				}

				// Reemplaza el componente en el panel del campo
				newComponent.setName(componentName);
				// Name matching is exact here, so the name must match the field label's case.
				panel.setMainComponent(newComponent);

				componentFound = true;
				break;
			}
		}

		// The same position in defaultMap is overwritten, keeping the field's column order for
		// createValue and loadData2.
		if (componentFound) {
			// Busco el nombre dentro del mapa principal para reemplazar el componente
			for (Integer position : defaultMap.keySet()) {
				JComponent currentComponent = defaultMap.get(position);
				String componentName = currentComponent.getName();

				if (componentName.equals(fieldName)) {
					if (newComponent instanceof JScrollPane) {
						defaultMap.put(position, (JTextAreaExt) ((JScrollPane) newComponent).getViewport().getView());
					} else {
						defaultMap.put(position, newComponent);
					}
					break;
				}
			}
		} else {
			throw new BeanFactoryException(
					"El componente del campo " + fieldName + " no fue encontrado y no se ha reemplazado.");
		}
	}

	private void replaceComponentProperties(@Nonnull JComponent currentComponent, @Nonnull JComponent newComponent) {
		// Guardo las propiedades del componente original en el nuevo componente
		ComponentProperties currentProperties = getProperties(currentComponent);
		// The properties object is shared rather than rebuilt, so flags and the parent panel carry
		// over; dirty listeners are added to the new component.
		setComponentProperties(newComponent, currentProperties);
		addDirtyListeners(newComponent);
	}

	/**
	 * Método para devolver el componente principal de un campo.
	 * 
	 * @param fieldName - Nombre del campo al cual recuperar el componente.
	 * 
	 * @return JComponent
	 */
	public <T extends Enum<?>> JComponent getMainComponent(@Nonnull T fieldName) {
		return getMainComponent(fieldName.toString());
	}

	protected JComponent getMainComponent(@Nonnull String fieldName) {
		JComponent component = null;

		// Matches ignoring case; every entry is checked, so if two names match, the later position
		// wins.
		for (final JComponent mainComponent : defaultMap.values()) {
			if (fieldName.equalsIgnoreCase(mainComponent.getName())) {
				component = mainComponent;
			}
		}

		if (component == null) {
			throw new BeanFactoryException("El componente para el campo " + fieldName + " no fue encontrado.");
		}

		return component;
	}

	/**
	 * Método para devolver el componente JTextFieldExt de un campo.
	 * 
	 * @param fieldName - Nombre del campo al cual recuperar el componente.
	 * 
	 * @return JTextFieldExt
	 */
	public <T extends Enum<?>> JTextFieldExt getMainComponentAsTextField(@Nonnull T fieldName) {
		return getMainComponentAsTextField(fieldName.toString());
	}

	protected JTextFieldExt getMainComponentAsTextField(@Nonnull String fieldName) {
		JComponent mainComponent = getMainComponent(fieldName);

		// Returns null when the field exists but is not a JTextFieldExt; an unknown field still
		// throws.
		if (mainComponent instanceof JTextFieldExt) {
			return (JTextFieldExt) mainComponent;
		}

		return null;
	}

	/**
	 * Método para devolver el componente JTextComponent de un campo.
	 * 
	 * @param fieldName - Nombre del campo al cual recuperar el componente.
	 * 
	 * @return JTextComponent
	 */
	public <T extends Enum<?>> JTextComponent getMainComponentAsTextComponent(@Nonnull T fieldName) {
		return getMainComponentAsTextComponent(fieldName.toString());
	}

	protected JTextComponent getMainComponentAsTextComponent(@Nonnull String fieldName) {
		JComponent mainComponent = getMainComponent(fieldName);

		if (mainComponent instanceof JTextComponent) {
			return (JTextComponent) mainComponent;
		}

		return null;
	}

	/**
	 * Método para devolver el componente JCheckBoxExt de un campo.
	 * 
	 * @param fieldName - Nombre del campo al cual recuperar el componente.
	 * 
	 * @return JCheckBoxExt
	 */
	protected <T extends Enum<?>> JCheckBoxExt getMainComponentAsCheckBox(@Nonnull T fieldName) {
		return getMainComponentAsCheckBox(fieldName.toString());
	}

	protected JCheckBoxExt getMainComponentAsCheckBox(@Nonnull String fieldName) {
		JComponent mainComponent = getMainComponent(fieldName);

		if (mainComponent instanceof JCheckBoxExt) {
			return (JCheckBoxExt) mainComponent;
		}

		return null;
	}

	/**
	 * Método para devolver el componente JComboBoxExt de un campo.
	 * 
	 * @param fieldName - Nombre del campo al cual recuperar el componente.
	 * 
	 * @return JComboBoxExt
	 */
	protected <T extends Enum<?>> JComboBoxExt getMainComponentAsComboBox(@Nonnull T fieldName) {
		return getMainComponentAsComboBox(fieldName.toString());
	}

	protected JComboBoxExt getMainComponentAsComboBox(@Nonnull String fieldName) {
		JComponent mainComponent = getMainComponent(fieldName);

		if (mainComponent instanceof JComboBoxExt) {
			return (JComboBoxExt) mainComponent;
		}

		return null;
	}

	protected final <T extends Enum<?>> Object getValueFromField(@Nonnull T fieldName) {
		return getValueFromField(fieldName.toString());
	}

	protected Object getValueFromField(@Nonnull String fieldName) {
		JComponent mainComponent = getMainComponent(fieldName);

		// Images and other components return null.
		if (mainComponent instanceof JTextComponent) {
			return ((JTextComponent) mainComponent).getText();
		} else if (mainComponent instanceof JCheckBoxExt) {
			return ((JCheckBoxExt) mainComponent).isSelected();
		} else if (mainComponent instanceof JComboBoxExt) {
			if (((JComboBoxExt) mainComponent).getModel() instanceof DefaultComboBoxModel) {
				return ((JComboBoxExt<?>) mainComponent).getSelectedItem();
			} else if (((JComboBoxExt) mainComponent).getModel() instanceof ComboBoxValModel) {
				return ((ComboBoxValModel<?>) ((JComboBoxExt<?>) mainComponent).getModel()).getSelectedKey();
			}
		}

		return null;
	}

	protected final <T extends Enum<?>> String getValueFromFieldAsString(@Nonnull T fieldName) {
		return getValueFromFieldAsString(fieldName.toString());
	}

	protected String getValueFromFieldAsString(@Nonnull String fieldName) {
		// Only suited to fields whose value is a String or null; null becomes "".
		return Strings.nullToEmpty((String) getValueFromField(fieldName));
	}


	/**
	 * Método para reemplazar el componente de tipo JTextField a JComboBoxExt;
	 * 
	 * @param fieldName - Nombre del campo del componente a reemplazar.
	 */

	@SafeVarargs
	protected final <T extends Enum<?>> void replaceComponentsToComboBox(@Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			replaceComponentToComboBox(fieldName.toString());
		}
	}

	protected void replaceComponentsToComboBox(@Nonnull String... fieldNames) {
		for (String fieldName : fieldNames) {
			replaceComponentToComboBox(false, fieldName);
		}
	}

	/**
	 * Método para reemplazar el componente de tipo JTextField a JComboBox;
	 * 
	 * @param addEmptyItem - Boolean para indicar si se desea agregar un item vacío.
	 * @param fieldName    - Nombre del campo del componente a reemplazar.
	 */

	@SafeVarargs
	protected final <T extends Enum<?>> void replaceComponentsToComboBox(boolean addEmptyItem,
			@Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			replaceComponentToComboBox(addEmptyItem, fieldName.toString());
		}
	}

	protected void replaceComponentsToComboBox(boolean addEmptyItem, @Nonnull String... fieldNames) {
		for (String fieldName : fieldNames) {
			replaceComponentToComboBox(addEmptyItem, fieldName);
		}
	}

	protected final <T extends Enum<?>> void replaceComponentToComboBox(@Nonnull T fieldName) {
		replaceComponentToComboBox(fieldName.toString());
	}

	protected void replaceComponentToComboBox(@Nonnull String fieldName) {
		replaceComponentToComboBox(/* addEmptyItem= */false, fieldName);
	}

	protected final <T extends Enum<?>> void replaceComponentToComboBox(boolean addEmptyItem,
			@Nonnull T fieldName) {
		replaceComponentToComboBox(addEmptyItem, fieldName.toString());
	}

	protected void replaceComponentToComboBox(boolean addEmptyItem, @Nonnull String fieldName) {
		replaceComponentToComboBox(addEmptyItem, fieldName, /* isEditable= */false);
	}

	protected final <T extends Enum<?>> void replaceComponentToComboBoxEditable(@Nonnull T fieldName) {
		replaceComponentToComboBox(/* addEmptyItem= */false, fieldName.toString(), /* isEditable= */true);
	}

	protected final <T extends Enum<?>> void replaceComponentToComboBoxEditable(boolean addEmptyItem,
			@Nonnull T fieldName) {
		replaceComponentToComboBox(addEmptyItem, fieldName.toString(), /* isEditable= */true);
	}

	protected void replaceComponentToComboBoxEditable(boolean addEmptyItem, @Nonnull String fieldName) {
		replaceComponentToComboBox(addEmptyItem, fieldName, /* isEditable= */true);
	}

	protected void replaceComponentToComboBox(boolean addEmptyItem, @Nonnull String fieldName, boolean isEditable) {
		// The new combo is editable only when requested.
		JComboBoxExt<?> newComponent = new JComboBoxExt<Object>(isEditable);

		// A null first entry gives the combo an empty choice that resetComponentValue and
		// clearEnteredFields select.
		if (addEmptyItem) {
			newComponent.addItem(null);
		}

		//Si el campo está configurado para no ser vacío, lo propago al nuevo componente
		if (getMainComponent(fieldName) instanceof JTextFieldExt
				&& getMainComponentAsTextField(fieldName).cannotBeEmpty()) {
			// A text field marked as not empty passes that setting to the combo.
			newComponent.cannotBeEmpty(true);
		}

		// Listener is added before the swap; assignCustomComponentTypeToField then copies the
		// properties so the listener can reach the parent panel.
		newComponent.addItemListener(createComboItemListener());
		assignCustomComponentTypeToField(fieldName, newComponent);
	}

	/**
	 * Método para reemplazar el componente de tipo JTextField a JTextAreaExt que se
	 * encuentra adentro de un ScrollPane;
	 * 
	 * @param fieldName - Nombre del campo del componente a reemplazar.
	 */

	@SafeVarargs
	protected final <T extends Enum<?>> void replaceComponentsToTextArea(@Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			replaceComponentsToTextArea(fieldName.toString());
		}
	}

	protected void replaceComponentsToTextArea(@Nonnull String... fieldNames) {
		for (final String fieldName : fieldNames) {
			replaceComponentsToTextArea(fieldName);
		}
	}

	protected void replaceComponentsToTextArea(@Nonnull String fieldName) {
		// The text area, not the scroll pane, becomes the field's main component.
		final JScrollPane newComponent = new JScrollPane();
		final JTextAreaExt textArea = new JTextAreaExt();

		// Word wrapping keeps long text inside the area's width.
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);

		newComponent.setViewportView(textArea);

		assignCustomComponentTypeToField(fieldName, newComponent);
	}

	private ItemListener createComboItemListener() {
		return e -> {
			// Only selection events are handled, so each change fires once instead of once for the
			// deselected and once for the selected item.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				String fieldName = ((JComboBoxExt) e.getSource()).getName();

				// The value stored is the one current when the event fires, which is the newly
				// selected item or key.
				oldValuesFromComboBoxesMap.put(fieldName, getValueFromField(fieldName));
				
				// Choosing an item hides the error label left by a failed save.
				JPanelEditorField panel = getProperties(((JComboBoxExt) e.getSource())).getParentPanel();
				panel.enableDisableErrorLabel(false);
			}
		};
	}

	/**
	 * Método para obtener el valor previo del JComboBoxExt;
	 * 
	 * @param fieldName - Nombre del campo del componente a obtener el valor anterior.
	 *
	 * @return oldValue Object
	 */

	protected final <T extends Enum<?>> Object getOldValueFromComboBox(@Nonnull T fieldName) {
		return getOldValueFromComboBox(fieldName.toString());
	}

	protected Object getOldValueFromComboBox(@Nonnull String fieldName) {
		// The result is discarded; the call throws only when no field has that name.
		getMainComponentAsComboBox(fieldName); // Verífica si es un comboBox.

		return oldValuesFromComboBoxesMap.get(fieldName);
	}

	protected final <T extends Enum<?>> boolean valueFromComboBoxHasChanged(@Nonnull T fieldName) {
		return valueFromComboBoxHasChanged(fieldName.toString());
	}

	protected boolean valueFromComboBoxHasChanged(@Nonnull String fieldName) {
		getMainComponentAsComboBox(fieldName); // Verífica si es un comboBox.
		Object oldValue = getOldValueFromComboBox(fieldName);

		// Compares object references, so equal values held in different objects count as changed.
		return (oldValue != getValueFromField(fieldName));
	}

	/**
	 * Método para agregar un Item al ComboBoxExt.
	 * 
	 * @param fieldName - Nombre del campo a agregar.
	 * @param itemValue - Valor que se agregará al campo.
	 */

	protected final <T extends Enum<?>> void addItemToCombo(@Nonnull T fieldName, @Nonnull Object itemValue) {
		addItemToCombo(fieldName.toString(), itemValue);
	}

	protected void addItemToCombo(@Nonnull String fieldName, @Nonnull Object itemValue) {
		addItemToCombo(fieldName, itemValue, null, false);
	}

	protected final <T extends Enum<?>> void addItemToCombo(@Nonnull T fieldName, @Nonnull Object itemValue,
			@Nullable String itemName) {
		addItemToCombo(fieldName.toString(), itemValue, itemName, false);
	}

	protected final <T extends Enum<?>> void addItemToCombo(@Nonnull T fieldName, @Nonnull Object itemValue,
			@Nullable String itemName, boolean ignoreIfExists) {
		addItemToCombo(fieldName.toString(), itemValue, itemName, ignoreIfExists);
	}

	protected void addItemToCombo(@Nonnull String fieldName, @Nonnull Object itemValue,
			@Nullable String itemName) {
		addItemToCombo(fieldName, itemValue, itemName, false);
	}

	protected void addItemToCombo(@Nonnull String fieldName, @Nonnull Object itemValue,
			@Nullable String itemName, final boolean ignoreIfExists) {
		JComponent mainComponent = getMainComponent(fieldName);

		if (mainComponent instanceof JComboBoxExt) {
			JComboBoxExt comboBox = (JComboBoxExt) mainComponent;
			boolean exists = false;

			// Existence is tested per model type: equal items for plain models, equal id strings
			// for ComboBoxValModel.
			for (int i = 0; i < comboBox.getItemCount(); i++) {
				Object item = comboBox.getItemAt(i);

				if (comboBox.getModel() instanceof DefaultComboBoxModel) {
					if (item != null && Objects.equals(item, itemValue)) {
						exists = true;
						break;
					}

				} else if (comboBox.getModel() instanceof ComboBoxValModel) {
					// Item ids are compared with itemValue.toString(), so 1 and "1" count as the
					// same item.
					if (item != null && Objects.equals(((ObjectInfo) item).getID(), itemValue.toString())) {
						exists = true;
						break;
					}
				}
			}

			// Si el item existe da un error, a menos que ignoreIfExists esté en true.
			if (exists) {
				if (!ignoreIfExists) {
					throw new BeanFactoryException("El item que intenta agregar al Combo ya existe.");
				}

				// El item no existe en el comboBox y se puede agregar
			} else {
				// Si tiene nombre, el item se agrega como ObjectInfo en un ComboBoxValModel
				if (!Strings.isNullOrEmpty(itemName)) {

					// Si el ComboBox no tiene un ComboBoxValModel, se lo reemplaza.
					if (comboBox.getModel() instanceof DefaultComboBoxModel) {
						// A named item requires a ComboBoxValModel; the switch keeps only an empty
						// entry, while other items of the old model are not carried over.
						boolean addEmptyValueToModel = false;

						// Verifico si el modelo actual tiene un item vacío.
						for (int i = 0; i < comboBox.getItemCount(); i++) {
							Object item = comboBox.getItemAt(i);

							if (item == null) {
								addEmptyValueToModel = true;
								break;
							}
						}

						// Installs a new empty ComboBoxValModel on the combo.
						replaceComboModel(fieldName);

						if (addEmptyValueToModel) {
							ObjectInfo newNullItem = new ObjectInfo(null, null);
							((ComboBoxValModel<ObjectInfo>) comboBox.getModel()).add(newNullItem);
						}
					}

					if (comboBox.getModel() instanceof ComboBoxValModel) {
						// Stored as ObjectInfo with the value as id and itemName as display name,
						// for example ("1", "One").
						ObjectInfo newItem = new ObjectInfo(itemValue.toString(), itemName);
						((ComboBoxValModel<ObjectInfo>) comboBox.getModel()).add(newItem);
					}

				} else {
					// Without a name the raw value is added to the current model.
					comboBox.addItem(itemValue);
				}
			}

		} else {
			throw new BeanFactoryException("No puede agregarse un item al campo " + fieldName
					+ " ya que no es de tipo ComboBox.");
		}
	}

	/**
	 * Método para quitar valores del combo.
	 * 
	 * @param fieldName   - Nombre del campo.
	 * @param itemsValues - Valores que se quitarán del campo.
	 */

	protected final <T extends Enum<?>> void removeItemsFromCombo(@Nonnull T fieldName,
			@Nonnull Object... itemsValues) {
		for (Object itemValue : itemsValues) {
			removeItemFromCombo(fieldName.toString(), itemValue, /* ignoreIfNotExists= */false);
		}
	}

	protected final <T extends Enum<?>> void removeItemFromCombo(@Nonnull T fieldName,
			@Nonnull Object itemValue) {
		removeItemFromCombo(fieldName.toString(), itemValue, /* ignoreIfNotExists= */false);
	}

	protected final <T extends Enum<?>> void removeItemFromCombo(@Nonnull T fieldName,
			@Nonnull Object itemValue, boolean ignoreIfNotExists) {
		removeItemFromCombo(fieldName.toString(), itemValue, ignoreIfNotExists);
	}

	protected void removeItemFromCombo(@Nonnull String fieldName, @Nonnull Object itemValue) {
		removeItemFromCombo(fieldName, itemValue, /* ignoreIfNotExists= */false);
	}

	protected void removeItemFromCombo(@Nonnull String fieldName, @Nonnull Object itemValue,
			final boolean ignoreIfNotExists) {
		JComponent mainComponent = getMainComponent(fieldName);

		if (mainComponent instanceof JComboBoxExt) {
			JComboBoxExt comboBox = (JComboBoxExt) mainComponent;

			boolean exists = false;

			// Stops at the first match, so only one matching item is removed.
			for (int i = 0; i < comboBox.getItemCount(); i++) {
				Object item = comboBox.getItemAt(i);

				if (comboBox.getModel() instanceof DefaultComboBoxModel) {
					if (item != null && Objects.equals(item, itemValue)) {
						comboBox.removeItem(itemValue);
						exists = true;
						break;
					}

				} else if (comboBox.getModel() instanceof ComboBoxValModel) {
					// For ComboBoxValModel the item is matched by id string and removed through
					// the model.
					if (item != null && Objects.equals(((ObjectInfo) item).getID(), itemValue.toString())) {
						((ComboBoxValModel) comboBox.getModel()).del(item);
						exists = true;
						break;
					}
				}
			}

			// Si no se puede quitar el item da un error, a menos que el ignoreIfNotExists
			// esté en true.
			if (!exists && !ignoreIfNotExists) {
				// A missing item throws unless ignoreIfNotExists is true; a field that is not a
				// combo does nothing.
				throw new BeanFactoryException("El item que intenta quitar del Combo no existe.");
			}
		}
	}

	/**
	 * Método para añadir o quitar una opción vacía (null) de los combos.
	 * 
	 * @param condition  - true para añadir, false para quitar.
	 * @param fieldNames - Nombres de los combos
	 */

	@SafeVarargs
	protected final <T extends Enum<?>> void addRemoveEmptyItemFromComboBoxesOnCondition(boolean condition,
			@Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			addRemoveEmptyItemFromComboBoxesOnCondition(condition, fieldName.toString());
		}
	}

	protected void addRemoveEmptyItemFromComboBoxesOnCondition(boolean condition,
			@Nonnull String... fieldNames) {
		for (String fieldName : fieldNames) {
			JComponent mainComponent = getMainComponent(fieldName);

			if (mainComponent instanceof JComboBoxExt) {
				JComboBoxExt<?> comboBox = (JComboBoxExt<?>) mainComponent;

				ComboBoxModel<?> model = comboBox.getModel();
				// The empty entry is added only if absent, so repeated calls never create
				// duplicates.
				boolean nullOptionFound = hasNullItem(fieldName);

				if (condition) {
					if (model instanceof ComboBoxValModel) {
						// Si agrego el primer valor vacio
						if (!nullOptionFound) {
							ObjectInfo nullItem = new ObjectInfo(null, null);
							((ComboBoxValModel) model).add(nullItem);
						}
					}

					else if (model instanceof DefaultComboBoxModel) {
						if (!nullOptionFound) {
							comboBox.addItem(null);
						}
					}
				}

				// Si quito el valor vació
				else {
					if (model instanceof ComboBoxValModel) {
						ObjectInfo nullItem = null;
						boolean nullItemFound = false;

						for (int i = 0; i < comboBox.getItemCount(); i++) {
							nullItem = (ObjectInfo) comboBox.getItemAt(i);

							// The empty entry of a ComboBoxValModel is the ObjectInfo whose id and
							// name are both null.
							if (nullItem.getID() == null && nullItem.getName() == null) {
								nullItemFound = true;
								break;
							}
						}

						if (nullItemFound) {
							((ComboBoxValModel) model).del(nullItem);
						}
					}

					else if (model instanceof DefaultComboBoxModel) {
						// For plain models removeItem(null) removes the first null item.
						comboBox.removeItem(null);
					}
				}
			}
		}
	}

	private int getNullItemIndex(@Nonnull String fieldName) {
		JComponent mainComponent = getMainComponent(fieldName);

		if (mainComponent instanceof JComboBoxExt) {
			JComboBoxExt<?> comboBox = (JComboBoxExt<?>) mainComponent;
			ComboBoxModel<?> model = comboBox.getModel();

			// Returns the index of the first empty entry, or -1 when there is none or the field is
			// not a combo.
			if (model instanceof ComboBoxValModel) {
				for (int i = 0; i < comboBox.getItemCount(); i++) {
					ObjectInfo nullItem = (ObjectInfo) comboBox.getItemAt(i);

					if (nullItem.getID() == null && nullItem.getName() == null) {
						return i;
					}
				}
			} else if (model instanceof DefaultComboBoxModel) {
				for (int i = 0; i < comboBox.getItemCount(); i++) {
					Object nullItem = comboBox.getItemAt(i);

					if (nullItem == null) {
						return i;
					}
				}
			}
		}

		return -1;
	}

	private boolean hasNullItem(@Nonnull String fieldName) {
		// True when getNullItemIndex finds an empty entry.
		return (getNullItemIndex(fieldName) != -1 ? true : false);
	}

	private void replaceComboModel(@Nonnull String fieldName) {
		// The new model starts empty and replaces all previous items.
		ComboBoxValModel<ObjectInfo> model = new ComboBoxValModel<>();
		getMainComponentAsComboBox(fieldName).setModel(model);
	}

	/**
	 * Método para validar que el valor ingresado en el campo no sea un valor
	 * repetido en BD.
	 * 
	 * @param mainComponent - Componente del campo a validar.
	 */

	private boolean isUniqueValue(@Nonnull JComponent mainComponent) {
		// Variant that shows a warning and focuses the field on a duplicate.
		return checkUniqueInDatabase(/* showWarningAndFocus= */true, mainComponent);
	}

	private boolean checkUniqueInDatabase(boolean showWarningAndFocus, @Nonnull JComponent mainComponent) {
		boolean checkActive = true;
		boolean cannotContinue = false;

		// When the table has an "active" field, duplicates are only checked for records marked
		// active.
		boolean activeFieldExists = containsField("active");
		
		if (activeFieldExists) {
			// Unchecked active means the value is not checked and the method returns true.
			checkActive = getMainComponentAsCheckBox("active").isSelected();
		}

		// Si el campo Activo está Active == true, se valida que no sea un duplicado.
		if (checkActive) {

			String fieldContent = null;

			// Combos use the text of the selected item; text components use their text.
			if (mainComponent instanceof JComboBoxExt) {
				Object value = ((JComboBoxExt) mainComponent).getSelectedItem();
				fieldContent = (value != null ? value.toString() : "");
			} else if (mainComponent instanceof JTextComponent) {
				fieldContent = ((JTextComponent) mainComponent).getText();
			}

			// Empty values never count as duplicates.
			if (!Strings.isNullOrEmpty(fieldContent)) {
				// Numeric text is looked up exactly, other text ignoring case, so "ABC" matches an
				// existing "abc".
				String fieldName = mainComponent.getName();

				// Si el contenido no es numérico, la búsqueda ignora mayúsculas y minúsculas
				if (!DataUtils.isNumeric(fieldContent)
						? XPos.getDataLogicSales().existKeyIgnoreCase(tableName, fieldName, fieldContent)
						: XPos.getDataLogicSales().existKey(tableName, fieldName, fieldContent)) {

					// ** INSERT **
					if (lastAction != ActionSource.EDIT && lastAction != ActionSource.REFRESH) {
						// Outside edit or refresh, any existing match blocks saving the new
						// record.
						cannotContinue = true;
					} else {
						// Mapa con los valores de las claves primarias de la fila actual
						Map<String, Object> currentRowPKMap = new HashMap<>();
						// While editing, the primary-key values identify the current row so its
						// own stored value is not counted as a duplicate.
						for (String field: primaryKeyFieldsList) {
							currentRowPKMap.put(field, getValueFromField(field));
						}

						// ** UPDATE **
						// Si el valor ya existe para otro registro.
						if (XPos.getDataLogicSystem().validateIfValueExists(
															tableName,
															currentRowPKMap,
															fieldName, 
															fieldContent, 
															activeFieldExists)) {
							// Blocks only when another record already holds the value.
							cannotContinue = true;
						}
					}
				}

				if (cannotContinue) {
					// Muestra la advertencia solo si se solicita
					if (showWarningAndFocus) {
						// The warning names the field by its label text.
						XPos.messageWarning(AppLocal.getIntString("message.field.used", getLabelText(fieldName)));
						mainComponent.requestFocus();
					}

					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Método para cambiar si a un campo se debe o no validar si es nulo.
	 * 
	 * @param condition  Condición a cumplir.
	 * @param fieldNames Nombre del campo a validar.
	 */

	@SafeVarargs
	protected final <T extends Enum<?>> void enableDisableEmptyValidationOnCondition(boolean condition,
			@Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			enableDisableEmptyValidationOnCondition(condition, fieldName.toString());
		}
	}

	protected void enableDisableEmptyValidationOnCondition(boolean condition, @Nonnull String... fieldNames) {
		for (String fieldName : fieldNames) {
			JComponent mainComponent = getMainComponent(fieldName);

			// Non-nullable fields are already checked, so adding this check to them throws.
			if (!getProperties(mainComponent).isNullable()) {
				throw new BeanFactoryException(
						"No es necesario agregar validación de campo vacío ya que el campo no admite valores nulos.");
			}

			// Sets both the property read by validateRequiredField and the component's own empty
			// marker.
			getProperties(mainComponent).setValidateEmpty(condition);

			if (mainComponent instanceof JTextFieldExt) {
				((JTextFieldExt) mainComponent).cannotBeEmpty(condition);
			} else if (mainComponent instanceof JComboBoxExt) {
				((JComboBoxExt) mainComponent).cannotBeEmpty(condition);
			} else if (mainComponent instanceof JTextAreaExt) {
				((JTextAreaExt) mainComponent).cannotBeEmpty(condition);
			}
		}
	}

	@SafeVarargs
	protected final <T extends Enum<?>> void enableDisableURLValidationOnCondition(boolean condition,
			@Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			enableDisableURLValidationOnCondition(condition, fieldName.toString());
		}
	}

	protected void enableDisableURLValidationOnCondition(boolean condition, @Nonnull String... fieldNames) {
		for (String fieldName : fieldNames) {
			JComponent mainComponent = getMainComponent(fieldName);

			getProperties(mainComponent).setValidateURL(condition);
			getProperties(mainComponent).setDefaultValue((condition ? HTTP_PROTOCOL : null));
		}
	}

	// _________________________________________________________________
	// ___ LIMPIEZA DE VALORES _________________________________________

	@SafeVarargs
	protected final <T extends Enum<?>> void clearEnteredFields(@Nonnull T... fieldNames) {
		clearEnteredFieldsOnCondition(true, fieldNames);
	}

	protected void clearEnteredFields(@Nonnull String... fieldNames) {
		clearEnteredFieldsOnCondition(true, fieldNames);
	}

	@SafeVarargs
	protected final <T extends Enum<?>> void clearEnteredFieldsOnCondition(boolean condition,
			@Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			clearEnteredFieldsOnCondition(condition, fieldName.toString());
		}
	}

	/**
	 * Método para limpiar los valores de los campos.
	 * 
	 * @param names [String...] Nombres de los campos a limpiar.
	 */

	protected void clearEnteredFieldsOnCondition(boolean condition, @Nonnull String... names) {
		// The sub-action is set even when the condition is false.
		lastSubAction = ActionSource.CUSTOM_CLEAR;

		if (condition) {
			for (String fieldName : names) {
				JComponent mainComponent = getMainComponent(fieldName);

				recordDataChangeAction(mainComponent.getName());

				if (mainComponent instanceof JTextComponent) {
					((JTextComponent) mainComponent).setText("");
				} else if (mainComponent instanceof JComboBoxExt) {
					if (hasNullItem(mainComponent.getName())) {
						((JComboBoxExt) mainComponent).setSelectedIndex(getNullItemIndex(mainComponent.getName()));
					} else {
						((JComboBoxExt) mainComponent).setSelectedIndex(0);
					}
				}
			}
		}
	}

	/**
	 * Método para setear el texto por defecto en los componentes de texto.
	 */

	protected void setDefaultTextFieldsValues() {
		for (JPanelEditorField panel : interfaceMap.values()) {
			JComponent mainComponent = getMainComponentOfPanel(panel);

			if (mainComponent instanceof JTextComponent) {
				// Only empty, enabled text components get their default, so typed values and
				// disabled fields stay untouched.
				if (((JTextComponent) mainComponent).getText().isEmpty() && mainComponent.isEnabled()) {
					((JTextComponent) mainComponent).setText(getProperties(mainComponent).getDefaultValue());
				}
			}
		}
	}

	@SafeVarargs
	protected final <T extends Enum<?>> void setDefaultTextFieldsValues(@Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			setDefaultTextFieldsValuesOnCondition(true, fieldName.toString());
		}
	}

	protected void setDefaultTextFieldsValues(@Nonnull String... fieldNames) {
		setDefaultTextFieldsValuesOnCondition(true, fieldNames);
	}

	@SafeVarargs
	protected final <T extends Enum<?>> void setDefaultTextFieldsValuesOnCondition(boolean condition,
			@Nonnull T... fieldNames) {
		for (T fieldName : fieldNames) {
			setDefaultTextFieldsValuesOnCondition(condition, fieldName.toString());
		}
	}

	/**
	 * Método para setear el texto por defecto a un componente de texto.
	 * 
	 * @param fieldNames [String...] Nombres de los campos a cambiar el texto.
	 */

	protected void setDefaultTextFieldsValuesOnCondition(boolean condition, @Nonnull String... fieldNames) {
		// Sub-action is set even when the condition is false.
		lastSubAction = ActionSource.CUSTOM_SET;

		if (condition) {
			for (String fieldName : fieldNames) {
				JComponent mainComponent = getMainComponent(fieldName);

				recordDataChangeAction(mainComponent.getName());

				// Only JTextFieldExt fields are changed, and their text is overwritten even when
				// not empty.
				if (mainComponent instanceof JTextFieldExt) {
					((JTextFieldExt) mainComponent).setText(getProperties(mainComponent).getDefaultValue());
				}
			}
		}
	}

	// _________________________________________________________________
	// ___ SETEO DE LISTENERS _________________________________

	@SafeVarargs
	protected final <T extends Enum<?>> void addCustomListenerToFields(@Nonnull T... fieldNamesVarArg) {
		for (T fieldName : fieldNamesVarArg) {
			// Registers an ItemListener that runs customValidationsOnValuesChanges; only combos
			// and check boxes accept it, so text fields get nothing.
			addCustomListenerToFields(/* listener= */(ItemListener) e -> customValidationsOnValuesChanges(),
					fieldName.toString());
		}
	}

	// Items por defecto
	protected void addDefaultListenerToFields(@Nonnull String... fieldNamesVarArg) {
		// Same listener as above for String names.
		addCustomListenerToFields(/* listener= */(ItemListener) e -> customValidationsOnValuesChanges(),
				fieldNamesVarArg);
	}

	@SafeVarargs
	protected final <T extends Enum<?>> void addCustomListenerToFields(@Nonnull EventListener listener,
			@Nonnull T... fieldNamesVarArg) {
		for (T fieldName : fieldNamesVarArg) {
			addCustomListenerToFields(listener, fieldName.toString());
		}
	}

	protected void addCustomListenerToFields(@Nonnull EventListener listener,
			@Nonnull String... fieldNamesVarArg) {
		for (String fieldName : fieldNamesVarArg) {
			JComponent mainComponent = getMainComponent(fieldName);

			// The listener is attached only when its type fits the component; a mismatch is
			// skipped without error, while an unsupported component throws.
			if (mainComponent instanceof JTextFieldExt) {
				if (listener instanceof ActionListener) {
					((JTextFieldExt) mainComponent).addActionListener((ActionListener) listener);
				}
			} else if (mainComponent instanceof JComboBoxExt) {
				if (listener instanceof ActionListener) {
					((JComboBoxExt) mainComponent).addActionListener((ActionListener) listener);
				} else if (listener instanceof ItemListener) {
					((JComboBoxExt) mainComponent).addItemListener((ItemListener) listener);
				}
			} else if (mainComponent instanceof JCheckBoxExt) {
				if (listener instanceof ActionListener) {
					((JCheckBoxExt) mainComponent).addActionListener((ActionListener) listener);
				} else if (listener instanceof ItemListener) {
					((JCheckBoxExt) mainComponent).addItemListener((ItemListener) listener);
				}
			} else if (mainComponent instanceof JTextAreaExt) {
				if (listener instanceof DocumentListener) {
					((JTextAreaExt) mainComponent).getDocument().addDocumentListener((DocumentListener) listener);
				}
			} else {
				throw new BeanFactoryException(
				    "El componente del campo " + fieldName + " no tiene implementado el agregado de Listeners.");
			}
		}
	}

	// _________________________________________________________________
	// ___ SETEO DE VALORES A LOS COMBO _______________________________

	protected final <T extends Enum<?>> void setValueToComboBox(@Nonnull T fieldName, Object itemToSelect) {
		setValueToComboBox(fieldName.toString(), itemToSelect);
	}

	/**
	 * Método para setear el valor de un valor a un combo.
	 * 
	 * @param fieldName     - Nombre del campo.
	 * @param itemToSelect  - Objeto que representa al valor a setear.
	 */

	protected void setValueToComboBox(@Nonnull String fieldName, Object itemToSelect) {
		// Passes null for the false case, which is never used because the condition is true.
		setValueToComboBoxOnCondition(true, fieldName, itemToSelect, null);

	}

	protected final <T extends Enum<?>> void setValueToComboBoxOnCondition(boolean condition,
			@Nonnull T fieldName, Object itemToSelectIfTrue, Object itemToSelectIfFalse) {
		setValueToComboBoxOnCondition(condition, fieldName.toString(), itemToSelectIfTrue, itemToSelectIfFalse);
	}

	/**
	 * Método para setear el valor de un valor a un combo.
	 * 
	 * @param fieldName           - Nombre del campo.
	 * @param itemToSelectIfTrue  - Objeto que representa al valor a setear si la condición es true.
	 * @param itemToSelectIfFalse - Objeto que representa al valor a setear si la condición es false.
	 */

	protected void setValueToComboBoxOnCondition(boolean condition, @Nonnull String fieldName,
			Object itemToSelectIfTrue, Object itemToSelectIfFalse) {
		lastSubAction = ActionSource.CUSTOM_SET;

		JComboBoxExt<?> mainComponent = getMainComponentAsComboBox(fieldName);

		recordDataChangeAction(mainComponent.getName());

		ComboBoxModel<?> model = mainComponent.getModel();

		// Plain models select the item itself; ComboBoxValModel selects by key.
		if (model instanceof DefaultComboBoxModel) {
			mainComponent.setSelectedItem(condition ? itemToSelectIfTrue : itemToSelectIfFalse);

		} else if (model instanceof ComboBoxValModel) {
			if (condition) {
				// A null target selects the empty entry, and throws if the combo has none.
				if (itemToSelectIfTrue == null) {
					if (hasNullItem(fieldName)) {
						mainComponent.setSelectedIndex(getNullItemIndex(fieldName));
					} else {
						throw new BeanFactoryException(
								"No se pudo encontrar el item a seleccionar en componente " + fieldName);
					}
				} else {
					((ComboBoxValModel<Object>) model).setSelectedKey(itemToSelectIfTrue);
				}
			} else {
				if (itemToSelectIfFalse == null) {
					if (hasNullItem(fieldName)) {
						mainComponent.setSelectedIndex(getNullItemIndex(fieldName));
					} else {
						throw new BeanFactoryException(
								"No se pudo encontrar el item a seleccionar en componente " + fieldName);
					}
				} else {
					((ComboBoxValModel<Object>) model).setSelectedKey(itemToSelectIfFalse);
				}
			}
		}
	}

	// _________________________________________________________________
	// ___ MANEJO DE FLAGS DE ACCIONES DEL SISTEMA _____________________

	protected ActionSource getLastAction() {
		return lastAction;
	}

	private ActionSource getLastSubAction() {
		return lastSubAction;
	}

	private ActionSource getLastDataChangeAction() {
		return lastDataChangeActionSource;
	}

	@SuppressWarnings("unused")
	private ActionSource getLastDataChangeActionSourceFor(@Nonnull String fieldName) {
		return lastDataChangeActionSourceMap.get(fieldName);
	}

	private void recordDataChangeAction(@Nonnull String fieldName) {
		// A new entry is written only when the action source changes; after writeValueEdit tags
		// its first field with EDIT, the later fields see EDIT already recorded and get no entry.
		if (lastAction != null && !lastAction.equals(getLastDataChangeAction())) {
			lastDataChangeActionSource = lastAction;
			lastDataChangeActionSourceMap.put(fieldName, lastDataChangeActionSource);
		} else if (lastSubAction != null && !lastSubAction.equals(getLastDataChangeAction())) {
			lastDataChangeActionSource = lastSubAction;
			lastDataChangeActionSourceMap.put(fieldName, lastDataChangeActionSource);
		}
	}

	// _________________________________________________________________
	// ___ AGREGADO DE ELEMENTOS O COMPONENTES PERSONALIZADOS __________

	/**
	 * Método para agregar, quitar o cambiar un tooltip para un componente.
	 * 
	 * @param fieldName - Nombre del campo del componente al que se asigna el tooltip.
	 */

	protected final <T extends Enum<?>> void addRemoveToolTipToFieldOnCondition(boolean condition,
			@Nonnull T fieldName, @Nonnull String toolTipMessage) {
		addToolTipToField(fieldName.toString(), (condition ? toolTipMessage : null));
	}

	/**
	 * Método para agregar un tooltip para un componente.
	 * 
	 * @param fieldName - Nombre del campo del componente al que se asigna el tooltip.
	 */

	protected final <T extends Enum<?>> void addToolTipToField(@Nonnull T fieldName,
			@Nullable String toolTipMessage) {
		addToolTipToField(fieldName.toString(), toolTipMessage);
	}

	protected void addToolTipToField(@Nonnull String fieldName, @Nullable String toolTipMessage) {
		JComponent mainComponent = getMainComponent(fieldName);

		// The mouse listener is only added when the field has no tooltip yet; later calls just
		// change the text.
		if (Strings.isNullOrEmpty(mainComponent.getToolTipText())) {
			getMainComponent(fieldName).setToolTipText(AppUtils.resolveMessage(toolTipMessage));

			// The shared ToolTipManager is used, so the settings below apply to every tooltip in
			// the application.
			final ToolTipManager toolTipManager = ToolTipManager.sharedInstance();

			//Muestra el tooltip (60 segundos) solo si el componente está habilitado
			getMainComponent(fieldName).addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					final JComponent source = (JComponent) e.getSource();

					if (source.isEnabled()) {
						// Hovering an enabled field keeps tooltips visible for 60 seconds;
						// hovering a disabled one turns tooltips off until an enabled field is
						// hovered.
						toolTipManager.setDismissDelay(60 * 1000);
						toolTipManager.setEnabled(true);
					} else {
						toolTipManager.setEnabled(false);
					}
				}

			});
		} else {
			getMainComponent(fieldName).setToolTipText(AppUtils.resolveMessage(toolTipMessage));
		}

	}

	// _________________________________________________________________
	// ___ OTRAS OPERACIONES ___________________________________________

	protected void reset() {
		// Defaults are filled first, then every error mark and error label is cleared.
		setDefaultTextFieldsValues();
		resetErrorStatusOnComponents();
	}

	protected void resetErrorStatusOnComponents() {
		// false clears the error style of text fields, combos and text areas and hides every
		// field's error label.
		boolean condition = false;

		for (JPanelEditorField panel : interfaceMap.values()) {
			JComponent mainComponent = getMainComponentOfPanel(panel);

			if (mainComponent instanceof JTextFieldExt) {
				((JTextFieldExt) mainComponent).setOnError(condition);
			} else if (mainComponent instanceof JComboBoxExt) {
				((JComboBoxExt) mainComponent).setOnError(condition);
			} else if (mainComponent instanceof JTextAreaExt) {
				((JTextAreaExt) mainComponent).setOnError(condition);
			}

			panel.enableDisableErrorLabel(condition);
		}
	}

	protected final <T extends Enum<?>> void addFolderSearchButtonToField(@Nonnull T fieldName) {
		addFolderSearchButtonToField(fieldName.toString());
	}

	protected void addFolderSearchButtonToField(@Nonnull String fieldName) {
		JComponent mainComponent = getMainComponent(fieldName);

		// Only text components can receive a folder path.
		if (!(mainComponent instanceof JTextComponent)) {
			throw new BeanFactoryException(
					"No se puede agregar un botón asociado para búsqueda de directorio a un componente que no sea de tipo JTextComponent.");
		}

		JTextComponent mainTextComponent = (JTextComponent) mainComponent;

		// Each field panel hosts a single extra button, so a second one throws.
		if (getProperties(mainTextComponent).getParentPanel().getExtraButton() != null) {
			throw new BeanFactoryException("Ya fue asignado otro botón para el campo " + fieldName);
		}
		
		// Errors from the folder dialog are logged instead of propagating to the button's event
		// handling.
		ActionListener listener = e -> {
			try {
				chooseFolder(mainTextComponent);
			} catch (Exception ex) {
			    Logger.getLogger(FiscalPrintersView.class.getName()).log(Level.SEVERE, null, ex);
		    }
		};

		// The button has no text, only the tooltip resolved from the message key.
		getProperties(mainTextComponent).getParentPanel().addExtraButton(null, "manual.folder.search.tooltip",
		    listener);
	}

	private void chooseFolder(@Nonnull JTextComponent mainComponent) {
		// The chooser starts at the field's current path, or at the SystemDrive environment
		// variable when the field is empty.
		JFileChooser fc = new JFileChooser(
		    (!Strings.isNullOrEmpty(mainComponent.getText()) ? mainComponent.getText() : System.getenv("SystemDrive")));

		// Only folders can be selected.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setApproveButtonText(AppLocal.getIntString("Button.OK"));
		fc.setDialogTitle(AppLocal.getIntString("title.manual.folder.search"));

		int returnVal = fc.showOpenDialog(XPos.getRootApp());

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			final File file = fc.getSelectedFile();

			// A separator is appended so the stored path ends with it, for example "C:\\data"
			// becomes "C:\\data\\".
			final String path = file.toString() + File.separator;
			final File selectedFolder = new File(path);

			// The folder must be writable; it is created if absent, and either failure shows an
			// error instead of changing the field.
			if (selectedFolder.canWrite()) {
				if (selectedFolder.exists() || selectedFolder.mkdir()) {
					mainComponent.setText(path);
				} else {
					XPos.messageError(AppLocal.getIntString("message.cannotcreatedirectory", selectedFolder));
				}
			} else {
				XPos.messageError(
				    AppLocal.getIntString("message.cannotcreatedirectory.insufficientpermissions", selectedFolder));
			}

		}
	}

	protected JScrollPane getAdditionalScrollPane() {
		return getAdditionalScrollPane(1);
	}

	protected JScrollPane getAdditionalScrollPane(int paneNumber) {
		// Pane numbers start at 1; only 1 and 2 exist, and an uncreated pane throws.
		JScrollPane[] additionalScrollPanes = { additionalScrollPane1, additionalScrollPane2 };

		if (paneNumber >= 1 && paneNumber <= additionalScrollPanes.length) {
			final JScrollPane selectedScrollPane = additionalScrollPanes[paneNumber - 1];

			if (selectedScrollPane == null) {
				throw new BeanFactoryException("Debe inicializar additionalScrollPane" + paneNumber
				    + " antes de poder utilizarlo. (createAdditionalScrollTable)");
			}

			return selectedScrollPane;
		} else {
			throw new BeanFactoryException("No existe un scrollPane con el número ingresado: " + paneNumber);
		}
	}

	public int getPanelWidth() {
		// Label width plus component width plus both borders: 170 + 260 + 5 + 5 = 440 with fixed
		// labels.
		return (autoWidthLabels ? AUTO_LABEL_WIDTH : DEFAULT_LABEL_WIDTH) + DEFAULT_MAIN_COMPONENT_WIDTH
																							 + BORDER_SIZE
																							 + BORDER_SIZE;
	}

	public <T extends Enum<?>> JPanelEditorField getPanelEditorField(@Nonnull T fieldName) {
		return getProperties(fieldName).getParentPanel();
	}

	public JPanelEditorField getPanelEditorField(@Nonnull String fieldName) {
		return getProperties(fieldName).getParentPanel();
	}

	public <T extends Enum<?>> void reassignFieldToAdditionalPanel(@Nonnull T fieldName) {
		reassignFieldToAdditionalPanel(fieldName.toString());
	}

	/**
	 * Método para reasignar un componente al panel auxiliar.
	 * De esta forma si el panel está deshabilitado, el componente automáticamente 
	 * se deshabilita, mejorando control y comportamiento
	 * 
	 * @param fieldName (nombre del componente a reasignar).
	 */
	public void reassignFieldToAdditionalPanel(@Nonnull String fieldName) {
		// Flags the panel first so getMainComponentOfPanel and applyEnabledState treat the field
		// as moved, then shows the component in additional scroll pane 1.
		getPanelEditorField(fieldName).putClientProperty(REASSIGNED_PROPERTY, true);
		getAdditionalScrollPane().setViewportView(getMainComponent(fieldName));
	}

	private JComponent getMainComponentOfPanel(@Nonnull JPanelEditorField panelEditorField) {
		JComponent mainComponent = null;

		// Components still in their panel are returned directly.
		if (panelEditorField.getMainComponent() != null) {
			mainComponent = panelEditorField.getMainComponent();
		} else if (panelEditorField.getClientProperty(REASSIGNED_PROPERTY) != null && 
			(boolean) panelEditorField.getClientProperty(REASSIGNED_PROPERTY)) {

			// For a moved field, the view of scroll pane 1 is taken first and pane 2 only when
			// pane 1 shows nothing; getAdditionalScrollPane throws if the pane was never created.
			if (getAdditionalScrollPane(1).getViewport().getView() != null) {
				mainComponent = (JComponent) getAdditionalScrollPane(1).getViewport().getView();
			} else if (getAdditionalScrollPane(2).getViewport().getView() != null) {
				mainComponent = (JComponent) getAdditionalScrollPane(2).getViewport().getView();
			}
		}

		if (mainComponent != null) {
			return mainComponent;
		}

		throw new BeanFactoryException("No se pudo encontrar el componente. (findMainComponent)");
	}

	protected void addButtonToRightPanel(@Nonnull JButtonExt extraButton) {
		// The button column is created on first use with a 50 px left gap and vertical stacking.
		if (extraButtonsRightPanel == null) {
			extraButtonsRightPanel = new javax.swing.JPanel();
			extraButtonsRightPanel.setBorder(BorderFactory.createEmptyBorder(0, 50, 0, 0));
			extraButtonsRightPanel.setLayout(new javax.swing.BoxLayout(extraButtonsRightPanel, BoxLayout.Y_AXIS));
			emptyRightPanel.add(extraButtonsRightPanel, java.awt.BorderLayout.CENTER);
		}

		// A 5 px gap separates each button from the previous one.
		if (extraButtonsRightPanel.getComponents().length >= 1) {
			extraButtonsRightPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		}

		extraButtonsRightPanel.add(extraButton);
	}

	protected void addButtonToAdditionalScrollTable(@Nonnull JButtonExt extraButton) {
		addButtonToAdditionalScrollTable(1, extraButton);
	}

	protected void addButtonToAdditionalScrollTable(int tableNumber, @Nonnull JButtonExt extraButton) {
		// The bar for the chosen table exists only after createAdditionalScrollTable has created
		// that table.
		if (tableNumber == 1) {
			extraButtonsOnScrollTablePanel1.add(extraButton);
		} else if (tableNumber == 2) {
			extraButtonsOnScrollTablePanel2.add(extraButton);
		} else {
			throw new BeanFactoryException("No se encontró un panel adicional con el número " + tableNumber + ".");
		}
	}

	protected <T extends Enum<?>> void linkButtonToField(@Nonnull JButtonExt extraButton,
			T fieldToLink) {
		linkButtonToField(extraButton, fieldToLink.toString());
	}

	/**
	 * Permite asociar un botón (extraButton) a un campo (fieldToLink).
	 * Cuando el campo esté habilitado o deshabilidato, los botones
	 * serán manipulados acorde al cambio
	 * 
	 * @param extraButton boton a asociar el campo
	 * @param fieldToLink nombre del campo a asociar
	 */
	protected void linkButtonToField(JButtonExt extraButton, String fieldToLink) {
		// An empty or null name links nothing.
		if (!Strings.isNullOrEmpty(fieldToLink)) {
			// A new list is built by copying earlier buttons and adding this one, then stored in
			// place of the old property.
			List<JButtonExt> linkedButtonsList = new ArrayList<>();

			if (getMainComponent(fieldToLink).getClientProperty(LINKED_BUTTONS) == null) {
				linkedButtonsList.add(extraButton);
			} else {
				final Object previousButtons = getMainComponent(fieldToLink).getClientProperty(LINKED_BUTTONS);

				if (previousButtons instanceof List<?>) {
					for (Object o : (List<?>) previousButtons) {
						if (o instanceof JButtonExt) {
							linkedButtonsList.add((JButtonExt) o);
						}
					}
				}

				linkedButtonsList.add(extraButton);
			}

			getMainComponent(fieldToLink).putClientProperty(LINKED_BUTTONS, linkedButtonsList);
		}
	}

	public <T extends Enum<?>> void disableURLOnField(@Nonnull T fieldName) {
		// URL validation must be active on the field; otherwise this throws.
		if (getProperties(fieldName).validateURL()) {
			getProperties(fieldName).setValidateURL(false);
			getProperties(fieldName).setDefaultValue("");
		} else {
			throw new BeanFactoryException(
			    "No es necesario deshabilitar validación URL que no existe en campo " + fieldName + ".");
		}
	}

	public <T extends Enum<?>> void removeBlankSpacesOnTextField(@Nonnull T fieldName) {
		removeBlankSpacesOnTextField(fieldName.toString());
	}

	public <T extends Enum<?>> void removeBlankSpacesOnTextField(@Nonnull String fieldName) {
		// Both the properties and the text field are told to drop whitespace, which
		// trimBlankSpaces applies on save.
		if (getMainComponent(fieldName) instanceof JTextFieldExt) {
			getProperties(fieldName).setAllowBlankSpaces(false);
			getMainComponentAsTextField(fieldName).setAllowBlankSpaces(false);
		} else {
			throw new BeanFactoryException(
			    "No se puede agregar validación de espacios vacíos a campo " + fieldName + ".");
		}
	}

	/**
	 * Enum variant of containsField.
	 */
	private <T extends Enum<?>> boolean containsEnumField(@Nonnull T fieldName) {
		return containsField(fieldName.toString());
	}

	private boolean containsField(@Nonnull String fieldName) {
		JComponent component = null;

		// Case-insensitive existence check over all Row fields; unlike getMainComponent it returns
		// false instead of throwing.
		for (final JComponent mainComponent : defaultMap.values()) {
			if (fieldName.equalsIgnoreCase(mainComponent.getName())) {
				component = mainComponent;
			}
		}

		return component != null;
	}

}
