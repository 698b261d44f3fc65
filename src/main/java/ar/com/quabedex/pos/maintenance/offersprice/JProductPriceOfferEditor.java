/*
 * A Swing panel that lists, adds and edits the price offers of one product, backed by a table
 * model over the products_prices_offers table. The constructor fixes the column layout, and
 * loadProductOfferPrice then builds an SQL query for the chosen product and installs a fresh model
 * on the table. The toolbar buttons open an offer dialog and write its answers back into the
 * model. Rows are added there, or the selected rows are changed there, and model events go to the
 * shared DirtyManager.
 */
package ar.com.quabedex.pos.maintenance.offersprice;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.ColumnEditor;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.JSTable;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.core.MyTableCellRendererProductOffer;
import ar.com.quabedex.table.data.DataFactory;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.LocalRes;
import com.telvozo.data.model.Column;
import com.telvozo.data.model.PrimaryKey;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.SwingConstants;

/**
 * Column definitions are kept in the order they are added, and several methods address them by
 * that position.
 */
public class JProductPriceOfferEditor extends javax.swing.JPanel {

    private JSTable jTable;
    /**
     * Holds every column, hidden or shown. Its positions match the indexes used when hiding
     * columns and when filling a new row.
     */
    protected List<ColumnDefinition> columns = new java.util.LinkedList<>();
    /**
     * Set by loadProductOfferPrice. It is used in the query's where clause and stored as the
     * product of each new row.
     */
    private String productId;
    private String tableName = "products_prices_offers";
    /**
     * Listens to every model this panel installs, so edits to rows mark the surrounding form as
     * changed.
     */
    protected DirtyManager m_dirty;

    // Variables declaration - do not modify
    private javax.swing.JButton jButtonEdit;
    private javax.swing.JButton jButtonNew;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane;

    /**
     * initComponents must run first because it creates jScrollPane, which receives the table at
     * the end.
     */
    public JProductPriceOfferEditor(DirtyManager m_dirty) {

        initComponents();
        this.m_dirty = m_dirty;

        jTable = new JSTable();
        columns = new java.util.LinkedList<>();

        addColumn(ProductPriceOfferColumn.ID, Formats.STRING);

        addColumn(ProductPriceOfferColumn.PRICELIST_ID, Formats.STRING);

        addColumn(ProductPriceOfferColumn.PRODUCT_ID, Formats.STRING);

        addColumnExt(ProductPriceOfferColumn.PRICELIST, Formats.STRING, SwingConstants.LEFT).setWidth(200);

        addColumn(ProductPriceOfferColumn.PRICEBUY, Formats.CURRENCYCOST).setWidth(40);

        addColumn(ProductPriceOfferColumn.PRICESELL, Formats.CURRENCY).setWidth(40);

        addColumn(ProductPriceOfferColumn.PRICESELLNET, Formats.DOUBLE);

        addColumn(ProductPriceOfferColumn.DATEBEGINGS, Formats.DATE).setWidth(40);

        addColumn(ProductPriceOfferColumn.DATEENDS, Formats.DATE).setWidth(40);

        addColumn(ProductPriceOfferColumn.LASTMODIFICATION, Formats.TIMESTAMP);

        addColumnExt(ProductPriceOfferColumn.ACTIVE, Boolean.class, SwingConstants.CENTER).setWidth(10);

        addColumn(ProductPriceOfferColumn.GROUPID, Formats.INT);

        // These indexes follow the add order above: id, price-list id, product id, net sell price,
        // last modification and group id stay hidden. Inserting or reordering addColumn calls
        // shifts them.
        columns.get(0).setVisible(false);
        columns.get(1).setVisible(false);
        columns.get(2).setVisible(false);
        columns.get(6).setVisible(false);
        columns.get(9).setVisible(false);
        columns.get(11).setVisible(false);

        jScrollPane.setViewportView(jTable);
    }

    /**
     * Replaces the table model on each call. New and Edit read productId, so they depend on this
     * having run first.
     */
    public void loadProductOfferPrice(String productId) {

        this.productId = productId;

        buildTableModel(buildQuery());

    }

    /**
     * Adds the column through addColumn, then sets its alignment. The definition is returned so
     * callers can chain setWidth.
     */
    public ColumnDefinition addColumnExt(ColumnEditor ce, Object type, int hAlign) {
        ColumnDefinition cd = addColumn(ce, type);
        cd.setHorizontalAlignment(hAlign);
        return cd;

    }

    /**
     * Qualifies the field with the editor's table when one is given. For example, table t and name
     * n become "t.n", and a null table leaves just n.
     */
    public ColumnDefinition addColumn(ColumnEditor ce, Object type) {
        return addColumn((ce.getTable() == null)
                ? ce.getName()
                : ce.getTable() + "." + ce.getName()
                , ce.getCaption()
                , type
                , ce.isEditable()
                , ce.isPK());
    }

    /**
     * A Formats type gets a formatted column. Any other type is cast to Class, as Boolean.class is
     * for ACTIVE. A failed cast or constructor error is rethrown as BeanFactoryException.
     */
    public ColumnDefinition addColumn(String field, String caption, Object type, Boolean editable, Boolean isPk) {
        ColumnDefinition cd;

        try {

            if (type instanceof Formats) {
                cd = new ColumnDefinition(field, caption, (Formats) type, editable, isPk);
            } else {
                cd = new ColumnDefinition(field, caption, (Class) type, editable, isPk);
            }
            columns.add(cd);

        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }

        return cd;
    }

    /**
     * Every column goes into the model's column list as a key or a plain column. Only visible ones
     * become display definitions, so the six hidden columns leave six shown.
     */
    public DbTableModel buildTableModel(String query) {

        List<Column> lc = new java.util.LinkedList<>();
        List<ColumnDefinition> lcd = new java.util.LinkedList<>();
        for (ColumnDefinition c : columns) {
            lc.add(c.isPK()
                    ? new PrimaryKey(c.getName(), c.getTable())
                    : new Column(c.getName(), c.getTable()));
            if (c.isVisible()) {
                lcd.add(c);
            }
        }

        Column[] cm = lc.toArray(new Column[0]);
        ColumnDefinition[] cd = lcd.toArray(new ColumnDefinition[0]);

        jTable.setRowHeight(24);
        // Each call creates a new model with a new connection lookup. The listener and renderer
        // below are attached to that new model.
        jTable.setModel(new ProductPriceOfferModel(DataFactory.getConnection(), query, cd, cm, tableName));
        jTable.getModel().addTableModelListener(m_dirty);

        jTable.setDefaultRenderer(Object.class, new MyTableCellRendererProductOffer(getModel().getColumnsFormats()));

        PPOffersTableEditor ppote = new PPOffersTableEditor();
        // Every listed column gets the shared offer editor for width and editing, except ACTIVE,
        // which keeps the editor the table would otherwise give it.
        for (int i = 0; i < getModel().getColumnDefinitions().length; i++) {

            jTable.getColumnModel().getColumn(i).setPreferredWidth(getModel().getColumnDefinitions()[i].getWidth());
            if (!getModel().getColumnDefinitions()[i].getName()
                    .equals(ProductPriceOfferColumn.ACTIVE.getName())) {
                jTable.getColumnModel().getColumn(i).setCellEditor(ppote);
            }

        }

        jTable.moveFirst();

        return getModel();
    }

    public DbTableModel getModel() {
        return (DbTableModel) jTable.getModel();
    }

    /**
     * The select list has twelve expressions: offer fields, the joined price-list name, the
     * product's group id, and the database function finalprice applied to the offer sell price and
     * product id.
     */
    protected String buildQuery() {

        StringBuilder sb = new StringBuilder("select ");

        sb.append("products_prices_offers").append(".").append("id").append(", ");
        sb.append("products_prices_offers").append(".").append("pricelist").append(", ");
        sb.append("products_prices_offers").append(".").append("product").append(" productid").append(", ");
        // Join
        sb.append("pricelist").append(".").append("name").append(" pricelistname").append(", ");

        sb.append("products_prices_offers").append(".").append("pricebuy").append(", ");

        sb.append("finalprice(products_prices_offers.pricesell, products.id) as salesprices, ");

        sb.append("products_prices_offers").append(".").append("pricesell").append(", ");
        sb.append("products_prices_offers").append(".").append("datebegins").append(", ");
        sb.append("products_prices_offers").append(".").append("dateends").append(", ");
        sb.append("products_prices_offers").append(".").append("lastmodification").append(", ");
        sb.append("products_prices_offers").append(".").append("active").append(", ");
        sb.append("products").append(".").append("groupid").append(" ");
        sb.append("from ").append("products_prices_offers").append(" ");
        sb.append("INNER JOIN products ON products_prices_offers.product = products.id").append(" ");
        sb.append("INNER JOIN pricelist ON products_prices_offers.pricelist = pricelist.id").append(" ");
        // Quotes are doubled so the id cannot break out of the SQL literal
        sb.append("where products.id = '")
                .append(productId == null ? null : productId.replace("'", "''"))
                .append("' ");

        // The most recently ending offers come first.
        sb.append("order by dateends desc");

        return sb.toString();
    }

    /**
     * Opens the Edit flow when a row is selected (index above -1) and the New flow otherwise, by
     * clicking the matching button.
     */
    public void execute() {

        int lineRow = jTable.getSelectedIndex();
        if (lineRow > -1) {
            jButtonEdit.doClick();

        } else {
            jButtonNew.doClick();
        }

    }

    /**
     * Builds the toolbar (Edit, then New) at the top and the scroll pane, padded by 2 pixels, in
     * the center.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jButtonEdit = new javax.swing.JButton();
        jButtonNew = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane = new javax.swing.JScrollPane();

        setName(""); // NOI18N
        setLayout(new java.awt.BorderLayout());

        jButtonEdit.setIcon(ResourceHelper.getIcon("color_line16.png"));
        jButtonEdit.setPreferredSize(new java.awt.Dimension(35, 29));
        jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editSelectedOffer(evt);
            }
        });
        jPanel1.add(jButtonEdit);

        jButtonNew.setIcon(ResourceHelper.getIcon("editnew.png"));
        jButtonNew.setPreferredSize(new java.awt.Dimension(35, 29));
        jButtonNew.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addNewOffer(evt);
            }
        });
        jPanel1.add(jButtonNew);

        add(jPanel1, java.awt.BorderLayout.NORTH);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addComponent(jScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 396, Short.MAX_VALUE)
                        .addGap(2, 2, 2))
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addComponent(jScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE)
                        .addGap(2, 2, 2))
        );

        add(jPanel2, java.awt.BorderLayout.CENTER);
    }

    private void addNewOffer(ActionEvent evt) {
        // Nueva oferta
        openOfferDialog(0, "", productId, null);
    }

    private void editSelectedOffer(ActionEvent evt) {
        int lineRow = jTable.getSelectedIndex();
        if (lineRow > -1) {
            // Passes how many rows are selected together with the lead row's data, which the
            // dialog uses to prefill itself.
            openOfferDialog(jTable.getSelectedRows().length,
                    "",
                    productId,
                    getModel().getData().get(lineRow));
        }
    }

    /**
     * A null map means the dialog was cancelled and nothing changes. Otherwise every returned
     * entry is applied to the selection, and the map must then hold the price-list id key.
     */
    private void openOfferDialog(int selected, String priceListId, String reference, RowData row) {
        Map<String, Object> map = JProductOfferPriceNew.showMessage(this.getParent(), selected, priceListId, reference, row);

        if (map != null) {
            if (selected != 0) {
                if (verifyOffer(map.get(ProductPriceOfferColumn.PRICELIST_ID
                        .getName())
                        .toString())) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        applyOfferChange(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                addOfferRow(map);
            }
        }
    }

    /**
     * The price-list id, id and net sell price keys skip the column search. Only the price-list id
     * is stored, straight into the lead selected row's data.
     */
    private void applyOfferChange(String name, Object data) {

        int c;
        if (!ProductPriceOfferColumn.PRICELIST_ID.getName().equals(name)
                && !ProductPriceOfferColumn.ID.getCaption().equals(name)
                && !ProductPriceOfferColumn.PRICESELLNET.getCaption().equals(name)) {
            // Finds the first model column whose name equals the key. When nothing matches, c ends
            // equal to the column count and the value is dropped.
            for (c = 0;
                    c < getModel().getColumnCount() && !getModel().getColumnNameForName(c).equals(name);
                    c++);

            if (c < getModel().getColumnCount()) {

                for (int select : jTable.getSelectedRows()) {

                    if (select < 0) {
                        XPos.messageError(LocalRes.getIntString("message.norecord"));
                    } else if (!Objects.equals(getModel().getData().get(select).getData(name), data)) {
                        getModel().setValueAt(data, select, c);

                    }
                }
            }
        } else {
            if (ProductPriceOfferColumn.PRICELIST_ID.getName().equals(name)) {
                RowData rd = getModel().getRow(jTable.getSelectedIndex());
                rd.setData(name, data);
            }

        }
    }

    /**
     * Fills an array sized to the column list, in constructor order. The product comes from
     * productId and the last-modification time is now.
     */
    private void addOfferRow(Map<String, Object> map) {
        Object[] newData = new Object[columns.size()];

        try {
            newData[0] = map.get(ProductPriceOfferColumn.ID.getName());
            newData[1] = map.get(ProductPriceOfferColumn.PRICELIST_ID.getName());
            newData[2] = productId;
            newData[3] = map.get(ProductPriceOfferColumn.PRICELIST.getName());
            newData[4] = map.get(ProductPriceOfferColumn.PRICEBUY.getName());
            newData[5] = map.get(ProductPriceOfferColumn.PRICESELL.getName());
            newData[6] = map.get(ProductPriceOfferColumn.PRICESELLNET.getName());
            // Both date entries must be present, since their text is parsed with the date format.
            // A parse failure shows an error and no row is added.
            newData[7] = Formats.DATE.parseValue(map.get(ProductPriceOfferColumn.DATEBEGINGS.getName()).toString());
            newData[8] = Formats.DATE.parseValue(map.get(ProductPriceOfferColumn.DATEENDS.getName()).toString());
            newData[9] = new Date();
            newData[10] = map.get(ProductPriceOfferColumn.ACTIVE.getName());
            newData[11] = map.get(ProductPriceOfferColumn.GROUPID.getName());

        } catch (BasicException ex) {
            XPos.messageError(AppLocal.getIntString("productpriceoffer.message.cannotcreateoffer"));
            return;
        }

        if (verifyOffer(newData[1].toString())) {
            getModel().addRow(newData);
        }
    }

    /**
     * Accepts every price-list id. Callers add or apply changes only when this returns true.
     */
    public boolean verifyOffer(String priceListId) {
        return true;
    }

    /**
     * Returns the current model rows as an array.
     */
    public Object getData() {

        return getModel().getData().toArray();

    }

    public boolean getTableisFocusOwner() {
        return jTable.isFocusOwner();
    }

}
