/*
 * Checks an 11-character CUIT: a two-digit prefix from a fixed set, eight digits and a check
 * digit. computeCheckDigit weights the ten leading digits from right to left by 2 to 7, repeating,
 * and takes 11 minus the sum modulo 11; a result of 11 becomes 0, and 10 triggers a retry with
 * prefix 23 or 33. ValidarRUC is not supported here.
 */
package ar.com.quabedex.person.implement;

import ar.com.quabedex.person.ValidadorDocumento;

public class ValidadorCUIT implements ValidadorDocumento {

	@Override
	public boolean ValidarCUIT(String cuit) {
		if (cuit.length() != 11){
			return false;
		}

		String sdocId;
		String sdocValue;
		String sdocVDigit;
		try {
			sdocId = cuit.substring(0, 2);
			sdocValue = cuit.substring(2, 10);
			sdocVDigit = cuit.substring(10);
		} catch (StringIndexOutOfBoundsException ex){
			return false;
		}

		if (sdocId.length() == 2 && sdocValue.length() <= 8 && sdocVDigit.length() == 1) {
			int xyStc, dniStc, digitoTmp;
			try {
				xyStc = Integer.parseInt(sdocId);
				dniStc = Integer.parseInt(sdocValue);
				digitoTmp = Integer.parseInt(sdocVDigit);
			} catch (NumberFormatException e) {
				return false;
			}
			// Only the accepted CUIT prefixes are valid
			if (xyStc != 20
					&& xyStc != 23
					&& xyStc != 24
					&& xyStc != 27
					&& xyStc != 30
					&& xyStc != 33
					&& xyStc != 34
					) {
				return false;
			}
			int digitoStc = computeCheckDigit(xyStc, dniStc);
			if (digitoStc == digitoTmp && xyStc == Integer.parseInt(sdocId)){
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private int computeCheckDigit(int xyStc, int dniStc){
		long acum = 0;
		int n = 2;

		// Joins prefix and number into one ten-digit value, so 20 and 12345678 give 2012345678;
		// the loop then peels off digits from the right.
		long tmp1 = xyStc * 100000000L + dniStc;
		for (int i = 0; i < 10; i++){
			long tmp2 = tmp1 / 10;
			acum = acum + (tmp1 - tmp2*10) * n;
			tmp1 = tmp2;
			if (n < 7){
				n++;
			} else {
				n = 2;
			}
		}

		// For 2012345678 the weighted sum is 148, and 148 % 11 = 5, so the check digit is 6.
		n = (int) (11 - acum % 11);

		int digitoStc;
		if (n == 10){
			// A check digit of 10 is recomputed with a replacement prefix
			if (xyStc == 20
					|| xyStc == 27
					|| xyStc == 24){
				xyStc = 23;
			} else if (xyStc != 33){
				xyStc = 33;
			} else {
				// Prefix 33 has no replacement, so no check digit matches
				return -1;
			}
			digitoStc = computeCheckDigit(xyStc, dniStc);
		} else if (n == 11) {
			digitoStc = 0;
		} else {
			digitoStc = n;
		}
		return digitoStc;
	}

	@Override
	public boolean ValidarRUC(String docnum) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
