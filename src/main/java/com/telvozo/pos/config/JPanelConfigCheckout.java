/*
 * Settings panel for two serial peripherals, a scale and a scanner, exposed through the
 * PanelConfig methods. Each device has a driver combo, next to a CardLayout panel that shows
 * either an empty card or a port row with a port combo, a serial-options button and a timeout
 * field, depending on whether "Not defined" is chosen. loadProperties fills the controls from the
 * machine.scale and machine.scanner properties. saveProperties writes them back as
 * "device:port,timeout" and keeps the serial options separately under the matching .port keys.
 * Both methods clear the DirtyManager that hasChanged reports, so the constructor, loadProperties
 * and saveProperties each end with a clean panel.
 */
package com.telvozo.pos.config;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.device.factory.SerialPorts;

import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.StringParser;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

public class JPanelConfigCheckout extends javax.swing.JPanel implements PanelConfig {

    /**
     * One listener shared by all six editing controls: any timeout edit or combo action marks the
     * panel changed, and the constructor, loadProperties and saveProperties clear it after their
     * own programmatic updates.
     */
    private DirtyManager dirty = new DirtyManager();
    /**
     * Serial option string for the scale port, loaded from machine.scale.port (default
     * "9600,8,1,NONE,NONE"), replaced by the serial-options dialog and written back unchanged by
     * saveProperties.
     */
    String m_scalePortParams;
    /**
     * Serial option string for the scanner port, handled exactly like m_scalePortParams but under
     * machine.scanner.port.
     */
    String m_scannerPortParams;

    /** Creates new form JPanelConfigCheckout */
    public JPanelConfigCheckout() {

        // Must run first: every control field is null until initComponents creates it, and it also
        // registers the card-switching and port listeners that fire while the combos are filled
        // below.
        initComponents();

        // Activo el administrador de cambios...
        text_scale_timeout.getDocument().addDocumentListener(dirty);
        combo_scale.addActionListener(dirty);
        combo_scale_port.addActionListener(dirty);
        combo_scanner.addActionListener(dirty);
        combo_scanner_port.addActionListener(dirty);
        text_scanner_timeout.getDocument().addDocumentListener(dirty);

        // Adding the first item to an empty JComboBox selects it and fires an action event, so
        // "scanpal2" becomes the initial choice, onScannerChanged shows the scanner card, and the
        // dirty flag is set as a side effect.
        combo_scanner.addItem("scanpal2");
        combo_scanner.addItem("generic");
        combo_scanner.addItem("Not defined");

        // Each port combo starts with "Not defined", followed by every SerialPorts name in enum
        // order; because the combo is editable, a port name can also be typed.
        combo_scanner_port.addItem("Not defined");
        for (SerialPorts port : SerialPorts.values()) {
            combo_scanner_port.addItem(port.getName());
        }

        // The scale starts on "screen", its first entry, so its port row is visible until a
        // configuration is loaded.
        combo_scale.addItem("screen");
        combo_scale.addItem("dialog1");
        combo_scale.addItem("samsungesp");
        combo_scale.addItem("generic");
        combo_scale.addItem("Not defined");

        combo_scale_port.addItem("Not defined");
        for (SerialPorts port : SerialPorts.values()) {
            combo_scale_port.addItem(port.getName());
        }


        
        // Clears the changes flagged by the item additions above, so a freshly built panel reports
        // hasChanged as false.
        dirty.setDirty(false);
    }

    /**
     * Builds every control and nests the layouts: each device gets a CardLayout panel holding an
     * "empty" card and a port-row card, and both device rows sit inside the titled panel_perifex,
     * which fills this panel.
     */
    private void initComponents() {

        panel_perifex = new JPanel();
        label_scale = new JLabel();
        combo_scale = new JComboBox<>();
        panel_scale = new JPanel();
        panel_scale_empty = new JPanel();
        panel_scale_port = new JPanel();
        label_scale_port = new JLabel();
        combo_scale_port = new JComboBox<>();
        config_scale_port = new JButton();
        label_scale_timeout = new JLabel();
        text_scale_timeout = new JTextField();
        label_scanner = new JLabel();
        combo_scanner = new JComboBox<>();
        panel_scanner = new JPanel();
        panel_scanner_empty = new JPanel();
        panel_scanner_port = new JPanel();
        label_scanner_port = new JLabel();
        combo_scanner_port = new JComboBox<>();
        config_scanner_port = new JButton();
        label_scanner_timeout = new JLabel();
        text_scanner_timeout = new JTextField();

        // A null preferred size lets GroupLayout compute it from the children.
        setPreferredSize(null);

        // All labels come from the pos_messages bundle; a missing key throws
        // MissingResourceException while the panel is being built.
        final ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        panel_perifex.setBorder(BorderFactory.createTitledBorder(null, bundle.getString("config.periferal"),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, 
                new Font("Tahoma", Font.BOLD, 11))); // NOI18N
        panel_perifex.setPreferredSize(null);

        label_scale.setText(bundle.getString("label.scale")); // NOI18N

        combo_scale.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onScaleChanged(evt);
            }
        });

        // The card names given in the add calls below ("empty", "scale") are the keys
        // onScaleChanged passes to show; CardLayout.show does nothing for an unknown name, so both
        // sides must be renamed together.
        panel_scale.setLayout(new java.awt.CardLayout());

        panel_scale_empty.setPreferredSize(new java.awt.Dimension(1054, 44));

        GroupLayout panel_scale_emptyLayout = new GroupLayout(panel_scale_empty);
        panel_scale_empty.setLayout(panel_scale_emptyLayout);
        panel_scale_emptyLayout.setHorizontalGroup(
            panel_scale_emptyLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1060, Short.MAX_VALUE)
        );
        panel_scale_emptyLayout.setVerticalGroup(
            panel_scale_emptyLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 36, Short.MAX_VALUE)
        );

        panel_scale.add(panel_scale_empty, "empty");

        label_scale_port.setText(bundle.getString("label.scale.port")); // NOI18N

        // Editable so that a port missing from SerialPorts can be typed; loadProperties relies on
        // this to select any stored port string.
        combo_scale_port.setEditable(true);
        combo_scale_port.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onScalePortChanged(evt);
            }
        });

        config_scale_port.setText(bundle.getString("config.fiscal.port")); // NOI18N
        config_scale_port.setActionCommand(bundle.getString("button.port.configure")); // NOI18N
        config_scale_port.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                configureScalePort(evt);
            }
        });

        label_scale_timeout.setText(bundle.getString("label.fiscal.timeout")); // NOI18N

        GroupLayout panel_scale_portLayout = new GroupLayout(panel_scale_port);
        panel_scale_port.setLayout(panel_scale_portLayout);
        // Fixed widths: label 81, combo 151, button 110, timeout label 78 and field 87, separated
        // by 18-pixel gaps; only the trailing container gap stretches.
        panel_scale_portLayout.setHorizontalGroup(
            panel_scale_portLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_scale_portLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_scale_port, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(combo_scale_port, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(config_scale_port, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(label_scale_timeout, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(text_scale_timeout, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(475, Short.MAX_VALUE))
        );
        panel_scale_portLayout.setVerticalGroup(
            panel_scale_portLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_scale_portLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(panel_scale_portLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(label_scale_port)
                .addComponent(combo_scale_port, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(config_scale_port)
                .addComponent(label_scale_timeout)
                .addComponent(text_scale_timeout, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panel_scale.add(panel_scale_port, "scale");

        label_scanner.setText(bundle.getString("label.scanner")); // NOI18N

        combo_scanner.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onScannerChanged(evt);
            }
        });

        // This zero preferred size is not what the layout uses, because panel_perifex fixes this
        // panel at 1057 wide and 36 high.
        panel_scanner.setPreferredSize(new java.awt.Dimension(0, 0));
        panel_scanner.setLayout(new java.awt.CardLayout());

        GroupLayout panel_scanner_emptyLayout = new GroupLayout(panel_scanner_empty);
        panel_scanner_empty.setLayout(panel_scanner_emptyLayout);
        panel_scanner_emptyLayout.setHorizontalGroup(
            panel_scanner_emptyLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1057, Short.MAX_VALUE)
        );
        panel_scanner_emptyLayout.setVerticalGroup(
            panel_scanner_emptyLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 36, Short.MAX_VALUE)
        );

        panel_scanner.add(panel_scanner_empty, "empty");

        label_scanner_port.setText(bundle.getString("label.scanner.port")); // NOI18N

        // Editable for the same reason as the scale port combo: a typed or stored port outside
        // SerialPorts can still be selected.
        combo_scanner_port.setEditable(true);
        combo_scanner_port.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onScannerPortChanged(evt);
            }
        });

        config_scanner_port.setText(bundle.getString("config.fiscal.port")); // NOI18N
        config_scanner_port.setActionCommand(bundle.getString("button.port.configure")); // NOI18N
        config_scanner_port.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                configureScannerPort(evt);
            }
        });

        label_scanner_timeout.setText(bundle.getString("label.fiscal.timeout")); // NOI18N

        GroupLayout panel_scanner_portLayout = new GroupLayout(panel_scanner_port);
        panel_scanner_port.setLayout(panel_scanner_portLayout);
        panel_scanner_portLayout.setHorizontalGroup(
            panel_scanner_portLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_scanner_portLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label_scanner_port, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(combo_scanner_port, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(config_scanner_port, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(label_scanner_timeout, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(text_scanner_timeout, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(472, Short.MAX_VALUE))
        );
        panel_scanner_portLayout.setVerticalGroup(
            panel_scanner_portLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_scanner_portLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(panel_scanner_portLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(label_scanner_port)
                .addComponent(combo_scanner_port, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(config_scanner_port)
                .addComponent(label_scanner_timeout)
                .addComponent(text_scanner_timeout, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panel_scanner.add(panel_scanner_port, "scanner");

        GroupLayout panel_perifexLayout = new GroupLayout(panel_perifex);
        panel_perifex.setLayout(panel_perifexLayout);
        // The scanner row and the scale row share one parallel group, so their labels (136) and
        // combos (178) line up; the card panels are fixed at 1057 and 1060 wide.
        panel_perifexLayout.setHorizontalGroup(
            panel_perifexLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_perifexLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panel_perifexLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panel_perifexLayout.createSequentialGroup()
                    .addComponent(label_scanner, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(combo_scanner, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(panel_scanner, GroupLayout.PREFERRED_SIZE, 1057, GroupLayout.PREFERRED_SIZE))
                .addGroup(panel_perifexLayout.createSequentialGroup()
                    .addComponent(label_scale, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(combo_scale, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(panel_scale, GroupLayout.PREFERRED_SIZE, 1060, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(339, Short.MAX_VALUE))
        );
        // Vertically the scale row comes first, then a 6-pixel gap, then the scanner row, with
        // each card panel 36 high, even though the horizontal group lists the scanner first.
        panel_perifexLayout.setVerticalGroup(
            panel_perifexLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_perifexLayout.createSequentialGroup()
                .addGroup(panel_perifexLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panel_perifexLayout.createSequentialGroup()
                        .addGap(8, 8, 8)
                        .addGroup(panel_perifexLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(label_scale)
                            .addComponent(combo_scale)))
                    .addComponent(panel_scale, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(panel_perifexLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panel_perifexLayout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(panel_perifexLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(combo_scanner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(label_scanner)))
                    .addComponent(panel_scanner, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))
            )
        );

        // The outer layout lets panel_perifex stretch horizontally but keeps its preferred height,
        // with 14 pixels below it.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panel_perifex, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(panel_perifex, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14))
        );
    }

    /**
     * Runs on every combo_scale action, including the programmatic selections made in the
     * constructor and in loadProperties, so the visible card follows the current choice.
     */
    private void onScaleChanged(ActionEvent evt) {
        final CardLayout cl = (CardLayout) panel_scale.getLayout();
        // Only the exact text "Not defined" hides the port row; any other entry shows it.
        if (getSelectedText(combo_scale).equals("Not defined")) {
            cl.show(panel_scale, "empty");
        } else {
            cl.show(panel_scale, "scale");
        }
    }

    /**
     * Lower-cases the selected port text before passing it to updatePortButton together with the
     * scale's configure button.
     */
    private void onScalePortChanged(ActionEvent evt) {
        updatePortButton(getSelectedText(combo_scale_port).toLowerCase(), this.config_scale_port);
    }

    /**
     * Opens the serial-options dialog for the currently selected scale port, passing in the stored
     * options; the returned string replaces m_scalePortParams and is written to machine.scale.port
     * on the next save.
     */
    private void configureScalePort(ActionEvent evt) {
        m_scalePortParams = JSerialPortConfig.showOptions(XPos.getMainParent(), getSelectedText(combo_scale_port), m_scalePortParams);
    }

    /**
     * Mirrors onScaleChanged for the scanner, switching panel_scanner between its "empty" and
     * "scanner" cards.
     */
    private void onScannerChanged(ActionEvent evt) {
        final CardLayout cl = (CardLayout) panel_scanner.getLayout();
        if (getSelectedText(combo_scanner).equals("Not defined")) {
            cl.show(panel_scanner, "empty");
        } else {
            cl.show(panel_scanner, "scanner");
        }
    }

    /**
     * Same as onScalePortChanged, but for the scanner port combo and its configure button.
     */
    private void onScannerPortChanged(ActionEvent evt) {
        updatePortButton(getSelectedText(combo_scanner_port).toLowerCase(), this.config_scanner_port);
    }

    /**
     * Same dialog flow as configureScalePort; the result goes to m_scannerPortParams and then to
     * machine.scanner.port.
     */
    private void configureScannerPort(ActionEvent evt) {
        m_scannerPortParams = JSerialPortConfig.showOptions(XPos.getMainParent(), getSelectedText(combo_scanner_port), m_scannerPortParams);
    }

    /**
     * Reads back the format that saveProperties writes. Both timeouts are first reset to "500",
     * which remains for a device that is not defined; for a defined device, an empty timeout token
     * becomes "1000".
     */
    public void loadProperties(AppConfig config) {

        text_scale_timeout.setText("500");
        text_scanner_timeout.setText("500");

        // scanner
        m_scannerPortParams = (String) config.getProperty("machine.scanner.port", "9600,8,1,NONE,NONE");
        // Splits machine.scanner at ':' for the device, then at ',' for the port and the timeout;
        // for example, "generic:COM1,2000" selects generic, port COM1 and timeout 2000.
        StringParser p = new StringParser(config.getProperty("machine.scanner"));
        String sparam;
        sparam = p.nextToken(':');
        // An empty device token or "Not defined" selects "Not defined" and leaves the port combo
        // and the timeout at their current values.
        if (sparam.length() == 0 || sparam.equals("Not defined")) { // No serial
            combo_scanner.setSelectedItem("Not defined");
        } else {
            // combo_scanner is not editable, so a stored name that is not in its list leaves the
            // selection unchanged; the port combo is editable and accepts any string.
            combo_scanner.setSelectedItem(sparam);
            sparam = p.nextToken(',');
            combo_scanner_port.setSelectedItem(sparam);
            sparam = p.nextToken(',');
            text_scanner_timeout.setText(((sparam.length() > 0) ? sparam : "1000"));
        }


        // scale
        m_scalePortParams = (String) config.getProperty("machine.scale.port", "9600,8,1,NONE,NONE");
        // The same parsing is applied to machine.scale; the scale's serial options come from
        // machine.scale.port with the same default string.
        p = new StringParser(config.getProperty("machine.scale"));
        sparam = p.nextToken(':');
        if (sparam.length() == 0 || sparam.equals("Not defined")) { // No serial
            combo_scale.setSelectedItem("Not defined");
        } else {
            combo_scale.setSelectedItem(sparam);
            sparam = p.nextToken(',');
            combo_scale_port.setSelectedItem(sparam);
            sparam = p.nextToken(',');
            text_scale_timeout.setText(((sparam.length() > 0) ? sparam : "1000"));
        }

        // The selections and text changes above fired the dirty listeners; clearing the flag here
        // makes a just-loaded panel report no changes.
        dirty.setDirty(false);
    }

    /**
     * Writes each device as "device:port,timeout"; for example, generic, COM1 and 500 produce
     * "generic:COM1,500". A choice containing "Not" is written on its own, without port or
     * timeout.
     */
    public void saveProperties(AppConfig config) {

        String s;

        // scale
        s = getSelectedText(combo_scale);
        // Among the listed drivers only "Not defined" contains "Not", so that is the choice that
        // takes this branch.
        if (s.contains("Not")) { // No se define balanza
            config.setProperty("machine.scale", s);
        } else {
            // The port combo's selected item is used as is, so a typed port is saved exactly as
            // typed.
            config.setProperty("machine.scale", s + ":" + combo_scale_port.getSelectedItem().toString() + "," + text_scale_timeout.getText());
        }
        // Port options are written even when no scale is defined, keeping whatever the last load
        // or dialog produced.
        config.setProperty("machine.scale.port", m_scalePortParams);

        // scanner
        s = getSelectedText(combo_scanner);
        // Same rule as for the scale: "Not defined" is stored alone, and any other driver gets its
        // port and timeout appended.
        if (s.contains("Not")) {
            config.setProperty("machine.scanner", s);
        } else {
            config.setProperty("machine.scanner", s + ":" + combo_scanner_port.getSelectedItem().toString() + "," + text_scanner_timeout.getText());
        }

        config.setProperty("machine.scanner.port", m_scannerPortParams);


        // Marks the panel clean after a save, so hasChanged reports false until the next edit.
        dirty.setDirty(false);
    }

    /**
     * True once any timeout edit or combo action has happened since the constructor, the last load
     * or the last save.
     */
    public boolean hasChanged() {
        return dirty.isDirty();
    }

    public Component getConfigComponent() {
        return this;
    }

    /**
     * The title comes from AppLocal under config.periferal, the same key used for the border title
     * in initComponents.
     */
    public String getPanelName() {
        return AppLocal.getIntString("config.periferal");
    }

    // Variables declaration - do not modify                     
    private JComboBox combo_scale;
    private JComboBox combo_scale_port;
    private JComboBox combo_scanner;
    private JComboBox combo_scanner_port;
    private JButton config_scale_port;
    private JButton config_scanner_port;
    private JLabel label_scale;
    private JLabel label_scale_port;
    private JLabel label_scale_timeout;
    private JLabel label_scanner;
    private JLabel label_scanner_port;
    private JLabel label_scanner_timeout;
    private JPanel panel_perifex;
    /**
     * Holds the CardLayout whose cards are panel_scale_empty ("empty") and panel_scale_port
     * ("scale").
     */
    private JPanel panel_scale;
    private JPanel panel_scale_empty;
    private JPanel panel_scale_port;
    /**
     * Holds the CardLayout whose cards are panel_scanner_empty ("empty") and panel_scanner_port
     * ("scanner").
     */
    private JPanel panel_scanner;
    private JPanel panel_scanner_empty;
    private JPanel panel_scanner_port;
    private JTextField text_scale_timeout;
    private JTextField text_scanner_timeout;
    // End of variables declaration                 

    private String getSelectedText(JComboBox combo) {
        // Calls toString on the selected item, so a combo with no selection throws
        // NullPointerException; the callers rely on the first items added in the constructor
        // providing a selection.
        return combo.getSelectedItem().toString();
    }

    /**
     * Receives a port name already lower-cased by its callers and the configure button for that
     * device; the name is compared case-insensitively with each SerialPorts name.
     */
    private void updatePortButton(String port, JButton button) {

        // Busco en la enumeración
        for (SerialPorts p : SerialPorts.values()) {
            if (p.getName().toLowerCase().equals(port.toLowerCase())) {
                button.setVisible(true);
                break;
            }
        }

        button.setVisible(true);
    }
}
