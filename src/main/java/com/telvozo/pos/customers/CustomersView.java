/*
 * Edits one customers-table record, held as an Object array, across five tabs: general data,
 * contact, location, account and perceptions. The record comes in through writeValueEdit or
 * writeValueDelete, which spread it over the widgets, and goes out through createValue, which
 * validates the input and rebuilds a 33-entry array. activate must run before records are shown,
 * since it installs the combo models that writeFields and createValue use for their keys. The text
 * fields, check boxes, combos, notes, sites panel and perception table all report changes to the
 * shared DirtyManager.
 */
package com.telvozo.pos.customers;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.factory.FiscalDocumentTypes.FiscalDocumentTypesEnum;
import ar.com.quabedex.fiscal.util.FiscalLogics;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.person.implement.ValidadorCUIT;
import ar.com.quabedex.pos.maintenance.sites.JPanelSites;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.inventory.TaxCategoryInfo;
import com.telvozo.pos.inventory.TaxCustCategoryInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Editor of a customer, supplier or transport company. The record follows the customers table:
 * 0 id, 1 searchkey, 2 taxid, 3 name, 4 tax customer category, 5 card, 6 maxdebt, 7 address,
 * 8 address2, 9 postal, 10 city, 11 region, 12 country, 13 firstname, 14 lastname, 15 email,
 * 16 phone, 17 phone2, 18 fax, 19 notes, 20 visible, 21 curdate, 22 curdebt, 23 id type,
 * 24 price list, 25 type (customer, supplier, transport), 26 franchise symbol, 27 insert date,
 * 28 site (city id), 29 the tax customer category and 30 the id type chosen; the customers list
 * panel adds 31 person type and 32 the perceptions of the customer (CustomerPerceptionInfo).
 */
public class CustomersView extends JPanel implements EditorRecord {

    protected final DirtyManager m_dirty;
    protected final DataLogicSales dlSales;
    /**
     * Id of the record being edited; null for a new record, so createValue generates a UUID.
     */
    protected Object m_oId;
    /**
     * Insert date read from the record. It is kept when the record is saved again, and null makes
     * createValue stamp the current time.
     */
    protected Date m_insertDate;
    /**
     * Type read by writeFields and recomputed by createValue from the check boxes.
     */
    protected String m_custType;

    protected SentenceList sentenceTaxCustCategory;
    protected SentenceList sentenceIdType;
    protected SentenceList sentenceListPrice;
    /**
     * Empty placeholders until activate replaces each one with a model built from its sentence.
     */
    protected ComboBoxValModel<TaxCustCategoryInfo> taxCustCategoryModel = new ComboBoxValModel<>();
    protected ComboBoxValModel<ObjectInfo> idTypeModel = new ComboBoxValModel<>();
    protected ComboBoxValModel<TaxCategoryInfo> listPriceModel = new ComboBoxValModel<>();
    protected ComboBoxValModel<PersonType> personTypeModel = new ComboBoxValModel<>();

    protected JTabbedPane jTabbedPane1 = new JTabbedPane();
    protected JTextField m_jSearchkey = new JTextField();
    protected JTextField m_jTaxID = new JTextField();
    protected JTextField m_jName = new JTextField();
    protected JTextField jcard = new JTextField();
    protected JTextField txtMaxdebt = new JTextField();
    protected JTextField txtCurdebt = new JTextField();
    protected JTextField txtCurdate = new JTextField();
    protected JTextField txtFirstName = new JTextField();
    protected JTextField txtLastName = new JTextField();
    protected JTextField txtEmail = new JTextField();
    protected JTextField txtPhone = new JTextField();
    protected JTextField txtPhone2 = new JTextField();
    protected JTextField txtFax = new JTextField();
    protected JTextArea m_jNotes = new JTextArea(4, 30);
    protected JCheckBox m_jVisible = new JCheckBox();
    /**
     * customer, supplier and checkTransportist are independent check boxes; createValue derives a
     * single type from them.
     */
    protected JCheckBox customer = new JCheckBox();
    protected JCheckBox supplier = new JCheckBox();
    protected JCheckBox checkTransportist = new JCheckBox();
    protected JComboBox taxCustCategory = new JComboBox();
    protected JComboBox idTypeComboBox = new JComboBox();
    protected JComboBox listPriceComboBox = new JComboBox();
    protected JComboBox personType = new JComboBox();
    /**
     * "+" adds a perception row and "-" removes one.
     */
    protected JButton jButton2 = new JButton("+");
    protected JButton jButton3 = new JButton("-");
    protected JPanelSites jPanelSites = new JPanelSites();
    protected JPanel panelPerceptions = new JPanel(new BorderLayout());
    protected PerceptionsByCustomerTable perceptionsTable = new PerceptionsByCustomerTable();
    protected JLabel label_customer = new JLabel(AppLocal.getIntString("label.customer"));
    protected JLabel label_supplier = new JLabel(AppLocal.getIntString("label.supplier"));
    protected JLabel label_priceList = new JLabel(AppLocal.getIntString("label.pricelist"));
    protected JLabel jLabel1 = new JLabel(AppLocal.getIntString("label.maxdebt"));
    protected JLabel jLabel2 = new JLabel(AppLocal.getIntString("label.curdebt"));
    protected JLabel jLabel3 = new JLabel(AppLocal.getIntString("label.persontype"));
    protected JLabel jLabel4 = new JLabel(AppLocal.getIntString("label.transportist"));
    protected JLabel jLabel6 = new JLabel(AppLocal.getIntString("label.curdate"));

    /**
     * The sentences are fetched here but only listed in activate, so the combos stay empty until
     * then.
     */
    public CustomersView(AppView app, DirtyManager dirty) {
        m_dirty = dirty;
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        sentenceTaxCustCategory = dlSales.getTaxCustCategoriesList();
        sentenceIdType = dlSales.getIDTypeList();
        sentenceListPrice = dlSales.getActivePriceList();
        initComponents();
        // Each text field's document feeds the dirty manager, so typing marks the record as
        // changed.
        for (JTextField t : new JTextField[]{m_jSearchkey, m_jTaxID, m_jName, jcard, txtMaxdebt, txtCurdebt, txtCurdate,
            txtFirstName, txtLastName, txtEmail, txtPhone, txtPhone2, txtFax}) {
            t.getDocument().addDocumentListener(dirty);
        }
        m_jNotes.getDocument().addDocumentListener(dirty);
        for (JToggleButton c : new JToggleButton[]{m_jVisible, customer, supplier, checkTransportist}) {
            c.addActionListener(dirty);
        }
        for (JComboBox c : new JComboBox[]{taxCustCategory, idTypeComboBox, listPriceComboBox, personType}) {
            c.addActionListener(dirty);
        }
        // Keeps the perception table's tax category in step with the chosen category. It is
        // registered after the dirty listener on the same combo.
        taxCustCategory.addActionListener(e -> perceptionsTable.setCustomerTaxCategory((TaxCustCategoryInfo) taxCustCategory.getSelectedItem()));
        perceptionsTable.init();
        // Changes to the table's rows reach the dirty manager through this listener.
        perceptionsTable.addDirtyListener(dirty);
        jButton2.addActionListener(e -> perceptionsTable.addNewRow());
        jButton3.addActionListener(e -> perceptionsTable.moveRemove());
        // Starts in the no-record state with the inputs disabled.
        writeValueEOF();
    }

    private void initComponents() {
        JPanel general = new JPanel(new GridBagLayout());
        // row++ gives each addRow call the next grid row, and addFiller takes the row after the
        // last one.
        int row = 0;
        addRow(general, row++, new JLabel(AppLocal.getIntString("label.searchkey")), m_jSearchkey);
        addRow(general, row++, new JLabel(AppLocal.getIntString("label.name")), m_jName);
        addRow(general, row++, new JLabel(AppLocal.getIntString("label.custtaxcategory")), taxCustCategory);
        addRow(general, row++, new JLabel(AppLocal.getIntString("label.idtype")), idTypeComboBox);
        addRow(general, row++, new JLabel(AppLocal.getIntString("label.taxid")), m_jTaxID);
        addRow(general, row++, label_customer, customer);
        addRow(general, row++, label_supplier, supplier);
        addRow(general, row++, jLabel4, checkTransportist);
        addRow(general, row++, jLabel3, personType);
        addRow(general, row++, label_priceList, listPriceComboBox);
        addRow(general, row++, new JLabel(AppLocal.getIntString("label.card")), jcard);
        addRow(general, row++, new JLabel(AppLocal.getIntString("label.visible")), m_jVisible);
        addFiller(general, row);

        JPanel contact = new JPanel(new GridBagLayout());
        row = 0;
        addRow(contact, row++, new JLabel(AppLocal.getIntString("label.firstname")), txtFirstName);
        addRow(contact, row++, new JLabel(AppLocal.getIntString("label.lastname")), txtLastName);
        addRow(contact, row++, new JLabel(AppLocal.getIntString("label.email")), txtEmail);
        addRow(contact, row++, new JLabel(AppLocal.getIntString("label.phone")), txtPhone);
        addRow(contact, row++, new JLabel(AppLocal.getIntString("label.phone2")), txtPhone2);
        addRow(contact, row++, new JLabel(AppLocal.getIntString("label.fax")), txtFax);
        addFiller(contact, row);

        JPanel account = new JPanel(new GridBagLayout());
        row = 0;
        addRow(account, row++, jLabel1, txtMaxdebt);
        addRow(account, row++, jLabel2, txtCurdebt);
        addRow(account, row++, jLabel6, txtCurdate);
        addRow(account, row++, new JLabel(AppLocal.getIntString("label.notes")), new JScrollPane(m_jNotes));
        addFiller(account, row);

        JPanel perceptionButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        perceptionButtons.add(jButton2);
        perceptionButtons.add(jButton3);
        panelPerceptions.add(perceptionButtons, BorderLayout.NORTH);
        panelPerceptions.add(new JScrollPane(perceptionsTable), BorderLayout.CENTER);

        jTabbedPane1.addTab(AppLocal.getIntString("label.customer"), general);
        jTabbedPane1.addTab(AppLocal.getIntString("label.contact"), contact);
        jTabbedPane1.addTab(AppLocal.getIntString("label.location"), jPanelSites);
        jTabbedPane1.addTab(AppLocal.getIntString("label.account"), account);
        jTabbedPane1.addTab(AppLocal.getIntString("title.perception"), panelPerceptions);
        setLayout(new BorderLayout());
        add(jTabbedPane1, BorderLayout.CENTER);
    }

    /**
     * Puts the label in column 0 and the field in column 1 of the given row, both anchored left.
     * Text fields are widened to 25 columns.
     */
    private void addRow(JPanel panel, int row, JLabel label, Component field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 10, 0, 5);
        panel.add(label, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 0, 0, 10);
        if (field instanceof JTextField) {
            ((JTextField) field).setColumns(25);
        }
        panel.add(field, c);
    }

    private void addFiller(JPanel panel, int row) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        // The filler takes all spare vertical space, so the rows stay packed at the top.
        c.weighty = 1.0;
        panel.add(new JPanel(), c);
    }

    /** Loads the combos; each starts with an empty entry. */
    @Override
    public void activate() throws BasicException {
        // The sites panel gets the dirty manager here rather than in the constructor.
        jPanelSites.initSitesListeners(m_dirty);
        List<TaxCustCategoryInfo> categories = sentenceTaxCustCategory.list();
        // A null at index 0 gives each combo an empty first entry.
        categories.add(0, null);
        taxCustCategoryModel = new ComboBoxValModel<>(categories);
        taxCustCategory.setModel(taxCustCategoryModel);
        List<ObjectInfo> idTypes = sentenceIdType.list();
        idTypes.add(0, null);
        idTypeModel = new ComboBoxValModel<>(idTypes);
        idTypeComboBox.setModel(idTypeModel);
        List<TaxCategoryInfo> priceLists = sentenceListPrice.list();
        priceLists.add(0, null);
        listPriceModel = new ComboBoxValModel<>(priceLists);
        listPriceComboBox.setModel(listPriceModel);
        // Person types come from a list fetched on each activation, not from a sentence kept by
        // the constructor.
        List<PersonType> personTypes = dlSales.getPersonTypeList().list();
        personTypes.add(0, null);
        personTypeModel = new ComboBoxValModel<>(personTypes);
        personType.setModel(personTypeModel);
    }

    /** Shows the warning of the given message key, puts the focus on the field and returns false. */
    protected boolean showMessage(Component field, String messageKey) {
        // Always returns false, so validateFields can end a failed check with return
        // showMessage(...).
        XPos.messageWarning(AppLocal.getIntString(messageKey));
        field.requestFocus();
        return false;
    }

    @Override
    public void writeValueEOF() {
        m_oId = null;
        m_insertDate = null;
        clearFields();
        jPanelSites.writeValueEOF();
        // With no record, the fields, combos, check boxes and both perception buttons are
        // disabled.
        setFieldsEnabled(false);
    }

    @Override
    public void writeValueInsert() {
        m_oId = null;
        m_insertDate = null;
        clearFields();
        jPanelSites.writeValueInsert();
        // A new record starts visible and of customer type.
        m_jVisible.setSelected(true);
        customer.setSelected(true);
        setFieldsEnabled(true);
    }

    private void clearFields() {
        for (JTextField t : new JTextField[]{m_jSearchkey, m_jTaxID, m_jName, jcard, txtMaxdebt, txtCurdebt, txtCurdate,
            txtFirstName, txtLastName, txtEmail, txtPhone, txtPhone2, txtFax}) {
            // Resets the text fields, check boxes, combo selections and perception rows. Site
            // fields are reset separately by the sites panel.
            t.setText(null);
        }
        m_jNotes.setText(null);
        m_jVisible.setSelected(false);
        customer.setSelected(false);
        supplier.setSelected(false);
        checkTransportist.setSelected(false);
        taxCustCategoryModel.setSelectedKey(null);
        idTypeModel.setSelectedKey(null);
        listPriceModel.setSelectedKey(null);
        personTypeModel.setSelectedKey(null);
        // A fresh empty list, so the table never shares the list of an earlier record.
        perceptionsTable.updateRows(new ArrayList<>());
    }

    @Override
    public void writeValueEdit(Object value) {
        writeFields((Object[]) value);
        // The sites panel receives address, address2, city (10), postal (9), region, country and
        // site (28) in this order, with city before postal. The final true is passed only when
        // editing.
        jPanelSites.writeValueEdit(((Object[]) value)[7], ((Object[]) value)[8], ((Object[]) value)[10], ((Object[]) value)[9],
                ((Object[]) value)[11], ((Object[]) value)[12], ((Object[]) value)[28], true);
        setFieldsEnabled(true);
    }

    @Override
    public void writeValueDelete(Object value) {
        writeFields((Object[]) value);
        // Same values as for editing, but the form is then disabled, so the record is only shown
        // before deletion.
        jPanelSites.writeValueDelete(((Object[]) value)[7], ((Object[]) value)[8], ((Object[]) value)[10], ((Object[]) value)[9],
                ((Object[]) value)[11], ((Object[]) value)[12], ((Object[]) value)[28]);
        setFieldsEnabled(false);
    }

    private void writeFields(Object[] f) {
        m_oId = f[0];
        m_jSearchkey.setText((String) f[1]);
        m_jTaxID.setText((String) f[2]);
        m_jName.setText((String) f[3]);
        // Keys are selected in the models installed by activate.
        taxCustCategoryModel.setSelectedKey(f[4]);
        jcard.setText((String) f[5]);
        // Money and the date are formatted for display; createValue parses them back with the same
        // formats.
        txtMaxdebt.setText(Formats.CURRENCY.formatValue(f[6]));
        txtFirstName.setText(Formats.STRING.formatValue(f[13]));
        txtLastName.setText(Formats.STRING.formatValue(f[14]));
        txtEmail.setText(Formats.STRING.formatValue(f[15]));
        txtPhone.setText(Formats.STRING.formatValue(f[16]));
        txtPhone2.setText(Formats.STRING.formatValue(f[17]));
        txtFax.setText(Formats.STRING.formatValue(f[18]));
        m_jNotes.setText((String) f[19]);
        m_jVisible.setSelected(Boolean.TRUE.equals(f[20]));
        txtCurdate.setText(Formats.TIMESTAMP.formatValue(f[21]));
        txtCurdebt.setText(Formats.CURRENCY.formatValue(f[22]));
        idTypeModel.setSelectedKey(f[23]);
        listPriceModel.setSelectedKey(f[24]);
        m_custType = (String) f[25];
        // A null type counts as customer. A type other than customer, supplier or transport checks
        // none of the three boxes.
        customer.setSelected(m_custType == null || CustomerInfoExt.TYPE_CUSTOMER.equals(m_custType));
        supplier.setSelected("supplier".equals(m_custType));
        checkTransportist.setSelected("transport".equals(m_custType));
        // Kept so that createValue writes the original insert date back.
        m_insertDate = f[27] == null ? null : (Date) f[27];
        // A record shorter than 32 entries gets no person type. One shorter than 33 entries, or
        // with null perceptions, gives an empty table. The list is copied, so edits in the table
        // do not change the record array.
        personTypeModel.setSelectedKey(f.length > 31 ? f[31] : null);
        perceptionsTable.updateRows(f.length > 32 && f[32] != null ? new ArrayList<>((List) f[32]) : new ArrayList<>());
    }

    private void setFieldsEnabled(boolean enabled) {
        // Covers every widget except the sites panel, whose state is set by its own writeValue
        // calls.
        for (Component c : new Component[]{m_jSearchkey, m_jTaxID, m_jName, jcard, txtMaxdebt, txtCurdebt, txtCurdate,
            txtFirstName, txtLastName, txtEmail, txtPhone, txtPhone2, txtFax, m_jNotes, m_jVisible, customer, supplier,
            checkTransportist, taxCustCategory, idTypeComboBox, listPriceComboBox, personType, jButton2, jButton3}) {
            c.setEnabled(enabled);
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /** Null, with the warning shown, when a check of validateFields fails. */
    @Override
    public Object createValue() throws BasicException {
        if (!validateFields()) {
            return null;
        }
        // Supplier takes precedence over transport. With neither checked the type is customer,
        // whatever the customer box shows.
        m_custType = supplier.isSelected() ? "supplier" : checkTransportist.isSelected() ? "transport" : CustomerInfoExt.TYPE_CUSTOMER;
        Object[] fields = new Object[33];
        // Existing records keep their id; new ones get a random UUID.
        fields[0] = m_oId == null ? UUID.randomUUID().toString() : m_oId;
        fields[1] = m_jSearchkey.getText();
        // An empty tax id is stored as "0".
        fields[2] = m_jTaxID.getText().isEmpty() ? "0" : m_jTaxID.getText();
        fields[3] = m_jName.getText();
        fields[4] = taxCustCategoryModel.getSelectedKey();
        fields[5] = Formats.STRING.parseValue(jcard.getText());
        // The debts are parsed with a fallback of 0d.
        fields[6] = Formats.CURRENCY.parseValue(txtMaxdebt.getText(), 0d);
        fields[7] = Formats.STRING.parseValue(jPanelSites.getAddressInput());
        fields[8] = Formats.STRING.parseValue(jPanelSites.getAddress2Input());
        fields[9] = Formats.STRING.parseValue(jPanelSites.getZipCodeInput());
        fields[10] = Formats.STRING.parseValue(jPanelSites.getCityInput());
        fields[11] = Formats.STRING.parseValue(jPanelSites.getStateInput());
        fields[12] = Formats.STRING.parseValue(jPanelSites.getCountryInput());
        fields[13] = Formats.STRING.parseValue(txtFirstName.getText());
        fields[14] = Formats.STRING.parseValue(txtLastName.getText());
        fields[15] = Formats.STRING.parseValue(txtEmail.getText());
        fields[16] = Formats.STRING.parseValue(txtPhone.getText());
        fields[17] = Formats.STRING.parseValue(txtPhone2.getText());
        fields[18] = Formats.STRING.parseValue(txtFax.getText());
        fields[19] = m_jNotes.getText();
        fields[20] = m_jVisible.isSelected();
        fields[21] = Formats.TIMESTAMP.parseValue(txtCurdate.getText());
        fields[22] = Formats.CURRENCY.parseValue(txtCurdebt.getText(), 0d);
        fields[23] = idTypeModel.getSelectedKey();
        fields[24] = listPriceModel.getSelectedKey();
        fields[25] = m_custType;
        // The franchise symbol is always written as null.
        fields[26] = null;
        // A new record's insert date is the moment it is saved.
        fields[27] = m_insertDate == null ? new Date() : m_insertDate;
        fields[28] = jPanelSites.getSiteComboBoxInput();
        // Entries 29 and 30 hold the selected objects themselves, not their keys as entries 4 and
        // 23 do.
        fields[29] = taxCustCategoryModel.getSelectedItem();
        fields[30] = idTypeModel.getSelectedItem();
        fields[31] = personTypeModel.getSelectedKey();
        // A copy of the table's rows, so later table edits do not alter the returned record.
        fields[32] = new ArrayList<>(perceptionsTable.getRows());
        return fields;
    }

    /**
     * The category and document type must be set and agree, a CUIT or CUIL must be valid, the name
     * and the email (when given) must be right, the perceptions and the site complete. A missing
     * search key is given the next free one.
     */
    private boolean validateFields() throws BasicException {
        if (taxCustCategory.getSelectedItem() == null) {
            return showMessage(taxCustCategory, "message.mustfill.customer.category");
        }
        if (idTypeComboBox.getSelectedItem() == null) {
            return showMessage(idTypeComboBox, "message.customer.documenttype.invalid");
        }
        FiscalDocumentTypesEnum fdt = null;
        ObjectInfo txi = (ObjectInfo) idTypeComboBox.getSelectedItem();
        // The document type must be one of those FiscalLogics allows for the category. It is
        // matched by comparing the combo entry's id with each key as a string, so an entry with id
        // "5" matches a type whose key is 5.
        for (FiscalDocumentTypesEnum fe : FiscalLogics.getValidDocTypes(taxCustCategory.getSelectedItem())) {
            if (txi.getID().equals(String.valueOf(fe.getKey()))) {
                fdt = fe;
                break;
            }
        }
        if (fdt == null) {
            return showMessage(idTypeComboBox, "message.customer.documenttype.invalid");
        }
        // The CUIT check-digit test applies only to CUIT and CUIL; other document types skip it.
        if ((fdt == FiscalDocumentTypesEnum.CUIT || fdt == FiscalDocumentTypesEnum.CUIL) && !new ValidadorCUIT().ValidarCUIT(m_jTaxID.getText())) {
            return showMessage(m_jTaxID, "message.customer.documentnum.invalid");
        }
        // A name made only of whitespace counts as empty.
        if (m_jName.getText().trim().isEmpty()) {
            return showMessage(m_jName, "message.mustfill.customer.name");
        }
        if (!DataUtils.currencyIsNumeric(m_jTaxID.getText())) {
            return showMessage(m_jTaxID, "message.customer.document.mustbe.numeric");
        }
        // The email is checked only when something other than blanks was typed.
        if (!txtEmail.getText().trim().isEmpty() && !DataUtils.emailIsValid(txtEmail.getText())) {
            return showMessage(txtEmail, "message.email.is.invalid");
        }
        if (m_jSearchkey.getText().trim().isEmpty()) {
            // The search key is filled in before the perception and site checks, so it stays in
            // the field even if one of those checks then fails. For a new record the id passed is
            // "".
            m_jSearchkey.setText(InjectorHolder.getInstance(DataLogicCustomers.class).getNextSearchKey(m_oId != null ? m_oId.toString() : "", "customers"));
        }
        // The table reports its own problem, so no message is shown here.
        if (!perceptionsTable.validateData()) {
            return false;
        }
        JPanelSites.SiteComponentOutput checkSiteFields = jPanelSites.checkSiteFields();
        // A non-null result names the component to focus and the message key to show.
        if (checkSiteFields != null) {
            return showMessage(checkSiteFields.getComponent(), checkSiteFields.getMessage());
        }
        return true;
    }
}
