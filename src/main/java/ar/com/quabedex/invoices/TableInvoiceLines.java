/*
 * Shows and edits the lines of one invoice in a Swing table, where each row is an
 * InvoiceLineInfoView with columns for line number, net amount, tax choice (aliquot), tax index,
 * tax amount and total. The constructor builds the static column list, loads the purchase taxes
 * into a list and an id-keyed map, then installs the inner model, which loads the rows for the
 * invoice id. It also installs a renderer and the per-column editors. Each cell edit goes through
 * setValueAt into the row object, marks the DirtyManager dirty, refreshes the row and calls
 * recalculate, which pushes totals to the editor. The columns and invoiceId fields are static, so
 * each new instance replaces them for every instance.
 */
package ar.com.quabedex.invoices;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.table.JSTable;
import ar.com.quabedex.table.ui.JColumnComboEditor;
import ar.com.quabedex.taxes.TaxesTypes;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.TaxInfo;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class TableInvoiceLines extends JSTable {

	private DirtyManager m_dirty;
	private static String invoiceId;
	private static List<TableColumnEx> columns;
	/**
	 * Filled by the model's constructor; the model and the outer methods both read and change this
	 * same list.
	 */
	private List<InvoiceLineInfoView> invoice_rows;
	private List<TaxInfo> taxInfoList;
	/**
	 * Maps tax id to TaxInfo, with the empty id mapped to null so that a row with no tax shows an
	 * empty aliquot cell.
	 */
	private Map<String, TaxInfo> taxInfoMap;
	private NewInvoicesEditor editor;

	public TableInvoiceLines(DataLogicInvoices dl, String invoiceId, NewInvoicesEditor editor, DirtyManager dirty) {

		this.editor = editor;

		try {
			TableInvoiceLines.invoiceId = invoiceId;
			m_dirty = dirty;
			TableInvoiceLines.columns = new ArrayList<>();
			// The order of these six entries must match the column indexes 0 to 5 used by
			// getValueAt and setValueAt; the last flag is the default editability that
			// isCellEditable starts from.
			TableInvoiceLines.columns.add(new TableColumnEx(AppLocal.getIntString("title.invoiceline.n"), 10, JLabel.CENTER, 10, Font.PLAIN, false));
			TableInvoiceLines.columns.add(new TableColumnEx(AppLocal.getIntString("title.invoiceline.net"), 100, JLabel.RIGHT, 12, Font.PLAIN, true));
			TableInvoiceLines.columns.add(new TableColumnEx(AppLocal.getIntString("title.invoiceline.aliquot"), 100, JLabel.RIGHT, 12, Font.PLAIN, true));
			TableInvoiceLines.columns.add(new TableColumnEx(AppLocal.getIntString("title.invoiceline.taxIndex"), 10, JLabel.RIGHT, 12, Font.PLAIN, false));
			TableInvoiceLines.columns.add(new TableColumnEx(AppLocal.getIntString("title.invoiceline.tax"), 100, JLabel.RIGHT, 12, Font.PLAIN, true));
			TableInvoiceLines.columns.add(new TableColumnEx(AppLocal.getIntString("title.invoiceline.value"), 100, JLabel.RIGHT, 12, Font.PLAIN, true));

			try {
				taxInfoList = InjectorHolder.getInstance(DataLogicSales.class).getTaxesForPurchaseList();
			} catch (BasicException e) {
			}

			TableInvoiceLines.this.taxInfoMap = new HashMap<>();
			TableInvoiceLines.this.taxInfoMap.put("", null);
			for (TaxInfo taxInfo : taxInfoList) {
				TableInvoiceLines.this.taxInfoMap.put(taxInfo.getId(), taxInfo);
			}

			this.getTableHeader().setReorderingAllowed(false);
			this.getTableHeader().setResizingAllowed(false);

			// The model constructor assigns invoice_rows, so nothing that reads the rows may run
			// before this call.
			this.setModel(new InvoiceLineTableModel(dl));
			this.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

			this.setDefaultRenderer(Object.class, new TableCellRenderer(TableInvoiceLines.columns));


			// Columns are matched by their localized title, so the aliquot column gets a combo
			// editor over the purchase taxes and every other column gets the text editor.
			for (int i = 0; i < this.getColumnCount(); i++) {
				TableColumn col = this.getColumnModel().getColumn(i);
				TableColumnEx tce = TableInvoiceLines.columns.get(i);

				if (tce.title.equals(AppLocal.getIntString("title.invoiceline.aliquot"))) {
					ComboBoxValModel taxModel = new ComboBoxValModel<>(taxInfoList);
					JComboBox combo = new JComboBox();
					combo.setModel(taxModel);
					col.setCellEditor(new DefaultCellEditor(combo));

				} else {
					col.setCellEditor(new ItemTableCellEditor());
				}

				col.setPreferredWidth(tce.width);
			}


		} catch (Exception e) {
			throw new BeanFactoryException(e);
		}
	}

	public void addDirtyListener(DirtyManager dirty) {
		this.setDirty(dirty);
	}

	public DirtyManager getDirtyListener() {
		return this.getDirty();
	}

	public List<InvoiceLineInfoView> getRows() {
		return invoice_rows;
	}

	public Integer getSelectedIndexE() {
		return getSelectionModel().getMinSelectionIndex();
	}

	/**
	 * Moves to the first column whose editable flag is set, which is the net column (index 1) with
	 * the columns built above, keeping the current row.
	 */
	@Override
	public void moveFirstColumn() {
		for (int i = 0; i < TableInvoiceLines.columns.size(); i++) {
			if (TableInvoiceLines.columns.get(i).editable) {
				this.changeSelection(this.getSelectedRow(), i, false, false);
				break;
			}
		}
	}

	/**
	 * Clamps the index to the last row and does nothing on an empty table; with 3 rows, index 5
	 * selects row 2 and index 1 selects row 1.
	 */
	@Override
	public void moveTo(int index) {
		int rows = this.getRowCount();
		if (rows > 0) {
			if (index < --rows) {
				this.setSelectedIndex(index);
			} else {
				this.setSelectedIndex(rows);
			}
		}
	}

	/**
	 * Selects the single row and scrolls the net column's cell of that row into view.
	 */
	@Override
	public void setSelectedIndex(int i) {
		getSelectionModel().setSelectionInterval(i, i);

		Rectangle oRect = this.getCellRect(i, 1, true);
		scrollRectToVisible(oRect);
	}

	public void deleteRow() {
		deleteRow(getSelectedIndexE());
	}

	/**
	 * The row is removed only for a non-negative index and when stopEditing returns true, so a
	 * cell editor still open is handled before the list shrinks.
	 */
	public void deleteRow(Integer index) {
		if (index >= 0 && stopEditing()) {
			((InvoiceLineTableModel) this.getModel()).removeRow(index);
		}
	}

	public void addRow(InvoiceLineInfoView row) {
		if (stopEditing()) {
			((InvoiceLineTableModel) this.getModel()).appendRow(row);
		}
	}

	public InvoiceLineInfoView getCurrentRow() {

		// With nothing selected and rows present, selects the first row before reading the
		// selection.
		if (getSelectedIndexE() < 0 && !invoice_rows.isEmpty()) {
			moveTo(0);
		}
		return invoice_rows.get(getSelectedIndexE());
	}

	public void updateRow(InvoiceLineInfoView row) {
		updateRow(row, getSelectedIndexE());
	}

	public void updateRow(InvoiceLineInfoView row, int index) {
		// replaceRow writes to the selected row, so the index is selected first; an index past the
		// end lands on the last row.
		moveTo(index);
		((InvoiceLineTableModel) this.getModel()).replaceRow(row);
	}

	/**
	 * Net is summed only from rows whose considerNet is true, while tax comes from every row; nets
	 * 100 (counted) and 50 (not counted) with taxes 21 and 5 give price 100, tax 26 and receipt
	 * 126. An empty list resets the editor instead.
	 */
	protected void recalculate() {

		Double amountPrice = 0d;
		Double amountTax = 0d;
		if (invoice_rows.size() > 0) {

			for (InvoiceLineInfoView il : invoice_rows) {
				amountPrice += (il.considerNet() ? il.getNetamount() : 0);
				amountTax += il.getTaxamount();
			}
			editor.setTotalPrice(amountPrice);
			editor.setTotalTax(amountTax);
			editor.setTotalReceipt(amountPrice + amountTax);
		} else {
			editor.reset();
		}

	}

	/**
	 * Stops at the first row whose tax reports isIVA.
	 */
	public boolean containsIVA() {

		boolean containsIVA = false;
		for (InvoiceLineInfoView il : invoice_rows) {
			if (il.getTaxInfo().isIVA()) {
				containsIVA = true;
				break;
			}
		}

		return containsIVA;
	}

	private class InvoiceLineTableModel extends AbstractTableModel {

		public InvoiceLineTableModel(DataLogicInvoices dl) {
			try {
				invoice_rows = dl.getInvoiceLines(TableInvoiceLines.invoiceId);
			} catch (Exception ex) {
				throw new BeanFactoryException(ex);
			}
		}

		/**
		 * Later lines are renumbered before the removal, and then the table is refreshed, the
		 * totals are recalculated and the selection is clamped by moveTo. With four rows, deleting
		 * index 1 sets rows 2 and 3 to line ids 2 and 3, so after the removal the ids read 1, 2,
		 * 3.
		 */
		public void removeRow(int index) {
			if (index != TableInvoiceLines.this.invoice_rows.size() - 1) {
				renumberLinesFrom(index);
			}

			invoice_rows.remove(index);
			this.fireTableRowsDeleted(index, index);
			recalculate();
			moveTo(index);
		}

		private void renumberLinesFrom(int index) {
			for (int i = index + 1; i < TableInvoiceLines.this.invoice_rows.size(); i++) {
				// Gives row i the line id i, one below its current 1-based number, through
				// setValueAt, which also marks the invoice dirty.
				this.setValueAt(i, i, 0);
			}
		}

		public void appendRow(InvoiceLineInfoView row) {
			int line = getRowCount();
			// Line ids are 1-based, so the first row appended to an empty table gets id 1.
			row.setLine_id(line + 1);
			invoice_rows.add(row);
			this.fireTableRowsInserted(line, line);
			recalculate();
			moveTo(line);
		}

		/**
		 * Replaces the selected row and sends the new tax id to any column whose editor is a
		 * JColumnComboEditor, so that the editor shows the new tax.
		 */
		public void replaceRow(InvoiceLineInfoView row) {
			int index = getSelectedIndexE();
			invoice_rows.set(index, row);

			for (int i = 0; i < TableInvoiceLines.this.getColumnModel().getColumnCount(); i++) {
				TableColumn tc = TableInvoiceLines.this.getColumnModel().getColumn(i);
				if (tc.getCellEditor() instanceof JColumnComboEditor) {
					((JColumnComboEditor) tc.getCellEditor()).setValue(row.getTax_id());
				}
			}
			this.fireTableRowsUpdated(index, index);
		}

		@Override
		public int getRowCount() {
			return invoice_rows.size();
		}

		@Override
		public int getColumnCount() {
			return columns.size();
		}

		@Override
		public String getColumnName(int column) {
			return columns.get(column).title;
		}

		/**
		 * The aliquot column returns the TaxInfo object from the map so the combo renderer can
		 * select it; the other columns return printed strings, and an unknown column returns an
		 * empty string.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			switch (columnIndex) {
				case 0:
					return invoice_rows.get(rowIndex).printLine_id();
				case 1:
					return invoice_rows.get(rowIndex).printNetamount();
				case 2:
					return taxInfoMap.get(invoice_rows.get(rowIndex).getTax_id());
				case 3:
					return invoice_rows.get(rowIndex).printTaxRate();
				case 4:
					return invoice_rows.get(rowIndex).printTaxamount();
				case 5:
					return invoice_rows.get(rowIndex).printTotal();
			}
			return "";
		}

		/**
		 * Numeric columns are parsed with DataUtils.parseDouble using 0 as the default; every
		 * accepted change marks the invoice dirty and refreshes the selected row.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			switch (columnIndex) {
				case 0:
					invoice_rows.get(rowIndex).setLine_id(Integer.parseInt(aValue.toString()));
					m_dirty.setDirty(true);
					this.fireTableRowsUpdated(getSelectedIndexE(), getSelectedIndexE());
					break;
				case 1:
					aValue = DataUtils.parseDouble(aValue, 0d);
					invoice_rows.get(rowIndex).updateNetAmount(Double.valueOf(aValue.toString()));
					m_dirty.setDirty(true);
					this.fireTableRowsUpdated(getSelectedIndexE(), getSelectedIndexE());
					recalculate();
					break;
				case 2:
					// A null choice from the combo leaves the row's tax unchanged but still
					// refreshes the row and the totals.
					if (aValue != null) {
						// The same IVA tax may not be used on two lines, so a duplicate choice
						// shows a warning and leaves the row unchanged.
						if (!containsOtherIva(aValue, rowIndex)) {
							invoice_rows.get(rowIndex).updateTaxInfo((TaxInfo) aValue);
							m_dirty.setDirty(true);
						} else {
							XPos.messageWarning(AppLocal.getIntString("message.invoiceline.allowsoneivaperline"));
						}
					}
					this.fireTableRowsUpdated(getSelectedIndexE(), getSelectedIndexE());
					recalculate();
					break;
				case 3:
					if (aValue != null) {
						aValue = DataUtils.parseDouble(aValue, 0d);
						invoice_rows.get(rowIndex).updateTaxIndex(Double.valueOf(aValue.toString()));
						m_dirty.setDirty(true);
					}
					this.fireTableRowsUpdated(getSelectedIndexE(), getSelectedIndexE());
					recalculate();
					break;
				case 4:
					aValue = DataUtils.parseDouble(aValue, 0d);
					invoice_rows.get(rowIndex).updateTaxAmount(Double.valueOf(aValue.toString()));
					m_dirty.setDirty(true);
					this.fireTableRowsUpdated(getSelectedIndexE(), getSelectedIndexE());
					recalculate();
					break;
				case 5:
					aValue = DataUtils.parseDouble(aValue, 0d);
					invoice_rows.get(rowIndex).updateTotal(Double.valueOf(aValue.toString()));
					m_dirty.setDirty(true);
					this.fireTableRowsUpdated(getSelectedIndexE(), getSelectedIndexE());
					recalculate();
			}
		}

		/**
		 * Returns true when any row other than rowIndex holds a tax of type IVA (compared ignoring
		 * case) that equals the chosen value.
		 */
		private boolean containsOtherIva(Object aValue, int rowIndex) {

			boolean result = false;
			for (int i = 0; i < invoice_rows.size(); i++) {
				if (i != rowIndex) {
					InvoiceLineInfoView il = invoice_rows.get(i);
					TaxInfo ti = il.getTaxInfo();

					if (ti != null && ti.getType().equalsIgnoreCase(TaxesTypes.IVA.name()) && il.getTaxInfo().equals(aValue)) {
						result = true;
					}
				}
			}
			return result;
		}
	}

	/**
	 * Starts from the column's flag and, when the row has a tax, lets the tax type decide. Net is
	 * editable only for IVA. Tax index is never editable for IVA and otherwise follows canChange.
	 * Tax amount is editable unless the type is IVA or UNTAXED, but any nonzero rate makes it
	 * editable: IVA at rate 21 is editable, while UNTAXED at rate 0 is not.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {

		TaxInfo taxInfo = invoice_rows.get(row).getTaxInfo();
		boolean editable = columns.get(column).editable;
		if (taxInfo != null) {
			TableColumnEx tce = columns.get(column);
			if (tce.title.equals(AppLocal.getIntString("title.invoiceline.net"))) {
				editable = taxInfo.getType().equals(TaxesTypes.IVA.name());
			} else if (tce.title.equals(AppLocal.getIntString("title.invoiceline.taxIndex"))) {
				if (taxInfo.getType().equals(TaxesTypes.IVA.name())) {
					editable = false;
				} else {
					editable = taxInfo.canChange();
				}
			} else if (tce.title.equals(AppLocal.getIntString("title.invoiceline.tax"))) {
				editable = (!taxInfo.getType().equals(TaxesTypes.IVA.name()) && !taxInfo.getType().equals(TaxesTypes.UNTAXED.name())) || taxInfo.getRate() != 0 ? true : false;
			}
		}

		return editable;

	}

	private static class TableColumnEx {
		public String title;
		public int width;
		public int align;
		public int fontSize;
		/**
		 * Holds the Font style constant that the renderer passes to the Font constructor.
		 */
		public int bold;
		public boolean editable;

		public TableColumnEx(String name, int width, int align, int fontsize, int fontstyle, boolean editable) {
			this.title = name;
			this.width = width;
			this.align = align;
			this.fontSize = fontsize;
			this.bold = fontstyle;
			this.editable = editable;
		}
	}

	/**
	 * The aliquot column is drawn as a new combo with the cell's TaxInfo selected; other columns
	 * use a JLabel with the column's alignment and style, and the column's font size when it is
	 * above zero.
	 */
	private class TableCellRenderer extends DefaultTableCellRenderer {
		private List<TableColumnEx> columns;

		public TableCellRenderer(List<TableColumnEx> columns) {
			this.columns = columns;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (columns.get(column).title.equals(AppLocal.getIntString("title.invoiceline.aliquot"))) {
				ComboBoxValModel taxModel = new ComboBoxValModel<>(taxInfoList);
				JComboBox combo = new JComboBox();
				combo.setModel(taxModel);
				taxModel.setSelectedItem(value);
				return combo;
			}

			JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			l.setVerticalAlignment(JLabel.CENTER);
			l.setHorizontalAlignment(columns.get(column).align);
			Integer auFontSize = l.getFont().getSize();

			if (columns.get(column).fontSize > 0) {
				auFontSize = columns.get(column).fontSize;
			}

			Font fn = new Font(l.getFont().getFontName(), columns.get(column).bold, auFontSize);
			l.setFont(fn);

			return l;
		}
	}

	private static class ItemTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		/**
		 * One text field is reused for every cell this editor opens.
		 */
		JComponent component = new MyTextField();

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex) {

			((MyTextField) component).setText((String) value);
			if (isSelected) {
				((MyTextField) component).selectAll();
				((MyTextField) component).getCaret().setVisible(isSelected);
			}
			((MyTextField) component).requestFocus();
			return component;
		}

		@Override
		public Object getCellEditorValue() {
			return ((MyTextField) component).getText();
		}

		@Override
		public boolean isCellEditable(EventObject evt) {
			// A mouse needs a double click to start editing; a key press or any other event starts
			// editing at once.
			if (evt instanceof MouseEvent) {
				int clickCount = 1;
				clickCount = 2;
				return ((MouseEvent) evt).getClickCount() >= clickCount;
			}
			if (evt instanceof KeyEvent) {

			}
			return true;
		}

	}

	private static class MyTextField extends JTextField {

		public MyTextField() {
		}

		@Override
		public void setText(String value) {

			// Drops % and $, turns commas into dots, and keeps only digits, dots and minus; "$
			// 1.234,50" becomes "1.234.50".
			StringBuilder sb = new StringBuilder();

			for (char c : value.toCharArray()) {
				Character c1 = Character.valueOf(c);
				if (DataUtils.isInList(c1.toString(), "%", "$")) {
					sb.append("");
				} else if (c1.toString().equals(",")) {
					sb.append(".");
				} else if ("0123456789.-".indexOf(c1.toString()) >= 0) {
					sb.append(c1.toString());
				}
			}

			super.setText(sb.toString());

		}
	}
}
