/*
 * Lists the CAEA numbers generated for one point of sale in three columns: point of sale, receipt
 * type name and number. Rows come from DataLogicSales.getCaeaNumberGenerated. The inner model
 * reads the outer rows field on each call, so updateRows only has to replace the list and fire a
 * change. Subclasses can override loadData to fill the same table from another source.
 */
package ar.com.quabedex.afip.maintenance;

import ar.com.quabedex.afip.webservices.data.CaeaNumber;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneral;
import ar.com.quabedex.table.JTableGeneralSecondary;
import ar.com.quabedex.table.core.JAbstractTableModel;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class TableCaeaNumber extends JTableGeneralSecondary {
	
	private List<CaeaNumber> rows;

	/**
	 * The point-of-sale key passed to the data queries by loadData here and in subclasses.
	 */
	protected String posCaea;
	
	protected DataLogicSales dlsales;
	
	public TableCaeaNumber(String posCaea) {
		super();
		
		this.posCaea = posCaea;
		rows = new ArrayList<> ();
		
		dlsales =  InjectorHolder.getInstance(DataLogicSales.class);
		
		columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.fiscalid"), Formats.INT)
				.caption("poscaea")
				.Width(30)
				.horizontalAlignment(SwingConstants.LEFT)
				.fontSize(12)
				.editable(false)
				.dataType(Integer.class)
				.build());
		
		columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("receiptType.name"), Formats.STRING)
				.caption("receipttypename")
				.Width(120)
				.horizontalAlignment(SwingConstants.LEFT)
				.fontSize(12)
				.editable(false)
				.dataType(String.class)
				.build());
		
		columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("label.company.number"), Formats.INT)
				.caption("number_id")
				.Width(30)
				.horizontalAlignment(SwingConstants.RIGHT)
				.fontSize(12)
				.editable(false)
				.dataType(Integer.class)
				.build());
		
		setRowHeight(20);
	}
	
	@Override
	protected void setRowSorter() {
	}

	@Override
	protected void setTableModel() {
		setModel(new TableModelGeneral(this, columns));
	}

	@Override
	protected void updateRows(List rows) {
		// No setRows on the model is needed, because TableModelGeneral reads
		// TableCaeaNumber.this.rows on each call.
		this.rows = rows;
		fireTableDataChanged();
	}

	/**
	 * @return Returns the rows.
	 */
	@Override
	public List getRows() {
		return rows;
	}

	@Override
	public void clear() {
		rows.clear();
	}

	@Override
	public void loadData() throws BasicException {
		updateRows(dlsales.getCaeaNumberGenerated(posCaea));
	}
	
	/**
	 * Returns null when no row is selected.
	 */
	public CaeaNumber getRowSelected() {
		if (getSelectedRow() > -1) {
			return rows.get(getSelectedRow());
		}
		return null;
	}

	protected class TableModelGeneral extends JAbstractTableModel {

		public TableModelGeneral(JTableGeneral table, List columns) {
			super(table, columns);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			final String columnName = columns.get(columnIndex).getCaption();
			switch (columnName) {
			case "poscaea":
				return TableCaeaNumber.this.rows.get(rowIndex).getPosCaea();
			case "receipttypename":
				return TableCaeaNumber.this.rows.get(rowIndex).getReceiptTypeName();
			case "number_id":
				return TableCaeaNumber.this.rows.get(rowIndex).getNumberId();
			default:
				break;
			}
			// Unknown captions give an empty string.
			return "";
		}
	}

}
