package com.telvozo.beans;

import com.telvozo.format.Formats;

/**
 * A JFormattedField holding a percentage as its number of hundredths (15 for 15%).
 */
public class JPercentField extends JFormattedField {

    @Override
    protected Formats getFormat() {
        return Formats.DOUBLE;
    }
}
