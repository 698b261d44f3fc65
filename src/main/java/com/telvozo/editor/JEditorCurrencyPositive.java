package com.telvozo.editor;

/**
 * Touch editor of an amount of money that cannot be negative.
 */
public class JEditorCurrencyPositive extends JEditorNumber {

    @Override
    protected boolean allowNegative() {
        return false;
    }
}
