/*
 * Builds a grid of on-screen keys, and each press goes through typeKey. typeKey writes the
 * character into the active editor if one is set, or else into the keyboard's own text area when
 * it is shown and enabled. It then sends a KEY_TYPED event through this panel and, for Enter,
 * notifies the action listeners. setActive and setInactive set and clear the active editor, and
 * setting a new one deactivates the previous one. Enter stays disabled until enableEnterKey or
 * enableEditTextComponent turns it on.
 */
package com.telvozo.data.gui;

import com.telvozo.editor.EditorKeys;
import com.telvozo.editor.JEditorAbstract;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * On-screen alphanumeric keyboard. It types into the editor active on it or, when enabled, into
 * its own text area. Each key is also sent to its key listeners as typed; Enter (when enabled)
 * goes into the editor only while overridden, and tells the action listeners which text component
 * it came from.
 */
public class VirtualKeyboard extends JPanel implements EditorKeys {

    /**
     * The four letter rows; each becomes one grid row with one key per character.
     */
    private static final String[] ROWS = {"1234567890", "QWERTYUIOP", "ASDFGHJKL\u00d1", "ZXCVBNM,.-@"};

    private JEditorAbstract m_active;
    private boolean overrideEnter = false;
    private final JTextArea m_jEditText = new JTextArea(5, 30);
    private final JScrollPane m_jEditScroll = new JScrollPane(m_jEditText);
    private final JButton jbtnEnter;
    private final List<ActionListener> actionListeners = new ArrayList<>();

    public VirtualKeyboard() {
        setLayout(new BorderLayout(2, 2));
        m_jEditText.setLineWrap(true);
        m_jEditText.setWrapStyleWord(true);
        m_jEditScroll.setVisible(false);
        add(m_jEditScroll, BorderLayout.NORTH);

        // One grid row per letter row, plus a last row for backspace, space and Enter. Zero
        // columns lets GridLayout lay the keys out by rows.
        JPanel keys = new JPanel(new GridLayout(ROWS.length + 1, 0, 2, 2));
        for (String row : ROWS) {
            JPanel r = new JPanel(new GridLayout(1, row.length(), 2, 2));
            for (char c : row.toCharArray()) {
                r.add(createKey(String.valueOf(c), c));
            }
            keys.add(r);
        }
        JPanel last = new JPanel(new GridLayout(1, 3, 2, 2));
        last.add(createKey("\u2190", '\b'));
        last.add(createKey(" ", ' '));
        jbtnEnter = createKey("\u21b5", '\n');
        jbtnEnter.setEnabled(false);
        last.add(jbtnEnter);
        keys.add(last);
        add(keys, BorderLayout.CENTER);
    }

    private JButton createKey(String label, char c) {
        JButton b = new JButton(label);
        // The keys can't take focus, so the edited field keeps it while keys are pressed.
        b.setFocusable(false);
        b.setRequestFocusEnabled(false);
        b.addActionListener(e -> typeKey(c));
        return b;
    }

    private void typeKey(char c) {
        Component target = null;
        if (m_active != null) {
            target = m_active.getTextField();
            // Enter reaches the editor only while overrideEnter is set; every other key is passed
            // on.
            if (c != '\n' || overrideEnter) {
                m_active.typeChar(c);
            }
        } else if (m_jEditScroll.isVisible() && m_jEditText.isEnabled()) {
            target = m_jEditText;
            // Backspace removes the last character of the area, or nothing if it is empty; every
            // other key, Enter included, is appended.
            if (c == '\b') {
                String t = m_jEditText.getText();
                if (!t.isEmpty()) {
                    m_jEditText.setText(t.substring(0, t.length() - 1));
                }
            } else {
                m_jEditText.append(String.valueOf(c));
            }
        }
        // Sent whether or not a target took the character, so key listeners on this panel see
        // every key pressed.
        dispatchEvent(new KeyEvent(this, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
        if (c == '\n') {
            // The command is the target's string form, or "null" when neither an editor nor the
            // text area took the key. Listeners are called from a copy, so one of them may add
            // another.
            ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(target));
            for (ActionListener l : new ArrayList<>(actionListeners)) {
                l.actionPerformed(e);
            }
        }
    }

    public void addActionListener(ActionListener l) {
        actionListeners.add(l);
    }

    public void enableEnterKey(boolean value) {
        jbtnEnter.setEnabled(value);
    }

    /**
     * Shows the keyboard's own text area, which keys type into while no editor is active;
     * editable says whether the physical keyboard may type there too.
     */
    public void enableEditTextComponent(boolean editable) {
        // Also enables Enter and sets overrideEnter, so Enter is passed on to an active editor
        // from then on.
        m_jEditScroll.setVisible(true);
        m_jEditText.setEditable(editable);
        jbtnEnter.setEnabled(true);
        overrideEnter = true;
    }

    public JTextArea getEditorText() {
        // Returns null while the text area is hidden.
        return m_jEditScroll.isVisible() ? m_jEditText : null;
    }

    public String getText() {
        return m_jEditText.getText();
    }

    public void setText(String text) {
        m_jEditText.setText(text);
    }

    public boolean editorComponentIsActive(JEditorAbstract editor) {
        return editor != null && m_active == editor;
    }

    @Override
    public void setActive(JEditorAbstract editor) {
        // Only a different previous editor is deactivated, so activating the current editor again
        // leaves it active.
        if (m_active != null && m_active != editor) {
            m_active.deactivate();
        }
        m_active = editor;
    }

    @Override
    public void setInactive(JEditorAbstract editor) {
        // Ignored if another editor has already become active.
        if (m_active == editor) {
            m_active = null;
        }
    }

    @Override
    public void overrideEnterKey(boolean value) {
        overrideEnter = value;
    }
}
