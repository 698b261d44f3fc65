/*
 * Computes and checks a trailing check digit on numeric barcode strings, and builds new codes from
 * a flag prefix, zero padding and a code.
 */
package ar.com.quabedex.data;

public class DigitoVerificador {

	public Boolean isNumeric(String codigoDeBarras) {
		try {
			Long.parseLong(codigoDeBarras);
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/**
	 * Treats the last character as the check digit and compares it with the checksum of the rest;
	 * text that Long cannot parse, including values beyond its range, is invalid.
	 */
	public Boolean isValid(String codigoDeBarras) {
		if (isNumeric(codigoDeBarras)) {
			Integer len = codigoDeBarras.length();
			String checkSum = codigoDeBarras.substring(len - 1);
			return getChecksum(codigoDeBarras.substring(0, len - 1)) == Integer
					.valueOf(checkSum);
		} else {
			return false;
		}
	}

	public String generateNewCodebar(String code, String flag, Integer len) {
		String result = "";
		Integer codeLength = flag.length() + code.length();

		// When flag and code already reach len, the result is only code cut to len, with no flag
		// and no check digit.
		if (codeLength >= len) {
			result = code.substring(0, Math.min(len, code.length()));
		} else {
			// Calculo para saber cuantos ceros intermedios colocar
			StringBuilder rest = new StringBuilder();
			// Appends len minus codeLength minus one zeros, leaving room for the check digit: code
			// 123, flag 20 and len 8 give 2000123, then check digit 0.
			for (int i = 1; i < (len - codeLength); i++) {
				rest.append("0");
			}
			// Formo el codigo de barras con el flag, los ceros y el codigo
			result = flag + rest.toString() + code;
			// calculo el digito de control
			result += String.valueOf(getChecksum(result));
		}

		return result;
	}

	public Integer getChecksum(String codeBar) {
		Integer digito = 0;
		Integer lenCode = codeBar.length();
		Integer suma = 0;
		Integer sumaImpar = 0;
		Integer sumaPar = 0;
		Boolean largoImpar = (lenCode % 2) == 0;

		for (int i = 0; i < (lenCode); i++) {
			if (i % 2 == 0) {
				sumaImpar += Integer.valueOf(codeBar.substring(i, (i + 1)));
			} else {
				sumaPar += Integer.valueOf(codeBar.substring(i, (i + 1)));
			}
		}

		// The rightmost digit always gets weight 3 and weights alternate leftward: for 123, 2 +
		// (1+3)*3 = 14, last digit 4, checksum 10-4 = 6.
		suma = largoImpar ? sumaImpar + sumaPar * 3 : sumaPar + sumaImpar * 3;
		digito = suma - (suma / 10) * 10;

		return ((digito != 0) ? (10 - digito) : digito);

	}

}
