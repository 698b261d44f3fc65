/*
 * Checks ValidadorCUIT.ValidarCUIT on CUIT strings: a correct check digit passes, while a changed
 * last digit, ten digits, an unaccepted prefix, a dashed string and a prefix-33 number whose check
 * value works out to ten all fail.
 */
package ar.com.quabedex.person.implement;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ValidadorCUITTest {

	private final ValidadorCUIT validador = new ValidadorCUIT();

	@Test
	void acceptsCheckDigitAndRejectsWrongDigitLengthAndPrefix() {
		assertTrue(validador.ValidarCUIT("20123456786"));
		assertFalse(validador.ValidarCUIT("20123456787"));
		assertFalse(validador.ValidarCUIT("2012345678"));
		assertFalse(validador.ValidarCUIT("21123456786"));
		// This string is eleven characters long, so it is the dashes and not the length that must
		// reject it.
		assertFalse(validador.ValidarCUIT("20-2345678-"));
	}

	@Test
	void prefix33WhoseCheckValueIsTenIsRejected() {
		assertFalse(validador.ValidarCUIT("33123456730"));
	}
}
