/*
 * Builds a database-table browse and edit panel whose editor, list query, save provider and column
 * layout all derive from one table name given by the subclass. init reads the table name and loads
 * its Row metadata once. It then creates the editor, save provider and list provider from that
 * Row, so those steps depend on the order shown. loadConfiguration turns the Row's fields, or a
 * subset chosen by the subclass, into ColumnDefinition objects and display indexes, with
 * per-column width and alignment overrides. activate refreshes the headers and, when enabled,
 * wires an "only active" checkbox and an optional SQL where clause into the list query.
 */
package ar.com.quabedex.pos.panels;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.user.AbstractEditorCreator;
import ar.com.quabedex.data.user.DefaultEditorCreator;
import ar.com.quabedex.table.ColumnDefinition;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JNavigator;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.model.Field;
import com.telvozo.data.model.Row;
import com.telvozo.data.user.BrowsableEditableTableData;
import com.telvozo.data.user.BrowsableTableData;
import com.telvozo.data.user.BrowseListener;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.stream.IntStream;

import javax.annotation.Nonnull;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public abstract class AbstractJPanelTableExt extends JPanelTableExt {

	protected EditorRecord editor;

	private JCheckBox onlyActiveFilter;

	private ListProviderCreatorComplementary<PreparedSentence> listProviderCreator;

	private SaveProvider saveProvider;

	private BrowseListener browseListener;

	private Row row;

	private String tableName;

	private boolean enableOnlyActiveFilter;

	/**
	 * Number of column definitions built by getColumnDefinition: the count of requested columns
	 * when a subset is given, otherwise the count of Row fields.
	 */
	private int columnArraySize;

	/**
	 * Width overrides keyed by column position in the built definitions array; positions without
	 * an entry get DEFAULT_COLUMN_WIDTH.
	 */
	private final Map<Integer, Integer> customColumnSizeMap = new HashMap<>();

	/**
	 * Horizontal alignment overrides keyed by the column label exactly as stored; labels without
	 * an entry are centered.
	 */
	private final Map<String, Integer> customColumnAlignmentMap = new HashMap<>();

	private int DEFAULT_COLUMN_WIDTH = 112;

	/**
	 * Extra condition passed to the list query on refresh; when it is null, activate skips the
	 * second refresh.
	 */
	private String sqlWhere;

	protected abstract String getTableName();

	/**
	 * Builds the editor from the shared dirty manager and the cached Row, so it must run after
	 * tableName and row are set, as init does.
	 */
	protected EditorRecord getEditorRecord() {

		return new DefaultEditorCreator(dirty, row, this.tableName, true);

	};

	/**
	 * Loads the column metadata on the first call and caches it; a null result is not cached, so a
	 * later call tries again.
	 */
	protected Row getRow() {

		if (this.row == null) {
			this.row = XPos.getDataLogicSystem().getColumnsFromTable(this.tableName);
		}

		return this.row;
	}

	@Override
	protected void init() {

		// Read first because getRow, the editor, the providers and the title all key on tableName.
		this.tableName = getTableName();

		if (Strings.isNullOrEmpty(this.tableName)) {
			throw new BeanFactoryException("Se debe establecer el nombre de la tabla de BD para inicializar el panel.");
		}

		if (getRow() == null) {
			throw new BeanFactoryException("No se inicializó correctamente Row para " + this.tableName);
		}

		this.editor = getEditorRecord();

		if (this.editor == null) {

			throw new BeanFactoryException(
					"Se debe establecer e instanciar correctamente la clase del editor para iniciar el panel.");
		}

		// Called for their side effect of creating and caching the providers; both read row
		// directly and rely on getRow having filled it above.
		getSaveProvider();

		getListProvider();

		addActionListenerForJNavigator(JNavigator.REFRESH, e -> getEditor().refresh());

	}

	@Override
	public EditorRecord getEditor() {
		return this.editor;
	}

	@Override
	public ListProviderCreatorComplementary<PreparedSentence> getListProvider() {

		// The first list query carries no active filter and no where clause; refreshListData later
		// swaps in a query that carries them.
		if (this.listProviderCreator == null) {
			this.listProviderCreator = new ListProviderCreatorComplementary<>(
					this.row.getListSentence(this.tableName, orderByColumns()));
		}

		return this.listProviderCreator;
	}

	@Override
	public SaveProvider getSaveProvider() {

		if (this.saveProvider == null) {
			this.saveProvider = this.row.getSaveProvider(this.tableName);
		}

		return this.saveProvider;
	}

	@Override
	public String getTitle() {

		return AppLocal.getIntString("title." + this.tableName);
	}

	@Override
	protected void loadConfiguration() {

		this.columns = getColumnDefinition();
		this.displayColumns = getDisplayColumn();

	}

	@Override
	public ColumnDefinition[] getColumnDefinition() {

		if (this.row != null) {

			String[] columnsToShow = getColumnsToShow();

			// An empty array from getColumnsToShow means all Row fields are shown in their own
			// order.
			boolean useCustomColumnVisualization = columnsToShow.length > 0;

			this.columnArraySize = useCustomColumnVisualization ? columnsToShow.length
					: this.row.getFields().length;

			if (useCustomColumnVisualization) {

				// Maps each requested label, ignoring case, to its field index in the Row; for
				// example, requesting {"name", "id"} with Row fields [id, name, active] gives
				// displayColumns {1, 0}.
				this.displayColumns = new int[columnsToShow.length];

				int columnPosition = 0;

				for (String field : columnsToShow) {
					for (int i1 = 0; i1 < this.row.getFields().length; i1++)

						if (field.equalsIgnoreCase(this.row.getFields()[i1].getLabel())) {
							this.displayColumns[columnPosition] = i1;
							columnPosition++;
							break;
						}

				}

			} else {

				this.displayColumns = IntStream.range(0, this.columnArraySize).toArray();
			}

			ColumnDefinition[] columnDefinitions = new ColumnDefinition[this.columnArraySize];

			for (int i = 0; i < this.columnArraySize; i++) {

				Formats format = null;

				boolean isPK = false;

				String label = null;

				// In subset mode the format and primary-key flag come from the field whose label
				// matches exactly; if none matches they stay null and false.
				if (useCustomColumnVisualization) {

					label = columnsToShow[i];

					for (Field f : row.getFields()) {

						if (columnsToShow[i].equals(f.getLabel())) {
							format = f.getFormat();
							isPK = f.isPrimaryKey();
							break;
						}
					}

				} else {

					label = this.row.getFields()[i].getLabel();
					format = this.row.getFields()[i].getFormat();
					isPK = this.row.getFields()[i].isPrimaryKey();

				}

				// The caption is looked up under "label." plus the column label, for example
				// "label.name".
				ColumnDefinition column = new ColumnDefinition(label, AppLocal.getIntString("label." + label), format,
						false, isPK);

				// The width key is the definition's position i, not the Row field index, so
				// overrides must use the displayed position.
				column.setWidth(this.customColumnSizeMap.getOrDefault(i, this.DEFAULT_COLUMN_WIDTH));

				column.setHorizontalAlignment(
						this.customColumnAlignmentMap.getOrDefault(label, SwingConstants.CENTER).intValue());

				columnDefinitions[i] = column;
			}

			return columnDefinitions;
		}

		return new ColumnDefinition[0];
	}

	@Override
	public int[] getDisplayColumn() {

		return this.displayColumns;
	}

	@Override
	public String getTagConfiguration() {
		return this.tableName;
	}

	@Override
	protected Component getKeyJAppHelper() {
		return this;
	}

	/**
	 * Copies each definition's caption into the JTable header at the same index; expects the
	 * column model to hold at least as many columns as columns does.
	 */
	private void updateColumnHeaders() {

		JTable table = getTableNavigable().getTable();
		TableColumnModel columnModel = table.getColumnModel();

		// Obtener los nuevos encabezados desde tu ColumnDefinition (o cualquier otra
		// fuente de datos)
		Vector<String> newHeaders = new Vector<>();
		for (ColumnDefinition column : columns) {
			newHeaders.add(column.getCaption());
		}

		// Actualizar los encabezados en la columna del modelo
		for (int i = 0; i < newHeaders.size(); i++) {
			TableColumn column = columnModel.getColumn(i);
			column.setHeaderValue(newHeaders.get(i));
		}
	}

	@Override
	public void activate() throws BasicException {

		super.activate(-1);

		updateColumnHeaders();

		// The listener-count check keeps the checkbox handler from being added again on later
		// activations.
		if (this.enableOnlyActiveFilter && this.onlyActiveFilter.getActionListeners().length == 0) {

			this.onlyActiveFilter.addActionListener(e -> {

				// Refreshes only when the browsable state is not 3 and there are no unsaved edits;
				// otherwise it flips the checkbox back so the box keeps matching the list on
				// screen.
				if (getBrowsable().getState() != 3 && !this.dirty.isDirty()) {
					refreshListData();
				} else {

					this.onlyActiveFilter.setSelected(!this.onlyActiveFilter.isSelected());

				}
			});

			// Clearing the box and then clicking it selects it and fires the handler, so the first
			// load shows only active rows.
			this.onlyActiveFilter.setSelected(false);
			this.onlyActiveFilter.doClick();

		}

		// A set where clause needs its own refresh, because the list provider was first built
		// without it.
		if (getSQLWhere() != null) {

			refreshListData();
		}

	}

	private void refreshListData() {

		try {

			// Passes true to ask for only active rows when the filter is enabled and ticked, and
			// null otherwise, along with the where clause and ordering; then reloads the
			// navigator's data and the editor.
			this.listProviderCreator
					.refreshData(this.row.getListSentence(this.tableName,
							this.enableOnlyActiveFilter && this.onlyActiveFilter.isSelected() ? true : null,
							getSQLWhere(), orderByColumns()));

			getNavigator().getBrowsableEditableData().refreshData();

			this.editor.refresh();

		} catch (BasicException unException) {

			// The checked BasicException is wrapped unchecked so it can leave the action listener
			// lambda, which cannot throw it.
			throw new RuntimeException(unException);

		}
	}

	@Override
	public Component[] getListToolbarExtras(Component... c) {

		// Returns null, not an empty array, when the filter is not enabled.
		return this.enableOnlyActiveFilter ? new Component[] { this.onlyActiveFilter } : null;

	}

	/**
	 * Must be called before activate for the checkbox handler and toolbar entry to exist; repeated
	 * calls reuse the same checkbox.
	 */
	protected void enableOnlyActiveFilter() {

		this.enableOnlyActiveFilter = true;
		createOnlyActiveFilter();

	}

	private void createOnlyActiveFilter() {

		if (this.onlyActiveFilter == null) {
			this.onlyActiveFilter = new JCheckBox();
			this.onlyActiveFilter.setText(AppLocal.getIntString("label.active.only"));
		}
	}

	protected BrowseListener getBrowseListener() {

		return this.browseListener;
	}

	protected void setBrowseListener(BrowseListener browseListener) {

		this.browseListener = browseListener;
	}

	/**
	 * Subclass hook; the empty default, like the one in orderByColumns, shows every field and
	 * applies no ordering.
	 */
	protected String[] getColumnsToShow() {

		return new String[0];
	}

	protected String[] orderByColumns() {

		return new String[0];
	}

	/**
	 * The enum is resolved to a position through the live table model's definitions, so this works
	 * only once that model exists; before that the position is -1.
	 */
	protected <T extends Enum<?>> void setCustomColumnSize(@Nonnull T field, int width) {

		this.customColumnSizeMap.put(getColumnPosition(field), width);
	}

	protected void setCustomColumnSize(int column, int width) {

		this.customColumnSizeMap.put(column, width);
	}

	/**
	 * Keys on the enum's toString, which must equal the column label for getColumnDefinition to
	 * find it.
	 */
	protected <T extends Enum<?>> void setCustomColumnAlignment(@Nonnull T field, int alignment) {
		this.customColumnAlignmentMap.put(field.toString(), alignment);
	}

	protected void setCustomColumnAlignment(String field, int alignment) {
		this.customColumnAlignmentMap.put(field, alignment);
	}

	/**
	 * Muestra el texto de un enum en lugar del valor del campo en la columna
	 * indicada, utilizando la clase que contiene el enum.
	 *
	 * @param <T>       El tipo de Enum.
	 * @param field     El campo en el que se mostrará el texto del enum.
	 * @param enumClass La clase del enum.
	 */
	protected <T extends Enum<?>> void showCustomValueOnColumn(@Nonnull T field, @Nonnull Class<?> enumClass) {

		// Changes the definition held by the live table model, so it has an effect only once that
		// model exists; otherwise nothing happens.
		ColumnDefinition cd = findColumnDefinition(field);

		if (cd != null) {

			cd.setRequireValueChange(true);
			cd.setEnumClassToSetNewValue(enumClass);
		}
	}

	/**
	 * Muestra el valor de un campo en otra tabla que se relaciona con la tabla que
	 * se está inicializando.
	 *
	 * @param <T>           El tipo de Enum.
	 * @param field         El campo que mostrará el valor al extrarlo de otra tabla
	 *                      en BD.
	 * @param tableName     El nombre de la tabla que contiene la información que se
	 *                      mostrará en el field establecido.
	 * @param fieldName     El nombre del campo a recuperar información en BD de la
	 *                      otra tabla.
	 * @param joinFieldName El campo de referencia entre la tabla actual y la otra
	 *                      tabla.
	 */
	protected <T extends Enum<?>> void showCustomValueOnColumn(@Nonnull T field, @Nonnull String tableName,
			@Nonnull String fieldName, @Nonnull String joinFieldName) {

		ColumnDefinition cd = findColumnDefinition(field);

		if (cd != null) {

			cd.setRequireValueChange(true);

			// Builds a one-parameter lookup; for example, fieldName "name", tableName "country"
			// and joinFieldName "id" give " SELECT name FROM country WHERE id = ? ".
			String query = " SELECT " + fieldName + " FROM " + tableName + " WHERE " + joinFieldName + " = ? ";

			cd.setQueryToSetNewValue(query);
		}

	}

	/**
	 * Returns the table model behind the browsable data, or null before bd is set.
	 */
	protected BrowsableTableData getBrowsableTableData() {

		if (this.bd != null) {
			return ((BrowsableEditableTableData) this.bd).getTableModel();
		}
		return null;

	}

	private <T extends Enum<?>> ColumnDefinition findColumnDefinition(@Nonnull T field) {

		if (getBrowsableTableData() != null) {
			return getBrowsableTableData().getColumnDefinition()[getColumnPosition(field)];
		}
		return null;
	}

	/**
	 * Searches the live model's column names in order, ignoring case, for the enum's toString;
	 * returns -1 when there is no model or no match.
	 */
	protected <T extends Enum<?>> int getColumnPosition(@Nonnull T field) {

		int columnFlag = -1;

		if (getBrowsableTableData() != null) {

			ColumnDefinition[] cds = getBrowsableTableData().getColumnDefinition();

			for (int position = 0; position < cds.length; position++) {

				if (cds[position].getName().equalsIgnoreCase(field.toString())) {

					columnFlag = position;
					break;
				}
			}
		}

		return columnFlag;

	}

	private <T extends Enum<?>> TableColumn findTableColumn(@Nonnull T field) {

		JTable table = getTableNavigable().getTable();
		TableColumnModel columnModel = table.getColumnModel();
		return columnModel.getColumn(getColumnPosition(field));

	}

	protected <T extends Enum<?>> void hideColumn(@Nonnull T field) {

		showHideColumnOnCondition(field, false);

	}

	@SafeVarargs
	protected final <T extends Enum<?>> void hideColumns(@Nonnull T... fields) {

		for (T fieldName : fields) {

			showHideColumnOnCondition(fieldName, false);

		}
	}

	/**
	 * The width comes from the size override for the field's position or the default of 112. A
	 * false condition collapses the column to zero by pinning its min, max and preferred widths,
	 * and true restores the width; either way the column stays in the model.
	 */
	protected <T extends Enum<?>> void showHideColumnOnCondition(@Nonnull T field, boolean condition) {

		int columnWidth = this.customColumnSizeMap.containsKey(getColumnPosition(field))
				? this.customColumnSizeMap.get(getColumnPosition(field))
				: this.DEFAULT_COLUMN_WIDTH;

		findTableColumn(field).setMinWidth(condition ? columnWidth : 0);

		findTableColumn(field).setMaxWidth(condition ? columnWidth : 0);

		findTableColumn(field).setPreferredWidth(condition ? columnWidth : 0);

	}

	/**
	 * Requires the editor to be an AbstractEditorCreator; each column's visibility follows whether
	 * the matching editor field is visible.
	 */
	@SafeVarargs
	protected final <T extends Enum<?>> void hideColumnIfComponentIsHidden(@Nonnull T... fields) {

		for (T fieldName : fields) {

			showHideColumnOnCondition(fieldName,
					((AbstractEditorCreator) this.editor).getPanelEditorField(fieldName).isVisible());

		}

	}

	private String getSQLWhere() {
		return this.sqlWhere;
	}

	public void setSQLWhere(String sqlWhere) {
		this.sqlWhere = sqlWhere;
	}

}
