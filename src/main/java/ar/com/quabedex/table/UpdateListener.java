package ar.com.quabedex.table;

/**
 * Escucha eventos de actualizacion en tablas. 
 *
 */
public interface UpdateListener extends TableListener {

	/**
	 * Se llama antes de realizar una actualizacion en la base de datos.
	 * 
	 * @param thisRow   la fila con los datos actualizados
	 * @return          <code>true</code> si se valida la actualizacion
	 */
	public boolean beforeUpdate(RowData thisRow);

}
