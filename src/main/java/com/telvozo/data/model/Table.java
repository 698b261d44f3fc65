package com.telvozo.data.model;

/**
 * A table with the columns a result takes from it, and the SQL that writes a row back. The
 * parameters go in this order: insert, every column in order; update, the columns that are not
 * key and then the key columns; delete, the key columns.
 */
public class Table {

    private final String name;
    private final Column[] columns;

    public Table(String name, Column[] columns) {
        this.name = name;
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public Column[] getColumns() {
        return columns;
    }

    /** The names are quoted with quote. */
    public String getInsertSQL(String quote) {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote).append(name).append(quote).append(" (");
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(quote).append(columns[i].getName()).append(quote);
            values.append(i == 0 ? "?" : ", ?");
        }
        return sql.append(") VALUES (").append(values).append(')').toString();
    }

    public String getUpdateSQL(String quote) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote).append(name).append(quote).append(" SET ");
        boolean first = true;
        for (Column column : columns) {
            if (!column.isPK()) {
                sql.append(first ? "" : ", ").append(quote).append(column.getName()).append(quote).append(" = ?");
                first = false;
            }
        }
        return sql.append(getKeyCondition(quote)).toString();
    }

    public String getDeleteSQL(String quote) {
        return "DELETE FROM " + quote + name + quote + getKeyCondition(quote);
    }

    private String getKeyCondition(String quote) {
        StringBuilder sql = new StringBuilder(" WHERE ");
        boolean first = true;
        for (Column column : columns) {
            if (column.isPK()) {
                // a key named with its table ("products.id") is quoted part by part
                sql.append(first ? "" : " AND ").append(quote).append(column.getName().replace(".", quote + "." + quote))
                        .append(quote).append(" = ?");
                first = false;
            }
        }
        return sql.toString();
    }
}
