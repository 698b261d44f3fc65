/*
 * Holds a packet as a list of byte fields and converts them to and from text with the packet's
 * encoding. Numeric getters parse the trimmed text in decimal, implied-decimal or hexadecimal
 * form. The status getters turn the hexadecimal status fields into binary strings through
 * DataFormatter and back into four hex digits for the lists. clone copies every field, so the copy
 * and the original can be changed independently.
 */
package ar.com.quabedex.fiscal.device;

import ar.com.quabedex.fiscal.util.DataFormatter;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Packet of the classic protocol: field 0 is the one-byte command, and in a reply fields 1 and 2
 * are the printer and fiscal status as four hexadecimal digits, field 3 on the data (for the Hasar
 * second generation field 3 is the auxiliary state).
 */
public class BasicFiscalPacket implements FiscalPacket {

    /**
     * Not final because clone puts a new list on the copy.
     */
    protected List<byte[]> fields;
    protected final String encoding;
    protected final int baseRolloverYear;

    public BasicFiscalPacket(String encoding, int baseRolloverYear) {
        this.encoding = encoding;
        this.baseRolloverYear = baseRolloverYear;
        this.fields = new ArrayList<>();
    }

    /**
     * Setting a field past the end fills the gap with empty fields.
     */
    @Override
    public void set(int index, byte[] field) {
        if (field == null) {
            throw new NullPointerException();
        }
        // E.g. set(2, x) on an empty packet leaves the fields [], [], x.
        while (fields.size() < index) {
            fields.add(new byte[0]);
        }
        if (index < fields.size()) {
            fields.set(index, field);
        } else {
            fields.add(field);
        }
    }

    @Override
    public byte[] get(int index) {
        return fields.get(index);
    }

    @Override
    public int getSize() {
        return fields.size();
    }

    @Override
    public void clear() {
        fields.clear();
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies only the reference to the list, so a new list of copied arrays is
            // built below.
            BasicFiscalPacket copy = (BasicFiscalPacket) super.clone();
            copy.fields = new ArrayList<>();
            for (byte[] f : fields) {
                copy.fields.add(f.clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected byte[] getBytes(String value) {
        try {
            // A null string becomes an empty field; an unknown encoding surfaces as
            // IllegalArgumentException at the first conversion.
            return (value == null ? "" : value).getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(encoding, e);
        }
    }

    @Override
    public void setString(int field, String value) {
        set(field, getBytes(value));
    }

    @Override
    public void setString(int field, String value, int style) {
        // The style is ignored here.
        setString(field, value);
    }

    @Override
    public void setString(int field, Object value, String format) {
        setString(field, value, format, null);
    }

    /**
     * Numbers are formatted with the pattern and '.' as decimal separator; removeThis is then
     * taken out of the text (e.g. the separator, for implied decimals).
     */
    @Override
    public void setString(int field, Object value, String format, String removeThis) {
        String data = "";
        if (value instanceof Number) {
            // Only the decimal separator is forced to '.'; other symbols come from the default
            // locale. E.g. "0.00" with 12.5 gives "12.50", and removeThis "." then gives "1250".
            DecimalFormatSymbols fs = DecimalFormatSymbols.getInstance();
            fs.setDecimalSeparator('.');
            data = new DecimalFormat(format, fs).format(value);
        } else if (value != null) {
            data = value.toString();
        }
        setString(field, DataFormatter.replace(data, removeThis, ""));
    }

    @Override
    public void setInt(int field, int value) {
        setString(field, String.valueOf(value));
    }

    @Override
    public String getString(int field) {
        try {
            return new String(get(field), encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(encoding, e);
        }
    }

    @Override
    public int getInt(int field) {
        // Spaces around the digits are allowed; any other text throws NumberFormatException.
        return Integer.parseInt(getString(field).trim());
    }

    @Override
    public double getDouble(int field) {
        return Double.parseDouble(getString(field).trim());
    }

    @Override
    public BigDecimal getBigDecimal(int field) {
        return new BigDecimal(getString(field).trim());
    }

    /**
     * Digits without a point carry scale implied decimals ("12345", 2 gives 123.45); a value with
     * a point is only rounded to the scale.
     */
    @Override
    public BigDecimal getBigDecimal(int field, int scale) {
        // E.g. "12.345" with scale 2 gives 12.35 (half up), and "-5" with scale 2 gives -0.05.
        String s = getString(field).trim();
        if (s.contains(".")) {
            return new BigDecimal(s).setScale(scale, RoundingMode.HALF_UP);
        }
        return new BigDecimal(new BigInteger(s), scale);
    }

    /**
     * A return code or status word written as hexadecimal digits.
     */
    @Override
    public int getIntCode(int field) {
        // E.g. "0600" gives 1536.
        return Integer.parseInt(getString(field).trim(), 16);
    }

    @Override
    public int getCommandCode() {
        // -1 when there is no field 0 or it is empty; masking gives 0 to 255.
        return getSize() == 0 || get(0).length == 0 ? -1 : get(0)[0] & 0xFF;
    }

    @Override
    public void setCommandCode(int value) {
        set(0, new byte[]{(byte) value});
    }

    /**
     * Any RuntimeException in the conversion, such as a missing field or non-hex text, gives ""
     * instead.
     */
    private String binaryField(int field) {
        try {
            return DataFormatter.hexaToBinary(getString(field), 16);
        } catch (RuntimeException ex) {
            return "";
        }
    }

    @Override
    public String printerStatus() {
        return binaryField(1);
    }

    @Override
    public String fiscalStatus() {
        return binaryField(2);
    }

    @Override
    public String auxiliaryState() {
        return binaryField(3);
    }

    @Override
    public int getPrinterStatus() {
        // An empty status string makes parseInt throw NumberFormatException.
        return Integer.parseInt(printerStatus(), 2);
    }

    private static String toHex(String binary) {
        // An empty binary string stays "" instead of failing in parseInt.
        return binary.isEmpty() ? "" : String.format("%04X", Integer.parseInt(binary, 2));
    }

    @Override
    public List<String> fiscalStatusList() {
        return Collections.singletonList(toHex(fiscalStatus()));
    }

    @Override
    public List<String> printerStatusList() {
        return Collections.singletonList(toHex(printerStatus()));
    }

    @Override
    public List<Integer> getReturnCodeList() {
        // One code only, read from field 2 as hexadecimal.
        return Collections.singletonList(getIntCode(2));
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < getSize(); i++) {
            b.append(' ');
            // A one-byte command field is printed as two hex digits; other fields as text.
            if (i == 0 && get(0).length == 1) {
                b.append(String.format("%02X", get(0)[0] & 0xFF));
            } else {
                b.append(getString(i));
            }
        }
        return b.append(" }").toString();
    }
}
