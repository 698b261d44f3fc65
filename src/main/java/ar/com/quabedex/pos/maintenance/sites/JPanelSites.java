/*
 * Builds a Swing panel for entering a street address and choosing a site from an editable combo
 * box whose model comes from DataLogicSites, plus a titled sub-panel of city, zip code, state and
 * country fields that override the site's data. The constructor builds the components, installs
 * the site model and adds a key listener on the combo editor: Enter selects a typed exact match,
 * Delete cuts the selected text, and each key release flags text that matches no site. Callers
 * fill or clear the fields through the writeValue methods, read them back through the getters, and
 * validate with checkSiteFields. A DirtyManager is attached with initSitesListeners and detached
 * with removeSitesListeners.
 */
package ar.com.quabedex.pos.maintenance.sites;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JComboBoxExt;
import ar.com.quabedex.gui.JTextFieldExt;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.google.common.base.Strings;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class JPanelSites extends JPanel {

	/**
	 * Filled lazily by getDataLogicSites; other methods go through that getter, so this field can
	 * still be null before the first call.
	 */
	private DataLogicSites dlSites;

	/**
	 * These labels are fields, unlike the other labels, because the constructor and
	 * disableNotUsedCompanyFields change their visibility after layout.
	 */
	private JLabel address2Label;
	private JLabel stateLabel;
	private JLabel countryLabel;

	private JTextFieldExt addressTextField;
	private JTextFieldExt address2TextField;
	private JTextFieldExt cityTextField;
	private JTextFieldExt zipCodeTextField;
	private JTextFieldExt stateTextField;
	private JTextFieldExt countryTextField;

	/**
	 * The combo's model is installed by DataLogicSites in loadSitesIntoComboBox, and selection is
	 * read and written through getSitesComboBoxValModel rather than through the combo itself.
	 */
	public JComboBoxExt<SitesInfo> siteComboBox;

	private JButton sitesFilterButton;

	/**
	 * True only when SHOW_CUSTOMER_ADDRESS2_FIELD both exists and is active; the constructor uses
	 * it to show or hide the second address row.
	 */
	private final boolean showAddress2Field;

	/**
	 * When true, an empty site is only accepted if a city has been typed in manually.
	 */
	private boolean siteCannotBeEmpty;

	/**
	 * initComponents must run first because it creates siteComboBox and the labels and fields that
	 * the later steps touch.
	 */
	public JPanelSites() {
		initComponents();
		loadSitesIntoComboBox();
		siteComboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				// Reads what is typed in the editor, not the model's selected key.
				final String selectedValue = siteComboBox.getEditor().getItem().toString();
				if (!Strings.isNullOrEmpty(selectedValue)) {
					// Enter acts only when the typed text equals some site's text exactly; if the
					// model has no key selected yet, the typed text is pushed in as the selected
					// item. Exceptions from the model are caught so the keystroke is still
					// handled.
					if (keyCode == KeyEvent.VK_ENTER && siteExists(true)) {
						try {
							if (getDataLogicSites().getSitesComboBoxValModel().getSelectedKey() == null) {
								getDataLogicSites().getSitesComboBoxValModel().setSelectedItem(selectedValue);
							}
						} catch (final Exception ex) {
						}
					} else if (keyCode == KeyEvent.VK_DELETE) {
						// Every occurrence of the selected text is removed, not only the selected
						// range: with text "Main Main" and "Main" selected, the editor is left
						// with " ".
						final JTextField editor = (JTextField) siteComboBox.getEditor().getEditorComponent();
						final String selectedText = editor.getSelectedText();
						if (selectedText != null) {
							String currentText = editor.getText();
							currentText = currentText.replace(selectedText, "");
							siteComboBox.getEditor().setItem(currentText);
						}
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// The error mark is set when the typed text is not a substring of any site's text,
				// and also when the text is empty. For a site "North Park", typing "Nor" clears
				// the mark and typing "Nox" sets it.
				siteComboBox.setOnError(isSiteMissing());
			}
		});
		showAddress2Field = XPos.existsFunction(PosFunctionsEnum.SHOW_CUSTOMER_ADDRESS2_FIELD)
				&& XPos.functionIsActive(PosFunctionsEnum.SHOW_CUSTOMER_ADDRESS2_FIELD);
		address2Label.setVisible(showAddress2Field);
		address2TextField.setVisible(showAddress2Field);
	}

	/**
	 * The same DirtyManager listens to every field's document and to the combo's actions, so any
	 * edit reaches it. Text written by the writeValue methods also fires document events, so it
	 * reaches a manager that is already registered.
	 */
	public void initSitesListeners(DirtyManager m) {
		addressTextField.getDocument().addDocumentListener(m);
		address2TextField.getDocument().addDocumentListener(m);
		cityTextField.getDocument().addDocumentListener(m);
		zipCodeTextField.getDocument().addDocumentListener(m);
		stateTextField.getDocument().addDocumentListener(m);
		countryTextField.getDocument().addDocumentListener(m);
		siteComboBox.addActionListener(m);
	}

	/**
	 * Pass the same instance that was given to initSitesListeners, or nothing is detached.
	 */
	public void removeSitesListeners(DirtyManager m) {
		addressTextField.getDocument().removeDocumentListener(m);
		address2TextField.getDocument().removeDocumentListener(m);
		cityTextField.getDocument().removeDocumentListener(m);
		zipCodeTextField.getDocument().removeDocumentListener(m);
		stateTextField.getDocument().removeDocumentListener(m);
		countryTextField.getDocument().removeDocumentListener(m);
		siteComboBox.removeActionListener(m);
	}

	/**
	 * The first call fetches the instance from the injector and caches it, and later calls reuse
	 * it. search() does its own injector lookup instead.
	 */
	public DataLogicSites getDataLogicSites() {
		if (dlSites == null) {
			dlSites = InjectorHolder.getInjector().getInstance(DataLogicSites.class);
		}
		return dlSites;
	}

	/**
	 * Requires siteComboBox to exist, so it only works after initComponents.
	 */
	private void loadSitesIntoComboBox() {
		getDataLogicSites().setSitesModelToComboBox(siteComboBox);
	}

	/**
	 * Hides the second address, state and country rows, overriding the visibility the constructor
	 * set. Their text is left as it was.
	 */
	public void disableNotUsedCompanyFields() {
		address2Label.setVisible(false);
		address2TextField.setVisible(false);
		stateLabel.setVisible(false);
		stateTextField.setVisible(false);
		countryLabel.setVisible(false);
		countryTextField.setVisible(false);
	}

	/**
	 * Result of a failed validation: the component to highlight and a message key. The private
	 * constructor means only JPanelSites creates these.
	 */
	public static class SiteComponentOutput {

		private final Component component;
		private final String message;

		private SiteComponentOutput(Component component, String message) {
			this.component = component;
			this.message = message;
		}

		public Component getComponent() {
			return component;
		}

		public String getMessage() {
			return message;
		}
	}

	/**
	 * Returns null when the input passes, otherwise the first failing component with its message
	 * key. The street address is checked first. Non-empty site text must then match a site
	 * exactly. Empty site text is rejected only when siteCannotBeEmpty is set and the city is
	 * blank.
	 */
	public SiteComponentOutput checkSiteFields() {
		if (addressTextField.isEmpty()) {
			addressTextField.setOnError(true);
			return new SiteComponentOutput(addressTextField, "message.mustfill.customer.address");
		} else {
			// The autocomplete editor gives no item while no site is chosen.
			final String selectedValue = Objects.toString(siteComboBox.getEditor().getItem(), "");
			if (!Strings.isNullOrEmpty(selectedValue)) {
				if (!siteExists(true)) {
					return new SiteComponentOutput(siteComboBox, "message.site.does.not.exists");
				} else {
					// When any override field has text, the user is asked to confirm. Declining
					// clears the four override fields, and validation still passes either way. The
					// second address field takes no part in this check.
					if ((!cityTextField.getText().isEmpty() || !zipCodeTextField.getText().isEmpty()
							|| !stateTextField.getText().isEmpty() || !countryTextField.getText().isEmpty())
							&& !XPos.confirmDialog("message.autocomplete.fields")) {
						cityTextField.setText("");
						zipCodeTextField.setText("");
						stateTextField.setText("");
						countryTextField.setText("");
					}
				}
			} else {
				// With the flag off, an empty site is accepted without further checks.
				if (siteCannotBeEmpty()) {
					if (cityTextField.getText().isEmpty()) {
						siteComboBox.cannotBeEmpty(true);
						siteComboBox.setOnError(true);
						return new SiteComponentOutput(siteComboBox, "message.site.cannot.be.empty");
					} else {
						// Clears the combo's required and error marks, so an earlier failure does
						// not stay shown once a city has been entered.
						siteComboBox.cannotBeEmpty(false);
						siteComboBox.setOnError(false);
					}
				}
			}
		}
		return null;
	}

	/**
	 * @return true if the combobox text is not contained in any existing site.
	 */
	private boolean isSiteMissing() {
		return !siteExists(false);
	}

	/**
	 * @return true if site exists depending of exactmatch.<br/>
	 * If exactMatch is true, selected text from combobox should equal to some existing site.<br/>
	 * If exactMatch is false, selected text from combobox should be contained in some existing site.
	 */
	private boolean siteExists(boolean exactMatch) {
		// Checks the editor text against each site's toString from the static
		// DataLogicSites.getSitesList(), is case-sensitive, and stops at the first hit. Empty text
		// returns false, and sites whose toString is null are skipped.
		final JTextField editor = (JTextField) siteComboBox.getEditor().getEditorComponent();
		final String currentText = editor.getText();
		boolean found = false;
		if (!Strings.isNullOrEmpty(currentText)) {
			for (final SitesInfo si : DataLogicSites.getSitesList()) {
				if (si.toString() != null) {
					if (exactMatch) {
						found = si.toString().equals(currentText);
					} else {
						found = si.toString().contains(currentText);
					}
					if (found) {
						break;
					}
				}
			}
		}
		return found;
	}

	/**
	 * Also toggles the second address field and the search button, whether or not they are
	 * visible.
	 */
	private void setFieldsEnabled(boolean enableComponents) {
		addressTextField.setEnabled(enableComponents);
		address2TextField.setEnabled(enableComponents);
		cityTextField.setEnabled(enableComponents);
		zipCodeTextField.setEnabled(enableComponents);
		stateTextField.setEnabled(enableComponents);
		countryTextField.setEnabled(enableComponents);
		siteComboBox.setEnabled(enableComponents);
		sitesFilterButton.setEnabled(enableComponents);
	}

	/**
	 * Clears everything and locks the panel, so no record is shown or editable.
	 */
	public void writeValueEOF() {
		addressTextField.setText(null);
		address2TextField.setText(null);
		cityTextField.setText(null);
		zipCodeTextField.setText(null);
		stateTextField.setText(null);
		countryTextField.setText(null);
		getDataLogicSites().getSitesComboBoxValModel().setSelectedKey(null);
		setFieldsEnabled(false);
	}

	/**
	 * Clears everything but leaves the panel editable for a new entry.
	 */
	public void writeValueInsert() {
		addressTextField.setText(null);
		address2TextField.setText(null);
		cityTextField.setText(null);
		zipCodeTextField.setText(null);
		stateTextField.setText(null);
		countryTextField.setText(null);
		getDataLogicSites().getSitesComboBoxValModel().setSelectedKey(null);
		setFieldsEnabled(true);
	}

	/**
	 * Shows the record to be deleted with every input locked. Each value is converted by
	 * Formats.STRING.formatValue, and the site is selected by key, not by display text.
	 */
	public void writeValueDelete(Object address, Object address2, Object city, Object zipCode, Object state,
			Object country, Object site) {
		addressTextField.setText(Formats.STRING.formatValue(address));
		address2TextField.setText(Formats.STRING.formatValue(address2));
		cityTextField.setText(Formats.STRING.formatValue(city));
		zipCodeTextField.setText(Formats.STRING.formatValue(zipCode));
		stateTextField.setText(Formats.STRING.formatValue(state));
		countryTextField.setText(Formats.STRING.formatValue(country));
		getDataLogicSites().getSitesComboBoxValModel().setSelectedKey(site);
		setFieldsEnabled(false);
	}

	/**
	 * Same filling as writeValueDelete, but the caller decides whether the inputs stay editable.
	 */
	public void writeValueEdit(Object address, Object address2, Object city, Object zipCode, Object state,
			Object country, Object site, boolean setFieldsEnabled) {
		addressTextField.setText(Formats.STRING.formatValue(address));
		address2TextField.setText(Formats.STRING.formatValue(address2));
		cityTextField.setText(Formats.STRING.formatValue(city));
		zipCodeTextField.setText(Formats.STRING.formatValue(zipCode));
		stateTextField.setText(Formats.STRING.formatValue(state));
		countryTextField.setText(Formats.STRING.formatValue(country));
		getDataLogicSites().getSitesComboBoxValModel().setSelectedKey(site);
		setFieldsEnabled(setFieldsEnabled);
	}

	public String getAddressInput() {
		return addressTextField.getText();
	}

	public String getAddress2Input() {
		return address2TextField.getText();
	}

	public String getCityInput() {
		return cityTextField.getText();
	}

	public String getZipCodeInput() {
		return zipCodeTextField.getText();
	}

	public String getStateInput() {
		return stateTextField.getText();
	}

	public String getCountryInput() {
		return countryTextField.getText();
	}

	/**
	 * Returns the selected key only when the model's selected text is non-empty, so a key that is
	 * still selected behind blank text yields null.
	 */
	public Object getSiteComboBoxInput() {
		if (Strings.isNullOrEmpty(getDataLogicSites().getSitesComboBoxValModel().getSelectedText())) {
			return null;
		}
		return getDataLogicSites().getSitesComboBoxValModel().getSelectedKey();
	}

	public boolean siteCannotBeEmpty() {
		return siteCannotBeEmpty;
	}

	/**
	 * Read by checkSiteFields to decide whether a blank site needs a city.
	 */
	public void siteCannotBeEmpty(boolean trueOrFalse) {
		siteCannotBeEmpty = trueOrFalse;
	}

	/**
	 * The finder is searched with a null criterion and shown, and its selection is read right
	 * after setVisible returns. A null selection leaves the current site unchanged.
	 */
	protected ActionListener getButtonEvent() {
		return e -> {
			final JSitesFinder finder = search();
			finder.search(null);
			finder.setVisible(true);
			final SitesInfo aux = finder.getSelectedSite();
			if (aux != null) {
				getDataLogicSites().getSitesComboBoxValModel().setSelectedKey(aux.getKey());
			}
		};
	}

	/**
	 * Being protected, this method can be overridden to supply another finder. It looks up
	 * DataLogicSites from the injector itself rather than using the cached instance.
	 */
	protected JSitesFinder search() {
		return JSitesFinder.getCityFinder(JPanelSites.this,
				InjectorHolder.getInjector().getInstance(DataLogicSites.class));
	}

	/**
	 * Creates every field the other methods use and lays them out with GroupLayout; the
	 * constructor calls it before anything else.
	 */
	public void initComponents() {

		final JLabel addressLabel = new JLabel();
		addressTextField = new JTextFieldExt();
		// Marks the address field as required, matching the first check in checkSiteFields.
		addressTextField.cannotBeEmpty(true);

		address2Label = new JLabel();
		address2TextField = new JTextFieldExt();

		final JLabel siteLabel = new JLabel();
		siteLabel.setText(AppLocal.getIntString("label.site.address"));

		final JPanel sitePanel = new JPanel(new BorderLayout());

		siteComboBox = new JComboBoxExt<>();
		// Inside sitePanel's BorderLayout, the combo takes its 380 preferred width on the west and
		// the button 40 on the east, so in the 430-wide slot the separator in the center gets the
		// remaining 10.
		siteComboBox.setPreferredSize(new Dimension(380, 28));
		siteComboBox.setToolTipText(AppLocal.getIntString("site.combobox.tooltip"));

		final JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);

		sitesFilterButton = new JButton();
		sitesFilterButton.setIcon(ResourceHelper.getIcon("search.png"));
		sitesFilterButton.addActionListener(getButtonEvent());
		sitesFilterButton.setPreferredSize(new Dimension(40, 28));
		sitesFilterButton.setToolTipText(AppLocal.getIntString("sites.filter.button.tooltip"));

		sitePanel.add(siteComboBox, BorderLayout.WEST);
		sitePanel.add(separator, BorderLayout.CENTER);
		sitePanel.add(sitesFilterButton, BorderLayout.EAST);

		// Holds the city, zip code, state and country fields whose values override the chosen
		// site's data.
		final JPanel manualSiteChangePanel = new JPanel();
		manualSiteChangePanel.setBorder(BorderFactory.createTitledBorder(AppLocal.getIntString("label.override.site.info")));

		final JLabel cityLabel = new JLabel();
		cityTextField = new JTextFieldExt();

		final JLabel zipCodeLabel = new JLabel();
		zipCodeTextField = new JTextFieldExt();

		stateLabel = new JLabel();
		stateTextField = new JTextFieldExt();

		countryLabel = new JLabel();
		countryTextField = new JTextFieldExt();

		addressLabel.setText(AppLocal.getIntString("label.locationaddress"));
		address2Label.setText(AppLocal.getIntString("label.address2"));
		cityLabel.setText(AppLocal.getIntString("label.city"));
		zipCodeLabel.setText(AppLocal.getIntString("label.postal"));
		stateLabel.setText(AppLocal.getIntString("label.province"));
		countryLabel.setText(AppLocal.getIntString("label.country"));

		final GroupLayout mainLayout = new GroupLayout(this);
		setLayout(mainLayout);

		// Horizontally, a 110-wide label column follows a 10-pixel gap, then a 430-wide input
		// column; the override panel sits below at a fixed 405 width.
		mainLayout.setHorizontalGroup(
				mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(mainLayout.createSequentialGroup()
						.addGap(10).addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(addressLabel, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
								.addComponent(address2Label, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
								.addComponent(siteLabel, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(mainLayout
								.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(mainLayout.createSequentialGroup()
										.addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(addressTextField, GroupLayout.PREFERRED_SIZE, 430,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(address2TextField, GroupLayout.PREFERRED_SIZE, 430,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(sitePanel, GroupLayout.PREFERRED_SIZE, 430,
														GroupLayout.PREFERRED_SIZE)))))
				.addGroup(mainLayout.createSequentialGroup().addGap(10)
						.addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(manualSiteChangePanel,
								GroupLayout.PREFERRED_SIZE, 405, GroupLayout.PREFERRED_SIZE))));

		// Vertically, the address, second address and site rows are each 28 high with 5-pixel
		// gaps, then a 20-pixel gap separates them from the override panel.
		mainLayout.setVerticalGroup(
				mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(mainLayout.createSequentialGroup()
						.addContainerGap().addGroup(mainLayout.createSequentialGroup()
								.addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(addressLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
										.addComponent(addressTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
						.addGap(5)
						.addGroup(mainLayout.createSequentialGroup()
								.addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(address2Label, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
										.addComponent(address2TextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
						.addGap(5)
						.addGroup(mainLayout.createSequentialGroup()
								.addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(siteLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
										.addComponent(sitePanel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
						.addGap(20).addGroup(mainLayout.createSequentialGroup().addContainerGap().addGroup(mainLayout
								.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(manualSiteChangePanel)))));

		final GroupLayout manualSiteChangePanelLayout = new GroupLayout(manualSiteChangePanel);
		manualSiteChangePanel.setLayout(manualSiteChangePanelLayout);

		// Inside the override panel, labels are 93 wide; the zip code field is 120 wide and the
		// other three fields are 260.
		manualSiteChangePanelLayout.setHorizontalGroup(manualSiteChangePanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(manualSiteChangePanelLayout.createSequentialGroup().addContainerGap()
						.addGroup(manualSiteChangePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(zipCodeLabel, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
								.addComponent(cityLabel, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
								.addComponent(stateLabel, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
								.addComponent(countryLabel, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(manualSiteChangePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(manualSiteChangePanelLayout.createSequentialGroup().addGroup(manualSiteChangePanelLayout
										.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(zipCodeTextField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
										.addComponent(cityTextField, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
										.addComponent(stateTextField, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
										.addComponent(countryTextField, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE))))));

		// Rows run zip code, city, state, country, each 28 high with 5-pixel gaps, with container
		// gaps above and below.
		manualSiteChangePanelLayout.setVerticalGroup(manualSiteChangePanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(manualSiteChangePanelLayout.createSequentialGroup().addGroup(manualSiteChangePanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(manualSiteChangePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(zipCodeLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
								.addComponent(zipCodeTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
						.addGap(5)
						.addGroup(manualSiteChangePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(cityLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
								.addComponent(cityTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
						.addGap(5)
						.addGroup(manualSiteChangePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(stateLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
								.addComponent(stateTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
						.addGap(5)
						.addGroup(manualSiteChangePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(countryLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
								.addComponent(countryTextField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
						.addContainerGap())));
	}
}
