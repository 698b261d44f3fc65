/*
 * Edits one record made of three values (id, name and active flag), shown as two text fields and a
 * checkbox. The framework drives it through the writeValue methods, which fill the fields and
 * enable or disable them, and reads it back through createValue, which returns an Object[3] or
 * null when validation fails. Each edit is reported to the DirtyManager. The table name set by the
 * owning panel is used to fetch the next id on insert.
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
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GeneralPanelExtEditor extends JPanel implements EditorRecord {

  private JLabel label_id;
  private JLabel label_name;
  private JLabel label_active;
  protected JTextField text_id;
  private JTextField text_name;
  private JCheckBox check_active;
  private String table = "";

  /**
   * The constructor of this class. Initializes the editor.
   * @param app app that executes this editor
   * @param dirty DirtyManager to set the state of the browsable table on
   *              editing
   */
  public GeneralPanelExtEditor(AppView app, DirtyManager dirty) {
    // The components must exist before the dirty listeners are attached. writeValueEOF then leaves
    // the form blank and disabled until a record is shown.
    initComponents();
    text_id.getDocument().addDocumentListener(dirty);
    text_name.getDocument().addDocumentListener(dirty);
    check_active.addActionListener(dirty);
    writeValueEOF();
  }

  //Editor layout ---------------------------------------------------
  private void initComponents() {
    label_id = new JLabel();
    text_id = new JTextField();
    label_name = new JLabel();
    text_name = new JTextField();
    label_active = new JLabel();
    check_active = new JCheckBox();
    setPreferredSize(new Dimension(400, 300));
    // The labels come from the pos_messages bundle and use the same keys that the panel uses for
    // its column headers.
    ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
    label_id.setText(bundle.getString("label.id"));
    label_name.setText(bundle.getString("Label.Name"));
    label_active.setText(bundle.getString("label.active"));
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Lays out two columns: labels aligned right at 100 px, then inputs at 50 px for the id and
    // 250 px for the name and the checkbox.
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addGap(12, 12, 12)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(label_name, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addComponent(label_id, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addComponent(label_active, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
            .addGap(5, 5, 5)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(text_id, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addComponent(text_name, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                .addComponent(check_active, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(333, Short.MAX_VALUE))
    );
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(label_id, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addComponent(text_id, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
            .addGap(7, 7, 7)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(label_name, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addComponent(text_name, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
            .addGap(7, 7, 7)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(label_active, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addComponent(check_active, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(162, Short.MAX_VALUE))
    );
  }//---------------------------------------------------------------------------

  @Override
  public void writeValueEOF() {
    setFieldsEnabled(false);
    text_id.setText("");
    text_name.setText("");
    // The checkbox is left selected while the text fields are cleared.
    check_active.setSelected(true);
  }

  @Override
  public void writeValueInsert() {
    try {
      // Asks for the next value of the id column in the current table. If the query fails, the id
      // stays empty, and validateFields then rejects it on save.
      text_id.setText(InjectorHolder.getInstance(DataLogicSales.class).getNext(table, "id"));
    } catch (com.telvozo.basic.BasicException ex) {
      text_id.setText("");
    }
    setFieldsEnabled(true);
    // check_active is not reset here, so it keeps the state left by the previous display.
    text_name.setText("");
  }

  @Override
  public void writeValueEdit(Object value) {
    // Expects an Object[] with the id at 0, the name at 1 and a Boolean at 2. A null at any of
    // these throws, either through toString or through unboxing.
    Object[] data = (Object[]) value;
    setFieldsEnabled(true);
    text_id.setText(data[0].toString());
    text_name.setText(data[1].toString());
    check_active.setSelected((Boolean) data[2]);
    // The id is disabled after all fields are enabled, so the key of an existing record cannot be
    // edited.
    text_id.setEnabled(false);
  }

  @Override
  public void writeValueDelete(Object o) {
    // Only locks the fields; whatever they currently show is left in place.
    setFieldsEnabled(false);
  }

  @Override
  public void refresh() {
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public Object createValue() throws BasicException {
    Object[] data = new Object[3];
    data[0] = text_id.getText();
    data[1] = text_name.getText();
    data[2] = check_active.isSelected();
    // A null return means the input is invalid, and validateFields has already shown the warning.
    return validateFields(data) ? data : null;
  }

  private boolean validateFields(Object[] data) {
    // Checks the id first and then the name, and stops at the first empty one so that only one
    // warning appears. For example, an id of three spaces fails the trim test.
    if (data[0] == null || data[0].equals("") || data[0].toString().trim().equals("")) {
      XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams", label_id.getText()));
      return false;
    }
    if (data[1] == null || data[1].equals("") || data[1].toString().trim().equals("")) {
      XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams", label_name.getText()));
      return false;
    }
    return true;
  }

  private void setFieldsEnabled(boolean b) {
    text_id.setEnabled(b);
    text_name.setEnabled(b);
    check_active.setEnabled(b);
  }

  //Attributes -------------------------
  public void setTable(String table) {
    // Must be set before writeValueInsert, because the next-id query uses it. It starts as an
    // empty string.
    this.table = table;
  }

  public String getTable() {
    return table;
  }
}
