/*
 * Provides a Swing form that edits one perception record for a host that drives it through the
 * EditorRecord calls. writeValueEOF, writeValueInsert, writeValueEdit and writeValueDelete clear,
 * prefill, load or lock the fields, and createValue reads them back as a 13-slot Object array
 * whose indexes 0 to 11 match the ones writeValueEdit reads. The type of the chosen tax drives the
 * layout: a PERC tax enables the application type combo and shows the per-record tax table, and
 * any other tax enables the perception index instead. createValue first runs validateInput, which
 * may fill defaults, ask for confirmation or force the GENERAL type, then unlinks families or
 * categories through dlSales, and only then builds the array. Every widget and the tax table
 * report edits to one shared DirtyManager.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.perception.EnrollmentStatus;
import ar.com.quabedex.perception.PerceptionApplicationType;
import ar.com.quabedex.perception.PerceptionInfo;
import ar.com.quabedex.perception.PerceptionsTaxes;
import ar.com.quabedex.perception.PerceptionsTaxesTable;
import ar.com.quabedex.perception.PerceptionsTypes;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.TaxInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class PerceptionsView extends JPanel implements EditorRecord {

	/**
	 * Data layer fetched from the AppView bean registry; it supplies the tax list query, next ids
	 * and the family and category unlinking.
	 */
	private final DataLogicSales dlSales;
	/**
	 * Shared with every text field, combo and the tax table, so any edit marks the record as
	 * changed for the host.
	 */
	private final DirtyManager dirty;

	private final ComboBoxValModel comboModelEnrollmentStatus;
	/**
	 * Not final because loadComboModels replaces it on every refresh; its first entry is always
	 * the null placeholder.
	 */
	private ComboBoxValModel comboModelTaxes;
	/**
	 * The empty model set in the constructor is replaced by loadComboModels with one that holds
	 * the application type entries.
	 */
	protected ComboBoxValModel comboModelApplicationType;
	/**
	 * Query whose rows fill the tax combo; the rest of the class casts those rows to TaxInfo.
	 */
	private final SentenceList sentenceTaxes;
	/**
	 * Rebuilt by initPerceptionsTaxesTable on each insert or edit, so it is null until one of
	 * those has run, and validateInput and createValue read it.
	 */
	public PerceptionsTaxesTable perceptionsTaxesTable;

	/**
	 * initComponents must run first because every widget used below is created there.
	 */
	public PerceptionsView(AppView app, DirtyManager dirty) {
		initComponents();
		this.dirty = dirty;
		dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");

		textId.getDocument().addDocumentListener(dirty);
		textName.getDocument().addDocumentListener(dirty);
		textRG.getDocument().addDocumentListener(dirty);
		textDescription.getDocument().addDocumentListener(dirty);
		textProvince.getDocument().addDocumentListener(dirty);
		textPerceptionIndex.getDocument().addDocumentListener(dirty);
		textMinimumAmount.getDocument().addDocumentListener(dirty);
		textTaxableBasisIndex.getDocument().addDocumentListener(dirty);
		comboEnrollmentStatus.addActionListener(dirty);
		comboTaxes.addActionListener(dirty);
		textExtraField.getDocument().addDocumentListener(dirty);
		comboApplicationType.addActionListener(dirty);

		comboModelEnrollmentStatus = new ComboBoxValModel<>(Arrays.asList(EnrollmentStatus.values()));
		comboEnrollmentStatus.setModel(comboModelEnrollmentStatus);
		// Assigned before loadComboModels is called, since that method runs this query.
		sentenceTaxes = dlSales.getPerception();

		comboModelApplicationType = new ComboBoxValModel();
		// Re-applies the PERC visibility rule from setFieldsEnabled each time the user picks
		// another tax; the null placeholder entry leaves the current state untouched.
		comboTaxes.addActionListener((ActionEvent e) -> {
			if(comboTaxes.getSelectedItem() != null) {
				TaxInfo selectedTax = (TaxInfo)comboTaxes.getSelectedItem();
				// A tax counts as a perception when its type string equals the PERC constant name.
				boolean isIVAPerception = selectedTax.getType().equals(PerceptionsTypes.PERC.name());
				//El indice de percepcion solo se habilita si el tipo de impuesto no es percepcion
				textPerceptionIndex.setEnabled(!isIVAPerception);
				//Solo se deja habilitado el selector de tipo de aplicación si el tipo de impuesto es percepcion
				comboApplicationType.setEnabled(isIVAPerception);
				//La etiqueta de Perceptions Tax y el JScrollPanePerceptionTax se deben ver visibles si el tipo de impuesto es percepcion
				labelPerceptionTaxes.setVisible(isIVAPerception);
				scrollPanePerceptionTaxes.setVisible(isIVAPerception);
				//El botón de agregar se debe ver visible si el tipo de impuesto es percepcion
				addTaxButton.setVisible(isIVAPerception);
				//El botón de quitar se debe ver visible si el tipo de impuesto es percepcion
				removeTaxButton.setVisible(isIVAPerception);
			}
		});

		// Icons are set after the models are loaded; the buttons themselves were built and wired
		// in initComponents.
		loadComboModels();
		addTaxButton.setIcon(ResourceHelper.getIcon("btnplus.png"));
		removeTaxButton.setIcon(ResourceHelper.getIcon("btnminus.png"));
	}

	/**
	 * clearFields selects the null tax first, so setFieldsEnabled takes its no-tax branch and
	 * hides the tax list and its buttons.
	 */
	@Override
	public void writeValueEOF() {
		clearFields();
		setFieldsEnabled(false);
	}

	/**
	 * PERC-dependent widgets follow the selected tax, whatever the flag says; the rest follow the
	 * flag. Example: with a PERC tax selected and enable false, the tax table stays visible and
	 * the application type combo stays enabled while the id and name fields are disabled.
	 */
	private void setFieldsEnabled(boolean enable) {
		if(comboTaxes.getSelectedItem() != null) {
			TaxInfo selectedTax = (TaxInfo)comboTaxes.getSelectedItem();
			boolean isIVAPerception = selectedTax.getType().equals(PerceptionsTypes.PERC.name());
			//El indice de percepcion solo se habilita si el tipo de impuesto no es percepcion
			textPerceptionIndex.setEnabled(!isIVAPerception);
			//Solo se deja habilitado el selector de tipo de aplicación si el tipo de impuesto es percepcion
			comboApplicationType.setEnabled(isIVAPerception);
			//La etiqueta de Perceptions Tax y el JScrollPanePerceptionTax se deben ver visibles si el tipo de impuesto es percepcion
			labelPerceptionTaxes.setVisible(isIVAPerception);
			scrollPanePerceptionTaxes.setVisible(isIVAPerception);
			//El botón de agregar se debe ver visible si el tipo de impuesto es percepcion
			addTaxButton.setVisible(isIVAPerception);
			//El botón de quitar se debe ver visible si el tipo de impuesto es percepcion
			removeTaxButton.setVisible(isIVAPerception);
		} else {
			// With no tax chosen, the perception index and application type combos simply follow
			// the flag.
			textPerceptionIndex.setEnabled(enable);
			comboApplicationType.setEnabled(enable);
			//Sin impuesto seleccionado se ocultan la lista de impuestos de percepcion y sus botones
			labelPerceptionTaxes.setVisible(false);
			scrollPanePerceptionTaxes.setVisible(false);
			addTaxButton.setVisible(false);
			removeTaxButton.setVisible(false);
		}
		textId.setEnabled(enable);
		textName.setEnabled(enable);
		textRG.setEnabled(enable);
		textDescription.setEnabled(enable);
		textProvince.setEnabled(enable);
		textMinimumAmount.setEnabled(enable);
		textTaxableBasisIndex.setEnabled(enable);
		comboEnrollmentStatus.setEnabled(enable);
		comboTaxes.setEnabled(enable);
		textTaxableBasisIndex.setEnabled(enable);
		textExtraField.setEnabled(enable);
	}

	/**
	 * Resets the form to the state an insert starts from; the taxable basis index gets 1, its
	 * default and the top of its allowed range.
	 */
	private void clearFields() {
		textId.setText("");
		textName.setText("");
		textRG.setText("");
		textDescription.setText("");
		textProvince.setText("");
		textPerceptionIndex.setText("");
		textMinimumAmount.setText("");
		textTaxableBasisIndex.setText("1");
		textExtraField.setText("");

		comboModelEnrollmentStatus.setSelectedFirst();
		// The first tax entry is the null placeholder added by loadComboModels, so this leaves no
		// tax selected.
		comboModelTaxes.setSelectedFirst();
		comboModelApplicationType.setSelectedFirst();
	}

	@Override
	public void writeValueInsert() {
		clearFields();
		try {
			textId.setText(dlSales.getNext("PERCEPTIONS","ID"));
		} catch(BasicException ex) {
			// On failure the id field is left empty, and validateInput will then refuse to save
			// until the user types one.
			textId.setText(null);
		}

		setFieldsEnabled(true);
		// Moves focus past the proposed id to the next field.
		textId.transferFocus();
		initPerceptionsTaxesTable();
		comboApplicationType.setSelectedItem(PerceptionApplicationType.GENERAL.getName());
	}

	@Override
	public void writeValueEdit(Object value) {
		// data[0], data[1], data[3] and data[6] are dereferenced without a null check, so the
		// record must carry them. Indices 2, 7, 9 and 10 fall back to "".
		Object[] data = (Object[]) value;
		textId.setText(data[0].toString());
		textName.setText(data[1].toString());
		textDescription.setText(data[2] != null ? data[2].toString() : "");
		// Combos are set by key: enrollment status from data[3], the tax from data[8], the
		// application type from data[11].
		comboModelEnrollmentStatus.setSelectedKey(data[3]);
		// Stored numbers are shown through the same PERCENT and CURRENCY formats that createValue
		// uses to parse them back.
		textPerceptionIndex.setText(Formats.PERCENT.formatValue(data[4]));
		textMinimumAmount.setText(Formats.CURRENCY.formatValue(data[5]));
		textTaxableBasisIndex.setText(data[6].toString());
		textProvince.setText(data[7] != null ? data[7].toString() : "");
		comboModelTaxes.setSelectedKey(data[8]);
		textExtraField.setText(data[9] != null ? data[9].toString() : "");
		textRG.setText(data[10] != null ? data[10].toString() : "");
		comboModelApplicationType.setSelectedKey(data[11]);

		// Runs after the tax is selected so the PERC-dependent widgets match the loaded tax.
		setFieldsEnabled(true);
		// Edit keeps the loaded id fixed; only insert leaves it editable.
		textId.setEnabled(false);
		initPerceptionsTaxesTable();
	}

	@Override
	public void writeValueDelete(Object value) {
		setFieldsEnabled(false);
	}

	@Override
	public void refresh() {
		loadComboModels();
	}

	/**
	 * A failed query is logged and replaced by an empty list, which leaves the tax combo holding
	 * only the null placeholder.
	 */
	private void loadComboModels() {
		List list;
		try {
			list = sentenceTaxes.list();
		} catch(BasicException ex) {
			Logger.getLogger(PerceptionsView.class.getName()).log(Level.SEVERE, null, ex);
			list = new ArrayList<>();
		}
		// The null head entry stands for no tax chosen; clearFields selects it and validateInput
		// rejects it.
		list.add(0, null);
		comboModelTaxes = new ComboBoxValModel<>(list);
		comboTaxes.setModel(comboModelTaxes);

		List applicationTypeList = buildApplicationTypeList();
		comboModelApplicationType = new ComboBoxValModel(applicationTypeList);
		comboApplicationType.setModel(comboModelApplicationType);
	}

	/**
	 * Builds one entry per PerceptionApplicationType constant, in declaration order, keyed by the
	 * constant name and shown by its getName text.
	 */
	private List<PerceptionApplicationTypeClass> buildApplicationTypeList() {
		int id = 0;
		List<PerceptionApplicationTypeClass> applicationTypeList = new ArrayList<>();

		for(PerceptionApplicationType applicationType:PerceptionApplicationType.values()) {
			applicationTypeList.add(new PerceptionApplicationTypeClass(applicationType.name(), applicationType.getName()));
		}
		return applicationTypeList;
	}

	/**
	 * Combo entry whose key is the enum constant name, the value createValue stores in data[11]
	 * and removeAssociationsByApplicationType compares against; toString supplies the text the
	 * combo shows.
	 */
	private class PerceptionApplicationTypeClass implements IKeyed {

		private String id;
		private String name;

		public PerceptionApplicationTypeClass(final String id, final String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		@Override
		public Object getKey() {
			return id;
		}

		@Override
		public String toString() {
			return name;
		}

	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public Object createValue() throws BasicException {
		if(!validateInput()) {
			return null;
		}

		// Called after validation so the key it receives is the one validation may have forced to
		// GENERAL. This writes to the database before the array is returned.
		removeAssociationsByApplicationType(comboModelApplicationType.getSelectedKey(), textId.getText());

		Object[] data = new Object[13];
		data[0] = textId.getText();
		data[1] = textName.getText();
		data[2] = textDescription.getText();
		data[3] = comboModelEnrollmentStatus.getSelectedKey();
		data[4] = Formats.PERCENT.parseValue(textPerceptionIndex.getText());
		data[5] = Formats.CURRENCY.parseValue(textMinimumAmount.getText());
		// Parsing here succeeds because validateInput either sets the text to 1 or has already
		// rejected non-numeric input.
		data[6] = new Double(textTaxableBasisIndex.getText());
		data[7] = textProvince.getText();
		data[8] = comboModelTaxes.getSelectedKey();
		data[9] = textExtraField.getText();
		data[10] = textRG.getText();
		data[11] = comboModelApplicationType.getSelectedKey();
		// Copied into a new list, so later edits in the table do not alter the returned array.
		List<PerceptionsTaxes> listPerceptionsTaxes = new ArrayList<>(perceptionsTaxesTable.getTaxesList());
		data[12] = listPerceptionsTaxes;
		return data;
	}

	/**
	 * GENERAL unlinks both families and categories, CATEGORY unlinks only families, FAMILY unlinks
	 * only categories, and any other key unlinks nothing. The key must not be null since toString
	 * is called on it.
	 */
	private void removeAssociationsByApplicationType(@Nonnull Object applicationType, @Nonnull String perceptionId) throws BasicException {
		if(applicationType.toString().equals(PerceptionApplicationType.GENERAL.name())) {
			dlSales.desasociatePerceptionByApplicationType(perceptionId, "families");
			dlSales.desasociatePerceptionByApplicationType(perceptionId, "categories");
		} else {
			if(applicationType.toString().equals(PerceptionApplicationType.CATEGORY.name())) {
				dlSales.desasociatePerceptionByApplicationType(perceptionId, "families");
			} else if(applicationType.toString().equals(PerceptionApplicationType.FAMILY.name())) {
				dlSales.desasociatePerceptionByApplicationType(perceptionId, "categories");
			}
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a warning and focuses
	 * the field. Empty optional numbers are filled with defaults rather than rejected, and a
	 * non-PERC tax ends with the application type forced to GENERAL.
	 */
	private boolean validateInput() {
		DataUtils.removeAllBlankSpacesFromFields(textRG);
		if(!isFieldFilled(textId)) {
			return warnMissingField(textId, labelId);
		} else if(!isFieldFilled(textName)) {
			return warnMissingField(textName, labelName);
		}
		if(!isFieldFilled(textPerceptionIndex)) {
			// An empty index becomes 0, so Formats.PERCENT.parseValue in createValue receives
			// text.
			textPerceptionIndex.setText("0");//Si este campo está vacio establecer el valor por defecto "0"
		}
		if(!isFieldFilled(textMinimumAmount)) {
			textMinimumAmount.setText("0");//Si este campo está vacio establecer el valor por defecto "0"
		}

		// The basis index must lie in (0, 1]: 0.5 and 1 pass, while 0 and 1.5 are rejected and
		// "abc" gets the numeric warning.
		if(!isFieldFilled(textTaxableBasisIndex)) {
			textTaxableBasisIndex.setText("1");//Si este campo está vacio establecer el valor por defecto "1"
		} else {//Si está lleno y el valor es correcto continuar, si no mostrar mensaje
			double data;
			try {
				data = new Double(textTaxableBasisIndex.getText());
			} catch(NumberFormatException e) {
				return showFieldWarning(textTaxableBasisIndex, labelTaxableBasisIndex, "message.fieldmustbynumeric");
			}
			if(data > 1 || data <= 0) {
				return showFieldWarning(textTaxableBasisIndex, labelTaxableBasisIndex, "message.perception.taxablebasisindex");
			}
		}

		// The null placeholder entry counts as no tax chosen.
		if(comboModelTaxes.getSelectedItem() == null) {
			return warnMissingField(comboTaxes, labelTaxes);
		} else if(comboApplicationType.isEnabled() && comboApplicationType.getSelectedItem() == null) {
			return warnMissingField(comboApplicationType, labelApplicationType);
		} else if(comboTaxes.getSelectedItem() != null) {
			TaxInfo selectedTax = (TaxInfo)comboTaxes.getSelectedItem();
			boolean isIVAPerception = selectedTax.getType().equals(PerceptionsTypes.PERC.name());
			if(isIVAPerception) {

				PerceptionInfo pi = null;
				try {
					// Looks up a stored perception with the current id; an error is logged at
					// debug level and leaves pi null, which skips the checks on changing the
					// application type.
					pi = XPos.getDataLogicSales().getPerceptionInfo(textId.getText());
				} catch(BasicException e) {
					XPos.addLoggerDebug(e.getMessage());
				}

				if(pi != null) {
					boolean existsAnotherIVAPerception = false;
					boolean existsAnotherGeneralPerception = false;
					boolean configuringGeneralPerception = comboModelApplicationType.getSelectedKey() == PerceptionApplicationType.GENERAL.name();

					// The two queries differ only in the boolean argument, and the second result
					// sets existsAnotherGeneralPerception.
					if(XPos.getDataLogicSales().existsAnotherIVAPerceptionAssociatedToCustomers(pi.getId(), false)) {
						existsAnotherIVAPerception = true;
					}

					if(XPos.getDataLogicSales().existsAnotherIVAPerceptionAssociatedToCustomers(pi.getId(), true)) {
						existsAnotherGeneralPerception = true;
					}

					// Saving is refused when another general perception exists, or when this one
					// is being configured as general while another IVA perception exists.
					if(existsAnotherGeneralPerception || (configuringGeneralPerception && existsAnotherIVAPerception)) {
						XPos.messageError(AppLocal.getIntString("message.cannotchangeperceptionapplicationtype"));
						return false;
					} else if(pi.getApplicationType() == PerceptionApplicationType.CATEGORY && comboModelApplicationType.getSelectedKey() != PerceptionApplicationType.CATEGORY.name()) {
						if(XPos.getDataLogicSales().isPerceptionAssociatedToCategories(pi.getId())) {
							if(!XPos.confirmDialog("message.perceptionassociatedtocategories")) {
								return false;
							}
						}
					} else if(pi.getApplicationType() == PerceptionApplicationType.FAMILY && comboModelApplicationType.getSelectedKey() != PerceptionApplicationType.FAMILY.name()) {
						if(XPos.getDataLogicSales().isPerceptionAssociatedToFamilies(pi.getId())) {
							if(!XPos.confirmDialog("message.perceptionassociatedtofamilies")) {
								return false;
							}
						}
					}
				}

				// For a PERC tax the RG is required and must be a positive integer: "-3" gets the
				// positive-value warning, "0" the greater-than-zero warning, and "12a" the numeric
				// warning.
				if(!isFieldFilled(textRG)) {
					return warnMissingField(textRG, labelRG);
				}
				try {
					int num = Integer.parseInt(textRG.getText());
					if(num < 0) {
						return showFieldWarning(textRG, labelRG, "message.value.mustbe.positive");
					} else if(num == 0) {
						return showFieldWarning(textRG, labelRG, "message.warning.valuegreaterthanzero");
					}
				} catch(NumberFormatException e) {
					return showFieldWarning(textRG, labelRG, "message.fieldmustbynumeric");
				}
				// A PERC perception must list at least one tax in its table.
				if(perceptionsTaxesTable.getTaxesList().isEmpty()) {
					XPos.messageWarning(AppLocal.getIntString("message.mustaddatax.IVA"));
					return false;
				}
				// Returns here so the user's chosen application type is kept, unlike the non-PERC
				// path below.
				return true;
			} else {
				// A non-PERC tax keeps no tax list; existing rows are dropped only after the user
				// confirms, and declining aborts the save.
				if(!perceptionsTaxesTable.getRows().isEmpty()) {
					if(!XPos.confirmDialog("message.removeassociatedivas")) {
						return false;
					}
					perceptionsTaxesTable.removeAllRows();
				}
			}
			// A non-PERC tax has its application type combo disabled, so the key is forced to
			// GENERAL, which makes createValue unlink both families and categories.
			comboModelApplicationType.setSelectedKey(PerceptionApplicationType.GENERAL.name());
		}

		return true;
	}

	/**
	 * Each call makes a new table bound to the current id text and swaps it into the scroll pane;
	 * any change in its taxes sets the shared dirty flag.
	 */
	private void initPerceptionsTaxesTable() {
		perceptionsTaxesTable = new PerceptionsTaxesTable(textId.getText());
		perceptionsTaxesTable.init();
		perceptionsTaxesTable.setDirty(dirty);

		scrollPanePerceptionTaxes.setViewportView(perceptionsTaxesTable);
		perceptionsTaxesTable.addListenerChangeTaxes(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dirty.setDirty(true);
			}
		});
	}

	/**
	 * Only text fields are checked; any other component counts as filled, which is why combos are
	 * checked through their selected item. Whitespace-only text counts as filled.
	 */
	private boolean isFieldFilled(Component c) {
		if(c instanceof JTextField) {
			JTextField text = (JTextField)c;
			return text.getText() != null && !text.getText().isEmpty();
		}
		return true;
	}

	private boolean warnMissingField(Component c, JLabel label) {
		return showFieldWarning(c, label, "message.mustcompleteparams");
	}

	/**
	 * The message key is formatted with the field's label text. It always returns false so callers
	 * can return its result directly from validateInput.
	 */
	private boolean showFieldWarning(Component c, JLabel label, String message) {
		XPos.messageWarning(AppLocal.getIntString(message, label.getText()));
		c.requestFocus();
		return false;
	}

	/**
	 * Row removal is left to the table; this view only wires the button to it.
	 */
	private void removeTaxRow(ActionEvent evt) {
		perceptionsTaxesTable.removeRow();
	}

	private void addTaxRow(ActionEvent evt) {
		perceptionsTaxesTable.addRow();
	}

	/**
	 * Builds every widget, sets label texts from the pos_messages bundle and lays out label and
	 * field rows with GroupLayout. The main panel holds the form rows, and the inner panel holds
	 * the tax table with its add and remove buttons.
	 */
	private void initComponents() {
		labelId = new JLabel();
		textId = new JTextField();
		labelName = new JLabel();
		textName = new JTextField();
		labelRG = new JLabel();
		textRG = new JTextField();
		labelDescription = new JLabel();
		textDescription = new JTextField();
		labelProvince = new JLabel();
		textProvince = new JTextField();
		labelPerceptionIndex = new JLabel();
		textPerceptionIndex = new JTextField();
		labelMinimumAmount = new JLabel();
		textMinimumAmount = new JTextField();
		labelTaxableBasisIndex = new JLabel();
		textTaxableBasisIndex = new JTextField();
		labelEnrollmentStatus = new JLabel();
		comboEnrollmentStatus = new JComboBox<>();
		labelTaxes = new JLabel();
		comboTaxes = new JComboBox<>();
		labelExtraField = new JLabel();
		textExtraField = new JTextField();
		labelApplicationType = new JLabel();
		comboApplicationType = new JComboBox<>();
		labelPerceptionTaxes = new JLabel();
		panelPerceptionTaxes = new JPanel();
		scrollPanePerceptionTaxes = new JScrollPane();
		addTaxButton = new JButton();
		removeTaxButton = new JButton();

		ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
		labelId.setText(bundle.getString("label.id"));
		textId.setHorizontalAlignment(SwingConstants.LEFT);
		labelName.setText(bundle.getString("Label.Name"));
		labelRG.setText(bundle.getString("label.perceptionrg"));
		labelDescription.setText(bundle.getString("label.description"));
		labelProvince.setText(bundle.getString("label.province"));
		labelPerceptionIndex.setText(bundle.getString("label.dutyrate"));
		textPerceptionIndex.setHorizontalAlignment(SwingConstants.LEFT);
		labelMinimumAmount.setText(bundle.getString("label.perception.minimumamount"));
		textMinimumAmount.setHorizontalAlignment(SwingConstants.LEFT);
		labelTaxableBasisIndex.setText(bundle.getString("label.perception.taxablebasisindex"));
		textTaxableBasisIndex.setHorizontalAlignment(SwingConstants.LEFT);
		labelEnrollmentStatus.setText(bundle.getString("label.enrollmentstatus"));
		labelTaxes.setText(bundle.getString("label.tax"));
		labelExtraField.setText(bundle.getString("label.extrafield"));
		labelApplicationType.setText(bundle.getString("label.applicationtype"));
		labelPerceptionTaxes.setText(bundle.getString("label.ivaapplicationlist"));

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The rows sit in one parallel group, so only widths matter here: labels take 200 and
		// fields take 100 or 200.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(10, 10, 10)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelTaxableBasisIndex, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(textTaxableBasisIndex, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelId, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(textId, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelName, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(textName, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelRG, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(textRG, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelDescription, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(textDescription, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelProvince, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(textProvince, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelPerceptionIndex, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(textPerceptionIndex, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelMinimumAmount, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(textMinimumAmount, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelEnrollmentStatus, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(comboEnrollmentStatus, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelTaxes, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(comboTaxes, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelExtraField, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(textExtraField, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(labelApplicationType, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(comboApplicationType, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
					.addComponent(labelPerceptionTaxes, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
					.addComponent(panelPerceptionTaxes, GroupLayout.DEFAULT_SIZE, 450, GroupLayout.PREFERRED_SIZE)
				)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			)
		);
		// This sequence fixes the top-to-bottom order of the rows, which is why the tax row
		// appears above the perception index. Each row is 28 high with 2-pixel gaps.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(10, 10, 10)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelId, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(textId, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelName, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(textName, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelRG, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(textRG, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelDescription, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(textDescription, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelProvince, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(textProvince, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelTaxes, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(comboTaxes, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelPerceptionIndex, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(textPerceptionIndex, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelMinimumAmount, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(textMinimumAmount, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelTaxableBasisIndex, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(textTaxableBasisIndex, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelEnrollmentStatus, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(comboEnrollmentStatus, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelExtraField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(textExtraField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelApplicationType, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
					.addComponent(comboApplicationType, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
				.addGap(2, 2, 2)
				.addComponent(labelPerceptionTaxes, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
				.addGap(2, 2, 2)
				.addComponent(panelPerceptionTaxes, GroupLayout.DEFAULT_SIZE, 180, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			)
		);

		// The buttons are not focusable, so a click leaves focus where it was.
		addTaxButton.setFocusPainted(false);
		addTaxButton.setFocusable(false);
		addTaxButton.setMargin(new Insets(2, 2, 2, 2));
		addTaxButton.setPreferredSize(new Dimension(35, 29));
		addTaxButton.setRequestFocusEnabled(false);
		addTaxButton.addActionListener((ActionEvent evt) -> {
			addTaxRow(evt);
		});

		removeTaxButton.setFocusPainted(false);
		removeTaxButton.setFocusable(false);
		removeTaxButton.setMargin(new Insets(2, 2, 2, 2));
		removeTaxButton.setMaximumSize(new Dimension(35, 24));
		removeTaxButton.setMinimumSize(new Dimension(35, 24));
		removeTaxButton.setPreferredSize(new Dimension(35, 29));
		removeTaxButton.setRequestFocusEnabled(false);
		removeTaxButton.addActionListener((ActionEvent evt) -> {
			removeTaxRow(evt);
		});

		// The scroll pane stretches horizontally, with the add and remove buttons stacked in a
		// column to its right.
		GroupLayout jPanelTaxLayout = new GroupLayout(panelPerceptionTaxes);
		panelPerceptionTaxes.setLayout(jPanelTaxLayout);
		jPanelTaxLayout.setHorizontalGroup(
			jPanelTaxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanelTaxLayout.createSequentialGroup()
				.addComponent(scrollPanePerceptionTaxes, GroupLayout.PREFERRED_SIZE, 295, Short.MAX_VALUE)
				.addGap(2, 2, 2)
				.addGroup(jPanelTaxLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addComponent(addTaxButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(removeTaxButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
		);
		jPanelTaxLayout.setVerticalGroup(
			jPanelTaxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanelTaxLayout.createSequentialGroup()
				.addComponent(addTaxButton, GroupLayout.DEFAULT_SIZE, 35, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(removeTaxButton, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
			)
			.addComponent(scrollPanePerceptionTaxes)
		);

	}

	/**
	 * Created in initComponents; textId is protected, and the rest are reached only inside this
	 * class.
	 */
	private JButton addTaxButton;
	private JComboBox<String> comboApplicationType;
	private JComboBox<String> comboEnrollmentStatus;
	private JComboBox<String> comboTaxes;
	private JLabel labelApplicationType;
	private JLabel labelDescription;
	private JLabel labelEnrollmentStatus;
	private JLabel labelExtraField;
	private JLabel labelId;
	private JLabel labelMinimumAmount;
	private JLabel labelName;
	private JLabel labelPerceptionIndex;
	private JLabel labelPerceptionTaxes;
	private JLabel labelProvince;
	private JLabel labelRG;
	private JLabel labelTaxableBasisIndex;
	private JLabel labelTaxes;
	private JPanel panelPerceptionTaxes;
	private JButton removeTaxButton;
	private JScrollPane scrollPanePerceptionTaxes;
	private JTextField textDescription;
	private JTextField textExtraField;
	protected JTextField textId;
	private JTextField textMinimumAmount;
	private JTextField textName;
	private JTextField textPerceptionIndex;
	private JTextField textProvince;
	private JTextField textTaxableBasisIndex;
	private JTextField textRG;

}
