/*
 * Swing editor for keeping per-price-list sell prices of products, backed by a JPricesTableModel
 * over products joined with products_prices and v_products_buyprices. init adds the column
 * definitions, some of them only when flags in the "Config.PricesMaintenance" XML (kept in
 * config_map) turn them on, then builds the filters and the model through buildQuery and
 * buildTableModel. The model's insert, update and after-saving listeners adjust sell prices,
 * modification dates and product groups while SAVE runs. Keyboard shortcuts, the price-list combo,
 * the active-only checkbox, header clicks and the global-update footer all end up in
 * fireButtonAction, where RELOAD and CHANGE_LIST rebuild the model from a fresh query.
 * updatedProductGroupId is created by SAVE and read by an after-saving listener, so that listener
 * depends on SAVE having run first.
 */
package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.filter.AdvancedFilterItem;
import ar.com.quabedex.filter.ComboFilterItem;
import ar.com.quabedex.filter.SupplierFilterItem;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardEventDefintion;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.inventory.BrandInfo;
import ar.com.quabedex.pos.inventory.FamilyInfo;
import ar.com.quabedex.pos.maintenance.offersprice.JProductOfferPriceNew;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.InsertListener;
import ar.com.quabedex.table.ListenerAfterSaving;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.TableListener;
import ar.com.quabedex.table.UpdateListener;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.core.MyTableCellRendererProductsPrices;
import ar.com.quabedex.table.core.StatusViewer;
import ar.com.quabedex.table.data.DataFactory;
import ar.com.quabedex.table.ui.JAbstractEditor;
import ar.com.quabedex.xml.SimpleParser;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.FindInfo;
import com.telvozo.data.gui.JAppHelper;
import com.telvozo.data.gui.JFind;
import com.telvozo.data.loader.LocalRes;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.VectorerBasic;
import com.telvozo.data.model.Column;
import com.telvozo.data.model.PrimaryKey;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.pricelist.PriceListInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.util.RoundUtils;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;

public class JPricesEditor extends JAbstractEditor {

    /**
     * Column flags set in init: PRICE_BUY is always true, while PRICE_BUYTAX and ACTIVEPRICE start
     * false and may be turned on by the config XML. buildQuery reads the last two to decide which
     * optional select expressions to emit, and the Ctrl+O handler reads ACTIVEPRICE; every key
     * read is put in init first, so unboxing the Boolean never meets a missing entry.
     */
    private final HashMap<ColumnEditor, Boolean> config_map = new HashMap<>();
    protected KeyboardManager keyboardManager;
    /**
     * Price-list selector above the grid; its getFilterClause gives the value joined against
     * products_prices.pricelist, and its combo's selected id is stamped on inserted rows and on
     * rows to delete.
     */
    protected JPricesListFilter head_filter = null;
    /**
     * Footer panel for bulk price-list updates; it is created only when buildQuery returned a
     * query, so it stays null otherwise, which activate checks.
     */
    private JPricesGlobalUpdate pgUpdate_panel = null;
    /**
     * Last search criteria, reused by the SEARCH dialog and by the header-click listener to find
     * the previously selected product again after a reload.
     */
    protected FindInfo m_LastFindInfo;
    /**
     * Extra ordering chosen by header clicks or SEARCH; setOrderByColumns clears it first, so it
     * holds at most one entry, and when non-empty buildQuery uses it instead of getOrderColumns.
     */
    protected Map<ColumnDefinition, String> orderByColumns = new HashMap<>();
    /**
     * The price-list filter's callback sets this on its first call without reloading; only later
     * calls fire CHANGE_LIST.
     */
    protected boolean initial = false;

    /**
     * Group ids already handled in the current SAVE, so the grouped after-saving listener runs its
     * group updates once per group; SAVE replaces it with a new list before saving and clears it
     * afterwards.
     */
    private List<Object> updatedProductGroupId;

    /**
     * Runs when the screen is shown: focuses the grid and reloads the header price lists (a
     * failure is only logged). It then resets the current keyboard dispatcher's definitions and
     * registers this screen's shortcuts; deactivate restores the previous ones.
     */
    @Override
    public void activate() {

        getTable().requestFocus();
        try {
            head_filter.loadPricesLists();
        } catch (Exception ex) {
            Logger.getLogger(JPricesEditor.class.getName()).log(Level.SEVERE, null, ex);
        }

        keyboardManager = KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher();
        this.keyboardManager.initKeyboardEventDefintion();
        // Enter runs the filter only when no cell is being edited, the filter panel is open and
        // the filter reports it can execute; location(0, -1, true) then selects the first row in
        // the column captioned "pricesEditor.salesprice".
        this.keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_ENTER, (KeyEvent aEvt) -> {
            if (!getTable().isEditing()
                    && getFilter().isVisible()) {
                if (this.getFilter().canExecute()) {
                    this.fireButtonAction(ActionButtons.RELOAD);
                    location(0, -1, true);
                }
            }
        }));
        // Ctrl+G saves only outside cell editing and only when there are unsaved changes; if the
        // filter panel is open, focus then returns to its first field.
        this.keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_G, KeyEvent.CTRL_MASK, (KeyEvent arg0) -> {
            if (getTable().isEditing()) {
            } else {
                if (getDirtyManager().isDirty()) {
                    this.fireButtonAction(ActionButtons.SAVE);
                    if (getFilter().isVisible()) {
                        this.selectedFilter();
                    }
                }
            }
        }));

        this.keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_B, KeyEvent.CTRL_MASK, (KeyEvent arg0) -> {
            this.fireButtonAction(ActionButtons.SEARCH);
        }));

        // Ctrl+F opens the bulk edit for the selected rows, but never while a cell editor is open.
        this.keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_F, KeyEvent.CTRL_MASK, (KeyEvent arg0) -> {
            if (getTable().isEditing()) {
                return;
            } else {
                this.updateSelected();
            }
        }));

        this.keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_F7, (KeyEvent arg0) -> {
            fireButtonAction(ActionButtons.FILTER);
        }));

        this.keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_F5, (KeyEvent arg0) -> {
            fireButtonAction(ActionButtons.RELOAD);
        }));
        
        // Ctrl+O opens the offer dialog; when the active-price column is shown, the grid is
        // reloaded so that column reflects new offers, and the same row position is selected
        // again.
        this.keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_O, KeyEvent.CTRL_MASK, (KeyEvent arg0) -> {
            if (getTable().isEditing()) {
                return;
            } else {
                openOfferPrices();
                if (config_map.get(PriceColumns.ACTIVEPRICE)) {
                    int row = this.getTable().getSelectedRow();
                    this.fireButtonAction(ActionButtons.RELOAD);
                    this.getTable().setSelectedIndex(row);
                }
            }
        }));
        

        this.keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_F1, (KeyEvent arg0) -> {
            JAppHelper.showMessage(this);
        }));

        // When XPos reports no "server" resource, every child component is removed from this
        // panel.
        if (!XPos.existResourse("server")) {
            removeAll();
        }

        // The footer keeps its own price-list choices, so they are refreshed too; it is null when
        // init built no model.
        if (pgUpdate_panel != null) {
            pgUpdate_panel.loadPricesLists();
        }

    }

    @Override
    public String getTitle() {
        return this.getBundled("Menu.PriceMaintenance");
    }

    /**
     * Builds columns, filters and model in a fixed order. The addColumn order here, including the
     * two optional columns, is the same as the select list that buildQuery writes, so a new column
     * needs a matching change in both places. Any exception is rethrown as a BeanFactoryException
     * that carries only its message.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {

        try {
            this.initExt(app);
            // Defaults set before the XML is parsed; PRICE_BUYTAX and ACTIVEPRICE stay false
            // unless a "config" element turns them on.
            config_map.put(PriceColumns.PRICE_BUY, true);
            config_map.put(PriceColumns.PRICE_BUYTAX, false);
            config_map.put(PriceColumns.ACTIVEPRICE, false);
            this.setConnection(app.getSession().getConnection());

            addTable("products_prices");

            addColumn(PriceColumns.ID, Formats.STRING).setWidth(40);
            addColumn(PriceColumns.TAXTCAT, Formats.STRING);
            addColumn(PriceColumns.CATEGORY, Formats.STRING);
            addColumn(PriceColumns.PRICE_LIST, Formats.STRING);
            addColumn(PriceColumns.PRODUCT, Formats.STRING);
            addColumn(PriceColumns.REFERENCE, Formats.STRING);
            addColumn(PriceColumns.CODE, Formats.STRING).setWidth(70);
            addColumnExt(PriceColumns.NAME, Formats.STRING, 2).setWidth(170);
            addColumn(PriceColumns.LAST_MODIFICATION, Formats.DATE).setWidth(27);
            getColumn(PriceColumns.LAST_MODIFICATION).setVisible(false);
            addColumn(PriceColumns.GROSS_PRICE, Formats.CURRENCYCOST);
            addColumn(PriceColumns.ADDITIONALS, Formats.STRING);
            addColumn(PriceColumns.PRICE_BUY, Formats.CURRENCYCOST);

            // The handler runs during parse(), between the PRICE_BUY and MARGIN columns, so an
            // enabled final-cost column lands right after cost. A missing attribute keeps the
            // default, and any value other than "true" (ignoring case) turns that flag off.
            new SimpleParser()
                    .addHandler("config", (Map<String, String> attributes) -> {

                        if (attributes.containsKey("prices.final.cost.visible")) {
                            if ("true".equalsIgnoreCase(attributes.get("prices.final.cost.visible"))) {
                                addColumn(PriceColumns.PRICE_BUYTAX, Formats.CURRENCYCOST);
                                config_map.put(PriceColumns.PRICE_BUYTAX, true);
                            } else {
                                config_map.put(PriceColumns.PRICE_BUYTAX, false);
                            }
                        }

                        if (attributes.containsKey("prices.lastmodification.visible")) {
                            getColumn(PriceColumns.LAST_MODIFICATION).setVisible("true".equalsIgnoreCase(attributes.get("prices.lastmodification.visible")));
                        }

                        if (attributes.containsKey("prices.activeprice.visible")) {
                            config_map.put(PriceColumns.ACTIVEPRICE, "true".equalsIgnoreCase(attributes.get("prices.activeprice.visible")));
                        }

                    })
                    .parse(XPos.getDataLogicSystem().getResourceAsXML("Config.PricesMaintenance"));

            addColumn(PriceColumns.MARGIN, Formats.PERCENT);
            addColumn(PriceColumns.PRICE_SELL, Formats.CURRENCY);
            addColumn(PriceColumns.SALES_PRICE, Formats.CURRENCY);

            // The active-price column follows the sales price only when the configuration enabled
            // it; buildQuery adds the matching subquery under the same flag.
            if (config_map.get(PriceColumns.ACTIVEPRICE)) {
                addColumn(PriceColumns.ACTIVEPRICE, Formats.CURRENCY).setWidth(20);
            }

            // Default ordering by name, used by buildQuery only while orderByColumns is empty.
            addOrderColumn(getColumn(PriceColumns.NAME));

            // Trailing hidden helpers: lock flag, numeric form of the reference used for sorting,
            // group id, and a second copy of the cost that shows whether the cost was edited.
            addColumn(PriceColumns.LOCK, Formats.BOOLEAN);
            addColumn(PriceColumns.REFEREN, Formats.STRING);
            addColumn(PriceColumns.GROUPID, Formats.STRING);
            addColumn(PriceColumns.PRICE_BUY_BK, Formats.CURRENCYCOST);

            this.getColumn(PriceColumns.ID).setVisible(false);
            this.getColumn(PriceColumns.TAXTCAT).setVisible(false);
            this.getColumn(PriceColumns.CATEGORY).setVisible(false);
            this.getColumn(PriceColumns.PRICE_LIST).setVisible(false);
            this.getColumn(PriceColumns.PRODUCT).setVisible(false);
            this.getColumn(PriceColumns.LOCK).setVisible(false);
            this.getColumn(PriceColumns.GROUPID).setVisible(false);
            this.getColumn(PriceColumns.REFEREN).setVisible(false);
            this.getColumn(PriceColumns.PRICE_BUY_BK).setVisible(false);
            
            // Any failure while building the price-list filter is replaced by the
            // "message.noactivepricelist" text. The callback passed in fires CHANGE_LIST on every
            // call after the first.
            try {
                head_filter = new JPricesListFilter(l -> {
                    if (initial) {
                        this.fireButtonAction(ActionButtons.CHANGE_LIST);
                    } else {
                        initial = true;
                    }
                });
            } catch (Exception ex) {
                throw new Exception(AppLocal.getIntString("message.noactivepricelist"));
            }
            addParentFilter(head_filter);
            resetBar();

            // The checkbox starts selected, so only active products are loaded; each toggle
            // reloads the grid through RELOAD, and buildQuery reads its state through
            // getCheckActive.
            checkActive = new JCheckBox();
            checkActive.setText(AppLocal.getIntString("product.onlyactive"));
            checkActive.addActionListener(a -> {
                try {
                    this.fireButtonAction(ActionButtons.RELOAD);
                } catch (Exception ex) {
                    throw new BeanFactoryException(ex);
                }
            });
            checkActive.setSelected(true);
            addCheckFilter(checkActive);
            // buildQuery returns null when no price list is active; then no model, footer, filters
            // or action buttons are built, and only the header listener below is attached.
            String query = buildQuery();
            if (query != null) {
                buildTableModel(query);

                pgUpdate_panel = new JPricesGlobalUpdate();
                // A global update is refused while edits are pending or a cell is being edited,
                // because it ends with a reload of the grid.
                pgUpdate_panel.addListener(l -> {
                    if (!getDirtyManager().isDirty() && !getTable().isEditing()) {
                        applyGlobalUpdate(l);
                    } else {
                        XPos.messageWarning(AppLocal.getIntString("must.finalize.table.edition"));
                    }
                });
                addFooter(pgUpdate_panel);
                getFooter().setVisible(false);

                configureFilters();

                getFilter().setVisible(false);

                // The finder's vectorer covers the model's first three column definitions.
                m_LastFindInfo = new FindInfo(new VectorerBasic(this.getModel().getColumnDefinitions(), new int[]{0, 1, 2}));
                // Building the model can fire table events that the dirty manager listens to, so
                // the screen starts clean.
                getDirtyManager().setDirty(false);

                this.addActionButton(ActionButtons.EXPORT_CSV, getCsvExportActionListener());
                this.addActionButton(ActionButtons.FIRST);
                this.addActionButton(ActionButtons.PREVIOUS);
                this.addActionButton(ActionButtons.NEXT);
                this.addActionButton(ActionButtons.LAST);
                this.addActionButton(ActionButtons.RELOAD);
                this.addActionButton(ActionButtons.FOOT);
                this.addActionButton(ActionButtons.SEARCH);
                this.addActionButton(ActionButtons.FILTER);
                this.addActionButton(ActionButtons.SAVE);
            }

            getTable().getTableHeader().addMouseListener(new MyMouseAdapter());

        } catch (Exception e) {
            throw new BeanFactoryException(e.getMessage());
        }

    }

    /**
     * Registers the filter fields whose clauses getFilter().buildWhereClause() produces for
     * buildQuery and applyGlobalUpdate. Each combo list gets a null first entry meaning no
     * selection; if a list fails to load, the error is logged at debug level and the combo is
     * given a null list.
     */
    protected void configureFilters() {
        getFilter().addFormFilter(new AdvancedFilterItem(getColumn(PriceColumns.REFERENCE), QBFCompareEnum.COMP_EQUALS_ILIKE));

        AdvancedFilterItem advancedFilterItem = new AdvancedFilterItem(getColumn(PriceColumns.CODE), QBFCompareEnum.COMP_CONTAINS);
        // The code filter also matches products that have the code among their alternative codes
        // in products_codes; the filter item fills in the <field>, <operator> and <value>
        // placeholders.
        String additionalClause = "(<field> <operator> <value> OR products.id IN (select products_codes.product from products_codes where products_codes.code <operator> <value> )) ";
        advancedFilterItem.setAdditionalClause(additionalClause);
        getFilter().addFormFilter(advancedFilterItem);
        getFilter().addFormFilter(new AdvancedFilterItem(getColumn(PriceColumns.NAME), QBFCompareEnum.COMP_CONTAINS));

        List<CategoryInfo> CategoryList = null;
        try {
            CategoryList = InjectorHolder.getInstance(DataLogicSales.class).getCategoriesListWithoutImage().list();
        } catch (BasicException ex) {
            XPos.addLoggerDebug(0, ex.getMessage());
        }
        if (CategoryList != null) {
            CategoryList.add(0, null);
        }

        getFilter().addFilter(new ComboFilterItem(getColumn(PriceColumns.CATEGORY), CategoryList));

        List<FamilyInfo> familyList = null;
        try {
            familyList = InjectorHolder.getInstance(DataLogicSales.class).getFamiliesList().list();
        } catch (BasicException ex) {
            XPos.addLoggerDebug(0, ex.getMessage());
        }

        if (familyList != null) {
            familyList.add(0, null);
        }
        getFilter().addFilter(new ComboFilterItem(new ColumnDefinition("PRODUCTS.FAMILY", AppLocal.getIntString("label.family"), Formats.STRING, false), familyList));

        List<BrandInfo> BrandList = null;
        try {
            BrandList = InjectorHolder.getInstance(DataLogicSales.class).getBrandsList().list();
        } catch (BasicException ex) {
            XPos.addLoggerDebug(0, ex.getMessage());
        }
        if (BrandList != null) {
            BrandList.add(0, null);
        }
        getFilter().addFilter(new ComboFilterItem(new ColumnDefinition("PRODUCTS.BRAND", AppLocal.getIntString("label.brand"), Formats.STRING, false), BrandList));

        SupplierFilterItem advancedFilterItemSupplier = new SupplierFilterItem(new ColumnDefinition("PRODUCTS_SUPPLIERS.SUPPLIER", AppLocal.getIntString("label.supplier"), Formats.STRING, false));
        // The supplier filter keeps products linked to the chosen supplier and adds its own
        // condition that they are not locked.
        String additionalClauseSupplier = " products.id IN (select products_suppliers.product "
                + " from products_suppliers "
                + " where SUPPLIER  <operator>  <value>  ) "
                + " and lock = False ";
        advancedFilterItemSupplier.setAdditionalClause(additionalClauseSupplier);
        getFilter().addFormFilter(advancedFilterItemSupplier);
        getFilter().setColumnSelectDefault(this.getColumn(PriceColumns.NAME));
    }

    /**
     * Runs the base editor's initialization; init calls it before any column or table is added.
     */
    protected void initExt(AppView app) {
        super.init(app);
    }

    /**
     * Sorts by a clicked header. Clicking the same header alternates the direction: the first
     * click (count 1, odd) gives desc, the second asc, the third desc again, and clicking another
     * header starts over at desc. After the reload it looks up the previously selected product by
     * its reference.
     */
    protected class MyMouseAdapter extends MouseAdapter {

        private int clickCount = 1;
        private String sortDirection;
        private ColumnDefinition sortColumn;

        @Override
        public void mouseClicked(MouseEvent aEvent) {

            XPos.AppView().waitCursorBegin();

            int selectedRow = getTable().getSelectedIndex();
            if (selectedRow >= 0) {
                // The reference of the selected row is read before the reload, which replaces the
                // model, so that the same product can be found again afterwards.
                String data = (String) ((JPricesTableModel) getTable().getModel()).getRow(selectedRow).getData(PriceColumns.REFERENCE.getName());
                m_LastFindInfo = new FindInfo(m_LastFindInfo.getVectorer(), data, 0, false, 1);
            }
            int columnIdx = getTable().getColumnModel().getColumnIndexAtX(aEvent.getX());

            String name = getTable().getColumnName(columnIdx);
            // The header caption is mapped back to a column definition; for Reference this is the
            // hidden numeric REFEREN column, so that column sorts by number.
            ColumnDefinition aux = findColumnDefinition(name);
            if (sortColumn == null) {
                this.clickCount = 1;
            } else {
                // The previous sort column is compared by caption, or by name when it has no
                // caption, against the clicked header text to decide whether the click count
                // starts over.
                String compare = sortColumn.getCaption() != null ? sortColumn.getCaption() : sortColumn.getName();
                if (!compare.equals(name)) {
                    clickCount = 1;
                }
            }
            sortColumn = aux;

            if (clickCount % 2 == 0) {
                sortDirection = "asc";
            } else {
                sortDirection = "desc";
            }
            setOrderByColumns(sortColumn, sortDirection);
            clickCount++;
            fireButtonAction(ActionButtons.RELOAD);
            // With no selected row there is nothing to find again after the reload.
            if (selectedRow < 0) {
                return;
            }
            int index = 0;
            try {
                XPos.AppView().waitCursorBegin();
                // location shows a no-record warning when the returned index is negative.
                index = getModel().find(m_LastFindInfo);
            } catch (BasicException ex) {
                XPos.addLoggerDebug(0, ex.getMessage());
            } finally {
                XPos.AppView().waitCursorEnd();
            }
            location(index, columnIdx, false);
        }

    }

    /**
     * Turns a header caption into a column definition. The Reference caption yields a new
     * definition for REFEREN that keeps the Reference caption, so ordering uses the to_number
     * value. Any other caption is matched ignoring case against the model's definitions, the last
     * match wins, and null means nothing matched.
     */
    private ColumnDefinition findColumnDefinition(String name) {
        ColumnDefinition aux = null;
        if (name.equals(PriceColumns.REFERENCE.getCaption())) {
            aux = new ColumnDefinition.Builder(PriceColumns.REFEREN.getName()).caption(PriceColumns.REFERENCE.getCaption()).build();
        } else {
            for (ColumnDefinition cdf : getModel().getColumnDefinitions()) {
                if (cdf.getCaption().equalsIgnoreCase(name)) {
                    aux = cdf;
                }
            }
        }
        return aux;
    }

    /**
     * Replaces the grid model with a new JPricesTableModel for the query. Every column definition,
     * hidden or not, adds a Column (a PrimaryKey when isPK) so it lines up with the select list,
     * while only visible definitions become grid columns. Listeners, renderer and editor are then
     * attached again, because each rebuild creates a new model, and FIRST selects the first row.
     */
    @Override
    public DbTableModel buildTableModel(String query) {
        List<Column> lc = new LinkedList<>();
        List<ColumnDefinition> lcd = new LinkedList<>();
        for (ColumnDefinition c : columns) {
            lc.add(c.isPK() ? new PrimaryKey(c.getName(), c.getTable()) : new Column(c.getName(), c.getTable()));
            if (c.isVisible()) {
                lcd.add(c);
            }
        }
        Column[] cm = lc.toArray(new Column[0]);
        ColumnDefinition[] cd = lcd.toArray(new ColumnDefinition[0]);

        getTable().setModel(new JPricesTableModel(DataFactory.getConnection(), query, cd, cm, getEditTable()));

        // Multiple selection is needed by the bulk edit (Ctrl+F) and the offer dialog (Ctrl+O).
        getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getModel().addTableModelListener(getDirtyManager());
        getTable().getModel().addTableModelListener((TableModelEvent arg0) -> {
            fireTableEvents(arg0);
        });

        // Table listeners kept by the editor are registered again on each new model.
        for (TableListener ml : this.listeners) {
            getModel().addListener(ml);
        }

        // Insert listener: a NEW row is rejected (false) unless both the sales price and the net
        // sell price are set. Otherwise the row's modification date is stamped, product is copied
        // from the product ID, and pricelist is set to the selected list id, or "0" when none is
        // selected. A row without a sales price always gets false.
        getModel().addListener((InsertListener) rowData -> {

            RowData.RowState rs = rowData.getState("products_prices");
            if (DataUtils.isInList(rs, RowData.RowState.NEW)) {
                if (rowData.getData(PriceColumns.SALES_PRICE.getName()) == null) {
                    return false;
                }

                if (rowData.getData(PriceColumns.PRICE_SELL.getName()) == null) {
                    return false;
                }
            }

            String lista = "0";
            if (head_filter.combo_priceList.getSelectedItem() != null) {
                lista = ((PriceListInfo) head_filter.combo_priceList.getSelectedItem()).getId();
            }

            Object data = rowData.getData(PriceColumns.SALES_PRICE.getName());
            if (data != null) {
                rowData.setData(PriceColumns.LAST_MODIFICATION.getName(), Calendar.getInstance().getTime());
                rowData.setData(PriceColumns.PRODUCT.getName(), rowData.getData(PriceColumns.ID.getName()));
                rowData.setData(PriceColumns.PRICE_LIST.getName(), lista);
                return true;
            }

            return false;
        });

        // Registered for the table of the GROSS_PRICE column and answers false for every row, the
        // same answer the other listeners give on failure.
        getModel().addListener((UpdateListener) rowData -> {
            return false;
        }, PriceColumns.GROSS_PRICE.getTable());

        // Update listener for the sell-price table: it compares the edited cost with pricebuy_bk,
        // both rounded to 4 decimals so tiny float differences don't count. Example: cost changed
        // from 80 to 100 gives a ratio of 1.25, so a sell price of 200 becomes 250. A zero on
        // either side skips the rescaling.
        getModel().addListener((UpdateListener) rowData -> {
            Object oPriceBuyNew = rowData.getData(PriceColumns.PRICE_BUY.getName());
            Object oPriceBuy_bk = rowData.getData(PriceColumns.PRICE_BUY_BK.getName());
            Object productId = rowData.getData(PriceColumns.ID.getName());

            if (null != oPriceBuyNew && oPriceBuy_bk != null) {
                double priceBuyNew = RoundUtils.round((double) oPriceBuyNew, 4);
                double priceBuy_bk = RoundUtils.round((double) oPriceBuy_bk, 4);
                // Scale the sell prices by the cost ratio when both costs are non-zero and the cost changed
                if (priceBuyNew != 0 && priceBuy_bk != 0 && priceBuyNew != priceBuy_bk) {

                    // The WHERE clause filters only by product, so the sell prices of every price
                    // list of that product are scaled, and LASTMODIFICATION receives the Date's
                    // toString text. If this statement fails, an error is shown and the row is
                    // refused.
                    String sql = "UPDATE products_prices SET pricesell = (pricesell*" + (priceBuyNew / priceBuy_bk) + "),"
                            + "  LASTMODIFICATION = '" + Calendar.getInstance().getTime() + " ' WHERE product = '" + productId + "';";

                    try {
                        getModel().additionalUpdate(sql);

                    } catch (SQLException ex) {
                        XPos.messageError(AppLocal.getIntString("message.error.updatedatanetprices"), ex);
                        return false;
                    }

                }
            }

            return true;
        }, PriceColumns.PRICE_SELL.getTable());

        // After saving a sell-price row: for a grouped product, only the first row of each group
        // within this SAVE calls updateProductsPricesGroupId and then
        // updateLastmodificationProductsGroupId. The second call gets an 8-slot array holding
        // price list, product id and date at positions 1, 2 and 7. For ungrouped MODIFIED rows the
        // modification dates are stamped directly.
        getModel().addListener((ListenerAfterSaving) rowData -> {

            Object dataGroup = rowData.getData(PriceColumns.GROUPID.getName());
            Date lastModification = Calendar.getInstance().getTime();
            Object productId = rowData.getData(PriceColumns.ID.getName());
            Object priceList = rowData.getData(PriceColumns.PRICE_LIST.getName());

            if (dataGroup != null) {
                if (!updatedProductGroupId.contains(dataGroup)) {
                    try {
                        XPos.getDataLogicSales().updateProductsPricesGroupId((String) productId);
                    } catch (BasicException ex) {
                        XPos.messageError(AppLocal.getIntString("message.error.updatedatagroupproducts"), ex);
                        return false;
                    }
                    updatedProductGroupId.add(dataGroup);

                    Object[] params = new Object[]{null, priceList, productId, null, null, null, null, lastModification};
                    try {
                        XPos.getDataLogicSales().updateLastmodificationProductsGroupId(params);
                    } catch (BasicException ex) {
                        XPos.messageError(AppLocal.getIntString("message.error.updatedatagroupproducts"), ex);
                        return false;
                    }
                }

            } else {
                if (DataUtils.isInList(rowData.getState("products_prices"), RowData.RowState.MODIFIED)) {

                    String sql;
                    sql = "UPDATE PRODUCTS SET LASTMODIFICATION = '" + lastModification + " ' WHERE ID = '" + productId + "';";
                    // Two statements go in one string: the products row is stamped without regard
                    // to price list, the price row only for the current list. A failure is only
                    // logged, and the listener still returns true.
                    sql += "UPDATE products_prices SET LASTMODIFICATION = '" + lastModification + " ' WHERE product = '" + productId + "' and pricelist = '" + priceList + "';";
                    try {
                        getModel().additionalUpdate(sql);
                    } catch (SQLException ex) {
                        XPos.addLoggerDebug(0, sql + ex.getMessage());
                    }
                }
            }
            return true;
        }, PriceColumns.PRICE_SELL.getTable());

        // Second after-saving listener, on the group-id table: each saved grouped row calls
        // updateProductsGroup for its product, with no check for repeats of the same group.
        getModel().addListener((ListenerAfterSaving) rowData -> {

            Object dataGroup = rowData.getData(PriceColumns.GROUPID.getName());
            Object productId = rowData.getData(PriceColumns.ID.getName());

            if (dataGroup != null) {

                try {
                    XPos.getDataLogicSales().updateProductsGroup((String) productId);
                } catch (BasicException ex) {
                    XPos.messageError(AppLocal.getIntString("message.error.updatedatagroupproducts"), ex);
                    return false;
                }

            }
            return true;
        }, PriceColumns.GROUPID.getTable());
        
        // The renderer receives the GROUPID caption.
        getTable().setDefaultRenderer(Object.class, new MyTableCellRendererProductsPrices(this.getModel().getColumnsFormats(), PriceColumns.GROUPID.getCaption()));
        getTable().decorateColumns(new PriceTableCellEditor());
        // The status panel is rebuilt for each new model so that its viewer belongs to the current
        // grid.
        status_panel.removeAll();
        status_panel.add(new StatusViewer(this));

        // Whenever the dirty state changes, initPanels hides the global-update footer if there are
        // pending edits.
        getDirtyManager().addDirtyListener(bDirty -> {
            initPanels();
        });

        fireButtonAction(ActionButtons.FIRST);

        return getModel();
    }

    private void initPanels() {
        if (getDirtyManager().isDirty()) {
            getFooter().setVisible(false);
        }

    }

    /**
     * The header filter and its combo get the wait cursor as well as the application window;
     * waitCursorEnd sets them back to the default cursor, so the two calls go in pairs.
     */
    public void waitCursorBegin() {
        XPos.AppView().waitCursorBegin();
        head_filter.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        head_filter.combo_priceList.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void waitCursorEnd() {

        XPos.AppView().waitCursorEnd();
        head_filter.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        head_filter.combo_priceList.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    }

    @Override
    public void fireButtonAction(ActionButtons source) {
        switch (source) {
            // Fired by the header filter after the list changed. If the user refuses to lose
            // unsaved edits, the combo goes back to the previous list and the current model is
            // kept; otherwise the grid is rebuilt for the new list.
            case CHANGE_LIST:
                waitCursorBegin();
                if (getDirtyManager().isDirty() && !XPos.confirmDialog("grid.want.lost.changes")) {

                    head_filter.selectId(head_filter.getPreviousId());
                    getTable().moveTo(getTable().getSelectedIndex());
                    waitCursorEnd();
                    return;
                }
                buildTableModel(buildQuery());
                getDirtyManager().setDirty(false);
                getTable().moveFirst();
                waitCursorEnd();
                break;
            case RELOAD:
                try {
                    // Stopping the editor first commits the value being typed, so it counts toward
                    // the dirty check below.
                    if (getTable().isEditing()) {
                        getTable().stopEditing();
                    }
                    XPos.AppView().waitCursorBegin();
                    // If the user refuses to lose edits, the current data stays; the finally block
                    // still ends the wait cursor.
                    if (getDirtyManager().isDirty() && !XPos.confirmDialog("grid.want.lost.changes")) {

                        getTable().moveTo(getTable().getSelectedIndex());
                        return;
                    }
                    buildTableModel(buildQuery());
                    getDirtyManager().setDirty(false);
                    getTable().moveFirst();
                } finally {
                    XPos.AppView().waitCursorEnd();
                }
                break;
            case SEARCH:
                try {
                    XPos.AppView().waitCursorBegin();
                    // Searches only when rows exist. The column searched is the selected one (0
                    // when none); Reference, Name and Code captions map to their column names, and
                    // any other column falls back to Reference.
                    if (getTable().getModel().getRowCount() > 0) {
                        int column = getTable().getSelectedColumn();
                        column = Math.max(column, 0);
                        String name = getTable().getColumnName(column);
                        ColumnDefinition aux = findColumnDefinition(name);
                        if (name.equalsIgnoreCase(PriceColumns.REFERENCE.getCaption())) {
                            name = PriceColumns.REFERENCE.getName();
                        } else if (name.equalsIgnoreCase(PriceColumns.NAME.getCaption())) {
                            name = PriceColumns.NAME.getName();
                        } else if (name.equalsIgnoreCase(PriceColumns.CODE.getCaption())) {
                            name = PriceColumns.CODE.getName();
                        } else {
                            name = PriceColumns.REFERENCE.getName();
                        }
                        String data = (String) ((JPricesTableModel) getTable().getModel())
                                .getRow(getTable().getSelectedIndex()).getData(name);
                        m_LastFindInfo = new FindInfo(m_LastFindInfo.getVectorer(), data,
                                getTable().convertColumnIndexToModel(getModel().getColumIndex(name)), false, name.equalsIgnoreCase(PriceColumns.REFERENCE.getName()) ? 1 : 2);
                        FindInfo newFindInfo = JFind.showMessage(this.getParent(), m_LastFindInfo);
                        if (newFindInfo != null) {
                            m_LastFindInfo = newFindInfo;
                            // If the current ordering is not on the searched column, it is set to
                            // ascending and the grid reloaded before find, and the row is located
                            // against the new order; cancelling the dialog returns to the current
                            // row.
                            if (orderByColumns.isEmpty() || !orderByColumns.containsKey(aux)) {
                                setOrderByColumns(aux, "asc");
                                fireButtonAction(ActionButtons.RELOAD);
                            }
                            int index = getModel().find(newFindInfo);
                            location(index, column, false);
                        } else {
                            location(getTable().getSelectedIndex(), column, false);
                        }
                    }
                } catch (BasicException eD) {
                    XPos.messageWarning(LocalRes.getIntString("message.nolistdata"), eD);
                } finally {
                    XPos.AppView().waitCursorEnd();
                }
                break;
            case FOOT:
                // The footer opens only when there are no pending edits and no cell is being
                // edited; otherwise it is hidden with a warning.
                if (getDirtyManager().isDirty() || getTable().isEditing()) {
                    XPos.messageWarning(AppLocal.getIntString("must.finalize.table.edition"));
                    getFooter().setVisible(false);
                } else {
                    getFooter().setVisible(!getFooter().isVisible());
                }
                break;
            // Save sequence: stop editing, read the list id ("0" when none), reset the group
            // tracking, write history records for MODIFIED rows, run the model save (which
            // triggers the listeners), then delete queued rows and commit. Auto-commit is switched
            // back on in finally, and any failure is rethrown as a BeanFactoryException.
            case SAVE:
                getTable().stopEditing();
                try {
                    XPos.AppView().waitCursorBegin();
                    JPricesTableModel model = (JPricesTableModel) getModel();
                    String list = "0";
                    if (head_filter.combo_priceList.getSelectedItem() != null) {
                        list = ((PriceListInfo) head_filter.combo_priceList.getSelectedItem()).getId();
                    }
                    updatedProductGroupId = new ArrayList<>();
                    // Emptied before getModel().save() so the list checked afterwards holds only
                    // what that save queued.
                    model.getRowsToDelete().clear();

                    List<ProductsPricesHistoricalInfo> modifiedRowsList = new ArrayList<>();

                    this.getModel().getData().forEach((row) -> {
                        RowData.RowState state = row.getState("products_prices");

                        if (state == RowData.RowState.MODIFIED) {
                            ProductsPricesHistoricalInfo recordToAdd = new ProductsPricesHistoricalInfo();
                            recordToAdd.setProduct(row.getData(PriceColumns.PRODUCT.getName()).toString());
                            recordToAdd.setPriceList(row.getData(PriceColumns.PRICE_LIST.getName()).toString());
                            Object buyPrice = row.getData(PriceColumns.PRICE_BUY.getName());
                            // A cost goes into the history record only when it differs from the
                            // loaded backup; Objects.equals compares the boxed values, and a null
                            // cost is left out.
                            if ((buyPrice != null) && (!Objects.equals(buyPrice, row.getData(PriceColumns.PRICE_BUY_BK.getName())))) {
                                recordToAdd.setPriceBuy(Double.parseDouble(buyPrice.toString()));
                            }
                            modifiedRowsList.add(recordToAdd);
                        }
                    });

                    if (!modifiedRowsList.isEmpty()) {
                        DataLogicPrices.createProductPricesHistoricalRecords(modifiedRowsList);
                    }

                    getModel().save();
                    getConnection().setAutoCommit(false);
                    updatedProductGroupId.clear();
                    if (!model.getRowsToDelete().isEmpty()) {
                        // Each queued row gets the current list id (or "0") before
                        // deleteProductPrices runs inside the transaction opened here.
                        for (PriceRow pr : model.getRowsToDelete()) {
                            pr.setListid(list);
                        }
                        XPos.getDataLogicSales().deleteProductPrices(model.getRowsToDelete());
                    }
                    getConnection().commit();
                    fireButtonAction(ActionButtons.REFRESH);
                    this.getDirtyManager().setDirty(false);

                } catch (Exception ex) {
                    throw new BeanFactoryException(ex);
                } finally {
                    try {
                        getConnection().setAutoCommit(true);
                    } catch (Exception ex) {
                        throw new BeanFactoryException(ex);
                    }
                    XPos.AppView().waitCursorEnd();
                }

                getDirtyManager().setDirty(false);
                break;
            case FILTER:
                // The filter panel is not toggled while a cell is being edited. Opening it hides
                // the info line and focuses its first field; closing it shows the info line only
                // if its text is non-empty and returns focus to the grid.
                if (getTable().isEditing()) {
                } else {
                    getFilter().setVisible(!getFilter().isVisible());

                    if (getFilter().isVisible()) {
                        getInfoFilter().setVisible(false);
                        this.selectedFilter();

                    } else {
                        getInfoFilter().setVisible(getInfoFilter().getText() != null && !getInfoFilter().getText().isEmpty());
                        getTable().requestFocus();
                    }
                }
                break;
            // Other buttons (navigation, REFRESH, CSV export) are left to the base editor.
            default:
                super.fireButtonAction(source);
        }
        return;
    }

    /**
     * Selects row index and a column. With changeCellSelected the column is the first one
     * captioned "pricesEditor.salesprice"; if no column matches, the scan ends at getColumnCount.
     * Otherwise col is used when 0 or more, else column 0. A negative index only shows a no-record
     * warning.
     */
    protected void location(int index, int col, boolean changeCellSelected) {
        if (index < 0) {
            XPos.messageWarning(LocalRes.getIntString("message.norecord"));
        } else {
            this.getTable().requestFocus();
            int column = 0;
            if (changeCellSelected) {
                while (column < this.getModel().getColumnCount() && !this.getModel().getColumnName(column).equals(AppLocal.getIntString("pricesEditor.salesprice"))) {
                    column++;
                }
            } else {
                if (col > -1) {
                    column = col;
                }
            }
            this.getTable().changeSelection(index, column, true, false);
            this.getTable().setSelectedIndex(index);
        }
    }

    /**
     * Writes the SELECT for the current price list, filter, active-only checkbox and ordering, and
     * refreshes the filter info text on every call. It returns null, after a warning and hiding
     * the filter panel, when the header filter gives no price-list clause.
     */
    protected String buildQuery() {
        StringBuilder sb = new StringBuilder("select ");
        String priceList = head_filter.getFilterClause();
        String whereClause = this.getFilter().buildWhereClause();
        this.infoFilter.setText(getFilter().buildInfoFilter());
        String orderBy = DataFactory.builQueryOrdersList(getOrderColumns());
        String orderByExt = DataFactory.builQueryOrdersList(this.orderByColumns);
        if (priceList == null) {
            XPos.messageWarning(this.getBundled("message.warning.no.price.list.active"));
            getFilter().setVisible(false);
            return null;
        }
        sb.append("products").append(".").append("id").append(", ");
        sb.append("products").append(".").append("taxcat").append(", ");
        sb.append("products").append(".").append("category").append(", ");
        sb.append("products_prices").append(".").append("pricelist").append(", ");
        sb.append("products_prices").append(".").append("product").append(", ");
        sb.append("products").append(".").append("reference").append(", ");
        sb.append("products").append(".").append("code").append(", ");
        sb.append("products").append(".").append("name").append(", ");
        sb.append("products_prices").append(".").append("lastmodification").append(", ");
        sb.append("v_products_buyprices.grossprice").append(", ");
        sb.append("v_products_buyprices.additionals").append(", ");
        sb.append("products").append(".").append("pricebuy").append(", ");

        if (config_map.get(PriceColumns.PRICE_BUYTAX)) {
            sb.append("finalprice(products.pricebuy, products.id) as pricebuytax").append(", ");
        }

        // margin = sell / cost − 1, and nullif turns a zero cost into null instead of a division
        // error. Example: sell 150, cost 100 gives 0.5, shown through Formats.PERCENT.
        sb.append(" ((products_prices.pricesell/nullif( products.pricebuy, 0.0))-1) ").append(" as ").append("margin").append(", ");
        sb.append("products_prices").append(".").append("pricesell").append(", ");
        sb.append("finalprice(products_prices.pricesell, products.id) as salesprice").append(", ");

        if (config_map.get(PriceColumns.ACTIVEPRICE)) {
            // ACTIVEPRICE is null when this row's pricesell equals the one in
            // v_active_products_prices; otherwise it is product_finalprice of that active entry,
            // so a value appears only when a different price is in force.
            sb.append("(select  (case when products_prices.pricesell=v.pricesell then null  else product_finalprice(v.product, v.pricelist)  end) from v_active_products_prices v ");
            sb.append(" where v.product=products_prices.product AND v.pricelist=products_prices.pricelist ");
            sb.append(") as ACTIVEPRICE ").append(", ");
        }

        sb.append("products").append(".").append("lock").append(", ");
        // referen turns the reference into a number with a 15-digit mask; the Reference header
        // sorts by this column.
        sb.append("to_number(").append("products").append(".").append("reference").append(", '999999999999999')").append(" ").append("referen").append(", ");
        sb.append("products.groupId").append(", ");
        // A second copy of the cost; the update listener and SAVE compare against it to detect an
        // edited cost.
        sb.append("products.pricebuy").append(" as pricebuy_bk ");
        sb.append("from products ");
        // The header filter's clause is appended as it is after "pricelist =".
        sb.append("inner join products_prices on products.id = products_prices.product and pricelist = ");
        sb.append(priceList).append(" ");
        sb.append("inner join v_products_buyprices on v_products_buyprices.product = products.id ");
        // MATERIAL products are left out, while products with no type are kept.
        sb.append(" where (type not in('MATERIAL') or type is null) ");
        sb.append(getCheckActive() ? " and products.active = true " : "");
        sb.append(!whereClause.isEmpty() ? " and " : "");
        sb.append(!whereClause.isEmpty() ? whereClause : "").append(" ");
        // When both orderings exist, only the header or search ordering is used.
        sb.append((orderBy.isEmpty() && orderByExt.isEmpty()) ? " " : " order by ");
        if (!orderByExt.isEmpty()) {
            sb.append(orderByExt).append(" ");
        } else {
            sb.append(!orderBy.isEmpty() ? orderBy : "").append(" ");
        }

        return sb.toString();

    }

    /**
     * For a non-empty clause, asks getValidGlobalUpdatePrices and reads a Boolean at index 2 of
     * each result array. The first false shows a warning naming rows[0] and returns false. An
     * empty clause returns true without a query, and a query failure returns false because the
     * loop then meets an empty list.
     */
    private boolean validateGlobalUpdate(String whereClause) {
        boolean back = true;
        if (!Strings.isNullOrEmpty(whereClause)) {
            List aux = new ArrayList<>();
            try {
                aux = XPos.getDataLogicSales().getValidGlobalUpdatePrices(whereClause);
            } catch (BasicException ex) {
                back = false;
                Logger.getLogger(JPricesEditor.class.getName()).log(Level.SEVERE, null, ex);
                XPos.addLoggerDebug(ex.getMessage());
            }

            for (Object obj : aux) {
                Object[] rows = (Object[]) obj;
                back = (Boolean) rows[2];
                if (!back) {
                    XPos.messageWarning(AppLocal.getIntString("message.warning.pricemaintenance.missinggroupproducts", rows[0]));
                    break;
                }
            }
        }
        return back;
    }

    /**
     * Handles footer events whose source is GlobalUpdateParameters and ignores others. The "from"
     * list is the one whose id equals g.getTargetList(), the "to" list is the header selection,
     * and a summary of both, the row count and the variation is confirmed with the user. After
     * confirmation and a passed function check, updatePricesList runs over the filtered rows and
     * the grid is reloaded.
     */
    private void applyGlobalUpdate(ActionEvent e) {

        try {
            if (e.getSource() instanceof JPricesGlobalUpdate.GlobalUpdateParameters) {
                PriceListInfo source = null;
                List<PriceListInfo> l;
                StringBuilder m = new StringBuilder("<br>");
                String wclause = getFilter().buildWhereClause();
                if (validateGlobalUpdate(wclause)) {
                    l = XPos.getDataLogicSales().getPriceList().list();
                    JPricesGlobalUpdate.GlobalUpdateParameters g = (JPricesGlobalUpdate.GlobalUpdateParameters) e.getSource();
                    PriceListInfo target = (PriceListInfo) head_filter.combo_priceList.getSelectedItem();
                    for (PriceListInfo li : l) {
                        if (li.getId().equals(g.getTargetList())) {
                            source = li;
                            break;
                        }
                    }
                    m.append("<br>").append(AppLocal.getIntString("label.processrowcountto")).append(" ").append(this.getTable().getRowCount()).append("<br>");
                    m.append("<br>").append(AppLocal.getIntString("label.pricelistfrom")).append(" ").append(source.getName()).append("<br>");
                    if (g.isVariationPercent()) {
                        m.append(AppLocal.getIntString("label.processpercent")).append(" ").append(g.getVariation()).append("<br>");
                    } else if (g.isfinalPrice()) {
                        m.append(AppLocal.getIntString("label.processfinalpricevariation")).append(" ").append(g.getVariation() > 0 ? "+" : "").append(g.getVariation()).append("<br>");
                    } else {
                        m.append(AppLocal.getIntString("label.processprice")).append(" ").append(g.getVariation() > 0 ? "+" : "").append(g.getVariation()).append("<br>");
                    }
                    m.append(AppLocal.getIntString("label.pricelistto")).append(" ").append(target.getName()).append("<br>");
                    if (g.getUpdateCost() && g.getUpdateSalesPrice()) {
                        m.append("<br>").append(AppLocal.getIntString("message.processupdatecost"));
                    }
                    if (XPos.messageYesNo("<html>" + AppLocal.getIntString("message.processpricelist") + m) == JUserDialog.ANSWER_YES) {

                        String variationType = pgUpdate_panel.variation_model.getSelectedText();
                        // A percent variation is shown as a whole number through the "0" pattern;
                        // an amount keeps its plain decimal text.
                        String variation = g.isVariationPercent() ? new DecimalFormat("0").format(g.getVariation()) : String.valueOf(g.getVariation());

                        if (XPos.getFunctionManager().checkFunction(null, PosFunctionsEnum.LOG_CHANGES_FROM_PRICES_EDITOR, this.getTable().getRowCount(), variation, variationType)) {

                            // Locked products are always left out, and inactive ones too when the
                            // checkbox is selected; the call puts " and " in front of the whole
                            // clause.
                            wclause = wclause + (wclause.isEmpty() ? " " : " and ") + "lock = " + XPos.getAppSession().DB.FALSE() + (getCheckActive() ? " and products.active = true " : "");

                            // A percent is passed as 100 plus the variation: 10 becomes 110, −5
                            // becomes 95; an amount is passed as it is.
                            XPos.getDataLogicSales().updatePricesList(source.getId(), target.getId(),
                                    g.isVariationPercent() ? g.getVariation() + 100 : g.getVariation(),
                                    g.getRoundMode(), g.getRoundUpper(), g.getUpdateCost(), g.getUpdateSalesPrice(),
                                    " and " + wclause + " ", g.isVariationPercent(), g.isfinalPrice());
                            XPos.messageInfo(this.getBundled("message.processedsuccesfully"));
                            fireButtonAction(ActionButtons.RELOAD);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
    }

    /**
     * Bulk edit of the selected rows: the dialog gets the selection count, the list name and the
     * lead row with its taxes. The returned datas[0] is written to the column captioned like
     * PRICE_BUY and datas[1] to the one captioned like SALES_PRICE, in every selected row. If no
     * caption matches, the scan ends at getColumnCount.
     */
    protected void updateSelected() {

        if (getTable().getModel().getRowCount() > 0) {
            int selected = getTable().getSelectedRows().length;
            int lineRow = getTable().getSelectedIndex();

            PriceRow row = new PriceRow(getModel().getData().get(lineRow));

            try {
                // A failed tax lookup only prints to standard output, and the dialog still opens.
                row.setTaxList(XPos.getDataLogicSales().getProdutcTaxes(row.getProductid()));
            } catch (BasicException ex) {
                System.out.println("Cambiar - Error al cargar impuestos");
            }

            PriceListInfo target = (PriceListInfo) head_filter.combo_priceList.getSelectedItem();
            Object[] datas = JPriceSelectedUpdate.showMessage(XPos.getMainParent(), selected, target.getName(), row);
            PriceColumns[] column = {PriceColumns.PRICE_BUY, PriceColumns.SALES_PRICE};
            if (datas != null) {
                for (int i = 0; i < datas.length; i++) {
                    int c = 0;
                    while (c < this.getModel().getColumnCount() && !this.getModel().getColumnName(c).equals(column[i].getCaption())) {
                        c++;
                    }
                    for (int select : getTable().getSelectedRows()) {
                        if (select < 0) {
                            XPos.messageError(LocalRes.getIntString("message.norecord"));
                        } else {
                            getTable().getModel().setValueAt(datas[i], select, c);
                        }
                    }
                }
            }

        }

    }

    protected void selectedFilter() {
        getInfoFilter().setVisible(false);
        getFilter().selectedFirst();

    }

    /**
     * Pending edits or an open editor prompt a save; declining clears the dirty flag before RELOAD
     * so the reload does not ask again. It always returns true and restores the previous keyboard
     * bindings.
     */
    @Override
    public boolean deactivate() {
        boolean rta = true;

        if (getDirtyManager().isDirty() || getTable().isEditing()) {
            if (XPos.confirmDialog("message.wannasave")) {
                this.fireButtonAction(ActionButtons.SAVE);
            } else {
                this.getDirtyManager().setDirty(false);
                this.fireButtonAction(ActionButtons.RELOAD);
            }
        }
        this.keyboardManager.restoreKeyboardEventDefintions();
        return rta;
    }

    protected void setOrderByColumns(ColumnDefinition column, String direction) {
        orderByColumns.clear();
        orderByColumns.put(column, direction);
    }

    /**
     * Opens the offer dialog for the selected products. Selected rows are converted to model
     * indices; the first selected product of each group stands for its group and is mapped to its
     * group id, and ungrouped products are all kept. Example: A(G1), B(G1), C(no group) gives
     * prodIds [A, C] and {A: G1}.
     */
    private void openOfferPrices() {
        if (this.getTable().getModel().getRowCount() > 0) {

            int selected = this.getTable().getSelectedRows().length;
            int[] selectedLines = this.getTable().getSelectedRows();
            for (int i = 0; i < selectedLines.length; i++) {
                selectedLines[i] = this.getTable().convertRowIndexToModel(selectedLines[i]);
            }
            
            int lineRow = this.getTable().getSelectionModel().getLeadSelectionIndex();
            List<String> prodIds = new ArrayList<>();
            List<String> groupIds = new ArrayList<>();
            Map<String, String> mapGroupId = new HashMap<>();
            
            for (int line : selectedLines) {
                String productId = this.getModel().getData().get(line).getData(PriceColumns.ID.getName()).toString();
                Object group = this.getModel().getData().get(line).getData(PriceColumns.GROUPID.getName());
                if (group != null) {
                    if (!groupIds.contains(group.toString())) {
                        groupIds.add(group.toString());
                        prodIds.add(productId);
                        mapGroupId.put(productId, group.toString());
                    }
                } else {
                    prodIds.add(productId);
                }
            }
            String prodId = this.getModel().getData().get(lineRow).getData(PriceColumns.ID.getName()).toString();
            PriceListInfo target = (PriceListInfo) head_filter.combo_priceList.getSelectedItem();
            
            try {
                // The dialog opens only when the selected products have at most one distinct offer
                // in the selected list; otherwise a warning is shown, and a lookup failure shows
                // an error.
                if (XPos.getDataLogicSales().verifyUniqueProductsPricesOffers(prodIds, target.getId()) <= 1) {
                    JProductOfferPriceNew.showMessage(XPos.getMainParent(), selected, target.getId(), prodId, prodIds, mapGroupId);
                } else {
                    XPos.messageWarning(AppLocal.getIntString("productpriceoffer.message.variousofferoftheselectedproduct"));
                }
            } catch (BasicException ex) {
                XPos.messageError(AppLocal.getIntString("productpriceoffer.message.cantnotloadoffer"),ex);
            }
            
        }
    }

}
