package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * One line of a ticket: units (multiply), net unit price, its taxes and the product data kept as
 * properties ("product.name", "product.code", ...). A tax of the line that carries its own net
 * base (offer and perception lines) is computed on that base, signed like the units.
 */
public class TicketLineInfo implements Serializable {

    private static final long serialVersionUID = 6608012948284450199L;

    private String ticket;
    private int line;
    private String lineId;
    private double multiply;
    private double price;
    private double originalPrice;
    private List<TaxInfo> taxes;
    private Properties attributes;
    private String productid;
    private String attsetinstid;
    private double units2;
    private String unitmeasure2;
    private String priceList;
    private Map<Double, String> priceListByQty = new LinkedHashMap<>();
    private ThirdPartyInfo thirdParty;
    private String offerId;
    private String planId;
    private Integer planInstallment;
    private Double planPercent;
    private String planPaymentMethod;
    private String associatedRefundLineId;
    private Date startDate;

    public TicketLineInfo() {
        this(null, null, 0.0, 0.0, new ArrayList<>());
    }

    /** A line without product: its name, units, net unit price and taxes. */
    public TicketLineInfo(String name, String productid, double multiply, double price, List<TaxInfo> taxes) {
        this.lineId = UUID.randomUUID().toString();
        this.line = -1;
        this.productid = productid;
        this.multiply = multiply;
        this.price = price;
        this.originalPrice = price;
        this.taxes = taxes == null ? new ArrayList<>() : taxes;
        this.attributes = new Properties();
        if (name != null) {
            attributes.setProperty("product.name", name);
        }
    }

    /** A line of product: code, name, reference and category go to the line's properties. */
    public TicketLineInfo(ProductInfoExt product, double multiply, double price, List<TaxInfo> taxes, Properties props) {
        this(product.getName(), product.getID(), multiply, price, taxes);
        if (props != null) {
            attributes.putAll(props);
        }
        setProperty("product.name", product.getName());
        setProperty("product.code", product.getCode());
        setProperty("product.reference", product.getReference());
        setProperty("product.categoryid", product.getCategoryID());
        setProperty("product.taxcategoryid", product.getTaxCategoryID());
        setProperty("product.type", product.getType());
        setProperty("product.brand", product.getBrand());
        setProperty("product.family", product.getFamily());
        setProperty("product.attsetid", product.getAttributeSetID());
        setProperty("product.bottleid", product.getBottleID());
        setProperty("product.com", Boolean.toString(product.isCom()));
        setProperty("product.scale", Boolean.toString(product.isScale()));
        setProperty("product.printed", "false");
    }

    /** A copy of the line, with a new line id. */
    public TicketLineInfo(TicketLineInfo l) {
        copyFrom(l);
        lineId = UUID.randomUUID().toString();
    }

    private void copyFrom(TicketLineInfo l) {
        ticket = l.ticket;
        line = l.line;
        lineId = l.lineId;
        multiply = l.multiply;
        price = l.price;
        originalPrice = l.originalPrice;
        taxes = new ArrayList<>(l.taxes);
        attributes = (Properties) l.attributes.clone();
        productid = l.productid;
        attsetinstid = l.attsetinstid;
        units2 = l.units2;
        unitmeasure2 = l.unitmeasure2;
        priceList = l.priceList;
        priceListByQty = new LinkedHashMap<>(l.priceListByQty);
        thirdParty = l.thirdParty;
        offerId = l.offerId;
        planId = l.planId;
        planInstallment = l.planInstallment;
        planPercent = l.planPercent;
        planPaymentMethod = l.planPaymentMethod;
        associatedRefundLineId = l.associatedRefundLineId;
        startDate = l.startDate;
    }

    /** An exact copy, same line id. */
    public TicketLineInfo copyTicketLine() {
        TicketLineInfo l = new TicketLineInfo();
        l.copyFrom(this);
        return l;
    }

    /** A copy with a new line id, for a new line of the same product. */
    public TicketLineInfo copyNewTicketLine() {
        return new TicketLineInfo(this);
    }

    void setTicket(String ticket, int line) {
        this.ticket = ticket;
        this.line = line;
    }

    public String getTicket() {
        return ticket;
    }

    public int getTicketLine() {
        return line;
    }

    public String getLineId() {
        return lineId;
    }

    public String getParentLineId() {
        return attributes.getProperty("parentlineid");
    }

    public String getMenuSectionId() {
        return attributes.getProperty("menusectionid");
    }

    public String getAssociatedRefundLineId() {
        return associatedRefundLineId;
    }

    public void setAssociatedRefundLineId(String associatedRefundLineId) {
        this.associatedRefundLineId = associatedRefundLineId;
    }

    public String getProductID() {
        return productid;
    }

    public void setProductID(String productid) {
        this.productid = productid;
    }

    public String getProductName() {
        return attributes.getProperty("product.name");
    }

    public void setProductName(String name) {
        setProperty("product.name", name);
    }

    public String getProductCode() {
        return attributes.getProperty("product.code");
    }

    public void setProductCode(String code) {
        setProperty("product.code", code);
    }

    public String getProductReference() {
        return attributes.getProperty("product.reference");
    }

    public String getProductCategoryID() {
        return attributes.getProperty("product.categoryid");
    }

    public String getProductTaxCategoryID() {
        return attributes.getProperty("product.taxcategoryid");
    }

    public String getProductType() {
        return attributes.getProperty("product.type", "");
    }

    public String getProductBrand() {
        return attributes.getProperty("product.brand", "");
    }

    public String getProductFamily() {
        return attributes.getProperty("product.family", "");
    }

    public String getGroupID() {
        String g = attributes.getProperty("product.groupid");
        return g == null || g.isEmpty() ? productid : g;
    }

    public String getBottleID() {
        return attributes.getProperty("product.bottleid");
    }

    public String getProductAttSetId() {
        return attributes.getProperty("product.attsetid");
    }

    public String getProductAttSetInstId() {
        return attsetinstid;
    }

    public void setProductAttSetInstId(String attsetinstid) {
        this.attsetinstid = attsetinstid;
    }

    public String getProductAttSetInstDesc() {
        return attributes.getProperty("product.attsetdesc", "");
    }

    public void setProductAttSetInstDesc(String desc) {
        setProperty("product.attsetdesc", desc);
    }

    public boolean isProductCom() {
        return "true".equals(attributes.getProperty("product.com"));
    }

    public boolean isScale() {
        return "true".equals(attributes.getProperty("product.scale"));
    }

    public boolean isFromCombo() {
        return "true".equals(attributes.getProperty("fromcombo"));
    }

    public boolean isOffer() {
        return "true".equals(attributes.getProperty("isOffer")) || offerId != null;
    }

    public boolean isProgrammedOffer() {
        return offerId != null;
    }

    public boolean isPerception() {
        return attributes.getProperty("perception-type") != null;
    }

    public boolean isPaymentsPlan() {
        return planId != null || "true".equals(attributes.getProperty("isPaymentsPlan"));
    }

    /** Programmed offers apply to product lines only, not to offer, perception or plan lines. */
    public boolean applyOffers() {
        return productid != null && !isOffer() && !isPerception() && !isPaymentsPlan();
    }

    public boolean isPrinted() {
        return "true".equals(attributes.getProperty("product.printed"));
    }

    public void setPrinted(boolean printed) {
        attributes.setProperty("product.printed", Boolean.toString(printed));
    }

    public double getMultiply() {
        return multiply;
    }

    public void setMultiply(double multiply) {
        this.multiply = multiply;
    }

    public void setMultiply(Double multiply) {
        this.multiply = multiply == null ? 0.0 : multiply;
    }

    public double getUnits2() {
        return units2;
    }

    public void setUnits2(double units2) {
        this.units2 = units2;
    }

    public String getUnitMeasure2() {
        return unitmeasure2;
    }

    public void setUnitMeasure2(String unitmeasure2) {
        this.unitmeasure2 = unitmeasure2;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPrice(Double price) {
        this.price = price == null ? 0.0 : price;
    }

    /** Net unit price the line was made with, before any edit. */
    public double getOriginalPrice() {
        return originalPrice;
    }

    private double percentRate() {
        double r = 0.0;
        for (TaxInfo t : taxes) {
            if (t.getNeto() == null && t.isIspercent()) {
                r += t.getRate();
            }
        }
        return r;
    }

    private double fixedRate() {
        double f = 0.0;
        for (TaxInfo t : taxes) {
            if (t.getNeto() == null && !t.isIspercent()) {
                f += t.getRate();
            }
        }
        return f;
    }

    /** Unit price with taxes. */
    public double getPriceTax() {
        if (multiply == 0.0) {
            return price * (1.0 + percentRate()) + fixedRate();
        }
        return getValue() / multiply;
    }

    /** Sets the net unit price from a unit price with taxes. */
    public void setPriceTax(double dValue) {
        price = (dValue - fixedRate()) / (1.0 + percentRate());
    }

    public void setPriceTax(Double dValue) {
        setPriceTax(dValue == null ? 0.0 : dValue.doubleValue());
    }

    /** Average unit price with taxes, for lines grouped by product. */
    public double getAverage() {
        return multiply == 0.0 ? 0.0 : getPriceTax() / multiply;
    }

    /** Net amount of the line; a perception line has none, its amount is its tax (on its own base). */
    public double getSubValue() {
        return isPerception() ? 0.0 : price * multiply;
    }

    /** Net base the taxes of the line are computed on. */
    public double getNeto() {
        return getSubValue();
    }

    /** Base a tax of the line is computed on: its own base, signed like the units, or the line's. */
    public double getTaxBase(TaxInfo t) {
        if (t.getNeto() == null) {
            return getNeto();
        }
        return multiply == 0.0 ? 0.0 : t.getNeto() * Math.abs(multiply) / multiply;
    }

    /** Sum of the taxes of the line, as the ticket totals them. */
    public double getTax() {
        double tax = 0.0;
        for (TaxInfo t : taxes) {
            tax += new TicketTaxInfo(t, line, getTaxBase(t), multiply).getTax();
        }
        return tax;
    }

    /** Amount of the line with taxes. */
    public double getValue() {
        return getSubValue() + getTax();
    }

    public List<TaxInfo> getTaxes() {
        return taxes;
    }

    public void setTaxes(List<TaxInfo> taxes) {
        this.taxes = taxes == null ? new ArrayList<>() : taxes;
    }

    /**
     * Sum of the percentage rates of the line's taxes on the whole line's base: a tax on its own base
     * counts when that base is the line's (a line without product read back with its ticket, as a refund reads it).
     */
    public double getTaxRate() {
        double r = 0.0;
        for (TaxInfo t : taxes) {
            if (t.isIspercent() && Math.abs(getTaxBase(t) - getNeto()) < 0.005) {
                r += t.getRate();
            }
        }
        return r;
    }

    public String getPriceList() {
        return priceList;
    }

    public void setPriceList(String priceList) {
        this.priceList = priceList;
    }

    /** From this quantity on, the product sells at the price of the given price list. */
    public void addPriceListByQty(Double qty, String priceListId) {
        priceListByQty.put(qty, priceListId);
    }

    public Map<Double, String> getPriceListByQty() {
        return priceListByQty;
    }

    public ThirdPartyInfo getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(ThirdPartyInfo thirdParty) {
        this.thirdParty = thirdParty;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public Integer getPlanInstallment() {
        return planInstallment;
    }

    public void setPlanInstallment(Integer planInstallment) {
        this.planInstallment = planInstallment;
    }

    public Double getPlanPercent() {
        return planPercent;
    }

    public void setPlanPercent(Double planPercent) {
        this.planPercent = planPercent;
    }

    public String getPlanPaymentMethod() {
        return planPaymentMethod;
    }

    public void setPlanPaymentMethod(String planPaymentMethod) {
        this.planPaymentMethod = planPaymentMethod;
    }

    public Date getStartDate() {
        return startDate;
    }

    /** Stamps the line with the moment it was made. */
    public void setStartDate() {
        this.startDate = new Date();
    }

    public String getProperty(String key) {
        return attributes.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return attributes.getProperty(key, defaultValue);
    }

    public void setProperty(String key, String value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.setProperty(key, value);
        }
    }

    public Properties getProperties() {
        return attributes;
    }

    /** The properties as an XML document, as the ticket lines table stores them. */
    public byte[] getAttributesBytes() {
        try {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            attributes.storeToXML(o, null, "UTF-8");
            return o.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public void setAttributesBytes(byte[] b) {
        attributes = new Properties();
        if (b != null) {
            try {
                attributes.loadFromXML(new ByteArrayInputStream(b));
            } catch (IOException e) {
                // a line without readable properties keeps none
            }
        }
    }

    public String printName() {
        String n = getProductName();
        return n == null ? "" : n;
    }

    public String printMultiply() {
        return Formats.DOUBLE.formatValue(multiply);
    }

    public String printPrice() {
        return Formats.CURRENCY.formatValue(price);
    }

    public String printPriceTax() {
        return Formats.CURRENCY.formatValue(getPriceTax());
    }

    public String printSubValue() {
        return Formats.CURRENCY.formatValue(getSubValue());
    }

    public String printTax() {
        return Formats.CURRENCY.formatValue(getTax());
    }

    public String printValue() {
        return Formats.CURRENCY.formatValue(getValue());
    }

    public String printTaxRate() {
        return Formats.PERCENT.formatValue(getTaxRate());
    }
}
