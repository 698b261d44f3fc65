package com.telvozo.beans;

import com.telvozo.format.Formats;

/**
 * A JFormattedField holding an amount of money.
 */
public class JCurrencyField extends JFormattedField {

    @Override
    protected Formats getFormat() {
        return Formats.CURRENCY;
    }
}
