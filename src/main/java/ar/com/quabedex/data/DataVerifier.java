/*
 * Checks text typed into Swing fields against a data type chosen at construction. Strings must be
 * non-empty, timestamps must parse with the shared date format and integers with the shared
 * integer format. Doubles must parse and fall in the configured sign range. Checking happens only
 * when callers invoke validate or validateData, which branch on the stored type.
 */
package ar.com.quabedex.data;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Datas;
import com.telvozo.format.Formats;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

public class DataVerifier extends InputVerifier {

	/**
	 * Sign ranges read only by validateDouble; RANGE_ALL and any value not listed accept every
	 * number that parses.
	 */
	public static final int RANGE_ALL = 0;

	public static final int RANGE_NEGATIVE = 1;

	public static final int RANGE_NEGATIVE_AND_ZERO = 2;

	public static final int RANGE_POSITIVE = 3;

	public static final int RANGE_POSITIVE_AND_ZERO = 4;

	private Datas valueType = Datas.STRING;

	private int range = RANGE_ALL;

	public DataVerifier(Datas dataV) {
		this.valueType = dataV;
	}

	public DataVerifier(Datas dataV, int range) {
		this.valueType = dataV;
		this.range = range;
	}

	/**
	 * Returns true for any component, so Swing never keeps focus on a field through this verifier.
	 */
	@Override
	public boolean verify(JComponent jc) {
		return true;
	}

	public boolean validate(JTextField text) {
		return validateLogic(text.getText());
	}

	public boolean validate(JFormattedTextField text) {
		return validateLogic(text.getText());
	}

	public boolean validateLogic(String e) {
		return validateData(e);
	}

	public boolean validateData(String e) {
		if (valueType.equals(Datas.STRING)) {
			return e.length() > 0;
		} else if (valueType.equals(Datas.TIMESTAMP)) {
			return validateDate(e);
		} else if (valueType.equals(Datas.DOUBLE)) {
			return validateDouble(e);
		} else if (valueType.equals(Datas.INT)) {
			return validateInt(e);
		} else {
			return true;
		}
	}

	public boolean validateDate(String value) {
		try {
			Formats.DATE.parseValue(value);
			return true;
		} catch (BasicException ex) {
			return false;
		}
	}

	public boolean validateDouble(String value) {
		try {
			// For example, with RANGE_POSITIVE_AND_ZERO the text 0 passes and -0.5 fails; text
			// that does not parse fails for every range.
			double data = Double.parseDouble(value);
			switch (range) {
			case RANGE_NEGATIVE:
				return data < 0;
			case RANGE_NEGATIVE_AND_ZERO:
				return data <= 0;
			case RANGE_POSITIVE:
				return data > 0;
			case RANGE_POSITIVE_AND_ZERO:
				return data >= 0;
			default:
				return true;
			}
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	public boolean validateInt(String value) {
		try {
			value = Formats.INT.parseValue(value).toString();
			return true;
		} catch (BasicException ex) {
			return false;
		}
	}

}
