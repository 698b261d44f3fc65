/*
 * Edits one customer tax category, held as a three-element array of id, name and government id,
 * and turns fields on and off for each editor state. A category whose id appears among the
 * TaxCustCategoriesEnum keys returned by mapKey counts as built in. In edit mode its name is
 * locked, and new ids start past the largest such key. createValue returns an array only after
 * validateForm accepts the name and the government id.
 */
package com.telvozo.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.taxes.TaxCustCategoriesEnum;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TaxCustCategoriesEditor extends javax.swing.JPanel implements EditorRecord {

    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel govtIdLabel;
    private javax.swing.JTextField govtIdTextField;
    private javax.swing.JTextField idTextField;
    private javax.swing.JTextField nameTextField;

    /**
     * Rebuilt on each call from the enum keys; callers use containsKey on it to tell built-in
     * categories from user-added ones.
     */
    public Map<Integer, String> mapKey(){
        Map<Integer, String> map = new HashMap<>();
        for (TaxCustCategoriesEnum ce: TaxCustCategoriesEnum.values()){
            map.put(ce.getKey(), ce.name());
        }
        
        return map;
    }
    
    /**
     * Creates new form TaxCustCategoriesEditor
     * @param dirty
     */
    public TaxCustCategoriesEditor(DirtyManager dirty) {
        initComponents();

        // Only name and government id feed the dirty manager; the id is filled in by code and
        // never typed.
        nameTextField.getDocument().addDocumentListener(dirty);
        govtIdTextField.getDocument().addDocumentListener(dirty);

        idTextField.setEnabled(false);
        nameTextField.setEnabled(false);

        // The form starts with every field blank and disabled.
        writeValueEOF();
    }

    @Override
    public void writeValueEOF() {
        idTextField.setText(null);
        nameTextField.setText(null);
        govtIdTextField.setText(null);
        govtIdTextField.setEnabled(false);
    }

    @Override
    public void writeValueInsert() {
        try {
            DataLogicSales dlSales = InjectorHolder.getInjector().getInstance(DataLogicSales.class);
            // Takes the next free TAXCUSTCATEGORIES.ID past the built-in ids of mapKey. If that
            // fails, the error is logged and the id field keeps its previous text.
            idTextField.setText(String.valueOf(Math.max(Integer.parseInt(dlSales.getNext("TAXCUSTCATEGORIES", "ID")),
                    Collections.max(mapKey().keySet()) + 1)));
        } catch (BasicException ex) {
            Logger.getLogger(TaxCustCategoriesEditor.class.getName()).log(Level.SEVERE, null, ex);
        }
        nameTextField.setText(null);
        govtIdTextField.setText(null);
        // Both data fields open for typing, while the id field stays disabled as the constructor
        // left it.
        nameTextField.setEnabled(true);
        govtIdTextField.setEnabled(true);
    }

    @Override
    public void writeValueDelete(Object value) {
        // value is expected to be an Object[] in id, name, government id order, the same layout
        // createValue produces.
        Object[] taxCustCat = (Object[]) value;
        idTextField.setText(Formats.STRING.formatValue(taxCustCat[0]));
        nameTextField.setText(Formats.STRING.formatValue(taxCustCat[1]));
        govtIdTextField.setText(Formats.STRING.formatValue(taxCustCat[2]));

        // Delete only displays the record, so every field is locked.
        idTextField.setEnabled(false);
        nameTextField.setEnabled(false);
        govtIdTextField.setEnabled(false);
    }

    @Override
    public void writeValueEdit(Object value) {
        Object[] taxCustCat = (Object[]) value;
        idTextField.setText(Formats.STRING.formatValue(taxCustCat[0]));
        nameTextField.setText(Formats.STRING.formatValue(taxCustCat[1]));
        govtIdTextField.setText(Formats.STRING.formatValue(taxCustCat[2]));

        // Government id stays editable for every record. Element 0 must be a String holding an
        // integer, because the next step parses it to look it up among the built-in keys.
        govtIdTextField.setEnabled(true);

        //El NAME de las hardcodeadas no se puede editar
        nameTextField.setEnabled(!mapKey().containsKey(Integer.valueOf((String) taxCustCat[0])));        
    }

    @Override
    public Object createValue() throws BasicException {
        // On failed validation no record is returned; validateForm has already shown a warning and
        // focused the offending field.
        if (validateForm() == false) return null;

        // The id goes back as text, exactly as it reads in the field.
        Object[] taxCustCat = new Object[3];

        taxCustCat[0] = idTextField.getText();
        taxCustCat[1] = nameTextField.getText();
        taxCustCat[2] = govtIdTextField.getText();

        return taxCustCat;
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public void refresh() {
    }

    private boolean validateForm(){
        // Checks run in order: name, then government id present, then government id numeric,
        // stopping at the first failure. For example, a filled name with government id 12a fails
        // only the numeric check.
        if (nameTextField.getText() == null || nameTextField.getText().isEmpty()){
            XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams", nameLabel.getText()));
            nameTextField.requestFocus();
            return false;
        }
        
        if (govtIdTextField.getText() == null || govtIdTextField.getText().isEmpty()){
            XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams", govtIdLabel.getText()));
            govtIdTextField.requestFocus();
            return false;
        } else if (! DataUtils.isNumeric(govtIdTextField.getText())){
            XPos.messageWarning(AppLocal.getIntString("message.fieldmustbynumeric", govtIdLabel.getText()));
            govtIdTextField.requestFocus();
            return false;
        }
        
        return true;
    }
    
    /**
     * TaxCustCategoriesPanel reads this to decide whether a delete is allowed.
     */
    public String getId(){
        return idTextField.getText();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        nameLabel = new javax.swing.JLabel();
        nameTextField = new javax.swing.JTextField();
        govtIdLabel = new javax.swing.JLabel();
        govtIdTextField = new javax.swing.JTextField();
        javax.swing.JLabel idLabel = new javax.swing.JLabel();
        idTextField = new javax.swing.JTextField();

        // Null layout: every label and field has fixed bounds, with the id row at y 20, name at 60
        // and government id at 100.
        setLayout(null);

        nameLabel.setText(AppLocal.getIntString("Label.Name"));
        add(nameLabel);
        nameLabel.setBounds(20, 60, 120, 28);
        add(nameTextField);
        nameTextField.setBounds(140, 60, 250, 28);

        govtIdLabel.setText(AppLocal.getIntString("label.taxes.govt_id"));
        add(govtIdLabel);
        govtIdLabel.setBounds(20, 100, 120, 28);
        add(govtIdTextField);
        govtIdTextField.setBounds(140, 100, 250, 28);

        idLabel.setText(AppLocal.getIntString("Label.Id"));
        add(idLabel);
        idLabel.setBounds(20, 20, 120, 28);
        add(idTextField);
        idTextField.setBounds(140, 20, 250, 28);
    }


}
