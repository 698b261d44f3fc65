package ar.com.quabedex.table;

import java.sql.Connection;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that may work over a database connection, which the table hands it.
 */
public abstract class JAbstractTableModel extends AbstractTableModel {

    private Connection connection;

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }
}
