package ar.com.quabedex.table.ui;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.filter.JPanelFilter;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.JSTable;
import ar.com.quabedex.table.TableListener;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.core.ColumnFactory;
import ar.com.quabedex.table.core.StatusViewer;
import ar.com.quabedex.table.data.DataFactory;
import ar.com.quabedex.table.export.CsvTableModelExporter;
import ar.com.quabedex.table.export.TableModelExporterActionListener;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneLayout;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 * JAbstractEditor
 * <p>
 * Helper: um quadro base grid para auxiliar o software. Este quadro é constituído por: <br/>
 * área: comandos de atividades.<br/>
 * área: ações de gerência do grid.<br/>
 * área: footer.<br/>
 * área: relativo ao grid que contém: filtro e área de status. <br/>
 * 
 */

public abstract class JAbstractEditor extends JPanel implements BeanFactoryApp, JPanelView {
	
	/**
	 * checkBox para habilitar o componente
	 */
	protected JCheckBox checkActive;
    private boolean useRowSorter=true;

    private StatusViewer statusViewer;
    /**
     * dirty do componente
     */
    private final DirtyManager dirty = new DirtyManager();
    /**
     * ordem da tabela
     */
    private final List<ColumnDefinition> order = new LinkedList<>();
    /**
     * tabelas
     */
    private final List<String> tables = new LinkedList<>();
    /**
     * botões
     */
    protected final Map<ActionButtons,JButton> buttons = new EnumMap<>(ActionButtons.class);

    /**
     * quadro que contem o grid
     */
	private JPanel body_panel;
	/**
	 * Scroll que contém o grid
	 */
    private JScrollPane scroll_table;
    private ScrollPaneLayout scroll_layout;
    /**
     * label informativa
     */
    protected JLabel infoFilter;
    private JPanelFilter panel_filters;
    /**
     * grid que aparece na tela
     */
    private JSTable grid_table;
    private final ResourceBundle bundle;

    /**
     * arma a coluna do grid
     */
    protected List<ColumnDefinition> columns = new LinkedList<>();
    /**
     * TableListener
     */
    protected List<TableListener> listeners = new LinkedList<>();
    private boolean showStatusPanel = true;
	
    protected JPanel active_panel;
    private JPanel buttons_panel;
    private JPanel commands_panel;
    private JPanel foot_panel;
    protected JPanel head_panel;
    protected JPanel status_panel;
    private JPanel tableHeadPanel;

	public JAbstractEditor() {
		// Tooltips read this bundle directly, while getBundled goes through AppLocal.
		bundle = ResourceBundle.getBundle("pos_messages");
	}

	/**
	 * Class interna ButtonAction.
	 * Action que repassa o botão pressionado para fireButtonAction.
	 *  
	 */
	public class ButtonAction implements ActionListener {
		private final ActionButtons button;
		/**
		 * construtor
		 * 
		 * param button botões
		 */
		public ButtonAction(ActionButtons button) {
			this.button = button;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			fireButtonAction(button);
		}
	}

	/**
	 * recupera o gerenciador de alterações
	 * 
	 * return DirtyManager
	 */
	public DirtyManager getDirtyManager() {
		return dirty;
	}

	/**
	 * recupera titulo
	 * 
	 * return Titulo da tela do formulário
	 */
	@Override
	public abstract String getTitle();

	// Parte InterfazView

	/**
	 * ativa do plugin
	 */
	@Override
	public void activate() throws BasicException {
	}

	/**
	 * desativa ou libera recursos
	 * 
	 * return pode prosseguir?
	 */
	@Override
	public boolean deactivate() {
		return true;
	}

	/**
	 * recupera o componente
	 * 
	 * return JComponent
	 */
	@Override
	public JComponent getComponent() {
		return this;
	}

	/**
	 * recupera o grid
	 * 
	 * return JSTable
	 */
	public JSTable getTable() {
		return grid_table;
	}

	public JPanel getTableHeadPanel(){
		return tableHeadPanel;
	}
	
	/**
	 * inicializa o componente
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void init(AppView app) throws BeanFactoryException {
		
		// The panels must exist first: the end of this method adds into head_panel, and
		// addParentFilter, addFooter and the button methods all need init to have run.
		initPanels();
		
		body_panel = new JPanel();
		scroll_table = new JScrollPane();
		grid_table = new JSTable();
		
		//Painel principal com o grid
		body_panel.setLayout(new BorderLayout());
		body_panel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.black));
		// No constraint is given, so BorderLayout places the grid in CENTER.
		add(body_panel);
		
		scroll_layout = new ScrollPaneLayout();
		scroll_layout.setHorizontalScrollBarPolicy(ScrollPaneLayout.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll_layout.setVerticalScrollBarPolicy(ScrollPaneLayout.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		body_panel.add(scroll_table);
		scroll_table.setLayout(scroll_layout);
		
		scroll_table.setViewportView(grid_table);
		
		panel_filters = new JPanelFilter();
		panel_filters.setName("columns_filter");

		JPanel panel = new JPanel(new BorderLayout());
		infoFilter = new JLabel();
		infoFilter.setBorder(new EmptyBorder(0,10,0,10));
		panel.add(infoFilter,BorderLayout.NORTH);
		panel.add(panel_filters, BorderLayout.CENTER);
		head_panel.add(panel, BorderLayout.CENTER);

	}

	/**
	 * adiciona filtro pai no topo do cabeçalho
	 * 
	 * param parentFilter
	 */
	public JAbstractEditor addParentFilter(Component parentFilter) {
		head_panel.add(parentFilter, BorderLayout.NORTH);
		return this;
	}
	
	/**
	 * adiciona rodape ao grid
	 * 
	 * param panel Quadro com qualquer formulário
	 */
	public JAbstractEditor addFooter(JPanel panel) {
		foot_panel.add(panel);
		return this;
	}
	
	/**
	 * recupera rodape
	 * 
	 * return rodape
	 */
	public JPanel getFooter(){
		return foot_panel;
	}
	
	/**
	 * recupera o filtro
	 * 
	 * return filtro
	 */
	public JPanelFilter getFilter(){
		return panel_filters;
	}

	/**
	 * Adiciona botão na barra de actions
	 * 
	 * param ActionButtons
	 */
	public void addActionButton(ActionButtons button){
		addActionButton(button,new ButtonAction(button));
	}
	/**
	 * Adiciona botão na barra de actions
	 * 
	 * param ActionButtons
	 */
	public void addActionButton(ActionButtons button, ActionListener listener){

		JButton jButton = new JButton(button.getIcon());
		Integer key=null;
		jButton.addActionListener(listener);
		jButton.getAccessibleContext().setAccessibleName(button.getName());
		// bundle.getString throws MissingResourceException when the description key is absent from
		// pos_messages.
		jButton.setToolTipText(bundle.getString(button.getDescription()));
		/* faz listerner das teclas do grid */
		switch(button){
			case FIRST:
				key=KeyEvent.VK_HOME;
				break;
			case LAST:
				key=KeyEvent.VK_END;
				break;
			case NEXT:
				key=KeyEvent.VK_DOWN;
				break;
			case PREVIOUS:
				key=KeyEvent.VK_UP;
				break;
			default: 
		}
		// Navigation buttons are also bound to Home, End, Down and Up on the grid with the same
		// listener. grid_table must exist, so this runs after init.
		if(key!=null)grid_table.addListener(key, listener);
		
		buttons_panel.add(jButton);
		// Adding the same button twice leaves two components in the panel but only the last one in
		// the map.
		buttons.put(button,jButton);
		
	}
	/**
	 * desativa botão na barra de actions
	 */
	public void deactivateButton(ActionButtons button){
		// Buttons that are not on the bar are ignored.
		if(buttons.containsKey(button)){
			buttons.get(button).setEnabled(false);
		}
	}
    
	/**
	 * adiciona TableListener ao DbTableModel
	 * 
	 * param listener
	 */
    public void addTableListener(TableListener listener){
    	// The model must already be built, since it is cast to DbTableModel. The listener is
    	// stored even if the model already had it, so later builds re-attach it.
    	DbTableModel dbModel = (DbTableModel) getTable().getModel();
		if(!dbModel.getListeners().contains(listener)){
			dbModel.addListener(listener);
		}
		listeners.add(listener);
    }
    /**
     * remove listener
     * 
     * param listener do grid
     */
    public void removeTableListener(TableListener listener){
    	// Only the stored list changes. The model currently set is not touched, so removal applies
    	// from the next build.
    	listeners.remove(listener);
    }
	
	/**
	 * Remove actionListeners da barra de botões addIcons
	 */
	public void resetBar(){
		grid_table.removeListeners();
		// Only buttons_panel is emptied. Buttons from addExtraActionButton stay in active_panel,
		// though their map entries are removed.
		for(JButton b:buttons.values())buttons_panel.remove(b);
		buttons.clear();
	}

	/**
	 * CUIDADO!
	 * Set o status dos botões de navegação
	 */
	public void setActiveButtons() {
		for(ActionButtons actionButton:buttons.keySet()){
			// Only the four navigation buttons are updated; the others keep their enabled state.
			// FIRST and PREVIOUS turn off at the first row, NEXT and LAST at the last.
			if(DataUtils.isInList(actionButton,ActionButtons.FIRST,ActionButtons.PREVIOUS)){
				buttons.get(actionButton).setEnabled(!getTable().isAtBOF());
			} else if(DataUtils.isInList(actionButton,ActionButtons.NEXT,ActionButtons.LAST)){
				buttons.get(actionButton).setEnabled(!getTable().isAtEOF());
			}
		}
	}

	/**
	 * 
	 * Barra padrão do componente
	 * 
	 */
	public void setDefaultBar() {
		addActionButton(ActionButtons.FIRST);
		addActionButton(ActionButtons.PREVIOUS);
		addActionButton(ActionButtons.NEXT);
		addActionButton(ActionButtons.LAST);		
		addActionButton(ActionButtons.EXPORT_CSV,getCsvExportActionListener());
		addActionButton(ActionButtons.RELOAD);
		addActionButton(ActionButtons.SEARCH);
		addActionButton(ActionButtons.NEW);
		addActionButton(ActionButtons.DELETE);
		addActionButton(ActionButtons.SAVE);
	}
    
	/**
	 * exportar csv
	 * 
	 * return ExportActionListener
	 */
	public ActionListener getCsvExportActionListener() {		
		return new TableModelExporterActionListener(grid_table,new CsvTableModelExporter());
	}

	/**
	 * Evento para gerenciar eventos do modelo Table
	 * 
	 * param TableModelEvent
	 */
	public void fireTableEvents(final TableModelEvent event){

		if(event.getType()==TableModelEvent.UPDATE){
		}
		
	}
	
	/**
	 * catabere o botão pressionado na barra de actions
	 * 
	 * param ActionButtons
	 */
	public void fireButtonAction(ActionButtons source){
		
		switch (source) {
			case FIRST:
				getTable().moveFirst();
				break;
			case LAST:
				getTable().moveLast();
				break;
			case NEXT:
				getTable().moveNext();
				break;
			case PREVIOUS:
				getTable().movePrevious();
				break;
			case DELETE:
				int idx = getTable().getSelectedIndex();
				if (idx >= 0 && XPos.confirmDialog("grid.kill.current.row")) {
				    if (getTable().getRowSorter()!=null) {
						// The selected index is a view row. With a sorter it is mapped to the
						// model row before deleting; for example, view row 2 may be model row 5.
						// moveTo then uses the view index again, so the selection stays at the
						// same screen position.
						int modelIndex =getTable().getRowSorter().convertRowIndexToModel(idx);
				     	getModel().deleteRow(modelIndex);
				    } else 
				    	getModel().deleteRow(idx);
				    getTable().moveTo(idx);
				}
				break;
			case NEW:
				// After adding, the last view row is selected; with a sorter this is the last row
				// in sorted order.
				getModel().addRow();
				getTable().moveLast();
				break;
			case RELOAD:
				// When there are unsaved changes and the user declines, the current row is
				// reselected and the method returns at once. This skips the button update and the
				// focus request at its end.
				if(getDirtyManager().isDirty() && !XPos.confirmDialog("grid.want.lost.changes")){
					getTable().moveTo(getTable().getSelectedIndex());
					return;
				}
				// Rebuilding installs a new model and attaches the dirty manager to it. The flag
				// is cleared only after that.
				buildTableModel(panel_filters);
				getDirtyManager().setDirty(false);
				getTable().moveFirst();
				break;
			case REFRESH:
				getTable().stopEditing();
				
				// idx is the variable declared in the DELETE case. A switch shares one scope, so
				// here it is only reassigned.
				idx = getTable().getSelectedIndex();
				getModel().refresh();
				getTable().moveTo(idx);
				
				break;
			case SAVE:
				// Editing stops before saving and before refreshing, so the model is never left
				// with a cell editor still open.
				getTable().stopEditing();
				getModel().save();
				getDirtyManager().setDirty(false);
				break;
			case FILTER:
				// Ignored while a cell is being edited. Showing the filters hides the info label;
				// hiding them leaves the label as it is.
				if(!getTable().isEditing()){
					panel_filters.setVisible(!panel_filters.isVisible());
					if(panel_filters.isVisible()){
						getInfoFilter().setVisible(false);
					}
				}
				break;
			case FOOT:
				foot_panel.setVisible(!foot_panel.isVisible());
				break;
			default:
		}
		
		setActiveButtons();
		getTable().requestFocus();
		
	}

	/**
	 * Armar o modelo do Grid com filtro
	 * 
	 * param JPanelFilter
	 * 
	 * return Modelo Table
	 */
	public DbTableModel buildTableModel(JPanelFilter filter){
		return buildTableModel(DataFactory.buildQuery(getColumns(), order, filter));
	}

	/** 
	 * Armar o modelo de dados do Grid
	 */
	public DbTableModel buildTableModel(){

		return buildTableModel(DataFactory.buildQuery(getColumns(), order));
		
	}
    
	/**
	 * Armar o modelo de dados do Grid
	 * 
	 * param sql Query atualiza o GRID com modelo
	 * 
	 * return Modelo Table
	 */
	public DbTableModel buildTableModel(final String sql) {
		
		// Each call installs a new model, so the listeners, dirty manager and sorter below are
		// attached again to it.
		getTable().setModel(DataFactory.buildDataTableModel(sql,columns,getEditTable()));
		ColumnFactory.decorate(getTable(), columns);
		getTable().getModel().addTableModelListener(this::fireTableEvents);
		getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		getModel().addTableModelListener(getDirtyManager());
		
		// Listeners kept in the list are re-added here. This is how addTableListener and
		// removeTableListener take effect on later models.
		for(TableListener tableListener:listeners){
			getModel().addListener(tableListener);
		}
		
		// useRowSorter and showStatusPanel are read only here, so changing them affects the next
		// build.
		if(useRowSorter){
			getTable().setRowSorter(new TableRowSorter<>(getModel()));
		}
		
		// The status viewer is created once and re-added on each build. Adding again at EAST
		// replaces whatever is there.
		if(statusViewer==null)statusViewer=new StatusViewer(this);
		
		if(showStatusPanel)status_panel.add(statusViewer,BorderLayout.EAST);
		
		// Selects the first row, updates the navigation buttons and focuses the grid.
		fireButtonAction(ActionButtons.FIRST);
		
		return getModel();
		
	}
	
	/**
	 * Adicionar coluna ao DataSet
	 * param ColumnEditor sql -
	 * param Object data_type -
	 * 
	 * return ColumnDefinition
	 */
	public ColumnDefinition addColumn(ColumnEditor column,Object data_type){
		return addColumn(column,data_type,0);
	}
	
	/**
	 * Adicionar coluna ao DataSet
	 * param ColumnEditor column -
	 * param Object data_type -
	 * param int width - The Width of column is in pixels
	 * 
	 * return ColumnDefinition
	 */
	public ColumnDefinition addColumn(ColumnEditor column,Object data_type,int width){
		// The name is qualified as table.name when the editor has a table; for example, "product"
		// and "code" give "product.code".
		ColumnDefinition columnDefinition = addColumn(column.getTable()==null?column.getName():column.getTable()+"."+column.getName(),column.getCaption(),data_type,column.isEditable(),column.isPK());
		// A width of 0 or less leaves the definition's default width.
		if(width>0) columnDefinition.setWidth(width);
		
		return columnDefinition;
	}

	/**
	 * Adicionar coluna ao DataSet para ser validado podendo ter um context
	 * param ColumnEditor column -
	 * param Object data_type -
	 * param boolean validateData -
	 * param Object defaultData -
	 * 
	 * return ColumnDefinition
	 */
	public ColumnDefinition addColumnToValidateWithDefaultData(ColumnEditor column,Object data_type, boolean validateData,  Object defaultData){
		ColumnDefinition colDef = addColumn(column.getTable()==null?column.getName():column.getTable()+"."+column.getName(), column.getCaption(), data_type, column.isEditable(),column.isPK());
		colDef.setValidateDate(validateData);
		colDef.setDefaultData(defaultData);
		return colDef;
	}
	
	public ColumnDefinition addColumnToValidate(ColumnEditor column,Object data_type, boolean validateData){
		return addColumnToValidateWithDefaultData(column, data_type, validateData, null);
	}
	
	public ColumnDefinition addColumnExt(ColumnEditor column,Object data_type) {
		return addColumnToValidateWithDefaultData(column, data_type, false, null);
	}
	/**
	 * Adicionar coluna ao DataSet
	 * param column
	 * param label
	 * param data_type
	 * 
	 * return ColumnDefinition
	 */
	public ColumnDefinition addColumn(java.lang.String column,java.lang.String label,Object data_area){
		return addColumn(column,label,data_area,false);
	}

	/**
	 * Adicionar coluna ao DataSet
	 * param column
	 * param label
	 * param data_type
	 * param editable
	 * 
	 * return ColumnDefinition
	 */
	public ColumnDefinition addColumn(java.lang.String column,java.lang.String label, Object data_type,Boolean editable){
		return addColumn(column,label,data_type,editable,false);
	}
	
	/**
	 * Adicionar coluna ao DataSet
	 * param column
	 * param label
	 * param data_type
	 * param editable
	 * param isPK
	 * 
	 * return ColumnDefinition
	 */
	public ColumnDefinition addColumn(java.lang.String column,java.lang.String label, Object data_type,Boolean editable, Boolean isPK){
		try{
			ColumnDefinition colDef;
			// data_type must be a Formats or a Class. Any other type fails the cast and is
			// rethrown as BeanFactoryException.
			if(data_type instanceof Formats){
				colDef = new ColumnDefinition(column,label,(Formats) data_type,editable,isPK);
			}else{
				colDef = new ColumnDefinition(column,label,(Class<?>) data_type,editable,isPK);
			}
			
			columns.add(colDef);
			return colDef;
		} catch (Exception e) {
			throw new BeanFactoryException(e);
		}

	}

	/**
	 * Adicionar coluna ao DataSet
	 * param ColumnEditor column
	 * param Object data_type
	 * param hAlign
	 * 
	 * return ColumnDefinition
	 */
	public ColumnDefinition addColumnExt(ColumnEditor column,Object dataType, int hAlign){
		return addColumnExt(column,dataType,hAlign,0);
	}

	/**
	 * Adicionar coluna ao DataSet
	 * param ColumnEditor column
	 * param Object data_type
	 * param hAlign
	 * param width - The Width of column is in pixels
	 * 
	 * return ColumnDefinition
	 */
	public ColumnDefinition addColumnExt(ColumnEditor column,Object dataType, int hAlign, int width){
		return addColumnExt(column,dataType,hAlign,width,true);
	}

	/**
	 * Adicionar coluna ao DataSet
	 * param ColumnEditor column
	 * param Object data_type
	 * param hAlign
	 * param isVisible
	 * 
	 * return ColumnDefinition
	 */
	public ColumnDefinition addColumnExt(ColumnEditor column,Object dataType, int hAlign, boolean isVisible){
		return addColumnExt(column,dataType,hAlign,0,isVisible);
	}

	/**
	 * Adicionar coluna ao DataSet
	 * param ColumnEditor column
	 * param Object data_type
	 * param hAlign
	 * param width - The Width of column is in pixels
	 * param isVisible
	 * 
	 * return ColumnDefinition
	 */
	public ColumnDefinition addColumnExt(ColumnEditor column,Object dataType, int hAlign, int width, boolean isVisible){
		ColumnDefinition colDef= addColumn(column,dataType);
		colDef.setHorizontalAlignment(hAlign);
		if(width>0) colDef.setWidth(width);
		colDef.setVisible(isVisible);
		return colDef;
	}

	/**
	 * recupera a definição da coluna pelo table grid pelo index
	 * 
	 * param position
	 * 
	 * return ColumnDefinition
	 */
	public ColumnDefinition getColumn(Integer position){
		return columns.get(position);
	}
	/**
	 * recupera o objeto coluna 
	 * 
	 * param column
	 * 
	 * return ColumnDefinition
	 */
	public ColumnDefinition getColumn(ColumnEditor column){
		return getColumn(column.getName());
	}
	/**
	 * recupera o objeto coluna
	 * 
	 * param column
	 * 
	 * return ColumnDefinition
	 */
	public ColumnDefinition getColumn(String column){
		for(ColumnDefinition c:columns){
			// The match is case-insensitive and the first match wins. A missing name throws
			// instead of returning null.
			if (column.equalsIgnoreCase(c.getName())) {
				return c;
			}
		}
		throw new BeanFactoryException("getColumn = column ( "+column+") don't exists!");
	}

	/**
	 * recupera o objeto coluna corrente (focada no grid)
	 * 
	 * param Object[] column
	 * 
	 * return ColumnDefinition
	 */
	public ColumnEditor getCurrentEditor(ColumnEditor[] columns){
		// getSelectedColumn is a view index used directly on the definition list, so it assumes
		// the view column order matches columns. With no selection it is -1 and the lookup throws.
		// Returns null when no editor name matches.
		ColumnDefinition columnDefinition = this.columns.get(getTable().getSelectedColumn());
		for (ColumnEditor column : columns) {
			if (column.getName().equalsIgnoreCase(columnDefinition.getName()))
				return column;
		}
		return null;
	}
	
	/**
	 * recuper as colunas
	 * 
	 * return colunas
	 */
	public List<ColumnDefinition> getColumns() {
		return columns;
	}
	/**
	 * recuper as colunas ordenadas
	 * 
	 * return colunas ordenadas
	 */
	public List<ColumnDefinition> getOrderColumns() {
		return order;
	}
	/**
	 * Adiciona coluna ordenada
	 * 
	 * param ColumnDefinition
	 */
	public List<ColumnDefinition> addOrderColumn(ColumnDefinition column) {
		order.add(column);
		return order;
	}
	/**
	 * Adiciona coluna ordenada
	 * 
	 * param ColumnDefinitions
	 */
	public List<ColumnDefinition> addOrderColumns(ColumnDefinition... column) {
		order.addAll(Arrays.asList(column));
		return order;
	}
	
	public void setOrderColumns(ColumnDefinition... columnDefinition) {
		// Replaces the sort order, while addOrderColumn and addOrderColumns append to it. The list
		// is passed to the query in buildTableModel.
		order.clear();
		order.addAll(Arrays.asList(columnDefinition));
	}

	/**
	 * recupera o bean (o próprio editor)
	 * 
	 * return Bean
	 */
	@Override
	public Object getBean() {
		return this;
	}

	/**
	 * recupera a string do resouce bundle
	 * 
	 * return Bundled string
	 */ 
	public String getBundled(String description){
		return AppLocal.getIntString(description);
	}
	/**
	 * recupera o modelo do grid
	 * 
	 * return Modelo Grid
	 */
	public DbTableModel getModel(){
		return (DbTableModel)getTable().getModel();
	}

	public String getEditTable() {
		// Reads the first registered table, so addTable must run before any build or this throws
		// IndexOutOfBoundsException.
		return tables.get(0);
	}
	
	public List<String> getTables(){
		return tables;
	}

	public void addTable(String table){
		tables.add(table);
	}
	/**
	 * recupera a conexão do SGBD
	 * 
	 * return Connection
	 */
	public Connection getConnection() {
		return DataFactory.getConnection();
	}

	public TableColumnModel getColumnModel(){
		return getTable().getColumnModel();
	}
	/**
	 * Seta a conexão do SGBD com o programa
	 * 
	 * param Connection
	 */
	public void setConnection(final Connection connection) {
		DataFactory.setConnection(connection);
	}

	/**
	 * ativa o modo de edição de uma linha do grid
	 * param row
	 */
	public void startEdition(int row) {
		List<ColumnDefinition> ecolis = getModel().getEditableColumns();
		if (!ecolis.isEmpty()) {
			// The first editable column's position in columns is used as the view column to
			// select.
			final int col = columns.indexOf(ecolis.get(0));
			getTable().changeSelection(row, col,false,false );
		}
	}

	public boolean getCheckActive(){
		// checkActive is not assigned in this class; a subclass must set it before this is called.
		return checkActive.isSelected();
	}

	protected void addCheckFilter(Component c) {
		active_panel.add(c);
	}
	
	public JLabel getInfoFilter() {
		return infoFilter;
	}
    
	/**
	 * Adicionar Botão a Barra com um evento ActionListener
	 * 
	 * param button - add
	 * param ActionListener
	 */
	public void addExtraActionButton(ActionButtons button, ActionListener listener){
		addExtraActionButton(button,listener,false);
	}

	public void addExtraActionButton(ActionButtons button, ActionListener listener,Icon customizedIcon){
		addExtraActionButton(button,listener,false,customizedIcon);
	}
	
	public void addExtraActionButton(ActionButtons button, ActionListener listener,boolean showDescription){
		addExtraActionButton(button,listener,showDescription,null);
	}
		
	/**
	 * Adicionar Botão a Barra com um evento ActionListener
	 * 
	 * param button - add
	 * param ActionListener
	 */
	public void addExtraActionButton(ActionButtons button, ActionListener listener,boolean showDescription,Icon customizedIcon){
		Icon icon = customizedIcon!=null?customizedIcon:button.getIcon();
		JButton jButton =showDescription? new JButton(AppLocal.getIntString(button.getDescription()),icon):new JButton(icon);

		jButton.addActionListener(listener);
		jButton.getAccessibleContext().setAccessibleName(button.getName());

		jButton.setToolTipText(bundle.getString(button.getDescription()));
		buttons.put(button,jButton);
		active_panel.add(jButton);
	}

	/**
	 * usa o ordenador de linhas padrão do grid?
	 * 
	 * param trueOrFalse
	 */
	public void useRowSorter(boolean trueOrFalse){
		useRowSorter=trueOrFalse;
	}

	/**
	 * recupera a posição do objeto
	 * 
	 * param column
	 * 
	 * return posição
	 */
	protected int getColumnPosition(Object column){
		// Returns 0 when no column matches, which is the same as a match on the first column.
		// column must be a ColumnEditor.
		int columnFlag=0;
		for(int i=0;i<getTable().getColumnCount();i++){
			if(getTable().getColumnDefinition(i).getName().equalsIgnoreCase(((ColumnEditor)column).getName())){
				columnFlag=i;
				break;
			}
		}
		return columnFlag;
	}

	/**
	 * mostra painel de status
	 * params boolean
	 */
	public void showStatusPanel(boolean trueOrFalse){
		showStatusPanel=trueOrFalse;
	}
	
	/**
	 * - Apliva o Renderer customizado ao grid
	 */
	public void applyCustomTableCellRenderer(){

		// -1 turns off the alternating row colors; only the checkbox, alignment and width handling
		// apply.
		applyCustomTableCellRenderer(-1);

	}

	/**
	 * - Apliva o Renderer customizado ao grid
	 * 
	 * params columnToCompareValues
	 */
	public void applyCustomTableCellRenderer(int columnToCompareValues){
		
		for(int i=0;i<getTable().getColumnCount();i++){

			// Each column gets its own renderer instance, so each keeps a separate color map.
			getTable().getColumnModel().getColumn(i).setCellRenderer(new CustomTableCellRenderer(columnToCompareValues));
			String columnName = getTable().getColumnDefinition(i).getName();

			// getColumn throws BeanFactoryException if a grid column has no definition with that
			// name.
			getTable().getColumnModel().getColumn(i).setPreferredWidth(getColumn(columnName).getWidth());

		}	
		
	}

	/**
	 * - Renderer para options column of grid
	 */
	private class CustomTableCellRenderer extends DefaultTableCellRenderer{
		private final Map<String,Color> dateColorMap = new HashMap<>();
		private final Color secondaryColor=UIManager.getColor("Table.mediumBackground");
		private final Color originalColor=UIManager.getColor("Table.background");
		private final Color selectionColor=UIManager.getColor("Table.selectionBackground");
		private final int columnToCompareValues;

		/**
		 * Construtor
		 * param int columnToCompareValues
		 */
		public CustomTableCellRenderer(int columnToCompareValues){
			this.columnToCompareValues=columnToCompareValues;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,boolean hasFocus, int row, int column)
		{
			
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			String columnName = ((JSTable)table).getColumnDefinition(column).getName();
			
			if(getColumn(columnName).getDataType()==Boolean.class || getColumn(columnName).getFormats()==Formats.BOOLEAN){
				// Boolean columns, by class or by format, render as a new centred checkbox. It is
				// ticked for Boolean.TRUE or for the text "true".
				JCheckBox newcBox = new JCheckBox();
				newcBox.setSelected(Boolean.TRUE.equals(value) || "true".equals(value));
				newcBox.setHorizontalAlignment(SwingConstants.CENTER);
				c=newcBox;
			}
			
            // This sets the alignment on the renderer label. A checkbox returned in its place
            // keeps its own centre alignment.
            setHorizontalAlignment(getColumn(columnName).getHorizontalAlign());
			
			if(columnToCompareValues>-1){
				
				// The compare column must hold String values; any other type fails the cast.
				String currentId = (String) table.getValueAt(row, columnToCompareValues);
				
				// Each distinct value in the compare column gets a color when it is first seen,
				// alternating by map size: the first value (size 0) gets secondary, the second
				// (size 1) original, the third (size 2) secondary. Colors follow the order in
				// which values are first rendered, and they stay in the map for the renderer's
				// life.
				if(!dateColorMap.containsKey(currentId))dateColorMap.put(currentId,dateColorMap.isEmpty()||dateColorMap.size()%2==0?secondaryColor:originalColor);

				c.setBackground(isSelected?selectionColor:dateColorMap.get(currentId));
							
			}
			
			return c;

		}

	}

	/**
	 * head_panel sits at NORTH and holds tableHeadPanel at its SOUTH, with the command row of
	 * active_panel, status_panel and buttons_panel at line start, centre and line end. foot_panel
	 * sits at SOUTH. init adds the grid and the filter afterwards.
	 */
	private void initPanels() {
		
		head_panel = new JPanel();
		commands_panel = new JPanel();
		active_panel = new JPanel();
		status_panel = new JPanel();
		buttons_panel = new JPanel();
		tableHeadPanel = new JPanel(new BorderLayout());
		foot_panel = new JPanel();

	    setName("Form");
	    setLayout(new BorderLayout());

	    head_panel.setName("head_panel");
	    head_panel.setLayout(new BorderLayout());

	    commands_panel.setName("commands_panel");
	    commands_panel.setLayout(new BorderLayout());

	    active_panel.setName("active_panel");
	    commands_panel.add(active_panel, BorderLayout.BEFORE_LINE_BEGINS);

	    status_panel.setName("status_panel");
	    status_panel.setLayout(new BorderLayout());
	    commands_panel.add(status_panel, BorderLayout.CENTER);

	    buttons_panel.setName("buttons_panel");
	    commands_panel.add(buttons_panel, BorderLayout.AFTER_LINE_ENDS);

	    tableHeadPanel.add(commands_panel, BorderLayout.PAGE_START);
	    
	    head_panel.add(tableHeadPanel, BorderLayout.SOUTH);	    
	    
	    add(head_panel, BorderLayout.NORTH);

	    foot_panel.setName("foot_panel");
	    foot_panel.setLayout(new BorderLayout());
	    add(foot_panel, BorderLayout.SOUTH);
	}
	
	

}
