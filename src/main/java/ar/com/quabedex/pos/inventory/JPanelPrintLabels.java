/*
 * Shows active products that match product, price-list and date filters in an editable grid where
 * the user marks rows for printing, and turns every filter value into one array for a report. init
 * creates the filter editors and any optional print editors (due date, offer details, external
 * report), mounts them and wires the keyboard and export actions. The reload button runs
 * loadProducts: it clears the news flag on every product, builds the SQL from the filters and
 * installs a new table model whose only editable column is that flag. Marks reach the database
 * through saveEdits, which runs on focus loss, after mark-none or invert, and at the start of
 * createValue. init must run before activate or a reload, because it creates the filters the query
 * reads.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.report.JPanelReportEditorCreator;
import ar.com.quabedex.pos.report.JParamsIreport;
import ar.com.quabedex.pos.report.JParamsPrintOfferDetails;
import ar.com.quabedex.pos.report.JPrintDate;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.InsertListener;
import ar.com.quabedex.table.RowData;
import ar.com.quabedex.table.export.CsvTableModelExporter;
import ar.com.quabedex.table.export.TableModelExporterActionListener;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JAppHelper;
import com.telvozo.data.loader.DataWriteUtils;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.model.Column;
import com.telvozo.data.model.PrimaryKey;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.reports.JParamsDatesInterval;
import com.telvozo.pos.reports.JParamsPricelistActive;
import com.telvozo.pos.reports.ReportEditorCreator;
import com.telvozo.pos.ticket.ProductFilter;
import com.telvozo.pos.ticket.ProductFilterEx;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Acts both as a view (getComponent and getBean return this panel) and as a report parameter
 * editor, through createValue and getSerializerWrite.
 */
public class JPanelPrintLabels extends JPanelReportEditorCreator
        implements BeanFactoryApp, JPanelView {

    /* Models son los modelos interactivos */
    private MyTableModel tableModelProducts;

    /* Productos formularios */
    private ProductFilter jproductfilter;

    /*Intervalo de fechas*/
    private JParamsDatesInterval jdatefilter;

    /*Listado precios*/
    private JParamsPricelistActive jpricelistfilter;

    /*IREPORT*/
    private JParamsIreport jParamsIreport;

    /*IMPRESION FECHA VENC*/
    protected JPrintDate jprintDate;

    /* Imprimir Detalles de la promocion*/
    protected JParamsPrintOfferDetails jprintOfferDetails;
    
    /*JPanel Fecha*/
    private JPanel jPanelDate;

    /*JPanel de datos extra de impresion*/
    protected JPanel jPanelPrintExtraData;

    /*JPanel de ireports*/
    protected JPanel jPanelExternalReport;

    /**
     * When true, loadProducts keeps only rows for which a quantity-pricing subquery returns a
     * quantity above zero. Because the query unboxes it, it must not be set to null.
     */
    private Boolean isPosterPerPackage = false;

    /**
     * Creates new form JPanelPrintLabels
     */
    public JPanelPrintLabels() {

        // initComponents builds the widgets; the "0" replaces the designer's placeholder text in
        // the marked counter.
        initComponents();
        label_records.setText("0");
    }

    /**
     * Both editors are cast right away, so an editor of the wrong type throws ClassCastException
     * here. A null argument passes the cast and only leaves that print section out in init.
     */
    public JPanelPrintLabels(ReportEditorCreator jprintDate, ReportEditorCreator jprintOfferDetails) {
        initComponents();
        label_records.setText("0");
        this.jprintDate = (JPrintDate) jprintDate;
        this.jprintOfferDetails = (JParamsPrintOfferDetails) jprintOfferDetails;
    }

    /**
     * Same as the two-editor constructor, plus the quantity-pricing row filter used by
     * loadProducts.
     */
    public JPanelPrintLabels(ReportEditorCreator jprintDate, ReportEditorCreator jprintOfferDetails, Boolean isPosterPerPackage) {
        initComponents();
        label_records.setText("0");
        this.jprintDate = (JPrintDate) jprintDate;
        this.jprintOfferDetails = (JParamsPrintOfferDetails) jprintOfferDetails;
        this.isPosterPerPackage = isPosterPerPackage;
    }

    
    /**
     * Picks the slot by runtime type. An editor of any other type leaves both print editors null,
     * so init adds no print-data panel and createValue fills slots 22–27 with defaults.
     */
    public  JPanelPrintLabels(ReportEditorCreator editor) {
        initComponents();
        label_records.setText("0");
        if (editor instanceof JPrintDate) {
            jprintDate = (JPrintDate) editor;
        } else if (editor instanceof JParamsPrintOfferDetails) {
            jprintOfferDetails = (JParamsPrintOfferDetails) editor;
        }     
    }
    
   

    /**
     * Adding the external report editor also makes createValue return 30 slots instead of 28 and
     * puts an extra panel at the bottom of the filter area.
     */
    public JPanelPrintLabels(ReportEditorCreator jprintDate,
            ReportEditorCreator jprintOfferDetails,
            ReportEditorCreator jParamsIreport) {
        initComponents();
        label_records.setText("0");
        this.jprintDate = (JPrintDate) jprintDate;
        this.jprintOfferDetails = (JParamsPrintOfferDetails) jprintOfferDetails;
        this.jParamsIreport = (JParamsIreport) jParamsIreport;
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        prepareView();

        // The product filter's createValue array has to keep the 20-slot layout that loadProducts
        // and createValue read.
        jproductfilter = new ProductFilterEx(true,true);
        jdatefilter = new JParamsDatesInterval();
        jpricelistfilter = new JParamsPricelistActive();
        jPanelDate = new JPanel();
        jPanelDate.setLayout(new GridLayout(1, 0));
        jPanelPrintExtraData = new JPanel();
        jPanelExternalReport = new JPanel();
        // Changing the price list clicks the reload button, so the grid is queried again for the
        // new list.
        jpricelistfilter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                //REFRESH
                 
                button_refresh.doClick();
            }
        });

        // Each filter is initialised before any is activated. An activation failure is logged, and
        // the panel is still built.
        jpricelistfilter.init(app);
        jproductfilter.init(app);
        jdatefilter.init(app);

        try {
            jpricelistfilter.activate();
            jproductfilter.activate();
            jdatefilter.activate();
        } catch (BasicException ex) {
            Logger.getLogger(JPanelPrintLabels.class.getName()).log(Level.SEVERE, null, ex);
        }

        //monto paneles
        jPanelFilterProducts.add(jproductfilter);
        // The price list and date filters sit side by side in one row, above any print-data
        // editors.
        jPanelDate.add(jpricelistfilter);
        jPanelDate.add(jdatefilter);

        // With both print editors they share a one-row grid; with only one, it fills the panel
        // through BorderLayout.CENTER.
        if (jprintDate != null && jprintOfferDetails != null) {
            //Inicializo los editores 
            initEditors(app, jprintDate, jprintOfferDetails);
            //ARMO
            jPanelPrintExtraData.setLayout(new GridLayout(1, 0));
            jPanelPrintExtraData.add(jprintDate);
            jPanelPrintExtraData.add(jprintOfferDetails);
        } else if (jprintOfferDetails != null) {
            initEditors(app, jprintOfferDetails);
            jPanelPrintExtraData.setLayout(new BorderLayout());
            jPanelPrintExtraData.add(jprintOfferDetails, BorderLayout.CENTER);
        } else if (jprintDate != null) {
            initEditors(app, jprintDate);
            jPanelPrintExtraData.setLayout(new BorderLayout());
            jPanelPrintExtraData.add(jprintDate, BorderLayout.CENTER);
        }

        // The filter area stacks price list and dates on top and print data below; the product
        // filter fills the panel centre.
        jPanelFilterDates.add(jPanelDate, BorderLayout.NORTH);
        jPanelFilterDates.add(jPanelPrintExtraData, BorderLayout.CENTER);

        // The external report editor goes to the bottom of the filter area only when one was
        // supplied.
        if (jParamsIreport != null) {
            initEditors(app, jParamsIreport);
            jPanelExternalReport.setLayout(new BorderLayout());
            jPanelExternalReport.add(jParamsIreport, BorderLayout.CENTER);
            jPanelFilterDates.add(jPanelExternalReport, BorderLayout.SOUTH);
        }

        // Grid keys: F3 opens the finder on the current model and then returns to the first row,
        // F1 shows help, and Insert toggles the mark on the selected row.
        grillaprod.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent e) {
                if (e.getKeyCode() == java.awt.event.KeyEvent.VK_F3) {
                    if (grillaprod.getRowCount() > 0) {
                        JLabelsFinder.showDialog(null, grillaprod, tableModelProducts);
                        grillaprod.requestFocus();
                        grillaprod.moveTo(0);
                    }
                } else if (e.getKeyCode() == java.awt.event.KeyEvent.VK_F1) {
                    JAppHelper.showMessage(JPanelPrintLabels.this);
                    grillaprod.requestFocus();
                } else if (e.getKeyCode() == java.awt.event.KeyEvent.VK_INSERT) {

                    // No empiezo la transaccion que seria lo normal.
                    // se supone que si el producto esta en la tabla ya existe en la bdd
                    // Voy a marcar o desmarcar del archivo a imprimir
                    int idx = grillaprod.getSelectedIndex();
                    // An index of -1 means nothing is selected, so no row is toggled.
                    if (idx >= 0) {
                        // Marco o desmarco la fila
                        tableModelProducts.markRow(idx);
                    }

                    // Focus goes back to the grid and moves to the next row, so pressing Insert
                    // again marks consecutive rows.
                    grillaprod.requestFocus();
                    grillaprod.moveTo(idx); // Esto es para que refresque
                    grillaprod.moveNext();

                }
            }
        });

        //Exportar a CSV
        button_export.addActionListener(new TableModelExporterActionListener(grillaprod, new CsvTableModelExporter()));

    }

    /**
     * Returns null unless the panel was built with the three-editor constructor.
     */
    public JParamsIreport getJParamsIreport() {
        return jParamsIreport;
    }

    /**
     * Inicializa los componentes extenos del filtro de la impresion
     * @param app
     * @param editors
     */
    private void initEditors(AppView app, ReportEditorCreator... editors) {
        // Each editor is initialised and then activated. A failed activation does not stop the
        // loop, so the rest are still activated.
        for (ReportEditorCreator rec : editors) {
            rec.init(app);
            try {
                rec.activate();
            } catch (BasicException e) {
                
            }

        }
    }

    /**
     * Builds the filter SQL, resets every news flag in the database, then replaces the grid model
     * with the query result. Any failure is wrapped in BeanFactoryException. The date filter
     * yields three alternative conditions (price-list change, product change, offer dates), which
     * are joined by OR and ANDed with the product filters.
     */
    private void loadProducts() {

        // Every product-field condition is appended to this with AND, so it filters all three date
        // alternatives.
        String s_where = " where products.active = true ";
        //condicion para mostrar ultimos modificados del historico 
        //por listado de precio
        StringBuilder sb_whereLastModificationProductsPrices
                = new StringBuilder();

        //condicion para mostrar ultimos modificados del las tablas 
        //independiente listado de precio
        StringBuilder sb_whereLastModificationProducts = new StringBuilder();

        StringBuilder sb_wherePricesOffer = new StringBuilder();
        StringBuilder sb_wherePricesOffersActive = new StringBuilder();
        // Placed in the LEFT JOIN's ON clause and not in the WHERE clause, so products without an
        // active offer keep their row with null offer columns.
        sb_wherePricesOffersActive.append(" AND products_prices_offers.active = true ");
        StringBuilder sb_whereCaseOfferFuture = new StringBuilder();
        Object[] oPList;
        String pList;

        try {
            // Slot 1 of the price-list value holds the list id that the final query compares with
            // products_prices.pricelist.
            oPList = (Object[]) jpricelistfilter.createValue();
            pList = (String) oPList[1];

            Object[] oDates = (Object[]) jdatefilter.createValue();

            // Slots 1 and 3 of the date filter hold the "from" and "to" dates; either may be null.
            Date dfrom = (Date) oDates[1];
            Date dto = (Date) oDates[3];

            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // A missing "from" date becomes the epoch, so the lower bound matches every past
            // modification.
            if (dfrom == null) {
                dfrom = new Date(0);
            }

            // Each of these three fragments opens a parenthesis. Both branches below close it, so
            // the fragments stay balanced whatever dates are set.
            sb_whereLastModificationProductsPrices.append(" (products_prices.lastmodification >='").append(dt.format(dfrom)).append("' ");
            sb_whereLastModificationProducts.append(" (products.lastmodification >='").append(dt.format(dfrom)).append("' ");
            sb_wherePricesOffer.append(" (products_prices_offers.datebegins = '").append(dt.format(dfrom)).append("' ");

            //Si esta seteada la fecha hasta
            if (dto != null) {
                // With a "to" date, the offer fragment matches offers that begin exactly on either
                // bound, end the day before either bound, or were modified on a day inside the
                // range.
                sb_whereLastModificationProductsPrices.append(" AND products_prices.lastmodification <='").append(dt.format(dto)).append("') ");

                sb_whereLastModificationProducts.append(" AND products.lastmodification <='").append(dt.format(dto)).append("') ");

                sb_wherePricesOffer.append(" OR products_prices_offers.datebegins = '").append(dt.format(dto)).append("' ) ");

                // Agregar lógica para ofertas vigentes
                sb_wherePricesOffer.append(" OR products_prices_offers.dateends = CAST('").append(dt.format(dfrom)).append("' AS DATE) - CAST('1 days' AS INTERVAL)");

                sb_wherePricesOffer.append(" OR products_prices_offers.dateends = CAST('").append(dt.format(dto)).append("' AS DATE) - CAST('1 days' AS INTERVAL)");

                sb_wherePricesOffer.append(" OR (DATE(products_prices_offers.lastmodification) >= DATE('").append(dt.format(dfrom)).append("') ");
                sb_wherePricesOffer.append(" AND DATE(products_prices_offers.lastmodification) <= DATE('").append(dt.format(dto)).append("')) ");
            } else {
                // Without a "to" date, the two modification fragments keep only the lower bound.
                // Offers match if they begin on "from" or end the day before it.
                sb_whereLastModificationProductsPrices.append(" ) ");

                sb_whereLastModificationProducts.append(" ) ");

                sb_wherePricesOffer.append(" ) ");

                // Agregar lógica para ofertas vigentes
                sb_wherePricesOffer.append(" OR (products_prices_offers.dateends = CAST('").append(dt.format(dfrom)).append("' AS DATE) - CAST('1 days' AS INTERVAL)");
                sb_wherePricesOffer.append(" ) ");

                // Si no hay fecha "hasta" usar la fecha actual
                Calendar fecha = new GregorianCalendar();
                int year = fecha.get(Calendar.YEAR);
                int month = fecha.get(Calendar.MONTH);
                int day_of_month = fecha.get(Calendar.DATE);

                try {
                    dto = (Date) Formats.DATE.parseValue((day_of_month) + "/" + (month + 1) + "/" + (year));
                } catch (BasicException e) {
                    // Se ignora si la fecha no se puede crear
                }
            }

            // When a row has an offer (non-null offer lastmodification), the offer must begin on
            // or before the "to" date. Rows with no matching offer pass through "else true".
            sb_whereCaseOfferFuture.append(" AND (case when products_prices_offers.lastmodification is not null ");
            sb_whereCaseOfferFuture.append(" then products_prices_offers.datebegins <= '").append(dt.format(dto)).append("' ");

            sb_whereCaseOfferFuture.append(" else true end) ");

            //fin de control de fechas
            Object[] oProd;
            // Slots come in pairs: a QBFCompareEnum at each even index and its value at the next
            // odd index, as listed below.
            oProd = (Object[]) jproductfilter.createValue();

            QBFCompareEnum qe;

            String condition = "";

            //Nombre del producto
            //[0] Compare conditions product
            //[1] Product Name
            //[2] Compare conditions pricebuy
            //[3] pricebuy
            //[4] Compare conditions pricesell
            //[5] pricesell
            //[6] Compare conditions category
            //[7] category
            //[8] Compare conditions code
            //[9] code
            //[10] Compare conditions reference
            //[11] reference
            //[12] Compare conditions type
            //[13] type
            //[14] Compare conditions family
            //[15] family
            //[16] Compare conditions brand
            //[17] brand
            //[18] Compare conditions supplier
            //[19] supplier
            qe = (QBFCompareEnum) oProd[0];
            // getExpression builds the SQL comparison for the column. A null result adds no
            // condition, so unused fields do not narrow the query.
            condition = qe.getExpression("products.name",
                    DataWriteUtils.getSQLValue(oProd[1]));
            s_where += condition == null ? "" : " AND " + condition;

            //pricebuy
            qe = (QBFCompareEnum) oProd[2];
            condition = qe.getExpression("products.pricebuy",
                    DataWriteUtils.getSQLValue(oProd[3]));
            s_where += condition == null ? "" : " AND " + condition;

            //pricesell
            qe = (QBFCompareEnum) oProd[4];
            condition = qe.getExpression("products.pricesell",
                    DataWriteUtils.getSQLValue(oProd[5]));
            s_where += condition == null ? "" : " AND " + condition;

            //categoria
            qe = (QBFCompareEnum) oProd[6];
            condition = qe.getExpression("products.category",
                    DataWriteUtils.getSQLValue(oProd[7]));
            s_where += condition == null ? "" : " AND " + condition;

            //codigo
            qe = (QBFCompareEnum) oProd[8];
            condition = qe.getExpression("products.code",
                    DataWriteUtils.getSQLValue(oProd[9]));
            s_where += condition == null ? "" : " AND " + condition;

            //reference
            qe = (QBFCompareEnum) oProd[10];
            condition = qe.getExpression("products.reference",
                    DataWriteUtils.getSQLValue(oProd[11]));
            s_where += condition == null ? "" : " AND " + condition;

            //type
            qe = (QBFCompareEnum) oProd[12];
            condition = qe.getExpression("products.type",
                    DataWriteUtils.getSQLValue(oProd[13]));
            s_where += condition == null ? "" : " AND " + condition;

            //family
            qe = (QBFCompareEnum) oProd[14];
            condition = qe.getExpression("products.family",
                    DataWriteUtils.getSQLValue(oProd[15]));
            s_where += condition == null ? "" : " AND " + condition;

            //brand
            qe = (QBFCompareEnum) oProd[16];
            condition = qe.getExpression("products.brand",
                    DataWriteUtils.getSQLValue(oProd[17]));
            s_where += condition == null ? "" : " AND " + condition;

            //supplier
            qe = (QBFCompareEnum) oProd[18];
            // Supplier comes from the left-joined products_suppliers table, so products without a
            // supplier only drop out when this condition is set.
            condition = qe.getExpression("products_suppliers.supplier",
                    DataWriteUtils.getSQLValue(oProd[19]));
            s_where += condition == null ? "" : " AND " + condition;

            //condicion por fecha de cambio de precio
            s_where += sb_whereLastModificationProductsPrices.length() > 0 ? " AND (" + sb_whereLastModificationProductsPrices.toString() : " ";

            // Every product flagged news is reset to false, using the database's own boolean
            // literals, so each reload starts with no marks and discards any saved earlier.
            Connection cn = XPos.getAppSession().getConnection();
            //quito los marcados anteriormente
            
            cn.createStatement().execute("update products set news = "+XPos.getAppSession().DB.FALSE()+" "
                    + "WHERE products.news = "+XPos.getAppSession().DB.TRUE());
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }

        try {
            // The query selects false as news for every row, and the group by merges rows that the
            // offer and supplier joins duplicate. The eight column definitions are what the grid
            // shows, and only the news checkbox is editable. The Column array maps results to
            // tables with products.id as key, which lets the model write the news flag back to
            // products.
            tableModelProducts = new MyTableModel(XPos.getAppSession().getConnection(),
                    "select products.id, products.reference, products.code, products.name, "
                    + "pt.name as type, products.lastmodification, "
                    + " products_prices.lastmodification lastmodificationpl, "
                    + " product_finalprice(products.id,products_prices.pricelist) finalprice, false as news from products "
                    + "inner join products_types pt on products.type = pt.id "
                    + " INNER JOIN products_prices ON products.id=products_prices.product "
                    + " Left JOIN products_prices_offers ON products_prices_offers.product = products.id "
                    + "AND products_prices_offers.pricelist = products_prices.pricelist "
                    + " " + sb_wherePricesOffersActive.toString()
                    + " LEFT OUTER JOIN PRODUCTS_SUPPLIERS ON PRODUCTS.ID = PRODUCTS_SUPPLIERS.PRODUCT  "
                    + " " + s_where //lo filtrado en la pantalla
                    + " OR " + sb_whereLastModificationProducts//por fecha se el producto
                    + " OR  " + sb_wherePricesOffer //Ofertas
                    + ") AND products_prices.pricelist = '" + (pList == null ? "null" : pList) + "' "
                    + sb_whereCaseOfferFuture.toString()
                    + (isPosterPerPackage ? " AND (COALESCE((SELECT psQty.quantity "
                            + " FROM pricelist pl "
                            + " INNER JOIN v_products_taxprices vpt ON vpt.pricelist = pl.id "
                            + " LEFT JOIN products_sales_by_qty psQty ON psQty.application_order = pl.order_by_quantity "
                            + " AND psQty.product_id = vpt.product "
                            + " WHERE vpt.product = products_prices.product "
                            + " AND vpt.finalpricesell > 0.0 "
                            + " AND (SELECT allow_by_quantity FROM pricelist WHERE id = products_prices.pricelist) "
                            + " AND pl.id > products_prices.pricelist "
                            + " GROUP BY pl.order_by_quantity, psQty.quantity "
                            + " ORDER BY pl.order_by_quantity "
                            + " LIMIT 1), 0)) > 0 " : "")
                    + " group by products.id, products.reference, products.code, products.name, "
                    + "pt.name, products.lastmodification,  products_prices.lastmodification, "
                    + "finalprice, news  ",
                    new ColumnDefinition[]{
                        new ColumnDefinition("reference",
                                AppLocal.getIntString("label.prodref"),
                                Formats.STRING,
                                false),
                        new ColumnDefinition("code",
                                AppLocal.getIntString("label.prodcode"),
                                Formats.STRING,
                                false),
                        new ColumnDefinition("name",
                                AppLocal.getIntString("label.prodname"),
                                Formats.STRING,
                                false),
                        new ColumnDefinition("type",
                                AppLocal.getIntString("label.type"),
                                Formats.STRING,
                                false),
                        new ColumnDefinition("lastmodification",
                                AppLocal.getIntString("label.productmodification"),
                                Formats.TIMESTAMP,
                                false),
                        new ColumnDefinition("lastmodificationpl",
                                AppLocal.getIntString("label.pricelistmodification"),
                                Formats.TIMESTAMP,
                                false),
                        new ColumnDefinition("finalprice",
                                AppLocal.getIntString("label.price"),
                                Formats.CURRENCY,
                                false),
                        new ColumnDefinition("products.news",
                                " ", // Visible NEWS
                                Boolean.class, true)
                    },
                    new Column[]{
                        new PrimaryKey("products.id", "products"),
                        new Column("reference", "products"),
                        new Column("code", "products"),
                        new Column("name", "products"),
                        new Column("type", "products_types"),
                        new Column("lastmodification", "products"),
                        new Column("lastmodificationpl", ""),
                        new Column("finalprice", ""),
                        new Column("news", "products") //NEWS
                    },
                    "products");

            //Cada vez que edito una fila actualizo la cantidad de marcados
            tableModelProducts.addNotifyListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // After each edit, the counter shows the model's current number of marked
                    // rows.
                    label_records.setText(Formats.INT.formatValue(tableModelProducts.getRowsMarked()));
                }
            });

            // Genera la clave de las filas insertadas
            tableModelProducts.addListener(new InsertListener() {
                @Override
                public boolean beforeInsert(RowData rowData) {
                    //reference
                    String nombre = (String) rowData.getData(1);
                    // Column 1 is the reference, so a new row gets a key derived from its hash:
                    // reference "A" (hashCode 65) yields "codigo_65". A null reference would throw
                    // here.
                    rowData.setData(0, "codigo_" + nombre.hashCode());
                    return true;
                }

            });
            //Esto es para que me actualice cada fila luego de editar fila
            tableModelProducts.updateEachRow(true);

            grillaprod.setModel(tableModelProducts);

            // Indexes follow the eight column definitions: 0 reference to 7 news. Column 4, the
            // product modification time, keeps its default width, and the news checkbox is kept
            // narrow.
            grillaprod.getColumnModel().getColumn(0).setPreferredWidth(40);
            grillaprod.getColumnModel().getColumn(1).setPreferredWidth(60);
            grillaprod.getColumnModel().getColumn(2).setPreferredWidth(140);
            grillaprod.getColumnModel().getColumn(3).setPreferredWidth(40);
            grillaprod.getColumnModel().getColumn(5).setPreferredWidth(40);
            grillaprod.getColumnModel().getColumn(6).setPreferredWidth(30); //price sell
            grillaprod.getColumnModel().getColumn(7).setPreferredWidth(3);

            DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
            rightRenderer.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);

            // The price column (index 6) is right-aligned.
            grillaprod.getColumnModel().getColumn(6).setCellRenderer(rightRenderer);

            // Zero matches the state just set, since every flag was cleared before the query ran.
            label_records.setText("0");
            grillaprod.requestFocus();
            grillaprod.moveFirst();
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
    }

    @Override
    public String getTitle() {
        return "NEWS";
    }

    @Override
    public void activate() throws BasicException {
        // Only the first activation loads data; later activations keep the current model and marks
        // until the user reloads.
        if (tableModelProducts == null) {
            this.button_refresh.doClick();
        }
    }

    @Override
    public boolean deactivate() {
        // Leaving the view is always allowed, and no pending save is forced here.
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

    private void prepareView() {
    }

    private void cleanup() {
    }

    private void reset() {
    }

    /**
     * stopEditing commits a cell editor that is still open. Only when that succeeds does save
     * write the model's changes, including the news marks, to the database.
     */
    private void saveEdits() {
        // Guardo en la matriz, los cambios en la base.
        if (grillaprod.stopEditing()) {
            tableModelProducts.save();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The designer builds the widget tree here; listeners only forward to the on* handlers
        // below.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanelFilterDates = new javax.swing.JPanel();
        jPanelFilterProducts = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        grid_buttons = new javax.swing.JPanel();
        button_refresh = new javax.swing.JButton();
        label_marked = new javax.swing.JLabel();
        label_records = new javax.swing.JLabel();
        button_all = new javax.swing.JButton();
        button_none = new javax.swing.JButton();
        button_invert = new javax.swing.JButton();
        button_export = new javax.swing.JButton();
        grid_detail = new javax.swing.JPanel();
        scroll_products = new javax.swing.JScrollPane();
        grillaprod = new ar.com.quabedex.table.JSTable();

        setLayout(new java.awt.BorderLayout());

        jPanelFilterDates.setLayout(new java.awt.BorderLayout());
        add(jPanelFilterDates, java.awt.BorderLayout.NORTH);

        jPanelFilterProducts.setLayout(new java.awt.GridLayout(1, 0));
        add(jPanelFilterProducts, java.awt.BorderLayout.CENTER);

        jPanel2.setLayout(new java.awt.BorderLayout());

        // Button and label texts come from the pos_messages resource bundle.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages"); // NOI18N
        button_refresh.setText(bundle.getString("button.reload")); // NOI18N
        button_refresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onReload(evt);
            }
        });

        label_marked.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        label_marked.setText(bundle.getString("label.marked")); // NOI18N
        label_marked.setVerticalTextPosition(javax.swing.SwingConstants.TOP);

        label_records.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        label_records.setForeground(new java.awt.Color(51, 153, 255));
        // Every constructor overwrites this placeholder with "0".
        label_records.setText("records marked no.");

        button_all.setText(bundle.getString("label.all")); // NOI18N
        button_all.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMarkAll(evt);
            }
        });

        button_none.setText(bundle.getString("label.none")); // NOI18N
        button_none.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMarkNone(evt);
            }
        });

        button_invert.setText(bundle.getString("label.invert")); // NOI18N
        button_invert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onInvertMarking(evt);
            }
        });

        // The export action is attached in init, once the grid exists.
        button_export.setText(bundle.getString("Button.Export")); // NOI18N

        javax.swing.GroupLayout grid_buttonsLayout = new javax.swing.GroupLayout(grid_buttons);
        grid_buttons.setLayout(grid_buttonsLayout);
        grid_buttonsLayout.setHorizontalGroup(
            grid_buttonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, grid_buttonsLayout.createSequentialGroup()
                .addComponent(button_refresh, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(button_export, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(label_marked, javax.swing.GroupLayout.PREFERRED_SIZE, 152, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label_records, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
                .addComponent(button_all, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(button_none, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(button_invert, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8))
        );

        // The reload and mark-all buttons are forced to the same width, and further down to the
        // same height.
        grid_buttonsLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {button_all, button_refresh});

        grid_buttonsLayout.setVerticalGroup(
            grid_buttonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(grid_buttonsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(grid_buttonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(grid_buttonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(button_refresh, javax.swing.GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE)
                        .addComponent(button_export, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(button_all, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(grid_buttonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(label_records, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(button_none, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(button_invert, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(label_marked, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        grid_buttonsLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {button_all, button_refresh});

        jPanel2.add(grid_buttons, java.awt.BorderLayout.NORTH);

        grid_detail.setPreferredSize(new java.awt.Dimension(400, 210));

        // Placeholder model, replaced by the table model on the first reload.
        grillaprod.setModel(new javax.swing.table.DefaultTableModel(new Object[][]{{null, null, null, null}, {null, null, null, null}, {null, null, null, null}, {null, null, null, null}}, new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        grillaprod.setPreferredScrollableViewportSize(null);
        grillaprod.setPreferredSize(null);
        // Leaving the grid saves the marks, so they are stored before the user acts elsewhere.
        grillaprod.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                onFocusLost(evt);
            }
        });
        scroll_products.setViewportView(grillaprod);

        javax.swing.GroupLayout grid_detailLayout = new javax.swing.GroupLayout(grid_detail);
        grid_detail.setLayout(grid_detailLayout);
        grid_detailLayout.setHorizontalGroup(
            grid_detailLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(scroll_products)
        );
        grid_detailLayout.setVerticalGroup(
            grid_detailLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(grid_detailLayout.createSequentialGroup()
                .addComponent(scroll_products, javax.swing.GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        jPanel2.add(grid_detail, java.awt.BorderLayout.CENTER);

        add(jPanel2, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Marks every loaded row. Unlike mark-none and invert, it does not save here, so the marks are
     * written on focus loss or by createValue.
     */
    private void onMarkAll(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onMarkAll
        // Marca todos
        if (tableModelProducts.getData().size() > 0) {
            tableModelProducts.markAll();
        }

    }//GEN-LAST:event_onMarkAll

    /**
     * Reload path used by the button, the price-list listener and the first activate.
     */
    private void onReload(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onReload
        loadProducts();
    }//GEN-LAST:event_onReload

    private void onFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_onFocusLost
        // Al cambiar de foco, guardo la tabla
        saveEdits();
    }//GEN-LAST:event_onFocusLost

    /**
     * Clears all marks and saves right away; an empty grid is left as it is.
     */
    private void onMarkNone(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onMarkNone
        // Marca nada
        if (!tableModelProducts.getData().isEmpty()) {
            tableModelProducts.markNone();
            saveEdits();
        }
    }//GEN-LAST:event_onMarkNone

    /**
     * Flips every row's mark and saves right away; an empty grid is left as it is.
     */
    private void onInvertMarking(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onInvertMarking
        // Invierte la marca
        if (!tableModelProducts.getData().isEmpty()) {
            tableModelProducts.invertMarking();
            saveEdits();
        }

    }//GEN-LAST:event_onInvertMarking
 
    @Override
    public SerializerWrite getSerializerWrite() {
        // Types for the first 26 slots of createValue's array, in pairs: a comparison object and
        // its value. Buy and sell price values are doubles; the rest are strings.
        return new SerializerWriteBasic(new Datas[]{
            Datas.OBJECT,
            Datas.STRING,
            Datas.OBJECT,
            Datas.DOUBLE,
            Datas.OBJECT,
            Datas.DOUBLE,
            Datas.OBJECT,
            Datas.STRING,
            Datas.OBJECT,
            Datas.STRING,
            Datas.OBJECT,
            Datas.STRING,
            Datas.OBJECT,
            Datas.STRING,
            Datas.OBJECT,
            Datas.STRING,
            Datas.OBJECT,
            Datas.STRING,
            Datas.OBJECT,
            Datas.STRING,
            Datas.OBJECT,
            Datas.STRING,
            Datas.OBJECT,
            Datas.STRING,
            Datas.OBJECT,
            Datas.STRING,});
    }

    /**
     * Saves pending edits first, so a report run from this array reads the user's latest marks
     * from the database.
     */
    @Override
    public Object createValue() throws BasicException {
        // Guardo la tabla, para que se graben las marcas.
        saveEdits();
        Object[] oPr;
        Object[] oPepo;
        Object[] oPd;
        Object[] oPep = null;
        Object[] oPc;
        Object[] oRta = null;
        // 30 slots when an external report editor exists, 28 otherwise, following the group layout
        // listed below.
        oRta = jParamsIreport != null ? new Object[30] : new Object[28];
        oPr = (Object[]) jproductfilter.createValue();
        oPepo = (Object[]) jpricelistfilter.createValue(); //pricelist
        //Es opcional el editor
        if (jprintDate == null) {
            // Without a date editor, slots 22–25 get neutral COMP_NONE pairs, so the array layout
            // is the same whether or not the editor exists.
            oPd = new Object[]{QBFCompareEnum.COMP_NONE, "", QBFCompareEnum.COMP_NONE, ""};
        } else {
            oPd = (Object[]) jprintDate.createValue();
        }
        //Es opcional el editor
        if (jprintOfferDetails == null) {
            // The same neutral default fills slots 26–27 when there is no offer-details editor.
            oPc = new Object[]{QBFCompareEnum.COMP_NONE, ""};
        } else {
            oPc = (Object[]) jprintOfferDetails.createValue();
        }

        if (jParamsIreport != null) {
            
            // Only read when present; slots 28–29 exist only in the 30-slot array.
            oPep = (Object[]) jParamsIreport.createValue();
        }

        //Grupo 1 Datos producto
        //[0] Compare conditions product
        //[1] Product Name
        //[2] Compare conditions pricebuy
        //[3] pricebuy
        //[4] Compare conditions pricesell
        //[5] pricesell
        //[6] Compare conditions category
        //[7] category
        //[8] Compare conditions code
        //[9] code
        //[10] Compare conditions reference
        //[11] reference
        //[12] Compare conditions type
        //[13] type
        //[14] Compare conditions family
        //[15] family
        //[16] Compare conditions brand
        //[17] brand
        //[18] Compare conditions supplier
        //[19] supplier
        
        //Grupo 2 LISTA DE PRECIOS
        //[20] - [21] datos del listado de precios
        
        //GRUPO 3 IMPRESION FECHA
        //[22] - [25] datos de impresion de fecha
        
        //GRUPO 4 IMPRESION DE DATOS OFERTAS
        //[26] compare conditions offer data printable
        //[27] compare flag offer data printable
        
        //GRUPO 5 IMPRESION DE DATOS IREPORT     
        //[28] - [29] datos del ireport
        
        //Grupo 1 Datos producto
        oRta[0] = oPr[0];
        // Product filter values are copied slot for slot, so indexes 0–19 match the product
        // filter's own layout.
        oRta[1] = oPr[1];
        oRta[2] = oPr[2];
        oRta[3] = oPr[3];
        oRta[4] = oPr[4];
        oRta[5] = oPr[5];
        oRta[6] = oPr[6];
        oRta[7] = oPr[7];
        oRta[8] = oPr[8];
        oRta[9] = oPr[9];
        oRta[10] = oPr[10];
        oRta[11] = oPr[11];
        oRta[12] = oPr[12];
        oRta[13] = oPr[13];
        oRta[14] = oPr[14];
        oRta[15] = oPr[15];
        oRta[16] = oPr[16];
        oRta[17] = oPr[17];
        oRta[18] = oPr[18];
        oRta[19] = oPr[19];
        
        //GRUPO 2 LISTA DE PRECIOS
        oRta[20] = oPepo[0];
        // Slot 21 is the price-list id that loadProducts also used.
        oRta[21] = oPepo[1];
        
        //GRUPO 3 FECHA
        oRta[22] = oPd[0];
        // Date editor values occupy slots 22–25 in the editor's own order.
        oRta[23] = oPd[1];
        oRta[24] = oPd[2];
        oRta[25] = oPd[3];
        
        //GRUPO 4 IMPRESION DATOS OFERTAS
        oRta[26] = oPc[0];
        oRta[27] = oPc[1];
        
        //GRUPO 5 IMPRESION DE DATOS IREPORT
        if (jParamsIreport != null) {
            oRta[28] = oPep[0];
            // Filled only when the external report editor exists, matching the 30-slot size chosen
            // above.
            oRta[29] = oPep[1];
        }
        return oRta;
    }

    @Override
    public String createDescription() {
        // This editor gives no text description of its values.
        return null;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton button_all;
    private javax.swing.JButton button_export;
    private javax.swing.JButton button_invert;
    private javax.swing.JButton button_none;
    private javax.swing.JButton button_refresh;
    private javax.swing.JPanel grid_buttons;
    private javax.swing.JPanel grid_detail;
    /**
     * Grid whose model is replaced on every reload; key handling, focus-loss saving and export all
     * work on it.
     */
    private ar.com.quabedex.table.JSTable grillaprod;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanelFilterDates;
    private javax.swing.JPanel jPanelFilterProducts;
    private javax.swing.JLabel label_marked;
    /**
     * Shows the number of marked rows, updated by the model's notify listener.
     */
    private javax.swing.JLabel label_records;
    private javax.swing.JScrollPane scroll_products;
    // End of variables declaration//GEN-END:variables
}
