/*
 * Edits one stored resource record: a named, typed value with a role restriction and a
 * description, shown in a Swing panel. The host editor calls writeValueEOF, writeValueInsert,
 * writeValueEdit or writeValueDelete to clear or load the form, and createValue to read it back as
 * a seven-slot array. The type combo decides which card of a CardLayout holds the content: a text
 * area for text and base64 binary, an image editor, a single value row, or an empty panel. The
 * current user's role, read by setFieldsPermissions into userRoleId, decides which controls are
 * enabled and whether createValue returns the record at all.
 */
package com.telvozo.pos.admin;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JCheckBoxExt;
import ar.com.quabedex.gui.JComboBoxExt;
import ar.com.quabedex.gui.JTextAreaExt;
import ar.com.quabedex.gui.JTextFieldExt;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.user.UsersRolesEnum;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.JAppHelper;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.Base64Encoder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.UUID;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

public class ResourcesView extends JPanel implements EditorRecord {

    /**
     * Key of the loaded record; null for an empty or new form, in which case createValue assigns a
     * fresh random UUID string.
     */
    private Object id;
    /**
     * Holds the seven selectable types; the writeValue methods select by the stored key and
     * createValue writes back the selected item's key.
     */
    private final ComboBoxValModel<ResourceType> resourceTypeModel;
    private final ActionFind actionFind;
    /**
     * Role id of the current user, refreshed on each setFieldsPermissions call and compared with
     * the administrator and technician role ids in writeValueInsert and createValue.
     */
    private String userRoleId;
    /**
     * Row height in pixels given to every control in both vertical layouts.
     */
    private final int DEFAULT_COMPONENT_HEIGHT = 26;

    public ResourcesView(final DirtyManager dirty) {
        // initComponents must run before setFieldsPermissions, because the latter enables and
        // hides the controls the former creates.
        initComponents();
        setFieldsPermissions();
        resourceTypeModel = new ComboBoxValModel<>();
        resourceTypeModel.add(ResourceType.TEXT);
        resourceTypeModel.add(ResourceType.IMAGE);
        resourceTypeModel.add(ResourceType.BINARY);
        resourceTypeModel.add(ResourceType.STRING);
        resourceTypeModel.add(ResourceType.DOUBLE);
        resourceTypeModel.add(ResourceType.INT);
        resourceTypeModel.add(ResourceType.BOOLEAN);

        resourceTypeComboBox.setModel(resourceTypeModel);

        // Each editable control reports its changes to the DirtyManager, so the host can tell that
        // the record was modified.
        resourceNameTextField.getDocument().addDocumentListener(dirty);
        resourceTypeComboBox.addActionListener(dirty);
        resourceTextArea.getDocument().addDocumentListener(dirty);
        imagePanel.addPropertyChangeListener("image", dirty);
        technicianCheckBox.addActionListener(dirty);
        supervisorCheckBox.addActionListener(dirty);
        descriptionTextField.getDocument().addDocumentListener(dirty);
        textField.getDocument().addDocumentListener(dirty);
        checkBox.addActionListener(dirty);

        // FIND AND REPLACE
        actionFind = new ActionFind(resourceTextArea);
        // Ctrl+F and F3 both hand the same find action an event whose source is the text area; F1
        // calls JAppHelper.showMessage with this panel.
        resourceTextArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F && e.isControlDown()) {
                    actionFind.actionPerformed(new ActionEvent(resourceTextArea, e.getKeyCode(), ""));
                } else if (e.getKeyCode() == KeyEvent.VK_F3) {
                    actionFind.actionPerformed(new ActionEvent(resourceTextArea, e.getKeyCode(), ""));
                } else if (e.getKeyCode() == KeyEvent.VK_F1) {
                    JAppHelper.showMessage(ResourcesView.this);
                }
            }
        });

        // Keeps the two role boxes consistent: ticking supervisor also ticks technician, and
        // unticking technician also unticks supervisor, so supervisor is never left ticked on its
        // own.
        ItemListener listener = e -> {
            JCheckBox source = (JCheckBox) e.getItemSelectable();
            if (source == supervisorCheckBox && source.isSelected()) {
                technicianCheckBox.setSelected(true);
            } else if (source == technicianCheckBox && !source.isSelected()) {
                supervisorCheckBox.setSelected(false);
            }
        };
        supervisorCheckBox.addItemListener(listener);
        technicianCheckBox.addItemListener(listener);

        // Starts with an empty, mostly disabled form until the host loads or inserts a record.
        writeValueEOF(); // inicializo
    }

    /**
     * The role compared with the role ids comes from getUser().getRole(). The technician box is
     * visible only to administrators, and the supervisor box to administrators and technicians.
     * The value controls are also enabled for holders of CHANGE_RESOURCE_VARIABLES.
     */
    public void setFieldsPermissions() {
        userRoleId = XPos.AppView().getAppUserView().getUser().getRole();
        boolean isAdministrator = UsersRolesEnum.ADMINISTRATOR.getId().equals(userRoleId);
        boolean isAdministratorOrTechnician = isAdministrator || UsersRolesEnum.TECHNICIAN.getId().equals(userRoleId);

        // Name, type and description are locked for any role other than administrator or
        // technician.
        resourceNameTextField.setEnabled(isAdministratorOrTechnician);
        resourceTypeComboBox.setEnabled(isAdministratorOrTechnician);
        technicianCheckBox.setVisible(isAdministrator);
        supervisorCheckBox.setVisible(isAdministratorOrTechnician);
        descriptionTextField.setEnabled(isAdministratorOrTechnician);
        textField.setEnabled(isAdministratorOrTechnician || XPos.checkFunction(PosFunctionsEnum.CHANGE_RESOURCE_VARIABLES));
        checkBox.setEnabled(isAdministratorOrTechnician || XPos.checkFunction(PosFunctionsEnum.CHANGE_RESOURCE_VARIABLES));
    }

    @Override
    public void writeValueEOF() {
        // Clears the form and disables the content editors and role boxes; descriptionTextField,
        // textField and checkBox keep whatever enabled state setFieldsPermissions last gave them.
        id = null;
        resourceNameTextField.setText(null);
        // A null selection makes onResourceTypeChanged show the empty card.
        resourceTypeModel.setSelectedItem(null);
        resourceTextArea.setText(null);
        imagePanel.setImage(null);
        technicianCheckBox.setSelected(false);
        resourceNameTextField.setEnabled(false);
        resourceTypeComboBox.setEnabled(false);
        resourceTextArea.setEnabled(false);
        imagePanel.setEnabled(false);
        technicianCheckBox.setEnabled(false);
        supervisorCheckBox.setEnabled(false);
        descriptionTextField.setText(null);
        textField.setText(null);
        supervisorCheckBox.setSelected(false);
    }

    @Override
    public void writeValueInsert() {
        // A null id makes createValue assign a new UUID on save.
        id = null;
        resourceNameTextField.setText(null);
        // New records default to TEXT, so the text card is shown and createValue has a type to
        // read.
        resourceTypeModel.setSelectedItem(ResourceType.TEXT);
        resourceTextArea.setText(null);
        imagePanel.setImage(null);
        resourceNameTextField.setEnabled(true);
        resourceTypeComboBox.setEnabled(true);
        resourceTextArea.setEnabled(true);
        imagePanel.setEnabled(true);
        technicianCheckBox.setEnabled(true);
        // A new record starts with technician ticked when the current role is the technician
        // role.
        technicianCheckBox.setSelected(UsersRolesEnum.TECHNICIAN.getId().equals(userRoleId));
        supervisorCheckBox.setEnabled(true);
        supervisorCheckBox.setSelected(false);
        descriptionTextField.setText(null);
        textField.setText(null);
    }

    @Override
    public void writeValueDelete(final Object value) {
        // The array follows createValue's layout: 0 id, 1 name, 2 type key, 3 content bytes, 5
        // role id, 6 description; slot 4 is not read here.
        final Object[] resource = (Object[]) value;
        id = resource[0];
        resourceNameTextField.setText((String) resource[1]);
        resourceTypeModel.setSelectedKey(resource[2]);
        final ResourceType resType = resourceTypeModel.getSelectedItem();
        // Content bytes are shown by type: TEXT as a string through Formats.BYTEA, IMAGE decoded
        // into the image editor, BINARY as chunked base64, STRING, DOUBLE and INT in the value
        // field, BOOLEAN as the check box.
        if (resType == ResourceType.TEXT) {
            resourceTextArea.setText(Formats.BYTEA.formatValue(resource[3]));
            resourceTextArea.setCaretPosition(0);
            imagePanel.setImage(null);
        } else if (resType == ResourceType.IMAGE) {
            resourceTextArea.setText(null);
            imagePanel.setImage(ImageUtils.readImage((byte[]) resource[3]));
        } else if (resType == ResourceType.BINARY) {
            // A null BINARY value leaves the text area empty instead of being encoded.
            resourceTextArea.setText(resource[3] == null ? null : Base64Encoder.encodeChunked((byte[]) resource[3]));
            resourceTextArea.setCaretPosition(0);
            imagePanel.setImage(null);
        } else if (resType == ResourceType.STRING || resType == ResourceType.DOUBLE || resType == ResourceType.INT) {
            textField.setText(Formats.BYTEA.formatValue(resource[3]));
        } else if (resType == ResourceType.BOOLEAN) {
            // Boolean.parseBoolean is true only for the text true in any letter case, so a null or
            // any other stored value shows unticked.
            checkBox.setSelected(Boolean.parseBoolean(Formats.BYTEA.formatValue(resource[3])));
        } else {
            resourceTextArea.setText(null);
            imagePanel.setImage(null);
        }
        // Role slot to boxes: the technician id ticks only technician; null ticks supervisor and
        // the item listener then ticks technician too; any other id, such as the administrator id,
        // leaves both unticked. Technician must be set before supervisor, or unticking technician
        // for a null role would clear supervisor again.
        technicianCheckBox.setSelected(UsersRolesEnum.TECHNICIAN.getId().equals(resource[5]));
        supervisorCheckBox.setSelected(resource[5] == null);
        descriptionTextField.setText((String) resource[6]);
        // A record shown for deletion is read only.
        resourceNameTextField.setEnabled(false);
        descriptionTextField.setEnabled(false);
        resourceTypeComboBox.setEnabled(false);
        resourceTextArea.setEnabled(false);
        imagePanel.setEnabled(false);
        technicianCheckBox.setEnabled(false);
        supervisorCheckBox.setEnabled(false);
    }

    @Override
    public void writeValueEdit(final Object value) {
        // Reset first because only the STRING, DOUBLE, INT and BOOLEAN branches below overwrite
        // these, so a previous record's value cannot linger under another type.
        textField.setText("");
        checkBox.setSelected(false);
        final Object[] resource = (Object[]) value;
        id = resource[0];
        resourceNameTextField.setText((String) resource[1]);
        resourceTypeModel.setSelectedKey(resource[2]);
        final ResourceType resType = resourceTypeModel.getSelectedItem();
        if (resType == ResourceType.TEXT) {
            resourceTextArea.setText(Formats.BYTEA.formatValue(resource[3]));
            resourceTextArea.setCaretPosition(0);
            imagePanel.setImage(null);
        } else if (resType == ResourceType.IMAGE) {
            resourceTextArea.setText(null);
            imagePanel.setImage(ImageUtils.readImage((byte[]) resource[3]));
        } else if (resType == ResourceType.BINARY) {
            resourceTextArea.setText(resource[3] == null ? null : Base64Encoder.encodeChunked((byte[]) resource[3]));
            resourceTextArea.setCaretPosition(0);
            imagePanel.setImage(null);
        } else if (resType == ResourceType.STRING || resType == ResourceType.DOUBLE || resType == ResourceType.INT) {
            textField.setText(Formats.BYTEA.formatValue(resource[3]));
            // Clearing the text area and image keeps content from a previously loaded record out
            // of the other cards.
            resourceTextArea.setText(null);
            imagePanel.setImage(null);
        } else if (resType == ResourceType.BOOLEAN) {
            checkBox.setSelected(Boolean.parseBoolean(Formats.BYTEA.formatValue(resource[3])));
            resourceTextArea.setText(null);
            imagePanel.setImage(null);
        } else {
            resourceTextArea.setText(null);
            imagePanel.setImage(null);
        }
        technicianCheckBox.setSelected(UsersRolesEnum.TECHNICIAN.getId().equals(resource[5]));
        supervisorCheckBox.setSelected(resource[5] == null);
        descriptionTextField.setText((String) resource[6]);

        // setFieldsPermissions re-enables name, type, description and the value controls by role
        // after writeValueEOF or writeValueDelete disabled them; the content editors and both role
        // boxes are then enabled for every role, though a box may still be hidden.
        setFieldsPermissions();
        resourceTextArea.setEnabled(true);
        imagePanel.setEnabled(true);
        technicianCheckBox.setEnabled(true);
        supervisorCheckBox.setEnabled(true);
    }

    @Override
    public Object createValue() throws BasicException {
        // Builds the same seven-slot array that writeValueEdit and writeValueDelete read.
        final Object[] resource = new Object[7];
        resource[0] = id == null ? UUID.randomUUID().toString() : id;
        resource[1] = resourceNameTextField.getText();
        // A type must be selected, since getKey is called on it; writeValueInsert selects TEXT for
        // that reason.
        final ResourceType resType = resourceTypeModel.getSelectedItem();
        resource[2] = resType.getKey();
        if (resType == ResourceType.TEXT) {
            resource[3] = Formats.BYTEA.parseValue(resourceTextArea.getText());
        } else if (resType == ResourceType.IMAGE) {
            resource[3] = ImageUtils.writeImage(imagePanel.getImage());
        } else if (resType == ResourceType.BINARY) {
            // BINARY text is decoded from base64, the reverse of the chunked encoding used when
            // loading.
            resource[3] = Base64Encoder.decode(resourceTextArea.getText());
        } else if (resType == ResourceType.STRING) {
            resource[3] = Formats.BYTEA.parseValue(textField.getText());
        } else if (resType == ResourceType.DOUBLE) {
            // DOUBLE and INT text is only checked for parseability and then stored as text bytes,
            // like STRING. For example 2.5 passes as DOUBLE but fails as INT, and an empty field
            // fails both; a failure shows the format message and returns null.
            try {
                Double.parseDouble(textField.getText());
            } catch (final NumberFormatException e) {
                XPos.messageError("message.resources.incorrectformat");
                return null;
            }
            resource[3] = Formats.BYTEA.parseValue(textField.getText());
        } else if (resType == ResourceType.INT) {
            try {
                Integer.parseInt(textField.getText());
            } catch (final NumberFormatException e) {
                XPos.messageError("message.resources.incorrectformat");
                return null;
            }
            resource[3] = Formats.BYTEA.parseValue(textField.getText());
        } else if (resType == ResourceType.BOOLEAN) {
            // BOOLEAN is stored as the text true or false.
            resource[3] = Formats.BYTEA.parseValue(String.valueOf(checkBox.isSelected()));
        } else {
            resource[3] = null;
        }
        // Flag and role from the boxes: supervisor ticked gives flag false and role null; only
        // technician gives false and the technician id; neither gives true and the administrator
        // id.
        resource[4] = !technicianCheckBox.isSelected() && !supervisorCheckBox.isSelected();
        resource[5] = supervisorCheckBox.isSelected() ? null : (technicianCheckBox.isSelected() ? UsersRolesEnum.TECHNICIAN.getId() : UsersRolesEnum.ADMINISTRATOR.getId());
        resource[6] = descriptionTextField.getText();

        // Check permissions
        if (UsersRolesEnum.ADMINISTRATOR.getId().equals(userRoleId)
                || UsersRolesEnum.TECHNICIAN.getId().equals(userRoleId)
                || XPos.checkPermissions(null, PosFunctionsEnum.CHANGE_RESOURCE_VARIABLES, resourceNameTextField.getText())) {
            return resource;
        } else {
            // Reached when the current role is neither the administrator nor the technician role and
            // the function check for this resource name fails. The caller gets null, the same as
            // for a rejected number.
            return null;
        }
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public void refresh() {
        // Nothing to do
    }

    // Shows the given card of the container's CardLayout
    private void showCard(final String view) {
        // The name must be one of the cards registered in initComponents: text, null, image or
        // var.
        final CardLayout cl = (CardLayout) (container.getLayout());
        cl.show(container, view);
    }

    private JLabel resourceLabel;
    private JPanel nullPanel;
    private JPanel containerPanel;
    private JScrollPane textScrollPanel;
    protected JCheckBoxExt technicianCheckBox;
    private JPanel container;
    private JImageEditor imagePanel;
    private JTextFieldExt resourceNameTextField;
    private JTextAreaExt resourceTextArea;
    private JComboBoxExt<ResourceType> resourceTypeComboBox;
    private JPanel variablePanel;
    private JLabel labelDataType;
    private JTextFieldExt textField;
    private JCheckBoxExt checkBox;
    private JLabel descriptionLabel;
    private JTextFieldExt descriptionTextField;
    protected JCheckBoxExt supervisorCheckBox;

    private void initComponents() {// GEN-BEGIN:initComponents
        // Builds the controls and lays out two rows (name, type and role boxes, then description)
        // above the card area, which takes the remaining height.
        containerPanel = new JPanel();
        container = new JPanel();
        textScrollPanel = new JScrollPane();
        resourceTextArea = new JTextAreaExt();
        // DialogInput is Java's logical monospaced font, used here for text and base64 content.
        resourceTextArea.setFont(new Font("DialogInput", Font.PLAIN, 12)); // NOI18N
        nullPanel = new JPanel();
        imagePanel = new JImageEditor();
        resourceLabel = new JLabel();
        resourceNameTextField = new JTextFieldExt();
        resourceTypeComboBox = new JComboBoxExt<>(false);
        technicianCheckBox = new JCheckBoxExt();
        variablePanel = new JPanel();
        labelDataType = new JLabel();
        textField = new JTextFieldExt();
        checkBox = new JCheckBoxExt();
        descriptionTextField = new JTextFieldExt();
        descriptionLabel = new JLabel();
        descriptionLabel.setText(AppLocal.getIntString("label.item"));
        supervisorCheckBox = new JCheckBoxExt();

        containerPanel.setLayout(new BorderLayout());

        // Four cards share one area: text (also used for BINARY), null, image and var;
        // onResourceTypeChanged picks among them by name.
        container.setLayout(new CardLayout());
        textScrollPanel.setViewportView(resourceTextArea);
        variablePanel.add(labelDataType);
        variablePanel.add(textField);
        variablePanel.add(checkBox);
        container.add(textScrollPanel, "text");
        container.add(nullPanel, "null");
        container.add(imagePanel, "image");
        container.add(variablePanel, "var");

        containerPanel.add(container, BorderLayout.CENTER);

        resourceLabel.setText(AppLocal.getIntString("label.resname"));
        // Changing the type swaps the visible card through onResourceTypeChanged.
        resourceTypeComboBox.addActionListener(this::onResourceTypeChanged);
        technicianCheckBox.setText(AppLocal.getIntString("check.technician"));
        supervisorCheckBox.setText(AppLocal.getIntString("check.supervisor"));

        // The value row is a 70 px label, a text field with a preferred width of 200 px that can
        // grow, and a 100 px check box; onResourceTypeChanged makes only one of the two inputs
        // visible.
        GroupLayout variablesPanelLayout = new GroupLayout(variablePanel);
        variablePanel.setLayout(variablesPanelLayout);
        variablesPanelLayout.setHorizontalGroup(variablesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(variablesPanelLayout.createSequentialGroup()
                .addGroup(variablesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(variablesPanelLayout.createSequentialGroup()
                        .addComponent(labelDataType, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(textField, GroupLayout.PREFERRED_SIZE, 200, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(checkBox, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap()));
        variablesPanelLayout.setVerticalGroup(variablesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(variablesPanelLayout.createSequentialGroup()
                .addGroup(variablesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(labelDataType, GroupLayout.PREFERRED_SIZE, DEFAULT_COMPONENT_HEIGHT, GroupLayout.PREFERRED_SIZE)
                        .addComponent(textField, GroupLayout.PREFERRED_SIZE, DEFAULT_COMPONENT_HEIGHT, GroupLayout.PREFERRED_SIZE)
                        .addComponent(checkBox, GroupLayout.PREFERRED_SIZE, DEFAULT_COMPONENT_HEIGHT, GroupLayout.PREFERRED_SIZE))));

        // The card area has a preferred size of 500 by 325 and stretches both ways, the name and
        // description fields take the spare width in their rows, and fixed 10 and 18 px gaps
        // separate the rows.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // horizontal configuration
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(containerPanel, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(resourceLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(resourceNameTextField, GroupLayout.PREFERRED_SIZE, 150, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(resourceTypeComboBox, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                        .addGap(5, 5, 5)
                                        .addComponent(technicianCheckBox, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                                        .addGap(5, 5, 5)
                                        .addComponent(supervisorCheckBox, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(descriptionLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(descriptionTextField, GroupLayout.PREFERRED_SIZE, 400, Short.MAX_VALUE)
                                )
                                )
                        .addContainerGap())
        );
        // vertical configuration
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(resourceLabel, GroupLayout.PREFERRED_SIZE, DEFAULT_COMPONENT_HEIGHT, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(resourceNameTextField, GroupLayout.PREFERRED_SIZE, DEFAULT_COMPONENT_HEIGHT, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(resourceTypeComboBox, GroupLayout.PREFERRED_SIZE, DEFAULT_COMPONENT_HEIGHT, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(technicianCheckBox, GroupLayout.PREFERRED_SIZE, DEFAULT_COMPONENT_HEIGHT, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(supervisorCheckBox, GroupLayout.PREFERRED_SIZE, DEFAULT_COMPONENT_HEIGHT, GroupLayout.PREFERRED_SIZE))
                                .addGap(10, 10, 10)
                                .addGroup(
                                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(descriptionLabel, GroupLayout.PREFERRED_SIZE, DEFAULT_COMPONENT_HEIGHT, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(descriptionTextField, GroupLayout.PREFERRED_SIZE, DEFAULT_COMPONENT_HEIGHT, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addComponent(containerPanel, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)
                                .addContainerGap())
        );
    }// GEN-END:initComponents

    /**
     * Maps the selected type to a card; a null selection, as left by writeValueEOF, shows the
     * empty card.
     */
    private void onResourceTypeChanged(final ActionEvent evt) {// GEN-FIRST:event_onResourceTypeChanged
        final ResourceType resType = resourceTypeModel.getSelectedItem();
        if (resType == ResourceType.TEXT) {
            showCard("text");
        } else if (resType == ResourceType.IMAGE) {
            showCard("image");
        } else if (resType == ResourceType.BINARY) {
            showCard("text");
        } else if (resType == ResourceType.STRING || resType == ResourceType.DOUBLE
                || resType == ResourceType.INT || resType == ResourceType.BOOLEAN) {
            showCard("var");
            // BOOLEAN shows the check box, while STRING, DOUBLE and INT show the text field, each
            // under its own label text.
            if (resType == ResourceType.BOOLEAN) {
                labelDataType.setText(AppLocal.getIntString("label.enabledisable"));
                checkBox.setVisible(true);
                textField.setVisible(false);
            } else {
                labelDataType.setText(AppLocal.getIntString("offerEditor.value"));
                checkBox.setVisible(false);
                textField.setVisible(true);
            }
        } else {
            showCard("null");
        }
    }// GEN-LAST:event_onResourceTypeChanged
}
