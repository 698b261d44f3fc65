/*
 * Edits one function record held as a seven-slot Object array: id, name, description, supervise
 * flag, crossover flag, message and active flag, in that order. The host table panel calls
 * writeValueEOF, writeValueInsert, writeValueEdit or writeValueDelete to fill or clear the fields
 * and decide which are editable. It calls createValue to read them back into a new array with the
 * same slot order. Typing in the id, name, message or description fields, or toggling the
 * supervise, crossover or active checkboxes, is reported to the DirtyManager given at
 * construction. Loading a record for editing also makes the function manager reload its function
 * list.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Record editor plugged into a table panel through EditorRecord. The panel it returns from
 * getComponent is this object itself.
 */
public class FunctionsEditor extends JPanel implements EditorRecord {
    
    /**
     * Shows slot 4 of the record array, the crossover flag.
     */
    private JCheckBox m_jCrossover;
    /**
     * Shows slot 3 of the record array, the supervise flag.
     */
    private JCheckBox m_jSupervise;
    private JTextField m_jDescription;
    /**
     * Shows slot 0 of the record array. writeValueInsert is the only method here that enables it,
     * so an id can be typed only for a new record.
     */
    private JTextField m_jId;
    private JTextField m_jName;
    private JTextField m_jName2;
    private JTextField m_jName3;
    /**
     * Shows slot 5 of the record array, the message text.
     */
    private JTextField m_jMessage;
    /**
     * Shows slot 6 of the record array, the active flag.
     */
    private JCheckBox m_jactive;
    private JCheckBox m_jactive1;
    private JImageEditor m_jImage1;
    private JComboBox m_jPaymentType1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;

    /**
     * Listeners are attached only after initComponents, because every field is still null before
     * it runs. The call order below is required.
     */
    public FunctionsEditor(AppView app, DirtyManager dirty) {
        
        initComponents();
        
        // The shared dirty manager listens to the text documents, so each insert or removal of
        // characters in these four fields marks the record as changed.
        m_jId.getDocument().addDocumentListener(dirty);
        m_jName.getDocument().addDocumentListener(dirty);
        m_jMessage.getDocument().addDocumentListener(dirty);
        m_jDescription.getDocument().addDocumentListener(dirty);
        // Checkboxes fire action events instead of document events, so the same manager is added
        // as an action listener on the three wired boxes.
        m_jSupervise.addActionListener(dirty);
        m_jCrossover.addActionListener(dirty);
        m_jactive.addActionListener(dirty);
        
        // Leaves the form empty and mostly disabled until the host loads a record or starts an
        // insert.
        writeValueEOF();
    }
    
    /**
     * Holds no cached data to reload, so nothing happens here.
     */
    @Override
    public void refresh() {
    }
    
    /**
     * Puts the form in the no-record state: every wired text field is emptied, all three
     * checkboxes are unchecked, and the name, message and description fields and the checkboxes
     * are disabled.
     */
    @Override
    public void writeValueEOF() {
        m_jId.setText(null);
        m_jName.setText(null);
        m_jMessage.setText(null);
        m_jDescription.setText(null);
        m_jMessage.setText(null);
        m_jactive.setSelected(false);
        m_jSupervise.setSelected(false);
        m_jCrossover.setSelected(false);
        m_jName.setEnabled(false);
        m_jMessage.setEnabled(false);
        m_jDescription.setEnabled(false);
        m_jMessage.setEnabled(false);
        m_jSupervise.setEnabled(false);
        m_jactive.setEnabled(false);
        m_jCrossover.setEnabled(false);
        
    }
    
    /**
     * Prepares for a new record: the four text fields are emptied and all seven wired controls are
     * enabled, including the id field.
     */
    @Override
    public void writeValueInsert() {
        m_jId.setText(null);
        m_jName.setText(null);
        m_jMessage.setText(null);
        m_jDescription.setText(null);
        m_jMessage.setText(null);
        m_jId.setEnabled(true);
        m_jName.setEnabled(true);
        m_jMessage.setEnabled(true);
        m_jDescription.setEnabled(true);
        m_jMessage.setEnabled(true);
        m_jSupervise.setEnabled(true);
        m_jCrossover.setEnabled(true);
        m_jactive.setEnabled(true);
    }
    
    /**
     * Shows a record that is about to be deleted, with every control disabled so the user can see
     * it but not change it. The value must be an Object array with at least seven slots in
     * createValue's order. Slots 3, 4 and 6 must be Boolean: a null there throws
     * NullPointerException on unboxing, and another type throws ClassCastException.
     */
    @Override
    public void writeValueDelete(Object value) {
        Object[] func = (Object[]) value;
        // Formats.STRING turns each slot into display text. The slot indexes here must stay in
        // step with createValue, or saved records would have their columns swapped.
        m_jId.setText(Formats.STRING.formatValue(func[0]));
        m_jName.setText(Formats.STRING.formatValue(func[1]));
        m_jDescription.setText(Formats.STRING.formatValue(func[2]));
        m_jSupervise.setSelected((Boolean) func[3]);
        m_jCrossover.setSelected((Boolean) func[4]);
        m_jMessage.setText(Formats.STRING.formatValue(func[5]));
        m_jactive.setSelected((Boolean) func[6]);
        m_jId.setEnabled(false);
        m_jName.setEnabled(false);
        m_jDescription.setEnabled(false);
        m_jMessage.setEnabled(false);
        m_jSupervise.setEnabled(false);
        m_jCrossover.setEnabled(false);
        m_jactive.setEnabled(false);
    }
    
    /**
     * Loads a record for editing. The fields are filled exactly as in writeValueDelete, and every
     * control except the id becomes editable.
     */
    @Override
    public void writeValueEdit(Object value) {
        Object[] func = (Object[]) value;
        m_jId.setText(Formats.STRING.formatValue(func[0]));
        m_jName.setText(Formats.STRING.formatValue(func[1]));
        m_jDescription.setText(Formats.STRING.formatValue(func[2]));
        m_jSupervise.setSelected((Boolean) func[3]);
        m_jCrossover.setSelected((Boolean) func[4]);
        m_jMessage.setText(Formats.STRING.formatValue(func[5]));
        m_jactive.setSelected((Boolean) func[6]);
        // The id stays locked, so the array built later by createValue still carries the id that
        // was loaded.
        m_jId.setEnabled(false);
        m_jName.setEnabled(true);
        m_jDescription.setEnabled(true);
        m_jMessage.setEnabled(true);
        m_jSupervise.setEnabled(true);
        m_jCrossover.setEnabled(true);
        m_jactive.setEnabled(true);
        
        // refresh functionManager
        XPos.getFunctionManager().loadFunctionList(true);
        
    }
    
    /**
     * Builds a fresh seven-slot array from the current widgets, in the order the writeValue
     * methods read: 0 id, 1 name, 2 description, 3 supervise, 4 crossover, 5 message, 6 active.
     * The three flags are autoboxed Booleans. A text field with no text yields an empty string
     * rather than null.
     */
    @Override
    public Object createValue() throws BasicException {
        Object[] func = new Object[7];
        func[0] = m_jId.getText();
        func[1] = m_jName.getText();
        func[2] = m_jDescription.getText();
        func[3] = m_jSupervise.isSelected();
        func[4] = m_jCrossover.isSelected();
        func[5] = m_jMessage.getText();
        func[6] = m_jactive.isSelected();
        return func;
    }
    
    /**
     * The host embeds this panel directly.
     */
    @Override
    public Component getComponent() {
        return this;
    }
    
    
    /**
     * Creates every widget, sets localized captions through AppLocal, places the extra widgets of
     * jPanel1 at absolute positions, and lays out the main form with GroupLayout.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel2 = new JLabel();
        m_jName = new JTextField();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        jLabel4 = new JLabel();
        m_jactive = new JCheckBox();
        m_jDescription = new JTextField();
        jLabel6 = new JLabel();
        jPanel1 = new JPanel();
        jLabel7 = new JLabel();
        m_jName2 = new JTextField();
        jLabel8 = new JLabel();
        m_jImage1 = new JImageEditor();
        jLabel9 = new JLabel();
        m_jPaymentType1 = new JComboBox();
        jLabel10 = new JLabel();
        m_jactive1 = new JCheckBox();
        m_jName3 = new JTextField();
        jLabel11 = new JLabel();
        m_jMessage = new JTextField();
        jLabel12 = new JLabel();
        m_jId = new JTextField();
        m_jCrossover = new JCheckBox();
        m_jSupervise = new JCheckBox();
        jLabel13 = new JLabel();

        jLabel2.setText(AppLocal.getIntString("Label.Active"));
        // Only the height matters in practice. The layout below gives each label a fixed width of
        // 110 and each row a height of 26, which replaces this hint.
        jLabel2.setPreferredSize(new Dimension(6, 25));

        m_jName.setPreferredSize(new Dimension(6, 25));

        jLabel3.setText(AppLocal.getIntString("label.supervise"));
        jLabel3.setPreferredSize(new Dimension(6, 25));

        jLabel5.setText(AppLocal.getIntString("label.function"));
        jLabel5.setPreferredSize(new Dimension(6, 25));

        jLabel4.setText(AppLocal.getIntString("Label.Name"));
        jLabel4.setPreferredSize(new Dimension(6, 25));

        m_jDescription.setPreferredSize(new Dimension(6, 25));

        jLabel6.setText(AppLocal.getIntString("label.description"));
        jLabel6.setPreferredSize(new Dimension(6, 25));

         
        // A null layout lets the setBounds calls below place each child at exact pixel
        // coordinates. Under any layout manager those bounds would be overwritten.
        jPanel1.setLayout(null);

        jLabel7.setText(AppLocal.getIntString("Label.Active"));
        jPanel1.add(jLabel7);
        jLabel7.setBounds(20, 340, 70, 14);

        jPanel1.add(m_jName2);
        m_jName2.setBounds(100, 20, 180, 20);

        jLabel8.setText(AppLocal.getIntString("label.image"));
        jPanel1.add(jLabel8);
        jLabel8.setBounds(20, 150, 80, 14);

        jPanel1.add(m_jImage1);
        m_jImage1.setBounds(100, 150, 240, 180);

        jLabel9.setText(AppLocal.getIntString("label.prodcategory"));
        jPanel1.add(jLabel9);
        jLabel9.setBounds(20, 50, 90, 14);

        jPanel1.add(m_jPaymentType1);
        m_jPaymentType1.setBounds(100, 50, 180, 20);

        jLabel10.setText(AppLocal.getIntString("Label.Name"));
        jPanel1.add(jLabel10);
        jLabel10.setBounds(20, 20, 80, 14);

        jPanel1.add(m_jactive1);
        m_jactive1.setBounds(100, 340, 21, 21);

        jPanel1.add(m_jName3);
        m_jName3.setBounds(100, 90, 180, 20);

        jLabel11.setText(AppLocal.getIntString("Label.Name"));
        jPanel1.add(jLabel11);
        jLabel11.setBounds(20, 90, 80, 14);

        m_jMessage.setPreferredSize(new Dimension(6, 25));

        jLabel12.setText(AppLocal.getIntString("label.message"));
        jLabel12.setPreferredSize(new Dimension(6, 25));

        // The vertical group sizes this field to 26 anyway, so it lines up with the 26-pixel rows
        // of the other fields.
        m_jId.setPreferredSize(new Dimension(6, 26));

        jLabel13.setText(AppLocal.getIntString("label.crossover"));
        jLabel13.setPreferredSize(new Dimension(6, 25));

        // GroupLayout uses -2 for PREFERRED_SIZE and -1 for DEFAULT_SIZE. So (-2, 110, -2) pins a
        // component at 110 pixels, and Short.MAX_VALUE lets it grow without limit.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, jPanel1 sits above rows that are indented 5 pixels. Each row is a
        // 110-pixel label, a 4-pixel gap for text fields or 0 for checkboxes, then the control.
        // The description and message labels share a trailing-aligned, non-resizable group, so
        // both fields start at the same x. The message field stretches to the width of the
        // 446-pixel description field.
        layout.setHorizontalGroup(
        	layout.createParallelGroup(Alignment.LEADING)
        		.addGroup(layout.createSequentialGroup()
        			.addGroup(layout.createParallelGroup(Alignment.LEADING)
        				.addComponent(jPanel1, -2, -1, -2)
        				.addGroup(layout.createSequentialGroup()
        					.addGap(5, 5, 5)
        					.addGroup(layout.createParallelGroup(Alignment.LEADING)
        						.addGroup(layout.createSequentialGroup()
        							.addComponent(jLabel5, -2, 110, -2)
        							.addGap(4, 4, 4)
        							.addComponent(m_jId, -2, 225, -2))
        						.addGroup(layout.createSequentialGroup()
        							.addComponent(jLabel4, -2, 110, -2)
        							.addGap(4, 4, 4)
        							.addComponent(m_jName, -2, 446, -2))
        						.addGroup(layout.createSequentialGroup()
        							.addComponent(jLabel3, -2, 110, -2)
        							.addGap(0, 0, 0)
        							.addComponent(m_jSupervise))
        						.addGroup(layout.createSequentialGroup()
        							.addComponent(jLabel13, -2, 110, -2)
        							.addGap(0, 0, 0)
        							.addComponent(m_jCrossover))
        						.addGroup(layout.createSequentialGroup()
        							.addComponent(jLabel2, -2, 110, -2)
        							.addGap(0, 0, 0)
        							.addComponent(m_jactive))
        						.addGroup(layout.createSequentialGroup()
        							.addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
        								.addComponent(jLabel6, -2, 110, -2)
        								.addComponent(jLabel12, -2, 110, -2))
        							.addGap(4, 4, 4)
        							.addGroup(layout.createParallelGroup(Alignment.LEADING, false)
        								.addComponent(m_jMessage, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
        								.addComponent(m_jDescription, -2, 446, -2))))))
        			.addContainerGap(14, Short.MAX_VALUE))
        );
        // Vertically, jPanel1 comes first, then an 8-pixel gap, then seven 26-pixel rows separated
        // by 4-pixel gaps: function id, name, description, message, supervise, crossover, active.
        // That is 8 + 7×26 + 6×4 = 214 pixels below the panel.
        layout.setVerticalGroup(
        	layout.createParallelGroup(Alignment.LEADING)
        		.addGroup(layout.createSequentialGroup()
        			.addComponent(jPanel1, -2, -1, -2)
        			.addGap(8, 8, 8)
        			.addGroup(layout.createParallelGroup(Alignment.LEADING)
        				.addComponent(jLabel5, -2, 26, -2)
        				.addComponent(m_jId, -2, 26, -2))
        			.addGap(4, 4, 4)
        			.addGroup(layout.createParallelGroup(Alignment.LEADING)
        				.addComponent(jLabel4, -2, 26, -2)
        				.addComponent(m_jName, -2, 26, -2))
        			.addGap(4, 4, 4)
        			.addGroup(layout.createParallelGroup(Alignment.LEADING)
        				.addComponent(jLabel6, -2, 26, -2)
        				.addComponent(m_jDescription, -2, 26, -2))
        			.addGap(4, 4, 4)
        			.addGroup(layout.createParallelGroup(Alignment.LEADING)
        				.addComponent(jLabel12, -2, 26, -2)
        				.addComponent(m_jMessage, -2, 26, -2))
        			.addGap(4, 4, 4)
        			.addGroup(layout.createParallelGroup(Alignment.LEADING)
        				.addComponent(jLabel3, -2, 26, -2)
        				.addComponent(m_jSupervise, -2, 26, -2))
        			.addGap(4, 4, 4)
        			.addGroup(layout.createParallelGroup(Alignment.LEADING)
        				.addComponent(jLabel13, -2, 26, -2)
        				.addComponent(m_jCrossover, -2, 26, -2))
        			.addGap(4, 4, 4)
        			.addGroup(layout.createParallelGroup(Alignment.LEADING)
        				.addComponent(jLabel2, -2, 26, -2)
        				.addComponent(m_jactive, -2, 26, -2))
        			
        )
        );
    }
    
    
}
