/*
 * Holds one line as two parallel lists, field names and values, matched by position. The string
 * constructors let BufferLineMaker do the splitting and take its lists.
 */
package ar.com.quabedex.units;

import java.util.List;

public class BufferLine {

    private List<String> fields;
    private List<String> values;

    /**
     * Leaves both lists null, so they must be set before any getter that reads them.
     */
    public BufferLine() {

    }
    
    /**
     * Only fields is filled; values stays null.
     */
    public BufferLine(String fields) {
        this.fields = BufferLineMaker.generate(fields).getFields();
    }

    public BufferLine(String fields, String values) {
        BufferLine bl = BufferLineMaker.generate(fields, values);
        this.fields = bl.getFields();
        this.values = bl.getValues();
    }

    public BufferLine(String fields, String values, String regex) {
        BufferLine bl = BufferLineMaker.generate(fields, values, regex);
        this.fields = bl.getFields();
        this.values = bl.getValues();
    }

    public String getField(int field) {
        return fields.get(field);
    }

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public String getValue(int field) {
        return values.get(field);
    }

    /**
     * Get value by field name
     */
    public String getValue(String field) {
        // A name not in fields gives index -1, and values.get(-1) then throws
        // IndexOutOfBoundsException. Duplicate names resolve to the first match.
        int f = fields.indexOf(field);
        return getValue(f);
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

}
