package ar.com.quabedex.table.core;

import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.user.DirtyManager;

import java.awt.Component;
import java.util.Objects;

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
			// newValue keeps the parsed document value after the insert, and only digits go into
			// the document; for example, pasting "12a3" inserts "123".
			str = str.replaceAll("[^0-9]", "");
			super.insertString(offs, str, a);
			newValue = getCellEditorValue();
			updateDirty();
		}
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table,
			Object value, boolean isSeleted, int row, int column) {
		// Both values are reset on each edit so the dirty check compares against the value this
		// edit started from.
		oldValue = value;
		newValue = null;
		component.setDocument(new NumericDocument());
		component.setText(String.valueOf(value));
		component.getCaret().setVisible(true);
		component.requestFocus();
		if (this.column != null) {
			component.setHorizontalAlignment(this.column.getHorizontalAlign());
		}
		return component;
	}

	public void setDirtyManager(DirtyManager dirty) {
		this.dirty = dirty;
	}
	
	/**
	 * This only ever sets dirty while the manager is clean, and later edits never clear it.
	 * oldValue may be null, and the grid may hand it as text; it is compared as text with the
	 * parsed value of the document.
	 */
	private void updateDirty() {
		if (dirty != null && !dirty.isDirty()) {
			dirty.setDirty(!Objects.toString(oldValue, "").equals(Objects.toString(newValue, "")));
		}
	}
}
