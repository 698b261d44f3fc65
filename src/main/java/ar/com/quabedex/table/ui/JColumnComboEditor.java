/*
 * Combo-box cell editor over a fixed list of strings, whose selection is set from a value looked
 * up under an "Offer." localized key.
 */
package ar.com.quabedex.table.ui;

import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.pos.forms.AppLocal;

import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class JColumnComboEditor extends DefaultCellEditor {

    private ComboBoxValModel m_model;
       
    public JColumnComboEditor(String [] values) {
        super(new JComboBox(new ComboBoxValModel(Arrays.asList(values))));
        // Kept so setValue can change the selection directly; the cast holds because the
        // constructor created this model.
        m_model = (ComboBoxValModel) ((JComboBox) getComponent()).getModel();
    }
    
    public void setValue(Object value) {
        // Example: value 3 selects the localized text for the key "Offer.3".
        selectValue(AppLocal.getIntString("Offer." + value));
    }
      
   
    private void selectValue(Object value) {
        m_model.setSelectedItem(value);
    }


}
