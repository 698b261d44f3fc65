package com.telvozo.editor;

/**
 * Touch editor of a short text, which can be limited to digits and to a maximum length (0 for
 * none).
 */
public class JEditorString extends JEditorText {

    private boolean onlyNumbers = false;
    private int maxLength = 0;

    public void allowOnlyNumbers(boolean value) {
        onlyNumbers = value;
    }

    public void setMaxLength(int value) {
        maxLength = value;
    }

    @Override
    protected boolean acceptChar(char c) {
        return super.acceptChar(c)
                && (!onlyNumbers || Character.isDigit(c))
                && (maxLength <= 0 || getText().length() < maxLength);
    }
}
