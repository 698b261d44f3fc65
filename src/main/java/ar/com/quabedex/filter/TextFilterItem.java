/*
 * Single text-field filter whose getValue yields one compare/value pair, matching the one column
 * given to the constructor.
 */
package ar.com.quabedex.filter;

import ar.com.quabedex.table.ColumnDefinition;

import com.google.common.base.Strings;
import com.telvozo.data.loader.QBFCompareEnum;

import java.awt.Component;

import javax.swing.JTextField;

/**
 * Crea campo tipo texto para filtro
 * 
 */
public class TextFilterItem extends FilterItem<Object> {

	private final JTextField textField;

	public TextFilterItem(ColumnDefinition column) {
		super(column);
		textField = makeJTextFieldAdvanced();
		jPanel.add(textField);
	}

	@Override
	public Component getComponent() {
		return jPanel;
	}

	@Override
	public Object getValue() {
		Object[] obj = new Object[2];
		// Non-empty text becomes a contains match, e.g. "ab" gives COMP_CONTAINS with "ab"; empty
		// or null text gives COMP_NONE, which the panel skips.
		if (!Strings.isNullOrEmpty(textField.getText())) {
			obj[0] = QBFCompareEnum.COMP_CONTAINS;
			obj[1] = textField.getText();
		} else {
			obj[0] = QBFCompareEnum.COMP_NONE;
			obj[1] = "";
		}
		return obj;
	}

	/**
	 * Changes are not reported; the listener is ignored.
	 */
	@Override
	public void onFilterChange(Runnable listener) {
	}

	@Override
	public void enableComponents(boolean enable) {
		textField.setEnabled(enable);
	}

	@Override
	public boolean filterIsFocusOwner() {
		return textField.isFocusOwner();
	}
}
