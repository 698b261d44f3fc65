/*
 * Static holder for one shared JDBC connection, with lazily cached metadata.
 */
package ar.com.quabedex.table;

import com.telvozo.pos.forms.BeanFactoryException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.List;

public class JTableFactory {
    /**
     * Static, so every caller of the factory sees the same connection.
     */
    private static Connection connection;
    private static DatabaseMetaData metaData;

    private JTableFactory() {

    }

    public static Connection getConnection() {
        return connection;
    }

    public static void setConnection(Connection connection) {
        JTableFactory.connection = connection;
    }

    /**
     * Fetches the metadata once and caches it; without a connection it returns null, and a failure
     * is rethrown as BeanFactoryException.
     */
    private static DatabaseMetaData loadMetaData() {
        if (metaData == null && connection != null) {
            try {
                metaData = getConnection().getMetaData();
            } catch (Exception e) {
                throw new BeanFactoryException(e);
            }
        }
        return metaData;
    }

    public static List<String> getTables() {

        return null;
    }

}
