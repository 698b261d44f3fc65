package com.telvozo.editor;

/**
 * Touch editor of a text made of digits (a card, document or phone number).
 */
public class JEditorStringNumber extends JEditorText {

    public JEditorStringNumber() {
        super();
        setEditModeEnum(MODE_NUMBERS);
    }
}
