/*
 * Maintains product price offers for the price list chosen in the header filter, shown as an
 * editable table over products_prices_offers joined with products, categories and price lists.
 * init declares the columns, filters and buttons. buildQuery then assembles the SQL from the price
 * list, the filter panel, the only-active check box and the sort order, and buildTableModel wraps
 * that SQL in a ProductPriceOfferModel with editors, renderers and an after-save hook for product
 * groups. Header clicks cycle the sort order, reload and try to reselect the previously selected
 * reference, while Ctrl+O copies values from an offer dialog onto every selected row and SAVE
 * writes the model back.
 */
package ar.com.quabedex.pos.maintenance.offersprice;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardEventDefintion;
import ar.com.quabedex.pos.inventory.prices.JPricesEditor;
import ar.com.quabedex.pos.inventory.prices.JPricesListFilter;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.ListenerAfterSaving;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.TableListener;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.core.MyTableCellRendererProductOfferPaintRow;
import ar.com.quabedex.table.core.StatusViewer;
import ar.com.quabedex.table.data.DataFactory;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.FindInfo;
import com.telvozo.data.gui.JFind;
import com.telvozo.data.loader.LocalRes;
import com.telvozo.data.loader.VectorerBasic;
import com.telvozo.data.model.Column;
import com.telvozo.data.model.PrimaryKey;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.pricelist.PriceListInfo;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class JProductPriceOfferView extends JPricesEditor {

    @Override
    public String getTitle() {
        return getBundled("Menu.OffersPrice");
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {

        initExt(app);

        // If no connection can be obtained, the error is only logged and init returns early,
        // leaving the view without its table, columns or buttons.
        try {
            this.setConnection(app.getSession().getConnection());
        } catch (SQLException ex) {
            XPos.addLoggerDebug(0, ex.getMessage());
            return;
        }

        this.addTable("products_prices_offers");

        try {
            // While initial is false the callback only sets it to true, so the first notification
            // from the filter fires nothing; each later change fires CHANGE_LIST.
            this.head_filter = new JPricesListFilter(e -> {
                if (initial) {
                    this.fireButtonAction(ActionButtons.CHANGE_LIST);
                } else {
                    initial = true;
                }
            });

            this.addParentFilter(this.head_filter);
        } catch (Exception ex) {
            throw new BeanFactoryException(ex.getMessage());
        }

        // The sixteen columns are added in the same order as the sixteen expressions in the select
        // list of buildQuery; the eighth of those is the finalprice result and the ninth is the
        // stored pricesell.
        this.addColumn(ProductPriceOfferColumn.ID, Formats.STRING);
        this.addColumn(ProductPriceOfferColumn.REFERENCE, Formats.STRING).setWidth(40);
        this.addColumn(ProductPriceOfferColumn.CODE, Formats.STRING).setWidth(70);
        this.addColumnExt(ProductPriceOfferColumn.PRODUCT, Formats.STRING, SwingConstants.LEFT).setWidth(200);
        this.addColumn(ProductPriceOfferColumn.PRICELIST_ID, Formats.STRING);
        this.addColumn(ProductPriceOfferColumn.PRODUCT_ID, Formats.STRING);
        this.addColumn(ProductPriceOfferColumn.PRICEBUY, Formats.CURRENCYCOST).setWidth(50);
        this.addColumn(ProductPriceOfferColumn.PRICESELL, Formats.CURRENCY).setWidth(40);
        this.addColumn(ProductPriceOfferColumn.PRICESELLNET, Formats.DOUBLE);
        this.addColumn(ProductPriceOfferColumn.DATEBEGINGS, Formats.DATE).setWidth(45);
        this.addColumn(ProductPriceOfferColumn.DATEENDS, Formats.DATE).setWidth(45);
        this.addColumn(ProductPriceOfferColumn.LASTMODIFICATION, Formats.TIMESTAMP);
        this.addColumnExt(ProductPriceOfferColumn.ACTIVE, Boolean.class, SwingConstants.CENTER).setWidth(10);
        this.addColumn(ProductPriceOfferColumn.CATEGORY, Formats.STRING);
        this.addColumn(ProductPriceOfferColumn.REFEREN, Formats.DOUBLE);
        this.addColumn(ProductPriceOfferColumn.GROUPID, Formats.STRING);

        // Hidden columns still go into the model's column list in buildTableModel, so their
        // values, such as product id, price list and group id, stay readable from each row.
        this.getColumn(ProductPriceOfferColumn.ID).setVisible(false);
        this.getColumn(ProductPriceOfferColumn.PRICELIST_ID).setVisible(false);
        this.getColumn(ProductPriceOfferColumn.PRODUCT_ID).setVisible(false);
        this.getColumn(ProductPriceOfferColumn.LASTMODIFICATION).setVisible(false);
        this.getColumn(ProductPriceOfferColumn.CATEGORY).setVisible(false);
        this.getColumn(ProductPriceOfferColumn.REFEREN).setVisible(false);
        this.getColumn(ProductPriceOfferColumn.PRICESELLNET).setVisible(false);
        this.getColumn(ProductPriceOfferColumn.GROUPID).setVisible(false);

        // The box starts checked, so the first load lists only active offers that have not ended;
        // each toggle fires RELOAD.
        checkActive = new JCheckBox();
        checkActive.setText(AppLocal.getIntString("product.onlyactive"));
        checkActive.addActionListener(e -> {
            try {
                this.fireButtonAction(ActionButtons.RELOAD);
            } catch (Exception ex) {
                throw new BeanFactoryException(ex);
            }
        });

        checkActive.setSelected(true);

        this.addCheckFilter(checkActive);
        this.addActionButton(ActionButtons.EXPORT_CSV, this.getCsvExportActionListener());
        this.addActionButton(ActionButtons.FIRST);
        this.addActionButton(ActionButtons.PREVIOUS);
        this.addActionButton(ActionButtons.NEXT);
        this.addActionButton(ActionButtons.LAST);
        this.addActionButton(ActionButtons.RELOAD);
        this.addActionButton(ActionButtons.SEARCH);
        this.addActionButton(ActionButtons.FILTER);
        this.addActionButton(ActionButtons.SAVE);

        this.configureFilters();

        // The filter panel starts hidden; the FILTER button toggles it.
        this.getFilter().setVisible(false);

        // Builds the query and the model now; buildTableModel also moves to the first row.
        this.buildTableModel(buildQuery());

        this.getTable().getTableHeader().addMouseListener(new MyMouseAdapter());

        // Search state shared by SEARCH and the header click handler; its vectorer covers column
        // definitions 0, 1 and 2 of the model.
        m_LastFindInfo = new FindInfo(new VectorerBasic(this.getModel().getColumnDefinitions(), new int[]{0, 1, 2}));

        // Without the server resource, every child component is removed from the view.
        if (!XPos.existResourse("server")) {
            this.removeAll();
        }
    }

    /**
     * Header click handler: it cycles the clicked column through descending, ascending and
     * unsorted, reloads, then looks up the reference that was selected before the click.
     */
    public class MyMouseAdapter extends MouseAdapter {

        /**
         * Counts clicks on one column; it starts at 1 and goes back to 1 when another column is
         * clicked or after the unsorted step.
         */
        private int sortClickCount = 1;
        private String sortDirection;
        private ColumnDefinition lastSortColumn;

        @Override
        public void mouseClicked(MouseEvent aEvent) {

            // Acts only when rows exist, because it reads the selected row before reloading.
            if (JProductPriceOfferView.this.getTable().getModel().getRowCount() > 0) {

                XPos.AppView().waitCursorBegin();
                // Remembers the selected row's reference so that row can be found again after the
                // reload reorders the data.
                final String data = (String) JProductPriceOfferView.this.getModel().getRow(JProductPriceOfferView.this.getTable().getSelectedIndex()).getData(ProductPriceOfferColumn.REFERENCE.getName());
                JProductPriceOfferView.this.m_LastFindInfo = new FindInfo(JProductPriceOfferView.this.m_LastFindInfo.getVectorer(), data, 0, false, 1);

                // Maps the click's x position to a view column, then to that column's caption.
                final int columnIdx = JProductPriceOfferView.this.getTable().getColumnModel().getColumnIndexAtX(aEvent.getX());
                final String name = JProductPriceOfferView.this.getTable().getColumnName(columnIdx);

                ColumnDefinition aux = null;

                // Other columns are matched to their definition by caption, ignoring case; if none
                // matches, aux stays null and the next click starts again at 1. The reference
                // column gets a fresh definition built from its field name and caption.
                if (!name.equals(ProductPriceOfferColumn.REFERENCE.getCaption())) {

                    for (ColumnDefinition cdf : JProductPriceOfferView.this.getModel().getColumnDefinitions()) {
                        if (cdf.getCaption().equalsIgnoreCase(name)) {
                            aux = cdf;
                            break;
                        }
                    }
                } else {
                    aux = new ColumnDefinition.Builder(ProductPriceOfferColumn.REFERENCE.getName()).caption(ProductPriceOfferColumn.REFERENCE.getCaption()).build();
                }

                // A click on a different column than last time restarts the cycle at 1; the
                // previous column is compared by caption, or by name when it has no caption.
                if (this.lastSortColumn == null) {
                    this.sortClickCount = 1;
                } else {

                    final String compare = this.lastSortColumn.getCaption() != null ? this.lastSortColumn.getCaption() : this.lastSortColumn.getName();

                    if (!compare.equals(name)) {
                        this.sortClickCount = 1;
                    }
                }

                this.lastSortColumn = aux;

                // Trace on one column: count 1 gives desc and becomes 2; count 2 gives asc and
                // becomes 3; count 3 computes desc, but 3 % 3 is 0, so the ordering is cleared and
                // the count returns to 1.
                if (this.sortClickCount % 2 == 0) {
                    this.sortDirection = "asc";
                } else {
                    this.sortDirection = "desc";
                }

                if (this.sortClickCount == 0 || this.sortClickCount % 3 != 0) {
                    JProductPriceOfferView.this.setOrderByColumns(this.lastSortColumn, this.sortDirection);
                    this.sortClickCount++;

                } else {
                    // With orderByColumns empty, buildQuery falls back to getOrderColumns, or to
                    // no order by at all.
                    JProductPriceOfferView.this.orderByColumns.clear();
                    this.sortClickCount = 1;
                }

                JProductPriceOfferView.this.fireButtonAction(ActionButtons.RELOAD);

                int index = 0;
                try {
                    XPos.AppView().waitCursorBegin();
                    // If the find fails, the error is only logged and index stays 0, so the first
                    // row gets selected.
                    index = JProductPriceOfferView.this.getModel().find(JProductPriceOfferView.this.m_LastFindInfo);
                } catch (BasicException ex) {
                    XPos.addLoggerDebug(0, ex.getMessage());
                } finally {
                    XPos.AppView().waitCursorEnd();
                }

                // Selects the found row and keeps the clicked column.
                JProductPriceOfferView.this.location(index, columnIdx, false);
            }
        }
    }

    @Override
    public void activate() {
        super.activate();
        // Registers Ctrl+O on each activation to open the offer dialog for the selected rows; the
        // key is ignored while a cell is being edited.
        keyboardManager.loadKED(new KeyboardEventDefintion(KeyEvent.VK_O, KeyEvent.CTRL_MASK, (KeyEvent e) -> {
            if (!this.getTable().isEditing()) {
                this.updateSelected();
            }
        }));
    }

    @Override
    protected String buildQuery() {

        StringBuilder sb = new StringBuilder("select ");
        String priceList;

        // If the price list clause fails, the call aborts with the no-active-price-list message
        // instead of building a query without it.
        try {
            priceList = this.head_filter.getFilterClause();
        } catch (Exception ex) {
            throw new BeanFactoryException(AppLocal.getIntString("message.noactivepricelist"));
        }

        final String whereClause = this.getFilter().buildWhereClause();

        this.infoFilter.setText(this.getFilter().buildInfoFilter());

        // There are two sort sources: getOrderColumns from the inherited editor, and
        // orderByColumns set by header clicks. When both are non-empty, the header order is used.
        final String orderBy = DataFactory.builQueryOrdersList(this.getOrderColumns());
        final String orderByExt = DataFactory.builQueryOrdersList(this.orderByColumns);

        sb.append("products_prices_offers").append(".").append("id").append(", ");
        sb.append("products").append(".").append("reference").append(", ");
        sb.append("products").append(".").append("code").append(", ");
        sb.append("products").append(".").append("name").append(", ");
        sb.append("products_prices_offers").append(".").append("pricelist").append(", ");
        sb.append("products_prices_offers").append(".").append("product").append(" productid").append(", ");
        sb.append("products_prices_offers").append(".").append("pricebuy").append(", ");
        // The eighth expression is the price computed by the database function finalprice from the
        // offer price and the product id; the ninth is the stored offer price.
        sb.append("finalprice(products_prices_offers.pricesell, products.id) as salesprices, ");
        sb.append("products_prices_offers").append(".").append("pricesell").append(", ");
        sb.append("products_prices_offers").append(".").append("datebegins").append(", ");
        sb.append("products_prices_offers").append(".").append("dateends").append(", ");
        sb.append("products_prices_offers").append(".").append("lastmodification").append(", ");
        sb.append("products_prices_offers").append(".").append("active").append(", ");
        sb.append("categories").append(".").append("id").append(", ");
        // The reference converted to a number with to_number, for the hidden numeric reference
        // column.
        sb.append("to_number(").append("products").append(".").append("reference").append(", '999999999999999')").append(", ");
        sb.append("groupid ");

        sb.append("from products_prices_offers");
        sb.append(" INNER JOIN products ON products_prices_offers.product = products.id").append(" ");

        // products_suppliers is joined only when the where clause contains SUPPLIER, matched
        // case-sensitively; otherwise that table is absent from the query.
        if (whereClause.contains("SUPPLIER")) {
            sb.append("inner join products_suppliers on products.id = products_suppliers.product ");
        }

        sb.append("INNER JOIN categories ON categories.id = products.category ");
        sb.append("INNER JOIN pricelist ON products_prices_offers.pricelist = pricelist.id ");
        // The price list clause is concatenated exactly as the header filter returns it.
        sb.append("where products_prices_offers.pricelist = ").append(priceList).append(" ");
        // With the check box on, only active offers whose end date is today or later are listed.
        // Example: with the box off, no filter and no sort, the query ends with the price list
        // condition followed by blanks.
        sb.append(this.getCheckActive() ? " and products_prices_offers.active = true and products_prices_offers.dateends >= date(now()) " : " ");
        sb.append(!whereClause.isEmpty() ? " and " : "");
        sb.append(!whereClause.isEmpty() ? whereClause : "").append(" ");
        // order by is emitted only when at least one sort source is non-empty.
        sb.append((orderBy.isEmpty() && orderByExt.isEmpty() ? " " : " order by "));

        if (!orderByExt.isEmpty()) {
            sb.append(orderByExt).append(" ");
        } else {
            sb.append(!orderBy.isEmpty() ? orderBy : "").append(" ");
        }

        return sb.toString();
    }

    @Override
    public DbTableModel buildTableModel(final String query) {

        List<Column> lc = new LinkedList<>();
        List<ColumnDefinition> lcd = new LinkedList<>();

        for (final ColumnDefinition columnDef : this.columns) {

            lc.add(columnDef.isPK() ? new PrimaryKey(columnDef.getName(), columnDef.getTable()) : new Column(columnDef.getName(), columnDef.getTable()));

            if (columnDef.isVisible()) {
                lcd.add(columnDef);
            }
        }

        Column[] cm = lc.toArray(new Column[]{});
        ColumnDefinition[] cd = lcd.toArray(new ColumnDefinition[]{});

        this.getTable().setModel(new ProductPriceOfferModel(DataFactory.getConnection(), query, cd, cm, this.getEditTable()));
        // Multiple-row selection lets updateSelected apply dialog values to several offers at
        // once.
        this.getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Changes to the model mark the view dirty through the dirty manager.
        this.getModel().addTableModelListener(this.getDirtyManager());

        // Each call creates a new model, so the view's registered listeners are attached to it
        // again.
        for (TableListener ml : this.listeners) {
            this.getModel().addListener(ml);
        }

        final MyTableCellRendererProductOfferPaintRow render = new MyTableCellRendererProductOfferPaintRow(this.getModel().getColumnsFormats(), 15);
        this.getTable().setDefaultRenderer(Object.class, render);
        this.getTable().setDefaultRenderer(Boolean.class, render);

        final PPOffersTableEditor ppote = new PPOffersTableEditor();

        // Widths and editors are set by index, so this relies on the table's column order matching
        // the model's column definitions. Every column except ACTIVE gets the shared
        // PPOffersTableEditor.
        for (int i = 0; i < this.getModel().getColumnDefinitions().length; i++) {

            this.getTable().getColumnModel().getColumn(i).setPreferredWidth(this.getModel().getColumnDefinitions()[i].getWidth());

            if (!this.getModel().getColumnDefinitions()[i].getName().equals(ProductPriceOfferColumn.ACTIVE.getName())) {
                this.getTable().getColumnModel().getColumn(i).setCellEditor(ppote);
            }
        }

        // After each saved row, updateLastmodificationProductsGroupId receives the row's price
        // list and product id at positions 1 and 2 and its last modification at position 7. When
        // the row has a group id, updateProductsGroupPricesOffers is also called with the product
        // id. Any failure shows an error and returns false.
        this.getModel().addListener((ListenerAfterSaving) (RowData rowData) -> {

            final String productId = (String) rowData.getData(ProductPriceOfferColumn.PRODUCT_ID.getName());

            Object[] params = {null, rowData.getData(ProductPriceOfferColumn.PRICELIST_ID.getName()), productId,
                null, null, null, null,
                rowData.getData(ProductPriceOfferColumn.LASTMODIFICATION.getName())
            };

            try {
                XPos.getDataLogicSales().updateLastmodificationProductsGroupId(params);
            } catch (BasicException ex) {
                XPos.messageError(AppLocal.getIntString("message.error.updatedatagroupproducts"), ex);
                return false;
            }

            final String groupId = (String) rowData.getData(ProductPriceOfferColumn.GROUPID.getName());

            if (!Strings.isNullOrEmpty(groupId)) {
                try {
                    XPos.getDataLogicSales().updateProductsGroupPricesOffers(productId);

                } catch (BasicException ex) {
                    XPos.messageError(AppLocal.getIntString("message.error.updatedatagroupproducts"), ex);
                    return false;
                }
            }

            return true;

        }, ProductPriceOfferColumn.ID.getTable());

        // The status bar is replaced with a StatusViewer bound to this view.
        status_panel.removeAll();
        status_panel.add(new StatusViewer(this));
        status_panel.repaint();

        // Selects the first row of the freshly loaded data.
        this.fireButtonAction(ActionButtons.FIRST);

        return this.getModel();
    }

    @Override
    public void fireButtonAction(final ActionButtons source) {

        switch (source) {
            case SEARCH:
                try {

                    // SEARCH prefills the find dialog with the selected cell's value. A column
                    // other than reference, product or code falls back to reference, and an
                    // unselected column (-1) is treated as column 0.
                    if (this.getTable().getModel().getRowCount() > 0) {

                        XPos.AppView().waitCursorBegin();

                        int column = this.getTable().getSelectedColumn();
                        final int row = this.getTable().getSelectedIndex();

                        column = Math.max(column, 0);

                        String name = this.getTable().getColumnName(column);

                        if (name.equalsIgnoreCase(ProductPriceOfferColumn.REFERENCE.getCaption())) {
                            name = ProductPriceOfferColumn.REFERENCE.getName();
                        } else if (name.equalsIgnoreCase(ProductPriceOfferColumn.PRODUCT.getCaption())) {
                            name = ProductPriceOfferColumn.PRODUCT.getName();
                        } else if (name.equalsIgnoreCase(ProductPriceOfferColumn.CODE.getCaption())) {
                            name = ProductPriceOfferColumn.CODE.getName();
                        } else {
                            name = ProductPriceOfferColumn.REFERENCE.getName();
                        }

                        final String data = (String) this.getModel().getData().get(row).getData(name);

                        // The column index passed to FindInfo is looked up by field name, not
                        // taken from the view position.
                        this.m_LastFindInfo = new FindInfo(this.m_LastFindInfo.getVectorer(), data,
                                this.getModel().getColumIndex(name),
                                false, (name.equalsIgnoreCase(ProductPriceOfferColumn.REFERENCE.getName()) ? 1 : 2));

                        final FindInfo newFindInfo = JFind.showMessage(this.getParent(), m_LastFindInfo);

                        // A null result from the dialog leaves the previous search and the
                        // selection unchanged.
                        if (newFindInfo != null) {
                            this.m_LastFindInfo = newFindInfo;
                            final int index = this.getModel().find(newFindInfo);
                            this.location(index, column, false);
                        }
                    }
                } catch (BasicException ex) {
                    // A BasicException from the find is shown as a no-list-data warning.
                    XPos.messageWarning(LocalRes.getIntString("message.nolistdata"), ex);
                } finally {
                    XPos.AppView().waitCursorEnd();
                }

                break;
            case FILTER:

                // FILTER is ignored while a cell is being edited. Showing the panel hides the info
                // label; hiding the panel shows the label again only if it has text, and returns
                // focus to the table.
                if (!this.getTable().isEditing()) {

                    this.getFilter().setVisible(!this.getFilter().isVisible());

                    if (this.getFilter().isVisible()) {
                        this.getInfoFilter().setVisible(false);
                        this.selectedFilter();
                    } else {
                        this.getInfoFilter().setVisible((this.getInfoFilter().getText() != null && !this.getInfoFilter().getText().isEmpty()));
                        this.getTable().requestFocus();
                    }
                }
                break;

            case SAVE:

                // Pending cell edits are committed into the model first, so the save includes
                // them.
                this.getTable().stopEditing();

                try {
                    XPos.AppView().waitCursorBegin();
                    // After saving, REFRESH reloads and the dirty flag is cleared; any exception
                    // is rethrown unchecked.
                    this.getModel().save();
                    this.fireButtonAction(ActionButtons.REFRESH);
                    this.getDirtyManager().setDirty(false);
                } catch (Exception ex) {
                    throw new BeanFactoryException(ex);
                } finally {
                    // Auto-commit is switched back on whatever the outcome of the save.
                    try {
                        this.getConnection().setAutoCommit(true);
                    } catch (Exception ex) {
                        throw new BeanFactoryException(ex);
                    }
                    XPos.AppView().waitCursorEnd();
                }

                this.getDirtyManager().setDirty(false);

                break;
            // RELOAD goes straight to the inherited handling, the same as the default case.
            case RELOAD:

                super.fireButtonAction(source);

                break;
            default:
                super.fireButtonAction(source);
                break;
        }
    }

    @Override
    protected void updateSelected() {

        if (this.getTable().getModel().getRowCount() > 0) {

            int selected = this.getTable().getSelectedRows().length;
            int lineRow = this.getTable().getSelectedIndex();
            // The product id and row data come from the lead selection index; the dialog also
            // receives the number of selected rows and the price list chosen in the header.
            String productId = this.getModel().getData().get(lineRow).getData(ProductPriceOfferColumn.PRODUCT_ID.getName()).toString();

            PriceListInfo target = (PriceListInfo) this.head_filter.combo_priceList.getSelectedItem();

            final Map<String, Object> map = JProductOfferPriceNew.showMessage(this.getParent(), selected, target.getId(), productId, this.getModel().getData().get(lineRow));

            if (map != null) {

                for (Map.Entry<String, Object> entry : map.entrySet()) {

                    // ID, price list and PRICESELLNET entries are never copied, so each selected
                    // row keeps its own key, price list and stored price.
                    if (!ProductPriceOfferColumn.ID.getName().equals(entry.getKey())
                            && !ProductPriceOfferColumn.PRICELIST_ID.getName().equals(entry.getKey())
                            && !ProductPriceOfferColumn.PRICESELLNET.getName().equals(entry.getKey())) {

                        int columnIndex = 0;

                        // Linear scan for the model column whose field name equals the entry key.
                        while (!(columnIndex >= this.getModel().getColumnCount() || this.getModel().getColumnNameForName(columnIndex).equals(entry.getKey()))) {
                            columnIndex++;
                        }

                        for (int select : this.getTable().getSelectedRows()) {

                            if (select < 0) {
                                XPos.messageError(LocalRes.getIntString("message.norecord"));
                            } else {

                                // LASTMODIFICATION is written straight into each row's data,
                                // bypassing setValueAt; other values go through setValueAt only
                                // when they differ. Example: with three rows selected and a map
                                // holding pricesell 10, only the rows whose pricesell is not
                                // already 10 are updated.
                                if (ProductPriceOfferColumn.LASTMODIFICATION.getName().equals(entry.getKey())) {

                                    this.getModel().getData().get(select).setData(ProductPriceOfferColumn.LASTMODIFICATION.getName(), entry.getValue());

                                } else if (!Objects.equals(this.getModel().getData().get(select).getData(entry.getKey()), entry.getValue())) {

                                    this.getModel().setValueAt(entry.getValue(), select, columnIndex);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
