/*
 * Builds the database sentences for the customers table, all on the Session stored by init, so
 * init must run before any method that builds a sentence. The list finders and the single-row
 * lookups share one column list and join, and differ only in a condition on c.type: a null type
 * counts as a customer, 'supplier' picks suppliers and TRUE takes everyone. The list finders add a
 * query-by-form filter over tax id, search key and name, whose six parameters
 * JCustomerFinder.createValue supplies. Other sentences compute the next numeric search key, test
 * whether a franchise symbol is taken, save account fields and read the server time.
 */
package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.QBFBuilder;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerReadInteger;
import com.telvozo.data.loader.SerializerReadString;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.BeanFactoryDataSingle;

/**
 * Data access for the people of the customers table: customers, suppliers (type "supplier"),
 * third parties and people. Finders search by tax id, search key and name.
 */
public class DataLogicCustomers extends BeanFactoryDataSingle {

    /** Columns of CustomerInfo's reader. */
    private static final String CUSTOMER_COLUMNS = "c.id, c.searchkey, c.taxid, c.name, it.name";
    /**
     * The LEFT JOIN keeps customers whose idtype is null or matches no idtype row; the last
     * selected column is then null.
     */
    private static final String CUSTOMER_FROM = " FROM customers c LEFT JOIN idtype it ON c.idtype = it.id ";

    protected Session s;
    private String entity = "customers";
    private TableDefinition tpersontype;

    public DataLogicCustomers() {
    }

    @Override
    public void init(Session s) {
        this.s = s;
        // Two string columns, id and name, with column index 0 as the key.
        tpersontype = new TableDefinition(s, "person_type",
                new String[]{"id", "name"}, new String[]{"ID", "NAME"},
                new Datas[]{Datas.STRING, Datas.STRING}, new Formats[]{Formats.STRING, Formats.STRING}, new int[]{0});
    }

    /** The table the finders search (customers, or the suppliers among them). */
    public void setEntity(String entity) {
        this.entity = entity;
    }

    private SentenceList finderList(String typeCondition) {
        // The builder fills ?(QBF_FILTER) from the three columns listed. The writer's six types
        // are one comparison (OBJECT) and one value (STRING) for each column, in the order taxid,
        // searchkey, name, so any filter array must use that same order.
        return new StaticSentence(s, new QBFBuilder(
                "SELECT " + CUSTOMER_COLUMNS + CUSTOMER_FROM + "WHERE c.visible = TRUE AND " + typeCondition + " AND ?(QBF_FILTER) ORDER BY c.name",
                new String[]{"c.taxid", "c.searchkey", "c.name"}),
                new SerializerWriteBasic(Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING),
                new SerializerReadClass(CustomerInfo.class));
    }

    /** Visible customers, filtered by tax id, search key and name (QBF pairs). */
    public SentenceList getCustomerList() {
        // COALESCE makes a row with a null type count as a customer, so such a row appears here
        // but not in the supplier list.
        return finderList("COALESCE(c.type, 'customer') = 'customer'");
    }

    public SentenceList getSupplierList() {
        return finderList("c.type = 'supplier'");
    }

    public SentenceList getPeopleList() {
        return finderList("TRUE");
    }

    private CustomerInfo perSearchKey(String condition, String searchkey) throws BasicException {
        return (CustomerInfo) new PreparedSentence(s, "SELECT " + CUSTOMER_COLUMNS + CUSTOMER_FROM
                + "WHERE c.searchkey = ? AND " + condition, SerializerWriteString.INSTANCE,
                new SerializerReadClass(CustomerInfo.class)).find(searchkey);
    }

    public CustomerInfo getCustomerPerSearchKey(String searchkey) throws BasicException {
        return perSearchKey("COALESCE(c.type, 'customer') = 'customer'", searchkey);
    }

    public CustomerInfo getSupplierPerSearchKey(String searchkey) throws BasicException {
        return perSearchKey("c.type = 'supplier'", searchkey);
    }

    public CustomerInfo getPeoplePerSearchKey(String searchkey) throws BasicException {
        return perSearchKey("TRUE", searchkey);
    }

    /** Next free numeric search key of the given person type, for the person being edited. */
    public String getNextSearchKey(String id, String type) throws BasicException {
        // The regex keeps only all-digit keys, so the cast never meets a key like 'A3', and the
        // person's own row is left out. Example: other keys '7', '12' and 'A3' give MAX 12, so the
        // result is 13. With no numeric keys, COALESCE gives 0 + 1 = 1.
        Integer n = (Integer) new PreparedSentence(s, "SELECT COALESCE(MAX(CAST(searchkey AS integer)), 0) + 1 FROM customers "
                + "WHERE searchkey ~ '^[0-9]+$' AND id <> ?", SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE)
                .find(id == null ? "" : id);
        // A null read also falls back to "1".
        return String.valueOf(n == null ? 1 : n);
    }

    /** True when another franchise (third party) uses the symbol. */
    public boolean existSymbolFranchise(String id, String symbol) {
        try {
            // Rows with the same id are excluded, so the record being edited does not clash with
            // its own symbol.
            Integer n = (Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM customers WHERE symbol = ? AND id <> ?",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING), SerializerReadInteger.INSTANCE).find(symbol, id);
            return n != null && n > 0;
        } catch (BasicException e) {
            // The checked BasicException is wrapped because the method declares no throws clause.
            throw new com.telvozo.pos.forms.BeanFactoryException(e);
        }
    }

    public TableDefinition getTablePersonType() {
        return tpersontype;
    }

    /** A sentence that only reads the server's time: what a constraint runs when it changes nothing. */
    public SentenceExec getHoraCustomers() {
        return new TimeSentence(s);
    }

    /** Saves the account and notes of the customer. */
    public void updateCustomerExt(CustomerInfoExt c) throws BasicException {
        // Argument order must match the five placeholders and the serializer's types: notes,
        // maxdebt, curdate, curdebt, then id for the WHERE.
        new PreparedSentence(s, "UPDATE customers SET notes = ?, maxdebt = ?, curdate = ?, curdebt = ? WHERE id = ?",
                new SerializerWriteBasic(Datas.STRING, Datas.DOUBLE, Datas.TIMESTAMP, Datas.DOUBLE, Datas.STRING))
                .exec(c.getNotes(), c.getMaxdebt(), c.getCurdate(), c.getCurdebt(), c.getId());
    }

    /** Reads the server's time and changes nothing. */
    public static class TimeSentence implements SentenceExec {
        private final Session s;

        public TimeSentence(Session s) {
            this.s = s;
        }

        @Override
        public int exec() throws BasicException {
            // The fetched time is discarded, and 0 is returned as the count of rows changed.
            new StaticSentence(s, "SELECT CAST(NOW() AS varchar)", null, SerializerReadString.INSTANCE).find();
            return 0;
        }

        @Override
        public int exec(Object params) throws BasicException {
            // Both parameter overloads ignore their arguments and run the same read.
            return exec();
        }

        @Override
        public int exec(Object... params) throws BasicException {
            return exec();
        }
    }
}
