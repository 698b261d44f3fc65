/*
 * Shows a single-column table of group member names held in a list of GroupIdInfo. init registers
 * the name column before the generic table setup runs, and setTableModel installs the inner model,
 * which reads from the same list. updateRows swaps in a new list and refreshes the view.
 * getRowSelected maps the current selection back to its GroupIdInfo.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneral;
import ar.com.quabedex.table.JTableGeneralSecondary;
import ar.com.quabedex.table.core.JAbstractTableModel;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Tabla de miembros agrupados.
 *
 */
@SuppressWarnings("serial")
public class JTableGroupMembers extends JTableGeneralSecondary {

	/**
	 * Backing list for the model. updateRows replaces the reference rather than copying into it,
	 * so the table reads whatever list the caller passed.
	 */
	private List<GroupIdInfo> rows = new ArrayList<GroupIdInfo>();

	@Override
	public void init() {
		// Only this column is defined; its Formats instance is what getValueAt uses to render the
		// name.
		ColumnDefinition col1 = new ColumnDefinition.Builder(AppLocal.getIntString("label.prodname"), Formats.STRING).caption("name").horizontalAlignment(SwingConstants.LEFT)
				.dataType(String.class).build();

		List<ColumnDefinition> columnList = new ArrayList<ColumnDefinition>();
		columnList.add(col1);
		// The visible columns are loaded before super.init is called.
		loadVisibleColumns(columnList);
		super.init();
	}

	@Override
	protected void setTableModel() {
		this.setModel(new TableModelGeneral(this, this.columns));
	}

	@Override
	protected void updateRows(List rows) {
		// The raw List is assigned unchecked, so a list holding anything other than GroupIdInfo
		// fails only when a cell is rendered.
		this.rows = rows;
		fireTableDataChanged();
	}

	@Override
	public List<GroupIdInfo> getRows() {
		return rows;
	}

	@Override
	public void clear() {
		// Empties the list in place without firing a table change.
		this.rows.clear();
	}

	@Override
	public void loadData() throws BasicException {

	}

	/**
	 * Returns null when nothing is selected, since getSelectedRow then gives -1.
	 */
	public GroupIdInfo getRowSelected() {
		if (getSelectedRow() > -1) {
			return rows.get(getSelectedRow());
		} else {
			return null;
		}

	}

	protected class TableModelGeneral extends JAbstractTableModel {

		public TableModelGeneral(final JTableGeneral table, final List columns) {
			super(table, columns);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Column 0 formats the member name with that column's Formats. Index 1 gives the same
			// value, and any other index gives an empty string.
			switch (columnIndex) {
			case 0:
				return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getName());
			case 1:
				return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getName());
			default:
				return "";
			}
		}

	}

}
