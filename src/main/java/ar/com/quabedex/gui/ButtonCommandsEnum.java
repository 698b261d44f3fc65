package ar.com.quabedex.gui;

/**
 * The command buttons of the user dialogs. Each one's name is its command and, after "Button.",
 * the key of its label.
 */
public enum ButtonCommandsEnum {
    OK, CANCEL, YES, NO, CLOSE, RETRY, CANCEL_PRINT, REPORT
}
