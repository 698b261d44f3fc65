/*
 * Lists active offers for label printing and packs the chosen filters into one parameter array for
 * a report. init builds the filter components (date range, branch, offer type, and optional offer
 * detail), initializes and activates them, and lays them out above a table of offers. loadOffers
 * turns the current filter values into a SQL WHERE clause and loads the matching offers into the
 * table. It runs when the offer type fires an action, when the refresh button is pressed, and once
 * on the first activate. createValue and getSerializerWrite must describe the same 40 slots in the
 * same order, because the serializer writes the array by position.
 */
package ar.com.quabedex.pos.report;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.inventory.MyTableModel;
import ar.com.quabedex.pos.maintenance.offers.OffersTypeEnum;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.core.MyTableCellRenderer;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.data.loader.DataWriteUtils;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.model.Column;
import com.telvozo.data.model.PrimaryKey;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.reports.JParamsOfferType;
import com.telvozo.pos.reports.ReportEditorCreator;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JPanelPrintLabelsOffer extends JPanelReportEditorCreator implements BeanFactoryApp, JPanelView {
    

    /**
     * Stays null until loadOffers builds a model, so activate uses it as a "not loaded yet" flag
     * and saveEdits depends on it being set.
     */
    private MyTableModel tableModelOffers;
    private com.telvozo.pos.reports.JParamsDatesInterval dateFilter;
    private JParamsOfferType offerType;
    private JParamsBranchPos jParamsBranchPos;
    /**
     * Null when the no-arg constructor is used, so init and createValue check it before each use.
     */
    protected JParamsPrintOfferDetails printOfferDetails;
    private JPanel panelDate;
    private JPanel panelPrintExtraData;
    private JPanel panelOfferDetailAndBranch;

    /**
     * This constructor leaves printOfferDetails null, so the detail panel is not shown and
     * createValue puts a no-filter pair in slots 20–21.
     */
    public JPanelPrintLabelsOffer() {
        initComponents();
    } 

    /**
     * The argument must be a JParamsPrintOfferDetails, or the cast throws ClassCastException. init
     * skips the offer detail panel when this field is not set.
     */
    public JPanelPrintLabelsOffer(ReportEditorCreator printOfferDetails) {
        initComponents();
        this.printOfferDetails = (JParamsPrintOfferDetails)printOfferDetails;
    }
   

    @Override
    public void init(AppView app) throws BeanFactoryException {
        
        this.initState();
        this.dateFilter = new com.telvozo.pos.reports.JParamsDatesInterval();
        this.panelDate = new JPanel();
        this.jParamsBranchPos = new JParamsBranchPos();
        this.offerType = new JParamsOfferType();
        this.panelDate.setLayout(new GridLayout(1,0));
        this.panelPrintExtraData = new JPanel();
        this.panelPrintExtraData.setLayout(new BorderLayout());
        this.panelOfferDetailAndBranch = new JPanel();
        this.panelOfferDetailAndBranch.setLayout(new GridLayout(2,0));
        
        
        // Each component gets the app here, before its dates are set and before activate is called
        // on it in the try block below.
        dateFilter.init(app);
        if (printOfferDetails != null) {
            printOfferDetails.init(app);
        }
        jParamsBranchPos.init(app);
        offerType.init(app);
        
        dateFilter.setStartDate(DateUtils.getToday());
        // The end date is built from today's time plus 1000*3600*24 = 86,400,000 ms, which is one
        // day later, and then passed through DateUtils.getToday.
        dateFilter.setEndDate(DateUtils.getToday(new Date(DateUtils.getToday().getTime() + 1000 * 3600 * 24)));
        
        try {
            // If any activate throws, the exception is logged and the activate calls after it in
            // this block are skipped. The layout code below still runs.
            dateFilter.activate();
            if (printOfferDetails != null) {
                printOfferDetails.activate();
            }
            jParamsBranchPos.activate();
            offerType.activate();
        } catch (BasicException ex) {
            Logger.getLogger(JPanelPrintLabelsOffer.class.getName()).log(Level.SEVERE, null, ex);
        }
               
        jParamsBranchPos.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), AppLocal.getIntString("label.branches")));
        jParamsBranchPos.deactivatePos();
        
        // The date filter sits in a one-row grid beside a two-row grid, which holds the branches
        // above the optional offer details. The offer type fills the centre of the panel placed
        // below them.
        panelDate.add(dateFilter);
        this.panelOfferDetailAndBranch.add(jParamsBranchPos);
        if (printOfferDetails != null) {
            this.panelOfferDetailAndBranch.add(printOfferDetails);
        }
        this.panelDate.add(panelOfferDetailAndBranch);
        this.panelPrintExtraData.add(offerType, BorderLayout.CENTER);
        this.filtersPanel.add(this.panelDate,BorderLayout.NORTH);
        this.filtersPanel.add(this.panelPrintExtraData,BorderLayout.CENTER);
        
        // Choosing an offer type reloads the table at once, without waiting for the refresh
        // button.
        offerType.addActionListener((ActionEvent e) -> {
            loadOffers();
        }); 
    }
    
    
    /**
     * Builds the WHERE clause step by step: active offers, then the date overlap, then the offer
     * type and its own sub-filters, then the branch. It then replaces the table model with the
     * query result. Each failure is rethrown as BeanFactoryException. Because loadOffers declares
     * no throws clause, that exception passes out of the calling listener unchecked.
     */
    private void loadOffers(){
        String s_where = " where offers.active = true ";
        
    
        try {
            // Only elements 1 and 3 of the date filter's value array are read as the from and to
            // dates.
            Object oDates[] = (Object[]) dateFilter.createValue();
            Date dfrom = (Date) oDates[1];
            Date dto = (Date) oDates[3];

            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // si falta un extremo del rango de fechas, se completa
            if (dfrom != null && dto == null) {
                // When only a start is given, the end becomes the same next-day value that init
                // uses.
                dto = DateUtils.getToday(new Date(DateUtils.getToday().getTime() + 1000 * 3600 * 24));
            } else if (dfrom == null && dto != null) {
                // When only an end is given, the start becomes the epoch, so every offer ending
                // after that point can match.
                dfrom = new Date(0);
            }

            // Keeps offers whose period overlaps the range. For example, with a range of the 10th
            // to the 11th, an offer running from the 5th to the 20th matches, because it starts on
            // or before the 11th and ends on or after the 10th.
            if (dfrom != null && dto != null) {
//Filtra por fecha            
                s_where = s_where + " AND OFFERS.STARTDATE <= '" + dt.format(dto) + "' AND OFFERS.ENDDATE >= '" + dt.format(dfrom) + "' ";
            }
            
            QBFCompareEnum qe;
            String condition = "";
                        
            // si no selecciona el tipo de oferta pesa todas            
            if (offerType.getOfferTypeSelected() != null){

                // A null selection adds no type condition, so offers of every type are listed.
                s_where = s_where + " AND OFFERS.TYPE_ID = " + DataWriteUtils.getSQLValue(String.valueOf(offerType.getOfferTypeSelected())) + " ";

                // The selection is compared with the lowercased enum name, so the selected value
                // must be in lowercase to match.
                if (offerType.getOfferTypeSelected().equals(OffersTypeEnum.PRODUCT.toString().toLowerCase())){
                    Object[] oProd = (Object[]) offerType.getProductFilter().createValue();
                    qe = (QBFCompareEnum) oProd[0];
                    condition = "";
                    // The product filter's array alternates a QBFCompareEnum and its value across
                    // 20 slots. Each pair becomes a condition on one product or supplier column. A
                    // pair whose getExpression returns null adds nothing.
                    condition = qe.getExpression("products.name", DataWriteUtils.getSQLValue(oProd[1]));
                    s_where= s_where + (condition == null ? "" : " AND " + condition);

                    qe = (QBFCompareEnum) oProd[2];
                    condition = "";
                    condition = qe.getExpression("products.pricebuy", DataWriteUtils.getSQLValue(oProd[3]));
                    s_where= s_where + (condition == null ? "" : " AND " + condition);  

                    qe = (QBFCompareEnum) oProd[4];
                    condition = "";
                    condition = qe.getExpression("products.pricesell", DataWriteUtils.getSQLValue(oProd[5]));
                    s_where= s_where + (condition == null ? "" : " AND " + condition); 

                    qe = (QBFCompareEnum) oProd[6];
                    condition = "";
                    condition = qe.getExpression("products.category", DataWriteUtils.getSQLValue(oProd[7]));
                    s_where= s_where + (condition == null ? "" : " AND " + condition); 

                    qe = (QBFCompareEnum) oProd[8];
                    condition = "";
                    condition = qe.getExpression("products.code", DataWriteUtils.getSQLValue(oProd[9]));
                    s_where= s_where + (condition == null ? "" : " AND " + condition); 


                    qe = (QBFCompareEnum) oProd[10];
                    condition = "";
                    condition = qe.getExpression("products.reference", DataWriteUtils.getSQLValue(oProd[11]));
                    s_where= s_where + (condition == null ? "" : " AND " + condition); 


                    qe = (QBFCompareEnum) oProd[12];
                    condition = "";
                    condition = qe.getExpression("products.type", DataWriteUtils.getSQLValue(oProd[13]));
                    s_where= s_where + (condition == null ? "" : " AND " + condition); 


                    qe = (QBFCompareEnum) oProd[14];
                    condition = "";
                    condition = qe.getExpression("products.family", DataWriteUtils.getSQLValue(oProd[15]));
                    s_where= s_where + (condition == null ? "" : " AND " + condition); 


                    qe = (QBFCompareEnum) oProd[16];
                    condition = "";
                    condition = qe.getExpression("products.brand", DataWriteUtils.getSQLValue(oProd[17]));
                    s_where= s_where + (condition == null ? "" : " AND " + condition); 

                    qe = (QBFCompareEnum) oProd[18];
                    condition = "";
                    condition = qe.getExpression("products_suppliers.supplier", DataWriteUtils.getSQLValue(oProd[19]));
                    s_where= s_where + (condition == null ? "" : " AND " + condition); 
                }else{

                    // Each of the other types reads one pair from the offer type's own value:
                    // brands use 2/3, categories 4/5, families 6/7, and payments 8/9. Any other
                    // type value is filtered only by its type id.
                    Object [] oOfferTypeSelect =  (Object[]) offerType.createValue();

                    if (offerType.getOfferTypeSelected().equals(OffersTypeEnum.BRANDS.toString().toLowerCase())){
                        qe = (QBFCompareEnum) oOfferTypeSelect[2];
                        condition = "";
                        condition = qe.getExpression("offers_det.brand", DataWriteUtils.getSQLValue(oOfferTypeSelect[3]));
                        s_where= s_where + (condition == null ? "" : " AND " + condition);  
                    }else
                    if (offerType.getOfferTypeSelected().equals(OffersTypeEnum.CATEGORIES.toString().toLowerCase())){
                        qe = (QBFCompareEnum) oOfferTypeSelect[4];
                        condition = "";
                        condition = qe.getExpression("offers_det.category", DataWriteUtils.getSQLValue(oOfferTypeSelect[5]));
                        s_where= s_where + (condition == null ? "" : " AND " + condition);  
                    }else
                    if (offerType.getOfferTypeSelected().equals(OffersTypeEnum.FAMILIES.toString().toLowerCase())){
                        qe = (QBFCompareEnum) oOfferTypeSelect[6];
                        condition = "";
                        condition = qe.getExpression("offers_det.family", DataWriteUtils.getSQLValue(oOfferTypeSelect[7]));
                        s_where= s_where + (condition == null ? "" : " AND " + condition);  
                    }else
                    if (offerType.getOfferTypeSelected().equals(OffersTypeEnum.PAYMENTS.toString().toLowerCase())){
                        qe = (QBFCompareEnum) oOfferTypeSelect[8];
                        condition = "";
                        condition = qe.getExpression("offers_det.paymentmethod", DataWriteUtils.getSQLValue(oOfferTypeSelect[9]));
                        s_where= s_where + (condition == null ? "" : " AND " + condition);  
                    } 
                }
            }
            
        
        //Filtra por sucursal
            if(jParamsBranchPos.getBranchSelected() != null){
                // The alias ob is the offers_branch join in the query below. Without a selected
                // branch, offers from every branch are kept.
                s_where = s_where + " AND ob.branchid = " + DataWriteUtils.getSQLValue(String.valueOf(jParamsBranchPos.getBranchSelected())) + " ";

            }
        

        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }

        try {
            // Offers with no detail row or no branch row are left out by the inner joins. The
            // product and supplier joins are outer, so they only narrow results when a product
            // condition is added. DISTINCT and GROUP BY collapse the rows that several details or
            // branches produce into one row per offer. The first selected column, id, is the
            // primary key and has no visible column definition.
            tableModelOffers = new MyTableModel(XPos.getAppSession().getConnection(),"SELECT distinct offers.id, offers.name, "
                     + "offers.description, TO_CHAR(DATE(startdate),'DD/MM/YYYY') startdate, TO_CHAR(DATE(enddate),'DD/MM/YYYY') enddate, offers_type.name "
                     + "FROM offers  INNER JOIN offers_type ON offers_type.id = offers.type_id  INNER JOIN offers_det ON offers.id=offers_det.offer_id  LEFT OUTER JOIN products ON offers_det.product = products.id  LEFT OUTER JOIN products_suppliers ON products.id = products_suppliers.product  "
                     + "INNER JOIN offers_branch ob ON ob.offerid = offers.id  " +
                     s_where+ " GROUP BY offers.id, offers.name, offers.description, offers.startdate, offers.enddate, offers_type.name  ORDER BY offers.name ", new ColumnDefinition[]{
            new ColumnDefinition("name", AppLocal.getIntString("offer.name"), Formats.STRING, false),
            new ColumnDefinition("description", AppLocal.getIntString("offer.detail"), Formats.STRING, false),
            new ColumnDefinition("stardate", AppLocal.getIntString("Label.StartDate"), Formats.STRING, false),
            new ColumnDefinition("enddate", AppLocal.getIntString("Label.EndDate"), Formats.STRING, false),
            new ColumnDefinition("typeoffer", AppLocal.getIntString("label.type"), Formats.STRING, false)
                     },
            new Column[]{new PrimaryKey("id", "offers"),new Column("name", "offers"), new Column("description", "offers"),
                         new Column("stardate", "offers"), new Column("enddate", "offers"),
                         new Column("typeoffer", "offers")},"offers");
            // The model is built and updateEachRow is set before the table receives it.
            tableModelOffers.updateEachRow(true);
            grillaProd.setModel(tableModelOffers);

            // Widths are set for the five visible columns, in the same order as the column
            // definitions above.
            grillaProd.getColumnModel().getColumn(0).setPreferredWidth(60);
            grillaProd.getColumnModel().getColumn(1).setPreferredWidth(160);
            grillaProd.getColumnModel().getColumn(2).setPreferredWidth(30);
            grillaProd.getColumnModel().getColumn(3).setPreferredWidth(30);
            grillaProd.getColumnModel().getColumn(4).setPreferredWidth(40);

            MyTableCellRenderer rightRenderer = new MyTableCellRenderer();
            rightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
            
            // Focus goes to the table and the first row is selected, ready for keyboard use.
            grillaProd.requestFocus();
            grillaProd.moveFirst();
            
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
    }


    @Override
    public String getTitle() {
        return "NEWS";
    }
    
    @Override
    public void activate()  throws BasicException{
       
        // Loads the table only on the first activation. After that the table is kept until
        // refresh, an offer type change, or a new load.
        if (tableModelOffers  == null){
            button_refresh.doClick();
        }      
    }

    @Override
    public boolean deactivate() {
        // The panel can always be left, and nothing is saved here.
        return true;
    }
    
    @Override
    public javax.swing.JComponent getComponent() {
        return this;
    } 
    
    /**
     * Both the bean and the view component are this panel itself.
     */
    @Override
    public Object getBean() {
        return this;
          
    }
       
    private void initState() {
    }
    
    private void saveEdits() {                                         
        // Saves only when the table can finish its current cell edit, so a rejected edit leaves
        // the model unsaved.
        if (grillaProd.stopEditing()) {
            tableModelOffers.save();
        }
    }                                        


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Sets up the fixed layout: filtersPanel at the top, which init later fills, and the
        // refresh button and offers table at the bottom.
        filtersPanel = new javax.swing.JPanel();
        mainPanel = new javax.swing.JPanel();
        grid_buttons = new javax.swing.JPanel();
        button_refresh = new javax.swing.JButton();
        grid_detail = new javax.swing.JPanel();
        scroll_products = new javax.swing.JScrollPane();
        grillaProd = new ar.com.quabedex.table.JSTable();

        setLayout(new java.awt.BorderLayout());

        filtersPanel.setLayout(new java.awt.BorderLayout());
        add(filtersPanel, java.awt.BorderLayout.NORTH);

        mainPanel.setLayout(new java.awt.BorderLayout());

        button_refresh.setText(AppLocal.getIntString("button.reload")
        );
        button_refresh.setPreferredSize(new java.awt.Dimension(100, 30));
        button_refresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onRefresh(evt);
            }
        });
        grid_buttons.add(button_refresh);

        mainPanel.add(grid_buttons, java.awt.BorderLayout.NORTH);

        // This placeholder model is shown until loadOffers replaces it.
        grillaProd.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // Leaving the table saves pending edits through saveEdits.
        grillaProd.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                onFocusLost(evt);
            }
        });
        scroll_products.setViewportView(grillaProd);

        javax.swing.GroupLayout grid_detailLayout = new javax.swing.GroupLayout(grid_detail);
        grid_detail.setLayout(grid_detailLayout);
        grid_detailLayout.setHorizontalGroup(
            grid_detailLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(scroll_products, javax.swing.GroupLayout.DEFAULT_SIZE, 860, Short.MAX_VALUE)
        );
        grid_detailLayout.setVerticalGroup(
            grid_detailLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(scroll_products, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        mainPanel.add(grid_detail, java.awt.BorderLayout.CENTER);

        add(mainPanel, java.awt.BorderLayout.SOUTH);
    }

    private void onRefresh(java.awt.event.ActionEvent evt) {
        loadOffers();
    }

    private void onFocusLost(java.awt.event.FocusEvent evt) {
        saveEdits();
    }

    @Override
    public com.telvozo.data.loader.SerializerWrite getSerializerWrite() {
        // Lists 40 types in the order createValue fills its slots. Slots 33 and 35 are the two
        // TIMESTAMP date values, and every other pair is an OBJECT comparison followed by a STRING
        // value.
        return new SerializerWriteBasic(Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, 
        Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, 
        Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, 
        Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING,
        Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING,
        Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.TIMESTAMP, 
                Datas.OBJECT, Datas.TIMESTAMP, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING);
    }

    @Override
    public Object createValue() throws BasicException {    
        // Pending table edits are saved before the filter values are read.
        saveEdits();
        // Slot layout: 0–19 product filter, 20–21 offer detail, 22–31 offer type, 32–35 dates,
        // 36–39 branch.
        Object[]oRta = new Object[40];

        Object[] oPr = (Object[]) offerType.getProductFilter().createValue();


        Object[] oPc;
      
        // Without a detail component, a COMP_NONE pair with an empty value keeps slots 20–21
        // filled.
        if (printOfferDetails == null)
        {
            Object[]oPrCat = {QBFCompareEnum.COMP_NONE,""};
            oPc = oPrCat;
        }else{
            oPc = (Object[]) printOfferDetails.createValue();      
        }

        Object[]oOT = (Object[])offerType.createValue();
        // The dates come from createValueInvert rather than the createValue call that loadOffers
        // uses.
        Object[]oDF = (Object[])dateFilter.createValueInvert();
        Object[]oBP = (Object[])jParamsBranchPos.createValue();
        //Ojo de ingresar un componete debe agregar el parametro en este metodo y en el serializador
        oRta[0] = oPr[0];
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

//Filtros Tabla de Detalle/Categoria o Familia

        oRta[20] = oPc[0]; 
        oRta[21] = oPc[1];          

//Tipo de Oferta y sus atributos

        oRta[22] = oOT[0];
        oRta[23] = oOT[1];
        oRta[24] = oOT[2];
        oRta[25] = oOT[3];
        oRta[26] = oOT[4];
        oRta[27] = oOT[5];
        oRta[28] = oOT[6];
        oRta[29] = oOT[7];
        oRta[30] = oOT[8];
        oRta[31] = oOT[9];

//Fechas

        oRta[32] = oDF[0];      
        oRta[33] = oDF[1];
        oRta[34] = oDF[2];
        oRta[35] = oDF[3];
        
//Branch   
        oRta[36] = oBP[0];
        oRta[37] = oBP[1];
        oRta[38] = oBP[2];
        oRta[39] = oBP[3];

        return oRta;
    }
    
    @Override
    public String createDescription()  {
        // No text description of the filters is produced.
        return null;
    }

    private javax.swing.JButton button_refresh;
    private javax.swing.JPanel filtersPanel;
    private javax.swing.JPanel grid_buttons;
    private javax.swing.JPanel grid_detail;
    private ar.com.quabedex.table.JSTable grillaProd;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JScrollPane scroll_products;
}
