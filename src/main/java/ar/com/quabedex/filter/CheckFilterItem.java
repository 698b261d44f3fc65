/*
 * Boolean filter over one or more columns, each shown as a check box, with every column after the
 * first preceded by its own caption label. getValue and getValueInfo read the boxes back by
 * position, so they depend on the layout built here: label, box, label, box, and so on. That puts
 * the box of column k at panel index 2k+1.
 */
package ar.com.quabedex.filter;

import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.loader.QBFCompareEnum;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class CheckFilterItem extends FilterItem<Object> {

	public CheckFilterItem(ColumnDefinition column) {
		// Wrapping the column in an array selects the varargs FilterItem constructor, and the box
		// is added here directly instead of through buildComponents.
		super(new ColumnDefinition[] { column });
		JCheckBox check = new JCheckBox();
		check.setFocusable(true);
		jPanel.add(check);
	}

	public CheckFilterItem(ColumnDefinition... column) {
		super(column);
		buildComponents();
	}

	private void buildComponents() {
		int i = 0;
		for (ColumnDefinition cd : columnDefinition) {
			if (i == 0) {
				// The first column reuses the label created by FilterItem.
				JCheckBox check = new JCheckBox();
				jPanel.add(check);
				++i;
			} else {
				JLabel label = makeJLabel(cd.getCaption());				
				label.setPreferredSize(new Dimension(90, 22));
				jPanel.add(label);
				JCheckBox check = new JCheckBox();
				check.setFocusable(true);
				jPanel.add(check);
			}
		}
	}

	@Override
	public Component getComponent() {
		return jPanel;
	}

	@Override
	public Object getValue() {
		Object[] obj = new Object[columnDefinition.size() * 2];
		int index = 0;
		for (ColumnDefinition cd : columnDefinition) {
			// Here index is 2k, so index+1 is the box of column k. A checked editable column
			// becomes COMP_GREATER with 0.0, and a checked other column becomes COMP_EQUALS with
			// true. For example, one checked non-editable column and one unchecked editable column
			// give [COMP_EQUALS, true, COMP_NONE, 0.0].
			if (((JCheckBox) jPanel.getComponent(index + 1)).isSelected()) {
				if (cd.isEditable()) {
					obj[index++] = QBFCompareEnum.COMP_GREATER;
				} else {
					obj[index++] = QBFCompareEnum.COMP_EQUALS;
				}
			} else {
				obj[index++] = QBFCompareEnum.COMP_NONE;
			}
			obj[index] = cd.isEditable() ? 0.0 : ((JCheckBox) jPanel.getComponent(index)).isSelected();
			++index;
		}
		return obj;
	}

	@Override
	public void onFilterChange(Runnable listener) {
	}

	@Override
	public void enableComponents(boolean enable) {
		for (Component c : jPanel.getComponents()) {
			c.setEnabled(enable);
		}
	}

	@Override
	public boolean isEditing() {
		boolean isSelected = false;
		for (Component c : jPanel.getComponents()) {
			if (c instanceof JCheckBox) {
				if (((JCheckBox) c).isSelected()) {
					isSelected = true;
					break;
				}
			}
		}
		return isSelected;
	}

	@Override
	public Object getValueInfo() {
		Object[] obj = new Object[columnDefinition.size() * 2];
		int index = 0;
		for (ColumnDefinition cd : columnDefinition) {
			// Unlike getValue, a checked box always maps to COMP_EQUALS, even for editable
			// columns.
			if (((JCheckBox) jPanel.getComponent(index + 1)).isSelected()) {				
				obj[index++] = QBFCompareEnum.COMP_EQUALS;
			} else {
				obj[index++] = QBFCompareEnum.COMP_NONE;
			}
			obj[index] = cd.isEditable() ? 0.0 : ((JCheckBox) jPanel.getComponent(index)).isSelected();
			++index;
		}

		return obj;
	}

	@Override
	public boolean filterIsFocusOwner() {
		boolean isFocusOwner = false;
		// Odd indices skip the labels and visit only the boxes.
		for (int i = 1; i < jPanel.getComponentCount(); i = i + 2) {
			if (((JCheckBox) jPanel.getComponent(i)).isFocusOwner()) {
				isFocusOwner = true;
				break;
			}
		}
		return isFocusOwner;
	}

}
