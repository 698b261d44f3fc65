/*
 * Swing view that places a table of stored custom queries above a result panel in a vertical split
 * and wires the two together. init must run first: it creates and initializes the table panel,
 * gives that panel's editor to the result panel, builds the split pane and only then hands the
 * split pane to the result panel. Each activate sets the execute and filters controls from the row
 * count, loads keyboard shortcuts and installs listeners that are each created once. Selection
 * changes load the chosen query's filters, while navigator actions reset the controls or unlink
 * filters.
 */
package ar.com.quabedex.sql;

import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class CustomDBQueriesPanel extends JPanel implements BeanFactoryApp, JPanelView
{
	/** Keyboards Events */
	protected KeyboardManager keyboardManager;

	private JSplitPane splitPane;

	private CustomDBQueriesTablePanel tablePanel;
	private CustomDBQueriesResultPanel resultPanel;
	/**
	 * -1 means not yet recorded; activate stores the first observed divider positions here, and
	 * the arrow-key handlers treat them as the rest position.
	 */
	private int originalVerticalSplitPanePosition = -1;
	private int originalHorizontalSplitPanePosition = -1;

	private ListSelectionListener listSelectionListener;
	private ActionListener removeAssociatedFiltersListener;
	private ActionListener insertNewRecordListener;
	private ActionListener refreshActionListener; 

	@Override
	public void init(AppView app) throws BeanFactoryException
	{
		tablePanel = new CustomDBQueriesTablePanel();
		tablePanel.init(app);

		// The result panel shares the table panel's editor, so tablePanel must be initialized
		// first.
		resultPanel = new CustomDBQueriesResultPanel(app, (CustomDBQueriesView) tablePanel.getEditor());

		this.buildLayout();

		// Needs splitPane, which exists only after buildLayout.
		resultPanel.setSplitPane(this.splitPane);
	}

	@Override
	public String getTitle()
	{
		return AppLocal.getIntString("title.custom_db_queries");
	}

	@Override
	public void activate() throws BasicException
	{
		this.tablePanel.activate();
		this.resultPanel.activate();

		this.loadKeyboardDefinitions();

		// Recorded only on the first activate, so later activations keep that first layout as the
		// reference even after the user moves the dividers.
		if (this.originalVerticalSplitPanePosition == -1 && this.originalHorizontalSplitPanePosition == -1) {
			this.originalVerticalSplitPanePosition = this.tablePanel.getSplitPane().getDividerLocation();
			this.originalHorizontalSplitPanePosition = this.splitPane.getDividerLocation();
		}

		// With no stored queries, the execute and filters controls are disabled and the filters
		// panel is hidden.
		final boolean tableCondition = this.tablePanel.getTableNavigable().getTable().getRowCount() > 0;

		this.resultPanel.enableDisableExecuteButton(tableCondition);
		this.resultPanel.enableDisableFiltersButton(tableCondition);
		this.resultPanel.getFiltersPanel().setVisible(tableCondition);

		// Each listener is created only while its field is null, so repeated activations do not
		// register it twice.
		this.installListeners();
	}

	@Override
	public boolean deactivate()
	{
		this.tablePanel.deactivate();
		this.resultPanel.deactivate();

		this.keyboardManager.restoreKeyboardEventDefintions();

		return true;
	}

	@Override
	public JComponent getComponent()
	{
		return this;
	}

	@Override
	public Object getBean()
	{
		return this;
	}

	private void installListeners(){
		if(this.listSelectionListener == null){
			this.listSelectionListener = this.createSelectionListener();
			ListSelectionModel selectionModel = this.tablePanel.getTableNavigable().getTable().getSelectionModel();
			selectionModel.addListSelectionListener(listSelectionListener);
		}

		if(this.removeAssociatedFiltersListener == null){
			this.removeAssociatedFiltersListener = this.createRemoveFiltersListener();
			this.tablePanel.getSaverNavigator().setListenerBeforeAction(this.removeAssociatedFiltersListener);
		}

		// The insert and refresh listeners are created together and passed in one map, the insert
		// listener under key 3 and the refresh listener under key 1.
		if(this.insertNewRecordListener == null && this.refreshActionListener == null){

			Map<Integer, List<ActionListener>> mapActionListener = new HashMap<>();

			this.insertNewRecordListener = this.createInsertListener();			
			
			List<ActionListener> actionListenerList = new ArrayList<>();			
						
			actionListenerList.add(this.insertNewRecordListener);
			mapActionListener.put(3, actionListenerList);
			
			this.refreshActionListener = this.createRefreshListener();
			
			List<ActionListener> actionListenerList2 = new ArrayList<>();
			actionListenerList2.add(this.refreshActionListener);
			mapActionListener.put(1, actionListenerList2);
			
			this.tablePanel.getSaverNavigator().addMapActionListener(mapActionListener);
		}
	}

	private ListSelectionListener createSelectionListener(){
		return event -> {
			// getSelectedRow is -1 with no selection, which disables the buttons. Field 0 of the
			// selected row holds the query id used to load its filters.
			final int selectedRow = this.tablePanel.getTableNavigable().getTable().getSelectedRow();

			final boolean condition = selectedRow >= 0;

			this.resultPanel.enableDisableExecuteButton(condition);
			this.resultPanel.enableDisableFiltersButton(condition);
			this.resultPanel.getFiltersPanel().setVisible(condition);

			if(condition){
				final Object queryId = ((Object[]) this.tablePanel.getBrowsable().getTableModel().getElementAt(selectedRow))[0];
				// Replaces the filters panel content with the filters stored for the selected
				// query's id.
				this.resultPanel.getFiltersPanel().showFiltersFromList(DataLogicQueries.getFiltersListByQuery(String.valueOf(queryId)));
			}
		};
	}

	/**
	 * Registered to run before the navigator's action; only when filters are shown and the
	 * browsable state is 2 does it unlink the selected query's filters through DataLogicQueries.
	 */
	private ActionListener createRemoveFiltersListener(){
		return event -> {
			if(!this.resultPanel.getFiltersPanel().getFiltersPanels().isEmpty() && this.tablePanel.getBrowsable().getState() == 2){
				final int selectedRow = this.tablePanel.getTableNavigable().getTable().getSelectedRow();
				final boolean condition = selectedRow >= 0;

				if(condition){		    		
					final Object queryId = ((Object[]) this.tablePanel.getBrowsable().getTableModel().getElementAt(selectedRow))[0];
					DataLogicQueries.disassociateCustomDBQueryFilter(String.valueOf(queryId));
				}
			}
		};
	}

	/**
	 * Disables the controls and hides the filters while a new record is being entered; the refresh
	 * listener below enables and shows them again.
	 */
	private ActionListener createInsertListener(){
		return event -> {		    		
			this.resultPanel.enableDisableExecuteButton(false);
			this.resultPanel.enableDisableFiltersButton(false);
			this.resultPanel.getFiltersPanel().setVisible(false);
			
			this.resultPanel.reloadFilters();
		};
	}
	
	private ActionListener createRefreshListener(){
		return event -> {
			this.resultPanel.enableDisableExecuteButton(true);
			this.resultPanel.enableDisableFiltersButton(true);
			this.resultPanel.getFiltersPanel().setVisible(true);
		
			this.resultPanel.reloadFilters();
		};
	}

	private int getHorizontalDividerLocation(){
		return this.splitPane.getDividerLocation();
	}

	private int getVerticalDividerLocation(){
		return this.tablePanel.getSplitPane().getDividerLocation();
	}

	private void setHorizontalDividerLocation(int locationOnPixels){
		this.splitPane.setDividerLocation(locationOnPixels);
	}

	private void setVerticalDividerLocation(int locationOnPixels){
		this.tablePanel.getSplitPane().setDividerLocation(locationOnPixels);
	}

	/**
	 * Resets the current keyboard manager's definitions, then binds F1 to the editor's help button
	 * and the arrow keys to the two split-pane dividers.
	 */
	private void loadKeyboardDefinitions(){
		this.keyboardManager = KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher();
		this.keyboardManager.initKeyboardEventDefintion();

		this.keyboardManager.loadKED(KeyEvent.VK_F1, keyEvent -> ((CustomDBQueriesView) this.tablePanel.getEditor()).doClickOnHelpButton());

		// Up shrinks the top area step by step: with an original location of 400, a divider at 600
		// returns to 400, one at 400 goes to 0, and one at 0 stays where it is.
		this.keyboardManager.loadKED(KeyEvent.VK_UP, 10, keyEvent -> {
			if(this.getHorizontalDividerLocation() > 0){
				if(this.getHorizontalDividerLocation() > this.originalHorizontalSplitPanePosition){
					this.setHorizontalDividerLocation(this.originalHorizontalSplitPanePosition);
				} else {
					this.setHorizontalDividerLocation(0);
				}
			}
		});

		// Down reverses Up: 0, or any location smaller than 400, goes to 400; 400 goes to the
		// parent's height so the table fills the view; anything larger than 400 stays.
		this.keyboardManager.loadKED(KeyEvent.VK_DOWN, 10, keyEvent -> {
			if(this.getHorizontalDividerLocation() != 0 && this.getHorizontalDividerLocation() >= this.originalHorizontalSplitPanePosition){
				if(this.getHorizontalDividerLocation() == this.originalHorizontalSplitPanePosition){
					final int splitPaneHeight = this.splitPane.getParent().getHeight(); 
					this.setHorizontalDividerLocation(splitPaneHeight);
				}
			} else {
				this.setHorizontalDividerLocation(this.originalHorizontalSplitPanePosition);
			}
		});

		// Right applies the same steps to the table panel's inner divider: with an original
		// location of 300, a divider at 300 jumps to the parent's width and one at 0 returns to
		// 300.
		this.keyboardManager.loadKED(KeyEvent.VK_RIGHT, 10, keyEvent -> {
			if(this.getVerticalDividerLocation() != 1 && this.getVerticalDividerLocation() >= this.originalVerticalSplitPanePosition){
				if(this.getVerticalDividerLocation() == this.originalVerticalSplitPanePosition){
					final int splitPaneWidth = this.tablePanel.getSplitPane().getParent().getWidth();
					this.setVerticalDividerLocation(splitPaneWidth);
				}
			} else {
				this.setVerticalDividerLocation(this.originalVerticalSplitPanePosition);
			}
		});

		// Left mirrors Up: a divider past 300 snaps back to 300, and one at 300 or less, but above
		// 1, collapses to 0.
		this.keyboardManager.loadKED(KeyEvent.VK_LEFT, 10, keyEvent -> {
			if(this.getVerticalDividerLocation() > 1){
				if(this.getVerticalDividerLocation() > this.originalVerticalSplitPanePosition){
					this.setVerticalDividerLocation(this.originalVerticalSplitPanePosition);
				} else {
					this.setVerticalDividerLocation(0);
				}
			}
		});
	}

	/**
	 * A resizeWeight of 1.0 gives all extra height to the table side when the window grows; the
	 * result panel scrolls inside its own pane.
	 */
	private void buildLayout(){
        
		this.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 5)); 
		this.setLayout(new BorderLayout());

		this.splitPane = new JSplitPane();
		this.splitPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		this.splitPane.setOneTouchExpandable(true);
		this.splitPane.setDividerSize(8);
		this.splitPane.setDividerLocation(400);
		this.splitPane.setResizeWeight(1.0);

		this.tablePanel.setPreferredSize(new Dimension(0, 400));
		
		final JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(this.resultPanel);

		this.splitPane.setTopComponent(this.tablePanel);
		this.splitPane.setBottomComponent(scrollPane);

		this.add(this.splitPane, BorderLayout.CENTER);
	}

}
