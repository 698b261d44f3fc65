/*
 * Gathers four PanelConfig tabs over one shared AppConfig and drives them together. Loading
 * rereads the stored configuration and hands it to every tab. Saving lets every tab write into it,
 * then stores it once with a backup and reports the result. activate loads, the restore button
 * loads again and discards edits, and deactivate offers a single save when any tab has changed.
 */
package com.telvozo.pos.config;

import ar.com.quabedex.appcore.JPanelAppLicense;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.JPanelView;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The configuration screen: one tab per PanelConfig, saved together to starpos.properties.
 */
public class JPanelConfiguration extends JPanel implements JPanelView {

    private final AppConfig config;
    private final List<PanelConfig> m_panelconfig = new ArrayList<>();
    private final JTabbedPane tabs = new JTabbedPane();

    public JPanelConfiguration(AppView oApp) {
        config = (AppConfig) oApp.getProperties();

        // Tab order follows the order of these calls.
        addPanel(new JPanelConfigGeneral());
        addPanel(new JPanelConfigCheckout());
        addPanel(new JPanelConfigFiscalPrinter());
        addPanel(new JPanelAppLicense(oApp));

        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton jbtnRestore = new JButton(AppLocal.getIntString("button.restore"));
        jbtnRestore.addActionListener(e -> loadProperties());
        JButton jbtnSave = new JButton(AppLocal.getIntString("button.save"));
        jbtnSave.addActionListener(e -> saveProperties());
        buttons.add(jbtnRestore);
        buttons.add(jbtnSave);
        add(buttons, BorderLayout.SOUTH);
    }

    private void addPanel(PanelConfig c) {
        m_panelconfig.add(c);
        tabs.addTab(c.getPanelName(), c.getConfigComponent());
    }

    private void loadProperties() {
        // Config is reread from storage first, so restore discards both field edits and unsaved
        // values already written into config.
        config.load();
        for (PanelConfig c : m_panelconfig) {
            c.loadProperties(config);
        }
    }

    private void saveProperties() {
        // Each tab writes into the shared config before the single store below. If the store
        // fails, the new values remain only in the config object.
        for (PanelConfig c : m_panelconfig) {
            c.saveProperties(config);
        }
        try {
            config.saveAndBackUp();
            XPos.messageInfo(AppLocal.getIntString("message.configsaved"));
        } catch (IOException e) {
            XPos.messageError(AppLocal.getIntString("message.cannotsaveconfig"), e);
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("title.configuration");
    }

    @Override
    public void activate() throws BasicException {
        loadProperties();
    }

    @Override
    public boolean deactivate() {
        for (PanelConfig c : m_panelconfig) {
            if (c.hasChanged()) {
                // The question is asked once, at the first changed tab, and a yes saves every tab.
                // The break stops any further questions.
                if (XPos.messageYesNo(AppLocal.getIntString("message.wannasave")) == JUserDialog.ANSWER_YES) {
                    saveProperties();
                }
                break;
            }
        }
        // Leaving is never refused, whatever the answer.
        return true;
    }
}
