/*
 * Configures a Renderer with a fixed horizontal alignment, delegating to the table's default
 * renderer looked up by the table's own class.
 */
package ar.com.quabedex.table.core;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderiza la columna.
 * 
 *
 */
public class ColumnRenderer extends Renderer {

	public ColumnRenderer(JTable table, int horizontalAlignment) {
		this.horizontalAlign = horizontalAlignment;
		this.delegate = ((DefaultTableCellRenderer) table.getDefaultRenderer(table.getClass()));
	}

}
