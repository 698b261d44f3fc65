/*
 * Edits nine general settings of AppConfig as label and field pairs. loadProperties copies each
 * property into its field, and saveProperties copies the fields back under the same keys. A shared
 * DirtyManager listens to every field, and both methods clear it afterwards, so hasChanged reports
 * only edits made since the last load or save.
 */
package com.telvozo.pos.config;

import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.InputEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * General settings: host name, screen mode, kind of sales screen, look and feel, touch screen and
 * menu, the modifier of the quick keys and the locale.
 */
public class JPanelConfigGeneral extends JPanel implements PanelConfig {

    /** Modifier added to the quick keys that name none. */
    public enum Modifier {
        /**
         * Each key is an InputEvent modifier mask, and NONE is 0.
         */
        NONE(0),
        CTRL(InputEvent.CTRL_MASK),
        ALT(InputEvent.ALT_MASK),
        SHIFT(InputEvent.SHIFT_MASK);

        private final int key;

        Modifier(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    /**
     * Any edit to a field marks the panel as changed.
     */
    private final DirtyManager dirty = new DirtyManager();

    private final JTextField jtxtMachineHostname = new JTextField();
    /**
     * Only these items are offered. A non-null stored value other than these leaves the combo on
     * its current item when loading.
     */
    private final JComboBox<String> jcboMachineScreenmode = new JComboBox<>(new String[] {"window", "fullscreen"});
    private final JComboBox<String> jcboTicketsBag = new JComboBox<>(new String[] {"retail", "restaurant"});
    private final JTextField jtxtLAF = new JTextField();
    private final JCheckBox jchkTouch = new JCheckBox();
    private final JCheckBox jchkTouchMenu = new JCheckBox();
    private final JComboBox<Modifier> jcboModifier = new JComboBox<>(Modifier.values());
    private final JTextField jtxtLanguage = new JTextField();
    private final JTextField jtxtCountry = new JTextField();

    public JPanelConfigGeneral() {
        // Zero rows with two columns: each label and its field fill one row, in the order they are
        // added.
        setLayout(new GridLayout(0, 2, 6, 6));
        add(new JLabel(AppLocal.getIntString("label.machinehostname")));
        add(jtxtMachineHostname);
        add(new JLabel(AppLocal.getIntString("label.screenmode")));
        add(jcboMachineScreenmode);
        add(new JLabel(AppLocal.getIntString("label.ticketsbag")));
        add(jcboTicketsBag);
        add(new JLabel(AppLocal.getIntString("label.lookandfeel")));
        add(jtxtLAF);
        add(new JLabel(AppLocal.getIntString("label.touchenabled")));
        add(jchkTouch);
        add(new JLabel(AppLocal.getIntString("label.touchmenu")));
        add(jchkTouchMenu);
        add(new JLabel(AppLocal.getIntString("label.quickkeymodifier")));
        add(jcboModifier);
        add(new JLabel(AppLocal.getIntString("label.language")));
        add(jtxtLanguage);
        add(new JLabel(AppLocal.getIntString("label.country")));
        add(jtxtCountry);

        // Text fields report through their documents and the other controls through action events,
        // all into the same manager.
        jtxtMachineHostname.getDocument().addDocumentListener(dirty);
        jcboMachineScreenmode.addActionListener(dirty);
        jcboTicketsBag.addActionListener(dirty);
        jtxtLAF.getDocument().addDocumentListener(dirty);
        jchkTouch.addActionListener(dirty);
        jchkTouchMenu.addActionListener(dirty);
        jcboModifier.addActionListener(dirty);
        jtxtLanguage.getDocument().addDocumentListener(dirty);
        jtxtCountry.getDocument().addDocumentListener(dirty);
    }

    @Override
    public void loadProperties(AppConfig config) {
        jtxtMachineHostname.setText(config.getProperty("machine.hostname"));
        jcboMachineScreenmode.setSelectedItem(config.getProperty("machine.screenmode"));
        jcboTicketsBag.setSelectedItem(config.getProperty("machine.ticketsbag"));
        jtxtLAF.setText(config.getProperty("swing.defaultlaf"));
        // Anything but the exact text false, including a missing property, ticks the box, so touch
        // defaults to on.
        jchkTouch.setSelected(!"false".equals(config.getProperty("touch.enabled")));
        jchkTouchMenu.setSelected(!"false".equals(config.getProperty("touchmenu.enabled")));
        // The stored text is matched against the enum names, which toString returns here. No
        // match, or no property, leaves NONE.
        Modifier selected = Modifier.NONE;
        for (Modifier m : Modifier.values()) {
            if (m.toString().equals(config.getProperty("quick.key.modifier"))) {
                selected = m;
            }
        }
        jcboModifier.setSelectedItem(selected);
        jtxtLanguage.setText(config.getProperty("user.language"));
        jtxtCountry.setText(config.getProperty("user.country"));
        // Setting the fields above fires their listeners and marks the panel dirty. Clearing it
        // here keeps a plain load from counting as a change.
        dirty.setDirty(false);
    }

    @Override
    public void saveProperties(AppConfig config) {
        config.setProperty("machine.hostname", jtxtMachineHostname.getText());
        config.setProperty("machine.screenmode", (String) jcboMachineScreenmode.getSelectedItem());
        config.setProperty("machine.ticketsbag", (String) jcboTicketsBag.getSelectedItem());
        config.setProperty("swing.defaultlaf", jtxtLAF.getText());
        // Written as true or false, the text that loadProperties checks for.
        config.setProperty("touch.enabled", Boolean.toString(jchkTouch.isSelected()));
        config.setProperty("touchmenu.enabled", Boolean.toString(jchkTouchMenu.isSelected()));
        // The enum name is stored, which loadProperties matches back on the next load.
        config.setProperty("quick.key.modifier", jcboModifier.getSelectedItem().toString());
        config.setProperty("user.language", jtxtLanguage.getText());
        config.setProperty("user.country", jtxtCountry.getText());
        // Clearing after a save means a later deactivate of the configuration screen does not ask
        // again about values already written into config.
        dirty.setDirty(false);
    }

    @Override
    public boolean hasChanged() {
        return dirty.isDirty();
    }

    @Override
    public Component getConfigComponent() {
        return this;
    }

    @Override
    public String getPanelName() {
        return AppLocal.getIntString("label.general");
    }
}
