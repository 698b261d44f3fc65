/*
 * Parses an XML resource fetched through DataLogicSystem into two things: a Properties map of the
 * property entries, read back through getProperty, and one flat button that never takes focus for
 * each button entry, added in document order. Each button's action hands its code attribute to
 * JPanelTicket.evalScriptAndRefresh, so the script runs against the panel's active ticket. A
 * missing resource leaves the panel empty. Any exception while reading is logged as a warning and
 * keeps whatever was read before it.
 */
package com.telvozo.pos.sales;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSystem;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The buttons of the sales panel and its display settings, read from a configuration resource:
 * &lt;property name="..." value="..."/&gt; entries, and &lt;button key="label key" image="..."
 * code="script resource"/&gt; entries whose script the panel runs when pressed.
 */
public class JPanelButtons extends JPanel {

    private static final Logger LOGGER = Logger.getLogger(JPanelButtons.class.getName());

    /**
     * Name to value pairs of the property entries; a repeated name keeps the last value read,
     * since setProperty overwrites.
     */
    private final Properties props = new Properties();
    private final JPanelTicket panelticket;

    public JPanelButtons(String resourceName, JPanelTicket panelticket, DataLogicSystem dlSystem) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 2));
        this.panelticket = panelticket;
        // A null resource leaves the panel with no buttons and getProperty returning null for
        // every key.
        String xml = dlSystem.getResourceAsXML(resourceName);
        if (xml != null) {
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
                // Properties are read before the buttons, and getElementsByTagName finds the tags
                // at any depth of the document.
                NodeList nl = doc.getElementsByTagName("property");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    props.setProperty(e.getAttribute("name"), e.getAttribute("value"));
                }
                nl = doc.getElementsByTagName("button");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    addButton(e, dlSystem);
                }
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, "Cannot read " + resourceName, ex);
            }
        }
    }

    private void addButton(Element e, DataLogicSystem dlSystem) {
        JButton btn = new JButton();
        String key = e.getAttribute("key");
        // getAttribute gives an empty string for a missing attribute, so a button without key
        // shows no text.
        if (!key.isEmpty()) {
            btn.setText(AppLocal.getIntString(key));
        }
        String image = e.getAttribute("image");
        // An image name the resource store cannot resolve leaves the button without an icon
        // instead of failing.
        if (!image.isEmpty() && dlSystem.getResourceAsImage(image) != null) {
            btn.setIcon(new ImageIcon(dlSystem.getResourceAsImage(image)));
        }
        btn.setFocusPainted(false);
        // Since the button takes no focus, pressing it leaves keyboard focus on the component that
        // had it.
        btn.setFocusable(false);
        btn.setRequestFocusEnabled(false);
        btn.setMargin(new Insets(8, 14, 8, 14));
        // Set only when the attribute exists; Boolean.valueOf yields true for "true" in any letter
        // case and false for any other text.
        if (e.hasAttribute("showInDelivery")) {
            btn.putClientProperty("showInDelivery", Boolean.valueOf(e.getAttribute("showInDelivery")));
        }
        final String code = e.getAttribute("code");
        // An empty code reaches evalScriptAndRefresh, which returns null without running anything.
        btn.addActionListener(evt -> panelticket.evalScriptAndRefresh(code));
        add(btn);
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    /**
     * The default comes back for any key never read, including every key when the resource was
     * missing.
     */
    public String getProperty(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }
}
