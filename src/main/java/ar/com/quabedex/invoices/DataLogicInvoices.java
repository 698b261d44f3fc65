/*
 * Stores purchase invoices and their tax lines through the session's prepared sentences.
 * init(AppView) must run first: it keeps the app view and session and builds the INVOICES table
 * definition, and the sentence factories below read that session. Insert and update run in a
 * transaction, write the invoice header from the first 14 entries of a parameter array, then
 * replace the invoice's lines from entry 19 of the same array. Delete removes lines, invoice and
 * receipt in one transaction, and getInvoicesQBF lists invoices joined to their receipt, supplier
 * and cost center for a filtered search.
 */
package ar.com.quabedex.invoices;

import ar.com.quabedex.context.XPos;

import com.google.inject.Inject;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.QBFBuilder;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.SentenceExecTransaction;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.loader.SerializerWriteBasicExt;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.forms.BeanFactoryException;

import java.util.Calendar;
import java.util.List;

/**
 * Clase de acceso a datos de facturación de compras.
 */
public class DataLogicInvoices extends BeanFactoryDataSingle {
    
    /**
     * Read by the insert sentence for the active cash index and the current user id; init(AppView)
     * overwrites whatever value was injected here.
     */
    @Inject    
    protected AppView m_App;
    private Session session;
    private String tableName;
    private TableDefinition tableDefinition;
    
    /**
     * Types of the 14 INVOICES columns in table order, used only for the table definition;
     * invoiceColumnTypes holds the same list for the insert, update and delete serializers.
     */
    private Datas[] columnTypes = new Datas[] {
        Datas.STRING,//0 ID
        Datas.STRING,//1  SUPPLIER 
        Datas.STRING,//2  COSTCENTER
        Datas.STRING,//3 RECEIPT_TYPE
        Datas.INT,   //4 EMITTER
        Datas.INT,   //5 INVOICEID
        Datas.INT,   //6 PAGES
        Datas.TIMESTAMP,   //7 INVOICEDATE
        Datas.TIMESTAMP,   //8 FISCALDATE
        Datas.STRING,//9 DESCRIPTION 
        Datas.INT,   //10 DISPATCH_EMITTER
        Datas.INT,   //11 DISPATCH_ID
        Datas.DOUBLE,//12 AMOUNT 
        Datas.DOUBLE,//13 PAYMENT 
    };
    
    private static Datas[] invoiceColumnTypes = new Datas[] {
        Datas.STRING,//0 ID
        Datas.STRING,//1  SUPPLIER 
        Datas.STRING,//2  COSTCENTER
        Datas.STRING,//3 RECEIPT_TYPE
        Datas.INT,   //4 EMITTER
        Datas.INT,   //5 INVOICEID
        Datas.INT,   //6 PAGES
        Datas.TIMESTAMP,   //7 INVOICEDATE
        Datas.TIMESTAMP,   //8 FISCALDATE
        Datas.STRING,//9 DESCRIPTION 
        Datas.INT,   //10 DISPATCH_EMITTER
        Datas.INT,   //11 DISPATCH_ID
        Datas.DOUBLE,//12 AMOUNT 
        Datas.DOUBLE,//13 PAYMENT 
    };
    
    /**
     * Types of the five INVOICELINES columns; index 0 is a string, so the line delete can reuse
     * this array to bind the invoice ID from entry 0 of the invoice parameter array.
     */
    private Datas[] invoiceLineColumnTypes = new Datas[] {
        Datas.STRING,//0 INVOICE
        Datas.INT,  //1  LINE_ID 
        Datas.STRING,  //2  TAX_ID
        Datas.DOUBLE, //3 NETAMOUNT
        Datas.DOUBLE,   //4 TAX_AMOUNT
    };
    
    
    
    /**
     * Takes the session from the app view, so after this call both the app view and the session
     * are set.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        this.init(app.getSession());
    }

    @Override
    public void init(Session s) {
        this.initTable(s, "INVOICES");
    }
    
    private void initTable(Session s, String table) {

        this.session = s;
        this.tableName = table;

        // Column names, types and formats are parallel arrays of 14 entries in the same order as
        // the INSERT column list; the final array selects column 0, ID.
        tableDefinition = new TableDefinition(s,
            table,
                new String[]{"ID", "SUPPLIER", "COSTCENTER", "RECEIPT_TYPE","EMITTER","INVOICEID","PAGES",
                "INVOICEDATE","FISCALDATE","DESCRIPTION","DISPATCH_EMITTER","DISPATCH_ID","AMOUNT","PAYMENT"},
            new String[0],
            columnTypes, 
            new Formats[]{Formats.STRING, Formats.STRING, Formats.STRING,Formats.STRING, Formats.INT,
                Formats.INT,Formats.INT,Formats.TIMESTAMP, Formats.TIMESTAMP, Formats.STRING,
                Formats.INT, Formats.INT,Formats.DOUBLE, Formats.DOUBLE},
            new int[]{0});
    }
    
    public final TableDefinition getTableInvoices() {
        return tableDefinition;
    }
    
    /**
     * Expects an Object[] whose entries 0 to 13 follow the INVOICES column order and whose entry
     * 19 holds the invoice lines; the returned count is for invoice rows only, not receipt or line
     * rows.
     */
    public final SentenceExec getInvoiceInsert() {
        return new SentenceExecTransaction(session) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                final Object[] values = (Object[]) params;
                // A RECEIPTS row with the same ID is written first, stamped with the current time,
                // active cash, current user and active company; getInvoicesQBF inner-joins
                // receipts on this ID, so an invoice without it would not be listed.
                new PreparedSentence(session, "INSERT INTO RECEIPTS (ID, MONEY, DATENEW, " +
                    "ATTRIBUTES, PERSON, COMPANY) VALUES (?, ?, ?, ?, ?, ?)"
                , SerializerWriteParams.INSTANCE).exec(new DataParams() { public void writeValues() throws BasicException {
                    setString(1, values[0].toString());
                    setString(2, m_App.getActiveCashIndex());
                    setTimestamp(3, Calendar.getInstance().getTime());
                    setBytes(4, null);
                    setString(5, m_App.getAppUserView().getUser().getUserInfo().getId());
                    setString(6, XPos.getActiveCompany());
                }});
                int i = new PreparedSentence(session, "INSERT INTO INVOICES (ID, SUPPLIER, COSTCENTER, RECEIPT_TYPE, "
                        + "EMITTER, INVOICEID, PAGES, INVOICEDATE, FISCALDATE, DESCRIPTION, "
                        + "DISPATCH_EMITTER, DISPATCH_ID, AMOUNT, PAYMENT) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 
                        new SerializerWriteBasicExt(invoiceColumnTypes, new int[]{0,1,2,3,4,5,6,7,8,9,10,11,12,13})).exec(params);
                // Lines are saved only when the header row was written; with zero rows the
                // transaction ends without touching INVOICELINES.
                if(i>0){
                    saveInvoiceLines(params, session);
                }
                return i;
            }
        };
    }
    
    /**
     * Replaces rather than merges: all stored lines of the invoice are deleted and every line in
     * the list is inserted again, so an empty list leaves the invoice without lines and repeated
     * saves never duplicate them.
     */
    private void saveInvoiceLines(Object params,Session s) throws BasicException{

        Object[] values = (Object[]) params;
        
        //borro las líneas existentes si existen
        String sqry="delete from invoicelines where invoice = ?";
        new PreparedSentence(s, sqry,new SerializerWriteBasicExt(invoiceLineColumnTypes, new int[]{0})).exec(params);
        
        // Entry 19 must hold a List of InvoiceLineInfoView; the cast is unchecked, so elements of
        // another type fail only inside the loop.
        List<InvoiceLineInfoView> m_list =(List<InvoiceLineInfoView>)values[19];
        sqry="insert into invoicelines (invoice, lineid, taxid, netamount, taxamount) " +
                "values (?, ?, ?, ?, ?);";
        for(InvoiceLineInfoView ili:m_list){
            // Each line is stamped with the header's ID before insertion, so the rows carry this
            // invoice whatever ID the line object held before.
            ili.setInvoice(values[0].toString());
            Object[] sparams={
                ili.getInvoice(),
                ili.getLine_id(),
                ili.getTax_id(),
                ili.getNetamount(),
                ili.getTaxamount()
            };
            
            new PreparedSentence(s,sqry ,new SerializerWriteBasicExt(invoiceLineColumnTypes, new int[]{0,1,2,3,4})).exec(sparams);
            
        }
    }
    
    public final SentenceExec getInvoiceUpdate() {
        return new SentenceExecTransaction(session) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                Object[] values = (Object[]) params;
                // The index array {1,...,13,0} binds entries 1 to 13 to the SET columns and entry
                // 0 to the WHERE ID, matching the placeholder order; the RECEIPTS row is not
                // changed.
                int i = new PreparedSentence(session, "UPDATE INVOICES SET SUPPLIER = ?, COSTCENTER = ?, RECEIPT_TYPE = ?, "
                        + "EMITTER = ?, INVOICEID = ?, PAGES = ?, INVOICEDATE = ?, FISCALDATE = ?, DESCRIPTION = ?, "
                        + "DISPATCH_EMITTER = ?, DISPATCH_ID = ?, AMOUNT = ?, PAYMENT = ? WHERE ID = ?", 
                        new SerializerWriteBasicExt(invoiceColumnTypes, new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,0})).exec(params);
                // If no invoice has that ID, the count is 0 and the stored lines stay as they
                // were.
                if(i>0){
                    saveInvoiceLines(params, session);
                }
                return i;
            }
        };
    }
    
    public List<InvoiceLineInfoView> getInvoiceLines(String invoiceId) throws BasicException{
        
        String sqry="SELECT INVOICE, LINEID, TAXID, NETAMOUNT, TAXAMOUNT "
                + "FROM INVOICELINES "
                + "WHERE INVOICE = ? ";
        return new PreparedSentence(session, sqry, SerializerWriteString.INSTANCE,  InvoiceLineInfoView.getSerializerRead()).list(invoiceId);
    }

    
    /**
     * Deletes children before parents, lines, then invoice, then receipt, all keyed by entry 0 of
     * the parameter array; the result is the count from the receipt delete only.
     */
    public final SentenceExec getInvoiceDelete() {
        return new SentenceExecTransaction(session) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                Object[] data = (Object[]) params;
                new PreparedSentence(session, "DELETE FROM INVOICELINES WHERE INVOICE = ?", 
                           new SerializerWriteBasicExt(invoiceLineColumnTypes, new int[]{0})).exec(params);
                new PreparedSentence(session, "DELETE FROM INVOICES WHERE ID = ?", 
                           new SerializerWriteBasicExt(invoiceColumnTypes, new int[]{0})).exec(params);   
                return new PreparedSentence(session, "DELETE FROM RECEIPTS WHERE ID = ?", 
                           new SerializerWriteBasicExt(new Datas[]{Datas.STRING}, new int[]{0})).exec(params);
            }
        };
    }
    
    
    /**
     * Six QBF fields filter the listing, with invoices.invoicedate given twice so two conditions
     * can apply to the date, and each field is written as a pair of an OBJECT and a typed value.
     * Rows come back as 19 columns: the 14 invoice columns, then the invoice date again, supplier
     * name, formatted number, cost center name and receipt date.
     */
    public final SentenceList getInvoicesQBF() {
 
       // The nro column zero-pads emitter to five digits and invoiceid to eight, so emitter 3 and
       // invoice 45 print as 00003 and 00000045 joined by ' -'; the outer joins keep invoices with
       // no matching supplier or cost center, whose names read null, and the newest receipt comes
       // first.
       String sqry="SELECT invoices.id, supplier, costcenter, receipt_type, emitter, invoiceid, pages, "
               + "invoicedate, fiscaldate, description, dispatch_emitter, dispatch_id, amount, payment, "
               + "invoices.invoicedate, customers.name, to_char(emitter, '00000') || ' -' || to_char(invoiceid, '00000000') nro, cost_center.name, receipts.datenew  "
               + "FROM receipts INNER JOIN invoices ON receipts.id = invoices.id "
               + "LEFT OUTER JOIN customers ON invoices.supplier = customers.id "
               + "LEFT OUTER JOIN cost_center ON invoices.costcenter = cost_center.id "
               + "WHERE 1 = 1 AND ?(QBF_FILTER) order by receipts.datenew desc";
         
        return new StaticSentence(session, 
                new QBFBuilder(sqry, new String[]{
                    "invoices.invoicedate",
                    "invoices.invoicedate",
                    "customers.searchkey",
                    "emitter",
                    "invoiceid",
                    "costcenter"
                }), 
                new SerializerWriteBasic(Datas.OBJECT, Datas.TIMESTAMP,
                                            Datas.OBJECT, Datas.TIMESTAMP,
                                            Datas.OBJECT, Datas.STRING,
                                            Datas.OBJECT, Datas.INT,
                                            Datas.OBJECT, Datas.INT,
                                            Datas.OBJECT, Datas.STRING), 
                new SerializerReadBasic(new Datas[] {
                    Datas.STRING, Datas.STRING, Datas.STRING,Datas.STRING, Datas.INT,
                    Datas.INT,Datas.INT,Datas.TIMESTAMP, Datas.TIMESTAMP, Datas.STRING,
                    Datas.INT, Datas.INT,Datas.DOUBLE, Datas.DOUBLE,Datas.TIMESTAMP, Datas.STRING, Datas.STRING, Datas.STRING,Datas.TIMESTAMP
                }));
    }
}
