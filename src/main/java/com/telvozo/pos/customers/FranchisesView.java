/*
 * Edits third-party records by reusing the customer editor, optionally as franchises with a
 * symbol. The constructor reads the Config.Products resource. When thirdparty.active is true, it
 * adds a FranchiseEditor tab and drops the customer and taxes tabs. activate loads the combo
 * models and hides the controls meant only for customers. createValue turns the form into a
 * 31-slot array and checks it with validateFields. writeValueDelete and writeValueEdit read the
 * same slot layout back into the form, and writeValueEOF and writeValueInsert reset the franchise
 * symbol field.
 */
package com.telvozo.pos.customers;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.factory.FiscalDocumentTypes;
import ar.com.quabedex.fiscal.device.factory.FiscalDocumentTypes.FiscalDocumentTypesEnum;
import ar.com.quabedex.fiscal.util.FiscalLogics;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.person.implement.ValidadorCUIT;
import ar.com.quabedex.pos.maintenance.sites.JPanelSites;
import ar.com.quabedex.xml.SimpleParser;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.inventory.TaxCategoryInfo;
import com.telvozo.pos.inventory.TaxCustCategoryInfo;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class FranchisesView  extends CustomersView{
    
    /**
     * Created only when the configuration turns third parties on, so it stays null otherwise;
     * every method checks it for null before touching text_symbol.
     */
    private FranchiseEditor m_feditor;
    
    public FranchisesView(AppView app, DirtyManager dirty) {
        super(app, dirty);
       
        // Record type marker, written into slot 25 by createValue.
        m_custType="thirdparty";
        // The handler gets the attributes of the config element of the Config.Products resource.
        // Only when thirdparty.active equals "true", ignoring case, does the franchise tab get
        // added and the other tabs get removed.
        new SimpleParser().addHandler("config",(attributes)->{
            if (attributes.containsKey("thirdparty.active") && "true".equalsIgnoreCase(attributes.get("thirdparty.active"))) {
                m_feditor = new FranchiseEditor(m_dirty);
                jTabbedPane1.addTab(AppLocal.getIntString("label.franchises"), m_feditor);
                //Eliminar las pestañas de cliente e impuestos
                for (int i = jTabbedPane1.getTabCount() - 1; i >= 0; i--) {
                    // The loop walks the tabs from last to first, so removing a tab never shifts
                    // an index still to be visited. For example, with three tabs, removing index 2
                    // leaves indexes 0 and 1 where they were.
                    if (jTabbedPane1.getTitleAt(i).equals(AppLocal.getIntString("label.customer"))) {
                        jTabbedPane1.removeTabAt(i);
                    } 
                    else if (jTabbedPane1.getTitleAt(i).equals(AppLocal.getIntString("Menu.Taxes"))) {
                        jTabbedPane1.removeTabAt(i);
                    }
                }
            } 
        }).parse(InjectorHolder.getInstance(DataLogicSystem.class).getResourceAsXML("Config.Products"));    
        
    }
    
    @Override
    public void activate() throws BasicException {
        // Connects the sites panel to the same dirty manager the form uses.
        jPanelSites.initSitesListeners(m_dirty);
        
        List<TaxCustCategoryInfo> taxCustCategoryList = sentenceTaxCustCategory.list();
        // A null first entry gives the combo an empty choice, so no category can be selected;
        // validateFields rejects that state while the form is dirty.
        taxCustCategoryList.add(0, null);
        taxCustCategoryModel = new ComboBoxValModel<>(taxCustCategoryList);
        taxCustCategory.setModel(taxCustCategoryModel);
        
        List<ObjectInfo> idTypeList = sentenceIdType.list();
        // The same empty first entry is used for the document type combo; a null selection is
        // reported as an invalid document type.
        idTypeList.add(0, null);
        idTypeModel = new ComboBoxValModel<>(idTypeList);
        idTypeComboBox.setModel(idTypeModel);
        
        List<TaxCategoryInfo> listPriceList = sentenceListPrice.list();
        // An empty first entry is added for the price list as well, though this combo is hidden
        // below.
        listPriceList.add(0,null);
        listPriceModel = new ComboBoxValModel<>(listPriceList);
        listPriceComboBox.setModel(listPriceModel);
      
        // Hides the customer and supplier flags, transport, price list, person type, debt and date
        // controls. Their values still flow through createValue, which reads txtMaxdebt,
        // txtCurdebt and txtCurdate.
        customer.setVisible(false);
        supplier.setVisible(false);
        checkTransportist.setVisible(false);
        jLabel4.setVisible(false);
        listPriceComboBox.setVisible(false);
        personType.setVisible(false);
        label_customer.setVisible(false);
        label_supplier.setVisible(false);
        jLabel3.setVisible(false);
        label_priceList.setVisible(false);
        txtMaxdebt.setVisible(false);
        jLabel1.setVisible(false);
        txtCurdebt.setVisible(false);
        jLabel2.setVisible(false);
        jLabel6.setVisible(false);
        txtCurdate.setVisible(false);
        // Removes the perceptions tab from the tabbed pane each time the view is activated.
        jTabbedPane1.remove(panelPerceptions);
    }
    
    @Override
    public Object createValue() throws BasicException {
        // Slot order is shared with writeValueDelete and writeValueEdit, which read the same
        // indexes, so moving a value here means moving it there too; slots run from 0 to 30.
        Object[] fields = new Object[31];
        // A new record gets a random UUID string as its id, while an existing record keeps the
        // m_oId loaded by writeValueEdit or writeValueDelete.
        fields[0] = m_oId == null ? UUID.randomUUID().toString() : m_oId;
        fields[1] = m_jSearchkey.getText();
        fields[2] = m_jTaxID.getText().isEmpty() ? "0" : m_jTaxID.getText(); // Pongo 0 para que siempre sea un dato numerico
        fields[3] = m_jName.getText();
        fields[4] = taxCustCategoryModel.getSelectedKey();
        fields[5] = Formats.STRING.parseValue(jcard.getText());
        // 0d is the default passed for the hidden maximum debt field; the current debt in slot 22
        // is read the same way.
        fields[6] = DataUtils.parseDouble(txtMaxdebt.getText(), 0d);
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
        // The hidden date field is still parsed as a timestamp into slot 21.
        fields[21] = Formats.TIMESTAMP.parseValue(txtCurdate.getText());
        fields[22] = DataUtils.parseDouble(txtCurdebt.getText(), 0d);
        fields[23] = idTypeModel.getSelectedKey();
        fields[24] = listPriceModel.getSelectedKey();
        fields[25] = m_custType;
        // Holds the franchise symbol, or null when there is no franchise editor.
        fields[26] = m_feditor !=null && m_feditor.text_symbol.getText()!=null?m_feditor.text_symbol.getText():null;
        // Keeps the insert date loaded from the stored record; only a record without one gets the
        // current time.
        fields[27] = m_insertDate==null?new Date():m_insertDate;
        fields[28] = jPanelSites.getSiteComboBoxInput();
        // Slots 29 and 30 carry the selected category and document type objects themselves, next
        // to their keys in slots 4 and 23.
        fields[29] = taxCustCategoryModel.getSelectedItem();    
        fields[30] = idTypeModel.getSelectedItem();
    
        // When validation fails this returns null instead of the array; validateFields has already
        // shown the message.
        return validateFields(fields)?fields:null; 
    }
    
     /**
      * The category, document, name, tax id, email and search key checks run only while the form
      * is dirty. The franchise symbol and site checks run every time. Each failing check returns
      * whatever showMessage returns for the offending component.
      */
     private boolean validateFields(Object[] obj)  {
        boolean ret = true;
        //Valido los campos documento solo si estoy modificando alguno de ellos, es decir si el formulario esta en un estado dirty
        if (m_dirty.isDirty())
        {
            
            // DNI is the default and stays in place unless the selected document type matches one
            // of the valid types for the category.
            FiscalDocumentTypes.FiscalDocumentTypesEnum fdt = FiscalDocumentTypesEnum.DNI;
           if (taxCustCategory.getSelectedItem() == null) {
               return showMessage(taxCustCategory, "message.mustfill.customer.category"); // el tipo de cliente debe existir
           }
            try {
                // Types of document allowed for the selected customer category. A BasicException
                // while loading them shows an error and fails validation.
                List<FiscalDocumentTypesEnum> validDocs = FiscalLogics.getValidDocTypes(taxCustCategory.getSelectedItem());
                if (idTypeComboBox.getSelectedItem() == null) {
                    return showMessage(idTypeComboBox, "message.customer.documenttype.invalid");
                } else { // el tipo de documento debe estar dentro de los preparados para ese tipo de cliente
                    ObjectInfo txi = (ObjectInfo) idTypeComboBox.getSelectedItem();
                    // ret is reset to false, and only a match in the loop below sets it back to
                    // true.
                    ret = false;
                    // el tipo de documento debe estar dentro de los preparados para ese tipo de cliente
                    for (FiscalDocumentTypesEnum fe : validDocs) {
                        // The ObjectInfo id is compared as text with the enum key, so a key of 5
                        // matches an id of "5".
                        if (txi.getID().equals(String.valueOf(fe.getKey()))) {
                            fdt = fe;
                            ret = true;
                            break;
                        }
                    }
                    if (!ret) {
                         return showMessage(idTypeComboBox, "message.customer.documenttype.invalid");
                    }
                   if (!ret && DataUtils.isInList(fdt, FiscalDocumentTypesEnum.CUIL, FiscalDocumentTypesEnum.CUIT)) {
                         return showMessage(idTypeComboBox, "message.customer.documenttype.invalid");
                    }
                    // validar cuit o cuil
                    if (fdt == FiscalDocumentTypesEnum.CUIT | fdt== FiscalDocumentTypesEnum.CUIL) {
                        if (!new ValidadorCUIT().ValidarCUIT(m_jTaxID.getText()))
                             return showMessage(m_jTaxID, "message.customer.documentnum.invalid");
                    }
                    
                }
            } catch (BasicException ex) {
               XPos.messageError (AppLocal.getIntString("message.customer.cannotLoadDocTypes"), ex);
               return false;
            }
            // The name is checked after the document checks, so a document error is reported
            // first.
            if (m_jName.getText().trim().isEmpty()) {
                return showMessage(m_jName, "message.mustfill.customer.name");
            }
            // The tax id must be numeric according to DataUtils.currencyIsNumeric.
            if (!DataUtils.currencyIsNumeric(m_jTaxID.getText())) {
                 return showMessage(m_jTaxID, "message.customer.document.mustbe.numeric");
            }

            // A non-empty email must be valid. Only when the email is empty and the search key is
            // blank is a new search key fetched.
            if (!txtEmail.getText().trim().isEmpty()) {
               if (!DataUtils.emailIsValid(txtEmail.getText())) {
                  return showMessage(txtEmail, "message.email.is.invalid");
               }
            } else {
               if (m_jSearchkey.getText().trim().isEmpty()) {
                  try {
                           // The next search key is requested for "thirdparties", passing the
                           // record id as text, or an empty string for a new record.
                           m_jSearchkey.setText(InjectorHolder.getInstance(DataLogicCustomers.class).getNextSearchKey(m_oId!=null?m_oId.toString():"", "thirdparties"));
                  } catch (BasicException ex) {
                         XPos.messageError (AppLocal.getIntString("message.customer.cannotLoadDocTypes"), ex);
                         return false;
                  }
               }
            }
            
        }
        // The symbol checks run even when the form is not dirty.
        if (m_feditor != null) {
            String symbol = m_feditor.text_symbol.getText();
            // An empty symbol is rejected; a null one does not stop at this check.
            if(symbol != null  && symbol.isEmpty() ){
                return showMessage(m_feditor.text_symbol, "message.franchise.symbol");
            }
            
            // The record's own id from slot 0 is passed along with the symbol when checking
            // whether the symbol already exists.
            if(InjectorHolder.getInstance(DataLogicCustomers.class).existSymbolFranchise(obj[0].toString(), symbol)){
                return showMessage(m_feditor.text_symbol, "message.franchise.existsymbol");
            }
        }
     
        // Valido los datos de sitios
        JPanelSites.SiteComponentOutput checkSiteFields = jPanelSites.checkSiteFields();
        // The sites panel returns null when its fields pass, and otherwise returns the component
        // to focus and the message to show.
        if (checkSiteFields != null) {
            return showMessage(checkSiteFields.getComponent(), checkSiteFields.getMessage());
        }
        // ret is true when the form was not dirty, or when the document type matched and every
        // later check passed.
        return ret;
        
    }

    @Override
    public void writeValueDelete(Object value) {
         // Fills the form from the same slot layout that createValue builds, then disables every
         // editor so the record is shown read-only before deletion.
         Object[] fields = (Object[]) value;

        m_oId = fields[0];
        m_jSearchkey.setText((String) fields[1]);
        m_jTaxID.setText((String) fields[2]);
        m_jName.setText((String) fields[3]);
        taxCustCategoryModel.setSelectedKey(fields[4]);
        jcard.setText((String) fields[5]);
        txtMaxdebt.setText(Formats.CURRENCY.formatValue(fields[6]));
        jPanelSites.writeValueDelete(fields[7], fields[8], fields[10], fields[9], fields[11], fields[12], fields[28]);
        txtFirstName.setText(Formats.STRING.formatValue(fields[13]));
        txtLastName.setText(Formats.STRING.formatValue(fields[14]));
        txtEmail.setText(Formats.STRING.formatValue(fields[15]));
        txtPhone.setText(Formats.STRING.formatValue(fields[16]));
        txtPhone2.setText(Formats.STRING.formatValue(fields[17]));
        txtFax.setText(Formats.STRING.formatValue(fields[18]));
        m_jNotes.setText((String) fields[19]);
        m_jVisible.setSelected((Boolean) fields[20]);
        txtCurdate.setText(Formats.DATE.formatValue(fields[21]));
        txtCurdebt.setText(Formats.CURRENCY.formatValue(fields[22]));
        idTypeModel.setSelectedKey(fields[23]);
        listPriceModel.setSelectedKey(fields[24]);
        // The stored insert date is kept so createValue writes it back unchanged.
        m_insertDate = fields[27] == null ? null : (Date)fields[27];

        m_jTaxID.setEnabled(false);
        m_jSearchkey.setEnabled(false);
        m_jName.setEnabled(false);
        m_jNotes.setEnabled(false);
        txtMaxdebt.setEnabled(false);
        txtCurdebt.setEnabled(false);
        txtCurdate.setEnabled(false);
        m_jVisible.setEnabled(false);
        jcard.setEnabled(false);
        txtFirstName.setEnabled(false);
        txtLastName.setEnabled(false);
        txtEmail.setEnabled(false);
        txtPhone.setEnabled(false);
        txtPhone2.setEnabled(false);
        txtFax.setEnabled(false);
        taxCustCategory.setEnabled(false);
        idTypeComboBox.setEnabled(false);
        jButton2.setEnabled(false);
        jButton3.setEnabled(false);
        // The symbol is shown but locked, like the other fields.
        if(m_feditor !=null){
            m_feditor.text_symbol.setText(Formats.STRING.formatValue(fields[26]));
            m_feditor.text_symbol.setEnabled(false);
        }
    }
    
    @Override
     public void writeValueEdit(Object value) {
         Object[] fields = (Object[]) value;

        m_oId = fields[0];
        // A record with id "0" opens with most fields read-only; the sites panel gets the same
        // flag.
        boolean activate = !m_oId.equals("0");
        m_jSearchkey.setText((String) fields[1]);
        m_jTaxID.setText((String) fields[2]);
        m_jName.setText((String) fields[3]);
        taxCustCategoryModel.setSelectedKey(fields[4]);
        jcard.setText((String) fields[5]);
        txtMaxdebt.setText(Formats.CURRENCY.formatValue(fields[6]));
        jPanelSites.writeValueEdit(fields[7], fields[8], fields[10], fields[9], fields[11], fields[12], fields[28], activate);
        txtFirstName.setText(Formats.STRING.formatValue(fields[13]));
        txtLastName.setText(Formats.STRING.formatValue(fields[14]));
        txtEmail.setText(Formats.STRING.formatValue(fields[15]));
        txtPhone.setText(Formats.STRING.formatValue(fields[16]));
        txtPhone2.setText(Formats.STRING.formatValue(fields[17]));
        txtFax.setText(Formats.STRING.formatValue(fields[18]));
        m_jNotes.setText((String) fields[19]);
        m_jVisible.setSelected((Boolean) fields[20]);
        txtCurdate.setText(Formats.DATE.formatValue(fields[21]));
        txtCurdebt.setText(Formats.CURRENCY.formatValue(fields[22]));
        idTypeModel.setSelectedKey(fields[23]);
        listPriceModel.setSelectedKey(fields[24]);
        m_insertDate = fields[27] == null ? null : (Date)fields[27];

        m_jTaxID.setEnabled(activate);
        m_jSearchkey.setEnabled(activate);
        // The name stays editable whatever the value of activate.
        m_jName.setEnabled(true);
        m_jNotes.setEnabled(activate);
        txtMaxdebt.setEnabled(activate);
        txtCurdebt.setEnabled(activate);
        txtCurdate.setEnabled(activate);
        // The customer and supplier flags are always locked in this view.
        customer.setEnabled(false);
        supplier.setEnabled(false);
        m_jVisible.setEnabled(activate);
        jcard.setEnabled(activate);
        txtFirstName.setEnabled(activate);
        txtLastName.setEnabled(activate);
        txtEmail.setEnabled(activate);
        txtPhone.setEnabled(activate);
        txtPhone2.setEnabled(activate);
        txtFax.setEnabled(activate);
        taxCustCategory.setEnabled(activate);
        idTypeComboBox.setEnabled(activate);
        jButton2.setEnabled(activate);
        jButton3.setEnabled(activate);
        if(m_feditor !=null){
            m_feditor.text_symbol.setText(Formats.STRING.formatValue(fields[26]));
            // The franchise symbol is editable even when activate is false.
            m_feditor.text_symbol.setEnabled(true);
        }
    }
    
    @Override
    public void writeValueEOF() {
        // After the base class clears the form, the symbol is emptied and locked.
        super.writeValueEOF();
        if(m_feditor !=null){
            m_feditor.text_symbol.setText(null);
            m_feditor.text_symbol.setEnabled(false);
        }
    }
    
    @Override
    public  void writeValueInsert() {
        // A new record starts with the customer and supplier flags cleared and locked, and with an
        // empty, editable symbol.
        super.writeValueInsert();
        customer.setSelected(false);
        supplier.setSelected(false);
        customer.setEnabled(false);
        supplier.setEnabled(false);
        if(m_feditor !=null){
            m_feditor.text_symbol.setText(null);
            m_feditor.text_symbol.setEnabled(true);
        }
    }
}
