/*
 * Text filter row with the caption label, a combo that chooses between two string comparisons, and
 * a free-text field; getValue turns the combo and field into a two-element array of comparison and
 * value.
 */
package ar.com.quabedex.filter;

import ar.com.quabedex.table.ColumnDefinition;

import com.google.common.base.Strings;
import com.telvozo.data.loader.QBFCompareEnum;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class AdvancedFilterItem extends FilterItem<Object> {

	private final JTextField valueField;
	private final JComboBox comparisonBox;

	public AdvancedFilterItem(ColumnDefinition columnDefinition, QBFCompareEnum selectDefault) {
		super(columnDefinition);

		// These are added after the label that FilterItem placed first, so the order is label,
		// combo, field.
		comparisonBox = makeJComboBoxAdvanced(selectDefault);
		jPanel.add(comparisonBox);
		valueField = makeJTextFieldAdvanced();
		jPanel.add(valueField);
	}

	@Override
	public Component getComponent() {
		return jPanel;
	}

	@Override
	public Object getValue() {
		Object[] obj = new Object[2];
		// A blank field yields [COMP_NONE, ""], so the chosen comparison is ignored until text is
		// typed; otherwise the result is, for example, [COMP_CONTAINS, "abc"].
		if (!Strings.isNullOrEmpty(valueField.getText())) {
			obj[0] = comparisonBox.getSelectedItem();
			obj[1] = valueField.getText();
		} else {
			obj[0] = QBFCompareEnum.COMP_NONE;
			obj[1] = "";
		}
		return obj;
	}

	@Override
	public void onFilterChange(Runnable listener) {
	}

	@Override
	public void enableComponents(boolean enable) {
		comparisonBox.setEnabled(enable);
		valueField.setEnabled(enable);
	}

	@Override
	public void selectedFirst() {
		valueField.requestFocus();
		valueField.selectAll();
	}

	@Override
	public boolean isEditing() {
		// Si hay una palabra/numero en el campo asume que hay una edicion.
		return (valueField.getText() == null || valueField.getText().isEmpty()) ? false : true;
	}

	@Override
	public boolean filterIsFocusOwner() {
		// True when either the text field or the comparison combo holds focus.
		return valueField.isFocusOwner() || valueField.isFocusOwner() || comparisonBox.isFocusOwner();
	}

}
