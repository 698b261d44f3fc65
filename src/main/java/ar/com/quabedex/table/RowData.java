package ar.com.quabedex.table;

import com.telvozo.pos.forms.BeanFactoryException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Encapsula los datos de una fila. Cada fila tiene su estado segun la
 * tabla a la que apunta.
 *
 */
public class RowData {

	/**
	 * State is kept per table name, since the columns of one row can belong to different tables.
	 */
	public static enum RowState {
		NEW, NOT_MODIFIED, MODIFIED, DELETED
	};

	/**
	 * A table with no entry yields a null state.
	 */
	private final Map<String, RowData.RowState> rowStates = new HashMap<String, RowData.RowState>();
	/**
	 * Values sit at the position of their column metadata; positions beyond the list read as null.
	 */
	private final List<Object> data = new LinkedList<Object>();
	private final DbTableModel model;

	public RowData(DbTableModel tableModel) {
		model = tableModel;
	}

	/**
	 * Returns false for an unknown column name or a null value; any other failure is wrapped in
	 * BeanFactoryException.
	 */
	public boolean rowExists(String name) {
		try {
			return getData(name) != null;
		} catch (IllegalArgumentException iax) {
			return false;
		} catch (Exception ex) {
			throw new BeanFactoryException(ex);
		}
	}

   /**
    * Devuelve el dato segun el nombre de columna que se define
    * en el modelo de la base de datos.
    */
	public Object getData(String name) {
		return getData(columnIndex(name));
	}

	/**
	 * Devuelve el dato segun el indice de columna, o null si la
	 * fila no tiene dato en esa columna.
	 */
	public Object getData(int column) {
		if (column < data.size()) {
			return data.get(column);
		} else {
			return null;
		}
	}

	/**
	 * Actualiza el dato segun el nombre de columna que se define
	 * en el modelo de la base de datos. Actualiza el estado de la
	 * fila una vez modificado el dato.
	 * 
	 * @param name
	 * @param data
	 */
	public void setData(String name, Object data) {
		setData(columnIndex(name), data);
	}

	/**
	 * Actualiza el dato segun el indice de columna. Actualiza el
	 * estado de la fila una vez modificado el dato.
	 * 
	 * @param column
	 * @param data
	 */
	public void setData(int column, Object data) {
		setData(column, data, true);
	}

	public void setData(String name, Object data, boolean fireEvents) {
		setData(columnIndex(name), data, fireEvents);
	}

	/**
	 * Actualiza el dato segun el indice de columna. Actualiza el
	 * estado de la fila una vez modificado el dato, y dispara el
	 * evento de notificacion.
	 *
	 * @param column
	 * @param data
	 * @param fireEvents    si es cierto se dispara el evento, si es falso
	 *                      no.
	 */
	public void setData(int column, Object data, boolean fireEvents) {
		// The value is stored before the column's table is looked up, so an index outside the
		// metadata throws after the value is already set.
		putValue(column, data);
		String table = model.getColumnsMetadata()[column].getTableName();
		// Only NOT_MODIFIED becomes MODIFIED; NEW and DELETED rows keep their state.
		if (getState(table) == RowData.RowState.NOT_MODIFIED) {
			setState(table, RowData.RowState.MODIFIED);
		}
		if (fireEvents) {
			model.rowChanged(this);
		}
	}

	/**
	 * Actualiza el dato segun el indice de columna. No actualiza
	 * el estado de la fila ni dispara el evento de notificacion.
	 * Esto es para uso interno.
	 *
	 * @param column
	 * @param data
	 */
	void putValue(int column, Object data) {
		// Pads with nulls; e.g. setting column 3 on an empty row gives [null, null, null, value].
		while (column >= this.data.size()) {
			this.data.add(null);
		}
		this.data.set(column, data);
	}

	public RowData.RowState getState(String tableName) {
		return rowStates.get(tableName);
	}

	public void setState(String tableName, RowData.RowState state) {
		rowStates.put(tableName, state);
	}

	/**
	 * Linear search on every call; with duplicate names the first match wins.
	 */
	private int columnIndex(String name) {
		for (int n = 0; n < model.getColumnsMetadata().length; n++) {
			if (model.getColumnsMetadata()[n].getName().equals(name)) {
				return n;
			}
		}
		throw new IllegalArgumentException("La columna " + name + " no existe");
	}

	/**
	 * Returns the live list, so changes through it skip state tracking and events.
	 */
	public List<Object> getDataList() {
		return data;
	}

}
