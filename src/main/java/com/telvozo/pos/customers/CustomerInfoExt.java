package com.telvozo.pos.customers;

import ar.com.quabedex.perception.PerceptionInfo;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A customer with its account, address and tax data. Read by DataLogicSales.loadCustomerExt from
 * the columns listed in readValues; its perceptions are added after loading.
 */
public class CustomerInfoExt extends CustomerInfo {

    private static final long serialVersionUID = 7483651234098L;

    /** Customer type of the ordinary customers (customers.type). */
    public static final String TYPE_CUSTOMER = "customer";

    protected String taxcustcategoryid;
    protected String taxcustcategoryname;
    protected String taxcustcategorygovtid;
    protected String card;
    protected Double maxdebt;
    protected String address;
    protected String address2;
    protected String postal;
    protected String city;
    protected String region;
    protected String country;
    protected String firstname;
    protected String lastname;
    protected String email;
    protected String phone;
    protected String phone2;
    protected String fax;
    protected String notes;
    protected boolean visible;
    protected Date curdate;
    protected Double curdebt;
    protected String idtype;
    protected String pricelist;
    protected String type;
    protected double discount;
    protected String extrafield;
    private List<PerceptionInfo> perceptionList = new ArrayList<>();

    public CustomerInfoExt() {
    }

    public CustomerInfoExt(String id) {
        super(id);
    }

    /**
     * Columns: 1 ID, 2 SEARCHKEY, 3 TAXID, 4 NAME, 5 document type name, 6 TAXCATEGORY,
     * 7 category name, 8 category GOVT_ID, 9 CARD, 10 MAXDEBT, 11 ADDRESS, 12 ADDRESS2, 13 POSTAL,
     * 14 CITY, 15 REGION, 16 COUNTRY, 17 FIRSTNAME, 18 LASTNAME, 19 EMAIL, 20 PHONE, 21 PHONE2,
     * 22 FAX, 23 NOTES, 24 VISIBLE, 25 CURDATE, 26 CURDEBT, 27 IDTYPE, 28 PRICELIST, 29 TYPE,
     * 30 DISCOUNT, 31 EXTRAFIELD.
     */
    @Override
    public void readValues(DataRead dr) throws BasicException {
        super.readValues(dr);
        taxcustcategoryid = dr.getString(6);
        taxcustcategoryname = dr.getString(7);
        taxcustcategorygovtid = dr.getString(8);
        card = dr.getString(9);
        maxdebt = dr.getDouble(10);
        address = dr.getString(11);
        address2 = dr.getString(12);
        postal = dr.getString(13);
        city = dr.getString(14);
        region = dr.getString(15);
        country = dr.getString(16);
        firstname = dr.getString(17);
        lastname = dr.getString(18);
        email = dr.getString(19);
        phone = dr.getString(20);
        phone2 = dr.getString(21);
        fax = dr.getString(22);
        notes = dr.getString(23);
        Boolean b = dr.getBoolean(24);
        visible = b == null || b;
        curdate = dr.getTimestamp(25);
        curdebt = dr.getDouble(26);
        idtype = dr.getString(27);
        pricelist = dr.getString(28);
        type = dr.getString(29);
        Double d = dr.getDouble(30);
        discount = d == null ? 0.0 : d;
        extrafield = dr.getString(31);
    }

    public String getTaxCustCategoryID() {
        return taxcustcategoryid;
    }

    /** Name of the customer's tax condition, for example "Consumidor Final". */
    public String getCustomerTaxName() {
        return taxcustcategoryname == null ? "" : taxcustcategoryname;
    }

    public String getTaxCustCategoryGovtId() {
        return taxcustcategorygovtid;
    }

    public String getCard() {
        return card;
    }

    public Double getMaxdebt() {
        return maxdebt == null ? 0.0 : maxdebt;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public String getAddress2() {
        return address2;
    }

    public String getPostal() {
        return postal;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getNotes() {
        return notes == null ? "" : notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isVisible() {
        return visible;
    }

    public Date getCurdate() {
        return curdate;
    }

    public void setCurdate(Date curdate) {
        this.curdate = curdate;
    }

    public Double getCurdebt() {
        return curdebt == null ? 0.0 : curdebt;
    }

    public void setCurdebt(Double curdebt) {
        this.curdebt = curdebt;
    }

    /** Adds the amount to the debt (a payment is negative); the date is the last movement's. */
    public void updateCurDebt(double amount, Date date) {
        curdebt = getCurdebt() + amount;
        curdate = date;
    }

    /** What the customer may still buy on account: maximum debt less current debt. */
    public Double getBalance() {
        return getMaxdebt() - getCurdebt();
    }

    public String getIdtype() {
        return idtype;
    }

    public String getPriceList() {
        return pricelist;
    }

    public String getType() {
        return type;
    }

    public boolean isCustomer() {
        return type == null || TYPE_CUSTOMER.equals(type);
    }

    /** Discount percentage of the customer (10 means 10%). */
    public double getCustDiscount() {
        return discount;
    }

    public String getExtraField() {
        return extrafield;
    }

    /** Name for fiscal documents: the name, or last and first name when the name is empty. */
    public String getParsedName() {
        if (name != null && !name.trim().isEmpty()) {
            return name.trim();
        }
        return ((lastname == null ? "" : lastname) + " " + (firstname == null ? "" : firstname)).trim();
    }

    public List<PerceptionInfo> getPerceptionList() {
        return perceptionList;
    }

    public void setPerceptionList(List<PerceptionInfo> perceptionList) {
        this.perceptionList = perceptionList == null ? new ArrayList<>() : perceptionList;
    }
}
