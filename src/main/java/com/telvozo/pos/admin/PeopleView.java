/*
 * Swing form that edits one user record for a browsable editor. The editor loads it through
 * writeValueEOF, writeValueInsert, writeValueEdit or writeValueDelete, and reads it back through
 * createValue as a 12-element array. Every editable widget reports changes to the shared
 * DirtyManager, so the editor can tell when there are unsaved edits. The role list depends on
 * whether the current user id equals the administrator id, and activate must run before any role
 * can be shown. The branch table is rebuilt for each inserted or edited record, and createValue
 * reads its rows, so one of those loads must have happened first.
 */
package com.telvozo.pos.admin;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.inventory.prices.TableAssociatedBranch;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.quabedex.user.UsersRolesEnum;
import ar.com.beldelix.OnlyNumericKeyboard;

import com.google.common.base.Objects;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.JImageEditor;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.BrowsableEditableData;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.util.Hashcypher;
import com.telvozo.pos.util.StringUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Implements EditorRecord: the browsing editor drives it through the writeValue methods and
 * createValue, and places the panel returned by getComponent.
 */
public class PeopleView extends javax.swing.JPanel implements EditorRecord {

    /**
     * Key of the loaded record: null after writeValueEOF, a fresh random UUID string after
     * writeValueInsert, and element 0 of the row array after an edit or delete load.
     */
    protected Object m_oId;
    /**
     * Password value that createValue writes back. It is replaced only by onChangePassword, and
     * only once the permission check passes.
     */
    private String m_sPassword;
    /**
     * Password as loaded. createValue compares it with m_sPassword to decide whether the password
     * date becomes the current time.
     */
    private String m_sOriginalPassword;
    /**
     * Id of the logged-in user. writeValueEdit compares it with the administrator and technician
     * ids to lock records.
     */
    private String m_currUser;
    /**
     * Last role key seen by the role listener. It starts as "", so the first comparison against
     * the fixed role key cannot match.
     */
    private Object oldSelectedRole = "";

    private final DirtyManager dirty;
    /**
     * Optional editor, set only through setEditor. When it is null, writeValueEdit skips the
     * locking rules and leaves every field enabled.
     */
    private BrowsableEditableData m_bed;
    private SentenceList<RoleInfo> roleSentence;
    private ComboBoxValModel<RoleInfo> roleModel;

    private final DataLogicAdmin dlAdmin;
    /**
     * True only after writeValueEdit. In that state createValue removes the record's existing
     * table assignments.
     */
    private boolean editMode = false;
    /**
     * Replaced with a new instance on every branch load, and null until the first insert or edit
     * load.
     */
    private TableAssociatedBranch tableAssociatedBranch;
    private JPanel branch_panel;

    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JTextField jcard;
    private JTextField m_jDescription;
    private JImageEditor m_jImage;
    private JTextField m_jName;
    private JTextField m_jPasswordDate;
    private JTextField m_jPasswordDays;
    private JComboBox<RoleInfo> roleComboBox;
    private JCheckBox m_jVisible;
    private JScrollPane scrollTableBranch;

    public PeopleView(final DataLogicAdmin dlAdmin, DirtyManager dirty) {
        // Must run first, because every listener below attaches to widgets created here.
        initComponents();

        m_currUser = InjectorHolder.getInstance(AppUser.class).getId();

        this.dlAdmin = dlAdmin;
        // Administrators get the full role list and everyone else gets the user role list.
        // activate repeats this choice with the id as it stands then.
        roleSentence = m_currUser.equals(UsersRolesEnum.ADMINISTRATOR.getId()) ? dlAdmin.getRolesList() : dlAdmin.getUsersRolesList();
        // Empty placeholder that is never installed on the combo box. activate replaces it with a
        // loaded model and installs that one.
        roleModel = new ComboBoxValModel<>();
        this.dirty = dirty;
        m_jName.getDocument().addDocumentListener(dirty);
        roleComboBox.addActionListener(dirty);
        m_jVisible.addActionListener(dirty);
        m_jImage.addPropertyChangeListener("image", dirty);
        m_jDescription.getDocument().addDocumentListener(dirty);

        m_jPasswordDays.getDocument().addDocumentListener(dirty);
        // Restricts typing in the expiration-days field to numeric keys, which createValue later
        // parses as a number.
        m_jPasswordDays.addKeyListener(new OnlyNumericKeyboard());

        // Only unticking visibility on a loaded record triggers the check. Ticking it again, or
        // any change while m_oId is null, does nothing.
        m_jVisible.addActionListener((ActionEvent e) -> {
            checkAssignedPlace(m_oId != null && !m_jVisible.isSelected());
        });

        roleComboBox.addActionListener((ActionEvent e) -> {
//validacion para evitar cambiar el rol supervisor
            if (oldSelectedRole != null && m_oId != null && oldSelectedRole.equals("ab1f806b-81df-4966-893d-bf71dd30dada")) {
                // If the previous role key was the fixed literal and existSupervisor returns false
                // for this id, the user is warned and the old role is restored.
                if (!dlAdmin.existSupervisor(m_oId.toString())) {
                    XPos.messageWarning(AppLocal.getIntString("message.changesupervisor"));
                    roleModel.setSelectedKey(oldSelectedRole);
                }
            }
            // Runs after any revert, so it holds the restored key and the next change is compared
            // against that key.
            oldSelectedRole = roleModel.getSelectedKey();
        });
    }

    /**
     * Called by each load except writeValueEdit, so that only an edit load makes createValue clear
     * table assignments.
     */
    private void clearEditMode() {
        editMode = false;
    }

    /**
     * A failure is reported in a message and then swallowed, so createValue goes on to build the
     * row anyway.
     */
    private void removeTableAssignment() {
        try {
            dlAdmin.removeAssignment(m_oId.toString()).exec();
        } catch (BasicException ex) {
            XPos.messageError(AppLocal.getIntString("message.cannot.delete.assigned.tables"));
        }
    }

    /**
     * Warns, without blocking, when the loaded record still has an assigned place. m_oId must be
     * non-null whenever verify is true.
     */
    private void checkAssignedPlace(boolean verify) {
        if (verify) {
            if (dlAdmin.isAssignedPlace(m_oId.toString())) {
                XPos.messageWarning(AppLocal.getIntString("message.removeassignmentplace"));
            }
        }
    }

    /**
     * Shown when the editor has no current row. It clears and disables the form, and the branch
     * table keeps whatever was loaded last.
     */
    @Override
    public void writeValueEOF() {

        m_oId = null;
        m_jName.setText(null);
        m_jDescription.setText(null);
        m_sPassword = null;
        roleModel.setSelectedKey(null);
        m_jVisible.setSelected(false);
        jcard.setText(null);
        m_jImage.setImage(null);
        m_jPasswordDate.setText(null);
        m_jPasswordDays.setText(null);
        setFieldsEnabled(false);
        roleComboBox.setEnabled(false);
        clearEditMode();
    }

    @Override
    public void writeValueInsert() {

        // The key is made here, not in createValue, so the branch table below can load rows for
        // the new id.
        m_oId = UUID.randomUUID().toString();
        m_jName.setText(null);
        m_jDescription.setText(null);
        m_sPassword = null;
        // "" against a null m_sPassword makes Objects.equal false, so createValue stamps a new
        // password date even if no password is ever set.
        m_sOriginalPassword = "";
        roleModel.setSelectedKey(null);
        m_jVisible.setSelected(true);
        jcard.setText(null);
        m_jImage.setImage(null);
        m_jPasswordDate.setText(null);
        try {
            // Falls back to "0" when the property is missing or is not an int:
            // Integer.parseInt(null) and parseInt("abc") both throw NumberFormatException. Parsing
            // and reformatting also normalises values, for example "030" becomes "30".
            m_jPasswordDays.setText(String.valueOf(Integer.parseInt(XPos.AppView().getProperties().getProperty("login.defaultPasswordExpirationDays"))));
        } catch (NumberFormatException e) {
            m_jPasswordDays.setText("0");
        }
        setFieldsEnabled(true);
        roleComboBox.setEnabled(true);
        clearEditMode();
        // Loaded after setFieldsEnabled(true), so the new table keeps its default enabled state.
        loadBranchDetailEditNew(m_oId.toString());
    }

    @Override
    public void writeValueDelete(Object value) {

        // Row layout: 0 id, 1 name, 2 password, 3 card, 4 role key, 5 visible flag (must be a
        // non-null Boolean), 6 image, 7 description, 8 password date, 9 expiration days.
        Object[] people = (Object[]) value;
        m_oId = people[0];
        m_jName.setText(Formats.STRING.formatValue(people[1]));
        m_sPassword = Formats.STRING.formatValue(people[2]);
        m_sOriginalPassword = m_sPassword;
        jcard.setText(Formats.STRING.formatValue(people[3]));
        roleModel.setSelectedKey(people[4]);
        m_jVisible.setSelected(((Boolean) people[5]).booleanValue());
        m_jImage.setImage((BufferedImage) people[6]);
        m_jDescription.setText(Formats.STRING.formatValue(people[7]));
        m_jPasswordDate.setText(Formats.DATE.formatValue(people[8]));
        m_jPasswordDays.setText(Formats.INT.formatValue(people[9]));
        // Shown read-only. The branch table is not reloaded here, so this disables whichever table
        // was loaded last.
        setFieldsEnabled(false);
        roleComboBox.setEnabled(false);
        editMode = false;

        // Always warns before deletion if the record still has an assigned place.
        checkAssignedPlace(true);
    }

    @Override
    public void writeValueEdit(Object value) {
        boolean benable = true;

        Object[] people = (Object[]) value;
        m_oId = people[0];
        m_jName.setText(Formats.STRING.formatValue(people[1]));
        m_sPassword = Formats.STRING.formatValue(people[2]);
        m_sOriginalPassword = m_sPassword;
        jcard.setText(Formats.STRING.formatValue(people[3]));
        roleModel.setSelectedKey(people[4]);
        m_jVisible.setSelected(((Boolean) people[5]).booleanValue());
        m_jImage.setImage((BufferedImage) people[6]);
        m_jDescription.setText(Formats.STRING.formatValue(people[7]));
        m_jPasswordDate.setText(Formats.DATE.formatValue(people[8]));
        m_jPasswordDays.setText(Formats.INT.formatValue(people[9]));

        // Locking rules: a non-administrator cannot edit the administrator record, and only an
        // administrator or technician can edit the technician record. Every other combination
        // keeps benable true.
        if (m_bed != null) {
            if (!this.getCurrentUser().equals(UsersRolesEnum.ADMINISTRATOR.getId())
                    && m_oId.equals(UsersRolesEnum.ADMINISTRATOR.getId())) {
                benable = false;
            } else if (m_oId.equals(UsersRolesEnum.TECHNICIAN.getId())
                    && !this.getCurrentUser().equals(UsersRolesEnum.ADMINISTRATOR.getId())
                    && !this.getCurrentUser().equals(UsersRolesEnum.TECHNICIAN.getId())) {
                benable = false;
                jButton1.setEnabled(true);
            }

            // Also tells the editor whether this row may be saved, in addition to enabling the
            // widgets below.
            m_bed.setEditable(benable);
        }
        roleComboBox.setEnabled(benable);
        // Marks the load as an edit, so createValue removes the existing assignments and the saved
        // branch rows replace them.
        editMode = true;
        // Loaded before setFieldsEnabled, so the new table instance receives the enabled state
        // decided above.
        loadBranchDetailEdit(m_oId.toString());
        setFieldsEnabled(benable);
        // Repeated after setFieldsEnabled, because setFieldsEnabled(false) turns jButton1 off. A
        // locked technician record therefore still allows a password change.
        if (m_oId.equals(UsersRolesEnum.TECHNICIAN.getId())
                && !this.getCurrentUser().equals(UsersRolesEnum.ADMINISTRATOR.getId())
                && !this.getCurrentUser().equals(UsersRolesEnum.TECHNICIAN.getId())) {
            jButton1.setEnabled(true);
        }
    }

    /**
     * The role combo box is not handled here, and callers set it separately.
     */
    private void setFieldsEnabled(boolean enable) {
        m_jName.setEnabled(enable);

        m_jDescription.setEnabled(enable);
        m_jVisible.setEnabled(enable);
        jcard.setEnabled(enable);
        m_jImage.setEnabled(enable);
        jButton1.setEnabled(enable);
        jButton2.setEnabled(enable);
        jButton3.setEnabled(enable);
        m_jPasswordDate.setEnabled(enable);
        m_jPasswordDays.setEnabled(enable);

        // Null before the first insert or edit load.
        if (tableAssociatedBranch != null) {
            tableAssociatedBranch.setEnabled(enable);
            if (!enable) {
                // When disabled, the selection colour is set to the normal background so that
                // selected rows no longer look highlighted.
                tableAssociatedBranch.setSelectionBackground(tableAssociatedBranch.getBackground());
            }
        }
    }

    @Override
    public Object createValue() throws BasicException {

        // Returns null when validation fails, after the warning has been shown and focus moved.
        if (!validateForm()) {
            return null;
        }

        Object[] people = new Object[12];
        // m_oId is null only after writeValueEOF. In that case a fresh key is made here.
        people[0] = m_oId == null ? UUID.randomUUID().toString() : m_oId.toString();
        people[1] = Formats.STRING.parseValue(m_jName.getText());

        people[2] = Formats.STRING.parseValue(m_sPassword);

        people[3] = Formats.STRING.parseValue(jcard.getText());
        // For the record whose id equals the supervisor id, the role is forced to the supervisor
        // role whatever the combo box shows.
        if (!people[0].toString().equals(UsersRolesEnum.SUPERVISOR.getId())) {
            people[4] = roleModel.getSelectedKey();
        } else {
            people[4] = UsersRolesEnum.SUPERVISOR.getId();
        }
        people[5] = m_jVisible.isSelected();
        people[6] = m_jImage.getImage();
        people[7] = Formats.STRING.parseValue(m_jDescription.getText());

        // if password changed, the password date becomes now
        people[8] = Objects.equal(m_sOriginalPassword, m_sPassword)
                ? Formats.DATE.parseValue(m_jPasswordDate.getText())
                : new java.util.Date();

        // An empty field, or one whose parsed double DataUtils.isInteger rejects, is reset to the
        // configured default or "0". Non-numeric text makes Double.valueOf throw
        // NumberFormatException, which leaves this method.
        if (m_jPasswordDays.getText() == null
                || m_jPasswordDays.getText().isEmpty()
                || !DataUtils.isInteger(Double.valueOf(m_jPasswordDays.getText()))) {
            try {
                m_jPasswordDays.setText(String.valueOf(Integer.parseInt(XPos.AppView().getProperties().getProperty("login.defaultPasswordExpirationDays"))));
            } catch (NumberFormatException e) {
                m_jPasswordDays.setText("0");
            }
        }
        people[9] = Formats.INT.parseValue(m_jPasswordDays.getText());

        // The removal runs here while the row is being built, and the branch rows in element 11
        // describe the new assignments.
        if (editMode) {
            removeTableAssignment();
        }

        people[10] = roleModel.getSelectedText();
        // tableAssociatedBranch must already have been loaded, or this dereference fails.
        people[11] = tableAssociatedBranch.getRows();

        return people;
    }

    /**
     * Checks run in order: name, then description, then role. Only the first missing field is
     * reported, using the label text beside it.
     */
    private boolean validateForm() {
        if (m_jName.getText() == null || m_jName.getText().trim().isEmpty()) {
            showRequiredFieldWarning(jLabel6, m_jName);
            return false;
        } else if (m_jDescription.getText() == null || m_jDescription.getText().trim().isEmpty()) {
            showRequiredFieldWarning(jLabel1, m_jDescription);
            return false;
        } else if (roleModel.getSelectedKey() == null) {
            showRequiredFieldWarning(jLabel2, roleComboBox);
            return false;
        }

        // Hiding a user whose role is the fixed key is refused when existSupervisor returns false
        // for this id. The visibility box is ticked again so the form stays in a saveable state.
        if (!m_jVisible.isSelected() && roleModel.getSelectedKey().equals("ab1f806b-81df-4966-893d-bf71dd30dada") && !dlAdmin.existSupervisor(m_oId.toString())) {
            XPos.messageWarning(AppLocal.getIntString("message.deletedsupervisor"));
            m_jVisible.setSelected(true);
            return false;
        }

        return true;
    }

    /**
     * Uses the label's on-screen text in the message, then moves focus to the field that needs
     * input.
     */
    private void showRequiredFieldWarning(JLabel label, Component c) {
        XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams", label.getText()));
        c.requestFocus();
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Reloads the roles and installs a fresh model, so this must run before any load can select a
     * role key. list() may throw BasicException.
     */
    public void activate() throws BasicException {
        roleSentence = m_currUser.equals(UsersRolesEnum.ADMINISTRATOR.getId()) ? dlAdmin.getRolesList() : dlAdmin.getUsersRolesList();
        roleModel = new ComboBoxValModel<>();
        roleModel = new ComboBoxValModel<>(roleSentence.list());
        roleComboBox.setModel(roleModel);
    }

    @Override
    public void refresh() {
    }

    /**
     * Uses the branch query for new records. A null id becomes "", and the same value goes to both
     * the query and the table.
     */
    public void loadBranchDetailEditNew(String associatedId) {
        String id = associatedId == null ? "" : associatedId;
        this.loadBranchTable(dlAdmin.getPeopleBranchNew(id), id);
    }

    /**
     * Same as loadBranchDetailEditNew, but uses the branch query for existing records.
     */
    public void loadBranchDetailEdit(String associatedId) {
        String id = associatedId == null ? "" : associatedId;
        this.loadBranchTable(dlAdmin.getPeopleBranchEdit(id), id);
    }

    /**
     * Each call builds a new table, connects it to the dirty manager so branch edits count as
     * changes, moves to the first row and swaps it into the scroll pane.
     */
    private void loadBranchTable(SentenceList sent, String id) {
        String[] names = new String[]{
            AppLocal.getIntString("label.branches"),
            AppLocal.getIntString("title.table.active")};

        tableAssociatedBranch = new TableAssociatedBranch(sent, id, names);
        tableAssociatedBranch.setDirty(dirty);

        tableAssociatedBranch.moveFirst();
        scrollTableBranch.setViewportView(tableAssociatedBranch);
    }

    /**
     * Changes the id used by writeValueEdit's locking and by the next activate. It does not change
     * the role sentence the constructor already chose.
     */
    protected void setCurrentUser(String value) {
        m_currUser = value;
    }

    protected String getCurrentUser() {
        return m_currUser;
    }

    /**
     * Setting an editor turns on the locking rules in writeValueEdit.
     */
    protected void setEditor(BrowsableEditableData value) {
        this.m_bed = value;
    }

    /**
     * Builds the widgets, wires the three buttons to their handlers and lays everything out with
     * GroupLayout. The branch panel takes the remaining height.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jButton3 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        m_jName = new javax.swing.JTextField();
        m_jVisible = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        m_jImage = new com.telvozo.data.gui.JImageEditor();
        jButton1 = new javax.swing.JButton();
        roleComboBox = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        jcard = new javax.swing.JTextField();
        jButton2 = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        m_jDescription = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        m_jPasswordDate = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        m_jPasswordDays = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        branch_panel = new javax.swing.JPanel();
        scrollTableBranch = new javax.swing.JScrollPane();

        jButton3.setIcon(ResourceHelper.getIcon("fileclose.png")); // NOI18N
        jButton3.setPreferredSize(new java.awt.Dimension(33, 30));
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRemoveCard(evt);
            }
        });

        jLabel1.setText(AppLocal.getIntString("label.peoplename"));
        jLabel1.setPreferredSize(new java.awt.Dimension(0, 30));

        m_jName.setPreferredSize(new java.awt.Dimension(0, 30));

        jLabel3.setText(AppLocal.getIntString("label.peoplevisible"));
        jLabel3.setPreferredSize(new java.awt.Dimension(0, 30));

        jLabel4.setText(AppLocal.getIntString("label.peopleimage"));
        jLabel4.setPreferredSize(new java.awt.Dimension(0, 30));

        m_jImage.setMaxDimensions(new java.awt.Dimension(32, 32));

        jButton1.setText(AppLocal.getIntString("button.peoplepassword"));
        jButton1.setPreferredSize(new java.awt.Dimension(79, 30));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onChangePassword(evt);
            }
        });

        roleComboBox.setPreferredSize(new java.awt.Dimension(0, 30));

        jLabel2.setText(AppLocal.getIntString("label.role"));
        jLabel2.setPreferredSize(new java.awt.Dimension(0, 30));

        // The card field is read-only. It changes only through the new-card and remove-card
        // buttons.
        jcard.setEditable(false);
        jcard.setPreferredSize(new java.awt.Dimension(0, 30));

        jButton2.setIcon(ResourceHelper.getIcon("color_line16.png")); // NOI18N
        jButton2.setPreferredSize(new java.awt.Dimension(33, 30));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNewCard(evt);
            }
        });

        jLabel5.setText(AppLocal.getIntString("label.card"));
        jLabel5.setPreferredSize(new java.awt.Dimension(0, 30));

        m_jDescription.setPreferredSize(new java.awt.Dimension(0, 30));

        jLabel6.setText(AppLocal.getIntString("label.logon"));
        jLabel6.setPreferredSize(new java.awt.Dimension(0, 30));

        jLabel7.setText(AppLocal.getIntString("label.lastexpiredpwddate"));
        jLabel7.setPreferredSize(new java.awt.Dimension(0, 30));

        // Read-only. Its value changes only when createValue stamps a new date after a password
        // change.
        m_jPasswordDate.setEditable(false);
        m_jPasswordDate.setPreferredSize(new java.awt.Dimension(0, 30));

        jLabel8.setText(AppLocal.getIntString("label.expiredpassworddays"));
        jLabel8.setPreferredSize(new java.awt.Dimension(0, 30));

        m_jPasswordDays.setPreferredSize(new java.awt.Dimension(0, 30));

        // This label reads its text straight from the pos_messages bundle instead of going through
        // AppLocal.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        jLabel9.setText(bundle.getString("label.zeroToDisable"));
        jLabel9.setPreferredSize(new java.awt.Dimension(94, 30));

        // The scroll pane sits in the centre. loadBranchTable swaps its viewport for each record.
        branch_panel.setLayout(new java.awt.BorderLayout());
        branch_panel.add(scrollTableBranch, java.awt.BorderLayout.CENTER);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(m_jPasswordDays, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                .addComponent(m_jPasswordDate, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                .addComponent(roleComboBox, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                .addComponent(jcard, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                .addComponent(m_jDescription, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                .addComponent(m_jName, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                .addComponent(m_jVisible))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)))
                .addComponent(m_jImage, GroupLayout.PREFERRED_SIZE, 325, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(109, Short.MAX_VALUE))
                .addComponent(branch_panel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));
        // Gives all eight field labels the same width, so the fields line up in one column.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{jLabel1, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6, jLabel7, jLabel8});
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(m_jName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(m_jDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jcard, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(roleComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(m_jVisible, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(m_jImage, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(m_jPasswordDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(m_jPasswordDays, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(branch_panel, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE)));
    }

    private void onChangePassword(ActionEvent evt) {
        // The dialog receives the password as loaded, and a null result leaves everything
        // unchanged.
        String sNewPassword = Hashcypher.changePassword(XPos.getMainParent(), m_sOriginalPassword);

        if (sNewPassword != null) {
            if (XPos.checkPermissions(null, PosFunctionsEnum.PASSWORD_CHANGE, m_jName.getText(), m_jDescription.getText(), m_jPasswordDate.getText())) {

                // m_sOriginalPassword stays as loaded, so createValue sees the difference and sets
                // the password date to now. The dirty flag is set by hand because the password has
                // no widget listener.
                m_sPassword = sNewPassword;
                dirty.setDirty(true);
            }
        }
    }

    private void onNewCard(ActionEvent evt) {
        if (XPos.messageYesNo(AppLocal.getIntString("message.cardnew")) == JUserDialog.ANSWER_YES) {
            // The new card value is "c" followed by StringUtils.getCardNumber(). jcard has no
            // document listener, so the dirty flag must be set explicitly.
            jcard.setText("c" + StringUtils.getCardNumber());
            dirty.setDirty(true);
        }
    }

    private void onRemoveCard(ActionEvent evt) {
        if (XPos.messageYesNo(AppLocal.getIntString("message.cardremove")) == JUserDialog.ANSWER_YES) {
            // Clears the card only after a yes answer, and sets the dirty flag by hand for the
            // same reason as onNewCard.
            jcard.setText(null);
            dirty.setDirty(true);
        }
    }
}
