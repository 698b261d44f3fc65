/*
 * Lets the user browse the recorded history of product buy and sell prices and write earlier
 * prices back, either one whole global update at a time or row by row. Two radio buttons switch
 * the table between a grouped list of global updates and the full per-product history. Each switch
 * reloads: it rebuilds the column list, composes a SQL query from the date, price list, user and
 * product filters, and builds a fresh table model. Row marks, the two revert checkboxes and the
 * selected row feed a shared selection-count label, which enables the buttons and is read again by
 * the revert step. The revert itself is handed to DataLogicPrices, after which the table reloads.
 */
package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.inventory.MyTableModel;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.TableListener;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.data.DataFactory;
import ar.com.quabedex.table.ui.JAbstractEditor;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataWriteUtils;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.model.Column;
import com.telvozo.data.model.PrimaryKey;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.reports.JParamsDatesInterval;
import com.telvozo.pos.reports.JParamsPricelistWithFirst;
import com.telvozo.pos.reports.JParamsUsers;
import com.telvozo.pos.ticket.ProductFilter;
import com.telvozo.pos.ticket.ProductFilterEx;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Extends JAbstractEditor for the table, column and filter plumbing. init must run before
 * activate, because activate uses the table and the refresh button that init creates, and
 * deactivate undoes the keyboard handlers that activate registers.
 */
public class RevertProductsPricesHistoricalView extends JAbstractEditor {

    /**
     * Replaced on every reload by buildTableModel; marking, counting and the empty-table checks
     * all read this instance, so they always see the current query's rows.
     */
    private MyTableModel tableModel;
    private JPanel commandsPanel;
    private JRadioButton showGlobalUpdatesRadioButton;
    private JRadioButton showAllRadioButton;
    private JPanel pricesVisualizationPanel;
    private JRadioButton showNetPrices;
    private JRadioButton showFinalPrices;
    /**
     * Holds the marked count as formatted text. revert and updateButtonsState parse it back by
     * stripping every non-digit, so this label is where the count lives between updates.
     */
    private JLabel selectionCount;
    private JButtonExt selectAllButton;
    private JButtonExt selectNoneButton;
    private JButtonExt invertSelectionButton;
    private JCheckBox revertBuyPriceCheckBox;
    private JCheckBox revertSellPriceCheckBox;
    private JButtonExt revertButton;
    private JButtonExt refreshButton;
    private JParamsDatesInterval dateFilter;
    private JParamsPricelistWithFirst priceListFilter;
    private JParamsUsers peopleFilter;
    private ProductFilter productFilter;
    private KeyboardManager keyboardManager;
    /**
     * Raised while propagateGroupSelection writes marks itself, so that notifications raised by
     * those writes do not start another round of group propagation.
     */
    private boolean isAutomaticSelection;
    /**
     * Used both when the price columns are added and when setColumnVisible shows them again, so a
     * hidden column comes back at its original width.
     */
    private final int PRICES_COLUMN_WIDTH = 100;

    public RevertProductsPricesHistoricalView() {
    }

    @Override
    public String getTitle() {
        return getBundled("Menu.RevertProductsPrices");
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {

        // Order matters here: the components must exist before initFilters places commandsPanel
        // among the filters, and the table must be added before the listeners below are attached
        // to it.
        try {
            super.init(app);

            setConnection(app.getSession().getConnection());

            initComponents();

            addTable("products_prices_historical");

            initFilters(app);

            // The inherited filter is hidden; the panel passed to addParentFilter in initFilters
            // takes its place.
            getFilter().setVisible(false);

            // Selecting this radio button fires its item listener, which reloads in global-updates
            // mode, so the table is filled before the view is first shown.
            showGlobalUpdatesRadioButton.setSelected(true);

            getTable().addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    // Insert marks the current row through the model and then steps to the next
                    // row, so repeated presses mark consecutive rows. Focus is requested again so
                    // the following keys still reach the table.
                    if (e.getKeyCode() == KeyEvent.VK_INSERT) {
                        int idx = getTable().getSelectedIndex();
                        if (idx >= 0) {
                            tableModel.markRow(idx);
                        }

                        getTable().requestFocus();
                        getTable().moveTo(idx);
                        getTable().moveNext();
                    }
                }
            });

            // In global-updates mode, each change of the selected row recomputes whether revert is
            // allowed, because that depends on which update is selected. In per-row mode the
            // button follows the marked count instead.
            getTable().getSelectionModel().addListSelectionListener(e -> {
                if (showGlobalUpdatesRadioButton.isSelected()) {
                    revertButton.setEnabled(isSelectedRowRevertible());
                }

            });

        } catch (Exception e) {
            // Any failure during setup is rethrown as BeanFactoryException, the only checked
            // exception init declares.
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Called from every activate, so the handlers are registered again each time the view is
     * shown; deactivate restores the dispatcher's earlier definitions.
     */
    private void initPanels() {
        keyboardManager = KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher();


        //Activate keyboard
        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_ENTER, e -> {
            // Enter defers the click to a later turn of the event loop, so the key event finishes
            // before the reload runs; F5 clicks at once.
            SwingUtilities.invokeLater(() -> refreshButton.doClick());
        });

        keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F5, e -> {
            refreshButton.doClick();
        });


    }

    @Override
    public void activate() {
        getTable().requestFocus();
        initPanels();
        // Reloading on every activation shows history that was written while the view was hidden.
        fireButtonAction(ActionButtons.RELOAD);

    }

    @Override
    public boolean deactivate() {
        // Undoes the Enter and F5 handlers that initPanels added, before the view is left.
        keyboardManager.restoreKeyboardEventDefintions();
        return (true);
    }

    private void initFilters(AppView app) {
        dateFilter = new JParamsDatesInterval();
        dateFilter.init(app);

        priceListFilter = new JParamsPricelistWithFirst();
        // Changing the price list or the user reloads at once. The date and product filters only
        // take effect on the next reload, triggered by the refresh button, Enter or F5.
        priceListFilter.addActionListener(e -> fireButtonAction(ActionButtons.RELOAD));
        priceListFilter.init(app);
        priceListFilter.useReducedUI();

        peopleFilter = new JParamsUsers();
        peopleFilter.addActionListener(e -> fireButtonAction(ActionButtons.RELOAD));
        peopleFilter.init(app);
        peopleFilter.useReducedUI();

        productFilter = new ProductFilterEx();
        productFilter.init(app);

        // A failure while activating a filter is only logged. Any filters after it in this block
        // are then not activated, and the view still opens.
        try {
            dateFilter.activate();
            priceListFilter.activate();
            peopleFilter.activate();
            productFilter.activate();
        } catch (BasicException ex) {
            XPos.addLoggerDebug(ex.getMessage());
        }

        // The date, price list and user panels sit in one row on top, the product filter fills the
        // middle, and the command panel built in initComponents sits at the bottom.
        JPanel filtersPanel = new JPanel(new BorderLayout());

        JPanel filtersNorthPanel = new JPanel();

        GroupLayout layout = new GroupLayout(filtersNorthPanel);

        filtersNorthPanel.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(dateFilter, GroupLayout.PREFERRED_SIZE, 320, Short.MAX_VALUE)
                                .addComponent(priceListFilter, GroupLayout.PREFERRED_SIZE, 280, Short.MAX_VALUE)
                                .addComponent(peopleFilter, GroupLayout.PREFERRED_SIZE, 300, Short.MAX_VALUE))

        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()

                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(dateFilter, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(priceListFilter, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(peopleFilter, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE))));

        filtersPanel.add(filtersNorthPanel, BorderLayout.NORTH);
        filtersPanel.add(productFilter, BorderLayout.CENTER);
        filtersPanel.add(commandsPanel, BorderLayout.SOUTH);

        addParentFilter(filtersPanel);


    }

    /**
     * Returns AND clauses to append after an existing WHERE; with no filter set it returns an
     * empty string. In all-records mode the columns are qualified with the pph, pl and p aliases.
     * In global-updates mode they are left bare, because the string goes into subqueries that read
     * products_prices_historical alone. A BasicException from any filter is logged, and the
     * clauses built so far are returned.
     */
    private String buildFiltersCondition() {
        StringBuilder filters = new StringBuilder();
        try {
            // Only entries 1 and 3 of the date filter's value are used, as the lower and upper
            // bound. Either may be null, which leaves that side of the range open. Both bounds are
            // formatted to the second and compared inclusively.
            Object[] oDates = (Object[]) dateFilter.createValue();
            Date dateFrom = (Date) oDates[1];
            Date dateTo = (Date) oDates[3];
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (dateFrom != null) {
                String dateCondition = showAllRadioButton.isSelected() ? " AND pph.change_date >= '" : " AND change_date >= '";
                filters.append(dateCondition)
                        .append(dt.format(dateFrom))
                        .append("' ");
            }
            if (dateTo != null) {
                String dateCondition = showAllRadioButton.isSelected() ? " AND pph.change_date <= '" : " AND change_date <= '";
                filters.append(dateCondition)
                        .append(dt.format(dateTo))
                        .append("' ");
            }

            // Entry 1 of the price list value is the chosen list id, or null when no list is
            // chosen; the id is quoted into the SQL as it is.
            Object[] priceListsArray = (Object[]) priceListFilter.createValue();
            String priceList = (String) priceListsArray[1];

            if (priceList != null) {
                String priceListCondition = showAllRadioButton.isSelected() ? " AND pl.id = '" : " AND pricelist = '";
                filters.append(priceListCondition)
                        .append(priceList)
                        .append("' ");
            }

            // createValueByID gives the user's id at entry 1, or null when no user is chosen, and
            // it is compared against the person column.
            Object[] usersArray = (Object[]) peopleFilter.createValueByID();
            String user = (String) usersArray[1];

            if (user != null) {
                String personCondition = showAllRadioButton.isSelected() ? " AND pph.person = '" : " AND person = '";
                filters.append(personCondition)
                        .append(user)
                        .append("' ");
            }

            // Product criteria apply only in all-records mode, since the global-updates query does
            // not join products, and only active products are kept. The product filter's value
            // holds pairs: an even index carries the comparison and the next odd index the value.
            // getExpression returns null for an unused criterion, and then nothing is added.
            if (showAllRadioButton.isSelected()) {

                Object[] oProd = (Object[]) productFilter.createValue();

                String product = " AND p.active = true ";

                // Nombre del producto...
                QBFCompareEnum qe = (QBFCompareEnum) oProd[0];
                // Name, internal code and reference go through buildGroupCondition, so a match on
                // any of them also brings in every product that shares the matched product's group
                // id. The remaining criteria apply to the product alone.
                String condition = qe.getExpression("p.name", DataWriteUtils.getSQLValue(oProd[1]));
                product += condition == null ? "" : buildGroupCondition(condition);

                // Precio Compra
                qe = (QBFCompareEnum) oProd[2];
                condition = qe.getExpression("p.pricebuy", DataWriteUtils.getSQLValue(oProd[3]));
                product += condition == null ? "" : " AND " + condition;

                // Precio Venta
                qe = (QBFCompareEnum) oProd[4];
                condition = qe.getExpression("p.pricesell", DataWriteUtils.getSQLValue(oProd[5]));
                product += condition == null ? "" : " AND " + condition;

                // Categoría
                qe = (QBFCompareEnum) oProd[6];
                condition = qe.getExpression("p.category", DataWriteUtils.getSQLValue(oProd[7]));
                product += condition == null ? "" : " AND " + condition;

                // Codigo interno
                qe = (QBFCompareEnum) oProd[8];
                condition = qe.getExpression("p.code", DataWriteUtils.getSQLValue(oProd[9]));
                product += condition == null ? "" : buildGroupCondition(condition);

                //Codigo de referencia/publico
                qe = (QBFCompareEnum) oProd[10];
                condition = qe.getExpression("p.reference", DataWriteUtils.getSQLValue(oProd[11]));
                product += condition == null ? "" : buildGroupCondition(condition);

                //Tipo
                qe = (QBFCompareEnum) oProd[12];
                condition = qe.getExpression("p.type", DataWriteUtils.getSQLValue(oProd[13]));
                product += condition == null ? "" : " AND " + condition;

                // Familia
                qe = (QBFCompareEnum) oProd[14];
                condition = qe.getExpression("p.family", DataWriteUtils.getSQLValue(oProd[15]));
                product += condition == null ? "" : " AND " + condition;

                // Marca
                qe = (QBFCompareEnum) oProd[16];
                condition = qe.getExpression("p.brand", DataWriteUtils.getSQLValue(oProd[17]));
                product += condition == null ? "" : " AND " + condition;

                // Proveedor
                qe = (QBFCompareEnum) oProd[18];
                // The supplier criterion uses the ps alias, which only the all-records query
                // joins, through products_suppliers.
                condition = qe.getExpression("ps.supplier", DataWriteUtils.getSQLValue(oProd[19]));
                product += condition == null ? "" : " AND " + condition;
                filters.append(product);
            }
        } catch (BasicException ex) {
            XPos.addLoggerDebug(ex.getMessage());
        }
        return filters.toString();
    }

    /**
     * Widens a product condition to the product's whole group. Products matching the condition
     * pass, and for every matched product with groupid G, every member of G passes as well. Inside
     * the subquery the alias p is the subquery's own products row, not the outer one.
     */
    private String buildGroupCondition(String condition) {
        // For the condition p.code = 'A1', the result keeps products coded A1 plus every product
        // whose groupid equals the groupid of some product coded A1. Products with a null groupid
        // can pass only through the first part.
        return " AND ((" + condition + ") " +
                " OR p.groupid IN (SELECT p.groupid FROM products p WHERE (" + condition + ") " +
                " AND p.groupid IS NOT NULL)) ";
    }

    /**
     * Builds one row per historical price entry, with the old price from the history beside the
     * current one. Each price appears both as stored and through finalprice or the tax-price view,
     * so the screen can switch between net and final figures without another query. The inner
     * joins keep only entries whose product, price list and current price row still exist, and
     * only active price lists.
     */
    private String buildHistoricalPricesQuery() {

        // The constant false fills the news column behind SELECTION, so every row loads unmarked.
        // The GROUP BY lists every selected column except that constant and the finalprice
        // expressions, which are built from grouped columns, so it acts like DISTINCT. It
        // collapses the copies that appear when a product has several supplier rows. Newest
        // changes come first, and entries at the same instant are ordered by historical_order,
        // descending.
        return " SELECT pl.id AS price_list_id, "
                + " pl.name AS price_list, "
                + " p.id AS product_id, "
                + " p.code AS product_code, "
                + " p.reference AS product_reference, "
                + " pph.historical_order AS historical_order, "
                + " p.name AS product_name, "
                + " pph.change_date, "
                + " pph.pricebuy AS old_buy_price, "
                + " finalprice(pph.pricebuy, p.id) AS old_final_buy_price, "
                + " p.pricebuy AS current_buy_price, "
                + " vpt.finalpricebuy AS current_final_buy_price, "
                + " pph.pricesell AS old_sell_price, "
                + " finalprice(pph.pricesell, p.id) AS old_final_sell_price, "
                + " pp.pricesell AS current_sell_price, "
                + " vpt.finalpricesell AS current_final_sell_price, "
                + " p.groupid AS group_id, "
                + " false AS news "
                + " FROM products_prices_historical pph "
                + " INNER JOIN products_prices pp ON pp.product = pph.product AND pp.pricelist = pph.pricelist "
                + " INNER JOIN products p ON p.id = pph.product "
                + " INNER JOIN pricelist pl ON pl.id = pph.pricelist "
                + " LEFT JOIN products_suppliers ps ON ps.product = p.id "
                + " LEFT JOIN v_products_taxprices vpt ON vpt.pricelist = pl.id AND vpt.product = p.id "
                + " WHERE pl.active = TRUE "
                + buildFiltersCondition()
                + " GROUP BY p.name, p.pricebuy, p.code, p.reference, pl.name, "
                + " p.id, pl.id, pph.change_date, pph.historical_order, "
                + " pph.pricebuy, vpt.finalpricebuy, pph.pricesell, pp.pricesell, vpt.finalpricesell, p.groupid "
                + " ORDER BY pph.change_date DESC, pph.historical_order DESC, pl.id ";
    }

    /**
     * Builds one row per global update id and user, with the distinct price list names joined by
     * commas, the latest change date and the number of distinct products. The filters apply only
     * inside the two derived tables. Joining them keeps just the update ids that have at least one
     * history row matching the filters, while the outer names and counts are taken over all rows
     * of those ids in active price lists. buildFiltersCondition runs once for each derived table
     * and reads the filter panels each time.
     */
    private String buildGlobalUpdatesQuery() {

        return " SELECT  array_to_string(array_agg(DISTINCT pl.name), ', ') AS price_lists, "
                + " pph.global_update_id, "
                + " MAX(latest_dates.latest_change_date) AS latest_change_date, "
                + " COUNT(DISTINCT pph.product) AS products_count, "
                + " person.description AS person "
                + " FROM "
                + " products_prices_historical pph "
                + " INNER JOIN pricelist pl ON pl.id = pph.pricelist "
                + " INNER JOIN people person ON person.id = pph.person "
                + " INNER JOIN ( "
                + " SELECT global_update_id, COUNT(DISTINCT product) AS products_count "
                + " FROM products_prices_historical "
                + " WHERE global_update_id IS NOT NULL "
                + buildFiltersCondition()
                + " GROUP BY global_update_id "
                + " ) total_products_count ON pph.global_update_id = total_products_count.global_update_id "
                + " INNER JOIN ( "
                + " SELECT "
                + " global_update_id, "
                + " MAX(change_date) AS latest_change_date "
                + " FROM "
                + " products_prices_historical "
                + " WHERE "
                + " global_update_id IS NOT NULL "
                + buildFiltersCondition()
                + " GROUP BY global_update_id"
                + ") latest_dates ON pph.global_update_id = latest_dates.global_update_id "
                + " WHERE "
                + " pph.global_update_id IS NOT NULL AND pl.active = TRUE "
                + " GROUP BY pph.global_update_id, person.description "
                + " ORDER BY MAX(latest_dates.latest_change_date) DESC; ";
    }

    /**
     * Defines the per-row layout in the same order as the query's columns. The entries given false
     * instead of a width (the ids, the reference, the historical order and the group id) carry
     * data that revert, the group warning and group propagation read from each row. Net and final
     * price columns are both added, and applyPriceColumnsVisibility later hides one set. SELECTION
     * comes last as a Boolean checkbox column.
     */
    private void addHistoricalPricesColumns() {
        getColumns().clear();
        addColumnExt(RevertHistoricalPricesColumns.PRICE_LIST_ID, Formats.STRING, SwingConstants.LEFT, false);
        addColumnExt(RevertHistoricalPricesColumns.PRICE_LIST, Formats.STRING, SwingConstants.LEFT, 100);
        addColumnExt(RevertHistoricalPricesColumns.PRODUCT_ID, Formats.STRING, SwingConstants.LEFT, false);
        addColumnExt(RevertHistoricalPricesColumns.PRODUCT_CODE, Formats.STRING, SwingConstants.LEFT, 110);
        addColumnExt(RevertHistoricalPricesColumns.PRODUCT_REFERENCE, Formats.STRING, SwingConstants.LEFT, false);
        addColumnExt(RevertHistoricalPricesColumns.HISTORICAL_ORDER, Formats.STRING, SwingConstants.CENTER, false);
        addColumnExt(RevertHistoricalPricesColumns.PRODUCT_NAME, Formats.STRING, SwingConstants.LEFT, 150);
        addColumnExt(RevertHistoricalPricesColumns.CHANGE_DATE, Formats.TIMESTAMP, SwingConstants.CENTER, 140);
        addColumnExt(RevertHistoricalPricesColumns.OLD_BUY_PRICE, Formats.CURRENCY, SwingConstants.CENTER, PRICES_COLUMN_WIDTH);
        addColumnExt(RevertHistoricalPricesColumns.OLD_FINAL_BUY_PRICE, Formats.CURRENCY, SwingConstants.CENTER, PRICES_COLUMN_WIDTH);
        addColumnExt(RevertHistoricalPricesColumns.CURRENT_BUY_PRICE, Formats.CURRENCY, SwingConstants.CENTER, PRICES_COLUMN_WIDTH);
        addColumnExt(RevertHistoricalPricesColumns.CURRENT_FINAL_BUY_PRICE, Formats.CURRENCY, SwingConstants.CENTER, PRICES_COLUMN_WIDTH);
        addColumnExt(RevertHistoricalPricesColumns.OLD_SELL_PRICE, Formats.CURRENCY, SwingConstants.CENTER, PRICES_COLUMN_WIDTH);
        addColumnExt(RevertHistoricalPricesColumns.OLD_FINAL_SELL_PRICE, Formats.CURRENCY, SwingConstants.CENTER, PRICES_COLUMN_WIDTH);
        addColumnExt(RevertHistoricalPricesColumns.CURRENT_SELL_PRICE, Formats.CURRENCY, SwingConstants.CENTER, PRICES_COLUMN_WIDTH);
        addColumnExt(RevertHistoricalPricesColumns.CURRENT_FINAL_SELL_PRICE, Formats.CURRENCY, SwingConstants.CENTER, PRICES_COLUMN_WIDTH);
        addColumnExt(RevertHistoricalPricesColumns.GROUP_ID, Formats.STRING, SwingConstants.CENTER, false);
        addColumn(RevertHistoricalPricesColumns.SELECTION, Boolean.class, 30);
    }

    /**
     * Builds the global-updates layout to match the aliases of buildGlobalUpdatesQuery. The column
     * list is cleared first because both layouts share it.
     */
    private void addGlobalUpdatesColumns() {
        getColumns().clear();
        addColumnExt(RevertGlobalUpdateColumns.PRICE_LIST, Formats.STRING, SwingConstants.LEFT, 200);
        addColumnExt(RevertGlobalUpdateColumns.GLOBAL_UPDATE_ID, Formats.STRING, SwingConstants.LEFT, false);
        addColumnExt(RevertGlobalUpdateColumns.CHANGE_DATE, Formats.TIMESTAMP, SwingConstants.CENTER, 140);
        addColumnExt(RevertGlobalUpdateColumns.PRODUCTS_COUNT, Formats.INT, SwingConstants.CENTER, 220);
        addColumnExt(RevertGlobalUpdateColumns.PERSON, Formats.STRING, SwingConstants.CENTER, 150);
    }

    /**
     * Writes old prices back for whatever the current mode selects, after a confirmation dialog;
     * declining changes nothing. The count comes from the selection label. In global-updates mode
     * it is 1 whenever the table has rows, so only per-row mode can stop here with the
     * nothing-selected error.
     */
    public void revert() {

        String parsedCount = selectionCount.getText();
        // Stripping non-digits undoes any grouping the formatter added, so a label of "1.234" or
        // "1,234" parses as 1234.
        parsedCount = parsedCount.replaceAll("\\D", "");
        int totalCount = Integer.parseInt(parsedCount);

        if (showAllRadioButton.isSelected() && totalCount == 0) {
            XPos.messageError(AppLocal.getIntString("message.norevertrecordselected"));
            return;
        }

        // A count of exactly 1 picks the singular confirmation text; any other count picks the
        // plural one.
        String message = totalCount == 1 ? "message.confirm.historical.price.revert" : "message.confirm.multiple.historical.price.revert";

        if (XPos.confirmDialog(message)) {
            XPos.setWaitingCursor();

            if (showGlobalUpdatesRadioButton.isSelected()) {

                // Only the table's selected row is used here. Its hidden global update id names
                // the whole batch, and the two checkboxes decide whether buy prices, sell prices
                // or both are restored.
                RowData row = getModel().getRow(getTable().getSelectedRow());
                String globalUpdateIdToRevert = row.getData(RevertGlobalUpdateColumns.GLOBAL_UPDATE_ID.getName()).toString();

                try {
                    DataLogicPrices.revertProductsPricesFromGlobalUpdate(globalUpdateIdToRevert, revertBuyPriceCheckBox.isSelected(), revertSellPriceCheckBox.isSelected());
                } catch (BasicException ex) {
                    throw new BeanFactoryException(ex.getMessage());
                }

            } else if (showAllRadioButton.isSelected()) {

                List<ProductsPricesHistoricalInfo> revertList = new ArrayList<>();

                // Walks every row and collects those whose SELECTION cell reads true. The cell is
                // converted through its string form, so a Boolean true and the text "true" both
                // count.
                for (int i = 0; i < getTable().getRowCount(); i++) {
                    boolean isSelected = Boolean.parseBoolean(getTable().getModel().getValueAt(i, getColumnPosition(RevertHistoricalPricesColumns.SELECTION)).toString());
                    if (isSelected) {
                        RowData row = getModel().getRow(i);

                        String priceListToRevert = row.getData(RevertHistoricalPricesColumns.PRICE_LIST_ID.getName()).toString();
                        String productToRevert = row.getData(RevertHistoricalPricesColumns.PRODUCT_ID.getName()).toString();
                        Double buyPriceToRevert = (Double) row.getData(RevertHistoricalPricesColumns.OLD_BUY_PRICE.getName());
                        Double sellPriceToRevert = (Double) row.getData(RevertHistoricalPricesColumns.OLD_SELL_PRICE.getName());
                        Integer historicalOrderToRevert = (Integer) row.getData(RevertHistoricalPricesColumns.HISTORICAL_ORDER.getName());
                        Date changeDateToRevert = (Date) row.getData(RevertHistoricalPricesColumns.CHANGE_DATE.getName());

                        // The buy price is passed only when the buy checkbox is on, and is null
                        // otherwise. The active user is recorded with each entry, and both
                        // checkbox states are also passed to revertProductsPricesFromHistorical
                        // with the list.
                        ProductsPricesHistoricalInfo pph = new ProductsPricesHistoricalInfo(priceListToRevert,
                                productToRevert,
                                historicalOrderToRevert,
                                revertBuyPriceCheckBox.isSelected() ? buyPriceToRevert : null,
                                sellPriceToRevert,
                                changeDateToRevert,
                                XPos.getActiveUserId(),
                                null);
                        revertList.add(pph);
                    }
                }

                try {
                    DataLogicPrices.revertProductsPricesFromHistorical(revertList, revertBuyPriceCheckBox.isSelected(), revertSellPriceCheckBox.isSelected());
                } catch (BasicException ex) {
                    throw new BeanFactoryException(ex.getMessage());
                }
            }

            // Reloading shows the restored current prices and clears all marks, since the rebuilt
            // model starts every row unmarked.
            refreshButton.doClick();

            XPos.messageInfo("message.process.finished");
            XPos.setDefaultCursor();
        }
    }

    /**
     * The three marking helpers do nothing on an empty table, so the model's bulk operations only
     * run when there are rows.
     */
    private void markAllRows() {
        if (!tableModel.getData().isEmpty()) {
            tableModel.markAll();
        }
    }

    private void markNoRows() {
        if (!tableModel.getData().isEmpty()) {
            tableModel.markNone();
        }
    }

    private void invertRowMarking() {
        if (!tableModel.getData().isEmpty()) {
            tableModel.invertMarking();
        }
    }

    /**
     * RELOAD is handled here, and every other action goes to the base class. Each reload replaces
     * the column list and the table model, so earlier marks and the selected row are lost.
     */
    @Override
    public void fireButtonAction(ActionButtons source) {
        switch (source) {
            case RELOAD:
                XPos.AppView().waitCursorBegin();
                if (showGlobalUpdatesRadioButton.isSelected()) {
                    // The price-display choice and the product filter apply only to per-row
                    // history, so both are hidden for global updates.
                    pricesVisualizationPanel.setVisible(false);
                    productFilter.setVisible(false);
                    addGlobalUpdatesColumns();
                    buildTableModel(buildGlobalUpdatesQuery());
                } else if (showAllRadioButton.isSelected()) {
                    pricesVisualizationPanel.setVisible(true);
                    productFilter.setVisible(true);
                    addHistoricalPricesColumns();
                    buildTableModel(buildHistoricalPricesQuery());
                    // Runs after the model is built, because the warning checks the rows just
                    // loaded.
                    warnIfGroupProductSelected();
                    // When neither price display is chosen, selecting final prices fires its item
                    // listener, which applies column visibility. Otherwise no item event would
                    // arrive, so visibility is applied directly to the newly built columns.
                    if (!showNetPrices.isSelected() && !showFinalPrices.isSelected()) {
                        showFinalPrices.setSelected(true);
                    } else {
                        applyPriceColumnsVisibility();
                    }
                }
                // The count and the button states are refreshed after the model swap, because they
                // read the new model.
                getTable().moveFirst();
                updateSelectionCount();
                updateButtonsState();
                XPos.AppView().waitCursorEnd();
                break;
            default:
                super.fireButtonAction(source);
                break;

        }
    }

    /**
     * Warns once when the product filter's name, code or reference exactly matches a loaded row
     * that has a group id, since such filters also bring in that product's group members. Rows
     * without a group id are not checked. A BasicException from the filter is ignored, so the
     * reload still completes.
     */
    private void warnIfGroupProductSelected() {
        try {
            Object[] oProd = (Object[]) productFilter.createValue();

            // Entries 1, 9 and 11 are the same name, code and reference values that
            // buildFiltersCondition passes through buildGroupCondition.
            String productCode = oProd[9] != null ? oProd[9].toString() : null;
            String productReference = oProd[11] != null ? oProd[11].toString() : null;
            String productName = oProd[1] != null ? oProd[1].toString() : null;
            if (!Strings.isNullOrEmpty(productCode) || !Strings.isNullOrEmpty(productReference) || !Strings.isNullOrEmpty(productName)) {
                boolean groupIdFound = false;
                for (int i = 0; i < getTable().getRowCount(); i++) {
                    RowData row = getModel().getRow(i);

                    Object groupId = row.getData(RevertHistoricalPricesColumns.GROUP_ID.getName());

                    if (groupId != null) {
                        Object code = row.getData(RevertHistoricalPricesColumns.PRODUCT_CODE.getName());
                        if (code != null && !Strings.isNullOrEmpty(productCode) && Objects.equals(code.toString(), productCode)) {
                            groupIdFound = true;
                            break;
                        }
                        Object reference = row.getData(RevertHistoricalPricesColumns.PRODUCT_REFERENCE.getName());
                        if (reference != null && !Strings.isNullOrEmpty(productReference) && Objects.equals(reference.toString(), productReference)) {
                            groupIdFound = true;
                            break;
                        }
                        Object name = row.getData(RevertHistoricalPricesColumns.PRODUCT_NAME.getName());
                        if (name != null && !Strings.isNullOrEmpty(productName) && Objects.equals(name.toString(), productName)) {
                            groupIdFound = true;
                            break;
                        }
                    }
                }
                if (groupIdFound) {
                    XPos.messageWarning("message.product.revert.with.group.selected");
                }
            }
        } catch (BasicException ignore) {
        }
    }

    /**
     * Runs on every notification from the table model. The count is updated first so the button
     * states read the fresh value, and group propagation comes last.
     */
    private void updateSelectionState() {
        updateSelectionCount();
        updateButtonsState();
        propagateGroupSelection();
    }

    /**
     * Global-updates mode has no marking column, so the count stands for the one selected row: 1
     * when any rows are loaded, 0 otherwise.
     */
    private void updateSelectionCount() {
        if (showGlobalUpdatesRadioButton.isSelected()) {
            selectionCount.setText(Formats.INT.formatValue(!tableModel.getData().isEmpty() ? 1 : 0));
        } else if (showAllRadioButton.isSelected()) {
            selectionCount.setText(Formats.INT.formatValue(((MyTableModel) getModel()).getRowsMarked()));
        }
    }

    /**
     * Revert needs at least one of the buy or sell checkboxes. In per-row mode the count decides
     * the rest: with 3 of 10 rows marked, revert, Select all and Select none are all enabled; with
     * 10 of 10, Select all is disabled; with 0, revert and Select none are disabled. The marking
     * buttons are always off for global updates.
     */
    private void updateButtonsState() {
        boolean isBuyOrSellPriceUpdateSelected = revertBuyPriceCheckBox.isSelected() || revertSellPriceCheckBox.isSelected();
        if (showGlobalUpdatesRadioButton.isSelected()) {
            revertButton.setEnabled(!tableModel.getData().isEmpty() && isSelectedRowRevertible() && isBuyOrSellPriceUpdateSelected);
            selectAllButton.setEnabled(false);
            selectNoneButton.setEnabled(false);
            invertSelectionButton.setEnabled(false);
        } else if (showAllRadioButton.isSelected()) {
            String parsedCount = selectionCount.getText().replaceAll("\\D", "");
            revertButton.setEnabled(Integer.parseInt(parsedCount) > 0 && isBuyOrSellPriceUpdateSelected);
            selectAllButton.setEnabled(Integer.parseInt(parsedCount) < getModel().getRowCount());
            selectNoneButton.setEnabled(Integer.parseInt(parsedCount) > 0);
            invertSelectionButton.setEnabled(!tableModel.getData().isEmpty());
        }
    }

    /**
     * When the user changes the SELECTION cell of a grouped row, spreads the change to rows with
     * the same group id and change date. Rows must also share the price list, unless buy-price
     * revert is on, in which case every price list matches. Checking a row asks for confirmation:
     * accepting checks all matching rows, and declining unchecks them, the clicked row included.
     * Unchecking clears the other matching rows without asking.
     */
    private void propagateGroupSelection() {
        if (!isAutomaticSelection) {
            int selectionColumnPosition = getColumnPosition(RevertHistoricalPricesColumns.SELECTION);
            // A notification whose selected column is not SELECTION leaves all marks as they are.
            if (getTable().getSelectedColumn() == selectionColumnPosition) {
                int selectedRow = getTable().getSelectedRow();
                RowData row = getModel().getRow(selectedRow);
                Object groupId = row.getData(RevertHistoricalPricesColumns.GROUP_ID.getName());
                if (groupId != null) {
                    boolean isSelected = Boolean.parseBoolean(getTable().getModel().getValueAt(selectedRow, selectionColumnPosition).toString());
                    boolean confirmSelection = false;
                    if (isSelected) {
                        confirmSelection = XPos.confirmDialog("select.group.products.on.revert.selection.question");
                    }
                    Object priceListID = row.getData(RevertHistoricalPricesColumns.PRICE_LIST_ID.getName());
                    Object changeDate = row.getData(RevertHistoricalPricesColumns.CHANGE_DATE.getName());
                    for (int i = 0; i < getTable().getRowCount(); i++) {
                        if (selectedRow == i) {
                            if (!isSelected || confirmSelection) {
                                continue;
                            }
                        }
                        Object currentGroupId = getModel().getRow(i).getData(RevertHistoricalPricesColumns.GROUP_ID.getName());
                        Object currentPriceListID = getModel().getRow(i).getData(RevertHistoricalPricesColumns.PRICE_LIST_ID.getName());
                        Object currentChangeDate = getModel().getRow(i).getData(RevertHistoricalPricesColumns.CHANGE_DATE.getName());
                        if (Objects.equals(currentGroupId, groupId)
                                && Objects.equals(currentChangeDate, changeDate) && (revertBuyPriceCheckBox.isSelected() || Objects.equals(currentPriceListID, priceListID))) {
                            // The flag is raised before each write. If the write notifies back
                            // through the model's notify listener, the nested call sees the flag
                            // and skips its whole block.
                            isAutomaticSelection = true;
                            getTable().setValueAt(isSelected && confirmSelection, i, selectionColumnPosition);
                        }
                    }
                }
            }
            // Only the outermost call reaches this reset. Nested calls skip the block and leave
            // the flag raised until the loop has finished.
            isAutomaticSelection = false;
        }
    }

    /**
     * True only when a row is selected and the value at data index 1 of that row is non-empty,
     * does not end in "-R", and is not reported by DataLogicPrices as already reverted.
     */
    private boolean isSelectedRowRevertible() {
        int selectedRow = getTable().getSelectedRow();
        if (selectedRow != -1) {
            RowData row = getModel().getRow(selectedRow);
            String productId = String.valueOf(row.getData(1));
            return !Strings.isNullOrEmpty(productId) && !productId.endsWith("-R") && !DataLogicPrices.globalUpdateHasBeenReverted(productId);
        }
        return false;
    }

    /**
     * Every defined column goes into the model's column list, with key columns as PrimaryKey,
     * while only visible definitions become displayed columns. The model runs the query on the
     * DataFactory connection. The dirty manager, the table listeners and the notify listener are
     * attached to each new model, since they are registered on the instance and a new one is built
     * on every reload.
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

        tableModel = new MyTableModel(DataFactory.getConnection(), query, cd, cm, getEditTable());

        getTable().setModel(tableModel);
        // Single selection keeps one selected row, and the global-updates revert reads exactly
        // that row.
        getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        getModel().addTableModelListener(getDirtyManager());
        getTable().getModel().addTableModelListener(this::fireTableEvents);

        for (TableListener ml : listeners) {
            getModel().addListener(ml);
        }

        fireButtonAction(ActionButtons.FIRST);
        registerNotifyListener();
        if (showGlobalUpdatesRadioButton.isSelected()) {
            applyCustomTableCellRenderer(1);
        } else if (showAllRadioButton.isSelected()) {
            applyCustomTableCellRenderer(3);
        }
        return (getModel());
    }

    /**
     * Column definitions for per-row history; each name matches an alias in
     * buildHistoricalPricesQuery. The price list id, product id and historical order are flagged
     * as the key, which together identify a history row. Net and final variants share captions
     * because only one of each pair is shown at a time.
     */
    private enum RevertHistoricalPricesColumns implements ColumnEditor {
        PRICE_LIST_ID("price_list_id", AppLocal.getIntString("label.stockmanagementedit.pricelist"), false, true),
        PRICE_LIST("price_list", AppLocal.getIntString("label.stockmanagementedit.pricelist"), false, false),
        PRODUCT_ID("product_id", AppLocal.getIntString("label.product.id"), false, true),
        PRODUCT_CODE("product_code", AppLocal.getIntString("pricesEditor.code"), false, false),
        PRODUCT_REFERENCE("product_reference", AppLocal.getIntString("pricesEditor.reference"), false, false),
        HISTORICAL_ORDER("historical_order", AppLocal.getIntString("label.historical.order"), false, true),
        PRODUCT_NAME("product_name", AppLocal.getIntString("label.product.name"), false, false),
        CHANGE_DATE("change_date", AppLocal.getIntString("label.change.date"), false, false),
        OLD_BUY_PRICE("old_buy_price", AppLocal.getIntString("label.old.buy.price"), false, false),
        OLD_FINAL_BUY_PRICE("old_final_buy_price", AppLocal.getIntString("label.old.buy.price"), false, false),
        CURRENT_BUY_PRICE("current_buy_price", AppLocal.getIntString("label.current.buy.price"), false, false),
        CURRENT_FINAL_BUY_PRICE("current_final_buy_price", AppLocal.getIntString("label.current.buy.price"), false, false),
        OLD_SELL_PRICE("old_sell_price", AppLocal.getIntString("label.old.sell.price"), false, false),
        OLD_FINAL_SELL_PRICE("old_final_sell_price", AppLocal.getIntString("label.old.sell.price"), false, false),
        CURRENT_SELL_PRICE("current_sell_price", AppLocal.getIntString("label.current.sell.price"), false, false),
        CURRENT_FINAL_SELL_PRICE("current_final_sell_price", AppLocal.getIntString("label.current.sell.price"), false, false),
        GROUP_ID("group_id", AppLocal.getIntString("label.Subgroups"), false, false),
        /**
         * SELECTION reads the constant news column and is the only editable column here.
         */
        SELECTION("news", "", true, false);

        private final String name;
        private final String caption;
        private final Boolean isEditable;
        private final Boolean isPK;

        public static RevertHistoricalPricesColumns[] allValues() {
            return values().clone();
        }

        /**
         * Looks up by constant name, such as PRODUCT_ID, not by column name; an unknown name
         * throws IllegalArgumentException.
         */
        public static RevertHistoricalPricesColumns fromName(String name) {
            return Enum.valueOf(RevertHistoricalPricesColumns.class, name);
        }

        RevertHistoricalPricesColumns(final String name, final String caption, final Boolean isEditable, final Boolean isPK) {
            this.name = name;
            this.caption = caption;
            this.isEditable = isEditable;
            this.isPK = isPK;
        }

        /**
         * Both the field name and the table are derived from the single name string through
         * DataFactory.Utils, so the query alias is the one place to change.
         */
        @Override
        public String getName() {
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
            return DataFactory.Utils.parseTableName(name);
        }

    }

    /**
     * Column definitions for the grouped global-updates view, matching the aliases of
     * buildGlobalUpdatesQuery. PRICE_LIST is the only key column, and GLOBAL_UPDATE_ID carries the
     * id that revert uses.
     */
    private enum RevertGlobalUpdateColumns implements ColumnEditor {
        PRICE_LIST("price_lists", AppLocal.getIntString("label.stockmanagementedit.pricelist"), false, true),
        GLOBAL_UPDATE_ID("global_update_id", AppLocal.getIntString("label.global.update.id"), false, false),
        CHANGE_DATE("latest_change_date", AppLocal.getIntString("label.change.date"), false, false),
        PRODUCTS_COUNT("products_count", AppLocal.getIntString("label.products.modified.count"), false, false),
        PERSON("person", AppLocal.getIntString("label.user"), false, false);

        private final String name;
        private final String caption;
        private final Boolean isEditable;
        private final Boolean isPK;

        public static RevertGlobalUpdateColumns[] allValues() {
            return values().clone();
        }

        /**
         * Looks up by constant name, as in the per-row enum; an unknown name throws
         * IllegalArgumentException.
         */
        public static RevertGlobalUpdateColumns fromName(String name) {
            return Enum.valueOf(RevertGlobalUpdateColumns.class, name);
        }

        RevertGlobalUpdateColumns(final String name, final String caption, final Boolean isEditable, final Boolean isPK) {
            this.name = name;
            this.caption = caption;
            this.isEditable = isEditable;
            this.isPK = isPK;
        }

        @Override
        public String getName() {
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
            return DataFactory.Utils.parseTableName(name);
        }

    }

    /**
     * Links marking changes to the count, the buttons and group propagation; it does nothing
     * before the first model exists.
     */
    private void registerNotifyListener() {
        if (tableModel != null) {
            tableModel.addNotifyListener(e -> updateSelectionState());
        }
    }

    /**
     * Checkbox changes affect only the count and the buttons, so group propagation is left out
     * here, unlike in updateSelectionState.
     */
    private void updateRevertState() {
        updateSelectionCount();
        updateButtonsState();
    }

    private void doRevert() {
        revert();
    }

    private void onSelectAllClicked() {
        markAllRows();
    }

    private void onSelectNoneClicked() {
        markNoRows();
    }

    private void onInvertClicked() {
        invertRowMarking();
    }

    private void onRefreshClicked() {
        fireButtonAction(ActionButtons.RELOAD);
    }

    /**
     * Shows one set of price columns and hides the other, according to the two price-display radio
     * buttons.
     */
    private void applyPriceColumnsVisibility() {
        for (TableColumn netPriceColumn : getNetPriceColumns()) {
            setColumnVisible(netPriceColumn, showNetPrices.isSelected());
        }
        for (TableColumn finalPriceColumn : getFinalPriceColumns()) {
            setColumnVisible(finalPriceColumn, showFinalPrices.isSelected());
        }
    }

    /**
     * The four stored prices: old and current, for buy and sell.
     */
    private List<TableColumn> getNetPriceColumns() {
        List<TableColumn> netPricesTableColumns = new ArrayList<>();
        netPricesTableColumns.add(getTableColumn(RevertHistoricalPricesColumns.OLD_BUY_PRICE));
        netPricesTableColumns.add(getTableColumn(RevertHistoricalPricesColumns.CURRENT_BUY_PRICE));
        netPricesTableColumns.add(getTableColumn(RevertHistoricalPricesColumns.OLD_SELL_PRICE));
        netPricesTableColumns.add(getTableColumn(RevertHistoricalPricesColumns.CURRENT_SELL_PRICE));
        return netPricesTableColumns;
    }

    /**
     * The four prices with finalprice or the tax-price view applied: old and current, for buy and
     * sell.
     */
    private List<TableColumn> getFinalPriceColumns() {
        List<TableColumn> finalPricesTableColumns = new ArrayList<>();
        finalPricesTableColumns.add(getTableColumn(RevertHistoricalPricesColumns.OLD_FINAL_BUY_PRICE));
        finalPricesTableColumns.add(getTableColumn(RevertHistoricalPricesColumns.CURRENT_FINAL_BUY_PRICE));
        finalPricesTableColumns.add(getTableColumn(RevertHistoricalPricesColumns.OLD_FINAL_SELL_PRICE));
        finalPricesTableColumns.add(getTableColumn(RevertHistoricalPricesColumns.CURRENT_FINAL_SELL_PRICE));
        return finalPricesTableColumns;
    }

    /**
     * Maps the enum constant to its position in the editor's column list and returns the table
     * column at that position in the column model.
     */
    private TableColumn getTableColumn(RevertHistoricalPricesColumns column) {
        TableColumnModel columnModel = getTable().getColumnModel();
        int columnPosition = getColumnPosition(column);
        return columnModel.getColumn(columnPosition);
    }

    /**
     * Hiding sets the minimum, maximum and preferred width to zero instead of removing the column,
     * so column positions stay the same and the data remains in the model. Showing fixes all three
     * at PRICES_COLUMN_WIDTH, so these columns cannot be resized.
     */
    private void setColumnVisible(TableColumn column, boolean show) {
        column.setMinWidth(show ? PRICES_COLUMN_WIDTH : 0);
        column.setMaxWidth(show ? PRICES_COLUMN_WIDTH : 0);
        column.setPreferredWidth(show ? PRICES_COLUMN_WIDTH : 0);
    }

    /**
     * Builds commandsPanel with four framed groups from left to right: the view mode with the
     * price display, the marking count and buttons, the revert options with the revert button, and
     * refresh. It only creates and wires the components; initFilters places the panel.
     */
    private void initComponents() {

        commandsPanel = new JPanel();
        JPanel selectionTypeFramePanel = new JPanel(new GridLayout(0, 1));
        selectionTypeFramePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), AppLocal.getIntString("label.view.by")));

        // Reacting only to SELECTED avoids a second reload, since switching modes also fires
        // DESELECTED on the other button in the group.
        ItemListener itemListener = e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                fireButtonAction(ActionButtons.RELOAD);
            }
        };
        // Runs on both selection and deselection, which does no harm because it only recomputes
        // widths from the current radio states.
        ItemListener pricesVisualizationListener = e -> applyPriceColumnsVisibility();

        showGlobalUpdatesRadioButton = new JRadioButton();
        showGlobalUpdatesRadioButton.setText(AppLocal.getIntString("label.global.updates"));
        showGlobalUpdatesRadioButton.addItemListener(itemListener);

        showAllRadioButton = new JRadioButton();
        showAllRadioButton.setText(AppLocal.getIntString("label.all.records"));
        showAllRadioButton.addItemListener(itemListener);

        showNetPrices = new JRadioButton();
        showNetPrices.setText(AppLocal.getIntString("pricesEditor.pricesell"));
        showNetPrices.addItemListener(pricesVisualizationListener);

        showFinalPrices = new JRadioButton();
        showFinalPrices.setText(AppLocal.getIntString("pricesEditor.salesprice"));
        showFinalPrices.addItemListener(pricesVisualizationListener);

        pricesVisualizationPanel = new JPanel(new GridLayout(1, 0));
        pricesVisualizationPanel.add(showFinalPrices);
        pricesVisualizationPanel.add(showNetPrices);

        // Each ButtonGroup makes its pair mutually exclusive: net against final prices, and global
        // updates against all records.
        ButtonGroup group1 = new ButtonGroup();
        group1.add(showNetPrices);
        group1.add(showFinalPrices);

        selectionTypeFramePanel.add(showGlobalUpdatesRadioButton);
        selectionTypeFramePanel.add(showAllRadioButton);
        selectionTypeFramePanel.add(pricesVisualizationPanel);

        ButtonGroup group2 = new ButtonGroup();
        group2.add(showGlobalUpdatesRadioButton);
        group2.add(showAllRadioButton);

        JPanel selectionFramePanel = new JPanel();
        selectionFramePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), AppLocal.getIntString("label.selection")));

        JPanel selectionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        JLabel selectionCountLabel = new JLabel();
        selectionCountLabel.setText(AppLocal.getIntString("label.marked") + " ");

        selectionCount = new JLabel();
        selectionCount.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        selectionCount.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12)); // NOI18N
        selectionCount.setForeground(new java.awt.Color(51, 153, 255));
        selectionCount.setText("0");

        selectAllButton = new JButtonExt("", "label.product.filter.all");
        selectAllButton.addActionListener(e -> onSelectAllClicked());

        selectNoneButton = new JButtonExt("", "button.none");
        selectNoneButton.addActionListener(e -> onSelectNoneClicked());

        invertSelectionButton = new JButtonExt("", "label.invert");
        invertSelectionButton.addActionListener(e -> onInvertClicked());

        selectionPanel.add(selectionCountLabel);
        selectionPanel.add(selectionCount);
        selectionPanel.add(selectAllButton);
        selectionPanel.add(selectNoneButton);
        selectionPanel.add(invertSelectionButton);

        selectionFramePanel.add(selectionPanel);

        JPanel revertFramePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        revertFramePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), AppLocal.getIntString("button.revert")));

        JPanel revertPanel = new JPanel(new GridLayout(0, 1));
        revertPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));

        // Both checkboxes start selected, so revert is allowed as soon as something is selected;
        // clearing both disables the revert button.
        revertBuyPriceCheckBox = new JCheckBox();
        revertBuyPriceCheckBox.setText(AppLocal.getIntString("label.prodpricebuy"));
        revertBuyPriceCheckBox.setSelected(true);
        revertBuyPriceCheckBox.addActionListener(e -> updateRevertState());

        revertSellPriceCheckBox = new JCheckBox();
        revertSellPriceCheckBox.setText(AppLocal.getIntString("label.prodpricesell"));
        revertSellPriceCheckBox.setSelected(true);
        revertSellPriceCheckBox.addActionListener(e -> updateRevertState());

        revertButton = new JButtonExt("", "button.revert");
        revertButton.addActionListener(e -> doRevert());
        // Starts disabled, and updateButtonsState sets it on each reload.
        revertButton.setEnabled(false);

        revertPanel.add(revertBuyPriceCheckBox);
        revertPanel.add(revertSellPriceCheckBox);

        revertFramePanel.add(revertPanel);
        revertFramePanel.add(revertButton);

        JPanel refreshFramePanel = new JPanel();
        refreshFramePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

        JPanel refreshPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        // Besides direct clicks, this button is clicked by Enter and F5 and after each revert, so
        // every reload passes through onRefreshClicked.
        refreshButton = new JButtonExt("f2f1");
        refreshButton.setToolTipText("button.reload.tooltip");
        refreshButton.setPreferredSize(new java.awt.Dimension(50, 50));
        refreshButton.addActionListener(e -> onRefreshClicked());

        refreshPanel.add(refreshButton);

        refreshFramePanel.add(refreshPanel, BorderLayout.CENTER);

        // Fixed widths keep the four groups in a single row, and the trailing container gap
        // absorbs any extra width.
        GroupLayout layout = new GroupLayout(commandsPanel);
        commandsPanel.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(selectionTypeFramePanel, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                                .addComponent(selectionFramePanel, GroupLayout.PREFERRED_SIZE, 440, GroupLayout.PREFERRED_SIZE)
                                .addComponent(revertFramePanel, GroupLayout.PREFERRED_SIZE, 255, GroupLayout.PREFERRED_SIZE)
                                .addComponent(refreshFramePanel, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(selectionTypeFramePanel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(selectionFramePanel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(revertFramePanel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(refreshFramePanel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
        );
    }
}
