package com.telvozo.data.model;

/** A column that is part of its table's primary key. */
public class PrimaryKey extends Column {

    public PrimaryKey(String name, String tableName) {
        super(name, tableName);
    }

    @Override
    public boolean isPK() {
        return true;
    }
}
