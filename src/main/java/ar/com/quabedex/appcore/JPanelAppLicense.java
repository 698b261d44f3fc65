/*
 * A settings panel that shows and edits license data: application name, version, expiry date and
 * three functionality flags (server, hub, POS). loadProperties reads the values from the injected
 * DataLogicSystem into the fields and then clears the shared DirtyManager. Edits reach the
 * DirtyManager through document and checkbox action listeners, and hasChanged reports its state.
 * saveProperties packs the fields into an array for execChangeLicense and clears the flag only
 * when that call succeeds. The three checkbox handlers keep at least one flag selected, and the
 * expiry field can only be changed through a calendar dialog.
 */
package ar.com.quabedex.appcore;

import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JCalendarDialog;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.config.PanelConfig;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSystem;

import java.awt.Component;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Panel que nos muestra informacion de la licencia
 */
public class JPanelAppLicense extends javax.swing.JPanel implements PanelConfig {

    /**
     * Shared change tracker that every editable component reports to. hasChanged reads it, and
     * loadProperties and a successful saveProperties reset it.
     */
    private DirtyManager dirty = new DirtyManager();
    /**
     * Taken from InjectorHolder in the constructor, so an injector must already be installed there
     * before this panel is built. Every license read and write goes through it.
     */
    private DataLogicSystem dlsystem;

    /**
     * Creates new form JPanelAppLicense
     */
    public JPanelAppLicense(AppView oApp) {
        // Must run before the registrations below, because they dereference the components this
        // call creates.
        initComponents();
        dlsystem = InjectorHolder.getInstance(DataLogicSystem.class);

        // Document listeners see every text change, including setText from code, which is why
        // loadProperties clears the flag after filling the fields.
        text_appExpire.getDocument().addDocumentListener(dirty);
        this.text_appName.getDocument().addDocumentListener(dirty);
        this.text_appVersion.getDocument().addDocumentListener(dirty);
        // Checkboxes report through action events, which user clicks fire and setSelected from
        // code does not.
        this.jChkBoxServer.addActionListener(dirty);
        this.jChkBoxHub.addActionListener(dirty);
        this.jChkBoxPOS.addActionListener(dirty);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        buttonGroup = new ButtonGroup();
        jPanel1 = new JPanel();
        label_appname = new JLabel();
        label_appversion = new JLabel();
        text_appName = new JTextField();
        text_appVersion = new JTextField();
        label_expires = new JLabel();
        text_appExpire = new JTextField();
        btn_date = new JButton();
        label_expires1 = new JLabel();
        jChkBoxServer = new JCheckBox();
        jChkBoxPOS = new JCheckBox();
        jChkBoxHub = new JCheckBox();

        // All labels come from the "pos_messages" bundle for the default locale. A missing key
        // makes getString throw, and the panel cannot be built.
        ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages");
        jPanel1.setBorder(BorderFactory.createTitledBorder(bundle.getString("label.license")));

        label_appname.setText(bundle.getString("label.appname"));

        label_appversion.setText(bundle.getString("label.appversion"));

        // Placeholder text that loadProperties overwrites with the stored name.
        text_appName.setText("text_appName");

        text_appVersion.setText("text_appVersion");
        text_appVersion.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAppVersionAction(evt);
            }
        });

        label_expires.setText(bundle.getString("label.appexpires"));

        // Read-only, so the expiry text changes only through the btn_date calendar dialog or
        // loadProperties, and it stays in Formats.DATE form.
        text_appExpire.setEditable(false);
        text_appExpire.setText("text_appExpires");
        text_appExpire.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onAppExpireAction(evt);
            }
        });

        btn_date.setIcon(ResourceHelper.getIcon("date.png"));
        btn_date.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showDateDialog(evt);
            }
        });

        label_expires1.setText(bundle.getString("label.functionality"));

        jChkBoxServer.setText(bundle.getString("label.server"));
        jChkBoxServer.addChangeListener(new javax.swing.event.ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onServerStateChanged(evt);
            }
        });
        // This handler and the ones on POS and Hub together keep at least one of the three boxes
        // selected.
        jChkBoxServer.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onServerToggled(evt);
            }
        });

        jChkBoxPOS.setText(bundle.getString("label.pos"));
        jChkBoxPOS.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPosToggled(evt);
            }
        });

        jChkBoxHub.setText(bundle.getString("label.hub"));
        jChkBoxHub.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onHubToggled(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Each of the name and version rows is a 127-wide label followed by a 307-wide field. The
        // expiry and functionality labels share one column, so the date field and the checkbox row
        // start at the same x.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(label_appname, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(text_appName, GroupLayout.PREFERRED_SIZE, 307, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(label_appversion, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(text_appVersion, GroupLayout.PREFERRED_SIZE, 307, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(label_expires, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                            .addComponent(label_expires1, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(text_appExpire, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btn_date, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jChkBoxServer, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jChkBoxHub, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jChkBoxPOS, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap(53, Short.MAX_VALUE))
        );

        // Gives the three checkboxes a common width, the largest of their preferred widths, so
        // that labels of different lengths still line up.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jChkBoxHub, jChkBoxPOS, jChkBoxServer});

        // The non-resizable group lets btn_date, whose maximum is Short.MAX_VALUE, stretch to the
        // height of the expiry row. An 18-pixel gap separates that row from the checkbox row.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label_appname)
                    .addComponent(text_appName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label_appversion)
                    .addComponent(text_appVersion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(label_expires)
                        .addComponent(text_appExpire, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addComponent(btn_date, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jChkBoxServer)
                        .addComponent(jChkBoxPOS)
                        .addComponent(jChkBoxHub))
                    .addComponent(label_expires1))
                .addContainerGap(90, Short.MAX_VALUE))
        );

        // The outer layout makes jPanel1 fill this panel on both axes, inside the container gaps.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private void onAppVersionAction(java.awt.event.ActionEvent evt) {
            }

    private void onAppExpireAction(java.awt.event.ActionEvent evt) {
            }

private void showDateDialog(java.awt.event.ActionEvent evt) {
        Date date;
        try {
            // An unparsable text, such as the initial placeholder, throws BasicException and is
            // replaced by null before the dialog opens.
            date = (Date)Formats.DATE.parseValue(text_appExpire.getText());
        } catch (BasicException e) {
            date = null;
        }

        // 2.- Mostrar el dialogo
        date = JCalendarDialog.showCalendar(this, date);
        // A null result leaves the field as it was. A chosen date is written back in Formats.DATE
        // form, which fires the document listener registered with dirty.
        if (date != null) {
            text_appExpire.setText(Formats.DATE.formatValue(date));
        }
}

private void onServerToggled(java.awt.event.ActionEvent evt) {
    // Runs after the click has already toggled the box. Example: only Server is checked and the
    // user unchecks it, so nothing is selected and Server is set back to selected.
    if(!isAnyFunctionalitySelected()){
        jChkBoxServer.setSelected(true);
    }
}

private void onServerStateChanged(javax.swing.event.ChangeEvent evt) {
            }

private void onHubToggled(java.awt.event.ActionEvent evt) {
    // Same rule as onServerToggled, applied to the Hub box.
    if(!isAnyFunctionalitySelected()){
        jChkBoxHub.setSelected(true);
    }
}

private void onPosToggled(java.awt.event.ActionEvent evt) {
    // Same rule as onServerToggled, applied to the POS box.
    if(!isAnyFunctionalitySelected()){
        jChkBoxPOS.setSelected(true);
    }
}

    @Override
    public void loadProperties(AppConfig config) {
        try {
            // If any call in this block throws, fields set before it keep their new values and the
            // catch below runs.
            text_appName.setText(dlsystem.getAppName());
            text_appExpire.setText(Formats.DATE.formatValue(dlsystem.getExpDate()));
            text_appVersion.setText(dlsystem.findVersion());
            // Calling booleanValue on a null result throws NullPointerException, which the catch
            // below handles.
            Boolean bIsServer = dlsystem.getIsServer().booleanValue();
            Boolean bIsPOS = dlsystem.getIsPOS().booleanValue();
            Boolean bIsHub = dlsystem.getIsHub().booleanValue();

            // setSelected fires no action events, so neither the at-least-one rule nor dirty
            // reacts here. If all three stored flags are false, all three boxes show unchecked.
            jChkBoxServer.setSelected(bIsServer);
            jChkBoxHub.setSelected(bIsHub);
            jChkBoxPOS.setSelected(bIsPOS);
            // Cleared last, because the setText calls above have already fired document events.
            dirty.setDirty(false);

        } catch (Exception ex) {
            // Any failure is shown in the name field instead of being thrown, and the dirty flag
            // is not cleared on this path.
            text_appName.setText("Error: " + ex.getMessage());
        }
    }

    @Override
    public void saveProperties(AppConfig config) {

        try {
            // Filled by index: 0 name, 1 version, 2 expiry, 3 server, 4 POS, 5 hub, 6 a fixed
            // string. The POS and hub slots are in a different order from the checkboxes on
            // screen, so reordering these lines changes what each position carries.
            Object lic[] = new Object[7];

            lic[0] = text_appName.getText();
            lic[1] = text_appVersion.getText();
            // The displayed Formats.DATE text is passed to DataUtils.DateToAscii rather than
            // stored as shown.
            lic[2] = DataUtils.DateToAscii(text_appExpire.getText());
            lic[3] = jChkBoxServer.isSelected();
            lic[4] = jChkBoxPOS.isSelected();
            lic[5] = jChkBoxHub.isSelected();
            lic[6] = "starpos";

            dlsystem.execChangeLicense(lic);
            // Cleared only after execChangeLicense returns. On BasicException the flag keeps its
            // value, so hasChanged reports as before.
            dirty.setDirty(false);

        } catch (BasicException ex) {
            // The failure is logged and not rethrown, so the caller of saveProperties gets no
            // error.
            Logger.getLogger(JPanelAppLicense.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }

    /**
     * Returns true when at least one of the three boxes is selected. The three toggle handlers
     * call it after Swing has already applied the click.
     */
    private boolean isAnyFunctionalitySelected() {
        Boolean rt = false;

        if (jChkBoxServer.isSelected() || jChkBoxHub.isSelected() || jChkBoxPOS.isSelected()) {
        rt = true;
        }

        return rt;
    }

    @Override
    public boolean hasChanged() {
        // Reflects only the DirtyManager state: edits to fields and box clicks since the last load
        // or successful save.
        return dirty.isDirty(); 
    }

    @Override
    public Component getConfigComponent() {
        // The panel itself is the component the configuration screen embeds.
        return this;
    }

    @Override
    public String getPanelName() {
        // The title uses the same "label.license" key as the jPanel1 border, but reads it through
        // AppLocal instead of the bundle.
        return AppLocal.getIntString("label.license");
    }

    // Variables declaration - do not modify
    private ButtonGroup buttonGroup;
    private JButton btn_date;
    private JCheckBox jChkBoxHub;
    private JCheckBox jChkBoxPOS;
    private JCheckBox jChkBoxServer;
    private JPanel jPanel1;
    private JLabel label_appname;
    private JLabel label_appversion;
    private JLabel label_expires;
    private JLabel label_expires1;
    private JTextField text_appExpire;
    private JTextField text_appName;
    private JTextField text_appVersion;
    // End of variables declaration
}
