package ar.com.quabedex.table;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.RowData.RowState;
import ar.com.quabedex.table.core.MyTableColumn;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.FindInfo;
import com.telvozo.data.loader.SentenceExecTransaction;
import com.telvozo.data.model.Column;
import com.telvozo.data.model.Table;
import com.telvozo.pos.forms.BeanFactoryException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Table model over a SQL query. Rows are buffered as RowData, each keeping a state per source
 * table, and save() writes the changes back with SQL built from the Table metadata.
 */
public class DbTableModel extends JAbstractTableModel {

	private final Map<String, String> rowsToDelete = new HashMap<>();
	private final List<MyTableColumn> columns = new LinkedList<MyTableColumn>();
	private final String quote = String.valueOf('"');

	// data
	private Connection connection;
	/**
	 * The list index is the view row index. Entries can be null where createRow padded the list.
	 */
	private List<RowData> data;
	/**
	 * Rows removed from data that still exist in the database. Recreated on every loadRows and
	 * cleared after save.
	 */
	private List<RowData> deletedData;

	// columns information
	ColumnDefinition[] columnDefinitions;
	private Column[] columnsMetadata;
	// map of columns definitions to columns metadata, since query would bring more information 
	// and might need less than the visible columns
	int[] definitionToMetadataPos;
	// tables check
	private Map<String, Table> tableMap;
	/**
	 * Result-set column count. loadRows copies this many values per row, whatever the number of
	 * column definitions.
	 */
	private int columnCount;
	private String insertAndDeleteTable;
	private PreparedStatement queryStatement;

	// update flag
	private boolean m_bUpdateEachRow = false;
	// listeners
	private final Map<String, List<UpdateListener>> updateListeners = new HashMap<>();
	private final Map<String, List<ListenerAfterSaving>> listenerAfterSaving = new HashMap<>();
	private final List<InsertListener> insertListeners = new LinkedList<>();
	private final List<DeleteListener> deleteListeners = new LinkedList<>();

	public DbTableModel() {

	}

	/**
	 * Init the table
	 * 
	 * @param con
	 *            the connection used for the table
	 * @param sql
	 *            the query to be used. This will be executed
	 * @param columnDefinitions
	 *            the columns definitions for these table
	 * @param insertAndDeleteTableName
	 *            for tables with more than one nested table this refers to the table that will support insert and delete. No insert and
	 *            deletes will be done in other table
	 */
	public DbTableModel(
			Connection con,
			String sql,
			ColumnDefinition[] columnDefinitions,
			Column[] columnsMetadata,
			String insertAndDeleteTableName) {
		this(con, prepareQuery(con, sql), columnDefinitions, columnsMetadata, insertAndDeleteTableName);
	}

	private static PreparedStatement prepareQuery(Connection con, String sql) {
		try {
			return con.prepareStatement(sql);
		} catch (SQLException ex) {
			Logger.getLogger(DbTableModel.class.getName()).log(Level.SEVERE, null, ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Init the table
	 * 
	 * @param con
	 *            the connection used for the table
	 * @param query
	 *            the pre statement for query current table
	 * @param columnDefinitions
	 *            the columns definitions for these table
	 * @param insertAndDeleteTableName
	 *            for tables with more than one nested table this refers to the table that will support insert and delete. No insert and
	 *            deletes will be done in other table
	 * 
	 */
	public DbTableModel(
			Connection con,
			PreparedStatement query,
			ColumnDefinition[] columnDefinitions,
			Column[] columnsMetadata,
			String insertAndDeleteTableName) {
		// Order matters: the result set gives the metadata, the metadata is needed for the
		// position map and the table map, and tableMap must exist before loadRows because
		// createRow and getInsertDeleteTable read it.
		try {
			// setting variables
			this.connection = con;
			this.queryStatement = query;
			this.columnDefinitions = columnDefinitions;
			insertAndDeleteTable = insertAndDeleteTableName;
			// query execution
			ResultSet rs = executeQuery();
			ResultSetMetaData rsMetaData = rs.getMetaData();
			// getting the column count
			columnCount = rsMetaData.getColumnCount();
			// setting metadata object
			if (columnsMetadata != null) {
				// Supplied metadata must follow result-set column order, since loadRows stores
				// column n at buffer position n-1 and indexOfMetadata looks values up by that
				// index.
				this.columnsMetadata = columnsMetadata;
			} else {
				buildColumnMetadata(rsMetaData);
			}
			// relating metadata with the column definitions
			buildPositionRelation();
			// building table metadata
			buildTableMetadata();
			/*------------------------------------*/
			/* Carga los datos base */
			/*------------------------------------*/
			// Meto los datos en este buffer
			loadRows(rs);
			// Cierro el result set
			rs.close();

			for (ColumnDefinition cd : columnDefinitions) {
				columns.add(new MyTableColumn(cd));
			}

		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * builds column metadata
	 * 
	 * @param rsMetaData
	 */
	public void buildColumnMetadata(ResultSetMetaData rsMetaData) {
		try {
			// setting metadata object
			columnsMetadata = new Column[rsMetaData.getColumnCount()];
			for (int m = 1; m <= rsMetaData.getColumnCount(); m++) {
				Column columnMetadata = new Column(rsMetaData.getColumnName(m), rsMetaData.getTableName(m));
				columnsMetadata[m - 1] = columnMetadata;
			}
		} catch (SQLException ex) {
			Logger.getLogger(DbTableModel.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * builds a map of columns definitions to columns metadata, since query would bring more information and might need less than the visible
	 * columns
	 */
	public void buildPositionRelation() {
		// relating metadata with the column definitions
		definitionToMetadataPos = new int[columnDefinitions.length];
		// Each metadata column is mapped to the first definition with the same name, ignoring
		// case. Definitions that match nothing keep position 0.
		for (int m = 1; m < columnsMetadata.length; m++) {
			for (int n = 0; n < columnDefinitions.length; n++) {
				if (columnsMetadata[m].getName().equalsIgnoreCase(columnDefinitions[n].getName())) {
					definitionToMetadataPos[n] = m;
					break;
				}
			}
		}
	}

	/**
	 * builds table metadata
	 */
	public void buildTableMetadata() {

		tableMap = new HashMap<String, Table>();

		// setting metadata object
		Map<String, List<Column>> tableToColumsMap = new HashMap<>();

		// Columns without a table name belong to no Table, so save never writes them.
		for (Column columnMetadata : columnsMetadata) {
			if (columnMetadata.getTableName() == null || columnMetadata.getTableName().isEmpty()) {
				continue;
			}

			List<Column> tableColumns = tableToColumsMap.computeIfAbsent(columnMetadata.getTableName(), k -> new LinkedList<>());
			tableColumns.add(columnMetadata);
		}

		// metadata done, creating tables
		for (Entry<String, List<Column>> tableEntry : tableToColumsMap.entrySet()) {
			String tableName = tableEntry.getKey();
			List<Column> tableColumns = tableEntry.getValue();

			// building table
			Table tableMetadata = new Table(tableName, tableColumns.toArray(new Column[] {}));

			// adding table
			tableMap.put(tableMetadata.getName(), tableMetadata);
		}
	}

	public List<RowData> getData() {
		// Copies the list only; the RowData objects are shared with the model.
		return new ArrayList<>(data);
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return columnDefinitions.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The view column is translated to a buffer position. Formatted columns return text,
		// matching getColumnClass.
		Object value = getBufferValueAt(rowIndex, definitionToMetadataPos[columnIndex]);

		// if formats exists use them to format the value
		if (columnDefinitions[columnIndex].getFormats() != null) {
			return columnDefinitions[columnIndex].getFormats().formatValue(value);
		} else {
			return value;
		}
	}

	/**
	 * Returns -1 when no definition matches.
	 */
	public Integer getColumIndex(String columnName) {
		int result = -1;
		for (int i = 0; i < columnDefinitions.length; i++) {
			if (columnDefinitions[i].getName().toLowerCase().equalsIgnoreCase(columnName)) {
				result = i;
				break;
			}
		}
		return result;
	}

	@Override
	public String getColumnName(int column) {
		return columnDefinitions[column].getCaption();
	}

	public String getColumnNameForName(int column) {
		return columnDefinitions[column].getName();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnDefinitions[columnIndex].isEditable();
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		try {
			// rowIndex equal to data.size() is accepted: getRow then creates a new row at the end.
			// Parse failures are logged and the cell keeps its old value.
			if (rowIndex <= data.size()) {
				Object parsedValue;
				if (columnDefinitions[columnIndex].getFormats() != null) {
					parsedValue = columnDefinitions[columnIndex].getFormats().parseValue(String.valueOf(aValue));
				} else {
					parsedValue = aValue;
				}
				setBufferValueAt(rowIndex, definitionToMetadataPos[columnIndex], parsedValue);
			}
		} catch (BasicException ex) {
			Logger.getLogger(DbTableModel.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Formatted columns are shown as String because getValueAt formats and setValueAt parses
		// text. Otherwise a data type is required.
		if (columnDefinitions[columnIndex].getFormats() != null) {
			return String.class;
		} else if (columnDefinitions[columnIndex].getDataType() != null) {
			return columnDefinitions[columnIndex].getDataType();
		} else {
			throw new IllegalStateException("La columna " + columnIndex + " no tiene un tipo definido.");
		}
	}

	public List<RowData> getDeletedRows() {
		// Returns the live list, which is replaced on every reload.
		return deletedData;
	}

	/**
	 * Adds a row with the given values at the end of the table
	 */
	public void addRow(Object... values) {
		// Only the insert/delete table is marked NEW. Other tables stay NOT_MODIFIED, so save
		// inserts into that table only. values[n] goes to row index n.
		int newRowPosition = data.size();
		RowData row = createRow(newRowPosition);
		row.setState(getInsertDeleteTable().getName(), RowData.RowState.NEW);
		for (int n = 0; n < values.length; n++) {
			row.setData(n, values[n]);
		}
		this.fireTableRowsInserted(newRowPosition, newRowPosition);
	}

	/**
	 * Adds a row with the given values at the end of the table, setting them through setData(int, Object, boolean)
	 */
	public void addRowExt(Object... values) {
		int newRowPosition = data.size();
		RowData row = createRow(newRowPosition);
		row.setState(getInsertDeleteTable().getName(), RowData.RowState.NEW);
		for (int n = 0; n < values.length; n++) {
			row.setData(n, values[n], false);
		}
		this.fireTableRowsInserted(newRowPosition, newRowPosition);
	}

	/**
	 * Deletes a row from the table, but not from the database until saved
	 * 
	 * @param rowPosition
	 */
	public void deleteRow(int rowPosition) {
		// A NEW row was never stored, so it is just dropped. Only loaded rows are queued, and they
		// must be DELETED when save runs.
		RowData rowToDelete = data.remove(rowPosition);
		String table = getInsertDeleteTable().getName();
		if (rowToDelete.getState(table) != RowData.RowState.NEW) {
			this.deletedData.add(rowToDelete);
		}
		rowToDelete.setState(table, RowData.RowState.DELETED);
		this.fireTableRowsDeleted(rowPosition, rowPosition);
	}

	/**
	 * refresh the data, with the new column ordered
	 */
	public void refreshByColumn(String column) {
		// Runs once with the extra ORDER BY and closes that statement. queryStatement is kept, so
		// a later refresh returns to the original order.
		String qry = queryStatement.toString() + " order by " + column;

		try {
			PreparedStatement ps = queryStatement.getConnection().prepareStatement(qry);
			try (PreparedStatement preparedStatement = ps) {
				loadRows(preparedStatement.executeQuery());
				fireTableDataChanged();
			}
		} catch (Exception e) {
			throw new BeanFactoryException(e);
		}
	}

	/**
	 * refresh the data with the current sql
	 */
	public void refresh() {
		// Reloading rebuilds data and deletedData, discarding unsaved edits and pending deletes.
		try {
			ResultSet rs = executeQuery();
			// Meto los datos en este buffer
			loadRows(rs);
			// Cierro el result set
			rs.close();
			// Indico a la tabla que elcontido cambio
			fireTableDataChanged();
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}

	private ResultSet executeQuery() throws SQLException {
		return queryStatement.executeQuery();
	}

	/**
	 * 
	 * @param rs
	 * @throws SQLException
	 */
	private void loadRows(ResultSet rs) throws SQLException {
		// Meto los datos en este buffer
		int currentRow = 0;

		data = new LinkedList<RowData>();

		while (rs.next()) {
			// data is empty here, so getRow always creates the row, starting NOT_MODIFIED for
			// every table.
			RowData row = getRow(currentRow);
			for (int n = 1; n <= columnCount; n++) {
				row.putValue(n - 1, rs.getObject(n)); // first column always 0
			}

			// if any of the PKs has no value the state has to be NEW
			Table mainTable = getInsertDeleteTable();
			// A row with a null key in the main table is treated as NEW, so save inserts it.
			if (mainTable != null) {
				for (Column column : mainTable.getColumns()) {
					if (column.isPK()) {
						Object value = row.getData(column.getName());
						if (value == null) {
							row.setState(mainTable.getName(), RowState.NEW);
							break;
						}
					}
				}
			}

			currentRow++;
		}
		deletedData = new LinkedList<RowData>();
	}

	/**
	 * Update listeners come first, then delete, then insert listeners. ListenerAfterSaving
	 * instances are not included.
	 */
	public List<TableListener> getListeners() {
		List<TableListener> l = new LinkedList<TableListener>();
		for (List<UpdateListener> t : updateListeners.values())
			l.addAll(t);
		l.addAll(deleteListeners);
		l.addAll(insertListeners);
		return l;
	}

	/**
	 * determines the nature of the listener and adds it to the correct list
	 * 
	 * @param listener
	 */
	public void addListener(TableListener listener) {
		// An object implementing several listener types is registered only under the first
		// matching branch.
		if (listener instanceof UpdateListener) {
			addListener((UpdateListener) listener);
		} else if (listener instanceof InsertListener) {
			addListener((InsertListener) listener);
		} else if (listener instanceof DeleteListener) {
			addListener((DeleteListener) listener);
		} else if (listener instanceof ListenerAfterSaving) {
			addListener((ListenerAfterSaving) listener);
		} else {
			throw new BeanFactoryException(this.getClass().getSimpleName() + ":addListener : parameter unknown");
		}
	}

	/**
	 * Adds a listener to all tables involved in the model
	 */
	public void addListener(UpdateListener listener) {
		// Registers for the tables known now; tableMap is built only at construction.
		for (Table table : tableMap.values()) {
			addListener(listener, table.getName());
		}
	}

	public void addListener(ListenerAfterSaving listener) {
		for (Table table : tableMap.values()) {
			addListener(listener, table.getName());
		}
	}

	/**
	 * 
	 * @param listener
	 * @param table
	 */
	public void addListener(UpdateListener listener, String table) {
		// Lists per table name. Adding the same listener twice makes it run twice.
		List<UpdateListener> listeners = updateListeners.computeIfAbsent(table, k -> new LinkedList<>());
		listeners.add(listener);
	}

	public void addListener(ListenerAfterSaving listener, String table) {
		List<ListenerAfterSaving> listeners = listenerAfterSaving.computeIfAbsent(table, k -> new LinkedList<>());
		listeners.add(listener);
	}

	/**
	 * 
	 * @param listener
	 */
	public void addListener(InsertListener listener) {
		insertListeners.add(listener);
	}

	/**
	 * Adds a listener to be executed before row deletion
	 * 
	 * @param listener
	 */
	public void addListener(DeleteListener listener) {
		deleteListeners.add(listener);
	}

	/**
	 * If set to true any row that changes is updated imidiatly in the underlaying table wit this one row
	 * 
	 * @param status
	 */
	public void updateEachRow(boolean status) {
		// When true, rowChanged calls updateRow right after every change.
		m_bUpdateEachRow = status;
	}

	/**
	 * Updates a row (one single row)
	 * 
	 * @param rowPosition
	 */
	public void updateRow(int rowPosition) {
		// Only MODIFIED is written; NEW or DELETED throws. A vetoed update is still marked
		// NOT_MODIFIED, so later saves drop the change.
		try {
			RowData row = this.getRow(rowPosition);
			for (Table table : tableMap.values()) {
				RowState state = row.getState(table.getName());

				if (state == RowState.NOT_MODIFIED) {
					continue;
				} else if (state == RowState.MODIFIED) {
					// firing before update
					boolean cancel = false;
					List<UpdateListener> listeners = updateListeners.get(table.getName());

					if (listeners != null) {
						for (UpdateListener listener : listeners) {
							cancel = !listener.beforeUpdate(row);
							if (cancel) {
								break;
							}
						}
					}
					// executing update if not cancelled
					if (!cancel) {

						PreparedStatement ps = connection.prepareStatement(table.getUpdateSQL(quote));
						int currentParameter = 1;
						// Non-key columns are bound first, then keys, which is the order
						// getUpdateSQL must use. Example: ID key, NAME, PRICE binds NAME=1,
						// PRICE=2, ID=3.
						for (boolean isPk : new boolean[] { false, true }) {
							for (Column column : table.getColumns()) {
								if (column.isPK() == isPk) {
									bindParameter(ps, currentParameter, this.getBufferValueAt(rowPosition, column));
									currentParameter++;
								}
							}
						}
						// executing update
						ps.execute();
						ps.close();

					}
					row.setState(table.getName(), RowState.NOT_MODIFIED);

				} else {
					throw new IllegalStateException("Estado de la fila invalido: " + state + " para la tabla " + table.getName());
				}
			}
		} catch (SQLException ex) {
			// Only the message of the SQLException is kept.
			throw new IllegalStateException(ex.getMessage());
		}

	}

	/**
	 * Save all rows that need saving
	 */
	public void save() {
		// Per row, each table is handled by its state. Table order follows HashMap iteration, so
		// writes across tables of one row have no fixed order. Deletes run after all inserts and
		// updates.
		try {
			int rowCount = data.size();
			for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
				RowData row = this.getRow(rowIndex);
				for (Table table : tableMap.values()) {
					RowState state = row.getState(table.getName());

					if (state == RowState.NOT_MODIFIED) {
						continue;
					} else if (state == RowState.MODIFIED) {
						// firing before update
						boolean cancel = false;
						List<UpdateListener> listeners = updateListeners.get(table.getName());

						if (listeners != null) {
							for (UpdateListener listener : listeners) {
								cancel = !listener.beforeUpdate(row);
								if (cancel) {
									break;
								}
							}
						}
						// executing update if not cancelled
						if (!cancel) {

							PreparedStatement ps = connection.prepareStatement(table.getUpdateSQL(quote));
							int currentParameter = 1;
							for (boolean isPk : new boolean[] { false, true }) {
								for (Column column : table.getColumns()) {
									if (column.isPK() == isPk) {
										bindParameter(ps, currentParameter, this.getBufferValueAt(rowIndex, column));
										currentParameter++;
									}
								}
							}
							
							
							// With after-saving listeners, the update and the listeners run in one
							// SentenceExecTransaction. A false result throws BasicException, so
							// the row stays MODIFIED, the rest of save is skipped and save throws
							// IllegalStateException.
							List<ListenerAfterSaving> l = listenerAfterSaving.get(table.getName());
							if (l == null || l.isEmpty()) {
								// executing update
								ps.execute();
							} else {
								new SentenceExecTransaction(XPos.getDataLogicSales().getSession()) {

									@Override
									protected int execInTransaction(Object params) throws BasicException {
										try {
											// executing update
											ps.execute();
										} catch (SQLException e) {
											throw new BasicException(e);
										}
										for (ListenerAfterSaving listener : l) {
											if (!listener.afterSaving(row)) {
												throw new BasicException();
											}
										}

										return 0;
									}
								}.exec();
							}
							ps.close();
						}
						row.setState(table.getName(), RowState.NOT_MODIFIED);

					} else if (state == RowState.NEW) {
						// firing before insert
						boolean cancel = false;
						// Insert listeners are shared and run for every table where the row is
						// NEW.
						for (InsertListener listener : insertListeners) {
							cancel = !listener.beforeInsert(row);
							if (cancel) {
								break;
							}
						}
						// executing insert
						if (!cancel) {
							PreparedStatement ps = connection.prepareStatement(table.getInsertSQL(quote));
							int currentParameter = 1;
							// Every column of the table is bound, keys included, in getColumns
							// order.
							for (Column column : table.getColumns()) {
								bindParameter(ps, currentParameter, this.getBufferValueAt(rowIndex, column));
								currentParameter++;
							}

							// executing update
							ps.execute();
							ps.close();
						}

						// These run whether or not the insert was cancelled and outside a
						// transaction. A false result stops save with IllegalStateException,
						// leaving later rows unsaved.
						List<ListenerAfterSaving> listenerAS = listenerAfterSaving.get(table.getName());
						if (listenerAS != null) {
							if (!listenerAS.isEmpty()) {
								for (ListenerAfterSaving listeners : listenerAS) {
									if (!listeners.afterSaving(row)) {
										throw new BasicException();
									}
								}

							}

						}
						// A cancelled insert is also marked NOT_MODIFIED.
						row.setState(table.getName(), RowState.NOT_MODIFIED);
					} else {
						throw new IllegalStateException("Estado de la fila invalido: " + state + " para la tabla " + table.getName());
					}

				}
			}
			// Deletes target only the insert/delete table. Any queued row not in DELETED state
			// throws.
			Table insDelTable = getInsertDeleteTable();
			// cheking deletes
			for (RowData row : deletedData) {
				RowState state = row.getState(insDelTable.getName());
				if (state == RowState.DELETED) {
					// need to be deleted
					// firing before delete
					boolean cancel = false;
					for (DeleteListener listener : deleteListeners) {
						cancel = !listener.beforeDelete(row);
						if (cancel) {
							break;
						}
					}
					if (!cancel) {
						// executing delete
						PreparedStatement ps = connection.prepareStatement(insDelTable.getDeleteSQL(quote));
						int currentParameter = 1;
						for (Column column : insDelTable.getColumns()) {
							if (column.isPK()) {
								// The row is no longer in data and has no row index, so key values
								// are read by metadata position.
								bindParameter(ps, currentParameter, row.getData(indexOfMetadata(column)));
								currentParameter++;
							}
						}
						// executing delete
						ps.execute();
						ps.close();
					}
				} else {
					throw new IllegalStateException("Estado de la fila a borrar invalido: " + state + " para la tabla " + insDelTable.getName());
				}
			}
			// Reached only when every queued row was processed without an exception.
			deletedData.clear();
		} catch (SQLException ex) {
			throw new IllegalStateException(ex.getMessage());
		} catch (BasicException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * Not pretty, should be in another class (utils or something like that)
	 * 
	 * @param ps
	 * @param position
	 * @param value
	 */
	private void bindParameter(PreparedStatement ps, int position, Object value) {
		// Any java.util.Date, java.sql subclasses included, is bound as TIMESTAMP. Failures become
		// an unchecked BeanFactoryException.
		try {
			if (value == null) {
				ps.setObject(position, null);
			} else if (value instanceof Date) {
				ps.setObject(position, value, java.sql.Types.TIMESTAMP);
			} else {
				ps.setObject(position, value);
			}
		} catch (Exception ex) {
			throw new BeanFactoryException(ex);
		}
	}

	/**
	 * A named table is looked up by exact key and may be null. Otherwise the first HashMap value
	 * is used, which is only determinate with a single table. An empty map throws
	 * NoSuchElementException.
	 */
	private Table getInsertDeleteTable() {
		Table insDelTable;
		// checking for an insert, delete table
		if (insertAndDeleteTable != null) {
			insDelTable = tableMap.get(insertAndDeleteTable);
		} else {
			// takes the first table, meant for models with a single table
			insDelTable = tableMap.values().iterator().next();
		}
		return insDelTable;
	}

	/**
	 * Search throughout the metadata and consults the real position
	 * 
	 * @return numero de indice en el arreglo de metadato
	 */
	private int indexOfMetadata(Column cmd) {
		// Compares by identity: only the instance held in columnsMetadata is found. An equal copy
		// throws.
		for (int m = 0; m < columnsMetadata.length; m++) {
			if (columnsMetadata[m] == cmd) {
				return m;
			}
		}
		throw new IllegalStateException("No se encontr\u00f3 la columna");
	}

	/**
	 * Gets what is contained in the buffer at row & position
	 * 
	 * @param rowIndex
	 *            row index
	 * @param position
	 *            position in the row data
	 * @return
	 */
	public Object getBufferValueAt(int rowIndex, int position) {
		RowData row = getRow(rowIndex);
		return row.getData(position);
	}

	/**
	 * Sets the value at row & position in the buffer
	 * 
	 * @param rowIndex
	 *            row index
	 * @param position
	 *            position in the row data
	 * @param value
	 *            to put
	 */
	public void setBufferValueAt(int rowIndex, int position, Object value) {
		RowData row = getRow(rowIndex);
		row.setData(position, value);
	}

	/**
	 * Gets the value of a column in a row
	 * 
	 * @param rowIndex
	 * @param column
	 * @return
	 */
	public Object getBufferValueAt(int rowIndex, Column column) {
		return getBufferValueAt(rowIndex, indexOfMetadata(column));
	}

	/**
	 * Search for a particular row (for updates), if it does not exist one us created. If position is greater than actual amount of rows the
	 * array of rows is padded with null
	 * 
	 * @param rowNumber
	 * @return
	 */
	public RowData getRow(int rowNumber) {
		// Reading past the end creates rows, so this getter can grow data.
		if (rowNumber < data.size()) {
			return data.get(rowNumber);
		} else {
			return createRow(rowNumber);
		}
	}

	/**
	 * creates the RowData
	 * 
	 * @param rowNumber
	 */
	private RowData createRow(int rowNumber) {
		RowData rowData = new RowData(this);
		for (Table table : tableMap.values()) {
			RowState rs = RowData.RowState.NOT_MODIFIED;
			rowData.setState(table.getName(), rs);
		}
		// adjusting size of the array list
		while (rowNumber >= data.size()) {
			data.add(null);
		}

		data.set(rowNumber, rowData);
		return rowData;
	}

	/**
	 * Called when a RowData changes. Finds its index by equals, fires the update event, then
	 * writes immediately if updateEachRow is on.
	 */
	void rowChanged(RowData row) {
		int currentRowNumber = 0;
		for (RowData currentRow : data) {
			if (currentRow.equals(row)) {
				fireTableRowsUpdated(currentRowNumber, currentRowNumber);
				if (this.m_bUpdateEachRow) {
					updateRow(currentRowNumber);
				}
				break;
			}
			currentRowNumber++;
		}
	}

	public Column[] getColumnsMetadata() {
		return columnsMetadata;
	}

	public ColumnDefinition[] getColumnDefinitions() {
		return columnDefinitions;
	}

	public int[] getDefinitionToMetadataPos() {
		return definitionToMetadataPos;
	}

	public List<MyTableColumn> getColumnsFormats() {
		return columns;
	}

	/**
	 * RowData positions start at 0, as loadRows stores result-set column n at n-1.
	 */
	int getBaseIndex() {
		return 0;
	}

	/**
	 * Keeps definition order and includes only columns that are both visible and editable.
	 */
	public List<ColumnDefinition> getEditableColumns() {
		List<ColumnDefinition> l = new LinkedList<ColumnDefinition>();
		for (ColumnDefinition c : columnDefinitions) {
			if (c.isVisible() && c.isEditable()) {
				l.add(c);
			}
		}
		return l;
	}

	/**
	 * Returns null when no column is editable.
	 */
	public ColumnDefinition getFirstEditableColumn() {
		List<ColumnDefinition> l = getEditableColumns();
		if (!l.isEmpty()) {
			return l.get(0);
		}
		return null;
	}
	@Override
	public Connection getConnection() {
		return connection;
	}

	@Override
	public void setConnection(Connection connection) {
		this.connection = connection;

	}

	/**
	 * FindInfo gives view column indexes. These are mapped to buffer positions and matched against
	 * raw, unformatted values. Returns the first matching row or -1.
	 */
	public int find(FindInfo newFindInfo) throws BasicException {
		int[] index = new int[newFindInfo.getVectorer().getIndex().length];
		for (int j = 0; j < newFindInfo.getVectorer().getIndex().length; j++) {
			index[j] = definitionToMetadataPos[newFindInfo.getVectorer().getIndex()[j]];
		}
		for (int i = 0; i < getRowCount(); i++) {
			RowData rd = getRow(i);
			if (newFindInfo.matchSimple(rd.getDataList().toArray(), index)) {
				return i;
			}
		}
		return -1;
	}
	
	public void additionalUpdate(String sql) throws SQLException{
		// Runs directly on the model connection, independent of save.
		connection.prepareStatement(sql).execute();
	}

	public Map<String, Table> getTableMap() {
		return tableMap;
	}

	/**
	 * The refresh discards unsaved edits and pending deletes.
	 */
	public void setQueryAndRefresh(String query) {
		this.queryStatement = prepareQuery(getConnection(), query);
		refresh();
	}

}
