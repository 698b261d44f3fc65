/*
 * Provides the two-field editor (id and name) for person type records, following the EditorRecord
 * states set by the surrounding panel. Each writeValue method fills the fields and enables only
 * what that state allows: nothing for EOF and delete, both fields for insert, and only the name
 * for edit. The constructor hooks both fields' documents to the dirty manager and starts in the
 * EOF state. createValue returns {id, name} as an Object array after checkData accepts it, or null
 * otherwise.
 */
package com.telvozo.pos.customers;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class PersonTypeView extends JPanel implements EditorRecord {
    
    /**
     * Protected rather than private so PersonTypePanel in the same package can read it in its
     * insert and delete constraints.
     */
    protected JTextField id;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextField name;


    public PersonTypeView(DirtyManager dirty) {
        initComponents();

        // Every text change in either field, including those made by the writeValue methods
        // through setText, raises document events to the dirty manager.
        this.id.getDocument().addDocumentListener(dirty);
        this.name.getDocument().addDocumentListener(dirty);

        // Starts blank and disabled until the panel puts the editor in a state.
        writeValueEOF();
    }



    @SuppressWarnings("unchecked")
    private void initComponents() {

        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.id = new JTextField();
        this.name = new JTextField();

        // Label texts come from the pos_messages bundle, under the same keys PersonTypePanel uses
        // through AppLocal.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        this.jLabel1.setText(bundle.getString("label.id"));
        this.jLabel2.setText(bundle.getString("Label.Name"));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Labels form a right-aligned column and the fields a left-aligned column beside them; the
        // id label row sits apart from the name row.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(this.jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(this.jLabel1, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(this.id)
                    .addComponent(this.name, GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE))
                .addContainerGap(110, Short.MAX_VALUE))
        );
        
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(this.jLabel1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE) 
                    .addGroup(layout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addComponent(this.id)
                        )
                    
                    )
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED) 
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.jLabel2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.name, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(223, Short.MAX_VALUE))
        );
        
    }


    @Override
    public void writeValueEOF() {
        // EOF state: no record, so both fields are cleared and locked.
        this.id.setText("");
        this.name.setText("");

        this.id.setEnabled(false);
        this.name.setEnabled(false);
    }


    @Override
    public void writeValueInsert() {
        try {
            // Proposes the next PERSON_TYPE.ID from getNext; on a BasicException the field is left
            // blank and the user types the id.
            this.id.setText(XPos.getDataLogicSales().getNext("PERSON_TYPE", "ID"));
        } catch (BasicException ex) {
        	// On error, manual editing enabled below
        	this.id.setText("");
        }
        this.name.setText("");

        // Only on insert is the id editable, so existing ids never change during edit.
        this.id.setEnabled(true);
        this.name.setEnabled(true);
    }

    @Override
    public void writeValueEdit(Object value) {
        Object[] data = (Object[]) value;

        this.id.setText(Formats.STRING.formatValue(data[0]));
        this.name.setText(Formats.STRING.formatValue(data[1]));

        // Edit locks the id key and lets only the name change; data is read as Object[] {id,
        // name}.
        this.id.setEnabled(false);
        this.name.setEnabled(true);
    }

    @Override
    public void writeValueDelete(Object value) {
        Object[] data = (Object[]) value;

        this.id.setText(Formats.STRING.formatValue(data[0]));
        this.name.setText(Formats.STRING.formatValue(data[1]));

        // Delete shows the record read-only.
        this.id.setEnabled(false);
        this.name.setEnabled(false);
    }

    @Override
    public void refresh() {
        // Nothing to do.        
    }

    @Override
    public Component getComponent() {
        return this;
    }


    @Override
    public Object createValue() throws BasicException {

        // Holds {id, name} in the same order writeValueEdit reads them.
        Object[] data = new Object[2];
        data[0] = this.id.getText();
        data[1] = this.name.getText();

        // Returns null instead of throwing when checkData fails; that method has already warned
        // the user.
        return checkData(data) ? data : null;
    }


    /**
     * Checks in order: id present, id numeric, name present, and returns false at the first
     * failure after one warning.
     */
    private boolean checkData(Object[] data) {

        //Campo ID NULL
        if (data[1] != null && data[0].toString().isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("message.mustfill.id"));
            return false;
        }
        //ID debe ser númerico
        try {
            // The id must parse as an int: "12" passes, while "12a" or "" fails here, so an empty
            // id is refused even when the first check is skipped.
            Integer.parseInt(data[0].toString());
        }
        catch(NumberFormatException nfe) {
            XPos.messageWarning(AppLocal.getIntString("message.mustnumeric.id"));
            return false;
        }

        //Campo Name NULL
        if (data[1] == null || data[1].toString().isEmpty()) {
            // A null or empty name is refused; the numeric id check comes first, so its warning
            // shows before this one.
            XPos.messageWarning(AppLocal.getIntString("message.mustfill.name"));
            return false;
        }
        return true;
    }

}
