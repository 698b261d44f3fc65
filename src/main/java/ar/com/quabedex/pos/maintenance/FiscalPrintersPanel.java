/*
 * Table panel for maintaining fiscal printers. init wires an editor view, a save provider built
 * from the fiscal-printer update, insert and delete sentences plus three constraints, and a list
 * provider over the printer query. activate installs a one-time action listener on an "only
 * active" checkbox that reloads the list, triggers the first load through a programmatic click,
 * and registers a browse listener that keeps the filter button and delete action disabled. Column
 * definitions and display indexes describe the nine table columns.
 */
package ar.com.quabedex.pos.maintenance;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JNavigator;
import com.telvozo.data.gui.JSaver;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.user.BrowseListener;
import com.telvozo.data.user.Constraint;
import com.telvozo.data.user.DeletionConstraints;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.InsertConstraints;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.data.user.UpdateConstraints;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

public class FiscalPrintersPanel extends JPanelTableExt {
	
	protected FiscalPrintersView jeditor;
	private DeletionConstraints dconstraints;
	private InsertConstraints iconstraints;
	private UpdateConstraints uconstraints;

	protected JCheckBox onlyActiveFilter;
	protected ListProviderCreatorComplementary lpc;

	private DataLogicSales dlSales;
	private DataLogicSystem dlSystem;

	private SaveProvider spr;
	private BrowseListener browseListener;

	@Override
	protected void init() {

		// Both data-logic objects must be set before the constraints and providers below are
		// built, because those read from dlSales.
		dlSales = InjectorHolder.getInstance(DataLogicSales.class);
		dlSystem = (DataLogicSystem) app.getBean(DataLogicSystem.class.getName());

		jeditor = new FiscalPrintersView(app, dirty);
		// Each of the three constraints returns dlSales.getHora() both as its sentence and as its
		// validation, so insert, update and delete all run the same check.
		iconstraints = new InsertConstraints() {

			@Override
			public SentenceExec sentence() {
				return dlSales.getHora();
			}

			@Override
			public SentenceExec validate() {
				return this.sentence();
			}

		};

		dconstraints = new DeletionConstraints() {

			@Override
			public SentenceExec sentence() {
				return dlSales.getHora();
			}

			@Override
			public SentenceExec validate() {
				return this.sentence();
			}

		};

		uconstraints = new UpdateConstraints() {

			@Override
			public SentenceExec sentence() {
				return dlSales.getHora();
			}

			@Override
			public SentenceExec validate() {
				return this.sentence();
			}

		};

		// The constraint list is given in the order update, deletion, insert.
		spr = new SaveProvider(dlSales.getFiscalPrintersUpdate(), dlSales.getFiscalPrintersInsert(),
				dlSales.getFiscalPrintersDelete(),
				new LinkedList<Constraint>(Arrays.asList(uconstraints, dconstraints, iconstraints)));
		lpc = new ListProviderCreatorComplementary<>(dlSales.getFiscalPrinters());

		// Filtro de impresoras activas
		onlyActiveFilter = new JCheckBox();
		onlyActiveFilter.setText(AppLocal.getIntString("product.onlyactive"));

	}


	@Override
	public EditorRecord getEditor() {
		return jeditor;
	}

	@Override
	public ListProviderCreatorComplementary getListProvider() {
		return lpc;
	}

	@Override
	public SaveProvider getSaveProvider() {
		return spr;
	}

	@Override
	public String getTitle() {
		return AppLocal.getIntString("Menu.FiscalPrinters");
	}

	@Override
	public ColumnDefinition[] getColumnDefinition() {
		return new ColumnDefinition[] { new ColumnDefinition.Builder(AppLocal.getIntString("label.printerserialnumber"), Formats.STRING).dataType(String.class)
				.horizontalAlignment(SwingConstants.CENTER)
				.Width(130).build(),
				new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING).dataType(String.class)
						.horizontalAlignment(SwingConstants.CENTER).Width(150).build(),

						new ColumnDefinition.Builder(AppLocal.getIntString("label.pv"), Formats.STRING).dataType(Integer.class)
						.horizontalAlignment(SwingConstants.CENTER).Width(55).build(),
						
						new ColumnDefinition.Builder(AppLocal.getIntString("label.url"), Formats.STRING).dataType(String.class)
						.horizontalAlignment(SwingConstants.CENTER).Width(160).build(),
				
						new ColumnDefinition.Builder(AppLocal.getIntString("label.fiscalTimeout"), Formats.STRING).dataType(Integer.class)
						.horizontalAlignment(SwingConstants.CENTER).Width(55).build(),

				new ColumnDefinition.Builder(AppLocal.getIntString("label.branch"), Formats.STRING)
						.dataType(String.class).horizontalAlignment(SwingConstants.CENTER).Width(85).build(),

				new ColumnDefinition.Builder(AppLocal.getIntString("label.fiscalmodel"), Formats.STRING)
						.dataType(String.class).horizontalAlignment(SwingConstants.LEFT).Width(165).build(),

				new ColumnDefinition.Builder(AppLocal.getIntString("label.active"), Formats.BOOLEAN).dataType(Boolean.class)
						.horizontalAlignment(SwingConstants.CENTER).Width(20).build(),
						
				new ColumnDefinition.Builder(AppLocal.getIntString("label.downloadpath"), Formats.STRING).dataType(String.class)
						.horizontalAlignment(SwingConstants.LEFT).Width(170).build()
		};
	}

	@Override
	public int[] getDisplayColumn() {
		// Shows all nine columns, indexes 0 through 8. Adding a column to getColumnDefinition
		// needs a matching index here.
		return new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	}

	@Override
	public String getTagConfiguration() {
		return "fiscalprinters";
	}

	@Override
	public Map<String, String> getConfigDefault() {
		Map<String, String> _default = new HashMap<>();
		// The default split-pane weight is stored as the string "500" under the configuration tag
		// returned by getTagConfiguration.
		_default.put("resize_weight", "500");

		return _default;
	}

	@Override
	protected Component getKeyJAppHelper() {
		return this;
	}

	@Override
	public void activate() throws BasicException {
		super.activate(-1);
		jeditor.loadPosDetail("");
		// Checking for existing listeners keeps repeated activations from adding a second reload
		// handler, which would reload the list twice per click.
		if(this.onlyActiveFilter.getActionListeners().length == 0) {
			this.onlyActiveFilter.addActionListener
			(e -> {
				try {
					Boolean value =  ((JCheckBox)e.getSource()).isSelected();
					// state 3: a record is being inserted
					if(getBrowsable().getState() == 3 || dirty.isDirty()) {
						// Undoes the click by flipping the box back, so the list is not reloaded
						// while a record is being inserted or has unsaved edits.
						this.onlyActiveFilter.setSelected(!onlyActiveFilter.isSelected());
					} else {
						// A checked box passes Boolean.TRUE. An unchecked box passes null rather
						// than false, so unchecking removes the filter instead of listing only
						// inactive printers.
						this.lpc.refreshData(dlSales.getFiscalPrinters(value ? value: null));
						getNavigator().getBrowsableEditableData().refreshData();
						jeditor.refresh();
					}
				} catch (BasicException ex) {
					// Wrapped because the lambda cannot throw the checked BasicException.
					throw new BeanFactoryException(ex);
				}
			});
			this.onlyActiveFilter.setSelected(false);
			// Clearing the box first makes doClick always turn it on and fire the listener, so the
			// first load lists only active printers (value true).
			this.onlyActiveFilter.doClick();
		}
		// On every browse event, re-disables the filter button and the delete action. On a client
		// that is a hub, not a server, with the transmit-fiscal-printers-from-server function
		// enabled, it also disables creating new records.
		browseListener = (iIndex, iCounter) -> {
			getNavigator().disableButton(JNavigator.FILTER);
			getSaverNavigator().disableActions(JSaver.SaverActionsEnum.SAVER_KILL);
		    if(!XPos.isServer() && XPos.isHub() && 
					XPos.getFunctionManager().checkFunction(null, PosFunctionsEnum.TRANSMIT_FISCAL_PRINTERS_FROM_SERVER)) {
				getSaverNavigator().disableActions(JSaver.SaverActionsEnum.SAVER_NEW);
			} 
		};

		bd.addBrowseListener(browseListener);
		// The explicit disables after moveFirst cover the case where no browse event fires, such
		// as an empty list.
		bd.moveFirst();
		getNavigator().disableButton(JNavigator.FILTER);
		getSaverNavigator().disableActions(JSaver.SaverActionsEnum.SAVER_KILL);
	}

	@Override
	public boolean deactivate() {
		return super.deactivate();
		
	}

	@Override
	public Component[] getListToolbarExtras(Component... c) {
		// Ignores the components passed in and returns only the active-only checkbox as the
		// toolbar extra.
		return new Component[] { onlyActiveFilter };

	}

}
