/*
 * Lets the user pick an attributesetinstance row of one attribute set, or create one, through a
 * modal dialog with an editable combo box. editAttributes loads the set's instances in description
 * order and preselects the line's current one. Once the dialog closes, isOK and the two getters
 * report the choice. findAttributes matches code parts against the same instance list without
 * showing the dialog.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Picks the attribute set instance (size, color...) of a line: one of the instances the set
 * already has, or a new one with the description typed.
 */
public class JProductAttEdit extends JDialog {

    private final Session s;
    /**
     * Each item is a String[] of {id, description}; typed text comes back as a plain String
     * instead, which is how accept tells an existing instance from a new one.
     */
    private final JComboBox<String[]> jInstances = new JComboBox<>();
    private String attsetid;
    private String attsetinstid;
    private String description;
    private boolean ok;

    private JProductAttEdit(Window owner, Session s) {
        super(owner, AppLocal.getIntString("label.attributes"), Dialog.ModalityType.APPLICATION_MODAL);
        this.s = s;
        jInstances.setEditable(true);
        // The editor remembers the last array set into it and returns that array only while the
        // visible text still equals its description (null compared as ""), so editing the text
        // turns the selection into a new description.
        jInstances.setEditor(new BasicComboBoxEditor() {
            private Object item;

            @Override
            public void setItem(Object anObject) {
                item = anObject;
                super.setItem(anObject instanceof String[] ? ((String[]) anObject)[1] : anObject);
            }

            @Override
            public Object getItem() {
                Object text = super.getItem();
                if (item instanceof String[]) {
                    String desc = ((String[]) item)[1];
                    if ((desc == null ? "" : desc).equals(text)) {
                        return item;
                    }
                }
                return text;
            }
        });
        jInstances.setRenderer((list, value, index, isSelected, cellHasFocus) -> new JLabel(value == null ? "" : value[1]));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jInstances, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton jok = new JButton(AppLocal.getIntString("button.OK"));
        jok.addActionListener(e -> accept());
        JButton jcancel = new JButton(AppLocal.getIntString("button.cancel"));
        // Cancel only hides the dialog, so isOK stays false afterwards.
        jcancel.addActionListener(e -> setVisible(false));
        buttons.add(jok);
        buttons.add(jcancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(360, 140);
        setLocationRelativeTo(owner);
    }

    public static JProductAttEdit getAttributesEditor(Component parent, Session s) {
        // A null parent, or one with no window ancestor, falls back to a new Frame so the dialog
        // always gets an owner.
        Window w = parent instanceof Window ? (Window) parent : parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        return new JProductAttEdit(w == null ? new Frame() : w, s);
    }

    private List<String[]> instances(String attsetid) throws BasicException {
        return new PreparedSentence<>(s, "SELECT id, description FROM attributesetinstance WHERE attributeset_id = ? ORDER BY description",
                SerializerWriteString.INSTANCE, (DataRead dr) -> new String[]{dr.getString(1), dr.getString(2)}).list(attsetid);
    }

    /** Starts on the attribute set and the instance the line has (none when null). */
    public void editAttributes(String attsetid, String attsetinstid) throws BasicException {
        this.attsetid = attsetid;
        this.attsetinstid = attsetinstid;
        // ok is cleared only here, so call editAttributes before each showing; findAttributes
        // leaves ok untouched.
        ok = false;
        jInstances.removeAllItems();
        for (String[] i : instances(attsetid)) {
            jInstances.addItem(i);
            if (i[0].equals(attsetinstid)) {
                jInstances.setSelectedItem(i);
            }
        }
    }

    /**
     * Finds the instance of the set whose description is the parts read from the code joined by
     * spaces; true when there is one.
     */
    public boolean findAttributes(String attsetid, List<String> codeParts) throws BasicException {
        // Example: parts ["Red", "XL"] give "Red XL", which matches a stored " red xl " because
        // both sides are trimmed and compared ignoring case; the first match in description order
        // wins.
        String wanted = String.join(" ", codeParts).trim();
        for (String[] i : instances(attsetid)) {
            if (wanted.equalsIgnoreCase(i[1] == null ? "" : i[1].trim())) {
                attsetinstid = i[0];
                description = i[1];
                return true;
            }
        }
        return false;
    }

    private void accept() {
        Object sel = jInstances.getSelectedItem();
        try {
            if (sel instanceof String[]) {
                attsetinstid = ((String[]) sel)[0];
                description = ((String[]) sel)[1];
            } else if (sel != null && !sel.toString().trim().isEmpty()) {
                attsetinstid = UUID.randomUUID().toString();
                description = sel.toString().trim();
                new PreparedSentence(s, "INSERT INTO attributesetinstance (id, attributeset_id, description) VALUES (?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING)).exec(attsetinstid, attsetid, description);
            } else {
                // Blank text leaves the dialog open with ok still false.
                return;
            }
            ok = true;
            setVisible(false);
        } catch (BasicException e) {
            // On a failed insert the error is reported and the dialog stays open with ok
            // unchanged.
            ar.com.quabedex.context.XPos.messageError(e.getMessage(), e);
        }
    }

    /**
     * True only when OK accepted an existing or newly inserted instance.
     */
    public boolean isOK() {
        return ok;
    }

    public String getAttributeSetInst() {
        return attsetinstid;
    }

    public String getAttributeSetInstDescription() {
        return description;
    }
}
