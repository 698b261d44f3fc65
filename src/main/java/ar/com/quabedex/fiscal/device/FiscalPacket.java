package ar.com.quabedex.fiscal.device;

import java.math.BigDecimal;
import java.util.List;

/**
 * A command or a reply of a fiscal printer as a list of fields. In a reply, field 0 holds the
 * command (classic protocol) or the printer status (extended protocol), and the data start at
 * field 3.
 */
public interface FiscalPacket extends Cloneable {

    void set(int field, byte[] value);

    byte[] get(int field);

    int getSize();

    void clear();

    Object clone();

    void setString(int field, String value);

    void setString(int field, String value, int style);

    void setString(int field, Object value, String format);

    void setString(int field, Object value, String format, String removeThis);

    void setInt(int field, int value);

    String getString(int field);

    /**
     * The field's bytes read in the given character set (a downloaded report's text).
     */
    default String getString(int field, String charsetName) {
        return new String(get(field), java.nio.charset.Charset.forName(charsetName));
    }

    int getInt(int field);

    double getDouble(int field);

    BigDecimal getBigDecimal(int field);

    BigDecimal getBigDecimal(int field, int scale);

    int getIntCode(int field);

    int getCommandCode();

    void setCommandCode(int value);

    String fiscalStatus();

    String printerStatus();

    String auxiliaryState();

    int getPrinterStatus();

    List<String> fiscalStatusList();

    List<String> printerStatusList();

    List<Integer> getReturnCodeList();
}
