/*
 * Panel of bulk check actions over a ListCheckModel that it does not own. setModel supplies the
 * model, subclasses wire their controls to selectAll, selectNone and invertSelection, and all
 * three do nothing while no model is set.
 */
package ar.com.quabedex.gui;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Checks all, none or the inverse of the items of a ListCheckModel at once. The component that
 * shows the list hands it its model.
 */
public abstract class BatchSelection extends JPanel {

    /**
     * Set by CheckComboBox.setEmbeddedComponent when this panel is embedded there; null until
     * then.
     */
    private ListCheckModel model;

    public void setModel(ListCheckModel model) {
        this.model = model;
    }

    protected void selectAll() {
        if (model != null) {
            model.checkAll();
        }
    }

    protected void selectNone() {
        if (model != null) {
            model.checkNone();
        }
    }

    protected void invertSelection() {
        if (model != null) {
            model.invertChecks();
        }
    }

    protected static String getText(String key) {
        try {
            // Looked up in the pos_messages bundle; a missing key is shown as the key itself, e.g.
            // the text "label.all".
            return ResourceBundle.getBundle("pos_messages").getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * The three actions shown as links.
     */
    public static class Link extends BatchSelection {

        public Link() {
            // Leading flow with a 4-pixel gap keeps the three links in one tight row.
            setLayout(new FlowLayout(FlowLayout.LEADING, 4, 0));
            add(createLink(getText("label.all"), e -> selectAll()));
            add(createLink(getText("label.none"), e -> selectNone()));
            add(createLink(getText("label.invert"), e -> invertSelection()));
        }

        private static JButton createLink(String text, ActionListener l) {
            // The HTML underline, together with no border and no filled area, makes the button
            // look like a link.
            JButton b = new JButton("<html><u>" + text + "</u></html>");
            b.setBorderPainted(false);
            b.setContentAreaFilled(false);
            // Not focusable, so clicking a link does not take the keyboard focus.
            b.setFocusable(false);
            b.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
            b.addActionListener(l);
            return b;
        }
    }
}
