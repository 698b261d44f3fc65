/*
 * Shows stored CAEA details in a table with eight columns and opens the receipts of a CAEA on
 * double-click. Rows come from the sales data-logic CAEA query through a ListProviderCreator and
 * go into a CaeaTableModel. After updateRows, the table's rows field and the model hold the same
 * list, so clearing one clears the other. Each column caption is a key that
 * CaeaTableModel.getValueAt matches to choose the field shown.
 */
package ar.com.quabedex.afip.maintenance;

import ar.com.quabedex.afip.webservices.data.CaeaDetail;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneralSecondary;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.EditorCreator;
import com.telvozo.data.user.ListProviderCreator;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * CAEA table
 */
public class CaeaTable extends JTableGeneralSecondary {

	/**
	 * Indexed by the selected row on double-click, so it must hold the same list the model
	 * displays.
	 */
	protected List<CaeaDetail> rows = new ArrayList<>();
    private final List<ColumnDefinition> listColumns;
	protected ListProviderCreator listProvider;
	private CaeaTableModel caeaTableModel;
	
	public CaeaTable(EditorCreator editorCreator) {
			
		// The query object comes from the injected DataLogicSales. The panel's EditorCreator is
		// passed along with it.
		listProvider = new ListProviderCreator<CaeaDetail>(
				InjectorHolder.getInstance(DataLogicSales.class).getCAEADetailQBF(), editorCreator);

		// Every column declares String as its data type, because the model returns values already
		// turned into text by each column's Formats. A new column needs a caption that
		// CaeaTableModel.getValueAt handles, or its cells are null.
		listColumns = new ArrayList<>(Arrays.asList(
				new ColumnDefinition.Builder(AppLocal.getIntString("label.caea"), Formats.STRING)
				.dataType(String.class)
				.Width(150)
				.horizontalAlignment(SwingConstants.LEFT)
				.caption("caea")
				.isVisible(true)
				.build(),

				new ColumnDefinition.Builder(AppLocal.getIntString("label.datefrom"), Formats.DATE)
				.dataType(String.class)
				.Width(65)
				.horizontalAlignment(SwingConstants.LEFT)
				.caption("dateactivatefrom")
				.isVisible(true)
				.build(),

				new ColumnDefinition.Builder(AppLocal.getIntString("label.dateto"), Formats.DATE)
				.dataType(String.class)
				.Width(65)
				.horizontalAlignment(SwingConstants.LEFT)
				.caption("dateactivateto")
				.isVisible(true)
				.build(),

				new ColumnDefinition.Builder(AppLocal.getIntString("title.panel.period"), Formats.STRING)
				.dataType(String.class)
				.Width(111)
				.horizontalAlignment(SwingConstants.RIGHT)
				.caption("period")
				.isVisible(true)
				.build(),

				new ColumnDefinition.Builder(AppLocal.getIntString("label.order"), Formats.INT)
				.dataType(String.class)
				.Width(80)
				.horizontalAlignment(SwingConstants.LEFT)
				.caption("order")
				.isVisible(true)
				.build(),

				new ColumnDefinition.Builder(AppLocal.getIntString("label.amounttickets"), Formats.INT)
				.dataType(String.class)
				.Width(130)
				.horizontalAlignment(SwingConstants.LEFT)
				.caption("amounttickets")
				.isVisible(true)
				.build(),
				
				new ColumnDefinition.Builder(AppLocal.getIntString("label.datemaxinform"), Formats.DATE)
				.dataType(String.class)
				.Width(50)
				.horizontalAlignment(SwingConstants.LEFT)
				.caption("datemaxinform")
				.isVisible(true)
				.build(),
				
				new ColumnDefinition.Builder(AppLocal.getIntString("label.informed"), Formats.STRING)
				.dataType(String.class)
				.Width(80)
				.horizontalAlignment(SwingConstants.CENTER)
				.caption("informed")
				.isVisible(true)
				.build()				
			));
	}

	/**
	 * Columns need no extra decoration.
	 */
	@Override
    protected void decorateColumns() {
	
		
	}

	@Override
    public void init() {
		
		// The column definitions are handed over before the base init runs, and the double-click
		// listener is added after it.
		setColumnDefinitions(listColumns.toArray(new ColumnDefinition[0]));
		
        super.init();
        
        addMouseListener(new MouseAdapter() {
        	
        	@Override
        	public void mouseClicked(MouseEvent e) {
				// Only a click count of exactly two opens the receipts. Single and triple clicks
				// do nothing.
				if (e.getClickCount() == 2) {
					ticketsCAEAPanel();
				}
			}
		});
        
	}
	
	
	protected void ticketsCAEAPanel() {
		// getSelectedRow gives the model row, or -1 when no row is selected and nothing opens.
		if (getSelectedRow() > -1) {
			// The CAEA code comes from the nested caea of the selected row and is passed to
			// TicketsCaeaPanel.
			String caeanumber = rows.get(getSelectedRow()).getCaea().getCaea();

			TicketsCaeaPanel.showMessage(XPos.getMainParent(), caeanumber);
		}
	}

	@Override
	protected void setTableModel() {
		// The model gets the same rows list reference that this table holds.
		caeaTableModel = new CaeaTableModel(this, columns, rows);
        setModel(caeaTableModel);
	}

	@Override
	protected void updateRows(List rows) {
		// The table field and the model both switch to the new list. Firing the change makes the
		// rows show again.
		this.rows = rows;
		caeaTableModel.setRows(rows);
		caeaTableModel.fireTableDataChanged();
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
		// Empties the model's list in place without firing a change. CaeaPanel calls loadData
		// right after, and that fires one.
		caeaTableModel.getRows().clear();
	}

	@Override
	public void loadData() throws BasicException {
		try {
			updateRows(listProvider.loadData());
			
		} catch (BasicException ex) {
			// On a failed load the table shows no rows and the error is rethrown, so the caller
			// can report it while no stale rows remain.
			updateRows(new ArrayList<CaeaDetail>());
			throw ex;
		}
	}
	


}
