package ar.com.quabedex.table.core;

import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.format.Formats;

/**
 * Renderiza la tabla, con el renderizador segun
 * el formato para cada columna.
 *
 * 
 */
public abstract class ColumnDefinitionCellRenderer extends MyTableCellRenderer {

	/**
	 * Colección de definiciones de columna.
	 */
	protected final ColumnDefinition[] columnDefinitions; 

	/**
	 * Constructor.
	 *
	 * @param columnDefinitions    informacion de las columnas visibles
	 */
	protected ColumnDefinitionCellRenderer(ColumnDefinition[] columnDefinitions) {
		// One MyTableColumn per definition in the same order, so renderer column indexes match
		// this array.
		this.columnDefinitions = columnDefinitions;
		for (ColumnDefinition cd : columnDefinitions) {
			columns.add(new MyTableColumn(cd));
		}
	}

	/**
	 * Formatea el texto segun la columna.
	 * 
	 * @param value         valor a formatear
	 * @param columnIndex   indice de columna
	 * 
	 * @return    cadena correspondiente al valor indicado
	 *            ya formateada.
	 */
	protected Object format(Object value, int columnIndex) {
		// columnIndex must be a position in columnDefinitions; with a null format the value is
		// returned unchanged.
		Formats formats = columnDefinitions[columnIndex].getFormats();
		if (formats != null) {
			return formats.formatValue(value);
		} else {
			return value;
		}
	}

}
