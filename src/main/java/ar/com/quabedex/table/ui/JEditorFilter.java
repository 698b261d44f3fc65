/*
 * Quick-filter panel that keeps an ordered list of column filters and lays each one out as a
 * label, a comparison combo, a value editor and a blank cell in a four-column grid. Each add
 * method appends filters and rebuilds the whole panel from the list. toString and getFilterClause
 * join each filter's expression with " and " into a condition, and createValue returns the same
 * filters as comparison/value pairs. Listeners are only notified when fireListeners is called.
 */
package ar.com.quabedex.table.ui;

import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.core.ColumnFactory;
import ar.com.quabedex.table.core.ColumnFactory.ColumnFilter;
import ar.com.quabedex.table.core.JDataFilter;
import ar.com.quabedex.table.core.ListDataModel;

import com.telvozo.data.loader.DataWriteUtils;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel para realizar filtros rápidos
 * 
 *
 */

public class JEditorFilter extends JPanel implements JDataFilter{

	/**
	 * List order is both the panel order and the order of terms in the clause.
	 */
	private List<ColumnFilter> columns = new LinkedList<>();
	/**
	 * Zero rows lets the grid grow; four columns match the four components added per filter, with
	 * 5-pixel gaps.
	 */
	private GridLayout layout = new GridLayout(0, 4,5,5);
	private List<ActionListener> listeners = new LinkedList<>();

	public JEditorFilter() {
		// initLayout sets a border and a GroupLayout, which setLayout then replaces with the grid.
		initLayout();
		setLayout(layout);
	}

	public void reset() {
		removeFilterComponents(false);
	}

	/**
	 * With preserve true only the components go and the filter list stays so it can be laid out
	 * again; with false the list is cleared too.
	 */
	private void removeFilterComponents(boolean preserve) {
		for (Component c : getComponents())
			remove(c);
		if (!preserve)
			columns.clear();
	} 
                 
        @Override
        public JEditorFilter add(Component component) {
            super.add(component);
            return this;
        }
        
        public void addFilter(ColumnDefinition column, List<Object> values) {
            ListDataModel dm = new ListDataModel(values);
            ColumnFilter cf = ColumnFactory.createFilter(column, new JComboBox(dm)); 
            columns.add(cf);
            rebuildFilterPanel();
            
        }
        
        /**
         * Columns and value lists are paired by index, so values needs at least as many entries as
         * column; the panel is rebuilt after each addition.
         */
        public void addFilter(ColumnDefinition column[], List<Object> values[]) {
           for (int i = 0; i < column.length; i++ ) {
                ListDataModel dm = new ListDataModel(values[i]);
                ColumnFilter cf = ColumnFactory.createFilter(column[i], new JComboBox(dm)); 
                columns.add(cf);
                rebuildFilterPanel();
           }
            
        }
        
        public void addFilter(ColumnDefinition column[]) {
           for (ColumnDefinition c: column) {
                // Each column gets a checkbox as its value editor.
                ColumnFilter cf = ColumnFactory.createFilter(c, new JCheckBox()); 
                columns.add(cf);
                rebuildFilterPanel();
           }
            
        }
        

        public List<ColumnFilter> getColumns() {
            return columns;
        }
        
	public void addFilters(ColumnDefinition... columns) {
		for (ColumnDefinition c : columns)
			this.columns.add(ColumnFactory.createFilter(c));
		rebuildFilterPanel();
	}

	public void addFormFilter(ColumnDefinition columns) {
		this.columns.add(ColumnFactory.createFilter(columns));
		rebuildFilterPanel();
	}

	public void addListener(ActionListener actionListener) {
		listeners.add(actionListener);
	}

	public void removeListener(ActionListener actionListener) {
		listeners.remove(actionListener);
	}

	public void fireListeners() {
		// One event with id -1 and an empty command is shared by all listeners.
		ActionEvent e = new ActionEvent(this, -1, "");
		for (ActionListener l : listeners)
			l.actionPerformed(e);
	}

	@Override
	public String toString() {
		List<String> l = new LinkedList<String>();
		StringBuilder sb = new StringBuilder();
		for (ColumnFilter cf : columns) {
			QBFCompareEnum qe = (QBFCompareEnum) cf.getCombo()
					.getSelectedItem();
			String s = qe.getExpression(cf.getField(),
					DataWriteUtils.getSQLValue(cf.getValue()));
			if (s != null)
				l.add(s);
		}
		for (int i = 0; i < l.size(); i++)
			sb.append(i > 0 ? " and " : " ").append(l.get(i)).append(" ");
		return sb.toString();
	}

	private void rebuildFilterPanel() {
		removeFilterComponents(true);
		int i = 0;
		// Any failure while laying out is rethrown as a BeanFactoryException carrying the original
		// message.
		try {
			for (; i < columns.size(); i++) {
				ColumnFilter f = columns.get(i);
				add(f.getLabel()).add(f.getCombo())
						.add(f.getConditionEditor());

				// Blank fourth cell so the next filter starts on a new grid row.
				add(new JLabel(""));
			}
		} catch (Exception e) {
			throw new BeanFactoryException("JEditorFilter:makeUI - "
					+ e.getMessage());
		}
	}

	private void initLayout() {
		ResourceBundle bundle = ResourceBundle.getBundle("pos_messages");
        setBorder(BorderFactory.createTitledBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 1, true), bundle.getString("filter.title")));
        
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 390, Short.MAX_VALUE));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 6, Short.MAX_VALUE));
	}

	public String getFilterClause() {
		return toString();
	}

	public Object createValue() {
		// Two slots per filter, comparison then value: three filters give a six-element array.
		Object[] obj = new Object[columns.size() * 2];
		int index = 0;
		for (ColumnFilter cf : columns) {
			obj[index++] = (QBFCompareEnum) cf.getCombo().getSelectedItem();
			obj[index++] = cf.getValue();
		}
		return obj;
	}
	
	/**
	 * Only the comparison combos and value editors change; labels stay enabled.
	 */
	public void enableComponents(boolean active) {
		for (ColumnFilter cf : columns) {
			cf.getCombo().setEnabled(active);
			cf.getConditionEditor().setEnabled(active);
		}
	}
}
