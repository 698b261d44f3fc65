/*
 * Holds one scale label format: an id, a flag, three digit counts and a tax mode. Database rows
 * fill it through the six-argument constructor or getSerializerRead, both reading columns in the
 * same positional order. Formats built from properties start empty and are filled through the
 * setters. DataLogicScales keys these objects by flag, so flag is what identifies a format when
 * sources are merged.
 */
package ar.com.quabedex.scale;

import com.telvozo.data.loader.SerializerRead;

import javax.annotation.Nonnull;

public class ScalesLabelFormatInfo {

    private String id;
    private int flag;
    private int digitsCode;
    private int digitsValue;
    private int digitsDecimals;
    private boolean withoutTax;

    /**
     * Leaves every field at its default (null id, zero counts, false) until the setters run.
     */
    public ScalesLabelFormatInfo() {
        //container
    }

    public ScalesLabelFormatInfo(@Nonnull final String id, final int flag, final int digitsCode, final int digitsValue,
                                 final int digitsDecimals, final boolean withoutTax) {
        this.id = id;
        this.flag = flag;
        this.digitsCode = digitsCode;
        this.digitsValue = digitsValue;
        this.digitsDecimals = digitsDecimals;
        this.withoutTax = withoutTax;
    }

    public String getId() {
        return id;
    }

    public void setId(@Nonnull String id) {
        this.id = id;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getDigitsCode() {
        return digitsCode;
    }

    public void setDigitsCode(int digitsCode) {
        this.digitsCode = digitsCode;
    }

    public int getDigitsValue() {
        return digitsValue;
    }

    public void setDigitsValue(int digitsValue) {
        this.digitsValue = digitsValue;
    }

    public int getDigitsDecimals() {
        return digitsDecimals;
    }

    public void setDigitsDecimals(int digitsDecimals) {
        this.digitsDecimals = digitsDecimals;
    }

    public boolean isWithoutTax() {
        return withoutTax;
    }

    public void setWithoutTax(boolean withoutTax) {
        this.withoutTax = withoutTax;
    }

    public static SerializerRead getSerializerRead() {

        // Column positions must match the table order: id, flag, digitsCode, digitsValue,
        // digitsDecimals, withoutTax.
        return (dr) -> new ScalesLabelFormatInfo(
                dr.getString(1),
                dr.getInt(2),
                dr.getInt(3),
                dr.getInt(4),
                dr.getInt(5),
                dr.getBoolean(6));
    }
}
