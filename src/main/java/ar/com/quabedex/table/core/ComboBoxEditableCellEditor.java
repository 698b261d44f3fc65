/*
 * A combo box cell editor that returns the combo editor's current item, such as typed text,
 * instead of the selected list entry.
 */
package ar.com.quabedex.table.core;

import javax.swing.JComboBox;

/**
 * Permite editar un JComboBox en una tabla.
 *
 * 
 */
public class ComboBoxEditableCellEditor extends ComboBoxCellEditor {

	private final JComboBox comboBox;

	public ComboBoxEditableCellEditor(JComboBox comboBox) {
		super(comboBox);
		this.comboBox = comboBox;
	}

	@Override
	public Object getCellEditorValue() {
		return this.comboBox.getEditor().getItem();
	}
	
}
