package ar.com.quabedex.table.core;

import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.user.DirtyManager;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Cell editor for whole numbers that can flag changes on an optional DirtyManager.
 */
public class IntegerEditor extends MyAbstractCellEditor {

	private ColumnDefinition column;
	private final IntegerField component = new IntegerField();
	private DirtyManager dirty;
	private Object oldValue;
	private Object newValue;

	public IntegerEditor() {
	}

	public IntegerEditor(ColumnDefinition column) {
		this.column = column;
	}

	@Override
	public Object getCellEditorValue() {
		// Empty or unparseable text gives null, not zero.
		int i;
		try {
			i = Integer.parseInt(component.getText());
		} catch (Exception x) {
			return null;
		}
		return i;
	}

	private class NumericDocument extends PlainDocument {
		@Override
		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {
			if (str == null) {
				return;
			}
			// newValue keeps the raw inserted string, but only its digits go into the document;
			// for example, pasting "12a3" inserts "123".
			newValue = str;
			str = str.replaceAll("[^0-9]", "");
			updateDirty();
			super.insertString(offs, str, a);
		}
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table,
			Object value, boolean isSeleted, int row, int column) {
		// Both values are reset on each edit so the dirty check compares against the value this
		// edit started from.
		oldValue = value;
		newValue = null;
		component.setText(String.valueOf(value));
		component.getCaret().setVisible(true);
		component.requestFocus();
		component.setHorizontalAlignment(this.column.getHorizontalAlign());
		component.setDocument(new NumericDocument());
		return component;
	}

	public void setDirtyManager(DirtyManager dirty) {
		this.dirty = dirty;
	}
	
	/**
	 * This only ever sets dirty while the manager is clean, and later edits never clear it.
	 * oldValue must be non-null once a DirtyManager is set.
	 */
	private void updateDirty() {
		if (dirty != null && !dirty.isDirty()) {
			dirty.setDirty(!oldValue.equals(newValue));
		}
	}
}
