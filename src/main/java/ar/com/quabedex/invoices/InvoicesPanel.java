/*
 * Builds the purchase-invoice management screen on top of JPanelTableExt. init creates the invoice
 * editor, the invoice data layer with its table definition, and a date-interval parameter panel,
 * and the framework then reads lists, saves, columns, filters and configuration through the
 * overrides below. activate adds Ctrl+W, Ctrl+Add and Ctrl+Subtract shortcuts that forward to the
 * editor's supplier search, add and delete actions. init must run before activate and before any
 * getter, since they all dereference the fields it assigns.
 */
package ar.com.quabedex.invoices;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.costcenter.CostCenterTypeInfo;
import ar.com.quabedex.filter.ComboFilterItem;
import ar.com.quabedex.filter.JPanelFilter;
import ar.com.quabedex.filter.NumberFilterItem;
import ar.com.quabedex.filter.SupplierFilterItem;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardEventDefintion;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.ComparatorCreator;
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.data.loader.Vectorer;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.reports.JParamsDatesInterval;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/*
 * Panel para el administrador de las facturas de compras.
 *
 */
public class InvoicesPanel  extends JPanelTableExt {
	private DataLogicInvoices dlInvoices;
	private NewInvoicesEditor newInvEdit;

	protected TableDefinition m_table;
	private JParamsDatesInterval jParamsDates;

	@Override
	protected void init() {
		try {
			// If construction throws, the exception is logged and rethrown unchecked.
			this.newInvEdit = new NewInvoicesEditor(this.app, this.dirty);
		} catch (BasicException ex) {
			XPos.addLoggerDebug(0, ex.getMessage());
			throw new BeanFactoryException(ex);
		}

		// The data layer is initialised with the application before its invoice table definition
		// is read; m_table is later used by getComparatorCreator and getVectorer.
		this.dlInvoices = new DataLogicInvoices();
		this.dlInvoices.init(this.app);
		this.m_table = this.dlInvoices.getTableInvoices();

		this.jParamsDates = new JParamsDatesInterval(true);

		// Without the "purchase" resource the editor is both disabled and hidden, while the rest
		// of the panel is still built.
		if (!XPos.existResourse("purchase")) {
			this.newInvEdit.setEnabled(false);
			this.newInvEdit.setVisible(false);
		}
	}

	@Override
	public void activate() throws BasicException {
		super.activate();
		// Each shortcut acts directly when the browsable state is 3; in any other state it acts
		// only when keyboard focus lies somewhere inside the editor's component tree. Both
		// branches call the same editor method.
		this.keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_W, KeyEvent.CTRL_MASK, keyEvent -> {
					if (getBrowsable().getState() == 3) {
						this.newInvEdit.findSupplier();
					} else {
						if (getComponentList()) {
							this.newInvEdit.findSupplier();
						}
					}
				})
		);

		this.keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_ADD, KeyEvent.CTRL_MASK, keyEvent -> {
					if (getBrowsable().getState() == 3) {
						this.newInvEdit.actionAdd();
					} else {
						if (getComponentList()) {
							this.newInvEdit.actionAdd();
						}
					}
				})
		);

		this.keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_SUBTRACT, KeyEvent.CTRL_MASK, keyEvent -> {
					if (getBrowsable().getState() == 3) {
						this.newInvEdit.actionDel();
					} else {
						if (getComponentList()) {
							this.newInvEdit.actionDel();
						}
					}
				})
		);
	}

	private boolean getComponentList() {
		return hasFocusWithin(this.newInvEdit.getComponents());
	}
	/**
	 * Walks the components depth-first and stops at the first focus owner. A JPanel is searched
	 * recursively, a JScrollPane is judged only by the view in its viewport, and any other
	 * component by its own focus. An empty array returns false. Example: a table inside a scroll
	 * pane inside one of the editor's panels is found by recursing into the panel and then
	 * checking the viewport view.
	 */
	private boolean hasFocusWithin(final Component... comp) {
		boolean isFocusOwner = false;
		for(Component c:comp) {
			if (c instanceof JPanel) {
				if (hasFocusWithin(((JPanel)c).getComponents())) {
					isFocusOwner = true;
					break;
				}
			} else {
				if (c instanceof JScrollPane) {
					if (((JScrollPane)c).getViewport().getView().isFocusOwner()) {
						isFocusOwner = true;
						break;
					}
				} else {
					if (c.isFocusOwner()) {
						isFocusOwner = true;
						break;
					}
				}
			}
		}
		return isFocusOwner;
	}

	@Override
	public EditorRecord getEditor() {
		return this.newInvEdit;
	}

	@Override
	public ListProviderCreatorComplementary getListProvider() {
		// Pairs the invoice query-by-form with the date-interval panel that getFilter also
		// returns.
		return new ListProviderCreatorComplementary(this.dlInvoices.getInvoicesQBF(),
				this.jParamsDates);
	}

	@Override
	public SaveProvider getSaveProvider() {
		// Update, insert and delete sentences are passed in that order.
		return new SaveProvider(this.dlInvoices.getInvoiceUpdate(),
				this.dlInvoices.getInvoiceInsert(),this.dlInvoices.getInvoiceDelete(), new LinkedList());
	}

	@Override
	public String getTitle() {
		return AppLocal.getIntString("Menu.Invoices");
	}

	@Override
	public ComparatorCreator getComparatorCreator() {
		// Rows are compared on fields 2 and 3 of the invoice table definition.
		return this.m_table.getComparatorCreator(new int[]{2, 3});
	}

	@Override
	public Vectorer getVectorer() {
		// Only field 1 of the table definition is vectorised.
		return this.m_table.getVectorerBasic(new int[]{1});
	}

	@Override
	public Component getFilter() {
		return this.jParamsDates;
	}



	@Override
	public ColumnDefinition[] getColumnDefinition() {
		return new ColumnDefinition[]{
				new ColumnDefinition.Builder(AppLocal.getIntString("label.datepurchasereceipts"), Formats.DATE)
						.dataType(Date.class).horizontalAlignment(SwingConstants.RIGHT).Width(50).build(),
				new ColumnDefinition.Builder(AppLocal.getIntString("label.supplier"), Formats.STRING)
						.dataType(String.class).horizontalAlignment(SwingConstants.LEFT).Width(250).build(),
				new ColumnDefinition.Builder(AppLocal.getIntString("label.invoice.loaddate"), Formats.DATE)
						.dataType(Date.class).Width(50).build(),
				new ColumnDefinition.Builder(AppLocal.getIntString("label.number"), Formats.STRING)
						.dataType(String.class).Width(50).build(),
				new ColumnDefinition.Builder(AppLocal.getIntString("Menu.CostCenter"), Formats.STRING)
						.dataType(String.class).Width(100).horizontalAlignment(SwingConstants.LEFT).build()};

	}

	@Override
	public int[] getDisplayColumn() {
		// These indexes match, in order, the five column definitions above: 14 is the purchase
		// date, 15 the supplier, 18 the load date, 16 the number and 17 the cost center. Because
		// 18 comes before 16, reordering either array shifts which field each header shows.
		return new int[]{14, 15,18,16,17};
	}

	@Override
	public JPanelFilter getPanelFilter() {
		var filter = new JPanelFilter();

		filter.addFormFilter(new SupplierFilterItem(new ColumnDefinition("searchKey", AppLocal.getIntString("label.supplier"), Formats.STRING, false)));
		// One number filter covers both the emitter and the id columns, and both carry the same
		// combined label.
		filter.addFilter(new NumberFilterItem(new ColumnDefinition[]{
				new ColumnDefinition("emitter", AppLocal.getIntString("label.number") + " " + AppLocal.getIntString("Menu.Invoices"), Formats.STRING, false),
				new ColumnDefinition("id", AppLocal.getIntString("label.number") + " " + AppLocal.getIntString("Menu.Invoices"), Formats.STRING, false)
		}));

		// If loading the active cost centers fails, the error is logged and a null list is passed
		// to the combo filter.
		List<CostCenterTypeInfo> l = null;
		try {
			l = InjectorHolder.getInstance(DataLogicSales.class).getCostCenterActiveList().list();
		} catch (BasicException ex) {
			XPos.addLoggerDebug(0, ex.getMessage());
		}

		if (l != null) {
			// On success a null entry is put at the head of the list, ahead of every cost center.
			l.add(0, null);
		}

		filter.addFilter(new ComboFilterItem(new ColumnDefinition("costcenter", AppLocal.getIntString("Menu.CostCenter"), Formats.STRING, false), l));
		return filter;
	}

	@Override
	public Map<String,String>  getConfigDefault() {
		Map<String,String> map = new HashMap<>();
		// Defaults are stored as strings and are keyed under the "invoices" tag from
		// getTagConfiguration.
		map.put("resize_weight", "300");
		map.put("static_mode", "false");
		return map;	}

	@Override
	public String getTagConfiguration() {
		return "invoices";
	}

	@Override
	protected Component getKeyJAppHelper() {
		// The panel itself serves as the component for the keyboard helper.
		return this;
	}
}
