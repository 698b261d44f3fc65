/*
 * Builds the product search panel of the ticket screen and turns what the user enters into a
 * query-by-form filter array and a readable description. The top row looks up a single product by
 * barcode or reference. A button shows or hides a second panel with name, category, type, family,
 * brand and an optional supplier filter. A direct lookup queries the database and hands the found
 * product to the registered ActionListeners as the event source. A filter search instead notifies
 * them with this panel as the source, and the host then calls createValue and createDescription.
 * The lifecycle is init, then activate, then createValue; activate fills the combo models that
 * createValue reads. The remembered selections and the filtered flag tie the calls together and
 * drive the summary label shown while the extra panel is hidden.
 */
package com.telvozo.pos.ticket;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.filter.FilterPeople;
import ar.com.quabedex.filter.FilterSupplier;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.gui.JCheckBoxExt;
import ar.com.quabedex.gui.JComboBoxExt;
import ar.com.quabedex.gui.JTextFieldExt;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.inventory.BrandInfo;
import ar.com.quabedex.pos.inventory.FamilyInfo;
import ar.com.quabedex.pos.report.JPanelReportEditorCreator;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.ListQBFModelString;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.inventory.AttributeSetInfo;
import com.telvozo.pos.panels.JProductFinder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.EventListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

public class ProductFilter extends JPanelReportEditorCreator {

	/**
	 * Sentences are taken from DataLogicSales in init and run again on each activate, so the
	 * combos pick up new categories, types, families and brands.
	 */
	private SentenceList<CategoryInfo> categorySentence;
	private SentenceList<AttributeSetInfo> typesSentence;
	private SentenceList<FamilyInfo> familySentence;
	private SentenceList<BrandInfo> brandSentence;
	/**
	 * Models are rebuilt in activate with a null first entry, so a null selected key means that
	 * field adds no condition to the filter.
	 */
	private ComboBoxValModel<CategoryInfo> categoryModel;
	private ComboBoxValModel<AttributeSetInfo> typesModel;
	private ComboBoxValModel<FamilyInfo> familyModel;
	private ComboBoxValModel<BrandInfo> brandModel;
	/**
	 * Holds the ActionListeners notified by formActionPerformed (event source is this panel) and
	 * by a successful code lookup (event source is the product).
	 */
	protected EventListenerList listeners = new EventListenerList();
	/**
	 * When true, every filter search toggles the extra filter panel and refreshes the summary
	 * label.
	 */
	protected boolean hideFilterForm = false;

	/**
	 * Last selections kept by createValue and cleared by clearFilters; activate selects them again
	 * after reloading the lists.
	 */
	private Object category, type, family, brand;
	/**
	 * Null when the panel is built without the supplier filter, and every use below checks for
	 * that.
	 */
	private FilterPeople filterSupplier;

	// flag to check user has modified any filter
	private boolean filtered = false;
	/**
	 * Together with filtered, allows updateFilterInfoText to build the summary, and makes the
	 * supplier part use its label description.
	 */
	protected boolean fromLabel = false;

	protected JButtonExt showExtraFiltersButton;
	protected JButtonExt searchButton;
	private JComboBoxExt<BrandInfo> brandCombo;
	private JComboBoxExt<FamilyInfo> familyCombo;
	private JPanel filterPanel;
	private JLabel infoFilter;
	private JCheckBoxExt categoriesCheckBox;
	private JLabel barcodeLabel;
	private JLabel referenceLabel;
	private JLabel categoryLabel;
	private JLabel nameLabel;
	private JLabel typesLabel;
	private JPanel jPanel1;
	private JLabel labelBrand;
	private JLabel labelFamily;
	public JTextFieldExt barcodeTextField;
	private JComboBoxExt<CategoryInfo> categoryCombo;
	private JComboBoxExt nameCombo;
	private JTextFieldExt nameTextField;
	public JTextFieldExt referenceTextField;
	private JComboBoxExt<AttributeSetInfo> typesCombo;
	/**
	 * Used by the product finder and by the reference lookup; init reads its sentences through a
	 * DataLogicSales local taken from the AppView instead.
	 */
	protected DataLogicSales dlSales = InjectorHolder.getInstance(DataLogicSales.class);
	protected DataLogicSystem dlSystem = InjectorHolder.getInstance(DataLogicSystem.class);

	/** Creates new form ProductFilter */
	public ProductFilter() {
		// Components must exist before the toggle listener is bound and the supplier filter is
		// added to filterPanel.
		this.initComponents();
		this.bindExtraFiltersToggle();
		this.infoFilter.setVisible(false);
		setupFilterSupplier(true);
	}

	/**
	 * Same setup as the default constructor, which always passes true; false leaves filterSupplier
	 * null and hides filterPanel.
	 */
	public ProductFilter(final boolean activeFilterSupplier) {
		this.initComponents();
		this.bindExtraFiltersToggle();
		this.infoFilter.setVisible(false);
		setupFilterSupplier(activeFilterSupplier);
	}

	/**
	 * With the supplier filter on, its own action runs the same search as pressing Enter in any
	 * filter field.
	 */
	private void setupFilterSupplier(final boolean activeFilterSupplier) {
		if (activeFilterSupplier) {
			this.filterSupplier = new FilterSupplier();
			this.filterPanel.add(filterSupplier);
			filterSupplier.addAction(e -> formActionPerformed());
		} else {
			// activeFilterSupplier is false here, so this hides the empty supplier area.
			this.filterPanel.setVisible(activeFilterSupplier);
		}
	}

	/**
	 * The same listener also runs when activateFilterForm fires the button's listeners, so both
	 * paths toggle the panel rather than only opening it.
	 */
	private void bindExtraFiltersToggle() {
		this.showExtraFiltersButton.addActionListener(e -> {
			jPanel1.setVisible(!jPanel1.isVisible());
			if (jPanel1.isVisible()) {
				// Picks the second entry of the name comparison model set in init, then puts the
				// caret in the name field with any old text selected for overwriting.
				nameCombo.setSelectedIndex(1);
				nameTextField.requestFocus();
				if (!nameTextField.getText().isEmpty()) {
					nameTextField.selectAll();
				}
				// The summary label stays hidden while the full filter panel is shown, because the
				// panel itself shows the filters.
				infoFilter.setVisible(false);
			} else {
				// Shows the summary again only when it has text, as updateInfoFilterVisibility
				// checks.
				updateInfoFilterVisibility();
			}
		});
	}

	/**
	 * Must run before activate, which lists the sentences set here; family and brand models are
	 * created only in activate.
	 */
	@Override
	public void init(final AppView app) {

		DataLogicSales dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
		categorySentence = dlSales.getCategoriesListWithoutImage();
		categoryModel = new ComboBoxValModel<>();
		// Empty hook run before the combos get their models; it does nothing here, so any hiding
		// of controls must come from an override.
		hideControls();

		nameCombo.setModel(new ListQBFModelString());
		typesSentence = dlSales.getProductsTypes();
		typesModel = new ComboBoxValModel<>();

		familySentence = dlSales.getFamiliesList();
		brandSentence = dlSales.getBrandsList();

		// The extra filter panel starts hidden and is opened by the toggle button.
		jPanel1.setVisible(false);

		/*
		 * Initialize searching via barcode or reference keys
		 */
		barcodeTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				// VK_ENTER and the Enter key char are both '\n', so either check matches Enter
				// whichever field the event fills.
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == KeyEvent.VK_ENTER) {
					// createValue and createDescription test the barcode field before the
					// reference field, so the other field is cleared first to keep a stale value
					// from taking over.
					referenceTextField.setText("");
					actionPerformed(barcodeTextField);
				}
			}
		});
		referenceTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == KeyEvent.VK_ENTER) {
					// Clearing the barcode matters most here, since a leftover barcode would win
					// over this reference in createValue.
					barcodeTextField.setText("");
					actionPerformed(referenceTextField);
				}
			}
		});
		nameTextField.addKeyListener(new MyKeyAdapter());
		// Typing or deleting in the name field marks the filter as not applied, so the summary is
		// not rebuilt from unsearched values.
		nameTextField.getDocument().addDocumentListener(createFilterResetDocumentListener());
		typesCombo.addKeyListener(new MyKeyAdapter());
		typesCombo.addItemListener(createFilterResetItemListener());
		categoryCombo.addKeyListener(new MyKeyAdapter());
		categoryCombo.addItemListener(createFilterResetItemListener());
		categoriesCheckBox.addKeyListener(new MyKeyAdapter());
		nameCombo.addKeyListener(new MyKeyAdapter());
		nameCombo.addItemListener(createFilterResetItemListener());
		familyCombo.addKeyListener(new MyKeyAdapter());
		familyCombo.addItemListener(createFilterResetItemListener());
		brandCombo.addKeyListener(new MyKeyAdapter());
		brandCombo.addItemListener(createFilterResetItemListener());
	}

	/**
	 * Any change of a combo selection marks the filter as not applied until the next search sets
	 * filtered again.
	 */
	private ItemListener createFilterResetItemListener() {
		return (final ItemEvent itemEvent) -> {
			this.filtered = false;
		};
	}

	private DocumentListener createFilterResetDocumentListener() {

		return new DocumentListener() {
			@Override
			public void insertUpdate(final DocumentEvent e) {
				filtered = false;
			}

			@Override
			public void removeUpdate(final DocumentEvent e) {
				filtered = false;
			}

			// Attribute changes do not alter the text, so they leave the flag alone.
			@Override
			public void changedUpdate(final DocumentEvent e) {
			}
		};
	}

	/**
	 * Public and empty so that subclasses can hide controls while init runs.
	 */
	public void hideControls() {}

	@Override
	public void activate() throws BasicException {

		// Each call rebuilds all four models from fresh query results, losing any selection not
		// saved in the remembered fields.
		List<CategoryInfo> list = categorySentence.list();
		// The null at index 0 is the "any" choice; selecting it gives a null key and therefore
		// COMP_NONE in createValue.
		list.add(0, null);
		categoryModel = new ComboBoxValModel<>(list);
		categoryCombo.setModel(categoryModel);
		// Restores the choice kept by the last createValue, or the null entry after clearFilters.
		categoryModel.setSelectedItem(category);

		List<AttributeSetInfo> typeList = typesSentence.list();
		typeList.add(0, null);
		typesModel = new ComboBoxValModel<>(typeList);
		typesCombo.setModel(typesModel);
		typesModel.setSelectedItem(type);

		List<FamilyInfo> familyList = familySentence.list();
		familyList.add(0, null);
		familyModel = new ComboBoxValModel<>(familyList);
		familyCombo.setModel(familyModel);
		familyModel.setSelectedItem(family);

		List<BrandInfo> brandList = brandSentence.list();
		brandList.add(0, null);
		brandModel = new ComboBoxValModel<>(brandList);
		brandCombo.setModel(brandModel);
		brandModel.setSelectedItem(brand);

	}

	/**
	 * Shared by the filter fields so that Enter in any of them runs the same search as the
	 * supplier filter's action.
	 */
	private class MyKeyAdapter extends KeyAdapter {
		@Override
		public void keyPressed(final KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == KeyEvent.VK_ENTER) {
				formActionPerformed();
			}
		}
	}

	/**
	 * Declares ten comparator/value pairs whose positions follow the filter-panel arrays built in
	 * createValue; pairs two and three carry DOUBLE values, and this panel leaves them as
	 * COMP_NONE with null.
	 */
	@Override
	public SerializerWrite getSerializerWrite() {
		return new SerializerWriteBasic(Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.DOUBLE, Datas.OBJECT,
				Datas.DOUBLE, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING,
				Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT,
				Datas.STRING);
	}

	@Override
	public Component getComponent() {
		return this;
	}

	/**
	 * The barcode wins over the reference, and either one wins over the filter panel; a code
	 * search ignores and clears every other filter.
	 */
	@Override
	public Object createValue() throws BasicException {
		Object[] filter;

		// Exact barcode match placed in the fifth comparator/value pair, for example COMP_EQUALS
		// with the text typed into the barcode field; every other pair is COMP_NONE.
		if (barcodeTextField.getText() != null && !barcodeTextField.getText().isEmpty()) {
			filter = new Object[] {
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null,
					// codetype
					QBFCompareEnum.COMP_EQUALS, barcodeTextField.getText(),
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null
			};
			// A code search resets the panel filters and the remembered selections, so the next
			// activate does not bring them back.
			clearFilters();

		} else if (referenceTextField.getText() != null && !referenceTextField.getText().isEmpty()) {
			filter = new Object[] {
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null,
					// reference
					QBFCompareEnum.COMP_EQUALS, referenceTextField.getText(),
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null,
					QBFCompareEnum.COMP_NONE, null
			};
			// Same reset as the barcode branch; the reference comparison sits in the sixth pair
			// instead.
			clearFilters();

		} else {

			// The supplier filter gives its own comparator/value pair, which goes into the last
			// slot; without it that slot is COMP_NONE with null.
			Object[] supp;
			if (this.filterSupplier != null) {
				supp = (Object[])filterSupplier.createValue();
			} else {
				// Two elements, matching the pair read from the supplier filter, so supp[0] and
				// supp[1] always exist.
				supp = new Object[] {QBFCompareEnum.COMP_NONE, null};
			}

			// Set before the array is built so updateFilterInfoText at the end of this branch
			// produces the summary.
			filtered = true;

			// With subcategories included, the category uses COMP_INCATEGORIES instead of
			// COMP_INSQL. The name comparator here is taken from the combo even when the name text
			// is empty.
			if (this.categoriesCheckBox.isSelected()) {
				filter = new Object[] {
						// name
						nameCombo.getSelectedItem(), nameTextField.getText(),
						QBFCompareEnum.COMP_NONE, null,
						QBFCompareEnum.COMP_NONE, null,
						// category
						categoryModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE
								: QBFCompareEnum.COMP_INCATEGORIES, categoryModel.getSelectedKey(),
						QBFCompareEnum.COMP_NONE, null,
						QBFCompareEnum.COMP_NONE, null,
						// type
						typesModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS,
						typesModel.getSelectedKey(),
						familyModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS,
						familyModel.getSelectedKey(),
						brandModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS,
						brandModel.getSelectedKey(),
						supp[0], supp[1]
				};
			} else {
				// The name comparison becomes COMP_NONE when the trimmed text is empty, so a blank
				// or spaces-only name adds no condition whatever the combo shows.
				filter = new Object[] {
						// name
						Strings.isNullOrEmpty(nameTextField.getText().trim()) ? QBFCompareEnum.COMP_NONE
								: nameCombo.getSelectedItem(), nameTextField.getText(),
						QBFCompareEnum.COMP_NONE, null,
						QBFCompareEnum.COMP_NONE, null,
						// category
						categoryModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_INSQL,
						categoryModel.getSelectedKey(),
						QBFCompareEnum.COMP_NONE, null,
						QBFCompareEnum.COMP_NONE, null,
						// type
						typesModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS,
						typesModel.getSelectedKey(),
						familyModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS,
						familyModel.getSelectedKey(),
						brandModel.getSelectedKey() == null ? QBFCompareEnum.COMP_NONE : QBFCompareEnum.COMP_EQUALS,
						brandModel.getSelectedKey(),
						supp[0], supp[1]
				};
			}

			// Saved so activate can reselect them after reloading the combo lists.
			category = categoryModel.getSelectedItem();
			type = typesModel.getSelectedItem();
			family = familyModel.getSelectedItem();
			brand = brandModel.getSelectedItem();

			updateFilterInfoText();
		}

		return filter;
	}

	/**
	 * Describes the same choice createValue makes, barcode first, then reference, then the panel
	 * filters joined with semicolons. It returns null rather than an empty string when nothing is
	 * set.
	 */
	@Override
	public String createDescription() {

		StringBuilder desc = new StringBuilder();

		if (barcodeTextField.getText() != null && !barcodeTextField.getText().isEmpty()) {
			appendDescription(desc, barcodeLabel.getText() + " " + barcodeTextField.getText());
		} else if (referenceTextField.getText() != null && !referenceTextField.getText().isEmpty()) {
			appendDescription(desc, referenceLabel.getText() + " " + referenceTextField.getText());
		} else {
			if (nameTextField.getText() != null && !nameTextField.getText().isEmpty()) {
				appendDescription(desc,
						nameLabel.getText() + " " + nameCombo.getSelectedItem() + " " + nameTextField.getText());
			}

			if (categoryModel.getSelectedKey() != null) {
				appendDescription(desc, categoryLabel.getText() + " " + categoryModel.getSelectedItem());
			}

			if (this.categoriesCheckBox.isSelected()) {
				appendDescription(desc, this.categoriesCheckBox.getText());
			}

			// type
			if (typesModel.getSelectedKey() != null) {
				appendDescription(desc, typesLabel.getText() + " " + typesModel.getSelectedItem());
			}

			// family
			if (familyModel.getSelectedKey() != null) {
				appendDescription(desc, labelFamily.getText() + " " + familyModel.getSelectedItem());
			}

			// Brand
			if (brandModel.getSelectedKey() != null) {
				appendDescription(desc, labelBrand.getText() + " " + brandModel.getSelectedItem());
			}
			if (this.filterSupplier != null) {
				appendDescription(desc, this.filterSupplier.createDescription());
			}
		}

		// Null signals that no filter at all was described.
		return desc.toString().isEmpty() ? null : desc.toString();
	}

	/**
	 * Joins parts with ";" and only puts the separator between two parts. For example, appending
	 * "A" then "B" gives "A;B", and a null part adds neither text nor a separator.
	 */
	private void appendDescription(StringBuilder desc, String text) {
		if (!desc.toString().isEmpty() && text != null) {
			desc.append(";");
		}
		if (text != null) {
			desc.append(text);
		}
	}

	/**
	 * Clears the remembered selections as well as the widgets; clearing only the widgets would let
	 * activate restore the old choices.
	 */
	private void clearFilters() {
		category = null;
		type = null;
		family = null;
		brand = null;
		nameTextField.setText("");
		// Index zero is the null "any" entry that activate inserts.
		categoryModel.setSelectedFirst();
		typesModel.setSelectedFirst();
		familyModel.setSelectedFirst();
		brandModel.setSelectedFirst();
		if (filterSupplier != null) {
			filterSupplier.resetFilter();
		}
		// Rebuilds the summary from the now-cleared controls, which hides the label when nothing
		// is left to show.
		updateFilterInfoText();
	}

	/**
	 * Full reset for callers, including the two code fields that clearFilters leaves untouched.
	 */
	public void resetFilter() {
		clearFilters();
		referenceTextField.setText("");
		barcodeTextField.setText("");
	}

	/**
	 * Update information about filters only if filter panel is not visible and
	 * it has content.
	 */
	private void updateInfoFilterVisibility() {
		// The label is shown only with the extra panel hidden and non-empty text.
		infoFilter.setVisible(!jPanel1.isVisible() && infoFilter.getText() != null && !infoFilter.getText().isEmpty());
	}

	public void addActionListener(final ActionListener l) {
		listeners.add(ActionListener.class, l);
	}

	public void removeActionListener(final ActionListener l) {
		listeners.remove(ActionListener.class, l);
	}

	/**
	 * Runs a panel filter search by notifying every listener with this panel as the source. The
	 * listeners then call createValue and createDescription, and the wait cursor covers that work.
	 */
	protected void formActionPerformed() {
		XPos.AppView().waitCursorBegin();
		filtered = true;
		// A new event is built for each listener, all with the same source and an empty command.
		for (EventListener eventListener : listeners.getListeners(ActionListener.class)) {
			ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
			((ActionListener)eventListener).actionPerformed(e);
		}

		// Hides the filter panel after a search if it was open, and shows it if it was hidden; the
		// summary is rebuilt afterwards to reflect the search.
		if (hideFilterForm) {
			jPanel1.setVisible(!jPanel1.isVisible());
			updateInfoFilterVisibility();
			updateFilterInfoText();
		}
		XPos.AppView().waitCursorEnd();
	}

	/**
	 * Runs the toggle button's listeners directly, with the same effect as a click, so a call
	 * opens the panel when hidden and closes it when shown.
	 */
	public void activateFilterForm() {
		for (EventListener eventListener : showExtraFiltersButton.getListeners(ActionListener.class)) {
			ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
			((ActionListener)eventListener).actionPerformed(e);
		}
	}

	/**
	 * Builds the one-line summary shown under the panels, prefixed by the localized filter title
	 * and a colon, with each active filter as "label: comparator 'value';".
	 */
	private void updateFilterInfoText() {
		final StringBuilder message = new StringBuilder(AppLocal.getIntString("label.filterproductinfo"));
		message.append(": ");
		final StringBuilder sb = new StringBuilder();

		// Without a search or label origin the builder stays empty, so edits made since the last
		// search hide the summary instead of showing values that were not searched.
		if (filtered || fromLabel) {
			// A name part appears only when both a real comparator and some text are present.
			if ((nameCombo.getSelectedItem() != null && !nameCombo.getSelectedItem().equals(QBFCompareEnum.COMP_NONE))
					&& (nameTextField.getText() != null && !nameTextField.getText().isEmpty())) {
				sb.append(nameLabel.getText()).append(": ");
				sb.append(nameCombo.getSelectedItem()).append(" '");
				sb.append(nameTextField.getText()).append("';");
			}

			if (typesModel.getSelectedKey() != null) {
				sb.append(typesLabel.getText()).append(": ");
				sb.append(QBFCompareEnum.COMP_EQUALS).append(" '");
				sb.append(typesModel.getSelectedItem()).append("';");
			}

			// Always shows COMP_INSQL as the comparator, even when the subcategories box is
			// checked and createValue used COMP_INCATEGORIES.
			if (categoryModel.getSelectedKey() != null) {
				sb.append(categoryLabel.getText()).append(": ");
				sb.append(QBFCompareEnum.COMP_INSQL).append(" '");
				sb.append(categoryModel.getSelectedItem()).append("';");
			}

			if (this.categoriesCheckBox.isSelected()) {
				sb.append(AppLocal.getIntString("label.IncludeSubCategories")).append(";");
			}

			if (familyModel.getSelectedKey() != null) {
				sb.append(labelFamily.getText()).append(": ");
				sb.append(QBFCompareEnum.COMP_EQUALS).append(" '");
				sb.append(familyModel.getSelectedItem()).append("';");
			}

			if (brandModel.getSelectedKey() != null) {
				sb.append(labelBrand.getText()).append(": ");
				sb.append(QBFCompareEnum.COMP_EQUALS).append(" '");
				sb.append(brandModel.getSelectedItem()).append("';");
			}

			// In label mode the supplier part comes from its label description and is skipped when
			// empty; otherwise its data filter text is appended as is.
			if (this.filterSupplier != null) {
				if (fromLabel) {
					if (!this.filterSupplier.getFilterDescriptionFromLabel().isEmpty()) {
						sb.append(this.filterSupplier.getFilterDescriptionFromLabel());
					}
				} else {
					sb.append(this.filterSupplier.getDataFilter());
				}
			}
		}

		// An empty summary clears and hides the label whatever the panel state.
		if (sb.length() > 0) {
			infoFilter.setText(message + sb.toString());
			updateInfoFilterVisibility();
		} else {
			infoFilter.setText("");
			infoFilter.setVisible(false);
		}
	}

	/**
	 * Opens the product finder over all products. A chosen product is looked up again through its
	 * reference, exactly as if the reference had been typed, and closing without a choice clears
	 * both code fields.
	 */
	private void showProductFinder(final ActionEvent evt) {
		final ProductInfoExt p = JProductFinder.showMessage(this, dlSales, JProductFinder.PRODUCT_ALL);
		if (p != null) {
			barcodeTextField.setText("");
			referenceTextField.setText(p.getReference());
			actionPerformed(referenceTextField);
		} else {
			barcodeTextField.setText("");
			referenceTextField.setText("");
		}
	}

	/**
	 * Looks up a single product from the barcode or reference field. When found, it notifies the
	 * listeners with the ProductInfoExt as the event source; when not found, it warns and clears
	 * both fields. An empty field does nothing, and source must be a JTextField.
	 */
	protected void actionPerformed(Component source) {

		String value = ((JTextField)source).getText();
		// Any source other than the barcode field is treated as the reference field.
		String field = source == barcodeTextField ? "code" : "reference";

		if (!value.isEmpty()) {
			try {
				ProductInfoExt p = null;
				Connection con = InjectorHolder.getInstance(AppView.class).getSession().getConnection();
				// Runs first for either field, so a value found in products_codes wins even when
				// it was typed into the reference field.
				String qry = "select product, code from products_codes where code = ?";
				try (PreparedStatement ps = con.prepareStatement(qry)) {
					ps.setString(1, value);
					try (ResultSet rs = ps.executeQuery()) {
						// On a hit the lookup switches to the products code column using the
						// product column of that row. The barcode field then shows that value and
						// becomes the field whose text is selected afterwards.
						if (rs.next()) {
							field = "code";
							value = rs.getString(1);
							barcodeTextField.setText(value);
							source = barcodeTextField;
						}
					}
				}
				// The column name is only ever "code" or "reference", taken from the two literals
				// above; the user value is bound as a parameter.
				qry = "select code, reference from products where " + field + " = ?";
				try (PreparedStatement ps = con.prepareStatement(qry)) {
					ps.setString(1, value);
					try (ResultSet rs = ps.executeQuery()) {
						if (rs.next()) {
							// Only the reference column is used, and the full product is loaded
							// through it; if that returns null, the not-found branch runs.
							p = dlSales.getProductInfoByReference(rs.getString(2));
						}
					}
				}

				// Selecting the text lets the next scan or typing replace it at once.
				if (p != null) {
					((JTextField)source).selectAll();
					// The product itself is the event source here, unlike formActionPerformed,
					// which passes this panel.
					for (EventListener eventListener : listeners.getListeners(ActionListener.class)) {
						ActionEvent e = new ActionEvent(p, ActionEvent.ACTION_PERFORMED, "");
						((ActionListener)eventListener).actionPerformed(e);
					}
				} else {
					XPos.messageWarning(AppLocal.getIntString("message.noproduct"), value);
					barcodeTextField.setText("");
					referenceTextField.setText("");
				}
			} catch (Exception e) {
				// Any database or lookup failure, including a checked SQLException, is rethrown as
				// the unchecked BeanFactoryException.
				throw new BeanFactoryException(e);
			}
		}
	}

	/**
	 * Builds three rows stacked top to bottom: the code lookup row, the extra filter panel with
	 * the supplier area at its foot, and the summary label.
	 */
	private void initComponents() {

		// Y_AXIS keeps the rows in the order they are added below.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel jPanel2 = new JPanel();
		barcodeLabel = new JLabel(AppLocal.getIntString("label.prodbarcode"));
		barcodeLabel.setPreferredSize(new Dimension(0, 28));

		barcodeTextField = new JTextFieldExt();
		barcodeTextField.setPreferredSize(new Dimension(0, 28));

		referenceTextField = new JTextFieldExt();
		referenceTextField.setPreferredSize(new Dimension(0, 28));

		referenceLabel = new JLabel(AppLocal.getIntString("label.prodref"));
		referenceLabel.setPreferredSize(new Dimension(0, 28));

		searchButton = new JButtonExt("f002", 40);
		searchButton.setMargin(new Insets(0, 14, 0, 14));
		searchButton.setMaximumSize(new Dimension(33, 26));
		searchButton.setPreferredSize(new Dimension(49, 26));
		searchButton.addActionListener(this::showProductFinder);

		showExtraFiltersButton = new JButtonExt("f03a", 40);
		showExtraFiltersButton.setMargin(new Insets(0, 14, 0, 14));
		showExtraFiltersButton.setMaximumSize(new Dimension(33, 28));
		showExtraFiltersButton.setPreferredSize(new Dimension(49, 28));

		jPanel1 = new JPanel();
		categoryLabel = new JLabel(AppLocal.getIntString("label.prodcategory"));
		nameCombo = new JComboBoxExt<>(false);
		nameTextField = new JTextFieldExt();

		categoryCombo = new JComboBoxExt<>(false);
		nameLabel = new JLabel(AppLocal.getIntString("label.prodname"));

		this.categoriesCheckBox = new JCheckBoxExt();
		this.categoriesCheckBox.setText(AppLocal.getIntString("label.IncludeSubCategories"));

		typesCombo = new JComboBoxExt<>(false);
		typesCombo.setMinimumSize(new Dimension(28, 20));
		typesCombo.setPreferredSize(new Dimension(28, 20));

		typesLabel = new JLabel(AppLocal.getIntString("label.type"));
		typesLabel.setMaximumSize(new Dimension(26, 14));
		typesLabel.setMinimumSize(new Dimension(26, 14));
		typesLabel.setPreferredSize(new Dimension(26, 14));
		labelFamily = new JLabel(AppLocal.getIntString("label.family"));
		familyCombo = new JComboBoxExt<>(false);
		labelBrand = new JLabel(AppLocal.getIntString("label.brand"));
		brandCombo = new JComboBoxExt<>(false);

		this.filterPanel = new JPanel();

		JPanel jPanel3 = new JPanel();
		infoFilter = new JLabel();

		jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				AppLocal.getIntString("label.filterproductcode")));
		// A null preferred size lets the GroupLayout compute the row's size from its contents.
		jPanel2.setPreferredSize(null);

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(barcodeLabel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
				.addGap(2, 2, 2)
				.addComponent(barcodeTextField, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
				.addGap(32, 32, 32)
				.addComponent(referenceLabel, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(referenceTextField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 158, Short.MAX_VALUE)
				.addComponent(searchButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(showExtraFiltersButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(barcodeLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(barcodeTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
					.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
						.addComponent(showExtraFiltersButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(referenceLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(referenceTextField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addComponent(searchButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// First row: barcode and reference fields, then the finder and extra-filter buttons pushed
		// right by the stretchable gap.
		add(jPanel2);

		jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				AppLocal.getIntString("label.filterproductinfo")));
		// Fixed preferred height for the extra panel's three rows of fields plus the 35-pixel
		// supplier area.
		jPanel1.setPreferredSize(new Dimension(150, 158));

		// The supplier filter added by setupFilterSupplier is laid out left to right in this area.
		this.filterPanel.setLayout(new BoxLayout(this.filterPanel, BoxLayout.LINE_AXIS));

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(categoryLabel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
							.addComponent(nameLabel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
						.addGap(0, 0, 0)
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(jPanel1Layout.createSequentialGroup()
								.addComponent(categoryCombo, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(categoriesCheckBox, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE))
							.addGroup(jPanel1Layout.createSequentialGroup()
								.addComponent(nameCombo, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
								.addGap(34, 34, 34)
								.addComponent(typesLabel, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, 0)
								.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addComponent(brandCombo, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
									.addComponent(typesCombo, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)))))
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(labelFamily, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(familyCombo, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
						.addGap(132, 132, 132)
						.addComponent(labelBrand, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
				)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			.addComponent(this.filterPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(typesCombo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
						.addComponent(typesLabel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
					.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(nameCombo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
						.addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
						.addComponent(nameLabel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)))
				.addGap(5, 5, 5)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(categoryLabel, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
						.addComponent(categoryCombo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
					.addComponent(this.categoriesCheckBox, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
				.addGap(5, 5, 5)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(labelFamily, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
					.addComponent(familyCombo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
					.addComponent(labelBrand, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
					.addComponent(brandCombo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
				.addGap(5, 5, 5)
				.addComponent(this.filterPanel, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
				.addGap(4, 4, 4)
			)
		);

		// Added once here and then shown or hidden only through setVisible by the toggle and the
		// search.
		add(jPanel1);

		jPanel3.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		// A one-column grid stretches the summary label across the whole width, with a four-pixel
		// left inset from the border.
		jPanel3.setLayout(new GridLayout(1, 0));
		jPanel3.add(infoFilter);

		add(jPanel3);
	}
}
