/*
 * Shows the price history of one product and lets the user restore its buy and/or sell price from
 * a chosen history row. `init` builds the controls and columns and binds a query built from
 * `selectedProductId`. `setSelectedProductId` followed by a RELOAD is what points the table at a
 * product, because the query text is rebuilt on each RELOAD. Row selection and checkbox clicks
 * feed `updateButtonsState` and `updateCurrentPriceLabels`, which decide what can be reverted and
 * which current prices are shown. `revert` hands the selected row to `DataLogicPrices`, reloads,
 * and then asks the `ProductsEditor` to refresh its own view.
 */
package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.data.DataFactory;
import ar.com.quabedex.table.ui.JAbstractEditor;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.inventory.ProductsEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Date;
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
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class RevertProductPriceTable extends JAbstractEditor {

    /**
     * Told to refresh its selected product after a successful revert, so that editor does not keep
     * showing the price that was just replaced.
     */
    private final ProductsEditor productsEditor;

    private JPanel commandsPanel;
    private JCheckBox revertBuyPriceCheckBox;
    private JCheckBox revertSellPriceCheckBox;
    private JButtonExt revertButton;
    private JLabel currentBuyPriceValueLabel;
    private JLabel currentSellPriceValueLabel;
    private JPanel pricesVisualizationPanel;
    private JRadioButton showNetPrices;
    private JRadioButton showFinalPrices;
    /**
     * Fixed width for a visible price column; `setColumnVisible` squeezes hidden price columns to
     * 0 and restores them to this value.
     */
    private final int PRICES_COLUMN_WIDTH = 100;
    /**
     * Concatenated into the query text on every RELOAD. While it is still null, Java string
     * concatenation puts the text null between the quotes, so the query only matches a product
     * with that literal id.
     */
    private String selectedProductId;

    /**
     * `init` runs before `productsEditor` is assigned; `init` and the methods it calls do not read
     * that field, so the order holds.
     */
    public RevertProductPriceTable(AppView app,
            ProductsEditor productsEditor) {
        init(app);
        this.productsEditor = productsEditor;
    }

    @Override
    public String getTitle() {
        return getBundled("Menu.RevertProductsPrices");
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        // The order matters. The connection is set before any table or model work.
        // `initComponents` must run before `addCheckFilter`, because it creates `commandsPanel`.
        // `initColumns` runs before `buildTableModel`, so the model is built over these columns.
        // Any failure is wrapped in the unchecked `BeanFactoryException`.
        try {

            super.init(app);

            setConnection(app.getSession().getConnection());

            initComponents();

            addTable("products_prices_historical");
            
            showStatusPanel(false);

            initColumns();

            // At this point `selectedProductId` is usually still null, so the first real product
            // rows arrive on a later RELOAD.
            buildTableModel(historicalPricesSentence());

            addCheckFilter(commandsPanel);
            getFilter().setVisible(false);
            
            registerTableSelectionListener();

        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    @Override
    public void activate() {
        getTable().requestFocus();
    }

    /**
     * Inner joins keep only history rows whose product, price list, person and current product
     * price all exist. The left join to the tax view keeps a row even when no current final prices
     * are found, leaving those two columns null. Old final prices come from the database function
     * `finalprice` applied to the stored net price. `GROUP BY` merges rows that are identical in
     * every grouped column. The `LIMIT` applies to the whole result, not per price list: at most
     * ten rows in total, newest change first.
     */
    private String historicalPricesSentence() {

        return " SELECT pl.id AS price_list_id, "
                + " pl.name AS price_list, "
                + " pph.historical_order, "
                + " pph.change_date, "
                + " pph.pricebuy AS old_buy_price, "
                + " finalprice(pph.pricebuy, p.id) AS old_final_buy_price, "
                + " p.pricebuy AS current_buy_price, "
                + " vpt.finalpricebuy AS current_final_buy_price, "
                + " pph.pricesell AS old_sell_price, "
                + " finalprice(pph.pricesell, p.id) AS old_final_sell_price, "
                + " pp.pricesell AS current_sell_price, "
                + " vpt.finalpricesell AS current_final_sell_price, "
                + " person.description AS person, "
                + " p.groupid AS group_id "
                + " FROM products_prices_historical pph "
                + " INNER JOIN products_prices pp ON pp.product = pph.product AND pp.pricelist = pph.pricelist "
                + " INNER JOIN products p ON p.id = pph.product "
                + " INNER JOIN pricelist pl ON pl.id = pph.pricelist "
                + " INNER JOIN people person ON person.id = pph.person "
                + " LEFT JOIN v_products_taxprices vpt ON vpt.pricelist = pl.id AND vpt.product = p.id "
                + " WHERE pl.active = TRUE AND p.id = '" + escapeSqlLiteral(selectedProductId) + "'"
                + " GROUP BY p.id, pl.id, pl.name, pph.historical_order, pph.change_date, pph.pricebuy, p.pricebuy, pph.pricesell, pp.pricesell, person.description, p.groupid, vpt.finalpricebuy, vpt.finalpricesell "
                + " ORDER BY pph.change_date DESC "
                + " LIMIT 10 ";

    }

    // Doubles single quotes so the value cannot close the SQL string literal
    private static String escapeSqlLiteral(String value) {
        // Example: O'Hara becomes O''Hara, which SQL reads back as one quote. A null input is
        // returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Adds one column per query alias, in select order. Identifier, order, current-price and group
     * columns are added with false in place of a width; the code still reads them from row data.
     */
    private void initColumns() {
        getColumns().clear();

        addColumnExt(RevertHistoricalPricesColumns.PRICE_LIST_ID,
                Formats.STRING, 2, false);
        addColumnExt(RevertHistoricalPricesColumns.PRICE_LIST,
                Formats.STRING, 2, PRICES_COLUMN_WIDTH);
        addColumnExt(RevertHistoricalPricesColumns.HISTORICAL_ORDER,
                Formats.STRING, 0, false);
        addColumnExt(RevertHistoricalPricesColumns.CHANGE_DATE,
                Formats.TIMESTAMP, 0, 140);
        addColumnExt(RevertHistoricalPricesColumns.OLD_BUY_PRICE,
                Formats.CURRENCY, 0, PRICES_COLUMN_WIDTH);
        addColumnExt(RevertHistoricalPricesColumns.OLD_FINAL_BUY_PRICE,
                Formats.CURRENCY, 0, PRICES_COLUMN_WIDTH);
        addColumnExt(RevertHistoricalPricesColumns.CURRENT_BUY_PRICE,
                Formats.CURRENCY, 0, false);
        addColumnExt(RevertHistoricalPricesColumns.CURRENT_FINAL_BUY_PRICE,
                Formats.CURRENCY, 0, false);
        addColumnExt(RevertHistoricalPricesColumns.OLD_SELL_PRICE,
                Formats.CURRENCY, 0, PRICES_COLUMN_WIDTH);
        addColumnExt(RevertHistoricalPricesColumns.OLD_FINAL_SELL_PRICE,
                Formats.CURRENCY, 0, PRICES_COLUMN_WIDTH);
        addColumnExt(RevertHistoricalPricesColumns.CURRENT_SELL_PRICE,
                Formats.CURRENCY, 0, false);
        addColumnExt(RevertHistoricalPricesColumns.CURRENT_FINAL_SELL_PRICE,
                Formats.CURRENCY, 0, false);
        addColumnExt(RevertHistoricalPricesColumns.PERSON,
                Formats.STRING, 0, 150);
        addColumnExt(RevertHistoricalPricesColumns.GROUP_ID,
                Formats.STRING, 0, false);

    }

    /**
     * Does nothing unless the user confirms. It assumes a row is selected; the revert button is
     * only enabled by `updateButtonsState`, which reads the selected row.
     */
    public void revert() {
        if (XPos.confirmDialog("message.confirm.historical.price.revert")) {

            XPos.setWaitingCursor();

            RowData row = getModel().getRow(getTable().getSelectedRow());

            List<ProductsPricesHistoricalInfo> ProductsPricesHistoricalInfos
                    = new ArrayList<>();

            String priceListToRevert
                    = row.getData(RevertHistoricalPricesColumns.PRICE_LIST_ID.getName()).toString();
            Double buyPriceToRevert
                    = (Double) row.getData(RevertHistoricalPricesColumns.OLD_BUY_PRICE.getName());
            Double sellPriceToRevert
                    = (Double) row.getData(RevertHistoricalPricesColumns.OLD_SELL_PRICE.getName());
            Integer historicalOrderToRevert
                    = (Integer) row.getData(RevertHistoricalPricesColumns.HISTORICAL_ORDER.getName());
            Date changeDateToRevert
                    = (Date) row.getData(RevertHistoricalPricesColumns.CHANGE_DATE.getName());

            // The buy price is passed as null when its checkbox is off. The sell price is always
            // passed, and both checkbox states are also handed to
            // `revertProductsPricesFromHistorical` as flags.
            ProductsPricesHistoricalInfo pph
                    = new ProductsPricesHistoricalInfo(priceListToRevert,
                            selectedProductId,
                            historicalOrderToRevert,
                            (this.revertBuyPriceCheckBox.isSelected() ? buyPriceToRevert : null),
                            sellPriceToRevert,
                            changeDateToRevert,
                            XPos.getActiveUserId(),
                            null);

            ProductsPricesHistoricalInfos.add(pph);

            try {
                // A `BasicException` here is rethrown as `BeanFactoryException` carrying only its
                // message, so none of the steps below run.
                DataLogicPrices.revertProductsPricesFromHistorical(ProductsPricesHistoricalInfos,
                        revertBuyPriceCheckBox.isSelected(),
                        revertSellPriceCheckBox.isSelected());
            } catch (BasicException ex) {
                throw new BeanFactoryException(ex.getMessage());
            }

            XPos.messageInfo("message.process.finished");
            
            XPos.setDefaultCursor();

            // Reloading re-runs the query, so the current-price columns and labels show the
            // reverted values.
            fireButtonAction(ActionButtons.RELOAD);

            productsEditor.refreshSelectedProductAfterHistoricalPriceChange();

        }
    }

    @Override
    public void fireButtonAction(ActionButtons actionButton) {
        // Only RELOAD is handled here; every other action goes to the superclass.
        switch (actionButton) {

            case RELOAD:

                getModel().setQueryAndRefresh(historicalPricesSentence());
                applyCustomTableCellRenderer(1);

                // No radio button is selected on the first load. Selecting "final" fires the item
                // listener, which already calls `refreshColumnVisibility`, so the direct call is
                // only needed in the else branch.
                if(!showNetPrices.isSelected() && !showFinalPrices.isSelected()) {
                    showFinalPrices.setSelected(true);
                } else {
                    refreshColumnVisibility();
                }
                
                getTable().moveFirst();

                // With no rows, every control is disabled and both labels are cleared, because
                // `updateButtonsState` would otherwise read a missing selected row. With rows, the
                // labels are filled after the button state is set, so they show values even for a
                // row whose revert is disabled.
                if (!((DbTableModel) getTable().getModel()).getData().isEmpty()) {
                    updateButtonsState();
                    updateCurrentPriceLabels();
                } else {
                    revertBuyPriceCheckBox.setEnabled(false);
                    revertSellPriceCheckBox.setEnabled(false);
                    revertButton.setEnabled(false);
                    showNetPrices.setEnabled(false);
                    showFinalPrices.setEnabled(false);
                    currentSellPriceValueLabel.setText("");
                    currentBuyPriceValueLabel.setText("");
                }

                break;
            default:

                super.fireButtonAction(actionButton);
        }

    }

    private void registerTableSelectionListener() {
        getTable().getSelectionModel().addListSelectionListener(
                (javax.swing.event.ListSelectionEvent e) -> {
                    ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                    // Events with an empty selection are ignored, so both updates always have a
                    // row to read.
                    if (!lsm.isSelectionEmpty()) {
                        updateCurrentPriceLabels();
                        updateButtonsState();
                    }
                });
    }

    /**
     * Shows the selected row's current prices, not its historical ones: tax-view final prices or
     * plain net prices, depending on the radio button. If neither button is selected, the labels
     * keep their old text.
     */
    private void updateCurrentPriceLabels() {
        if (getTable().getSelectedRow() >= 0) {
            RowData row = getModel().getRow(getTable().getSelectedRow());

            if (showFinalPrices.isSelected()) {

                Object buyFinalPrice
                        = row.getData(RevertHistoricalPricesColumns.CURRENT_FINAL_BUY_PRICE.getName());
                Object sellFinalPrice
                        = row.getData(RevertHistoricalPricesColumns.CURRENT_FINAL_SELL_PRICE.getName());

                currentBuyPriceValueLabel.setText(Formats.CURRENCY.formatValue(buyFinalPrice));
                currentSellPriceValueLabel.setText(Formats.CURRENCY.formatValue(sellFinalPrice));

            } else if (showNetPrices.isSelected()) {

                // Net values are turned into strings before formatting, while the final branch
                // passes the raw objects.
                String buyNetPrice
                        = row.getData(RevertHistoricalPricesColumns.CURRENT_BUY_PRICE.getName()).toString();
                String sellNetPrice
                        = row.getData(RevertHistoricalPricesColumns.CURRENT_SELL_PRICE.getName()).toString();

                currentBuyPriceValueLabel.setText(Formats.CURRENCY.formatValue(buyNetPrice));
                currentSellPriceValueLabel.setText(Formats.CURRENCY.formatValue(sellNetPrice));

            }

        }
    }

    private void updateButtonsState() {
        RowData row = getModel().getRow(getTable().getSelectedRow());
        Object groupId
                = row.getData(RevertHistoricalPricesColumns.GROUP_ID.getName());
        // Rows with a non-null `group_id` cannot be reverted at all; the checkboxes are disabled
        // but keep their checked state.
        boolean enable = (groupId == null);

        revertBuyPriceCheckBox.setEnabled(enable);
        revertSellPriceCheckBox.setEnabled(enable);

        // With only one checkbox on, reverting is pointless if that price already equals the
        // historical one. Example: buy only, current 120.0 and old 120.0; `Objects.equals` is
        // true, so `enable` becomes false. With both on, only the group rule applies; with neither
        // on, revert is always disabled.
        if (revertBuyPriceCheckBox.isSelected()
                && !revertSellPriceCheckBox.isSelected()) {
            if (Objects.equals(row.getData(RevertHistoricalPricesColumns.CURRENT_BUY_PRICE.getName()),
                    row.getData(RevertHistoricalPricesColumns.OLD_BUY_PRICE.getName()))) {
                enable = false;
            }

        } else if (!revertBuyPriceCheckBox.isSelected()
                && revertSellPriceCheckBox.isSelected()) {
            if (Objects.equals(row.getData(RevertHistoricalPricesColumns.CURRENT_SELL_PRICE.getName()),
                    row.getData(RevertHistoricalPricesColumns.OLD_SELL_PRICE.getName()))) {
                enable = false;
            }

        } else if (!revertBuyPriceCheckBox.isSelected()
                && !revertSellPriceCheckBox.isSelected()) {
            enable = false;
        }

        // The view radio buttons follow the same flag as the revert button.
        revertButton.setEnabled(enable);
        showNetPrices.setEnabled(enable);
        showFinalPrices.setEnabled(enable);

        // In the selection listener this runs after `updateCurrentPriceLabels`, so a row that
        // cannot be reverted ends with empty labels.
        if (!enable) {
            currentBuyPriceValueLabel.setText("");
            currentSellPriceValueLabel.setText("");
        }
    }

    private void onPriceCheckBoxChanged() {
        updateButtonsState();
    }

    /**
     * Each constant maps a query alias to a caption plus editable and primary-key flags.
     * `PRICE_LIST_ID` and `HISTORICAL_ORDER` are the only keys. Net and final variants share
     * captions because only one of each pair is shown at a time. Captions are resolved through
     * `AppLocal` when the enum class is first loaded.
     */
    private enum RevertHistoricalPricesColumns implements ColumnEditor {

        PRICE_LIST_ID("price_list_id",
                AppLocal.getIntString("label.stockmanagementedit.pricelist"),
                false, true),
        PRICE_LIST("price_list",
                AppLocal.getIntString("label.stockmanagementedit.pricelist"),
                false, false),
        HISTORICAL_ORDER("historical_order",
                AppLocal.getIntString("label.historical.order"),
                false, true),
        CHANGE_DATE("change_date",
                AppLocal.getIntString("label.change.date"),
                false, false),
        OLD_BUY_PRICE("old_buy_price",
                AppLocal.getIntString("label.old.buy.price"),
                false, false),
        OLD_FINAL_BUY_PRICE("old_final_buy_price",
                AppLocal.getIntString("label.old.buy.price"),
                false, false),
        CURRENT_BUY_PRICE("current_buy_price",
                AppLocal.getIntString("label.current.buy.price"),
                false, false),
        CURRENT_FINAL_BUY_PRICE("current_final_buy_price",
                AppLocal.getIntString("label.current.buy.price"),
                false, false),
        OLD_SELL_PRICE("old_sell_price",
                AppLocal.getIntString("label.old.sell.price"),
                false, false),
        OLD_FINAL_SELL_PRICE("old_final_sell_price",
                AppLocal.getIntString("label.old.sell.price"),
                false, false),
        CURRENT_SELL_PRICE("current_sell_price",
                AppLocal.getIntString("label.current.sell.price"),
                false, false),
        CURRENT_FINAL_SELL_PRICE("current_final_sell_price",
                AppLocal.getIntString("label.current.sell.price"),
                false, false),
        PERSON("person",
                AppLocal.getIntString("label.user"),
                false, false),
        GROUP_ID("group_id", AppLocal.getIntString("label.Subgroups"),
        false, false);

        private final String name;
        private final String caption;
        private final Boolean isEditable;
        private final Boolean isPK;

        public static RevertHistoricalPricesColumns[] getValues() {
            return RevertHistoricalPricesColumns.values().clone();
        }

        /**
         * Matches the constant name such as `PRICE_LIST`, not the alias `price_list`; an unknown
         * name throws `IllegalArgumentException`.
         */
        public static RevertHistoricalPricesColumns fromName(String name) {
            return Enum.valueOf(RevertHistoricalPricesColumns.class, name);
        }

        private RevertHistoricalPricesColumns(String name, String caption,
                Boolean isEditable, Boolean isPK) {
            this.name = name;
            this.caption = caption;
            this.isEditable = isEditable;
            this.isPK = isPK;
        }

        /**
         * Rows are looked up by this parsed name, so `revert` and the label code depend on it
         * matching the model's field names.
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

    private void onRevertClicked() {
        revert();
    }

    /**
     * Only stores the id; the table changes only when a RELOAD rebuilds the query from it.
     */
    public void setSelectedProductId(String productId) {
        selectedProductId = productId;
    }

    /**
     * Runs on each radio item event; switching the view fires both a deselect and a select event,
     * so this runs twice, with the same end result.
     */
    private void refreshColumnVisibility() {
        for (TableColumn netPriceColumn : getNetPriceColumns()) {
            setColumnVisible(netPriceColumn, showNetPrices.isSelected());
        }

        for (TableColumn finalPriceColumn : getFinalPriceColumns()) {
            setColumnVisible(finalPriceColumn, showFinalPrices.isSelected());
        }

        updateCurrentPriceLabels();

    }

    private List<TableColumn> getNetPriceColumns() {
        List<TableColumn> netPricesTableColumns = new ArrayList<>();

        netPricesTableColumns.add(getTableColumn(RevertHistoricalPricesColumns.OLD_BUY_PRICE));
        netPricesTableColumns.add(getTableColumn(RevertHistoricalPricesColumns.OLD_SELL_PRICE));

        return netPricesTableColumns;
    }

    private List<TableColumn> getFinalPriceColumns() {
        List<TableColumn> finalPricesTableColumns = new ArrayList<>();

        finalPricesTableColumns.add(getTableColumn(RevertHistoricalPricesColumns.OLD_FINAL_BUY_PRICE));
        finalPricesTableColumns.add(getTableColumn(RevertHistoricalPricesColumns.OLD_FINAL_SELL_PRICE));

        return finalPricesTableColumns;
    }

    /**
     * Turns the column's position from `getColumnPosition` into an index into the table's column
     * model.
     */
    private TableColumn getTableColumn(RevertHistoricalPricesColumns column) {
        TableColumnModel columnModel = getTable().getColumnModel();
        int columnPosition = getColumnPosition(column);
        return columnModel.getColumn(columnPosition);
    }

    /**
     * Hiding by width keeps the column in the model, so row data and column positions stay the
     * same; a shown column is fixed at exactly `PRICES_COLUMN_WIDTH`.
     */
    private void setColumnVisible(TableColumn column, boolean show) {
        column.setMinWidth(show ? PRICES_COLUMN_WIDTH : 0);
        column.setMaxWidth(show ? PRICES_COLUMN_WIDTH : 0);
        column.setPreferredWidth(show ? PRICES_COLUMN_WIDTH : 0);
    }

    /**
     * Both checkboxes start checked, revert starts disabled, and no radio button starts selected;
     * that last point is what the RELOAD branch relies on to pick "final" the first time.
     */
    private void initComponents() {

        commandsPanel = new JPanel();

        ItemListener pricesVisualizationListener = (e) -> refreshColumnVisibility();

        JPanel revertFramePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        revertFramePanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), AppLocal.getIntString("button.revert")));
        JPanel revertPanel = new JPanel(new GridLayout(0, 1));
        revertPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        revertBuyPriceCheckBox = new JCheckBox();
        revertBuyPriceCheckBox.setText(AppLocal.getIntString("label.prodpricebuy"));
        revertBuyPriceCheckBox.setSelected(true);
        revertBuyPriceCheckBox.addActionListener((e) -> onPriceCheckBoxChanged());
        revertSellPriceCheckBox = new JCheckBox();
        revertSellPriceCheckBox.setText(AppLocal.getIntString("label.prodpricesell"));
        revertSellPriceCheckBox.setSelected(true);
        revertSellPriceCheckBox.addActionListener((e) -> onPriceCheckBoxChanged());
        revertButton = new JButtonExt("",
                "button.revert");
        revertButton.addActionListener((e) -> onRevertClicked());
        revertButton.setEnabled(false);
        revertPanel.add(revertBuyPriceCheckBox);
        revertPanel.add(revertSellPriceCheckBox);
        revertFramePanel.add(revertPanel);
        revertFramePanel.add(revertButton);

        JPanel selectionTypeFramePanel = new JPanel(new GridLayout(0, 1));
        selectionTypeFramePanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), AppLocal.getIntString("label.view.by")));
        showNetPrices = new JRadioButton();
        showNetPrices.setText(AppLocal.getIntString("pricesEditor.pricesell"));
        showNetPrices.addItemListener(pricesVisualizationListener);
        showFinalPrices = new JRadioButton();
        showFinalPrices.setText(AppLocal.getIntString("pricesEditor.salesprice"));
        showFinalPrices.addItemListener(pricesVisualizationListener);
        pricesVisualizationPanel = new JPanel(new GridLayout(0, 1));
        pricesVisualizationPanel.add(showFinalPrices);
        pricesVisualizationPanel.add(showNetPrices);

        // The group makes the two view buttons mutually exclusive, which
        // `updateCurrentPriceLabels` and `refreshColumnVisibility` assume.
        ButtonGroup group1 = new javax.swing.ButtonGroup();
        group1.add(showNetPrices);
        group1.add(showFinalPrices);

        selectionTypeFramePanel.add(pricesVisualizationPanel);

        JPanel currentPricesFramePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        currentPricesFramePanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), AppLocal.getIntString("label.current.prices")));
        JLabel currentBuyPriceLabel = new JLabel(AppLocal.getIntString("label.buy"));
        currentBuyPriceLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        currentBuyPriceValueLabel = new JLabel();
        currentBuyPriceValueLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
        currentBuyPriceValueLabel.setFont(UIManager.getFont("default.bold"));
        JLabel currentSellPriceLabel = new JLabel(AppLocal.getIntString("label.sale"));
        currentSellPriceLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        currentSellPriceValueLabel = new JLabel();
        currentSellPriceValueLabel.setFont(UIManager.getFont("default.bold"));
        currentPricesFramePanel.add(currentBuyPriceLabel);
        currentPricesFramePanel.add(currentBuyPriceValueLabel);
        currentPricesFramePanel.add(currentSellPriceLabel);
        currentPricesFramePanel.add(currentSellPriceValueLabel);

        JLabel showingOnlyLastRecordsLabel = new JLabel(AppLocal.getIntString("label.showing.last.records"));
        // A bold copy of this panel's own font at the same size.
        showingOnlyLastRecordsLabel.setFont(new Font(this.getFont().getName(), Font.BOLD, this.getFont().getSize()));

        JPanel rightTopPanel = new JPanel(new BorderLayout());
        rightTopPanel.add(showingOnlyLastRecordsLabel, BorderLayout.NORTH);
        rightTopPanel.add(currentPricesFramePanel, BorderLayout.SOUTH);

        GroupLayout layout = new GroupLayout(commandsPanel);
        commandsPanel.setLayout(layout);
        // The three framed panels sit side by side at fixed widths of 350, 120 and 255, all 90
        // high; the trailing gap absorbs any extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(rightTopPanel, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                                .addComponent(selectionTypeFramePanel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                .addComponent(revertFramePanel, GroupLayout.PREFERRED_SIZE, 255, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(rightTopPanel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(selectionTypeFramePanel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(revertFramePanel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))

                        ));

    }

}
