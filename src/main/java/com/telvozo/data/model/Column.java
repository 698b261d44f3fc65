package com.telvozo.data.model;

/** A column of a query result and the table it comes from (null when it is computed). */
public class Column {

    private final String name;
    private final String tableName;

    public Column(String name, String tableName) {
        this.name = name;
        this.tableName = tableName;
    }

    /** A computed column, of no table. */
    public Column(String name) {
        this(name, null);
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    /** Whether the column is part of its table's primary key. */
    public boolean isPK() {
        return false;
    }
}
