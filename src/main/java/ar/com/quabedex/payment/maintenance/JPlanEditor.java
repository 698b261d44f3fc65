/*
 * Edits one payment plan record: an id, name, description and active flag in the header, plus two
 * tabbed grid editors, installments first and payment methods second. The host drives it through
 * the EditorRecord calls. writeValueEOF clears and locks the form, writeValueInsert proposes the
 * next id, writeValueEdit and writeValueDelete load a row array, and createValue validates the
 * form and packs it back into an array. The DirtyManager given to the constructor listens to every
 * header field, so the host knows when edits happen. Code that reads the grids relies on their tab
 * order: index 0 for installments and index 1 for payment methods.
 */
package ar.com.quabedex.payment.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JCheckBoxExt;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.BrowsableEditableData;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class JPlanEditor extends javax.swing.JPanel implements EditorRecord {

    /**
     * Set from the row on edit or delete, cleared to null when an insert starts, and overwritten
     * from the id field in createValue.
     */
    protected String m_id = null; // Indica el ID del registro si es una actualización.
    private BrowsableEditableData m_bedata;
    
    /**
     * Used only to ask for the next plan id when an insert starts.
     */
    private final DataLogicSales dlSales;

    /**
     * Creates new form JPlanEditor
     */
    public JPlanEditor(AppView app, DirtyManager dirty) {
        // This must run first, because the listeners and tabs added below attach to components it
        // creates.
        initComponents();

        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");

        // Agrego escuchas para cuando se genere un cambio en el formulario.
        text_description.getDocument().addDocumentListener(dirty);
        text_id.getDocument().addDocumentListener(dirty);
        text_name.getDocument().addDocumentListener(dirty);
        check_active.addActionListener(dirty);

        // Agrego las cuotas y los medios de pago que se pueden utilizar al plan.
        tab_media.add(AppLocal.getIntString("Title.installments"),
                new PlanInstallmentsEditor(new TablePlanInstallments("", dirty), ""));

        // The installments tab is added before this one, so getGridEditors returns installments at
        // index 0 and payment methods at index 1. createValue and validateFields read exactly
        // those positions.
        tab_media.add(AppLocal.getIntString("Title.PaymentMethods"),
                new PlanPaymentsEditor(new TablePlanPayments("", dirty), ""));

        // A new form stays empty and disabled until the host calls an insert or edit method.
        this.writeValueEOF();
    }

    // Devuelve las grillas utilizadas en el formulario.
    public List<JGridEditor> getGridEditors() {
        // Builds a fresh list on each call, in tab order, keeping only the components that are
        // JGridEditor instances. Callers index the list by position, so a new tab placed ahead of
        // these would shift them.
        List<JGridEditor> gel = new LinkedList<JGridEditor>();
        Component c;

        for(Component p : tab_media.getComponents()) {
            c = p;

            if(c instanceof JGridEditor) {
                gel.add((JGridEditor) c);
            }
        }

        return gel;
    }

    // Devuelve el formulario donde se visualizan las cuotas del plan.
    public JGridEditor getPIEditor() {
        JGridEditor editor = null;
        // Tab index 0 holds the installments grid added first in the constructor. Null is returned
        // when that component is not a JGridEditor.
        Component c = tab_media.getComponent(0);

        if(c instanceof JGridEditor) {
            editor = (JGridEditor) c;
        }

        return editor;
    }

    public void activate() throws BasicException {
    }

    protected void setBrowsableEditableData(BrowsableEditableData bed) {
        m_bedata = bed;
    }

    // Implementación interface para edición de formulario (EditorRecord).
    @Override
    public void writeValueEOF() {
        // Clears and disables every header field, then disables each grid and empties its rows, so
        // nothing from the previous record stays visible.
        text_description.setText(null);
        text_id.setText(null);
        text_name.setText(null);
        check_active.setSelected(false);

        text_description.setEnabled(false);
        text_id.setEnabled(false);
        text_name.setEnabled(false);
        check_active.setEnabled(false);

        // Limpia las grillas.
        List<JGridEditor> lista = this.getGridEditors();
        for(JGridEditor jge : lista) {
            jge.enableComponents(false);
            jge.getRows().clear();
        }
    }

    @Override
    public void writeValueInsert() {
        // Clearing m_id marks that no existing record is loaded.
        m_id = null;
        text_description.setText(null);

        try {
            // Proposes the next value of the PLAN id sequence. On a database error the field is
            // left empty, and validateFields will then reject the form unless the user types an
            // id.
            text_id.setText(dlSales.getNext("PLAN", "ID"));
        } catch (BasicException ex) {
            text_id.setText(null);
        }

        text_name.setText(null);
        // New plans start active, and the id field is editable only in insert mode.
        check_active.setSelected(true);

        text_description.setEnabled(true);
        text_id.setEnabled(true);
        text_name.setEnabled(true);
        check_active.setEnabled(true);

        // The grids are enabled, but their rows are left as they are; only writeValueEOF empties
        // them.
        List<JGridEditor> lista = this.getGridEditors();
        for(JGridEditor jge : lista) {
            jge.enableComponents(true);
        }

        text_name.requestFocus(); // Posiciono el cursor en el nombre.
    }

    @Override
    public void writeValueEdit(Object value) {
        // The row array holds the id at 0, the name at 1, the description at 2 and the active flag
        // as a Boolean at 3. This is the same order createValue writes.
        Object plan[] = (Object[]) value;
        m_id = (String) plan[0];

        text_id.setText(m_id);
        text_description.setText(String.valueOf(plan[2]));
        text_name.setText(String.valueOf(plan[1]));
        check_active.setSelected((Boolean) plan[3]);

        // The id stays locked on edit, so the key of an existing record cannot change.
        text_id.setEnabled(false);
        text_description.setEnabled(true);
        text_name.setEnabled(true);
        check_active.setEnabled(true);

        List<JGridEditor> lista = this.getGridEditors();
        for(JGridEditor jge : lista) {
            jge.enableComponents(true);
        }
    }

    @Override
    public void writeValueDelete(Object value) {
        Object plan[] = (Object[]) value;
        m_id = (String) plan[0];

        text_id.setText(m_id);
        text_description.setText(String.valueOf(plan[2]));
        text_name.setText(String.valueOf(plan[1]));
        check_active.setSelected((Boolean) plan[3]);

        // Every control is locked, so a delete only shows the record about to be removed.
        text_description.setEnabled(false);
        text_id.setEnabled(false);
        text_name.setEnabled(false);
        check_active.setEnabled(false);

        List<JGridEditor> lista = this.getGridEditors();
        for(JGridEditor jge : lista) {
            jge.enableComponents(false);
        }
    }

    @Override
    public void refresh() {
        // Sin implementación
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public Object createValue() throws BasicException {
        // The slots are: 0 id, 1 name, 2 description, 3 active Boolean, 4 installment rows, 5
        // payment method rows.
        Object plan[] = new Object[6];

        // A null result means validation failed and the user has already been warned, so the host
        // should not save.
        if(!this.validateFields()) { // Controla los campos obligatorios del formulario.
            return null;
        }

        // The id is read from the field, so an id typed during insert becomes m_id.
        m_id  = text_id.getText(); // Obtengo el ID del registro.
        plan[0] = m_id; // ID
        plan[1] = text_name.getText(); // Nombre
        plan[2] = text_description.getText(); // Descripción
        plan[3] = check_active.isSelected(); // Activo.
        List<JGridEditor> lista = this.getGridEditors();
        // Takes whatever list each grid's getRows returns, chosen by position in tab order.
        plan[4] = lista.get(0).getRows(); // Registros de la grilla de cuotas.
        plan[5] = lista.get(1).getRows(); // Registros de la grilla de medios de pago.

        return plan;
    }

    // Validaciones de campos, si alguno no cumple con lo requerido, se informa al usuario y
    // se devuelve false...
    private boolean validateFields() throws BasicException {
        // The checks run in a fixed order and stop at the first failure, focusing the field at
        // fault: id, name, description, name length, then the installments grid.
        if(text_id == null || text_id.getText().trim().isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("message.mustcomplete")
                    +" "+ AppLocal.getIntString("label.catid"));
            text_id.requestFocus();

            return false;
        }

        if(text_name == null || text_name.getText().trim().isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("message.mustcomplete")
                    +" "+ AppLocal.getIntString("label.cardholder"));
            text_name.requestFocus();

            return false;
        }

        if(text_description.getText() == null || text_description.getText().trim().isEmpty()) {
            XPos.messageWarning(AppLocal.getIntString("message.mustcomplete")
                    +" "+ AppLocal.getIntString("label.description"));
            text_description.requestFocus();

            return false;
        }

        // The length test uses the untrimmed text. A 19-letter name with two trailing spaces is 21
        // characters and is rejected, even though it passed the empty check above.
        if(text_name.getText().length() > 20) {
            XPos.messageWarning(AppLocal.getIntString("label.cardholder")
                    + " " + AppLocal.getIntString("field.length.higher.twenty"));
            text_name.requestFocus();

            return false;
        }

        // Validaciones para los sub formularios (grillas).
        List<JGridEditor> lista = this.getGridEditors();
        // The installments grid's own validateData decides here. A false result stops the save
        // with no extra message from this method.
        if(!(lista.get(0).validateData())) { // Si devuelve false se sale
            return false;
        }

        // A false result from the payment methods grid only produces a warning. Validation still
        // returns true, so the plan can be saved without payment methods.
        if(!(lista.get(1).validateData())) {
            // Si no hay métodos de pago asignados al plan, se informa al usuario.
            XPos.messageWarning(AppLocal.getIntString("message.planinstallmentwithoutpaymentassociated"));
        }

        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        panel_head = new javax.swing.JPanel();
        label_id = new javax.swing.JLabel(AppLocal.getIntString("label.id"));
        text_id = new ar.com.quabedex.gui.JTextFieldExt();
        label_active = new javax.swing.JLabel(AppLocal.getIntString("label.active"));
        check_active = new ar.com.quabedex.gui.JCheckBoxExt();
        label_name = new javax.swing.JLabel(AppLocal.getIntString("label.name"));
        text_name = new ar.com.quabedex.gui.JTextFieldExt();
        label_description = new javax.swing.JLabel(AppLocal.getIntString("label.description"));
        text_description = new ar.com.quabedex.gui.JTextFieldExt();
        panel_foot = new javax.swing.JPanel();
        tab_media = new javax.swing.JTabbedPane();

        setLayout(new java.awt.BorderLayout());

        // The header uses GroupLayout with four label-and-field rows. Each label is 90 pixels
        // wide, followed by an 18-pixel gap, and each row is 27 pixels high.
        javax.swing.GroupLayout panel_headLayout = new javax.swing.GroupLayout(panel_head);
        panel_head.setLayout(panel_headLayout);
        panel_headLayout.setHorizontalGroup(
            panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_headLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(panel_headLayout.createSequentialGroup()
                        .addComponent(label_id, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(text_id, javax.swing.GroupLayout.PREFERRED_SIZE, 74, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(panel_headLayout.createSequentialGroup()
                        .addComponent(label_name, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(text_name, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(panel_headLayout.createSequentialGroup()
                        .addComponent(label_description, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(text_description, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(panel_headLayout.createSequentialGroup()
                        .addComponent(label_active, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(check_active, javax.swing.GroupLayout.PREFERRED_SIZE, 250, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(71, Short.MAX_VALUE))
        );
        panel_headLayout.setVerticalGroup(
            panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panel_headLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(label_id, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_id, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5)
                .addGroup(panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(label_name, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_name, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5)
                .addGroup(panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(label_description, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_description, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5)
                .addGroup(panel_headLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(label_active, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(check_active, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(20, Short.MAX_VALUE))
        );

        add(panel_head, java.awt.BorderLayout.NORTH);

        panel_foot.setLayout(new java.awt.BorderLayout());
        // The tab pane fills the center and takes all the space left below the fixed header.
        panel_foot.add(tab_media, java.awt.BorderLayout.CENTER);

        add(panel_foot, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents



    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBoxExt check_active;
    private javax.swing.JLabel label_active;
    private javax.swing.JLabel label_description;
    private javax.swing.JLabel label_id;
    private javax.swing.JLabel label_name;
    private javax.swing.JPanel panel_foot;
    private javax.swing.JPanel panel_head;
    private javax.swing.JTabbedPane tab_media;
    private ar.com.quabedex.gui.JTextFieldExt text_description;
    /**
     * Unlike the other fields this one is protected, so subclasses can read or preset the id
     * field.
     */
    protected ar.com.quabedex.gui.JTextFieldExt text_id;
    private ar.com.quabedex.gui.JTextFieldExt text_name;
    // End of variables declaration//GEN-END:variables
}
