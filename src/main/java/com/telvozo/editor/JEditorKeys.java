/*
 * Each button calls typeKey, which hands its character to the editor this keypad last received
 * through setActive; the editors keep that reference current as they activate and leave. The grid
 * holds the nine digits, then point, zero and minus, then backspace and Enter.
 */
package com.telvozo.editor;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * On-screen numeric keypad (digits, point, minus and backspace) that types into the active editor.
 */
public class JEditorKeys extends JPanel implements EditorKeys {

    private JEditorAbstract m_active;
    private boolean overrideEnter = false;
    private final JButton jbtnDot;
    private final JButton jbtnMinus;

    public JEditorKeys() {
        setLayout(new GridLayout(5, 3, 2, 2));
        for (String k : new String[]{"7", "8", "9", "4", "5", "6", "1", "2", "3"}) {
            addKey(k, k.charAt(0));
        }
        jbtnDot = addKey(".", '.');
        addKey("0", '0');
        jbtnMinus = addKey("-", '-');
        addKey("\u2190", '\b');
        addKey("\u21b5", '\n');
    }

    private JButton addKey(String label, char c) {
        JButton b = new JButton(label);
        // The buttons never take the focus, so the editor keeps it and stays active while keys are
        // pressed.
        b.setFocusable(false);
        b.setRequestFocusEnabled(false);
        b.addActionListener(e -> typeKey(c));
        add(b);
        return b;
    }

    private void typeKey(char c) {
        if (m_active != null && (c != '\n' || overrideEnter)) {
            m_active.typeChar(c);
        }
    }

    /**
     * Leaves only the digit and backspace keys working.
     */
    public void setButtonsWithOnlyNumbers() {
        jbtnDot.setEnabled(false);
        jbtnMinus.setEnabled(false);
    }

    @Override
    public void setActive(JEditorAbstract editor) {
        // Deactivating the previous editor calls setInactive with it, which clears m_active before
        // the new editor is stored.
        if (m_active != null && m_active != editor) {
            m_active.deactivate();
        }
        m_active = editor;
    }

    @Override
    public void setInactive(JEditorAbstract editor) {
        // A late call from an editor already replaced leaves the current one in place.
        if (m_active == editor) {
            m_active = null;
        }
    }

    @Override
    public void overrideEnterKey(boolean value) {
        overrideEnter = value;
    }
}
