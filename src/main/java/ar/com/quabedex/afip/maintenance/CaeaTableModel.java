/*
 * Supplies cell values for CaeaTable from a list of CaeaDetail rows, choosing each field by the
 * column's caption rather than by its position. Each value is passed through its column's Formats
 * before being returned. setRows swaps the list reference without notifying listeners, so the
 * caller must fire the change, as CaeaTable.updateRows does.
 */
package ar.com.quabedex.afip.maintenance;

import ar.com.quabedex.afip.webservices.data.CaeaDetail;
import ar.com.quabedex.table.JTableGeneral;
import ar.com.quabedex.table.core.JAbstractTableModel;

import java.util.List;

/**
 * Model for CAEA table
 */
public class CaeaTableModel extends JAbstractTableModel {

	protected List<CaeaDetail> rows;

	public CaeaTableModel(JTableGeneral table,  List columns, List rows) {
		super(table, columns);
		this.rows = rows;
	}

	public void setRows(List rows) {
		this.rows = rows;
	}

	public List getRows() {
		return rows;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Matching on the caption means the columns can be reordered in CaeaTable without changing
		// this method. An unknown caption gives a null cell.
		final String caption = columns.get(columnIndex).getCaption();
		switch (caption) {
			case "caea":
				return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getCaea().getCaea());
			case "dateactivatefrom":
				return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getCaea().getDateActivateFrom());
			case "dateactivateto":
				return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getCaea().getDateActivateTo());
			case "period":
				return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getCaea().getPeriod());
			case "order":
				return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getCaea().getOrder());
			case "amounttickets":
				// The receipt count and the informed flag come from the CaeaDetail itself. All
				// other columns come from its nested caea object.
				return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getReceiptQty());
			case "datemaxinform":
				return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getCaea().getDateMaxInform());
			case "informed":
				return columns.get(columnIndex).getFormats().formatValue(rows.get(rowIndex).getInformed());
			default:
				return null;
		}
	}

}
