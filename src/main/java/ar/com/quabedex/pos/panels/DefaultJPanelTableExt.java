/*
 * Supplies the table name by asking the user in an input dialog.
 */
package ar.com.quabedex.pos.panels;

import ar.com.quabedex.gui.JUserDialog;

public class DefaultJPanelTableExt extends AbstractJPanelTableExt{

	@Override
	protected String getTableName() {
		return JUserDialog.showInputDialog("Ingrese el nombre de la tabla de BD:");
	}

}
