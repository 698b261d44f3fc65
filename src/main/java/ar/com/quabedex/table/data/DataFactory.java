/*
 * Static helpers for building SQL text and table models from ColumnDefinition lists, and for
 * reading database metadata over one shared connection. The connection is fetched lazily from the
 * application session on first use, or set explicitly, and every query, model and metadata call
 * goes through it. buildQuery joins a select list, a from list of distinct table names, an
 * optional where clause from a filter and an optional order by list. buildDataTableModel turns the
 * definitions into Column or PrimaryKey descriptors for a DbTableModel, and the metadata readers
 * return empty lists, null or false when anything fails.
 */
package ar.com.quabedex.table.data;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.filter.JPanelFilter;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.ui.JEditorFilter;

import com.telvozo.data.model.Column;
import com.telvozo.data.model.PrimaryKey;
import com.telvozo.pos.forms.BeanFactoryException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataFactory {
    
    /**
     * Shared by all callers; it is kept after the first lookup until setConnection replaces it.
     */
    private static Connection connection;

    // JDBC type codes (java.sql.Types)
    public static enum DataTypes {
        ARRAY(2003),
        BIGINT(-5),
        BINARY(-2),
        BIT(-7),
        BLOB(2004),
        BOOLEAN(16),
        CHAR(1),
        CLOB(2005),
        DATALINK(70),
        DATE(91),
        DECIMAL(3),
        DISTINCT(2001),
        DOUBLE(8),
        FLOAT(6),
        INTEGER(4),
        JAVA_OBJECT(2000),
        LONGNVARCHAR(-16),
        LONGVARBINARY(-4),
        LONGVARCHAR(-1),
        NCHAR(-15),
        NCLOB(2011),
        NULL(0),
        NUMERIC(2),
        NVARCHAR(-9),
        OTHER(1111),
        REAL(7),
        REF(2006),
        ROWID(-8),
        SMALLINT(5),
        SQLXML(2009),
        STRUCT(2002),
        TIME(92),
        TIMESTAMP(93),
        TINYINT(-6),
        VARBINARY(-3),
        VARCHAR(12);

        private final int type;

        private DataTypes(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * One column description built from the current row of a DatabaseMetaData.getColumns result.
     */
    public static class Field {

        private final String columnName;
        private DataTypes type;
        private final Boolean nullable;

        public Field(ResultSet resultSet) {
            try {
                columnName = resultSet.getString("COLUMN_NAME");
                setTypeFromCode(resultSet.getInt("DATA_TYPE"));
                // Only columnNoNulls counts as not nullable, so columnNullableUnknown is reported
                // as nullable.
                nullable = resultSet.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls;
            } catch (Exception ex) {
                // Any read failure is rethrown, so a Field is never returned with fields left
                // unset.
                throw new BeanFactoryException(ex);
            }
        }

        /**
         * A linear search of the enum; a code that is not listed maps to NULL instead of failing.
         */
        private void setTypeFromCode(int code) {
            for (DataTypes t : DataTypes.values()) {
                if (t.getType() == code) {
                    type = t;
                    return;
                }
            }
            type = DataTypes.NULL;

        }

        public String getName() {
            return columnName;
        }

        public DataTypes getType() {
            return type;
        }

        public Boolean isNullable() {
            return nullable;
        }
    }

    public static class Table {

        String name;

        public Table(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The session is asked only while no connection is cached, and lookup failures are rethrown as
     * BeanFactoryException.
     */
    public static Connection getConnection() {
        try {
            if (connection == null) {
                connection = XPos.getAppSession().getConnection();
            }
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
        return connection;
    }

    public static void setConnection(Connection connection) {
        DataFactory.connection = connection;
    }
 
    /**
     * Any failure, including a failed connection lookup, gives null, and the callers' own catch
     * blocks turn that into empty or false results.
     */
    private static DatabaseMetaData getMetaData2() {
        try {
            return getConnection().getMetaData();
         } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Emits each column as table.name, or as the bare name when its table is empty,
     * comma-separated and ending with a space. For example, customers.id and name give
     * "customers.id, name ", and an empty list gives an empty string. getTable must not return
     * null.
     */
    public static String builQueryColumnsList(List<ColumnDefinition> columns) {
        StringBuilder sbc = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            ColumnDefinition c = columns.get(i);
            sbc.append((!c.getTable().isEmpty() ? c.getTable() + "." : ""))
                    .append(c.getName())
                    .append((i + 1 == columns.size() ? " " : ", "));
        }
        return sbc.toString();
    }

    public static String builQueryOrdersList(List<ColumnDefinition> order) {
        return builQueryColumnsList(order);
    }

    /**
     * Same shape with each entry's direction appended, e.g. price mapped to desc gives "price desc
     * ". Entries follow the map's iteration order, and the counter detects the last one.
     */
    public static String builQueryOrdersList(Map<ColumnDefinition, String> orderByColumns) {
        StringBuilder sbc = new StringBuilder();
        int index = 0;
        for (Map.Entry<ColumnDefinition, String> entry : orderByColumns.entrySet()) {
            ColumnDefinition c = entry.getKey();
            String direction = entry.getValue();
            sbc.append((!c.getTable().isEmpty() ? c.getTable() + "." : ""))
                    .append(c.getName())
                    .append(" ")
                    .append(direction)
                    .append((++index == orderByColumns.size() ? " " : ", "));
        }
        return sbc.toString();
    }

    /**
     * Collects distinct non-empty table names in first-seen order, so two columns of orders and
     * one of items give "orders, items ". When no column names a table, the result is empty.
     */
    public static String builQueryTablesList(List<ColumnDefinition> source) {
        List<String> tables = new LinkedList<>();
        String list = "";
        for (ColumnDefinition c : source) {
            if (!c.getTable().isEmpty() && !tables.contains(c.getTable())) {
                tables.add(c.getTable());
            }
        }
        for (int i = 0; i < tables.size(); i++) {
            list += tables.get(i) + (i + 1 == tables.size() ? " " : ", ");
        }
        return list;
    }

    /**
     * With no tables the from clause is dropped, and otherwise columns a.x and a.y give "select
     * a.x, a.y  from a ".
     */
    public static String buildQuery(List<ColumnDefinition> columns) {
        StringBuilder sb = new StringBuilder("select ");
        String tables = builQueryTablesList(columns);
        sb.append(builQueryColumnsList(columns));
        sb.append(tables.isEmpty() ? "" : " from " + tables);
        return sb.toString();
    }

    /**
     * The order by clause is added only when the order list yields text, so an empty list leaves
     * the query unchanged.
     */
    public static String buildQuery(List<ColumnDefinition> columns, List<ColumnDefinition> order) {
        StringBuilder sb = new StringBuilder(buildQuery(columns));
        String orders = builQueryOrdersList(order);
        sb.append(orders.isEmpty() ? "" : " order by " + orders);
        return sb.toString();
    }

    public static String buildQuery(
            List<ColumnDefinition> columns,
            JEditorFilter filter) {
        StringBuilder sb = new StringBuilder("select ").append(builQueryColumnsList(columns));
        String tables = builQueryTablesList(columns);
        // The filter's toString is used as the where text, and an empty string omits the clause.
        String wclause = filter.toString();
        sb.append(tables.isEmpty() ? "" : " from " + tables);
        sb.append(wclause.isEmpty() ? "" : " where " + wclause);
        return sb.toString();
    }

    public static String buildQuery(
            List<ColumnDefinition> columns,
            List<ColumnDefinition> order,
            JEditorFilter filter) {
        // Clauses are appended in SQL order, select, from, where, then order by, and each empty
        // part is simply skipped.
        StringBuilder sb = new StringBuilder("select ");
        String tables = builQueryTablesList(columns);
        String orders = builQueryOrdersList(order);
        String wclause = filter.toString();
        sb.append(builQueryColumnsList(columns));
        sb.append(tables.isEmpty() ? "" : " from " + tables);
        sb.append(wclause.isEmpty() ? "" : " where " + wclause);
        sb.append(orders.isEmpty() ? "" : " order by " + orders);
        return sb.toString();
    }


    public static String buildQuery(
            List<ColumnDefinition> columns,
            List<ColumnDefinition> order,
            JPanelFilter filter) {
        StringBuilder sb = new StringBuilder("select ");
        String tables = builQueryTablesList(columns);
        String orders = builQueryOrdersList(order);
        // Same as the JEditorFilter overload except that the where text comes from
        // buildWhereClause.
        String wclause = filter.buildWhereClause();
        sb.append(builQueryColumnsList(columns));
        sb.append(tables.isEmpty() ? "" : " from " + tables);
        sb.append(wclause.isEmpty() ? "" : " where " + wclause);
        sb.append(orders.isEmpty() ? "" : " order by " + orders);
        return sb.toString();
    }

    public static DbTableModel buildDataTableModel(String query, List<ColumnDefinition> columns) {
        // An empty edit table name is passed on to the full overload.
        return buildDataTableModel(query, columns, "");
    }



    public static DbTableModel buildDataTableModel(String query, List<ColumnDefinition> columns, String editTable) {
        try {
            List<Column> lc = new LinkedList<>();
            List<ColumnDefinition> lcd = new LinkedList<>();
            for (ColumnDefinition c : columns) {
                // Every column, visible or not, becomes a Column or PrimaryKey descriptor in list
                // order, while only visible definitions become display definitions, so the two
                // arrays can differ in length.
                lc.add(c.isPK() ? new PrimaryKey(c.getName(), c.getTable()) : new Column(c.getName(), c.getTable()));
                if (c.isVisible()) {
                    lcd.add(c);
                }
            }
            Column[] cm = lc.toArray(new Column[0]);
            ColumnDefinition[] cd = lcd.toArray(new ColumnDefinition[0]);
            return new DbTableModel(getConnection(), query, cd, cm, editTable);
        } catch (Exception ex) {
            // Failures, including model construction, are rethrown as BeanFactoryException.
            throw new BeanFactoryException(ex);
        }
    }

    public static String getDriverVersion() {
        try {
            // Gives null when metadata is unavailable or the driver call fails.
            return getMetaData2().getDriverVersion();
        } catch (Exception ex) {
            return null;
        }
    }

    public static List<Field> getFields(String table) {
        List<Field> l = new LinkedList<>();
        try {
            // The table argument is a JDBC name pattern, so "_" and "%" act as wildcards. Any
            // failure discards partial results and returns an empty list.
            ResultSet rs = getMetaData2().getColumns(null, null, table, null);
            // isBeforeFirst is false for an empty result, so no rows are read then.
            if (rs.isBeforeFirst()) {
                while (rs.next()) {
                    l.add(new Field(rs));
                }
            }
        } catch (Exception ex) {
            l = new LinkedList<>();
        }
        return l;
    }

    public static List<Table> getTables() {
        List<Table> l = new LinkedList<>();
        // The types argument restricts the listing to the TABLE type, which leaves out views and
        // system tables.
        String[] types = {"TABLE"};
        try {
            ResultSet rs = getMetaData2().getTables(null, null, null, types);
            if (rs.isBeforeFirst()) {
                while (rs.next()) {
                    l.add(new Table(rs.getString("TABLE_NAME")));
                }
            }
        } catch (Exception ex) {
            l = new LinkedList<>();
        }
        return l;
    }

    public static Boolean tableExist(String name) {
        try {

            // True when at least one row matches; types are not restricted here, so a view with
            // that name also counts, and any failure yields false.
            return getMetaData2().getTables(null, null, name, null).next() ? true : false;
        } catch (Exception e) {
        }
        return false;

    }

    public static class Utils {

        /**
         * Runs the query and collects the named column from each row with an unchecked cast to T,
         * so a type mismatch shows up only when an element is used. The statement and result set
         * are closed by try-with-resources, and failures are logged and rethrown.
         */
        public static <T> List<T> getQueryColumnValues(String query, String column) {
            List<T> list = new LinkedList<>();
            try (PreparedStatement ps = DataFactory.getConnection().prepareStatement(query);
                    ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    list.add((T) rs.getObject(column));
                }
                return list;
            } catch (Exception ex) {
                Logger.getLogger(DataFactory.class.getName()).log(Level.SEVERE, null, ex);
                throw new BeanFactoryException(ex);
            }
        }

        /**
         * Returns the text after the first dot, e.g. "orders.total" gives "total" and "a.b.c"
         * gives "b.c"; a name with no dot comes back whole.
         */
        public static String parseFieldName(String name) {
            return name.contains(".") ? name.substring(name.indexOf(".") + 1) : name;
        }

        public static String parseTableName(String name) {
            // Returns the text before the first dot, e.g. "a.b.c" gives "a", and null when there
            // is no dot.
            return name.contains(".") ? name.substring(0, name.indexOf(".")) : null;
        }
    }
}
