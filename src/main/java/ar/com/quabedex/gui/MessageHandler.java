package ar.com.quabedex.gui;

import javax.swing.JOptionPane;

/**
 * Message handler for displaying user messages inside JOptionPanes.
 */
public class MessageHandler {

    /**
     * Displays a message
     * @param message desired text to be displayed
     */
    public void showMessage(final String message){
        // Every message is a warning dialog with no parent window; this overload always uses the
        // title "Mensaje".
        JOptionPane.showMessageDialog(null, message, "Mensaje", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Displays a message
     * @param message desired text to be displayed
     * @param title desired message title
     */
    public void showMessage(final String message, final String title){
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);
    }
}
