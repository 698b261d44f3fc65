/*
 * Swing panel for editing one product's prices: a top row of three buy-price fields, a table of
 * additional charges with plus and minus buttons, and a table with one row per price list.
 * setProductId must run before most other methods, because it builds both tables and
 * hasSellPrices, hasSalesPrices, refreshGrid, uploadData, the two price conversions and the row
 * buttons use them without a null check. The gross field and the buy field are converted into each
 * other using the charges list; a change in that list recomputes the buy price and then notifies
 * the listener given to setChangeAdditionalListener. uploadData writes the flagged price-list rows
 * to products_prices over the session's JDBC connection. createProductsPricesHistoricalRecord
 * saves changed buy prices only while the hasChanges and rowEdited flags are both set, then clears
 * them.
 */
package com.telvozo.pos.inventory;

import ar.com.quabedex.beans.JTextFieldCurrencyCost;
import ar.com.quabedex.beans.KeyAdapterFactory;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.pos.inventory.TableAdditionalBuyPrice;
import ar.com.quabedex.pos.inventory.prices.DataLogicPrices;
import ar.com.quabedex.pos.inventory.prices.ProductsPricesHistoricalInfo;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.catalog.CatalogSelector;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Most CatalogSelector and ListSelectionListener methods here have empty bodies; getComponent
 * returns the panel itself so a caller can add it to a container.
 */
public class ProductPricesEditor extends javax.swing.JPanel implements CatalogSelector, ListSelectionListener {

    private final DataLogicSales dlSales;
    private final DirtyManager dirty;
    private String productId;
    /**
     * Null until setProductId and replaced on every call to it, so a reference kept by a caller
     * can point at a table no longer on screen.
     */
    public TablePricesEditor tpe;

    protected EventListenerList listeners = new EventListenerList();
    /**
     * Charges table whose tax list drives both price conversions; rebuilt together with tpe in
     * setProductId.
     */
    private TableAdditionalBuyPrice tabp;
    /**
     * Invoked with a null event by calculatePriceBuyFromGross, so it must be set before any charge
     * changes or that method is called.
     */
    private ActionListener listenerChangeAdditional;
    /**
     * Together with rowEdited this gates createProductsPricesHistoricalRecord; reset sets both
     * back.
     */
    private boolean hasChanges;
    /**
     * -1 means no row edited; any value of 0 or more counts as an edited row.
     */
    private int rowEdited = -1;

    /**
     * Creates new form ProductPricesEditor
     */
    public ProductPricesEditor(DataLogicSales dlSales, DirtyManager dirty, int width, int height) {
        // initComponents has to run first because it creates buttonPlus and buttonMinus, which get
        // their icons below; the tables are not built here but in setProductId.
        this.initComponents();
        this.dirty = dirty;
        this.dlSales = dlSales;
        buttonPlus.setIcon(ResourceHelper.getIcon("btnplus.png"));
        buttonMinus.setIcon(ResourceHelper.getIcon("btnminus.png"));

    }

    /**
     * This method, both showCatalogPanel overloads, setComponentEnabled, the listener add and
     * remove methods and valueChanged do nothing in this panel.
     */
    @Override
    public void loadCatalog() throws BasicException {
        //Nothing to do here.
    }
    
    public void refreshGrid() {
        // Only repaints; it does not reload rows, and it needs setProductId to have built tpe.
        this.tpe.repaint();  
    }

    @Override
    public void showCatalogPanel(String id) {
        //Nothing to do here.
    }

    @Override
    public void setComponentEnabled(boolean bln) {
        //Nothing to do here.
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public void addActionListener(ActionListener al) {
        //Nothing to do here.
    }

    @Override
    public void removeActionListener(ActionListener al) {
        //Nothing to do here.
    }

    @Override
    public void valueChanged(ListSelectionEvent lse) {
        //Nothing to do here.
    }

    public String getProductId() {
        return this.productId;
    }

    public TablePricesEditor getTable() {
        return this.tpe;
    }

    /**
     * Counts the products_prices rows of this product by stepping through the result set one row
     * at a time; any failure, including a missing session, is rethrown as BeanFactoryException.
     */
    public Integer pricesCount() {
        int result = 0;
        try {
            String sb = "select product from products_prices where product = ?";
            Connection c = this.dlSales.getSession().getConnection();
            PreparedStatement ps = c.prepareStatement(sb);
            ps.setString(1, getProductId());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                result++;
            }
        } catch (Exception e) {
            throw new BeanFactoryException(e);

        }
        return result;
    }

    public Integer rowsCount() {
        // Before setProductId there is no table, so the count is 0 rather than an exception.
        if (this.tpe != null) {
            return this.tpe.getRows().size();
        }
        return 0;
    }

    /**
     * True when at least one row has a pricesell above zero; null and 0.0 both count as no price,
     * and an empty row list gives false.
     */
    public Boolean hasSellPrices() {
        for (ProductPricesRow pr : this.tpe.getRows()) {
            if (pr.getPricesell() != null && pr.getPricesell() > 0.0) {
                return true;
            }
        }
        return false;
    }

    public Boolean hasSalesPrices() {
        for (ProductPricesRow pr : this.tpe.getRows()) {
            // Unlike hasSellPrices, a salesprice of exactly 0.0 counts here; only null is treated
            // as missing.
            if (pr.getSalesprice() != null && pr.getSalesprice() >= 0.0) {
                return true;
            }
        }
        return false;
    }

    public void setProductId(String id, Double priceSell) {
        // A null id becomes the empty string, so later queries bind "" instead of null.
        this.productId = id == null ? "" : id;
        // Each call builds new tables and swaps them into the scroll panes; the earlier tables and
        // their edits are dropped.
        tpe = new TablePricesEditor(this.dlSales, this.productId, this.dirty, false, priceSell);
        tpe.init();
        tpe.setProductPricesEditor(this);
        scroll_table.setViewportView(tpe);

        //tableAdditionalBuyPrice
        tabp = new TableAdditionalBuyPrice(dlSales, productId);
        tabp.init();
        tabp.setDirty(dirty);
        scrollAdditional.setViewportView(tabp);

        // Every change in the charges table recomputes the buy price from the current gross field.
        tabp.addListenerChangeTaxes(e -> calculatePriceBuyFromGross());

    }

    /**
     * Adds the charges to the gross price: percentage charges are applied one after another as
     * factors of 1 + rate, then the sum of the fixed charges is added. Example: gross 100, rates
     * 0.10 and 0.05, fixed 2: 100 × 1.10 = 110, × 1.05 = 115.5, + 2 = 117.5. Rates are fractions,
     * so 0.10 means ten percent. calculateGrossBuyPrice undoes this.
     */
    public void calculatePriceBuyFromGross() {
        Double dPriceBuy = DataUtils.parseDouble(textGrossBuyPrice.getText(), 0d);
        double amountFixed = 0;
        List<TaxInfo> taxesPercent = new ArrayList<>();
        for (TaxInfo ti : tabp.getTaxesList()) {
            if (!ti.isIspercent()) {
                amountFixed += ti.getRate();
            } else {
                taxesPercent.add(ti);
            }
        }

        for (TaxInfo ti : taxesPercent) {
            // Compounding means two 10% charges give a factor of 1.21, not 1.20.
            dPriceBuy = dPriceBuy * (1 + ti.getRate());
        }
        dPriceBuy += amountFixed;
        this.text_priceBuy.setText(dPriceBuy.toString());
        // The null event means listeners must not read from it.
        listenerChangeAdditional.actionPerformed(null);
    }

    /**
     * For each row flagged for update: when salesprice is null the stored row for that list may be
     * deleted, otherwise the row is updated if it exists and inserted if not. Rows without the
     * flag are skipped. The stored value is pricesell, while the null test reads salesprice.
     */
    public void uploadData() {
        // Null means the user has not been asked yet; the dialog shows at most once per call, at
        // the first row with no salesprice, and that answer holds for every later such row.
        Boolean deleteEmptyList = null;
        String sqldel = "delete from products_prices where pricelist = ? and product = ?";
        String sqlins = "insert into products_prices ( pricesell, lastmodification," // 1 2 
                + " pricelist, product )" // 3 4
                + " values( ?, ?, ?, ?)";
        String sqlupd = "update products_prices set pricesell = ?, lastmodification = ? where pricelist = ? and product = ?";
        String sqlfind = "select * from products_prices where pricelist = ? and product = ?";
        try {
            Connection conn;
            conn = this.dlSales.getSession().getConnection();
            PreparedStatement ps;
            List<ProductPricesRow> l = this.tpe.getRows();
            for (ProductPricesRow p : l) {
                if (p.getUpdate()) {
                    ps = conn.prepareStatement(sqlfind);
                    ps.setObject(1, p.listid);
                    ps.setObject(2, this.productId);
                    if (p.getSalesprice() == null) {
                        if (deleteEmptyList == null) {
                            deleteEmptyList = (XPos.confirmDialog("prices.want.to.delete.list"));
                        }
                        if (deleteEmptyList) {
                            // Deletes only when a row exists for this list and product; if the
                            // user declined, the stored row stays.
                            if (ps.executeQuery().next()) {
                                ps.close();
                                ps = conn.prepareStatement(sqldel);
                                ps.setObject(1, p.getListid());
                                ps.setObject(2, this.productId);
                                ps.executeUpdate();
                            }
                        }

                    } else {
                        // The lookup result is read before ps is closed and reused for the update
                        // or insert statement.
                        boolean found = ps.executeQuery().next();
                        ps.close();
                        if (found) {
                            ps = conn.prepareStatement(sqlupd);
                        } else {
                            ps = conn.prepareStatement(sqlins);
                        }

                        // sqlupd and sqlins both take pricesell, lastmodification, pricelist and
                        // product in positions 1 to 4, so one set of bindings serves both.
                        ps.setObject(1, p.getPricesell(), Types.DOUBLE);
                        // The modification time is the local clock at the moment of writing, one
                        // value per row.
                        ps.setObject(2, new Date(), Types.TIMESTAMP);
                        ps.setObject(3, p.getListid());
                        ps.setObject(4, this.getProductId());
                        ps.executeUpdate();
                    }
                    // Closing a statement also closes its result set.
                    ps.close();
                }
            }
        } catch (Exception ex) {
            // Rows written before the failure are not undone here; the error reaches the caller
            // wrapped.
            throw new BeanFactoryException(ex);

        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton buttonMinus;
    private JButton buttonPlus;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel panel_body;
    private JPanel panel_head;
    private JScrollPane scrollAdditional;
    private JScrollPane scroll_table;
    public JTextField textGrossBuyPrice;
    public JTextField text_priceBuy;
    public JTextField text_priceBuyTax;
    // End of variables declaration//GEN-END:variables

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel2 = new JPanel();
        jLabel3 = new JLabel();
        // All three price fields use the same currency field type with the POSITIVE sign setting.
        textGrossBuyPrice = new JTextFieldCurrencyCost(KeyAdapterFactory.Sign.POSITIVE);
        jLabel2 = new JLabel();
        text_priceBuy = new JTextFieldCurrencyCost(KeyAdapterFactory.Sign.POSITIVE);
        jLabel1 = new JLabel();
        text_priceBuyTax = new JTextFieldCurrencyCost(KeyAdapterFactory.Sign.POSITIVE);
        panel_head = new JPanel();
        panel_body = new JPanel();
        scroll_table = new JScrollPane();
        scrollAdditional = new JScrollPane();
        jPanel1 = new JPanel();
        buttonPlus = new JButton();
        buttonMinus = new JButton();

        setFocusable(false);
        setPreferredSize(new Dimension(745, 100));
        setLayout(new BorderLayout());

        // Label text comes from the pos_messages bundle; a missing bundle or key throws
        // MissingResourceException while the panel is built.
        ResourceBundle bundle = ResourceBundle.getBundle("pos_messages"); // NOI18N
        jLabel3.setText(bundle.getString("label.grossbuyprice")); // NOI18N

        textGrossBuyPrice.setHorizontalAlignment(SwingConstants.RIGHT);
        textGrossBuyPrice.setMinimumSize(new Dimension(6, 28));
        textGrossBuyPrice.setPreferredSize(new Dimension(6, 28));

        jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel2.setText(bundle.getString("label.prodpricebuywithouttax")); // NOI18N

        text_priceBuy.setHorizontalAlignment(SwingConstants.RIGHT);
        text_priceBuy.setMinimumSize(new Dimension(6, 28));
        text_priceBuy.setPreferredSize(new Dimension(6, 28));

        jLabel1.setText(bundle.getString("label.prodpricebuyfinal")); // NOI18N

        text_priceBuyTax.setHorizontalAlignment(SwingConstants.RIGHT);
        text_priceBuyTax.setPreferredSize(new Dimension(6, 28));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textGrossBuyPrice, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(text_priceBuy, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(text_priceBuyTax, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
            );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(textGrossBuyPrice, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_priceBuy, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addComponent(text_priceBuyTax, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
            );

        // The three price fields sit in one row at the top; the tables fill the centre.
        add(jPanel2, BorderLayout.NORTH);

        panel_head.setBorder(BorderFactory.createEmptyBorder(0, 1, 2, 1));
        panel_head.setPreferredSize(new Dimension(510, 100));

        panel_body.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
        panel_body.setPreferredSize(new Dimension(600, 100));

        jPanel1.setPreferredSize(new Dimension(35, 130));

        buttonPlus.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonPlus.setIconTextGap(0);
        buttonPlus.setMargin(new Insets(2, 2, 2, 2));
        buttonPlus.setPreferredSize(new Dimension(35, 29));
        // Both buttons forward to tabp, so pressing them before setProductId fails.
        buttonPlus.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addAdditionalRowPressed(evt);
            }
        });

        buttonMinus.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonMinus.setIconTextGap(0);
        buttonMinus.setMargin(new Insets(2, 2, 2, 2));
        buttonMinus.setPreferredSize(new Dimension(35, 29));
        buttonMinus.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeAdditionalRowPressed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(buttonPlus, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(buttonMinus, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                )
            );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(buttonPlus, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(buttonMinus, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(62, 62, 62))
            );

        GroupLayout panel_bodyLayout = new GroupLayout(panel_body);
        panel_body.setLayout(panel_bodyLayout);
        // Left to right: the charges table at 226 pixels, the button column, then the price-list
        // table taking the remaining width.
        panel_bodyLayout.setHorizontalGroup(
            panel_bodyLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, panel_bodyLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(scrollAdditional, GroupLayout.PREFERRED_SIZE, 226, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(scroll_table)
                .addGap(2, 2, 2))
            );
        panel_bodyLayout.setVerticalGroup(
            panel_bodyLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_bodyLayout.createSequentialGroup()
                .addGroup(panel_bodyLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scroll_table)
                    .addComponent(scrollAdditional))
                .addGap(0, 0, 0))
            .addGroup(panel_bodyLayout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

        GroupLayout panel_headLayout = new GroupLayout(panel_head);
        panel_head.setLayout(panel_headLayout);
        panel_headLayout.setHorizontalGroup(
            panel_headLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_headLayout.createSequentialGroup()
                .addComponent(panel_body, GroupLayout.DEFAULT_SIZE, 741, Short.MAX_VALUE)
                .addGap(2, 2, 2))
            );
        panel_headLayout.setVerticalGroup(
            panel_headLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panel_headLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(panel_body, GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE)
                .addGap(2, 2, 2))
            );

        add(panel_head, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void addAdditionalRowPressed(ActionEvent evt) {
        tabp.addRow();
    }

    private void removeAdditionalRowPressed(ActionEvent evt) {
        tabp.removeRow();
    }

    @Override
    public void showCatalogPanel(TicketLineInfo ti) {
    }

    /**
     * Inverse of calculatePriceBuyFromGross: subtracts the fixed charges first, then divides by
     * each 1 + rate. Example: buy price 117.5, fixed 2, rates 0.10 and 0.05: 117.5 − 2 = 115.5, /
     * 1.10 = 105, / 1.05 = 100. The order of the divisions does not change the result. Unlike the
     * forward method, it does not notify listenerChangeAdditional.
     */
    void calculateGrossBuyPrice() {
        Double dPriceBuy = DataUtils.parseDouble(text_priceBuy.getText(), 0d);
        double amountFixed = 0;
        List<TaxInfo> taxesPercent = new ArrayList<>();
        for (TaxInfo ti : tabp.getTaxesList()) {
            if (!ti.isIspercent()) {
                amountFixed += ti.getRate();
            } else {
                taxesPercent.add(ti);
            }
        }
        // Fixed amounts must come off before dividing, mirroring the forward method adding them
        // after multiplying.
        dPriceBuy -= amountFixed;
        for (TaxInfo ti : taxesPercent) {
            dPriceBuy = dPriceBuy / (1 + ti.getRate());
        }
        this.textGrossBuyPrice.setText(dPriceBuy.toString());
    }

    public List<TaxInfo> getAdditionalList() {
        // Needs setProductId first; returns whatever list the charges table holds.
        return tabp.getTaxesList();
    }

    /**
     * Holds one listener only; a second call replaces the first.
     */
    void setChangeAdditionalListener(ActionListener actionListener) {
        this.listenerChangeAdditional = actionListener;
    }

    /**
     * Does nothing unless hasChanges is true and rowEdited is 0 or more. Collects one record per
     * row that has a product id, the update flag, and either a buy price different from its
     * default or the modify flag. The records are saved in one call to DataLogicPrices, then the
     * flags are reset.
     */
    protected void createProductsPricesHistoricalRecord() {
        if (this.hasChanges() && this.getRowEdited() >= 0) {
            List<ProductsPricesHistoricalInfo> modifiedRowsList = new ArrayList<>();

            this.tpe.getRows().forEach(row -> {
                // Objects.equals treats two nulls as equal, so a row whose default and current buy
                // price are both null is only kept when isModify is true.
                if (row.getProductid() != null && row.getUpdate() && (!Objects.equals(row.getPriceBuyDefault(), row.getPricebuy()) || row.isModify())) {
                    ProductsPricesHistoricalInfo recordToAdd = new ProductsPricesHistoricalInfo();
                    recordToAdd.setProduct(row.getProductid());
                    recordToAdd.setPriceList(row.getListid());
                    // The buy price goes into the record only when it changed; a row kept only for
                    // isModify carries just product and price list.
                    if (!Objects.equals(row.getPriceBuyDefault(), row.getPricebuy())) {
                        recordToAdd.setPriceBuy(row.getPricebuy());
                    }
                    modifiedRowsList.add(recordToAdd);
                }
            });
            if (!modifiedRowsList.isEmpty()) {
                try {
                    DataLogicPrices.createProductPricesHistoricalRecords(modifiedRowsList);
                } catch (BasicException ex) {
                    // Only the message is kept; reset below is skipped, so the flags stay set and
                    // a later call tries again.
                    throw new BeanFactoryException(ex.getMessage());
                }
            }
            // Also runs when no row qualified, so an edit that left every price as it was still
            // clears the flags.
            this.reset();
        }
    }

    /**
     * @return the hasChanges
     */
    protected boolean hasChanges() {
        return hasChanges;
    }

    /**
     * @param trueOrFalse
     */
    protected void setHasChanges(boolean trueOrFalse) {
        this.hasChanges = trueOrFalse;
    }

    /**
     * @return the rowEdited
     */
    protected int getRowEdited() {
        return rowEdited;
    }

    /**
     * @param rowEdited the rowEdited to set
     */
    protected void setRowEdited(int rowEdited) {
        this.rowEdited = rowEdited;
    }

    /**
     * Sets the panel back to no edited row and no changes, so createProductsPricesHistoricalRecord
     * does nothing until both are set again.
     */
    protected void reset() {
        this.setRowEdited(-1);
        this.setHasChanges(false);
    }
}
