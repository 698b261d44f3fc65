/*
 * Aggregates dispatch lines into rows keyed by reference, attribute set instance and name. For
 * each key, mapAmount keeps running totals of units times net price, for the dispatch price
 * (REMITO) and the current price. After every add or remove, unit prices are recomputed as totals
 * divided by units, rows is rebuilt from map in first-insertion order, the listener is notified
 * and the model is refreshed. Visibility of the current-price columns can be toggled, which
 * rebuilds the columns through init.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.beans.KeyAdapterFactory;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneral;
import ar.com.quabedex.table.JTableGeneralSecondary;
import ar.com.quabedex.table.core.JAbstractTableModel;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.RoundUtils;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * Tabla de lineas de documentos pendientes para facturar.
 *
 */
@SuppressWarnings("serial")
public class JTablePendingInvoiceLine extends JTableGeneralSecondary {

	private final List<DispatchLineInfo> rows = new ArrayList<DispatchLineInfo>();
	/**
	 * Merged lines per key. Each value is a copy of the first line seen for that key, and later
	 * lines only change its units and prices.
	 */
	private final Map<String, DispatchLineInfo> map = new LinkedHashMap<String, DispatchLineInfo>();
	/**
	 * Keyed by line key plus the PRICE constant name, e.g. "R1_5_Tornillo" + "REMITO". Each entry
	 * holds the sum of net price times units for that key.
	 */
	private final Map<String, Double> mapAmount = new LinkedHashMap<String, Double>();
	private ActionListener actionListener;
	private final List<ColumnDefinition> listColumns;
	/**
	 * Evaluated once when the table is built: the function must be active and the active user
	 * granted. It alone decides whether currentpriceunit can be edited.
	 */
	private final boolean editPrice = XPos.getFunctionManager()
			.functionIsActive(PosFunctionsEnum.PENDING_INVOICE_EDIT_PRICE) && XPos.getFunctionManager()
					.userIsGranted(XPos.getActiveUser(), PosFunctionsEnum.PENDING_INVOICE_EDIT_PRICE);

	/**
	 * The constant names serve as key suffixes in mapAmount. fromString throws
	 * IllegalArgumentException for an unknown name.
	 */
	enum PRICE {
		REMITO, CURRENT;

		public static PRICE[] getValues() {
			return values().clone();
		}

		public static PRICE fromString(final String name) {
			return Enum.valueOf(PRICE.class, name);
		}
	}

	public JTablePendingInvoiceLine() {
		// Seven columns; the two current-price columns start hidden, and only currentpriceunit is
		// marked editable.
		listColumns = new ArrayList<ColumnDefinition>(Arrays.asList(
				new ColumnDefinition.Builder(AppLocal.getIntString("label.prodref"), Formats.STRING)
						.dataType(String.class).Width(60).horizontalAlignment(SwingConstants.RIGHT)
						.caption("reference").isVisible(true).build(),
				new ColumnDefinition.Builder(AppLocal.getIntString("label.prodname"), Formats.STRING).caption("name")
						.dataType(String.class).Width(120).horizontalAlignment(SwingConstants.LEFT).isVisible(true)
						.build(),
				new ColumnDefinition.Builder(AppLocal.getIntString("label.units"), Formats.DOUBLE).caption("units")
						.dataType(Double.class).sign(KeyAdapterFactory.Sign.POSITIVE).Width(15)
						.horizontalAlignment(SwingConstants.RIGHT).isVisible(true).build(),
				new ColumnDefinition.Builder(AppLocal.getIntString("label.dispatchprice"), Formats.CURRENCY)
						.caption("dispatchpriceunit").dataType(String.class).sign(KeyAdapterFactory.Sign.POSITIVE)
						.Width(80).horizontalAlignment(SwingConstants.RIGHT).isVisible(true).build(),
				new ColumnDefinition.Builder(AppLocal.getIntString("label.dispatchtotal"), Formats.CURRENCY)
						.caption("dispatchprice").dataType(String.class).sign(KeyAdapterFactory.Sign.POSITIVE)
						.Width(80).horizontalAlignment(SwingConstants.RIGHT).isVisible(true).build(),
				new ColumnDefinition.Builder(AppLocal.getIntString("label.currentprice"), Formats.CURRENCY)
						.caption("currentpriceunit").dataType(String.class).sign(KeyAdapterFactory.Sign.POSITIVE)
						.Width(80).horizontalAlignment(SwingConstants.RIGHT).isVisible(false).editable(true).build(),
				new ColumnDefinition.Builder(AppLocal.getIntString("label.total"), Formats.CURRENCY)
						.caption("currentprice").dataType(String.class).sign(KeyAdapterFactory.Sign.POSITIVE)
						.Width(80).horizontalAlignment(SwingConstants.RIGHT).isVisible(false).build()));

	}

	@Override
	public void init() {
		loadVisibleColumns(listColumns);
		super.init();
	}

	@Override
	protected void setTableModel() {
		this.setModel(new TableModel(this, this.columns));

	}

	@Override
	protected <E> void updateRows(List<E> rows) {

	}

	@Override
	public void loadData() throws BasicException {

	}

	/**
	 * Merges each line into its key. For example, 2 units at net 10 store a REMITO total of 20.
	 * Adding 3 more units at net 15 on the same key gives 5 units and a total of 20 + 45 = 65, so
	 * the recomputed unit price is 13.
	 */
	public void addRows(final List<DispatchLineInfo> rows) {
		for (final DispatchLineInfo current : rows) {
			final String key = buildKey(current);
			if (map.containsKey(key)) {
				final DispatchLineInfo aux = map.get(key);
				aux.setUnits(aux.getUnits() + current.getUnits());
				mapAmount.put(key + PRICE.REMITO,
						mapAmount.get(key + PRICE.REMITO) + current.getDispatchPriceSellNet() * current.getUnits());
				mapAmount.put(key + PRICE.CURRENT,
						mapAmount.get(key + PRICE.CURRENT) + current.getCurrentSellPriceNet() * current.getUnits());
			} else {
				// Stores a copy, so the units accumulated here change the copy rather than the
				// line passed in.
				final DispatchLineInfo aux = current.copy();
				map.put(key, aux);
				mapAmount.put(key + PRICE.REMITO, current.getDispatchPriceSellNet() * current.getUnits());
				mapAmount.put(key + PRICE.CURRENT, current.getCurrentSellPriceNet() * current.getUnits());
			}
		}
		recalculateUnitPrices();
		this.rows.clear();
		this.rows.addAll(map.values());
		notifyActionListener();
		((TableModel) getModel()).fireTableDataChanged();
	}

	/**
	 * Sets each merged line's net prices to total divided by units, then has the line recompute
	 * its tax-inclusive prices from the new net.
	 */
	private void recalculateUnitPrices() {
		for (final Map.Entry<String, DispatchLineInfo> entry : map.entrySet()) {
			entry.getValue().setDispatchPriceSellNett(
					mapAmount.get(entry.getKey() + PRICE.REMITO) / entry.getValue().getUnits());
			entry.getValue().setCurrentSellPriceNet(
					mapAmount.get(entry.getKey() + PRICE.CURRENT) / entry.getValue().getUnits());
			entry.getValue().recalculateDispatchPriceSellTax();
			entry.getValue().recalculateCurrentSellPriceTax();
		}
	}

	/**
	 * Lines differing only in price share a key and merge; a null part becomes the text "null"
	 * through string concatenation.
	 */
	private String buildKey(final DispatchLineInfo current) {
		String key;
		key = current.getReference();
		key += "_" + current.getAttSetInstanceId();
		key += "_" + current.getName();

		return key;
	}

	/**
	 * Clears rows and map but not mapAmount. Each key added again takes the new-key branch, which
	 * overwrites its stale totals.
	 */
	public void addAll(final List<DispatchLineInfo> rows) {
		this.rows.clear();
		map.clear();
		addRows(rows);
	}

	/**
	 * Subtracts units and totals per key, ignoring keys not present. Continuing the addRows
	 * example, removing 3 units at net 15 leaves 2 units and 65 - 45 = 20, so the unit price is
	 * back to 10. A key whose units round to 0 at two decimals is dropped with both of its totals.
	 */
	public void removeRows(final List<DispatchLineInfo> rows) {
		for (final DispatchLineInfo current : rows) {
			final String key = buildKey(current);
			if (map.containsKey(key)) {
				final DispatchLineInfo aux = map.get(key);
				aux.setUnits(aux.getUnits() - current.getUnits());
				if (RoundUtils.round(aux.getUnits(), 2) == 0) {
					map.remove(key);
					mapAmount.remove(key + PRICE.REMITO);
					mapAmount.remove(key + PRICE.CURRENT);
				} else {
					mapAmount.put(key + PRICE.REMITO,
							mapAmount.get(key + PRICE.REMITO) - current.getDispatchPriceSellNet() * current.getUnits());
					mapAmount.put(key + PRICE.CURRENT,
							mapAmount.get(key + PRICE.CURRENT) - current.getCurrentSellPriceNet() * current.getUnits());
				}
			}
		}
		recalculateUnitPrices();
		this.rows.clear();
		this.rows.addAll(map.values());
		notifyActionListener();
		((TableModel) getModel()).fireTableDataChanged();
	}

	@Override
	public List getRows() {

		return this.rows;
	}

	@Override
	public void clear() {
		// Resets all three collections and refreshes the view, but does not notify the action
		// listener.
		rows.clear();
		map.clear();
		mapAmount.clear();
		fireTableDataChanged();

	}

	/**
	 * Hides the two current-price columns, then clears columns and reruns init so the visible
	 * columns are rebuilt from listColumns.
	 */
	public void changeVisibleColumnsForDispatchPrice() {
		for (final ColumnDefinition c : listColumns) {
			if (c.getCaption().equals("currentpriceunit") || c.getCaption().equals("currentprice")) {
				c.setVisible(false);
			}
		}
		columns.clear();
		init();
	}

	public void changeVisibleColumnsForCurrentPrice() {
		for (final ColumnDefinition c : listColumns) {
			if (c.getCaption().equals("currentpriceunit") || c.getCaption().equals("currentprice")) {
				// Shows the two current-price columns, rebuilding the columns the same way.
				c.setVisible(true);
			}
		}
		columns.clear();
		init();
	}

	public void setActionListener(final ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	private void notifyActionListener() {

		if (actionListener != null) {
			// Passes a null event, so listeners must not read it.
			actionListener.actionPerformed(null);
		}

	}

	protected class TableModel extends JAbstractTableModel {

		public TableModel(final JTableGeneral table, final List columns) {
			super(table, columns);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Price columns show tax-inclusive values; the totals are the unit tax price times
			// units, formatted as currency.
			final String columnName = columns.get(columnIndex).getCaption();
			switch (columnName) {
			case "reference":
				return rows.get(rowIndex).getReference();
			case "name":
				return rows.get(rowIndex).getName();
			case "units":
				return rows.get(rowIndex).getUnits();
			case "dispatchpriceunit":
				return Formats.CURRENCY.formatValue(rows.get(rowIndex).getDispatchPriceSellTax());
			case "dispatchprice":
				return Formats.CURRENCY
						.formatValue(rows.get(rowIndex).getDispatchPriceSellTax() * rows.get(rowIndex).getUnits());
			case "currentpriceunit":
				return Formats.CURRENCY.formatValue(rows.get(rowIndex).getCurrentSellPriceTax());
			case "currentprice":
				return Formats.CURRENCY
						.formatValue(rows.get(rowIndex).getCurrentSellPriceTax() * rows.get(rowIndex).getUnits());
			default:
				return null;
			}
		}

		@Override
		public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
			final String columnName = columns.get(columnIndex).getCaption();

			if (columnName.equals("currentpriceunit")) {
				// Parses the cell text, which throws NumberFormatException for non-numeric input.
				// The CURRENT total is then reset from the row's net price times units, so the
				// next add or remove averages from the edited price.
				rows.get(rowIndex).changeCurrentSellPriceTax(new Double(aValue.toString()));
				mapAmount.put(buildKey(rows.get(rowIndex)) + PRICE.CURRENT,
						rows.get(rowIndex).getCurrentSellPriceNet() * rows.get(rowIndex).getUnits());
				notifyActionListener();
				fireTableDataChanged();
			}
		}

		@Override
		public boolean isCellEditable(final int rowIndex, final int columnIndex) {
			final String columnName = columns.get(columnIndex).getCaption();

			// This column follows editPrice and ignores its own editable flag; every other column
			// uses its flag.
			if (columnName.equals("currentpriceunit")) {
				return editPrice;
			}

			return columns.get(columnIndex).isEditable();
		}
	}

}
