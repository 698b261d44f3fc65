/*
 * Packet type for the extended protocol: fields 0 and 1 of a reply are rendered as 16-bit binary
 * status strings, and command codes are read from two big-endian bytes. Text is stored through the
 * inherited encoding, optionally prefixed by an ESC style marker.
 */
package ar.com.quabedex.fiscal.device;

import ar.com.quabedex.fiscal.util.DataFormatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class BasicFiscalPacketExtendedProtocol extends
		AbstractFiscalPacketExtendedProtocol {

	public BasicFiscalPacketExtendedProtocol(String encoding, int baseRolloverYear) {
		super(encoding, baseRolloverYear);
	}

	@Override
	public int getCommandCode() {
		return super.getCommand();
	}

	@Override
	public String fiscalStatus() {
		try {
			// Field 1 is hex-encoded, then expanded to 16 binary digits; any failure, such as a
			// missing field, yields an empty string.
			return DataFormatter.hexaToBinary(bytesToHex(get(1)), 16);
		} catch (Exception ex) {
			return "";
		}
	}

	@Override
	public String printerStatus() {
		try {
			return DataFormatter.hexaToBinary(bytesToHex(get(0)), 16);
		} catch (Exception ex) {
			return "";
		}
	}

	private String bytesToHex(byte[] data) {
		String back = "";

		// Each byte becomes two lowercase hex digits, e.g. {0x0A, 0xFF} gives "0aff".
		for (int i = 0; i < data.length; i++) {
			String aux = "";
			aux = Integer.toHexString(data[i] & 0xFF);
			if (aux.length() == 1)
				aux = "0" + aux;
			back += aux;
		}
		return back;
	}

	@Override
	public void setString(int field, String value, int style) {
		StringBuilder sb = new StringBuilder();
		// ESC (0x1b), then the style code as one char, then the text.
		sb.append('\u001b').append((char) style).append(value);
		set(field, getBytes(sb.toString()));
	}

	@Override
	public int getIntCode(int field) {
		byte[] data = get(field);
		// Big-endian from the first two bytes, e.g. {0x09, 0x10} gives 2320; the field needs at
		// least two bytes.
		return ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
	}

	@Override
	public void setString(int field, Object value, String format,
			String removeThis) {
		setString(field, DataFormatter.replace(formatValue(value, format),
				removeThis, ""));
	}

	private String formatValue(Object value, String format) {

		String data = "";

		// Numbers use the pattern with '.' as the decimal separator whatever the locale, e.g. 3.5
		// with "0.00" gives "3.50"; strings pass unchanged, and any other value becomes empty.
		if ((value instanceof Double) || (value instanceof Integer)) {
			DecimalFormatSymbols fs = DecimalFormatSymbols
					.getInstance();
			fs.setDecimalSeparator('.');
			DecimalFormat df = new DecimalFormat(format, fs);
			data = df.format(value);
		} else {
			if (value instanceof String) {
				data = (String) value;
			}
		}
		return data;
	}
}
