/*
 * Combo box model over a given list whose selection is only ever an element of that list; the
 * first element is selected on creation.
 */
package ar.com.quabedex.table.core;

import com.telvozo.pos.forms.BeanFactoryException;

import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class ListDataModel extends AbstractListModel implements ComboBoxModel {

	List<Object> list = new LinkedList<Object>();
	Object item = null;

	public ListDataModel(List<Object> list) {
		this.list = list;
		if (this.getSize() > 0) {
			setSelectedItem(getElementAt(0));
		}
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Object getElementAt(int index) {
		return list.get(index);
	}

	@Override
	public void setSelectedItem(Object anItem) {
		
		try {
			for (Object o : list) {
				if (o != null) {
					// Only an equal element is stored; with duplicates the last one wins, and no
					// match, including null, keeps the earlier selection.
					if (o.equals(anItem)) {
						this.item = o;
					}
				}
			}
		} catch (Exception ex) {
			throw new BeanFactoryException(ex);
		}
	}

	@Override
	public Object getSelectedItem() {
		// An item later removed from the list reads as no selection.
		if(item != null && list.contains(item))
		return item;
		else
		return null;
	}
}
