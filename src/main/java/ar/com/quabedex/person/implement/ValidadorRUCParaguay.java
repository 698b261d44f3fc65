/*
 * Checks a nine-character RUC whose last character is the check digit over the first eight.
 * computeCheckDigit reverses the digit string and weights its digits 2, 3 and so on up to the base
 * of 11, then back to 2. It returns the base minus the sum modulo the base, or 0 when that
 * remainder is 0 or 1. ValidarCUIT is not supported.
 */
package ar.com.quabedex.person.implement;

import ar.com.quabedex.person.ValidadorDocumento;

public class ValidadorRUCParaguay implements ValidadorDocumento {

	@Override
	public boolean ValidarCUIT(String docnum) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean ValidarRUC(String ruc) {
		if (ruc.length() != 9) {
			return false;
		}

		String docId = ruc.substring(0, 8);
		int originalRuc = Integer.parseInt(ruc.substring(8, 9));
		return computeCheckDigit(docId) == originalRuc;
	}

	private static int computeCheckDigit(final String ruc) {
		return computeCheckDigit(ruc, 11);
	}

	private static int computeCheckDigit(final String ruc, final int base) {

		int k = 2;
		int total = 0;
		int resto;

		final String alReves = reverseString(toDigitString(ruc));

		for (char numero : alReves.toCharArray()) {
			// Subtracting 48, the code of '0', gives the digit's value.
			total += (numero - 48) * k++;
			if (k > base) {
				k = 2;
			}
		}
		resto = total % base;
		return resto > 1 ? base - resto : 0;
	}

	private static String reverseString(final String ruc) {
		return new StringBuilder(ruc).reverse().toString();
	}

	private static String toDigitString(final String ruc) {

		int c;
		String toRet = "";
		for (char caracter : ruc.toCharArray()) {
			if (Character.isDigit(caracter)) {
				toRet += caracter;
			} else {
				// Non-digit characters are replaced by their character code
				c = caracter;
				toRet += c;
			}
		}
		return toRet;
	}
}
