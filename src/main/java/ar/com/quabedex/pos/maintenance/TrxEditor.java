/*
 * Edits the trx table in a grid. init opens the connection, declares the TRXColumns columns with
 * their widths, sorts by name, builds the model and toolbar, and registers an insert listener that
 * assigns each new row an id. Saving goes through fireButtonAction, which runs validateRow on
 * every modified row before the base editor acts. validateRow both rejects incomplete rows and
 * writes default values into the row, so those defaults are saved. An insert event puts the new
 * row straight into edit mode.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.InsertListener;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.ui.JAbstractEditor;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;

import java.util.Objects;
import java.util.UUID;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

/**
 * Editor de la tabla trx.
 */
public class TrxEditor extends JAbstractEditor {


	/**
	 * Name, resource and type are checked in that order. A warning is shown only for the first one
	 * that is null or empty, and the method returns false there. After that the method fills
	 * defaults and checks order, so a row that fails early keeps its missing defaults.
	 */
	private boolean validateRow(final RowData rowData) {
		if (rowData.getData(TRXColumns.NAME.getName()) == null || "".equals(rowData.getData(TRXColumns.NAME.getName()))) {
			XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams", AppLocal.getIntString("label.name")));
			return false;
		} else if (rowData.getData(TRXColumns.RESOURCE.getName()) == null || "".equals(rowData.getData(TRXColumns.RESOURCE.getName()))) {
			XPos.messageWarning(
					AppLocal.getIntString("message.mustcompleteparams", AppLocal.getIntString("label.resource")));
			return false;
		} else if (rowData.getData(TRXColumns.TYPE.getName()) == null || "".equals(rowData.getData(TRXColumns.TYPE.getName()))) {
			XPos.messageWarning(AppLocal.getIntString("message.mustcompleteparams", AppLocal.getIntString("label.type")));
			return false;
		}
		// Order gets 0 before the numeric check, so a blank order passes instead of failing. For
		// example, null becomes 0, and "0" passes isNumeric.
		if (rowData.getData(TRXColumns.ORDER.getName()) == null || rowData.getData(TRXColumns.ORDER.getName()) == "") {
			rowData.setData(TRXColumns.ORDER.getName(), 0);
		}
		// The value cannot be null here, because of the defaulting just above, so toString is safe
		// to call.
		if (!DataUtils.isNumeric(rowData.getData(TRXColumns.ORDER.getName()).toString())){
			XPos.messageWarning(AppLocal.getIntString("message.fieldmustbynumeric", AppLocal.getIntString("label.order")));
			return false;
		}
		// Default and active are set to false when null, so those boolean columns always hold a
		// value on save.
		if (rowData.getData(TRXColumns.DEFAULT.getName()) == null) {
			rowData.setData(TRXColumns.DEFAULT.getName(), false);
		}
		if (rowData.getData(TRXColumns.ACTIVE.getName()) == null) {
			rowData.setData(TRXColumns.ACTIVE.getName(), false);
		}
			
		return true;
	}


	@Override
	public String getTitle() {
		return getBundled("Menu.Trx");
	}

	/**
	 * Each constant holds a database column name, a localized caption and editable and primary-key
	 * flags, and every constant reports table "trx". Only ID is the key and not editable. The
	 * captions are read from AppLocal when the enum class is first loaded.
	 */
	public enum TRXColumns implements ColumnEditor {

		ID("id", "ID", false, true),
		NAME("name",AppLocal.getIntString("label.name"), true, false),
		RESOURCE("resource",AppLocal.getIntString("label.resource"), true, false),
		TYPE("type",AppLocal.getIntString("label.type"), true, false),
		ORDER("order",AppLocal.getIntString("label.order"), true, false),
		DEFAULT("default",AppLocal.getIntString("label.default"), true, false),
		PATH_FILE("pathfile",AppLocal.getIntString("label.pathfile"), true, false),
		ACTIVE("active",AppLocal.getIntString("label.active"), true, false),
		;

		private final String name;
		private final String caption;
		private final Boolean isEditable;
		private final Boolean isPK;

		TRXColumns(final String name, final String caption, final Boolean isEditable, final Boolean isPK) {
			this.name = name;
			this.caption = caption;
			this.isEditable = isEditable;
			this.isPK = isPK;
		}

		@Override
		public String getName() {
			return name;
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
			return "trx";
		}

	}

	@Override
	public void activate() {
		getTable().requestFocus();

	}

	@Override
	public void init(final AppView app) throws BeanFactoryException {

		try {
			super.init(app);
			setConnection(app.getSession().getConnection());
			addTable("trx");
			addColumn(TRXColumns.ID, Formats.STRING).setWidth(90);
			addColumn(TRXColumns.NAME, Formats.STRING).setWidth(120);
			addColumn(TRXColumns.RESOURCE, Formats.STRING).setWidth(120);
			addColumn(TRXColumns.TYPE, Formats.STRING).setWidth(120);
			addColumn(TRXColumns.ORDER, Integer.class).setWidth(50);
			addColumn(TRXColumns.DEFAULT, Boolean.class).setWidth(50);		
			addColumn(TRXColumns.PATH_FILE, Formats.STRING).setWidth(150);	
			addColumn(TRXColumns.ACTIVE, Boolean.class).setWidth(40);					
			addOrderColumn(getColumn(TRXColumns.NAME));
			getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			getTable().setAutoCreateRowSorter(true);
			buildTableModel();
			setDefaultBar();
			getFilter().setVisible(false);			
			// The user is asked for an id, and empty input gets a random UUID instead. A new row's
			// active is set to true, whereas validateRow fills a missing active with false.
			addTableListener((InsertListener) row -> {
				String id = JUserDialog.showInputDialog(AppLocal.getIntString("label.inputid"));
				if (id.isEmpty()) {
					id = UUID.randomUUID().toString();
				}
				row.setData(TRXColumns.ID.getName(), id);
				if (row.getData(TRXColumns.ACTIVE.getName()) == null) {
					row.setData(TRXColumns.ACTIVE.getName(), true);
				}
				// The id is also written by position 0, the slot of ID, which is the first column
				// added above.
				row.setData(0, id);
				return true;
			});

			// The dirty flag is cleared so the setup itself is not treated as a pending change
			// before moving to the first row.
			getDirtyManager().setDirty(false);
			fireButtonAction(ActionButtons.FIRST);

		} catch (final Exception e) {
			throw new BeanFactoryException(e);
		}

	}

	@Override
	public void fireButtonAction(final ActionButtons source) {		
		switch (Objects.requireNonNull(source)) {
		case SAVE:
			// On SAVE every new or changed row of the model is validated, with the cell being
			// edited committed first. If a check fails, the method returns before
			// super.fireButtonAction, so nothing is saved.
			getTable().stopEditing();
			for (final RowData row : getModel().getData()) {
				// The row state is looked up by the table name "trx", which comes from the enum's
				// getTable.
				if (row.getState(TRXColumns.ID.getTable()) != RowData.RowState.NOT_MODIFIED && !validateRow(row)) {
					return;
				}
			}
			break;
		default:
			break;
		}
		super.fireButtonAction(source);
	}

	@Override
	public void fireTableEvents(final TableModelEvent e) {
		// Only insert events are handled. Editing starts on the first inserted row, and other
		// event types are ignored.
		switch (e.getType()) {
		case TableModelEvent.INSERT:
			startEdition(e.getFirstRow());
			break;
		}
	}
}
