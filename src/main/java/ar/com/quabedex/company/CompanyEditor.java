/*
 * Swing form for viewing, creating and editing a company record: tax category, document type and
 * number, name, gross income, start of activities, location, contact, notes, three logo images and
 * an electronic-billing credential tab. The EditorRecord calls drive it. activate loads the combo
 * box lists. One of writeValueEOF, writeValueInsert, writeValueEdit or writeValueDelete fills,
 * clears or locks the fields. createValue validates them and packs them into a 20-slot Object
 * array, in the same slot order that writeValueEdit reads. Every editable field reports changes to
 * one shared DirtyManager, and the logos travel through named system resources rather than through
 * that array.
 */
package ar.com.quabedex.company;

import ar.com.quabedex.afip.wsaa.JPanel_WsaaCredential;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.factory.FiscalDocumentTypes;
import ar.com.quabedex.fiscal.util.FiscalLogics;
import ar.com.quabedex.gui.JTextFieldExt;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.person.implement.ValidadorCUIT;
import ar.com.quabedex.pos.maintenance.sites.JPanelSites;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.JCalendarDialog;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.inventory.TaxCustCategoryInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Besides plain field editing, the editor enforces the active-company rules during validation.
 * Activating a company can switch the active flag away from another company after the user
 * confirms, and deactivating the only active company is refused.
 */
public class CompanyEditor extends javax.swing.JPanel implements EditorRecord {

    /**
     * Id of the record being shown: null after writeValueEOF, the empty string after
     * writeValueInsert, and the stored id after writeValueEdit; createValue turns null or empty
     * into a fresh random UUID.
     */
    private Object m_oId;
    /**
     * Data access for company lookups, the active-company checks and the logo image resources.
     */
    private final DataLogicSystem dlSystem;
    /**
     * Credential panel added as an extra tab in the constructor; it holds the certificate, alias
     * and expiration date values that fill slots 12, 16 and 18 of the record array.
     */
    private final JPanel_WsaaCredential wsaaCred;
    /**
     * Query for the tax categories; it is only run in activate, so the category list is empty
     * until then.
     */
    private final SentenceList<TaxCustCategoryInfo> categorySentence;
    /**
     * Starts empty in the constructor and is replaced on every activate, so selections made before
     * activate have nothing to match.
     */
    private ComboBoxValModel<TaxCustCategoryInfo> categoryModel;
    /**
     * Query for the document types, listed in activate just like the categories.
     */
    private final SentenceList<ObjectInfo> idTypeSentence;
    private ComboBoxValModel<ObjectInfo> idTypeModel;
    /**
     * Shared change tracker that every field listener reports to; validateInput reads its isDirty
     * flag to decide whether the field checks run.
     */
    private final DirtyManager dirty;
    /**
     * Owning panel, never assigned in this class; validateInput calls it to reload the company
     * list after another company is switched to active, so it must be set before such a save.
     */
    protected CompanyPanel companyPanel;
    protected JButton button_date;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel7;
    private JPanel jPanel1;
    protected JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanelImages;
    private JPanel jPanelLabels;
    private JScrollPane jScrollPane1;
    protected JTabbedPane jTabbedPane1;
    protected JLabel label_drei;
    protected JLabel label_grossincome;
    protected JLabel label_startActivities;
    protected JLabel label_taxCategory;
    protected JLabel label_visible;
    protected JComboBox<TaxCustCategoryInfo> categoryComboBox;
    protected JComboBox<ObjectInfo> idTypeComboBox;
    private JImageEditor m_jImageReportA4Logo;
    private JImageEditor m_jImageReportLogo;
    private JImageEditor m_jImageTicketLogo;
    protected JTextField m_jName;
    protected JTextArea m_jNotes;
    protected JTextField m_jTaxID;
    protected JCheckBox m_jVisible;
    protected JTextField text_drei;
    protected JTextField text_grossincome;
    /**
     * Start-of-activities field, restricted to dates in initComponents and filled by the calendar
     * button.
     */
    protected JTextFieldExt text_startActivities;
    protected JTextField txtEmail;
    protected JTextField txtPhone;
    /**
     * Location sub-panel; its address, city, zip and site values fill slots 5, 6, 7 and 19 of the
     * record array, and it runs its own checks in validateInput.
     */
    protected JPanelSites jPanelSites;

    /**
     * Builds the components, adjusts the tab set, wires the calendar button, appends the
     * credential tab and finally attaches the change listeners.
     */
    public CompanyEditor(final AppView app, DirtyManager dirty) {
        // Must run first because every component field used below is created here.
        initComponents();
        // Require a site and switch off the location fields a company does not use.
        jPanelSites.siteCannotBeEmpty(true);
        jPanelSites.disableNotUsedCompanyFields();
        // Both data-access objects come from the global injector, not from the passed AppView.
        DataLogicSales dlSales = InjectorHolder.getInjector().getInstance(DataLogicSales.class);
        this.dlSystem = InjectorHolder.getInjector().getInstance(DataLogicSystem.class);

        this.dirty = dirty;
        this.categorySentence = dlSales.getTaxCustCategoriesList();
        this.categoryModel = new ComboBoxValModel<>();
        this.idTypeSentence = dlSales.getIDTypeList();
        this.idTypeModel = new ComboBoxValModel<>();

        // Renames the notes tab to a description title and drops any customer tab, comparing each
        // title against the localized strings.
        for(int i = 0; i<jTabbedPane1.getTabCount();i++){
            if(jTabbedPane1.getTitleAt(i).equals(AppLocal.getIntString("label.notes"))){
                jTabbedPane1.setTitleAt(i, AppLocal.getIntString("label.description"));
            }else if(jTabbedPane1.getTitleAt(i).equals(AppLocal.getIntString("label.customer"))){
                jTabbedPane1.removeTabAt(i);
            }
        }
        // Keeps the Active label at least 221 by 28 pixels, so the checkbox beside it does not
        // shift left.
        label_visible.setMinimumSize(new Dimension(221,28));
        label_grossincome.setText(AppLocal.getIntString("label.company.grossincome"));

        this.button_date.setVisible(true);
        // The calendar opens on the date already typed; if the text does not parse, date becomes
        // null and the calendar starts with no preset.
        this.button_date.addActionListener((ActionEvent evt) -> {
            Date date;
            try {
                date = (Date) Formats.DATE.parseValue(text_startActivities.getText());
            } catch (BasicException e) {
                date = null;
            }
            date = JCalendarDialog.showCalendar(date);
            // A null result, for example when the dialog is closed without a choice, leaves the
            // typed text untouched.
            if (date != null) {
                text_startActivities.setText(Formats.DATE.formatValue(date));
            }
        });

        // The credential panel gets the same DirtyManager, so its edits also mark the form dirty,
        // and this editor as a reference back.
        wsaaCred = new JPanel_WsaaCredential(dirty, this);
        // Added after initComponents, so the electronic-billing tab always comes after the
        // location, contact, notes and logos tabs.
        jTabbedPane1.add(AppLocal.getIntString("label.electronicbilling"), wsaaCred);
        
        // Attached last, once all components exist.
        addDirtyListeners();
    }

    /**
     * Text fields report through their documents, the combos and checkbox through action events,
     * and the image editors through their image property, so any of these edits sets the dirty
     * flag.
     */
    private void addDirtyListeners(){
        categoryComboBox.addActionListener(dirty);
        idTypeComboBox.addActionListener(dirty);
        m_jTaxID.getDocument().addDocumentListener(dirty);
        text_grossincome.getDocument().addDocumentListener(dirty);
        m_jName.getDocument().addDocumentListener(dirty);
        text_startActivities.getDocument().addDocumentListener(dirty);
        text_drei.getDocument().addDocumentListener(dirty);
        m_jVisible.addActionListener(dirty);
        txtEmail.getDocument().addDocumentListener(dirty);
        txtPhone.getDocument().addDocumentListener(dirty);
        m_jNotes.getDocument().addDocumentListener(dirty);
        m_jImageReportA4Logo.addPropertyChangeListener("image", dirty);
        m_jImageReportLogo.addPropertyChangeListener("image", dirty);
        m_jImageTicketLogo.addPropertyChangeListener("image", dirty);
    }
    /**
     * Reloads both combo lists from the database and resets the site listeners; call it before the
     * writeValue methods so the models hold the keys they select.
     */
    public void activate() throws BasicException {
        jPanelSites.initSitesListeners(dirty);
        List<TaxCustCategoryInfo> l = categorySentence.list();
        // A leading null entry gives each combo a blank choice, which is what the writeValue
        // methods select for no value and what validateInput rejects.
        l.add(0, null);
        categoryModel = new ComboBoxValModel<>(l);
        categoryComboBox.setModel(categoryModel);

        List<ObjectInfo> l2 = idTypeSentence.list();
        l2.add(0, null);
        idTypeModel = new ComboBoxValModel<>(l2);
        idTypeComboBox.setModel(idTypeModel);
    }

    /**
     * Clears every field, selects the blank combo entries and locks the form; used when no record
     * is current.
     */
    public void writeValueEOF() {
        m_oId = null;
        m_jTaxID.setText(null);
        text_grossincome.setText(null);
        m_jName.setText(null);
        categoryModel.setSelectedKey(null);
        idTypeModel.setSelectedKey(null);
        m_jNotes.setText(null);
        m_jVisible.setSelected(false);
        txtEmail.setText(null);
        txtPhone.setText(null);
        jPanelSites.writeValueEOF();
        m_jImageReportA4Logo.setImage(null);
        m_jImageReportLogo.setImage(null);
        m_jImageTicketLogo.setImage(null);
        // Unlike insert and edit, the EOF state leaves the fields read-only.
        setFieldsEnabled(false);
    }

    /**
     * Reads the array produced by createValue: 0 id, 1 name, 2 notes, 3 document type key, 4 tax
     * id, 5 to 7 and 19 location, 8 phone, 9 email, 10 gross income, 12 certificate, 13 active, 14
     * category key, 15 start date, 16 alias, 17 the drei text, 18 expiration date; slot 11 is not
     * read back.
     */
    public void writeValueEdit(Object value) {
        Object[] myprod = (Object[]) value;
        m_oId = myprod[0];
        m_jName.setText((String) myprod[1]);
        m_jNotes.setText((String) myprod[2]);
        // Selecting by key only works once activate has loaded the list models.
        idTypeModel.setSelectedKey(myprod[3]);
        m_jTaxID.setText((String) myprod[4]);
        // The two nulls and the null pair mark location values this form does not carry; the final
        // true is passed through to the site panel unchanged.
        jPanelSites.writeValueEdit(myprod[5], null, myprod[6], myprod[7], null, null, myprod[19], true);
        txtPhone.setText(Formats.STRING.formatValue(myprod[8]));
        txtEmail.setText(Formats.STRING.formatValue(myprod[9]));
        text_grossincome.setText(Formats.STRING.formatValue(myprod[10]));
        // Clear first, so values from the previously shown company do not carry over when a slot
        // is null.
        wsaaCred.clear();
        // A null certificate is written as an empty string.
        wsaaCred.setCertificate(myprod[12] != null ? myprod[12].toString() : "");
        // Slot 13 is unboxed directly, so it must hold a Boolean, not null.
        m_jVisible.setSelected((Boolean) myprod[13]);
        categoryModel.setSelectedKey(myprod[14]);
        // The active flag decides below whether the credential fields can be edited.
        boolean enable = m_jVisible.isSelected();
        // A missing start date is shown as today's date, so the form has a value for the required
        // field.
        if(myprod[15] == null) {
            text_startActivities.setText(Formats.DATE.formatValue(new java.util.Date()));
        }else {
            text_startActivities.setText(Formats.DATE.formatValue(myprod[15]));
        }
        // A missing alias falls back to the fixed default text, matching the value createValue
        // stores in slot 11.
        if(myprod[16] == null){
            wsaaCred.setAlias(Formats.STRING.formatValue("facturaci\u00f3n"));
        }else {
            wsaaCred.setAlias(Formats.STRING.formatValue(myprod[16]));
        }
        text_drei.setText(Formats.STRING.formatValue(myprod[17]));
        wsaaCred.setExpirationDate(Formats.DATE.formatValue(myprod[18]));

        // Credentials become editable only for the active company and only when one of the two
        // billing options is enabled.
        this.enableWsaaComponents(enable);

        // The logos are global resources, so every company shows the same three images.
        m_jImageTicketLogo.setImage(dlSystem.getResourceAsImage("Printer.Ticket.Logo"));
        m_jImageReportLogo.setImage(dlSystem.getResourceAsImage("Report.Logo"));
        m_jImageReportA4Logo.setImage(dlSystem.getResourceAsImage("Report.logocompany"));
        setFieldsEnabled(true);
    }

    /**
     * Prepares an empty, editable form for a new company; m_oId is set to the empty string so
     * createValue assigns a UUID and validateInput treats the record as new.
     */
    public void writeValueInsert() {
        m_oId = "";
        m_jName.setText("");
        m_jNotes.setText("");
        idTypeModel.setSelectedKey(null);
        categoryModel.setSelectedKey(null);        
        m_jTaxID.setText("");
        jPanelSites.writeValueInsert();
        txtPhone.setText("");
        txtEmail.setText("");
        text_grossincome.setText("");
        wsaaCred.clear();
        // Credential fields stay locked for a new record regardless of the billing options.
        enableWsaaComponents(false);

        // Asks about the empty id; when that check reports not active, the new company starts with
        // Active ticked.
        boolean selected = !dlSystem.companyIsActive(m_oId.toString());
        text_startActivities.setText("");
        wsaaCred.setAlias("");
        text_drei.setText("");
        wsaaCred.setExpirationDate("");
        // Set after the credential clear, so the checkbox change is not overwritten by the panel
        // reset.
        m_jVisible.setSelected(selected);

        m_jImageTicketLogo.setImage(dlSystem.getResourceAsImage("Printer.Ticket.Logo"));
        m_jImageReportLogo.setImage(dlSystem.getResourceAsImage("Report.Logo"));
        m_jImageReportA4Logo.setImage(dlSystem.getResourceAsImage("Report.logocompany"));
        setFieldsEnabled(true);
    }

    /**
     * Only locks the fields; the last shown values remain visible.
     */
    public void writeValueDelete(Object value){
        setFieldsEnabled(false);
    }

    /**
     * Covers the main fields and the logo editors; the site panel and credential panel are
     * switched through their own calls instead.
     */
    private void setFieldsEnabled(boolean isEnable){
        m_jTaxID.setEnabled(isEnable);
        m_jName.setEnabled(isEnable);
        m_jVisible.setEnabled(isEnable);
        txtEmail.setEnabled(isEnable);
        txtPhone.setEnabled(isEnable);
        m_jNotes.setEnabled(isEnable);
        idTypeComboBox.setEnabled(isEnable);
        categoryComboBox.setEnabled(isEnable);
        text_grossincome.setEnabled(isEnable);
        text_startActivities.setEnabled(isEnable);
        text_drei.setEnabled(isEnable);
        m_jImageTicketLogo.setEnabled(isEnable);
        m_jImageReportA4Logo.setEnabled(isEnable);
        m_jImageReportLogo.setEnabled(isEnable);
    }
    private void enableWsaaComponents(boolean isEnable) {
        // True only when isEnable is true and at least one of the two billing options is on; with
        // both off the credential fields stay locked even for the active company.
        wsaaCred.enableComponents(isEnable && (XPos.AppView().useWsfe() || XPos.AppView().useMtxca()));
    }

    /**
     * Returns null when validation fails, so the caller can abort the save; otherwise it returns
     * the 20-slot array in the order writeValueEdit reads.
     */
    public Object createValue() throws BasicException {

        // Validation may itself flip the active flag or activate the company in the database, so
        // it must run before the array is filled.
        if (!validateInput()) {
            return null;
        }
        Object[] myprod = new Object[20];
        // A new record, with m_oId null or empty, gets a random UUID string; an existing one keeps
        // its id.
        myprod[0] = m_oId == null || m_oId.toString().isEmpty() ? UUID.randomUUID().toString(): m_oId;
        myprod[1] = m_jName.getText();
        myprod[2] = m_jNotes.getText();
        myprod[3] = idTypeModel.getSelectedKey();
        myprod[4] = m_jTaxID.getText();
        // Optional text goes through the STRING format parser, while name, notes, tax id and gross
        // income are stored as raw text.
        myprod[5] = Formats.STRING.parseValue(jPanelSites.getAddressInput());
        myprod[6] = Formats.STRING.parseValue(jPanelSites.getCityInput());
        myprod[7] = Formats.STRING.parseValue(jPanelSites.getZipCodeInput());
        myprod[8] = Formats.STRING.parseValue(txtPhone.getText());
        myprod[9] = Formats.STRING.parseValue(txtEmail.getText());
        myprod[10] = text_grossincome.getText();
        // Slot 11 is always this constant, whatever the alias field holds.
        myprod[11] = "facturacion";
        myprod[12] = wsaaCred.getCertificate();
        myprod[13] = m_jVisible.isSelected();
        myprod[14] = categoryModel.getSelectedKey();
        // Parsed as a timestamp although it is displayed with the DATE format; validateInput has
        // already checked that it parses.
        myprod[15] = Formats.TIMESTAMP.parseValue(text_startActivities.getText());
        myprod[16] = Formats.STRING.parseValue(wsaaCred.getAlias());
        myprod[17] = Formats.STRING.parseValue(text_drei.getText());
        // A date field holding only mask characters, such as "__/__/__", strips to empty and is
        // stored as the parse of an empty string instead of failing to parse.
        myprod[18] = Formats.TIMESTAMP.parseValue(wsaaCred.getExpirationDate().replace("_", "").replace("/", "").isEmpty() ? "" : wsaaCred.getExpirationDate());
        myprod[19] = jPanelSites.getSiteComboBoxInput();
        // The logos are written to system resources here, while the array is built, so they are
        // saved even though no slot carries an image.
        dlSystem.setResource("Printer.Ticket.Logo", 1, ImageUtils.writeImage(m_jImageTicketLogo.getImage()));
        dlSystem.setResource("Report.Logo", 1, ImageUtils.writeImage(m_jImageReportLogo.getImage()));
        dlSystem.setResource("Report.logocompany", 1, ImageUtils.writeImage(m_jImageReportA4Logo.getImage()));

        return myprod;
    }
    /**
     * Returns false after warning the user and focusing the first bad field. The field checks run
     * only when the form is dirty, while the site and active-company checks always run.
     */
    private boolean validateInput() {
        // Stays true unless a check below changes it; an untouched form with valid site and active
        // settings passes.
        boolean ret = true;

        // Field checks only run when something was edited; site and active-company checks always run
        if (dirty.isDirty()) {

            FiscalDocumentTypes.FiscalDocumentTypesEnum fdt;
            // Default type used when no valid match sets it; it is reassigned in the loop below.
            fdt = FiscalDocumentTypes.FiscalDocumentTypesEnum.DNI;
            if (categoryComboBox.getSelectedItem() == null) {
                return showMessage(categoryComboBox, "message.mustfill.company.taxcategory");
            }

            try {
                // Allowed document types depend on the selected tax category; a failure to load
                // them stops validation with an error dialog.
                final List<FiscalDocumentTypes.FiscalDocumentTypesEnum> validDocs = FiscalLogics.getValidDocTypes(categoryComboBox.getSelectedItem());
                if (idTypeComboBox.getSelectedItem() == null) {
                    return showMessage(idTypeComboBox, "message.mustfill.company.documenttype");
                }
                final ObjectInfo txi = (ObjectInfo) idTypeComboBox.getSelectedItem();
                // Reset to false so that only a match in the loop lets validation continue.
                ret = false;
                for (final FiscalDocumentTypes.FiscalDocumentTypesEnum fe : validDocs) {
                    // The combo entry id is compared as a string, so an enum key of 5 matches only
                    // the id "5".
                    if (txi.getID().equals(String.valueOf(fe.getKey()))) {
                        fdt = fe;
                        ret = true;
                        break;
                    }
                }
                if (!ret) {
                    return showMessage(idTypeComboBox,"message.customer.documenttype.invalid");
                }

                if(!ret && DataUtils.isInList(fdt, FiscalDocumentTypes.FiscalDocumentTypesEnum.CUIL, FiscalDocumentTypes.FiscalDocumentTypesEnum.CUIT)){
                    return showMessage(idTypeComboBox,"message.customer.documenttype.invalid");
                }

                // Only the two types checked here get the check-digit validation; other document
                // types only have to be non-empty.
                if((fdt == FiscalDocumentTypes.FiscalDocumentTypesEnum.CUIT) | (fdt == FiscalDocumentTypes.FiscalDocumentTypesEnum.CUIL)){
                    ValidadorCUIT vc = new ValidadorCUIT();
                    ret = vc.ValidarCUIT(m_jTaxID.getText());
                    if(!ret){
                        return showMessage(m_jTaxID,"message.customer.documentnum.invalid");
                    }
                }

                // Checked after the type checks, so the user sees a type problem first.
                if(m_jTaxID.getText().trim().isEmpty()){
                    return showMessage(m_jTaxID, "message.mustfill.company.documentnum");
                }
            } catch (BasicException ex) {
                XPos.messageError(AppLocal.getIntString("message.customer.cannotLoadDocTypes"), ex);
                return false;
            }
            if (m_jName.getText().trim().isEmpty()) {
                return showMessage(m_jName, "message.mustfill.company.name");
            }
            if (text_grossincome.getText().trim().isEmpty()) {
                return showMessage(text_grossincome, "message.mustcomplete", "label.company.grossincome");
            }

            if (text_startActivities.getText().trim().isEmpty()) {
                return showMessage(text_startActivities, "message.mustcomplete", "label.company.datestartactivities");
            }
            java.util.Date dateEmission;
            try {
                // Uses the same TIMESTAMP parser as createValue, so a date that passes here also
                // stores.
                dateEmission = (Date) Formats.TIMESTAMP.parseValue(text_startActivities.getText());
            } catch (BasicException ex) {
                return showMessage(text_startActivities,"message.errordateformat");
            }

            // The alias is required only while its field is enabled and one of the two billing
            // options is on.
            if (wsaaCred.aliasIsEnabled() && wsaaCred.getAlias().trim().isEmpty()
                    && (XPos.AppView().useWsfe() || XPos.AppView().useMtxca())) {
                return showMessage(wsaaCred.m_jAlias, "message.mustfill.company.alias");
            }

            // The expiration date checks apply only when a billing option is on and the date field
            // is enabled.
            if ((XPos.AppView().useWsfe() || XPos.AppView().useMtxca()) && wsaaCred.expirationDateIsEnabled()) {

                // With no certificate loaded, no expiration date is required.
                if (!Strings.isNullOrEmpty(wsaaCred.getCertificate())) {
                    // Mask characters are stripped first, so an untouched masked field counts as
                    // empty.
                    if (Strings.isNullOrEmpty(wsaaCred.getExpirationDate().replace("_", "").replace("/", ""))) {
                        return showMessageChangeTabPane(wsaaCred.m_jExpirationDate, "message.mustcomplete", "label.expirationdate");
                    } else {
                        try {
                            // dateEmission is reused here to hold the parsed expiration date.
                            dateEmission = (Date) Formats.DATE.parseValue(wsaaCred.getExpirationDate());
                        } catch (BasicException ex) {
                            // The warning shows the bad text next to today's date in dd/MM/yy
                            // form, as a format example.
                            XPos.messageWarning(AppLocal.getIntString("message.verifyformat", wsaaCred.getExpirationDate(), new SimpleDateFormat("dd/MM/yy").format(new java.util.Date())));
                            wsaaCred.m_jExpirationDate.requestFocus();
                            return false;
                        }
                        java.util.Date newdate = new java.util.Date();

                        // Any expiration moment earlier than now is rejected, for example
                        // yesterday's date.
                        if (dateEmission != null && dateEmission.compareTo(newdate) < 0) {
                            XPos.messageWarning(AppLocal.getIntString("messege.electroniccertificateexpirationvalidation"));
                            wsaaCred.m_jExpirationDate.requestFocus();
                            return false;
                        }
                    }
                }
            }
        }

        // The site panel returns the component and message for its first problem, or null when its
        // fields pass.
        JPanelSites.SiteComponentOutput checkSiteFields = jPanelSites.checkSiteFields();
        if(checkSiteFields != null) {
            return showMessage(checkSiteFields.getComponent(), checkSiteFields.getMessage());
        }

        // Ticking Active for a company while another one is active asks the user to move the
        // active flag to this company.
        if (m_jVisible.isSelected()) {
            // Applies to existing companies and to new ones with an empty id, only when some
            // company is active and this one is not already.
            if((dlSystem.companyExists(m_oId.toString()) || Strings.isNullOrEmpty(m_oId.toString())) && dlSystem.isAnyCompanyActive() && !dlSystem.companyIsActive(m_oId.toString())) {
                if (XPos.confirmDialog("message.replace.active.company")) {
                    // The active flag is written at once, during validation, before createValue
                    // returns the array.
                    dlSystem.setCompanyActive(m_oId.toString(), true);
                    try {
                        // An existing record reloads the whole browsable list; a new one refreshes
                        // the editor and reloads the table model instead.
                        if(!Strings.isNullOrEmpty(m_oId.toString())) {
                            companyPanel.getBrowsable().refreshData();
                        }else{
                            companyPanel.getBrowsable().getEditorrecord().refresh();
                            companyPanel.getBrowsable().getTableModel().loadData();
                        }
                    } catch (BasicException ignored) {}
                } else {
                    // Declining aborts the save of an existing company; for a new one it just
                    // clears Active and the save goes on.
                    if(!Strings.isNullOrEmpty(m_oId.toString())) {
                        return false;
                    }else{
                        this.m_jVisible.setSelected(false);
                    }
                }
            }
        } else {
            // Unticking Active is refused when this company exists and no other company is active,
            // so at least one stays active.
            if (dlSystem.companyExists(m_oId.toString()) && !dlSystem.anotherCompanyIsActive(m_oId.toString())) {
                return showMessage(m_jVisible, "message.there.must.be.at.least.one.active.company");
            }
        }

        // True here means every check that ran has passed.
        return ret;
    }

    /**
     * Blocks deleting the last company; deleting the active company, or deleting while none is
     * active, only warns and still returns true.
     */
    protected boolean validateDelete() {

        if (dlSystem.isLastCompany(m_oId.toString())) {
            XPos.messageWarning(AppLocal.getIntString("message.company.cannotdeletethelastcompany"));
            return false;
        }
        if (!dlSystem.isAnyCompanyActive() || dlSystem.companyIsActive(m_oId.toString())) {
            XPos.messageWarning(AppLocal.getIntString("message.company.deletedtheactivecompany"));
        }

        return true;
    }

    /**
     * Before warning, selects the tab whose component is the field's direct parent, so the user
     * sees the field; fields nested deeper match no tab and no tab is selected.
     */
    protected boolean showMessageChangeTabPane(Component field, String message, String... msg) {

        for (Component c : jTabbedPane1.getComponents()) {
            if (c.equals(field.getParent())) {
                jTabbedPane1.setSelectedComponent(c);
                break;
            }
        }

        return showMessage(field, message, msg);
    }

    /**
     * Always returns false, so a check can warn, focus the field and fail with one return
     * statement.
     */
    protected boolean showMessage(Component field, String message, String... msg) {
        // The message key and each extra key are localized separately and joined with single
        // spaces, for example the must-complete text followed by the field label.
        StringBuilder msgAux = new StringBuilder(AppLocal.getIntString(message));
        for (String s : msg) {
            msgAux.append(" ").append(AppLocal.getIntString(s));
        }

        XPos.messageWarning(msgAux.toString());
        field.requestFocus();
        return false;
    }

    public Component getComponent() {
        return this;
    }

    /**
     * Does nothing; the fields are only reloaded through the writeValue methods.
     */
    public void refresh() {
    }

    /**
     * Reflects the checkbox as currently ticked, not the stored value.
     */
    public boolean isCompanyActive() {
        return m_jVisible.isSelected();
    }

    /**
     * Creates every component and lays them out: a fixed labels panel on top and a tab pane below
     * with location, contact, notes and logos tabs.
     */
    private void initComponents() {

        jPanelLabels = new JPanel();
        categoryComboBox = new JComboBox<>();
        label_visible = new JLabel();
        label_grossincome = new JLabel();
        m_jName = new JTextField();
        text_grossincome = new JTextField();
        label_taxCategory = new JLabel();
        m_jVisible = new JCheckBox();
        m_jTaxID = new JTextField();
        jLabel7 = new JLabel();
        idTypeComboBox = new JComboBox<>();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        label_startActivities = new JLabel();
        text_startActivities = new JTextFieldExt();
        // Restricts the start-of-activities field to date input.
        text_startActivities.onlyDateAllowed();
        button_date = new JButton();
        label_drei = new JLabel();
        text_drei = new JTextField();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        jPanel1 = new JPanel();
        jLabel16 = new JLabel();
        txtEmail = new JTextField();
        jLabel17 = new JLabel();
        txtPhone = new JTextField();
        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        m_jNotes = new JTextArea();
        jPanelImages = new JPanel();
        m_jImageReportLogo = new JImageEditor();
        m_jImageReportA4Logo = new JImageEditor();
        m_jImageTicketLogo = new JImageEditor();
        jPanelSites = new JPanelSites();

        // Preferred size of the whole editor; the host layout may still resize it.
        setPreferredSize(new Dimension(820, 580));

        jPanelLabels.setPreferredSize(new Dimension(800,242));

        label_visible.setHorizontalAlignment(SwingConstants.LEFT);
        label_visible.setText(AppLocal.getIntString("Label.Active"));

        label_grossincome.setText(AppLocal.getIntString("label.company.grossincome"));

        label_taxCategory.setText(AppLocal.getIntString("label.custtaxcategory"));

        jLabel7.setText(AppLocal.getIntString("label.taxid"));

        jLabel10.setText(AppLocal.getIntString("label.IdType"));

        jLabel11.setText(AppLocal.getIntString("Label.Name"));

        // Some labels and all tab titles come from this bundle, while others use AppLocal lookups.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        label_startActivities.setText(bundle.getString("label.company.datestartactivities"));

        button_date.setIcon(ResourceHelper.getIcon("1day.png"));
        label_drei.setHorizontalAlignment(SwingConstants.RIGHT);
        label_drei.setText(bundle.getString("label.company.drei"));
        label_drei.setHorizontalTextPosition(SwingConstants.CENTER);

        // Two columns: labels 250 pixels wide on the left and inputs on the right, with gross
        // income and the drei field sharing a row and the date field sharing a row with its
        // calendar button.
        GroupLayout jPanelLabelsLayout = new GroupLayout(jPanelLabels);
        jPanelLabels.setLayout(jPanelLabelsLayout);
        jPanelLabelsLayout.setHorizontalGroup(
            jPanelLabelsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLabelsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelLabelsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelLabelsLayout.createSequentialGroup()
                        .addComponent(label_visible, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_jVisible, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelLabelsLayout.createSequentialGroup()
                        .addGroup(jPanelLabelsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(label_taxCategory, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                            .addComponent(label_startActivities, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                            .addComponent(label_grossincome, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelLabelsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(m_jTaxID, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                            .addComponent(idTypeComboBox, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                            .addComponent(categoryComboBox, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanelLabelsLayout.createSequentialGroup()
                                .addComponent(text_grossincome, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(label_drei, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(text_drei))
                            .addGroup(jPanelLabelsLayout.createSequentialGroup()
                                .addComponent(text_startActivities, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(button_date, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(jPanelLabelsLayout.createSequentialGroup()
                        .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(m_jName, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Rows are 28 pixels high in the order category, document type, tax id, name, gross
        // income, start date and active.
        jPanelLabelsLayout.setVerticalGroup(
            jPanelLabelsLayout.createParallelGroup(GroupLayout.Alignment.LEADING) 
            .addGroup(jPanelLabelsLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(jPanelLabelsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label_taxCategory, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(categoryComboBox, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(jPanelLabelsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(idTypeComboBox, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(jPanelLabelsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_jTaxID, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLabelsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_jName, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLabelsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label_grossincome, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_grossincome, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_drei, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_drei, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLabelsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(button_date, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanelLabelsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(label_startActivities, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(text_startActivities, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLabelsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(label_visible, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_jVisible, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        jTabbedPane1.setPreferredSize(new Dimension(610, 265));

        jPanel2.setPreferredSize(new Dimension(605, 473));
        // The site panel is the first tab, so it shows when the editor opens.
        jTabbedPane1.addTab(bundle.getString("label.location"), jPanelSites);

        jPanel1.setPreferredSize(new Dimension(605, 473));

        jLabel16.setText(AppLocal.getIntString("label.email"));

        jLabel17.setText(AppLocal.getIntString("label.phone"));

        // Contact tab: email and phone each sit behind a 140-pixel label.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(txtPhone, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(txtEmail, GroupLayout.PREFERRED_SIZE, 397, GroupLayout.PREFERRED_SIZE)))
                .addGap(0, 0, 0))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel16, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addGap(1, 1, 1))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(txtEmail, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtPhone, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addGap(105, 105, 105))
        );

        jTabbedPane1.addTab(bundle.getString("label.contact"), jPanel1);

        jPanel3.setPreferredSize(new Dimension(605, 473));

        // The notes area scrolls, so long text does not grow the tab.
        jScrollPane1.setViewportView(m_jNotes);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 677, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
        );

        // Tab that the constructor renames to a description title.
        jTabbedPane1.addTab(bundle.getString("label.notes"), jPanel3);

        jPanelImages.setPreferredSize(new Dimension(605, 473));

        m_jImageReportLogo.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("label.reports_labels_posters")));
        m_jImageReportLogo.setMaxDimensions(new Dimension(400, 400));
        m_jImageReportLogo.setMinimumSize(new Dimension(265, 215));
        m_jImageReportLogo.setPreferredSize(new Dimension(265, 215));

        m_jImageReportA4Logo.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("label.A4Prints")));
        m_jImageReportA4Logo.setMaxDimensions(new Dimension(400, 400));
        m_jImageReportA4Logo.setMinimumSize(new Dimension(265, 215));
        m_jImageReportA4Logo.setPreferredSize(new Dimension(265, 215));

        m_jImageTicketLogo.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("label.ticketimpressions")));
        // The ticket logo is capped at 256 pixels per side, while the two report logos allow 400.
        m_jImageTicketLogo.setMaxDimensions(new Dimension(256, 256));
        m_jImageTicketLogo.setMinimumSize(new Dimension(265, 215));
        m_jImageTicketLogo.setPreferredSize(new Dimension(265, 215));

        // The three logo editors stand side by side at their preferred widths and 230 pixels high.
        GroupLayout jPanelImagesLayout = new GroupLayout(jPanelImages);
        jPanelImages.setLayout(jPanelImagesLayout);
        jPanelImagesLayout.setHorizontalGroup(
            jPanelImagesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelImagesLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(m_jImageReportA4Logo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_jImageTicketLogo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(m_jImageReportLogo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelImagesLayout.setVerticalGroup(
            jPanelImagesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelImagesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelImagesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(m_jImageReportA4Logo, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_jImageTicketLogo, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_jImageReportLogo, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jTabbedPane1.addTab(bundle.getString("label.logos"), jPanelImages); // NOI18N

        // The labels panel keeps its preferred height, and the tab pane below takes all extra
        // vertical space.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 832, Short.MAX_VALUE)
                        .addComponent(jPanelLabels, GroupLayout.DEFAULT_SIZE, 832, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanelLabels, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                                .addContainerGap())
        );
        // Sets the accessible name of the tab pane from the address label.
        jTabbedPane1.getAccessibleContext().setAccessibleName(bundle.getString("label.address"));
    }
}
