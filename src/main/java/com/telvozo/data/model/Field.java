package com.telvozo.data.model;

import com.telvozo.data.loader.Datas;
import com.telvozo.format.Formats;

/**
 * A field of a Row: its column name (label), type and format, and what the table screens may do
 * with it. A field read from the database catalogue also carries its column properties.
 */
public class Field {

    private final String label;
    private final Datas data;
    private final Formats format;
    private final boolean comparable;
    private final boolean searchable;

    private final boolean nullable;
    private final boolean primaryKey;
    private final int maxLength;
    private final boolean uniqueIndex;

    public Field(String label, Datas data, Formats format) {
        this(label, data, format, false, false, false);
    }

    /**
     * @param title shown as the title of a row (not used by the table screens)
     * @param comparable rows may be sorted by it
     * @param searchable rows may be searched by it
     */
    public Field(String label, Datas data, Formats format, boolean title, boolean comparable, boolean searchable) {
        this.label = label;
        this.data = data;
        this.format = format;
        this.comparable = comparable;
        this.searchable = searchable;
        this.nullable = true;
        this.primaryKey = false;
        this.maxLength = 0;
        this.uniqueIndex = false;
    }

    /**
     * A column as the database catalogue describes it (its positions and whether it is
     * auto-increment are not kept); rows may be sorted and searched by it.
     */
    public Field(int position, int ordinalPosition, String label, Datas data, Formats format,
            boolean nullable, boolean primaryKey, boolean autoIncrement, int maxLength, boolean uniqueIndex) {
        this.label = label;
        this.data = data;
        this.format = format;
        this.comparable = true;
        this.searchable = true;
        this.nullable = nullable;
        this.primaryKey = primaryKey;
        this.maxLength = maxLength;
        this.uniqueIndex = uniqueIndex;
    }

    public String getLabel() {
        return label;
    }

    public Datas getData() {
        return data;
    }

    public Formats getFormat() {
        return format;
    }

    public boolean isComparable() {
        return comparable;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public boolean hasUniqueIndex() {
        return uniqueIndex;
    }
}
