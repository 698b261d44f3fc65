/*
 * Extends the product filter so that entering a barcode or reference looks up one product and
 * hands it to registered action listeners. actionPerformed queries the database, rewrites the
 * field with the product's own code or reference, and fires an event whose source is the product.
 * When nothing matches, it warns and clears both fields. The other methods expose the inherited
 * text fields and buttons and let callers strip their listeners.
 */
package com.telvozo.pos.ticket;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JTextField;

public class ProductFilterEx extends ProductFilter {
    
    public ProductFilterEx() {
        super();
    } 
    
    public ProductFilterEx(boolean activeFilterSupplier) {
        super(activeFilterSupplier);
    } 
    
    /**
     * Calls hideControls only when hide is true and records both flags in the inherited fields.
     */
    public ProductFilterEx(boolean hide, boolean fromLabel){
        if (hide){
            hideControls();
        }
            
        hideFilterForm = hide;
        this.fromLabel = fromLabel; 
    }
    
    public void activate(boolean hideFilterForm) throws BasicException{
        super.activate();
        // Records the hide flag only after the base activation has run.
        this.hideFilterForm = hideFilterForm;
    }
    
    protected void actionPerformed(Component source){
        Connection cn = null;
        ProductInfoExt p = null;
        ResultSet rs = null;
        Session s = (XPos.AppView()).getSession();
        String value = ((JTextField) source).getText();
        JTextField jtf = ((JTextField) source);
        // An empty field triggers no lookup and no event.
        if (!value.isEmpty()){
            try {
                String query;
                String result;
                StringBuilder whereClause = new StringBuilder();
                // The clause matches both active and inactive products, so the lookup ignores the
                // active flag.
                whereClause.append("(" + "active = ").append(s.DB.TRUE());
                whereClause.append(" or " + "active = ").append(s.DB.FALSE()).append(")");
                // A barcode is first checked against the alternate codes table; when it maps to a
                // product id, that product's main code replaces the typed value before the lookup.
                if (source == barcodeTextField){
                    query = " SELECT product, code FROM products_codes WHERE code = ? ";
                    result = XPos.getDataLogicSystem().getResultFromQuery(query, value);
                    if (result != null){
                        query = " SELECT code FROM products WHERE id = ? ";
                        value = XPos.getDataLogicSystem().getResultFromQuery(query, result);
                    }
                    p = dlSales.getProductInfoByCode(value,
                        "-0", whereClause.toString());
                }
                else{
                    p = dlSales.getProductInfoByReference(value,
                        "-0", whereClause.toString(), null);
                }
                if (p != null){
                    // Replaces the typed text with the stored code or reference, then selects it
                    // so the next scan overwrites it.
                    jtf.setText((source == barcodeTextField) ? p.getCode() : p.getReference());
                    jtf.requestFocus();
                    jtf.selectAll();
                    for(EventListener eventListener : listeners.getListeners(ActionListener.class)) {
                        // Listeners receive the product as the event source.
                        ActionEvent e = new ActionEvent(p, ActionEvent.ACTION_FIRST, "");
                        ((ActionListener) eventListener).actionPerformed(e);
                    }
                }
                else {                          
                    XPos.messageWarning(AppLocal.getIntString("message.noproduct"), jtf.getText());
                    barcodeTextField.setText("");
                    referenceTextField.setText("");
                }
            }
            catch (Exception e){
                // Any failure, including SQL errors, is rethrown as an unchecked
                // BeanFactoryException.
                throw new BeanFactoryException(e);
            }
        }
    }
    
    public void setCode (String code){
        barcodeTextField.setText(code);
    }
   
    public String getCode (){
        return barcodeTextField.getText();
    } 
    
    public void setReference (String reference){
        referenceTextField.setText(reference);
    }
    
    public String getReference (){
        return referenceTextField.getText();
    }
    
    public void requestFocusCode () {
        barcodeTextField.requestFocus();
    }
    
    public JButton getButton_list(){
        return searchButton;
    }
    
    /**
     * Removes every key listener from both text fields and every action listener from the search
     * button, leaving them inert until new listeners are added.
     */
    public void removeKeylisteners() {
        for(KeyListener keyListeners : barcodeTextField.getKeyListeners()) {
            this.barcodeTextField.removeKeyListener(keyListeners);
        }
        for(KeyListener keyListeners : referenceTextField.getKeyListeners()) {
            this.referenceTextField.removeKeyListener(keyListeners);
        }
        for(ActionListener keyListeners : searchButton.getActionListeners()) {
            this.searchButton.removeActionListener(keyListeners);
        }
    }
    
    public void addListenerToButtonDetail(ActionListener listener){
        this.showExtraFiltersButton.addActionListener(listener);
    }
    
}
