/*
 * Lists pending dispatches for one customer and price list, fetched by loadData with the current
 * reason type. A checkbox column drives the selection. Ticking or unticking a dispatch pushes or
 * removes its lines in the linked JTablePendingInvoiceLine, then reports through
 * actionDeselectDispatch whether every dispatch is now selected. Both the line table and that
 * listener are dereferenced without checks, so setJTablePendingInvoiceLine and
 * setActionDeselectDispatch must be called before any selection change.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneral;
import ar.com.quabedex.table.JTableGeneralSecondary;
import ar.com.quabedex.table.core.JAbstractTableModel;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Tabla de facturas pendientes para facturar.
 *
 */
@SuppressWarnings("serial")
public class JTablePendingInvoice extends JTableGeneralSecondary {

	private List<DispatchInfo> listDispatchInfo;
	private final DataLogicSales dataLogic;
	private final String customerId;
	private JTablePendingInvoiceLine jTablePendingInvoiceLine;
	private final String pricelist;
	private int reasonType;

	private ActionListener actionDeselectDispatch;

	public JTablePendingInvoice(final DataLogicSales dataLogic, final String customerId, final String pricelist) {
		this.dataLogic = dataLogic;
		this.customerId = customerId;
		this.listDispatchInfo = new ArrayList<DispatchInfo>();
		this.pricelist = pricelist;
		// Defaults to OUT_SALE. loadData reads the current value, so setReasonType must be called
		// before loadData to take effect.
		reasonType = ReasonType.MovementType.OUT_SALE.getId();
	}

	@Override
	public void init() {
		// Only the "selected" column is editable. getValueAt and setValueAt switch on these
		// captions, so renaming a caption breaks the model.
		setColumnDefinitions(
				new ColumnDefinition.Builder(AppLocal.getIntString("label.date"), Formats.DATE).dataType(Date.class)
						.Width(80).horizontalAlignment(SwingConstants.LEFT).caption("date").build(),
				new ColumnDefinition.Builder(AppLocal.getIntString("label.invoice.dispatcher_number"), Formats.STRING)
						.caption("dispatcher_number").dataType(String.class).Width(130)
						.horizontalAlignment(SwingConstants.RIGHT).build(),
				new ColumnDefinition.Builder("", Formats.BOOLEAN).caption("selected").dataType(Boolean.class).Width(30)
						.horizontalAlignment(SwingConstants.CENTER).editable(true).build());
		super.init();

	}

	@Override
	protected void setTableModel() {
		this.setModel(new TableModel(this, this.columns));

	}

	/**
	 * Left empty: rows come only from loadData.
	 */
	@Override
	protected void updateRows(List rows) {

	}

	@Override
	public void loadData() throws BasicException {
		// Replaces the whole list with the query result, so selection flags from a previous load
		// do not carry over.
		listDispatchInfo = dataLogic.getPendingInvoice(this.customerId, this.pricelist, reasonType);

	}

	public void setJTablePendingInvoiceLine(final JTablePendingInvoiceLine jTablePendingInvoiceLine) {
		this.jTablePendingInvoiceLine = jTablePendingInvoiceLine;
	}

	@Override
	public List getRows() {

		return listDispatchInfo;
	}

	@Override
	public void clear() {
		// Empties the list in place without firing a table change.
		listDispatchInfo.clear();

	}

	/**
	 * When selecting, gathers the lines of every dispatch; when deselecting, the list stays empty.
	 * Passing it to addAll resets the line table either way. For example, two dispatches with 3
	 * and 2 lines give addAll 5 lines, which are merged by key, while deselecting leaves the line
	 * table with no rows.
	 */
	void setAllSelected(final boolean selected) {

		final List<DispatchLineInfo> lines = new ArrayList<DispatchLineInfo>();
		for (final DispatchInfo di : listDispatchInfo) {
			di.setSelected(selected);
			if (selected) {
				lines.addAll(di.getLines());
			}
		}
		jTablePendingInvoiceLine.addAll(lines);
		fireTableDataChanged();

	}

	protected class TableModel extends JAbstractTableModel {

		public TableModel(final JTableGeneral table, final List columns) {
			super(table, columns);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Looks up the column by caption rather than index, so column order does not affect
			// which value is returned.
			final String columnName = columns.get(columnIndex).getCaption();
			switch (columnName) {
			case "date":
				return listDispatchInfo.get(rowIndex).getDispDateCreate();
			case "dispatcher_number":
				return listDispatchInfo.get(rowIndex).getDispNumber();
			case "selected":
				return listDispatchInfo.get(rowIndex).isSelected();
			default:
				return null;
			}
		}

		@Override
		public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
			final String columnName = columns.get(columnIndex).getCaption();

			if (columnName.equals("selected")) {

				// Lines are added or removed before the flag is stored. areAllSelected is
				// evaluated afterwards, so the event source reflects the new state: with 3
				// dispatches of which 2 are ticked, ticking the third sends a source of true.
				if ((Boolean) aValue) {
					jTablePendingInvoiceLine.addRows(listDispatchInfo.get(rowIndex).getLines());
				} else {
					jTablePendingInvoiceLine.removeRows(listDispatchInfo.get(rowIndex).getLines());
				}

				listDispatchInfo.get(rowIndex).setSelected((Boolean) aValue);
				actionDeselectDispatch.actionPerformed(new ActionEvent(areAllSelected(), 0, ""));
				fireTableDataChanged();
				// Restores the row selection after the full data-change event.
				setSelectedIndex(rowIndex);
			}
		}

	}

	private boolean areAllSelected() {
		// An empty list gives 0 == 0, so it counts as all selected.
		return getSelectedPendingInvoice().size() == listDispatchInfo.size();
	}

	public List<DispatchInfo> getSelectedPendingInvoice() {
		final List<DispatchInfo> list = new ArrayList<DispatchInfo>();
		for (final DispatchInfo dispatchInfo : listDispatchInfo) {
			if (dispatchInfo.isSelected()) {
				list.add(dispatchInfo);
			}
		}

		return list;
	}

	/**
	 * Returns the merged rows of the line table, not the original per-dispatch lines.
	 */
	public List getSelectedPendingInvoiceLines() {
		return jTablePendingInvoiceLine.getRows();
	}

	public void setReasonType(final int reasonType) {
		this.reasonType = reasonType;
	}

	public void setActionDeselectDispatch(final ActionListener actionDeselectDispatch) {
		this.actionDeselectDispatch = actionDeselectDispatch;
	}

}
