/*
 * Number range filter: two formatted fields, separated by a dash label, are read by getValue into
 * two compare/value pairs. The panel matches each pair with the column at the same index, so the
 * first pair goes to the first column definition and the second pair to the second. All state
 * lives in the two text fields.
 */
package ar.com.quabedex.filter;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.loader.QBFCompareEnum;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

/**
 * Crea campo tipo número para filtro
 *
 */
public class NumberFilterItem extends FilterItem<Object> {

	private JFormattedTextField textFrom = makeJTextFieldEmitter();
	private JLabel separatorLabel;
	private JFormattedTextField textTo;
	private Runnable listener;

	public NumberFilterItem(ColumnDefinition[] column) {
		super(column);
		jPanel.add(textFrom);
		this.separatorLabel = new JLabel();
		this.separatorLabel.setText("-");
		this.separatorLabel.setFocusable(false);
		this.separatorLabel.setRequestFocusEnabled(false);
		this.separatorLabel.setVerifyInputWhenFocusTarget(false);
		this.separatorLabel.setPreferredSize(new Dimension(5, 22));
		jPanel.add(separatorLabel);
		textTo = makeJTextFieldId();
		jPanel.add(textTo);

	}

	@Override
	public Component getComponent() {
		return jPanel;
	}

	@Override
	public Object getValue() {
		// Layout is [compare, value, compare, value]; a non-empty field gives COMP_EQUALS and an
		// empty one COMP_NONE, which the panel skips when building its where clause.
		Object[] obj = new Object[4];
		if (textFrom.getText() != null && !textFrom.getText().isEmpty()) {
			obj[0] = QBFCompareEnum.COMP_EQUALS;
		} else {
			obj[0] = QBFCompareEnum.COMP_NONE;
		}
		try {
			// Text that is not an integer, including empty text, throws here; the error is logged
			// at debug level and the value slot stays null, so "12a" yields COMP_EQUALS with a
			// null value.
			obj[1] = Integer.parseInt(textFrom.getText());
		} catch (NumberFormatException e) {
			XPos.addLoggerDebug(0, textFrom.getText() + " - " + e.getMessage());
		}
		if (textTo.getText() != null && !textTo.getText().isEmpty()) {
			obj[2] = QBFCompareEnum.COMP_EQUALS;
		} else {
			obj[2] = QBFCompareEnum.COMP_NONE;
		}
		try {
			obj[3] = Integer.parseInt(textTo.getText());
		} catch (NumberFormatException e) {
			XPos.addLoggerDebug(0, textTo.getText() + " - " + e.getMessage());
		}
		return obj;
	}

	@Override
	public void onFilterChange(Runnable listener) {
		this.listener = listener;
	}

	@Override
	public void enableComponents(boolean enable) {
		textFrom.setEnabled(enable);
		textTo.setEnabled(enable);
	}

	@Override
	public boolean isEditing() {
		return (textFrom.getText() != null && !textFrom.getText().isEmpty())
			|| (textTo.getText() != null && !textTo.getText().isEmpty());
	}

	@Override
	public boolean filterIsFocusOwner() {
		return textFrom.isFocusOwner() || textTo.isFocusOwner();
	}

}
