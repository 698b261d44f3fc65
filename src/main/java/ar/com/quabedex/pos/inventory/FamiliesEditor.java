/*
 * Swing form for one family record with an id, a name and an optional perception chosen from a
 * combo box. The hosting table panel drives it through the EditorRecord calls, which clear, load
 * or lock the fields. createValue turns the fields back into an Object array of id, name and
 * perception key, or null when validation fails. Perceptions come from a sentence for the FAMILY
 * application type, and activate and refresh reload them into a fresh combo model. Both text
 * fields and the combo report changes to the shared DirtyManager.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.perception.PerceptionApplicationType;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.util.ArrayList;

public class FamiliesEditor extends javax.swing.JPanel implements EditorRecord {

    /**
     * Lists the perceptions that apply to families; it is queried again on every activate and
     * refresh.
     */
    private SentenceList sentencePerceptions;
    /**
     * Replaced by a new model on every reload, so a selection made before a reload is not kept.
     */
    private ComboBoxValModel perceptionsModel;
    private DataLogicSales dlSales;
    
    public FamiliesEditor(AppView app, DirtyManager dirty) {
        
        dlSales = InjectorHolder.getInstance(DataLogicSales.class);
        initComponents();
        text_id.getDocument().addDocumentListener(dirty);
        text_name.getDocument().addDocumentListener(dirty);
        // The combo is registered as an action listener as well, so picking a perception also
        // marks the record dirty.
        combo_perceptions.addActionListener(dirty);
                
        sentencePerceptions =  dlSales.getPerceptionsSentenceList(PerceptionApplicationType.FAMILY);
        // An empty model has to exist before writeValueEOF, which calls setSelectedItem on it;
        // activate then swaps in the loaded model.
        perceptionsModel = new ComboBoxValModel();

        writeValueEOF();
        
        activate();
        
    }

    /**
     * If loading fails, a dialog is shown and an empty list is used instead, so the combo still
     * gets the leading null entry. That null, placed first, is the choice for no perception.
     */
    public void activate() {

        java.util.List perceptions;
        try {
            perceptions = sentencePerceptions.list();
        } catch (BasicException eD) {            
            JUserDialog.showDialog(this, AppLocal.getIntString("message.cannotloadlists"), eD);
            perceptions = new ArrayList();
        }
        perceptions.add(0, null);
        perceptionsModel = new ComboBoxValModel(perceptions);
        combo_perceptions.setModel(perceptionsModel);
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {

        label_id = new javax.swing.JLabel();
        text_id = new javax.swing.JTextField();
        label_name = new javax.swing.JLabel();
        text_name = new javax.swing.JTextField();
        label_perceptions = new javax.swing.JLabel();
        combo_perceptions = new javax.swing.JComboBox();

        // Labels sit in a 100-pixel trailing-aligned column, then come the id field at 50 wide and
        // the name and perception at 250 wide, with every row 26 high.
        setPreferredSize(new java.awt.Dimension(400, 300));

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages"); // NOI18N
        label_id.setText(bundle.getString("label.id")); // NOI18N

        label_name.setText(bundle.getString("Label.Name")); // NOI18N

        label_perceptions.setText(bundle.getString("title.perception")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(label_name, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_id, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(label_perceptions, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(text_id, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_name, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(combo_perceptions, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE))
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
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(label_perceptions, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(combo_perceptions, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(162, Short.MAX_VALUE))
        );
    }

    /**
     * State with no record selected: the fields are cleared and locked, and the perception is set
     * to the null entry.
     */
    @Override
    public void writeValueEOF() {
        setFieldsEnabled(false);
        text_id.setText("");
        text_name.setText("");
        perceptionsModel.setSelectedItem(null);
    }

    /**
     * Proposes the next value of the id column of the families table. If that lookup fails the id
     * is left blank, and validateData then refuses the save until an id is typed. Unlike edit
     * mode, the id stays editable here.
     */
    @Override
    public void writeValueInsert() {
        try {
            text_id.setText(InjectorHolder.getInstance(DataLogicSales.class).getNext("families", "id"));
        } catch (BasicException ex) {
            text_id.setText("");
        }
        setFieldsEnabled(true);
        text_name.setText("");
        perceptionsModel.setSelectedItem(null);
    }

    /**
     * Expects an array ordered as createValue builds it: id, name, perception key. The id and name
     * must be non-null, since toString is called on them. The id is locked after setFieldsEnabled
     * so the key of an existing family cannot change.
     */
    @Override
    public void writeValueEdit(Object value) {
        Object[] data = (Object[]) value;
        setFieldsEnabled(true);
        text_id.setText(data[0].toString());
        text_name.setText(data[1].toString());     
        perceptionsModel.setSelectedKey(data[2]);
        text_id.setEnabled(false);
    }

    /**
     * Only locks the fields; whatever id, name and perception were already shown stay on screen.
     */
    @Override
    public void writeValueDelete(Object value) {
        setFieldsEnabled(false);        
    }

    /**
     * Same reload as activate, including the dialog on failure and the leading null entry.
     */
    @Override
    public void refresh() {
        java.util.List perceptions;
        try {
            perceptions = sentencePerceptions.list();
        } catch (BasicException eD) {            
            JUserDialog.showDialog(this, AppLocal.getIntString("message.cannotloadlists"), eD);
            perceptions = new ArrayList();
        }
        perceptions.add(0, null);
        perceptionsModel = new ComboBoxValModel(perceptions);
        combo_perceptions.setModel(perceptionsModel);
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Id and name are taken as typed, without trimming; the perception key may be null, because
     * only the first two slots are validated.
     */
    @Override
    public Object createValue() throws BasicException {        
        
        Object[] data = new Object[3];
        data[0] = text_id.getText();        
        data[1] = text_name.getText();        
        data[2] = perceptionsModel.getSelectedKey();
        
        return validateData(data) ? data : null;
    }

    /**
     * Checks the id first, then the name, and warns only about the first one missing, naming its
     * label. Text made only of spaces counts as missing, so an id of three blanks is refused.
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
        combo_perceptions.setEnabled(enable);
    }

    private javax.swing.JComboBox combo_perceptions;
    private javax.swing.JLabel label_id;
    private javax.swing.JLabel label_name;
    private javax.swing.JLabel label_perceptions;
    /**
     * Protected rather than private because FamiliesPanel, in the same package, reads it for its
     * delete check.
     */
    protected javax.swing.JTextField text_id;
    private javax.swing.JTextField text_name;
}
