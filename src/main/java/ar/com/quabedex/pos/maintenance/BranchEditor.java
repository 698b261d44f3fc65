/*
 * A table-based maintenance screen for branch records, each holding a name, database connection
 * details (server, database, schema, host, port, user, password), a file path, a type and an
 * active flag. init registers the columns of the "branch" table, sets which ones are validated and
 * their default values, and only then hands over to the base editor. executeListener installs a
 * filter on the server id taken from the event source and reloads. fireButtonAction runs the
 * table's selection-change listener before moving or reloading, and cancels the action if that
 * listener throws.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.filter.FilterItem;
import ar.com.quabedex.filter.JPanelFilter;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.payment.maintenance.CreateStoreOrPos;
import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.data.DataFactory;
import ar.com.quabedex.table.ui.JAbstractPosEditor;

import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Component;
import java.awt.event.ActionEvent;

/*
 * Esta clase es el editor de sucursales.
 * 
 */
public class BranchEditor extends JAbstractPosEditor {

	/**
	 * Each constant gives the field name, the caption, whether the column is editable and whether
	 * it is the primary key; ID is the only key and the only non-editable column.
	 */
	public static enum BranchColumns implements ColumnEditor {

		ID("id", "ID", false, true),

		NAME("name", AppLocal.getIntString("label.name"), true, false),

		SERVER_ID("serverid", AppLocal.getIntString("title.branch.tablecolumn.server"), true, false),

		DATABASE("database", AppLocal.getIntString("title.table.database"), true, false),

		DBSCHEME("dbschema", AppLocal.getIntString("title.dbschema"), true, false),

		HOST("host", AppLocal.getIntString("title.colunmtable.host"), true, false),

		USER("user", AppLocal.getIntString("Label.DbUser"), true, false),

		PASSWORD("password", AppLocal.getIntString("Label.Password"), true, false),

		TRX_PATH("trxpath", "Path TRX", true, false),

		PORT("port", AppLocal.getIntString("title.table.port"), true, false),

		ACTIVE("active", AppLocal.getIntString("label.active"), true, false),

		TYPE("type", AppLocal.getIntString("label.type"), true, false);

		private final String name;
		private final String caption;
		private final Boolean isEditable;
		private final Boolean isPK;

		BranchColumns(String name, String caption, Boolean isEditable, Boolean isPK) {

			this.name = name;
			this.caption = caption;
			this.isEditable = isEditable;
			this.isPK = isPK;
		}

		@Override
		public String getName() {
			// The stored name is passed through DataFactory.Utils.parseFieldName before use, not
			// returned as written.
			return DataFactory.Utils.parseFieldName(name);
		}

		@Override
		public String getCaption() {
			return caption;
		}

		@Override
		public Boolean isEditable() {
			return isEditable;
		}

		@Override
		public Boolean isPK() {
			return isPK;
		}

		@Override
		public String getTable() {
			// Every constant belongs to the same table, matching the one registered by init.
			return "branch";
		}
	}
	
	public void init(AppView app) throws BeanFactoryException {

		try {

			// The table has to be registered before any column is added to it.
			addTable("branch");

			addColumnExt(BranchColumns.ID, Formats.STRING).setWidth(90);
			addColumnToValidate(BranchColumns.NAME, Formats.STRING, true).setWidth(120);

			addColumnExt(BranchColumns.SERVER_ID, Formats.STRING);

			// The WithDefaultData variants prefill new rows: "starpos" here, "public" for the
			// schema, 5432 for the port, a fixed path for TRX and true for active.
			addColumnToValidateWithDefaultData(BranchColumns.DATABASE, Formats.STRING, true, "starpos").setWidth(90);

			addColumnToValidateWithDefaultData(BranchColumns.DBSCHEME, Formats.STRING, true, "public");

			addColumnToValidate(BranchColumns.HOST, Formats.STRING, true).setWidth(90);

			addColumnToValidateWithDefaultData(BranchColumns.PORT, Integer.class, true, new Integer("5432")).setWidth(
					60);

			addColumnExt(BranchColumns.USER, Formats.STRING).setWidth(90);

			addColumnExt(BranchColumns.PASSWORD, Formats.PASSWORD).setWidth(90);

			addColumnToValidateWithDefaultData(BranchColumns.TRX_PATH, Formats.STRING, true, "C:\\Star POS Market\\trx\\").setWidth(300);

			addColumnToValidate(BranchColumns.TYPE, Formats.STRING, true).setWidth(60);

			addColumnToValidateWithDefaultData(BranchColumns.ACTIVE, Boolean.class, true, true).setWidth(60);

			// Rows are sorted by branch name.
			addOrderColumn(getColumn(BranchColumns.NAME));
			
			// The server id stays a registered column so the filter below can use it, but it is
			// not shown.
			getColumn(BranchColumns.SERVER_ID).setVisible(false);

			// Runs after every column is registered, so the base editor builds its view from the
			// complete column set.
			super.init(app);

		} catch (BeanFactoryException e) {
			throw new BeanFactoryException(e);
		}
	}
	
	@Override
	public void executeListener(ActionEvent e) {

		// Each event replaces the previous filter, so only the most recent server id applies.
		filterBy = new JPanelFilter();
		filterBy.addFormFilter(new FilterItem<Object>(getColumn(BranchColumns.SERVER_ID)) {

			@Override
			public Component getComponent() {

				return jPanel;
			}

			@Override
			public Object getValue() {

				Object[] obj = new Object[2];
				obj[0] = QBFCompareEnum.COMP_EQUALS;
				// The filter compares the server id for equality with the object that fired the
				// event.
				obj[1] = e.getSource();

				return obj;
			}

			@Override
			public void onFilterChange(Runnable listener) {

			}

			@Override
			public void enableComponents(boolean enable) {

			}

			@Override
			public boolean filterIsFocusOwner() {

				return true;
			}
		});

		// Rebuilds the table with the new filter and moves to the first row.
		fireButtonAction(ActionButtons.RELOAD);
	}

	public void fireButtonAction(ActionButtons source) {

		switch (source) {

		case FIRST:
		case LAST:
		case PREVIOUS:
		case NEXT:

			try {
				// Runs the selection-change listener with a null event; if it throws, the
				// navigation is dropped and the selection stays put.
				getTable().getListenerWithChangeSelection().actionPerformed(null);
			} catch (RuntimeException r) {
				return;
			}

			super.fireButtonAction(source);
			actionPerformed();
			break;

		case RELOAD:

			try {
				getTable().getListenerWithChangeSelection().actionPerformed(null);
			} catch (RuntimeException r) {
				return;
			}
			// Reloads rows through the current filter, which is null until executeListener has
			// run.
			buildTableModel(filterBy);

			getDirtyManager().setDirty(false);
			// After a reload the dirty flag is cleared and the recursive FIRST call repeats the
			// listener check and selects the first row.
			fireButtonAction(ActionButtons.FIRST);
			break;

		case DELETE:
			super.fireButtonAction(source);
			actionPerformed();
			break;

		default:
			super.fireButtonAction(source);
			break;
		}
	}
	
	@Override
	public String getTitle() {
		return getBundled("label.branches");
	}

	@Override
	protected void createStoreAndPos(RowData rowData) {
		
		CreateStoreOrPos csp = new CreateStoreOrPos();
		// Builds the store for the selected row and shows it in a dialog with only an OK button.
		csp.createStore(rowData);
		
		JUserDialog.showComponentDialog(this, csp, JUserDialog.OK_ONLY_OPTION);
	}
}
