/*
 * Shows one editable row per active price list for a single product, with columns for list name,
 * an optional buy price, margin, sell price and sales price. loadData queries the price lists
 * valid today, left-joined to this product's prices, and passes the result to updateRows.
 * updateRows gives every row the buy price and the product taxes, then tells the model to redraw.
 * The inner PricesTableModel reads and writes the rows list, and each accepted edit marks the
 * shared DirtyManager. When a ProductPricesEditor has been linked, it is told which row is being
 * edited before a new value is stored.
 */
package com.telvozo.pos.inventory;

import ar.com.quabedex.beans.KeyAdapterFactory;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.JTableGeneral;
import ar.com.quabedex.table.JTableGeneralSecondary;
import ar.com.quabedex.table.core.JAbstractTableModel;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.sales.TaxesLogic;
import com.telvozo.pos.ticket.TaxInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class TablePricesEditor extends JTableGeneralSecondary {

    /**
     * Replaced wholesale by updateRows on every load; the table model indexes it directly by row
     * number.
     */
    private List<ProductPricesRow> rows = new ArrayList<>();
    private String productId;

    private DirtyManager dirty;
    /**
     * Fixed at construction because it decides whether the pricebuy column exists; when false,
     * every later column sits one index further left.
     */
    private final boolean priceBuyVisible;
    private Double priceBuy;
    private final DataLogicSales dlSales;
    
    /**
     * Optional; stays null until setProductPricesEditor is called, and runBeforeSetNewValue skips
     * notification while it is null.
     */
    private ProductPricesEditor productPricesEditor;   

    /**
     * The product id, dirty manager and buy price are kept per instance, so each editor reads
     * its own values.
     */
    public TablePricesEditor(DataLogicSales dlSales, String productId, DirtyManager dirty, boolean priceBuyVisible, Double priceBuy) {
        this.priceBuyVisible = priceBuyVisible;
        this.productId = productId;
        this.dirty = dirty;
        this.priceBuy = priceBuy;

        this.dlSales = dlSales;
        
        // The table model finds columns by caption, not by position, so these captions must match
        // the strings tested in getValueAt and setValueAt.
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("pricesEditor.listname"), Formats.STRING)
                .caption("listname")
                .Width(80).horizontalAlignment(SwingConstants.LEFT)
                .fontSize(12).dataType(String.class).editable(false).build());
        
        if (this.priceBuyVisible){
            columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("pricesEditor.pricebuy"), Formats.CURRENCYCOST).caption("pricebuy").Width(10).horizontalAlignment(SwingConstants.RIGHT).fontSize(12).editable(false).dataType(String.class).sign(KeyAdapterFactory.Sign.POSITIVE).build());
        }
        // Only margin, pricesell and salesprice are editable; listname and pricebuy are
        // display-only.
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("pricesEditor.margin"), Formats.PERCENT).caption("margin").Width(5).alignment(ColumnDefinition.Alignment.RIGHT).fontSize(12).editable(true).dataType(String.class).build());
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("pricesEditor.pricesell"), Formats.CURRENCY).caption("pricesell").Width(10).horizontalAlignment(SwingConstants.RIGHT).fontSize(12).editable(true).dataType(String.class).sign(KeyAdapterFactory.Sign.POSITIVE).build());
        columns.add(new ColumnDefinition.Builder(AppLocal.getIntString("pricesEditor.salesprice"), Formats.CURRENCY).caption("salesprice").Width(10).horizontalAlignment(SwingConstants.RIGHT).fontSize(12).editable(true).dataType(String.class).sign(KeyAdapterFactory.Sign.POSITIVE).build());
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSelectedIndex(0);

    }

    @Override
    public List<ProductPricesRow> getRows() {
        return rows;
    }

    /**
     * i is a column index in the view, so margin is column 2 when priceBuyVisible is true and
     * column 1 when it is false.
     */
    public void setSelectedColumn(int i) {
        getColumnModel().getSelectionModel().setSelectionInterval(i, i);
    }

    @Override
    protected void setTableModel() {
        setModel(new PricesTableModel(this, columns));
    }

    @Override
    protected void updateRows(List rows) {
        this.rows = rows;
        // Taxes are fetched once per load, and every row gets the same list.
        List<TaxInfo> tl = new TaxesLogic().getProdTaxes(productId);
        //GENERO LA LISTA DE PRECIOS BASICOS
        for (ProductPricesRow ppr: this.rows){
            // Buy price and taxes go onto the row first; after that, the loaded sell price is
            // passed back through its own setter with both already in place.
            ppr.setPriceBuyDefault(priceBuy);
            ppr.setTaxList(tl);
            ppr.setPricesell(ppr.getPricesell());
        }
        ((JAbstractTableModel) getModel()).fireTableDataChanged();
    }

    @Override
    public void clear() {
    }

    @Override
    public void loadData() throws BasicException {
        try {
            if (XPos.isServer()) {
                // Server case: every active price list valid today, in listorder. The LEFT JOIN
                // keeps lists that have no price for this product. For those lists, product and
                // pricesell come back null, and so does pricebuy, because its subquery keys on
                // prc.product.
                updateRows(new StaticSentence(dlSales.getSession(),
                        " SELECT pl.id pricelist, pl.name, prc.product,  "
                        + "(SELECT pricebuy FROM products p WHERE p.id = prc.product) AS pricebuy, "
                        + "prc.pricesell "
                        + " FROM pricelist pl "
                        + " LEFT JOIN products_prices prc ON pl.id  = prc.pricelist AND prc.product = ? "
                        + " WHERE pl.active = TRUE AND VALIDFROMDATE <= current_date AND (VALIDTODATE >= current_date OR VALIDTODATE IS NULL)"                    
                        + " ORDER BY listorder ",
                        SerializerWriteString.INSTANCE,
                        new SerializerReadClass(ProductPricesRow.class)).list(productId));
            } else {
                // Other installations add the branch table. Because the WHERE clause tests
                // pb.branchid, a list drops out if it has no pricelist_branch row or is linked
                // only to other branches. Only lists assigned to the current branch remain.
                updateRows(new StaticSentence(dlSales.getSession(),
                        " SELECT pl.id pricelist, pl.name, prc.product,  "
                        + "(SELECT pricebuy FROM products p WHERE p.id = prc.product) AS pricebuy, "
                        + "prc.pricesell "
                        + " FROM pricelist pl "
                        + " LEFT JOIN products_prices prc ON pl.id  = prc.pricelist AND prc.product = ? "
                        + " LEFT OUTER JOIN pricelist_branch pb ON pb.pricelistid = pl.id "
                        + " WHERE pl.active = TRUE AND VALIDFROMDATE <= current_date AND (VALIDTODATE >= current_date OR VALIDTODATE IS NULL) AND pb.branchid = '" + XPos.getRootApp().getBranchId() + "' "
                        + " ORDER BY listorder ",
                        SerializerWriteString.INSTANCE,
                        new SerializerReadClass(ProductPricesRow.class)).list(productId));

            }
        } catch (BasicException ex) {
            // Emptying the table before the exception propagates keeps rows from an earlier
            // product off the screen.
            updateRows(new ArrayList()); // Inicia la lista vacia, por las dudas...
            throw ex; // Vuelvo a lanzar la excepcion para que la vea el usuario
        }
    }

    private class PricesTableModel extends JAbstractTableModel {

        public PricesTableModel(JTableGeneral table, List<ColumnDefinition> columns) {
            super(table, columns);
        }

        //AbstractTableModel methods.
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Dispatch is by caption, so this code works whether or not the pricebuy column is
            // present.
            String s = columns.get(columnIndex).getCaption();
            if (DataUtils.isInList(s, "pricesell", "salesprice", "margin", "pricebuy")){
                // A row without a sales price shows all four numeric cells blank, even when it has
                // a buy or sell price.
                if (rows.get(rowIndex).getSalesprice() == null)
                    return "";
            }
            if ("pricesell".equalsIgnoreCase(s)){
                return Formats.CURRENCY.formatValue(rows.get(rowIndex).getPricesell());
            } else if ("pricebuy".equalsIgnoreCase(s)){
                return Formats.CURRENCY.formatValue(rows.get(rowIndex).getPricebuy());
            }else if ("salesprice".equalsIgnoreCase(s)){
                return Formats.CURRENCY.formatValue(rows.get(rowIndex).getSalesprice());
            }else if ("margin".equalsIgnoreCase(s)){
                return Formats.PERCENT.formatValue(rows.get(rowIndex).getMargin());
            }else if ("listname".equalsIgnoreCase(s)){
                return Formats.STRING.formatValue(rows.get(rowIndex).listname);
            }
            return "";
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            try {
                String s = columns.get(columnIndex).getCaption();
                // Any failure lands in the empty catch below and leaves the row, the dirty flag
                // and the display unchanged. This includes a null value or text that
                // Double.valueOf rejects; for example, typing abc into margin changes nothing.
                String v = aValue.toString();
                if ("pricesell".equalsIgnoreCase(s)) {
                    rows.get(rowIndex).setPricesell(Double.valueOf(v));
                } else if ("pricebuy".equalsIgnoreCase(s)) {
                    rows.get(rowIndex).setPricebuy(Double.valueOf(v));
                } else if ("salesprice".equalsIgnoreCase(s)) {
                    // Sales price is the one column that can be cleared: non-numeric text such as
                    // abc stores null, and getValueAt then shows blank price cells for that row.
                    if (!DataUtils.isNumeric(v)) {
                        rows.get(rowIndex).setSalesprice(null);
                    } else {
                        rows.get(rowIndex).setSalesprice(Double.valueOf(v));
                    }
                } else if ("margin".equalsIgnoreCase(s)) {
                    rows.get(rowIndex).setMargin(Double.valueOf(v));
                }
                // Reached only after the setter has succeeded, so only accepted edits mark the
                // editor dirty and repaint the row.
                dirty.setDirty(true);
                fireTableRowsUpdated(rowIndex, rowIndex);
            } catch (Exception ex) {
                // Los valores no validos se ignoran
            }
        }

    }

    protected void setProductPricesEditor(ProductPricesEditor productPricesEditor) {
        this.productPricesEditor = productPricesEditor;
    }

    /**
     * Runs before an edited value is stored. It records the row and flags pending changes on the
     * linked ProductPricesEditor.
     */
    @Override
    protected void runBeforeSetNewValue(int editingRow) {
        if (productPricesEditor != null){
            productPricesEditor.setRowEdited(editingRow);
            productPricesEditor.setHasChanges(true);
        }
    }
}
