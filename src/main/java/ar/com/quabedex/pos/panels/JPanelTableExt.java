/*
 * Builds a table screen the first time navigation starts: a browsable, editable table data object,
 * filter components above it, an optional column-filter panel with a summary label, and a split
 * pane holding the table navigator and the row editor. It then fills the toolbar with the dirty
 * label, counter, print, export, navigator and saver controls. Column setup comes from a
 * JPanelTableParser reading the subclass's configuration tag, and subclass methods fill in
 * anything the configuration leaves empty. activate runs that setup, loads the data, registers
 * keyboard shortcuts and applies an optional sort. deactivate asks the data object whether the
 * screen may close, restores the keyboard definitions and keeps the current element. When
 * static_mode is true, every divider-moving method does nothing.
 */
package ar.com.quabedex.pos.panels;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.user.AbstractEditorCreator;
import ar.com.quabedex.filter.JPanelFilter;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardEventDefintion;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.core.MyTableCellRenderer;
import ar.com.quabedex.table.core.MyTableCellRendererExt;
import ar.com.beldelix.AppUtils;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JAppHelper;
import com.telvozo.data.gui.JCounter;
import com.telvozo.data.gui.JExport;
import com.telvozo.data.gui.JLabelDirty;
import com.telvozo.data.gui.JNavigator;
import com.telvozo.data.gui.JNavigatorExt;
import com.telvozo.data.gui.JPrintReceipt;
import com.telvozo.data.gui.JSaver;
import com.telvozo.data.gui.JSaverExt;
import com.telvozo.data.gui.JTableNavigator;
import com.telvozo.data.user.BrowsableEditableTableData;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public abstract class JPanelTableExt extends JPanelTable {

	protected JCounter jc;
	protected JSaverExt jse;
	protected JTableNavigator tableNavigator;
	protected JPanelFilter panel_filters;
	private JPanel panelTable;
	protected JSplitPane internalPanel;
	protected KeyboardManager keyboardManager;
	private JScrollPane scroll_internal_Pane;
	protected ColumnDefinition[] columns;
	protected String gridOrientation;
	protected Map<String, String> mapConfig;
	protected int[] displayColumns;
	/**
	 * Becomes false when the "static_mode" configuration entry holds anything other than "true"
	 * (any case); it is read during setup, so the double-click listener is installed only if the
	 * entry turned it off.
	 */
	protected boolean static_mode = true;
	private JPanelTableParser panelParser;
	private final boolean startNavigation = true;
	/**
	 * Captured on every deactivate, including a refused one, and exposed through getSelectedData.
	 */
	private Object selectedData;
	/**
	 * These two listeners are handed to the saver only once, during the first startNavigation, so
	 * the setters must be called before that to have any effect.
	 */
	protected ActionListener listenerActionBeforeSave;
	protected ActionListener listenerActionAfterSave;
	private JLabel infoFilter;
	private JPanel panelContainerFilter;
	/**
	 * Created lazily by getComponentList; when the addFilters* methods have filled it, it takes
	 * the place of getFilter and getFilters during setup.
	 */
	private List<Component> components;

	@Override
	public void init(AppView app) throws BeanFactoryException {

		// Setting bd to null makes the next startNavigation perform the full setup.
		this.app = app;
		dirty = new DirtyManager();
		bd = null;

		init();
	}

	/**
	 * toString yields the lowercase text that orientationSplit compares against the configured
	 * "split" value.
	 */
	protected enum PanelDivider {
		HORIZONTAL("horizontal"), VERTICAL("vertical");

		private final String divider;

		private PanelDivider(String param) {
			this.divider = param;
		}

		@Override
		public String toString() {
			return divider;
		}
	}

	@Override
	protected void startNavigation() {

		// Only the first call after init builds the screen; later calls only move focus back to
		// the table.
		if (bd == null) {

			// Cargamos los valores configurados
			loadConfiguration();
			// tableData
			bd = new BrowsableEditableTableData(getListProvider(),
					getSaveProvider(), columns, displayColumns, getEditor(),
					dirty, getTableCellRenderer());

			// Si no se agregaron componentes de filtro para el UI
			if (getComponentList().isEmpty()) {
				// Insertar arriba el componente de filtro
				Component c = getFilter();

				// BorderLayout keeps one component per region, so when getFilters also returns
				// items, that grid takes the NORTH slot in place of this component.
				if (c != null) {
					c.applyComponentOrientation(getComponentOrientation());
					add(c, BorderLayout.NORTH);
				}
				// Agregamos los items para que se agreguen de a pares y alinear
				// en el UI
				List<Component> listComponents = getFilters();

				if (listComponents != null && !listComponents.isEmpty()) {

					int rows;
					int length = listComponents.size();

					// Rows round up so filters sit two per row: 4 filters give 2 rows, while 5
					// give 5/2+1 = 3 rows, with the last cell empty.
					if (length % 2 == 0) {
						rows = length / 2;
					} else {
						rows = Integer.parseInt((length / 2 + 1) + "");
					}

					JPanel panel_components = new JPanel();
					panel_components.applyComponentOrientation(
							getComponentOrientation());
					panel_components
							.setLayout(new GridLayout(rows, 2, 5, 1));

					for (Component comp : listComponents) {
						panel_components.add(comp);
					}

					add(panel_components, BorderLayout.NORTH);
				}

			} else {

				JPanel panel_components = new JPanel();
				panel_components.applyComponentOrientation(
						getComponentOrientation());
				panel_components.setLayout(
						new BoxLayout(panel_components, BoxLayout.Y_AXIS));

				for (Component comp : getComponentList()) {
					panel_components.add(comp);
				}

				add(panel_components, BorderLayout.NORTH);
			}

			// The table area sits in the container's centre; its north part holds the
			// column-filter panel and, beneath it, the filter summary label.
			panelTable = new JPanel();
			panelTable.setName("panel_table");
			panelTable.setLayout(new BorderLayout());
			container.add(panelTable, BorderLayout.CENTER);

			panelContainerFilter = new JPanel();
			panelContainerFilter.setLayout(new BorderLayout());
			panelTable.add(panelContainerFilter, BorderLayout.NORTH);

			// The column-filter panel starts hidden, and the data object is given its initial
			// filter value so the first load already uses it; a subclass that returns null from
			// getPanelFilter gets no column filters.
			if (getPanelFilter() != null) {
				panel_filters = getPanelFilter();
				panel_filters.setName("columns_filter");
				panel_filters.setVisible(false);
				bd.setPanelFilters(panel_filters);

				panelContainerFilter.add(panel_filters, BorderLayout.NORTH);
				infoFilter = new JLabel();
				infoFilter.setText("");
				panelContainerFilter.add(infoFilter, BorderLayout.SOUTH);
				infoFilter.setVisible(false);
				bd.setFilters(panel_filters.createValue());
			} else {
				bd.deactivateFilters(false);
			}

			tableNavigator = new JTableNavigator(
					(BrowsableEditableTableData) bd);
			tableNavigator
					.applyComponentOrientation(getComponentOrientation());
			scroll_internal_Pane = new JScrollPane(getEditor().getComponent());

			// Configuracion del SPLIT
			internalPanel = new JSplitPane();

			// Configuration read from the XML tag wins; the subclass defaults are used only when
			// the parser found no plain parameters.
			if (mapConfig == null || mapConfig.isEmpty()) {
				mapConfig = getConfigDefault();
			}

			if (mapConfig.containsKey("split")) {
				gridOrientation = mapConfig.get("split");
			} else {
				// With no "split" entry, the orientation comes from the application property,
				// falling back to a localized default; only this path enables the one-touch
				// expander unconditionally.
				gridOrientation = (String) InjectorHolder
						.getInstance(AppConfig.class).getProperty(
								"config.splithorientation",
								AppLocal.getIntString(
										"message.panel.configuration.split.vertical"));
				internalPanel.setOneTouchExpandable(true);
			}

			// Any value other than exactly "vertical" gives a side-by-side split.
			orientationSplit(gridOrientation);

			// Runs after orientationSplit, so a "static_mode" entry overrides the expander setting
			// chosen above; unknown keys, including "split", are ignored.
			for (Map.Entry<String, String> entry : mapConfig.entrySet()) {
				applyConfigEntry(entry.getKey(), entry.getValue());
			}

			internalPanel.setName("panel_internal");
			internalPanel.setLeftComponent(tableNavigator);
			internalPanel.setRightComponent(scroll_internal_Pane);
			// Tamano del divisor
			internalPanel.setDividerSize(15);

			// A location of -1 means none was configured; a resize weight of 1.0 then gives all
			// extra space to the table side.
			if (internalPanel.getDividerLocation() == -1) {
				// Sin ubicacion definida del divisor, el espacio extra va al
				// panel izquierdo
				internalPanel.setResizeWeight(1.0);
				if (getEditor().getComponent() instanceof AbstractEditorCreator) {
					AbstractEditorCreator editor = (AbstractEditorCreator) getEditor();
					internalPanel.setDividerLocation(editor.getPanelWidth() + 35);
				}
			}

			panelTable.add(internalPanel);

			// Agregar el listener al tablenavigator
			if (!static_mode) {
				// A double click moves the divider to 0 so the editor fills the pane, then opens
				// the row for editing and refreshes the browse display.
				tableNavigator.getTable().addMouseListener(new MouseAdapter() {

					@Override
					public void mouseClicked(MouseEvent e) {
						// resize
						if (e.getClickCount() == 2) {
							setDividerLocation(0);
							bd.actionUpdate();
							bd.fireDataBrowse();
						}
					}
				});

				// Deferred to the event queue because a proportional location is computed from the
				// pane's current size, which exists only after layout.
				SwingUtilities.invokeLater(
						() -> internalPanel.setDividerLocation(1.0));
			}

			bd.setNavigator(tableNavigator);

			Component c;
			// Agregar boton al toolbar
			c = getToolbarExtras();
			if (c != null) {
				c.applyComponentOrientation(getComponentOrientation());
				toolbar.add(c);
			}

			// Agregar botones al toolbar
			Component[] comps = getListToolbarExtras();
			// getListToolbarExtras is called with no arguments here, and each returned component
			// is added in array order after the single extra.
			if (comps != null && comps.length > 0) {
				for (int i = 0; i < comps.length; i++) {
					c = comps[i];
					c.applyComponentOrientation(getComponentOrientation());
					toolbar.add(c);
				}
			}

			// Insertar el toolbar generico para el panel
			c = new JLabelDirty(dirty);
			c.applyComponentOrientation(getComponentOrientation());
			toolbar.add(c);

			c = new JCounter(bd);
			c.applyComponentOrientation(getComponentOrientation());
			toolbar.add(c);
			jc = (JCounter) c;

			// get resource print
			String resources = getResourcesPrint();
			// if exist then to show
			if (resources != null && !resources.isEmpty()) {
				// The print button appears only when a subclass returns a non-empty resource from
				// getResourcesPrint.
				c = new JPrintReceipt(bd, this);
				c.applyComponentOrientation(getComponentOrientation());
				toolbar.add(c);
			}

			c = new JExport(bd, this);
			c.applyComponentOrientation(getComponentOrientation());
			toolbar.add(c);

			jnv = new JNavigatorExt(bd, getVectorer(), getComparatorCreator(),
					this);
			jnv.applyComponentOrientation(getComponentOrientation());
			toolbar.add(jnv);
			jnv.addMapActionListener(mapJNavigatorActions);

			c = new JSaverExt(bd, this);
			c.applyComponentOrientation(getComponentOrientation());
			toolbar.add(c);
			jse = (JSaverExt) c;
			jse.addMapActionListener(mapSaverActions);
			jse.setListenerBeforeAction(listenerActionBeforeSave);
			jse.setListenerAfterAction(listenerActionAfterSave);

			// Establecer el estado de los filtros segun la accion del saver
			addActionListenerForSaver(3,
					e -> setFiltersEnabled(tableNavigator.getTable().getModel()
							.getRowCount() == 0));
			addActionListenerForSaver(1,
					e -> setFiltersEnabled(true));
			addActionListenerForSaver(0,
					e -> setFiltersEnabled(tableNavigator.getTable().getModel()
							.getRowCount() == 0));
		}

		// Deferred so focus is requested after any pending layout, on every call, whether or not
		// setup ran.
		SwingUtilities.invokeLater(
				() -> tableNavigator.getTable().requestFocus());
	}

	/**
	 * "resize_weight" is parsed as an integer and used as the divider's pixel location, so a
	 * non-integer value throws NumberFormatException out of setup.
	 */
	private void applyConfigEntry(String key, String value) {
		switch (key) {
		case "resize_weight":
			internalPanel.setDividerLocation(Integer.parseInt(value));
			break;
		case "static_mode":
			this.static_mode = Boolean.parseBoolean(value);
			internalPanel.setOneTouchExpandable(!static_mode);
			break;
		default:
			break;
		}
	}

	/**
	 * The comparison is case-sensitive, and a null value throws. In the side-by-side case, column
	 * auto-resize is turned off so columns keep their widths and the table scrolls sideways
	 * instead of squeezing them.
	 */
	public void orientationSplit(String value) {

		if (value.equals(PanelDivider.VERTICAL.toString())) {

			internalPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
			scroll_internal_Pane
					.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scroll_internal_Pane
					.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			tableNavigator
					.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		} else {
			// JSplitPane.HORIZONTAL_SPLIT
			internalPanel.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			scroll_internal_Pane
					.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			tableNavigator
					.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			tableNavigator.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
	}

	/**
	 * Parser output takes priority over the abstract subclass methods; the parser returns empty
	 * arrays, not null, when its tag has no display_order entry, which is what triggers the
	 * fallback.
	 */
	protected void loadConfiguration() {
		String tagName = getTagConfiguration();
		panelParser = new JPanelTableParser(tagName);
		columns = panelParser.getColumns();

		if (columns == null || columns.length == 0) {
			// debe estar obligado a sobrecargar o al menos configurarlo
			// si no no tiene que configurar nada
			columns = getColumnDefinition();
		}

		displayColumns = panelParser.getDisplayColumns();

		if (displayColumns == null || displayColumns.length == 0) {
			// debe estar obligado a sobrecargar o al menos configurarlo
			// si no no tiene que configurar nada
			displayColumns = getDisplayColumn();
		}

		mapConfig = panelParser.getMapConfig();
	}

	public void exporter() {
		AppUtils.exportToCSV(tableNavigator.getTable());
	}

	public BrowsableEditableTableData getBrowsable() {
		return (BrowsableEditableTableData) bd;
	}

	/**
	 * Does nothing when there is no filter panel or it is hidden, so enabling follows the panel's
	 * visibility.
	 */
	private void setFiltersEnabled(boolean enable) {
		if (panel_filters != null && panel_filters.isVisible()) {
			bd.deactivateFilters(enable);
			panel_filters.enableComponents(enable);
		}
	}

	/**
	 * Skips the move in static mode, and also when the divider already sits one pixel past the
	 * target; for example, requesting 0 while at 1 leaves it at 1.
	 */
	public void setDividerLocation(int proportionalLocation) {
		if (!static_mode && internalPanel
				.getDividerLocation() != proportionalLocation + 1) {
			internalPanel.setDividerLocation(proportionalLocation);
		}
	}

	public void restoreDividerLocation() {
		// Moves back to the previous divider position only outside static mode, while the table is
		// enabled, and when the data state is 3, or the state is 1 and the divider sits at 1.
		if (!static_mode && (bd.getState() == 3 || (bd.getState() == 1
				&& internalPanel.getDividerLocation() == 1)) && tableNavigator.getTable().isEnabled())
			setDividerLocation(internalPanel.getLastDividerLocation());
	}

	public void setInternalPanelResizeWeight(double divider) {
		if (!static_mode)
			internalPanel.setResizeWeight(divider);
	}

	public void setDividerLocation(double divider) {
		if (!static_mode)
			internalPanel.setDividerLocation(divider);
	}

	@Override
	public void activate(int sortId) throws BasicException {

		// Setup has to come first, because it creates the data object that actionLoad uses.
		startNavigation();// Configurar Jpanel
		bd.actionLoad();// Cargar los datos

		keyboardManager = KeyboardManagerEventDispatcher.getInstance()
				.getCurrentDispatcher();
		// The manager's definitions are reset before the shortcuts are loaded; deactivate restores
		// the earlier set when it allows closing.
		keyboardManager.initKeyboardEventDefintion();
		keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_ENTER,
				keyEvent -> actionReloadFilter()));
		keyboardManager.loadKED(KeyEvent.VK_N, KeyEvent.CTRL_MASK,
				keyEvent -> getSaverNavigator().pushButton(JSaver.ADD_BUTTON));
		keyboardManager.loadKED(KeyEvent.VK_E, KeyEvent.CTRL_MASK,
				keyEvent -> getSaverNavigator()
						.pushButton(JSaver.DELETE_BUTTON));
		keyboardManager.loadKED(KeyEvent.VK_G, KeyEvent.CTRL_MASK,
				keyEvent -> getSaverNavigator().pushButton(JSaver.SAVE_BUTTON));
		keyboardManager.loadKED(KeyEvent.VK_ESCAPE, keyEvent -> getNavigator()
				.pushButton(JNavigator.REFRESH));
		keyboardManager.loadKED(
				new KeyboardEventDefintion(KeyEvent.VK_F7,
						keyEvent -> jnv.pushButton(JNavigator.FILTER)));
		keyboardManager.loadKED(KeyEvent.VK_F5,
				keyEvent -> getNavigator().pushButton(JNavigator.RELOAD));
		keyboardManager.loadKED(KeyEvent.VK_F1,
				keyEvent -> JAppHelper.showMessage(getKeyJAppHelper()));
		
		try {
			// A negative sortId or a missing comparator skips sorting; a sort failure is only
			// logged, so activation still succeeds.
			if (sortId >= 0 && getComparatorCreator() != null)
				bd.sort(getComparatorCreator().createComparator(new int[] { sortId }));
		} catch (BasicException ex) {
			XPos.addLoggerDebug(Integer.valueOf(0), ex.getMessage());
		}

	}
	/**
	 * The component shown by the F1 shortcut.
	 */
	protected abstract Component getKeyJAppHelper();

	public void actionReloadFilter() {

		// The reload happens only when filtering is active, the filter panel is shown, focus is
		// inside it and the panel accepts the key event.
		if (bd.isActionFilters() && panel_filters.isVisible()
				&& panel_filters.filterIsFocusOwner()
				&& panel_filters.executeEvent()) {

			bd.setFilters(panel_filters.createValue());
			infoFilter.setText(panel_filters.buildInfoFilter());

			try {
				bd.actionLoad();

				// When exactly one row matches, the editor takes the whole pane and opens that
				// row; otherwise the divider is restored and the anchor moves to the first row.
				if (tableNavigator.getTable().getRowCount() == 1) {
					setDividerLocation(0);
					bd.actionUpdate();
				} else {
					restoreDividerLocation();
					tableNavigator.getTable().getSelectionModel()
							.setAnchorSelectionIndex(0);
				}
			} catch (BasicException ex) {
				XPos.addLoggerDebug(ex.getMessage());
			}
		}
	}

	/**
	 * The summary label is shown only when there is filter text and the filter panel itself is
	 * hidden; empty text clears and hides it.
	 */
	public void reloadInfoFilter() {

		if (panel_filters != null) {
			String info = panel_filters.buildInfoFilter();

			if (!Strings.isNullOrEmpty(info)) {
				infoFilter.setText(info);
				infoFilter.setVisible(!panel_filters.isVisible());
			} else {
				infoFilter.setText("");
				infoFilter.setVisible(false);
			}
		}
	}

	@Override
	public boolean deactivate() {

		try {
			// A refusal from the data object leaves the divider and keyboard definitions untouched
			// and returns false.
			boolean back = bd.actionClosingForm(this);

			if (back) {
				restoreDividerLocation();

				if (keyboardManager != null) {
					keyboardManager.restoreKeyboardEventDefintions();
				}
			}

			selectedData = bd.getCurrentElement();
			return back;

		} catch (BasicException eD) {
			// No debe ejecutar las acciones
			XPos.messageError(AppLocal.getIntString("message.CannotMove"), eD);
			return false;
		}
	}

	public Object getSelectedData() {
		return selectedData;
	}

	public boolean setVisibleFilter() {
		// Returns false, changing nothing, when there is no filter panel or it has no items.
		// Otherwise it toggles the panel, showing the summary label in its place when that label
		// has text.
		if (panel_filters != null && !panel_filters.getFiltersItems().isEmpty()) {
			if (panel_filters.isVisible()) {
				panel_filters.setVisible(false);
				if(!Strings.isNullOrEmpty(infoFilter.getText())) {
					infoFilter.setVisible(true);
				}
			} else {
				if(infoFilter.isVisible()) {
					infoFilter.setVisible(false);
				}
				panel_filters.setVisible(true);
			}

			// Deferred until after the visibility change is laid out: the divider goes fully to
			// the table side, then focus moves to the first filter or, if rows exist, to the table
			// with the anchor at row 0.
			SwingUtilities.invokeLater(() -> {
				setDividerLocation(1.0);
				if (panel_filters.isVisible()) {
					panel_filters.selectedFirst();
				} else if (tableNavigator.getTable().getRowCount() > 0) {
					tableNavigator.getTable().requestFocus();
					tableNavigator.getTable().getSelectionModel().setAnchorSelectionIndex(0);
				}
			});
			return true;
		}

		return false;
	}

	public void setVisibleFilter(boolean visible) {
		// Acts only while the panel is shown, so passing true keeps it as is and passing false
		// hides it. Hiding shows the summary label even when its text is empty.
		if (panel_filters != null && panel_filters.isVisible()) {
			panel_filters.setVisible(visible);
			infoFilter.setVisible(!visible);
		}
	}

	// ACTIONS
	// --------------------------------------------------------------------------------------------------------
	public boolean activatedPanelFilters() {
		// Requires a column-filter panel, which exists only after setup with a non-null
		// getPanelFilter.
		return panel_filters.isVisible();
	}

	public abstract ColumnDefinition[] getColumnDefinition();

	public abstract int[] getDisplayColumn();

	public MyTableCellRenderer getTableCellRenderer() {
		// Called during setup, after loadConfiguration has filled columns.
		return new MyTableCellRendererExt(columns);
	}

	@Override
	public abstract ListProviderCreatorComplementary getListProvider();

	// Se puede sobreescribir en caso de que se desee ejecutar un proceso
	// imprimir /asignado desde el comntroller
	public void executePrint() {
	}

	public String getResourcesPrint() {
		return null;
	}

	public List<Component> getFilters() {
		// A null or empty result leaves only the getFilter component above the table.
		return null;
	}

	/**
	 * Alinear los filtros de a pares por fila en el UI, es decir en la primera
	 * fila el F1 con el F2, en la segunda el F3 con el F4 y asi sucesivamente
	 * 
	 * @param components
	 */
	public void addFiltersHorizontalAlign(Component... components) {
		addFiltersHorizontalAlign(Arrays.asList(components));
	}

	public void addFiltersVerticalAlign(Component... components) {
		addFiltersVerticalAlign(Arrays.asList(components));
	}

	/**
	 * Alinear el componente en horizontal a mostrar en el UI
	 * 
	 * @param components
	 */
	public void addFiltersHorizontalAlign(List<Component> components) {
		// Must be called before the first startNavigation to take effect. A null or empty list
		// still registers an empty panel, which counts as a registered component and so suppresses
		// getFilter and getFilters.
		int rows;
		JPanel panel_components = new JPanel();

		if (components != null && !components.isEmpty()) {

			int length = components.size();

			if (length % 2 == 0) {
				rows = length / 2;
			} else {
				rows = Integer.parseInt((length / 2 + 1) + "");
			}

			panel_components
					.applyComponentOrientation(getComponentOrientation());
			panel_components.setLayout(new GridLayout(rows, 2, 5, 1));

			for (Component comp : components) {
				panel_components.add(comp);
			}
		}

		getComponentList().add(panel_components);
	}

	protected void addFiltersVerticalAlign(List<Component> components) {

		JPanel panel_components = new JPanel();
		panel_components
				.applyComponentOrientation(getComponentOrientation());
		panel_components
				.setLayout(new BoxLayout(panel_components, BoxLayout.Y_AXIS));

		// Stacks the components top to bottom; a null list throws.
		for (Component comp : components) {
			panel_components.add(comp);
		}

		getComponentList().add(panel_components);
	}

	private List<Component> getComponentList() {

		if (components == null) {
			components = new ArrayList<>();
		}

		return components;
	}

	public JPanelFilter getPanelFilter() {
		// Returns a new panel on each call, and setup calls it twice, keeping the second instance.
		return new JPanelFilter();
	}

	/*
	 * @param Component, se desea obtener algun otro componente que al ser clickeado
	 * necesite de ella.
	 */
	public Component[] getListToolbarExtras(Component... c) {
		return null;
	}

	/**
	 * No obligatorio a sobrecargar modificable
	 * 
	 * @return
	 */
	public String getTagConfiguration() {
		return "";
	}

	/**
	 * Si no se sobrecarga no toma valores por defecto
	 * 
	 * @return
	 */
	public Map<String, String> getConfigDefault() {
		// A fresh mutable map; an empty map means the split pane keeps its built-in settings.
		return new HashMap<>();
	}

	public boolean isPrintable() {
		return false;
	}

	public JTableNavigator getTableNavigable() {
		return tableNavigator;
	}

	public DirtyManager getDirtyManager() {
		return this.dirty;
	}

	public void setListenerActionBeforeSave(
			ActionListener listenerActionBeforeSave) {
		this.listenerActionBeforeSave = listenerActionBeforeSave;
	}

	public void setListenerActionAfterSave(
			ActionListener listenerActionAfterSave) {
		this.listenerActionAfterSave = listenerActionAfterSave;
	}

	public JSplitPane getSplitPane() {
		return internalPanel;
	}
}
