package ar.com.quabedex.person.implement;

import ar.com.quabedex.person.ValidadorDocumento;

public class ValidadorRUC implements ValidadorDocumento {

	@Override
	public boolean ValidarRUC(String ruc) {
		if (ruc.length() != 11) {
			return false;
		}

		// Non-digit input throws NumberFormatException instead of returning false.
		Long numRuc = Long.valueOf(ruc);

		// Si el ruc no comienza con 10, 15, 16, 17 o 20 => FALSO
		if (!((numRuc >= 1E10 && numRuc < 1.1E10)
				|| (numRuc >= 1.5E10 && numRuc < 1.8E10)
				|| (numRuc >= 2E10 && numRuc < 2.1E10))) {
			return false;
		}

		// These weights apply to the first ten digits, left to right. The eleventh digit is the
		// check digit.
		Integer[] factors = new Integer[]{5, 4, 3, 2, 7, 6, 5, 4, 3, 2};

		int sumRuc = 0;
		for (int i = 0; i < 10; i++) {
			sumRuc = sumRuc + Character.getNumericValue(ruc.charAt(i)) * factors[i];
		}
		// For example, a weighted sum of 100 gives 100 % 11 = 1, so the expected check digit is
		// 0.
		sumRuc = (11 - (sumRuc % 11)) % 10;

		// Si el módulo es igual al dígito verificador, entonces el número es correcto
		return (sumRuc == (numRuc % 10));
	}

	@Override
	public boolean ValidarCUIT(String docnum) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
