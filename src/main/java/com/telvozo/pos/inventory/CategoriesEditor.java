/*
 * Swing form that shows and edits one category record, stored as a ten-element Object array:
 * writeValueEdit unpacks an array into the fields, and createValue validates the fields and packs
 * them back into a new array. The parent-category, tax, command and perception combo boxes are
 * filled from DataLogicSales sentence lists by activate, and refresh reloads all of them except
 * tax. Each list gets a null entry at index 0 so that "no selection" can be chosen. Every editable
 * field reports changes to the DirtyManager given to the constructor. The two catalog buttons run
 * the add and delete sentences with the current m_id.
 */
package com.telvozo.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.perception.PerceptionApplicationType;

import com.google.common.collect.Lists;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CategoriesEditor extends javax.swing.JPanel implements EditorRecord {

    /**
     * Category query, read again by both activate and refresh to fill the parent-category combo.
     */
    private final SentenceList m_sentcat;
    /**
     * Replaced, not updated, on each activate or refresh, so clearFields and writeValueEdit always
     * act on the instance set most recently.
     */
    private ComboBoxValModel m_CategoryModel;
    private final SentenceList m_senttax;
    private ComboBoxValModel m_TaxModel;

    /**
     * The add and delete sentences are each executed with m_id as their only argument.
     */
    private final SentenceExec m_sentadd;
    private final SentenceExec m_sentdel;

    private final SentenceList m_sentCommand;

    /**
     * Perceptions are requested only for the CATEGORY application type.
     */
    private final SentenceList sentencePerceptions;
    private ComboBoxValModel perceptionsModel;
    private ComboBoxValModel m_CommandModel;

    /**
     * Record key: a random UUID after writeValueInsert, cat[0] after writeValueEdit, and null
     * after clearFields.
     */
    protected Object m_id;    
    

    /**
     * Field initializers run before the constructor body, so dlSales is already set when the
     * constructor asks it for sentences.
     */
    private DataLogicSales dlSales = InjectorHolder.getInstance(DataLogicSales.class);    

    /**
     * Command rows without the leading null entry; writeValueEdit searches this list to turn a
     * stored command name back into the ObjectInfo the combo holds.
     */
    private List<ObjectInfo> commandList;    
    private JComboBox<String> comboCommand;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel labelCommand;
    private JLabel labelPerception;
    private JComboBox<String> comboPerception;
    private JButton m_jCatalogAdd;
    private JButton m_jCatalogDelete;
    private JComboBox m_jCategory;
    private JTextField m_jId;
    private JImageEditor m_jImage;
    private JTextField m_jName;
    private JComboBox m_jTax;
    private JCheckBox m_jinCatalog;
    
    
    /** Creates new form CategoriesEditor */
    public CategoriesEditor(AppView app, DirtyManager dirty) {
        
        // The listeners below attach to components created here, so this call must come first.
        initComponents();
       
        m_sentcat = dlSales.getCategoriesList();
        // Empty models are created so that writeValueEOF, which calls clearFields, has non-null
        // models to clear before activate replaces them with loaded ones.
        m_CategoryModel = new ComboBoxValModel();

        m_senttax = dlSales.getIVATaxList();
        m_TaxModel = new ComboBoxValModel();          
        
        m_sentCommand = dlSales.getCommandList();
        m_CommandModel = new ComboBoxValModel();

        sentencePerceptions = dlSales.getPerceptionsSentenceList(PerceptionApplicationType.CATEGORY);
        perceptionsModel = new ComboBoxValModel();
                        
        
        m_sentadd = dlSales.getCatalogCategoryAdd();
        m_sentdel = dlSales.getCatalogCategoryDel();
     
        m_jId.getDocument().addDocumentListener(dirty);
        m_jName.getDocument().addDocumentListener(dirty);
        m_jCategory.addActionListener(dirty);
        m_jTax.addActionListener(dirty);
        m_jImage.addPropertyChangeListener("image", dirty);
        m_jinCatalog.addActionListener(dirty);
        comboCommand.addActionListener(dirty);
        comboPerception.addActionListener(dirty);        
        commandList = new ArrayList<>();

        // The panel starts blank with every field disabled until a record is inserted or edited.
        writeValueEOF();

        // Loads the four lists and swaps in filled models.
        activate();
    }

    @Override
    public void refresh() {  
        // Reloads the category, command and perception lists. Tax is not reloaded here. A failed
        // query shows a dialog and falls back to an empty list, so each combo still gets its null
        // entry.
        List l;
        List t;
        List p;
        try {
            l = m_sentcat.list();
        } catch (BasicException eD) {
            l = new ArrayList();
            JUserDialog.showDialog(this, AppLocal.getIntString("message.cannotloadlists"), eD);
        }        
        // Index 0 is null so the user can pick "no parent category".
        l.add(0, null);
        m_CategoryModel = new ComboBoxValModel(l);
        m_jCategory.setModel(m_CategoryModel);
        
        
        try {
            t = m_sentCommand.list();
        } catch (BasicException eD) {
            t = new ArrayList();
            JUserDialog.showDialog(this, AppLocal.getIntString("message.cannotloadlists"), eD);
        }
        // The copy is made before the null is inserted, so commandList holds only real rows. For
        // example, 3 loaded commands give commandList 3 entries and the combo model 4, with null
        // first.
        commandList = Lists.newArrayList(t);
        t.add(0, null);
        m_CommandModel = new ComboBoxValModel(t);
        comboCommand.setModel(m_CommandModel);


        try {
            p = sentencePerceptions.list();
        } catch (BasicException eD) {
            p = new ArrayList();
            JUserDialog.showDialog(this, AppLocal.getIntString("message.cannotloadlists"), eD);
        }
        p.add(0, null);
        perceptionsModel = new ComboBoxValModel(p);
        comboPerception.setModel(perceptionsModel);

    }

    public void activate()  {

        // Runs all four queries before setting any model, so one failed query does not stop the
        // others from loading. Each failure shows its own dialog and leaves an empty list.
        List times;
        List taxes;
        List perceptions;
        List commands;
        try  {
            times = m_sentcat.list();
        } catch (BasicException eD) {
            times = new ArrayList();
            JUserDialog.showDialog(this, AppLocal.getIntString("message.cannotloadlists"), eD);
        }

        try  {
            taxes = m_senttax.list();
        } catch (BasicException eD) {
            taxes = new ArrayList();
            JUserDialog.showDialog(this, AppLocal.getIntString("message.cannotloadlists"), eD);
        }

        try  {
            perceptions = sentencePerceptions.list();
        } catch (BasicException eD) {
            perceptions = new ArrayList();
            JUserDialog.showDialog(this, AppLocal.getIntString("message.cannotloadlists"), eD);
        }


        try  {
            commands = m_sentCommand.list();
        } catch (BasicException eD) {
            commands = new ArrayList();
            JUserDialog.showDialog(this, AppLocal.getIntString("message.cannotloadlists"), eD);
        }        
        
        // Each list gets a leading null entry, which clearFields and the blank choice rely on.
        times.add(0, null);
        m_CategoryModel = new ComboBoxValModel(times);
        m_jCategory.setModel(m_CategoryModel);

        taxes.add(0, null);
        m_TaxModel = new ComboBoxValModel(taxes);
        m_jTax.setModel(m_TaxModel);

        perceptions.add(0, null);
        perceptionsModel = new ComboBoxValModel(perceptions);
        comboPerception.setModel(perceptionsModel);

        // As in refresh, commandList is copied before the null entry is added.
        commandList = Lists.newArrayList(commands);
        commands.add(0, null);
        m_CommandModel = new ComboBoxValModel(commands);
        comboCommand.setModel(m_CommandModel);

        
    }

    @Override
    public void writeValueEOF() {
        clearFields();
        setFieldsEnabled(false);
    }

    private void clearFields() {
        // Category and tax are cleared by key, but command and perception are cleared by item,
        // because the command combo's selection is compared as an ObjectInfo rather than as a key.
        m_id = null;
        m_jId.setText(null);
        m_jName.setText(null);    
        m_CategoryModel.setSelectedKey(null);
        m_TaxModel.setSelectedKey(null);
        m_jImage.setImage((BufferedImage) null);
        m_jinCatalog.setSelected(false);                
        m_CommandModel.setSelectedItem(null);        
        perceptionsModel.setSelectedItem(null);

    }

    /**
     * Also covers the two catalog buttons, so callers that want them off must disable them after
     * this call.
     */
    private void setFieldsEnabled(boolean enable) {
        m_jName.setEnabled(enable);
        m_jId.setEnabled(enable);
        m_jCategory.setEnabled(enable);
        m_jTax.setEnabled(enable);
        m_jImage.setEnabled(enable);
        m_jCatalogDelete.setEnabled(enable);
        m_jCatalogAdd.setEnabled(enable);
        m_jinCatalog.setEnabled(enable);
        comboCommand.setEnabled(enable);
        comboPerception.setEnabled(enable);
    }

    @Override
    public void writeValueInsert() {

        clearFields();
        // m_id gets a fresh UUID, while the visible ID is the next value of CATEGORIES.ID. If
        // getNext fails, the ID field stays empty, and isInputValid blocks saving until the user
        // types an ID.
        m_id = UUID.randomUUID().toString();
        String id;
        try {
            id = dlSales.getNext("CATEGORIES", "ID");
            m_jId.setText(id);
        } catch (BasicException ex) {
            m_jId.setText(null);
        }

        // Everything is enabled except the catalog buttons, so catalog sentences only run for a
        // record loaded through writeValueEdit.
        setFieldsEnabled(true);
        m_jCatalogDelete.setEnabled(false);
        m_jCatalogAdd.setEnabled(false);
    }
    
    @Override
    public void writeValueDelete(Object value) {
        
        // The given value is ignored, and the fields keep whatever they last showed, now
        // read-only.
        setFieldsEnabled(false);
    }
    
    @Override
    public void writeValueEdit(Object value) {
        // Array layout: 0 id, 1 name, 2 parent category key, 3 image, 4 in-catalog Boolean, 5 tax
        // key, 8 command name, 9 perception key. Slots 6 and 7 are not read here.
        Object[] cat = (Object[]) value;
        
        m_id = cat[0];
        m_jName.setText(Formats.STRING.formatValue(cat[1]));
        m_jId.setText(Formats.STRING.formatValue(m_id));
        

        m_CategoryModel.setSelectedKey(cat[2]);
        m_TaxModel.setSelectedKey(cat[5]);
        m_jImage.setImage((BufferedImage) cat[3]);
        m_jinCatalog.setSelected((Boolean) cat[4]);        
        
        ObjectInfo objInfo = null;
        // The command is stored by name, so the loop scans commandList for the first ObjectInfo
        // with an equal name. If no row matches, or the name is null, objInfo stays null and the
        // combo shows the blank entry.
        String data = (String) cat[8];
        if (data != null)
        for (ObjectInfo oi : commandList) {
            if (data.equals(oi.getName())) {
                objInfo = oi;
                break;
            }
        }
        m_CommandModel.setSelectedItem(objInfo);
        
        perceptionsModel.setSelectedKey(cat[9]);
        
        setFieldsEnabled(true);
        // The ID is read-only while editing, so an existing record keeps its key.
        m_jId.setEnabled(false);
    }
    
    @Override
    public Object createValue() throws BasicException {

        // Same ten-slot layout that writeValueEdit reads.
        Object[] cat = new Object[10];
        

        // After isInputValid shows its warning, null is returned instead of a record.
        if (!isInputValid()) {
            return null;        
        }
        
        // The typed ID wins, and m_id is used only when the text is exactly empty.
        cat[0] = m_jId.getText().equals("") ? m_id : m_jId.getText();
        cat[1] = m_jName.getText();
        cat[2] = m_CategoryModel.getSelectedKey();
        cat[3] = m_jImage.getImage();
        cat[4] = m_jinCatalog.isSelected();
        cat[5] = m_TaxModel.getSelectedKey();
        // Slots 6 and 7 carry the display texts of the chosen parent category and tax alongside
        // their keys.
        cat[6] = m_CategoryModel.getSelectedText();
        cat[7] = m_TaxModel.getSelectedText();
        // The blank entry maps to null; otherwise the command is saved as its name, the form
        // writeValueEdit matches against.
        if (m_CommandModel.getSelectedItem() == null)  {
            cat[8] = null;
        } else {   
            cat[8] = ((ObjectInfo) m_CommandModel.getSelectedItem()).getName();
        }
        cat[9] = perceptionsModel.getSelectedKey();
        return cat;
    }    

    @Override
    public Component getComponent() {
        return this;
    }
    
    /**
     * Checks the ID first and then the name, warns about the first empty one only, and stops
     * there. Only an exactly empty string fails, so a value of spaces passes.
     */
    private boolean isInputValid() {
        
        boolean ret = true;

        if (m_jId.getText().equals("")) {
            XPos.messageWarning(AppLocal.getIntString("message.mustfill.id"));
            return false;
        }
        if (m_jName.getText().equals("")) {
            XPos.messageWarning(AppLocal.getIntString("message.mustfill.name"));
            return false;
        }        

        return ret;
    }
    
    public Object getM_id(){
            return m_id;
    }
    
    @SuppressWarnings("rawtypes")
    private void initComponents() {
        // Labels take localized text from AppLocal, except the command label, which is read
        // straight from the pos_messages bundle.
        jLabel2 = new JLabel();
        m_jName = new JTextField();
        jLabel3 = new JLabel();
        m_jImage = new JImageEditor();
        m_jCatalogAdd = new JButton();
        m_jCatalogDelete = new JButton();
        jLabel5 = new JLabel();
        m_jCategory = new JComboBox<>();
        jLabel4 = new JLabel();
        m_jinCatalog = new JCheckBox();
        m_jId = new JTextField();
        jLabel6 = new JLabel();
        m_jTax = new JComboBox<>();
        jLabel7 = new JLabel();
        labelCommand = new JLabel();
        comboCommand = new JComboBox<>();
        labelPerception = new JLabel();
        comboPerception = new JComboBox<>();

        jLabel2.setText(AppLocal.getIntString("Label.InCatalog")); // NOI18N

        jLabel3.setText(AppLocal.getIntString("label.image")); // NOI18N
                
        m_jCatalogAdd.setText(AppLocal.getIntString("button.catalogadd")); // NOI18N
        // The button handlers only forward to addToCatalog and removeFromCatalog.
        m_jCatalogAdd.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addToCatalog(evt);
            }
        });

        m_jCatalogDelete.setText(AppLocal.getIntString("button.catalogdel")); // NOI18N
        m_jCatalogDelete.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeFromCatalog(evt);
            }
        });

        jLabel5.setText(AppLocal.getIntString("label.ivatax")); // NOI18N

        jLabel4.setText(AppLocal.getIntString("label.id")); // NOI18N

        jLabel6.setText(AppLocal.getIntString("Label.Name")); // NOI18N

        jLabel7.setText(AppLocal.getIntString("label.parentcategory")); // NOI18N

        labelPerception.setText(AppLocal.getIntString("title.perception"));

        ResourceBundle res = ResourceBundle.getBundle("pos_messages");
        labelCommand.setText(res.getString("label.command"));
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Each row is a 110-pixel label beside a 230-pixel field starting 20 pixels from the left.
        // The ID and name rows add a 20-pixel gap and a 160-pixel catalog button. Order inside
        // this parallel group does not set position, so the perception and command rows listed
        // first still appear last, as the vertical group decides.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                   .addComponent(labelPerception, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                   .addGap(0, 0, 0)
                   .addComponent(comboPerception, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                   .addComponent(labelCommand, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                   .addGap(0, 0, 0)
                   .addComponent(comboCommand, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(m_jId, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                        .addGap(20, 20, 20)
                        .addComponent(m_jCatalogAdd, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                    )
                    .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                            .addGap(0, 0, 0)
                            .addComponent(m_jName, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                            .addGap(20, 20, 20)
                            .addComponent(m_jCatalogDelete, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                    )
                    .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                            .addGap(0, 0, 0)
                            .addComponent(m_jCategory, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                    )
                    .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                            .addGap(0, 0, 0)
                            .addComponent(m_jTax, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                    )
                    .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                            .addGap(0, 0, 0)
                            .addComponent(m_jImage, GroupLayout.PREFERRED_SIZE, 282, GroupLayout.PREFERRED_SIZE)
                    )
                    .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                            .addGap(0, 0, 0)
                            .addComponent(m_jinCatalog)
                        )
                    )
                )
            );
        // Rows are 26 pixels high with 2-pixel gaps, the image area is 205 high, and there are 10
        // pixels before the checkbox and 20 before the perception row. The trailing gap is at
        // least 128 and can grow to fill the rest.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(
                layout.createSequentialGroup()
                   .addGap(20, 20, 20)
                   .addGroup(
                     layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                         .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                         .addComponent(m_jId, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                         .addComponent(m_jCatalogAdd, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                       )
                   .addGap(2, 2, 2)
                   .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                       .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                       .addComponent(m_jName, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                       .addComponent(m_jCatalogDelete, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                ) 
               .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_jCategory, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                ) 
               .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_jTax, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                ) 
               .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_jImage, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)
                )
              .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(m_jinCatalog, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                )
               .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelCommand, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(comboCommand, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                ) 
               .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(labelPerception, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(comboPerception, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                ) 
               .addContainerGap(128, Short.MAX_VALUE))
       );
    }

    private void removeFromCatalog(ActionEvent evt) {
        try {
            // Runs the delete sentence for the current m_id and then shows a confirmation warning.
            // A BasicException instead shows the cannot-execute warning with the exception.
            m_sentdel.exec(m_id);
            XPos.messageWarning(AppLocal.getIntString("message.allproducts.killed"));
        } catch (BasicException e) {
            XPos.messageWarning(AppLocal.getIntString("message.cannotexecute"), e);
        }
    }

    private void addToCatalog(ActionEvent evt) {
        try {
            // Delete runs before add for the same m_id. If the delete throws, the add is skipped
            // and only the cannot-execute warning appears.
            m_sentdel.exec(m_id);
            m_sentadd.exec(m_id);
            XPos.messageWarning(AppLocal.getIntString("message.allproducts.added"));
        } catch (BasicException e) {
            XPos.messageWarning(AppLocal.getIntString("message.cannotexecute"), e);
        }
    }
}
