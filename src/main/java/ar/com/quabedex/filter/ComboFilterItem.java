/*
 * Filter row holding a combo box over a ComboBoxValModel built from the given items. getValue
 * hands back the selected key with COMP_EQUALS, or with COMP_NONE when nothing is selected.
 * getValueInfo hands back the selected text instead, for display.
 */
package ar.com.quabedex.filter;

import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.loader.QBFCompareEnum;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;

public class ComboFilterItem extends FilterItem<Object> {

	private ActionListener actionListener;

	private final ComboBoxValModel comboModel;
	private final JComboBox comboBox;

	public ComboFilterItem(ColumnDefinition column, List items) {
		super(new ColumnDefinition[] { column });
		comboModel = new ComboBoxValModel(items);
		comboBox = makeJComboBox(comboModel, items);
		jPanel.add(comboBox);
		// The combo keeps one fixed listener that forwards to whatever addActionListener stored
		// last; events fired before a listener is stored are dropped.
		comboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (actionListener != null) {
					actionListener.actionPerformed(e);
				}
			}
		});

	}

	@Override
	public Component getComponent() {
		return jPanel;
	}

	@Override
	public Object getValue() {
		Object[] obj = new Object[2];
		if (comboModel.getSelectedItem() != null) {
			obj[0] = QBFCompareEnum.COMP_EQUALS;
		} else {
			obj[0] = QBFCompareEnum.COMP_NONE;
		}
		// The key is read even when nothing is selected, so the pair then carries whatever the
		// model reports alongside COMP_NONE.
		obj[1] = comboModel.getSelectedKey();
		return obj;
	}

	@Override
	public void onFilterChange(Runnable listener) {
	}

	@Override
	public void enableComponents(boolean enable) {
		comboBox.setEnabled(enable);
	}

	@Override
	public void selectedFirst() {
		comboBox.requestFocus();
	}

	@Override
	public boolean isEditing() {
		return (comboBox.getSelectedItem() != null) ? true : false;
	}

	@Override
	public Object getValueInfo() {
		Object[] obj = new Object[2];
		if (comboModel.getSelectedItem() != null) {
			obj[0] = QBFCompareEnum.COMP_EQUALS;
		} else {
			obj[0] = QBFCompareEnum.COMP_NONE;
		}
		obj[1] = comboModel.getSelectedText();
		return obj;
	}

	@Override
	public void addActionListener(ActionListener action) {
		// Replaces any earlier listener rather than adding to it.
		actionListener = action;
	}

	@Override
	public boolean filterIsFocusOwner() {
		return comboBox.isFocusOwner();
	}

}
