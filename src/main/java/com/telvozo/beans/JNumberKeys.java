package com.telvozo.beans;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * On-screen numeric keypad. A key press is typed into whichever of the registered components has
 * the focus, as if typed on the keyboard; "+" is typed as well, for the fields that take it as
 * "apply".
 */
public class JNumberKeys extends JPanel {

    private final List<Component> components = new ArrayList<>();

    public JNumberKeys() {
        setLayout(new GridLayout(5, 3, 2, 2));
        for (String k : new String[]{"7", "8", "9", "4", "5", "6", "1", "2", "3", "0", ".", "-"}) {
            addKey(k, k.charAt(0));
        }
        addKey("CE", '\b');
        addKey("+", '+');
    }

    private void addKey(String label, char c) {
        JButton b = new JButton(label);
        b.setFocusable(false);
        b.setRequestFocusEnabled(false);
        b.addActionListener(e -> typeKey(c));
        add(b);
    }

    public void addComponentKeyListener(Component c) {
        components.add(c);
    }

    private void typeKey(char c) {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (owner != null && components.contains(owner)) {
            long when = System.currentTimeMillis();
            if (c == '\b') {
                owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_PRESSED, when, 0, KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED));
                owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, '\b'));
            } else {
                owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, c));
            }
        }
    }
}
