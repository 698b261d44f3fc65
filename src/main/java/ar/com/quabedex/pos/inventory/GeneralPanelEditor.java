/*
 * Swing form for a record made only of an id and a name, stored in whichever table setTable names.
 * EditorRecord calls from the hosting panel fill, clear or lock the two fields. createValue
 * returns them as a two-element Object array once it has checked that neither is blank. The table
 * name also lets insert mode propose the next id.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;

public class GeneralPanelEditor extends javax.swing.JPanel implements EditorRecord {

    /**
     * Starts as ""; GeneralPanel reads it to choose its sentences, and writeValueInsert uses it to
     * fetch the next id.
     */
    private String table;
    
    public GeneralPanelEditor(AppView app, DirtyManager dirty) {
        
        table = "";
        initComponents();
        text_id.getDocument().addDocumentListener(dirty);
        text_name.getDocument().addDocumentListener(dirty);
                        
        // Starts in the no-record state with both fields cleared and locked.
        writeValueEOF();        
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {

        label_id = new javax.swing.JLabel();
        text_id = new javax.swing.JTextField();
        label_name = new javax.swing.JLabel();
        text_name = new javax.swing.JTextField();

        setPreferredSize(new java.awt.Dimension(400, 300));

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages"); // NOI18N
        label_id.setText(bundle.getString("label.id")); // NOI18N

        label_name.setText(bundle.getString("Label.Name")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Labels sit in a 100-pixel trailing-aligned column; the id field is 50 wide and the name
        // 180 wide, with rows 26 high.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(label_name, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_id, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(text_id, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_name, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(333, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(label_id, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_id, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(label_name, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_name, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(162, Short.MAX_VALUE))
        );
    }

    @Override
    public void writeValueEOF() {        
        setFieldsEnabled(false);
        text_id.setText("");
        text_name.setText("");
    }

    @Override
    public void writeValueInsert() {
        // With no table set, no id is proposed and text_id keeps its current text, which is empty
        // after writeValueEOF. A failed lookup blanks the field, and validateData then asks for an
        // id.
        if (table != null && !table.isEmpty()) {
            try {
                text_id.setText(InjectorHolder.getInstance(DataLogicSales.class).getNext(table, "id"));
            } catch (BasicException ex) {
                text_id.setText("");
            }              
        }
        
        setFieldsEnabled(true);
        text_name.setText("");
    }

    /**
     * Expects id and name in slots 0 and 1, both non-null because toString is called on them. The
     * id is locked after the general enable so an existing key cannot change.
     */
    @Override
    public void writeValueEdit(Object value) {
        Object[] data = (Object[]) value;
        setFieldsEnabled(true);
        text_id.setText(data[0].toString());
        text_name.setText(data[1].toString());        
        text_id.setEnabled(false);         
    }

    /**
     * Fills the fields but keeps them locked, so the record about to be deleted is shown
     * read-only.
     */
    @Override
    public void writeValueDelete(Object value) {
        Object[] data = (Object[]) value;
        setFieldsEnabled(false);
        text_id.setText(data[0].toString());
        text_name.setText(data[1].toString());        
    }

    /**
     * Does nothing, since this form has no lookup lists to reload.
     */
    @Override
    public void refresh() {
        
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Values are taken without trimming; a null return means validation failed and a warning has
     * already been shown.
     */
    @Override
    public Object createValue() throws BasicException {        
        
        Object[] data = new Object[2];
        data[0] = text_id.getText();        
        data[1] = text_name.getText();        
        
        return validateData(data) ? data : null;
    }

    /**
     * Checks the id before the name and reports only the first blank one, by its label; text made
     * only of spaces counts as blank.
     */
    private boolean validateData(Object[] data) {
        //evaluate if fields are completed
        if (data[0] == null || data[0].equals("") || data[0].toString().trim().equals("")) {
            XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams", label_id.getText()));
            return false;
        } else if (data[1] == null || data[1].equals("") || data[1].toString().trim().equals("")) {
            XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams", label_name.getText()));
            return false;
        }
        return true;
    }
    
    private void setFieldsEnabled(boolean enable){
        text_id.setEnabled(enable);
        text_name.setEnabled(enable);        
    }
    
    /**
     * GeneralPanel calls this through setTableName; the value is not checked, and null or "" skips
     * id generation on insert.
     */
    public void setTable(String tableName){
        this.table = tableName;
    }
    
    public String getTable(){
        return this.table;
    }

    private javax.swing.JLabel label_id;
    private javax.swing.JLabel label_name;
    /**
     * Protected, so other classes in the package and subclasses can read both fields directly.
     */
    protected javax.swing.JTextField text_id;
    protected javax.swing.JTextField text_name;
}
