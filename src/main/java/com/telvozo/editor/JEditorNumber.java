package com.telvozo.editor;

import java.math.BigDecimal;

/**
 * Touch editor of a number: digits, one decimal point and a minus sign that turns the sign over. The value is null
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

    /** The minus key turns the sign over, typed before or after the digits. */
    @Override
    protected void typeText(char c) {
        String text = getText();
        if (c == '-' && allowNegative() && !text.isEmpty()) {
            setText(text.startsWith("-") ? text.substring(1) : "-" + text);
        } else {
            super.typeText(c == ',' ? '.' : c);
        }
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
