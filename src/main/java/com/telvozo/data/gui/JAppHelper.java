/*
 * Builds the help text from the key definitions of the keyboard manager the dispatcher currently
 * holds: each enabled definition becomes a "modifiers+key" label, and the labels are sorted and
 * shown one per line in a message dialog titled from the pos_messages bundle.
 */
package com.telvozo.data.gui;

import ar.com.quabedex.keyboard.KeyboardEventDefintion;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * The F1 help of a screen: lists the keys the screen's keyboard manager answers to.
 */
public class JAppHelper {

    private JAppHelper() {
    }

    public static void showMessage(Component parent) {
        List<String> keys = new ArrayList<>();
        KeyboardManager manager = KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher();
        // With no current manager the dialog still opens, with an empty list.
        if (manager != null) {
            for (KeyboardEventDefintion d : manager.getKeyboardEventDefintions().values()) {
                if (d.isEnabled()) {
                    String mods = InputEvent.getModifiersExText(toExtended(d.getId().getModifiers()));
                    keys.add((mods.isEmpty() ? "" : mods + "+") + KeyEvent.getKeyText(d.getId().getKeyCode()));
                }
            }
        }
        // Natural String order, so labels sort alphabetically, e.g. "Ctrl+F5" before "F5".
        keys.sort(null);
        String title;
        try {
            title = ResourceBundle.getBundle("pos_messages").getString("message.showhelp");
        } catch (MissingResourceException e) {
            // A missing bundle or key leaves the dialog untitled rather than failing.
            title = "";
        }
        JOptionPane.showMessageDialog(parent, String.join("\n", keys), title, JOptionPane.INFORMATION_MESSAGE);
    }

    private static int toExtended(int modifiers) {
        // Keeps the bits above the six old-style flags and maps each old flag to the extended flag
        // getModifiersExText reads: CTRL_MASK (2) becomes CTRL_DOWN_MASK and prints as the Ctrl
        // key name.
        int ext = modifiers & ~0x3f;
        if ((modifiers & InputEvent.SHIFT_MASK) != 0) {
            ext |= InputEvent.SHIFT_DOWN_MASK;
        }
        if ((modifiers & InputEvent.CTRL_MASK) != 0) {
            ext |= InputEvent.CTRL_DOWN_MASK;
        }
        if ((modifiers & InputEvent.ALT_MASK) != 0) {
            ext |= InputEvent.ALT_DOWN_MASK;
        }
        if ((modifiers & InputEvent.META_MASK) != 0) {
            ext |= InputEvent.META_DOWN_MASK;
        }
        return ext;
    }
}
