/*
 * Shows the products of a chosen price list in an editable table and saves edited sell prices back
 * to products_prices. The constructor builds the panels and the on-screen Filter; init must run
 * next, because it supplies the AppView connection and the DataLogicSales that loading and saving
 * use. Loading turns the filter into SQL, binds the selected price list and swaps a new
 * DbTableModel-backed JSTable into the scroll pane. Saving runs the model's inserts and updates
 * and the deletion of cleared prices in one transaction. The model's listeners queue the ids to
 * delete in productsToDelete while the save runs.
 */
package com.telvozo.pos.pricelist;

import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.InsertListener;
import ar.com.quabedex.table.JSTable;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.UpdateListener;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.ListQBFModelNumber;
import com.telvozo.data.gui.ListQBFModelString;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.model.Column;
import com.telvozo.data.model.PrimaryKey;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JPanelView;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class JTablePricesEditor extends JPanel implements BeanFactoryApp, JPanelView{
    
    /**
     * Null until init runs, and loadPrices, loadEmptyTable and createPriceTable all call
     * getSession on it, so none of them may run before init.
     */
    private AppView appView = null;
    private DataLogicSales dataLogicSales = null;
    private Filter filter = null;
    private DirtyManager dirty = new DirtyManager();
    /**
     * Replaced by every createPriceTable call, so savePrices always saves the table built by the
     * latest load.
     */
    private DbTableModel priceTableModel;
    /**
     * Filled by the update listener while priceTableModel.save() runs, then read and emptied by
     * savePrices.
     */
    private List<String> productsToDelete = new LinkedList<>();
    
    public JTablePricesEditor() {
        initUi();
    }
    
    @Override
    public void init(AppView app) throws BeanFactoryException {
        appView = app;
        filter.init(appView);
        dataLogicSales = InjectorHolder.getInstance(DataLogicSales.class);
        filter.addActionListener(new FilterListener());
        loadEmptyTable();
    }
    
    /**
     * buildLayout must run first because it creates panel_head and panel_body; adding the filter
     * or the command panel earlier would dereference null fields.
     */
    private void initUi(){
        buildLayout();
        dirty.setDirty(false);
        filter = new Filter();
        panel_head.add(filter);
        panel_body.add(new JPanelCommands(new CommandsListener()));
    }
    
    private void loadPrices(){
        // The filter SQL holds a single placeholder, the price list in the join condition, so only
        // parameter 1 is bound. SQL failures are logged and rethrown unchecked.
        try{
            String plist = getSelectedPriceList();
            String query = filter.initComponents();
            PreparedStatement ps = appView.getSession().getConnection().prepareStatement(query);
            ps.setObject(1, plist);            
            showQueryResult(ps);
        } catch (SQLException ex) {
            Logger.getLogger(JTablePricesEditor.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }
    
    private String getSelectedPriceList(){
        // Uses the combo model's selected key, not the displayed item; a null key makes toString
        // throw NullPointerException.
        return ((ComboBoxValModel) filter.combo_priceList.getModel()).getSelectedKey().toString();
    }
    
    private void showQueryResult(PreparedStatement ps){        
        scroll_table.setViewportView(createPriceTable(ps));
    }
    
    private JSTable createPriceTable(PreparedStatement queryStatement) {
        try {
            JSTable table = new JSTable();
            
            // Eight visible columns are defined. The Column array maps result columns to tables:
            // id belongs to products, while pricelist and product are the key of products_prices.
            // pricesell is the only editable value stored in products_prices. salesprice has no
            // table because it is computed by the query.
            priceTableModel = new DbTableModel(appView.getSession().getConnection(), queryStatement, 
                    new ColumnDefinition[]{
                        new ColumnDefinition("reference", "Referencia", Formats.STRING, true, false),
                        new ColumnDefinition("code", "Código", Formats.STRING, true, false),
                        new ColumnDefinition("name", "Nombre", Formats.STRING, true, false),
                        new ColumnDefinition("pricebuy", "Precio de Compra", Formats.DOUBLE, true, false),
                        new ColumnDefinition("taxcat", "Categoría de Impuesto", Formats.STRING, true, false),
                        new ColumnDefinition("category","Categoría", Formats.STRING, true, false),
                        new ColumnDefinition("pricesell", "Precio de Venta", Formats.DOUBLE, true, false),
                        new ColumnDefinition("salesprice", "Precio Final de Venta", Formats.DOUBLE, true, false)},
                    new Column[]{
                        new PrimaryKey("id","products"), new Column("reference","products"), new Column("code","products"), new Column("name","products"), new Column("pricebuy", "products")
                        ,new Column("pricesell", "products_prices"), new Column("taxcat", "products"), new Column("category", "products"),
                        new PrimaryKey("pricelist", "products_prices"), new PrimaryKey("product", "products_prices"), new Column("salesprice")
                    },"products_prices");            
            
            table.setModel(priceTableModel);
            
            // New products_prices rows are written only when a sell price was entered. The key
            // comes from the row itself: for a product row with id P and pricesell 10, product
            // becomes P and pricelist becomes the currently selected list. Rows without a price
            // are refused by returning false.
            priceTableModel.addListener(new InsertListener() {
                @Override
                public boolean beforeInsert(RowData rowData) {
                    if (rowData.getData("pricesell") != null){
                        rowData.setData("product", rowData.getData("id"));
                        rowData.setData("pricelist", getSelectedPriceList());
                        return true;
                    }
                    return false;
                }
            });
            
            // Registered only for products_prices. Clearing the price of a row queues its product
            // id for deletion and returns false so that no update is sent; rows that still have a
            // price update normally.
            priceTableModel.addListener(new UpdateListener() {
                @Override
                public boolean beforeUpdate(RowData rowData) {
                    boolean nullPrice = rowData.getData("pricesell") == null;
                    if(nullPrice){
                        productsToDelete.add((String)rowData.getData("id"));
                    }
                    return !nullPrice;
                }
            }, "products_prices");            

            return table;
        } catch (SQLException ex) {
            Logger.getLogger(JTablePricesEditor.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }
        
    private class FilterListener implements ActionListener{

        @Override
        public void actionPerformed(ActionEvent e) {
            String x = e.toString();
            x += "****";
        }
        
    }    
    
    /**
     * Only SAVE and LOAD trigger work. SAVE persists the edits and then replaces the table with
     * the empty one, so the user must LOAD again to see the saved prices.
     */
    private class CommandsListener implements ActionListener{

        @Override
        public void actionPerformed(ActionEvent e) {
            //CONTROL DE NAVEGACIÓN, nada por el momento.
            if (e.getActionCommand().equals(JPanelCommands.FIRST)) {
                ;
            } else if (e.getActionCommand().equals(JPanelCommands.LAST)) {
                ;
            } else if (e.getActionCommand().equals(JPanelCommands.PREVIOUS)) {
                ;
            } else if (e.getActionCommand().equals(JPanelCommands.NEXT)) {
                ;
            } else if(e.getActionCommand().equals(JPanelCommands.SAVE)){
                //GRABAR
                savePrices();
                // Also resets the dirty flag, since the fresh table has no edits.
                loadEmptyTable();
            }else if(e.getActionCommand().equals(JPanelCommands.LOAD)){
                //CARGAR
                loadPrices();
            }
        }
        
    }    
    
    /**
     * Uses a new Filter, so the values in the on-screen filter are left untouched. Setting its
     * barcode to "-1" makes initComponents append "and code = '-1' ", and the price list parameter
     * is bound to "-1" as well.
     */
    private void loadEmptyTable(){
        try {
            Filter f = new Filter();
            f.init(appView);
            f.text_barcode.setText("-1");
            String query = f.initComponents();
            PreparedStatement ps = appView.getSession().getConnection().prepareStatement(query);
            ps.setObject(1, "-1");
            showQueryResult(ps);
            dirty.setDirty(false);
        } catch (SQLException ex) {
            Logger.getLogger(JTablePricesEditor.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }
    
    private void savePrices(){
        try {
            // Autocommit is switched off so that the model's writes and the deletes commit
            // together, and only after both have succeeded.
            priceTableModel.getConnection().setAutoCommit(false);
            // Cleared before the save so that only ids queued by this save's update listener are
            // deleted.
            productsToDelete.clear();
            priceTableModel.save();
            if(productsToDelete.size() > 0){
                dataLogicSales.deleteProductPrices(getSelectedPriceList(), productsToDelete);
                productsToDelete.clear();
            }
            priceTableModel.getConnection().commit();
        } catch (Exception e) {
            // Any failure in the save or the delete rolls back both before the exception is
            // rethrown.
            try {
                priceTableModel.getConnection().rollback();
            } catch (SQLException ex) {
                
            }
            Logger.getLogger(JTablePricesEditor.class.getName()).log(Level.SEVERE, null, e);
            throw new RuntimeException(e);
        } finally{
            // Restores autocommit on the model's connection whatever the outcome.
            try {
                priceTableModel.getConnection().setAutoCommit(true);
            } catch (SQLException ex) {
                
            }
        }
        
    }
    
    private static class Filter extends PricesFilter {

        public Filter() {
            // The category checkbox is disabled for this editor; the category filter still comes
            // from combo_category.
            checkBox_categories.setEnabled(false);
        }
        
        @Override
        public void proccessGlobalUpdate(String sqlWhere) {
            // Each isEmpty test keeps only the first non-empty clause, so the order is barcode,
            // then reference, then name, then category. With barcode "123" and reference "R1",
            // only "and code = '123' " is passed on.
            String sw = "";
            sw += sw.isEmpty() ? buildTextClause("code", text_barcode) : "";
            sw += sw.isEmpty() ? buildTextClause("reference", text_reference) : "";
            sw += sw.isEmpty() ? buildQbfClause("name", text_name, combo_name.getModel()) : "";
            sw += sw.isEmpty() ? buildComboClause("category", combo_category.getModel()) : "";
            
            super.proccessGlobalUpdate(sw);
        }
        
        public String initComponents() {
            StringBuilder sb = new StringBuilder();
            String sw = "";

            //COLUMNAS DE LA TABLA
            sb.append("select id, reference, code, name, pricebuy, ");
            sb.append("pp.pricesell, taxcat, category, pp.pricelist, pp.product, ");
            // salesprice sums every tax row of the product. A percent tax adds the
            // product-specific value, or else the tax rate, multiplied by the price. Other taxes
            // add that amount as it is. The price is added once more outside the sum, and it is
            // the list price, or the product's base price when the list has none. For a price of
            // 100 and one percent tax of 0.21, the result is 0.21*100+100 = 121. A product with no
            // tax rows yields no subquery row, so salesprice is null.
            sb.append("(select sum(case when t.ispercent then (case when pt.value is null then t.rate else pt.value end) * (case when pp.pricesell is null then p.pricesell else pp.pricesell end) else (case when pt.value is null then t.rate else pt.value end) end) + (case when pp.pricesell is null then p.pricesell else pp.pricesell end) "
                    + "as salesprice from products_taxes pt inner join taxes t on pt.taxid = t.id inner join products ppr on pt.product=ppr.id where ppr.id = p.id group by ppr.id, ppr.pricesell) as salesprice ");
            //TABLAS
            sb.append("from products p left outer join products_prices pp on p.id=pp.product and pricelist = ? ");
            // Rows of type MATERIAL are dropped, and the explicit null test keeps products without
            // a type.
            sb.append("where (type not in('MATERIAL') or type is null) ");
            //FILTROS
            sw += sw.isEmpty() ? buildTextClause("code", text_barcode) : "";
            sw += sw.isEmpty() ? buildTextClause("reference", text_reference) : "";
            sw += sw.isEmpty() ? buildQbfClause("name", text_name, combo_name.getModel()) : "";
            sw += sw.isEmpty() ? buildComboClause("category", combo_category.getModel()) : "";
            // Every clause builder starts its text with "and", so the chosen clause chains onto
            // the fixed where condition.
            sb.append(sw.isEmpty() ? "" : sw);

            return sb.toString();
        }
        
        /**
         * Adds a clause only for a ComboBoxValModel with a selected item. The selected key, not
         * the shown text, is compared, with its quotes doubled.
         */
        private String buildComboClause(String field, Object compare) {
            String clause = "";
            if (compare instanceof ComboBoxValModel && ((ComboBoxValModel)compare).getSelectedItem() != null) {
                clause = "and "+field+"= '" + String.valueOf(((ComboBoxValModel)compare).getSelectedKey()).replace("'", "''") + "'";
            }
            return clause;
        }
        
        private String buildTextClause(String field, JTextField data) {
            // Empty text yields an empty string, which lets the caller move on to the next filter
            // field.
            String clause = "";
            if (!data.getText().isEmpty()) {
                // quotes are doubled so the text stays inside the SQL literal
                clause = "and "+field+" = '" + data.getText().replace("'", "''") + "' ";
            }
            return clause;
        }
        
        private String buildQbfClause(String field, JTextField data, Object compare) {
            QBFCompareEnum q = null;
            // With no comparison model or no text, this falls back to a plain equality clause, or
            // to nothing when the text is empty.
            if (compare == null || data.getText().isEmpty()) {
                return buildTextClause(field, data);
            }
            if (compare instanceof ListQBFModelString) {
                ListQBFModelString l = (ListQBFModelString) compare;
                q = (QBFCompareEnum) l.getSelectedItem();
                // The value's quotes are doubled first. For any operator other than COMP_CONTAINS,
                // the occurrences of the value in the built expression are then wrapped in quotes
                // to form a string literal.
                String value = data.getText().replace("'", "''");
                String s = q.getExpression(field, value);
                if (!q.equals(QBFCompareEnum.COMP_CONTAINS)){
                    s = s.replace(value, "'" + value + "'");
                }
                    
                return "and " + s;
                
            } else if (compare instanceof ListQBFModelNumber) {
                ListQBFModelNumber l = (ListQBFModelNumber) compare;
                q = (QBFCompareEnum) l.getSelectedItem();
                // The text is parsed as a BigDecimal, so "1E3" becomes "1000" and non-numeric
                // input throws NumberFormatException. Spaces are trimmed before parsing.
                return "and "+q.getExpression(field, new BigDecimal(data.getText().trim()).toPlainString());
            } else {
                return "";
            }
        }

    }
    
    private JPanel panel_body;
    private JPanel panel_command;
    private JPanel panel_data;
    private JPanel panel_head;
    private JScrollPane scroll_table;
    /**
     * panel_command is given a fixed minimum size, and panel_data holds scroll_table, whose
     * viewport is replaced on every load.
     */
    private void buildLayout(){
        panel_head = new JPanel();
        panel_body = new JPanel();
        panel_command = new JPanel();
        panel_data = new JPanel();
        scroll_table = new JScrollPane();
        
        setLayout(new BorderLayout());
        
        panel_head.setLayout(new BorderLayout());
        
        add(panel_head, BorderLayout.NORTH);
        
        panel_body.setLayout(new BorderLayout());
        
        panel_command.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
        
        GroupLayout panel_commandLayout = new GroupLayout(panel_command);
        panel_command.setLayout(panel_commandLayout);
        panel_commandLayout.setHorizontalGroup(
            panel_commandLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 822, Short.MAX_VALUE)
        );
        panel_commandLayout.setVerticalGroup(
            panel_commandLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 55, Short.MAX_VALUE)
        );
        
        panel_body.add(panel_command, BorderLayout.NORTH);
        
        GroupLayout panel_dataLayout = new GroupLayout(panel_data);
        panel_data.setLayout(panel_dataLayout);
        panel_dataLayout.setHorizontalGroup(
            panel_dataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scroll_table, GroupLayout.DEFAULT_SIZE, 824, Short.MAX_VALUE)
        );
        panel_dataLayout.setVerticalGroup(
            panel_dataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scroll_table, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
        );
        
        panel_body.add(panel_data, BorderLayout.SOUTH);
        
        add(panel_body, BorderLayout.SOUTH);
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Menu.PriceMaintenance");
    }

    @Override
    public void activate() throws BasicException {
        // Delegates to the filter, which refreshes its own components when the view is shown.
        filter.activate();
    }

    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public Object getBean() {
        return this;
    }
    
}
