package com.telvozo.pos.ticket;

import ar.com.quabedex.taxes.TaxesTypes;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializerRead;

import java.io.Serializable;

/**
 * One tax: a rate (a fraction when ispercent, else a fixed amount per unit), its category, the
 * customer tax category it applies to, its parent and type (TaxesTypes name). A tax built for a
 * ticket line may carry its own net base (neto) and the perception it comes from.
 */
public class TaxInfo implements Serializable, SerializableRead, IKeyed {

    private static final long serialVersionUID = -2705212098856473043L;

    private String id;
    private String name;
    private String taxcategoryid;
    private String taxcustcategoryid;
    private String parentid;
    private double rate;
    private boolean cascade;
    private Integer order;
    private String type;
    private boolean ispercent;
    private boolean canchange;
    private String govtid;
    private Double neto;
    private String perceptionid;
    private Integer searchorder;
    private double taxvalue;

    public TaxInfo() {
    }

    public TaxInfo(String id, String name, String taxcategoryid, String taxcustcategoryid, String parentid,
            double rate, boolean cascade, Integer order, String type, boolean ispercent, boolean canchange,
            String govtid, Double neto) {
        this(id, name, taxcategoryid, taxcustcategoryid, parentid, rate, cascade, order, type, ispercent,
                canchange, govtid, neto, null);
    }

    public TaxInfo(String id, String name, String taxcategoryid, String taxcustcategoryid, String parentid,
            double rate, boolean cascade, Integer order, String type, boolean ispercent, boolean canchange,
            String govtid, Double neto, String perceptionid) {
        this.id = id;
        this.name = name;
        this.taxcategoryid = taxcategoryid;
        this.taxcustcategoryid = taxcustcategoryid;
        this.parentid = parentid;
        this.rate = rate;
        this.cascade = cascade;
        this.order = order;
        this.type = type;
        this.ispercent = ispercent;
        this.canchange = canchange;
        this.govtid = govtid;
        this.neto = neto;
        this.perceptionid = perceptionid;
    }

    /**
     * Column order of the tax sentences of DataLogicSales: ID, NAME, CATEGORY, CUSTCATEGORY,
     * PARENTID, RATE, RATECASCADE, RATEORDER, TYPE, ISPERCENT, CANCHANGE, GOVT_ID, SEARCHORDER and,
     * for the taxes of a product, the product's fixed VALUE.
     */
    @Override
    public void readValues(DataRead dr) throws BasicException {
        id = dr.getString(1);
        name = dr.getString(2);
        taxcategoryid = dr.getString(3);
        taxcustcategoryid = dr.getString(4);
        parentid = dr.getString(5);
        Double r = dr.getDouble(6);
        rate = r == null ? 0.0 : r;
        Boolean b = dr.getBoolean(7);
        cascade = b != null && b;
        order = dr.getInt(8);
        type = dr.getString(9);
        b = dr.getBoolean(10);
        ispercent = b == null || b;
        b = dr.getBoolean(11);
        canchange = b != null && b;
        govtid = dr.getString(12);
        searchorder = dr.getInt(13);
    }

    public static SerializerRead getSerializerRead() {
        return (DataRead dr) -> {
            TaxInfo t = new TaxInfo();
            t.readValues(dr);
            return t;
        };
    }

    /** Reads the 13 tax columns plus the product's fixed tax value in column 14. */
    public static SerializerRead getSerializerReadWithValue() {
        return (DataRead dr) -> {
            TaxInfo t = new TaxInfo();
            t.readValues(dr);
            Double v = dr.getDouble(14);
            t.taxvalue = v == null ? 0.0 : v;
            return t;
        };
    }

    public String getId() {
        return id;
    }

    @Override
    public Object getKey() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTaxCategoryID() {
        return taxcategoryid;
    }

    public String getTaxCustCategoryID() {
        return taxcustcategoryid;
    }

    public String getParentID() {
        return parentid;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setRate(Double rate) {
        this.rate = rate == null ? 0.0 : rate;
    }

    public boolean isCascade() {
        return cascade;
    }

    public Integer getOrder() {
        return order;
    }

    /** Order in which taxes load into the tax tree; a tax without one goes first. */
    public Integer getApplicationOrder() {
        return order == null ? 0 : order;
    }

    public int getSeachOrder() {
        return searchorder == null ? Integer.MAX_VALUE : searchorder;
    }

    public String getType() {
        return type;
    }

    public TaxesTypes getTaxType() {
        try {
            return type == null ? null : TaxesTypes.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isIspercent() {
        return ispercent;
    }

    public boolean canChange() {
        return canchange;
    }

    public String getGovtId() {
        return govtid;
    }

    public void setGovtId(String govtid) {
        this.govtid = govtid;
    }

    public Double getNeto() {
        return neto;
    }

    public String getPerceptionId() {
        return perceptionid;
    }

    public void setPerceptionId(String perceptionid) {
        this.perceptionid = perceptionid;
    }

    /** Fixed amount of this tax for a product (products_taxes.value), 0 when none. */
    public double getTaxValue() {
        return taxvalue;
    }

    public boolean isIVA() {
        return TaxesTypes.IVA.name().equals(type);
    }

    public boolean isUntaxed() {
        return TaxesTypes.UNTAXED.name().equals(type);
    }

    /** VAT at rate zero. */
    public boolean isExcento() {
        return isIVA() && rate == 0.0;
    }

    /** Taxes other than VAT, untaxed and internal taxes (perceptions, retentions, surcharges). */
    public boolean isOtherTribute() {
        return type != null && !isIVA() && !isUntaxed() && !TaxesTypes.ImpINT.name().equals(type);
    }

    @Override
    public String toString() {
        return name;
    }
}
