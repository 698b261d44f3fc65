/*
 * Sets the default locale and the currency, percent, date and double patterns before each test.
 * After each test it puts the locale back and resets the patterns to null, since both are global
 * and would otherwise leak into other tests. The tests format and parse through the Formats
 * constants, and check that text which is not entirely a value raises BasicException.
 */
package com.telvozo.format;

import static org.junit.jupiter.api.Assertions.*;

import com.telvozo.basic.BasicException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Formats with the patterns of the configuration, in an Argentine locale (decimal comma). */
class FormatsTest {

    private Locale saved;

    @BeforeEach
    void setPatterns() {
        // The default locale belongs to the whole JVM, so it is kept here to be put back after
        // each test.
        saved = Locale.getDefault();
        Locale.setDefault(new Locale("es", "AR"));
        Formats.setCurrencyPattern("'$' ###0.00");
        Formats.setPercentPattern("#,##0.##%");
        Formats.setDatePattern("dd/MM/yyyy");
        Formats.setDoublePattern("#0.##");
    }

    @AfterEach
    void resetPatterns() {
        Locale.setDefault(saved);
        Formats.setCurrencyPattern(null);
        Formats.setPercentPattern(null);
        Formats.setDatePattern(null);
        Formats.setDoublePattern(null);
    }

    @Test
    void formatsAndParsesWithThePatternsSet() throws Exception {
        assertEquals("$ 1234,50", Formats.CURRENCY.formatValue(1234.5));
        assertEquals(1234.5, Formats.CURRENCY.parseValue("$ 1234,50"));
        // Parsing also accepts the number without the currency sign and with a single decimal.
        assertEquals(1234.5, Formats.CURRENCY.parseValue("1234,5"));

        assertEquals("21%", Formats.PERCENT.formatValue(0.21));
        assertEquals(0.21, (Double) Formats.PERCENT.parseValue("21%"), 1e-9);
        // Percent text without the sign still parses to the fraction, so 21 gives 0.21.
        assertEquals(0.21, (Double) Formats.PERCENT.parseValue("21"), 1e-9);

        Date day = new GregorianCalendar(2024, Calendar.MARCH, 5).getTime();
        assertEquals("05/03/2024", Formats.DATE.formatValue(day));
        assertEquals(day, Formats.DATE.parseValue("05/03/2024"));

        assertEquals("2,5", Formats.DOUBLE.formatValue(2.5));
        assertEquals(2.5, Formats.DOUBLE.parseValue("2,5"));

        // Empty text parses to null, and null formats as empty text.
        assertNull(Formats.DOUBLE.parseValue(""));
        assertEquals("", Formats.CURRENCY.formatValue(null));
    }

    @Test
    void rejectsTextThatIsNotAWholeValue() {
        assertThrows(BasicException.class, () -> Formats.CURRENCY.parseValue("abc"));
        assertThrows(BasicException.class, () -> Formats.DOUBLE.parseValue("12x"));
        // February has no 31st day, so the date is rejected rather than rolling over into March.
        assertThrows(BasicException.class, () -> Formats.DATE.parseValue("31/02/2024"));
        // A decimal value is not a whole value for the integer format.
        assertThrows(BasicException.class, () -> Formats.INT.parseValue("1,5"));
        // A price typed with a dot: the message is the program's text, not an English one.
        assertEquals("Los datos ingresados no son v\u00e1lidos. 1000.50",
                assertThrows(BasicException.class, () -> Formats.CURRENCY.parseValue("1000.50")).getMessage());
    }
}
