/*
 * Every change of the text goes through textChanged, which compares it with the last text reported
 * and fires the events. setText raises m_setting so the document listener skips the events it
 * causes, and typeChar raises m_edition so the change counts as the user's. Printable keys from
 * the physical keyboard are taken from the text area and routed through typeChar, so the same mode
 * checks apply as for the on-screen keys. Edits the area makes itself arrive through the document
 * listener. Activation registers the editor with its EditorKeys, which takes the keys away from
 * any editor active before.
 */
package com.telvozo.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A touch editor: a one-line text area that is typed into from the physical keyboard or from an
 * on-screen EditorKeys. Activating it (by a click, the focus or activate()) makes it the one the
 * keys type into; listeners hear "on" and "off" when it is activated and left. Each change of the
 * text fires the "Text" property; a change the user makes (typed, not set) also fires "Edition" and
 * "edit". The edit mode limits what
 * can be typed: 0 any text, 1 lower case, 2 upper case, 3 digits only.
 */
public abstract class JEditorAbstract extends JPanel {

    public static final int MODE_TEXT = 0;
    public static final int MODE_LOWER = 1;
    public static final int MODE_UPPER = 2;
    public static final int MODE_NUMBERS = 3;

    /**
     * One row and ten columns; line wrapping is turned off in the constructor.
     */
    private final JTextArea m_jText = new JTextArea(1, 10);
    private final JLabel m_jMode = new JLabel();
    private final List<ActionListener> listeners = new ArrayList<>();
    /**
     * Null until addEditorKeys is called; activate and deactivate then skip the keys.
     */
    private EditorKeys m_keys;
    private boolean m_active = false;
    private int m_iMode = MODE_TEXT;
    /**
     * The text last reported by textChanged, so each report carries both the old and the new
     * value.
     */
    private String m_sOldText = "";
    /**
     * True only inside setText, so the document events that JTextArea.setText causes are not taken
     * for edits of the area itself.
     */
    private boolean m_setting = false;
    /**
     * True while a change comes from the user, through typeChar or editedInPlace; only then do
     * "Edition" and "edit" fire.
     */
    private boolean m_edition = false;

    protected JEditorAbstract() {
        setLayout(new BorderLayout());
        m_jText.setLineWrap(false);
        m_jText.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(m_jText, BorderLayout.CENTER);
        m_jMode.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        add(m_jMode, BorderLayout.EAST);
        setBorder(BorderFactory.createLineBorder(Color.GRAY));
        // Sets the label for the initial text mode before any text is shown.
        updateMode();

        m_jText.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // The focus request made by activate() lands here with m_active already true, so
                // "on" is not fired twice.
                if (!m_active) {
                    activate();
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Only focus moving into another editor ends the activation; focus going
                // elsewhere, or to no component at all, leaves this editor active so the keypad
                // keeps typing into it.
                java.awt.Container other = SwingUtilities.getAncestorOfClass(JEditorAbstract.class, e.getOppositeComponent());
                if (other != null && other != JEditorAbstract.this) {
                    deactivate();
                }
            }
        });
        m_jText.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // The event is consumed so the area inserts no line break, and a copy is
                // dispatched on the panel itself so the panel's own key listeners still see Enter.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // one line: Enter goes to the screen, not into the text
                    e.consume();
                    JEditorAbstract.this.dispatchEvent(new KeyEvent(JEditorAbstract.this, KeyEvent.KEY_PRESSED, e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar()));
                }
            }

            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                // Printable characters are consumed and retyped through typeChar so the mode
                // filter and case change apply; control characters such as backspace are left to
                // the area, whose edit then comes through editedInPlace.
                if (c == '\n') {
                    e.consume();
                } else if (!Character.isISOControl(c)) {
                    e.consume();
                    typeChar(c);
                }
            }
        });
        m_jText.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                editedInPlace();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                editedInPlace();
            }

            // Attribute changes leave the text as it is, so nothing is reported.
            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    public void addEditorKeys(EditorKeys keys) {
        m_keys = keys;
    }

    public EditorKeys getEditorKeys() {
        return m_keys;
    }

    public JTextArea getTextField() {
        return m_jText;
    }

    public void addListeners(ActionListener l) {
        listeners.add(l);
    }

    protected void fireAction(String command) {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        // A copy of the list is iterated so a listener may add listeners while the event is being
        // delivered.
        for (ActionListener l : new ArrayList<>(listeners)) {
            l.actionPerformed(e);
        }
    }

    public void activate() {
        // A disabled editor never becomes active. The keys are told first; JEditorKeys then
        // deactivates the editor it held, so that editor's "off" fires before this one's "on".
        if (isEnabled()) {
            m_active = true;
            if (m_keys != null) {
                m_keys.setActive(this);
            }
            // The look and feel's highlight colour, or blue when it defines none, marks the active
            // editor.
            setBorder(BorderFactory.createLineBorder(UIManager.getColor("textHighlight") == null ? Color.BLUE : UIManager.getColor("textHighlight"), 2));
            m_jText.requestFocus();
            fireAction("on");
        }
    }

    public void deactivate() {
        // Only an active editor deactivates, so "off" fires at most once for each "on".
        if (m_active) {
            m_active = false;
            if (m_keys != null) {
                m_keys.setInactive(this);
            }
            setBorder(BorderFactory.createLineBorder(Color.GRAY));
            fireAction("off");
        }
    }

    public boolean isActive() {
        return m_active;
    }

    public void setEditModeEnum(int mode) {
        // The mode is not checked: a value outside 0 to 3 shows "Abc" and types like MODE_TEXT.
        m_iMode = mode;
        updateMode();
    }

    public void hideModeLabel() {
        m_jMode.setVisible(false);
    }

    private void updateMode() {
        switch (m_iMode) {
            case MODE_LOWER:
                m_jMode.setText("abc");
                break;
            case MODE_UPPER:
                m_jMode.setText("ABC");
                break;
            case MODE_NUMBERS:
                m_jMode.setText("123");
                break;
            default:
                m_jMode.setText("Abc");
                break;
        }
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        m_jText.setEnabled(value);
        // A disabled editor gives up its activation so the keys stop typing into it.
        if (!value) {
            deactivate();
        }
    }

    public String getText() {
        return m_jText.getText();
    }

    public void setText(String text) {
        m_setting = true;
        try {
            m_jText.setText(text == null ? "" : text);
        } finally {
            // Reset in finally so a failing setText cannot leave the document listener muted.
            m_setting = false;
        }
        // The caret goes to the end so typing on the physical keyboard keeps appending.
        m_jText.setCaretPosition(m_jText.getDocument().getLength());
        // Reported once for the whole replacement; Component.firePropertyChange drops equal old
        // and new values, so setting the same text fires nothing.
        textChanged();
    }

    public void reset() {
        setText("");
    }

    /**
     * Tells whether the character may be added to the current text.
     */
    protected boolean acceptChar(char c) {
        // Only the numbers mode rejects characters here; lower and upper case accept every
        // character and convert it in typeText.
        return m_iMode != MODE_NUMBERS || Character.isDigit(c);
    }

    /**
     * Types a character as the keys give it: backspace removes the last one, anything else is
     * added when the mode allows it.
     */
    public void typeChar(char c) {
        if (!isEnabled()) {
            return;
        }
        m_edition = true;
        try {
            typeText(c);
        } finally {
            // Cleared in finally so that, after a failure, a later setText from code is not taken
            // for a user edit.
            m_edition = false;
        }
    }

    protected void typeText(char c) {
        String text = getText();
        if (c == '\b') {
            // Backspace on empty text changes nothing and fires nothing.
            if (!text.isEmpty()) {
                setText(text.substring(0, text.length() - 1));
            }
        } else if (c == '\n') {
            // A line break is appended whatever the mode, without asking acceptChar.
            setText(text + c);
        } else if (acceptChar(c)) {
            // Example: in MODE_UPPER with text "AB", typing 'c' passes acceptChar and gives "ABC";
            // in MODE_NUMBERS 'c' is rejected and no event fires.
            if (m_iMode == MODE_UPPER) {
                c = Character.toUpperCase(c);
            } else if (m_iMode == MODE_LOWER) {
                c = Character.toLowerCase(c);
            }
            setText(text + c);
        }
    }

    /** The text area itself was edited (a key it handles, a paste): the user's change, once replaced. */
    private void editedInPlace() {
        // Events raised inside setText are skipped. A replacement in the area (remove, then
        // insert) is reported twice, first with the text in between. The flag is restored to its
        // earlier value rather than cleared.
        if (!m_setting) {
            boolean edition = m_edition;
            m_edition = true;
            textChanged();
            m_edition = edition;
        }
    }

    private void textChanged() {
        String text = getText();
        String old = m_sOldText;
        m_sOldText = text;
        firePropertyChange("Text", old, text);
        // Example: backspace on "12" fires "Text" and "Edition" with "12" and "1", then "edit".
        if (m_edition && !text.equals(old)) {
            firePropertyChange("Edition", old, text);
            fireAction("edit");
        }
    }
}
