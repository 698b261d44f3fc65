package com.telvozo.editor;

import java.math.BigDecimal;

/**
 * Touch editor of a number: digits, one decimal point and a leading minus sign. The value is null
 * while the text is empty or not a number; setting no number (null, NaN, infinite) empties it.
 */
public abstract class JEditorNumber extends JEditorAbstract {

    protected JEditorNumber() {
        super();
        hideModeLabel();
    }

    protected boolean allowNegative() {
        return true;
    }

    @Override
    protected boolean acceptChar(char c) {
        String text = getText();
        if (c == '-') {
            return allowNegative() && text.isEmpty();
        } else if (c == '.' || c == ',') {
            return !text.contains(".");
        } else {
            return Character.isDigit(c);
        }
    }

    @Override
    public void typeChar(char c) {
        super.typeChar(c == ',' ? '.' : c);
    }

    public Double getDoubleValue() {
        try {
            return Double.valueOf(getText());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setDoubleValue(Double value) {
        setText(value == null || value.isNaN() || value.isInfinite() ? "" : BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
    }
}
