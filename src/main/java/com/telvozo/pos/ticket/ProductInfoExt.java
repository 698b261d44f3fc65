package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.format.Formats;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Properties;

/**
 * A product as the till sells it: its codes, prices for the price list asked, type, units and
 * stock. Read by the product sentences of DataLogicSales, whose columns are listed in readValues.
 */
public class ProductInfoExt implements SerializableRead, Serializable {

    private static final long serialVersionUID = 7587696873036L;

    /** Product types (products.type) the sales screen acts on. */
    public static final String TYPE_SCALE = "SCALE";
    public static final String TYPE_BOTTLE = "BOTTLE";
    public static final String TYPE_COM = "COM";

    private String id;
    private String reference;
    private String code;
    private String name;
    private double pricebuy;
    private double pricesell;
    private Double priceselltax;
    private String categoryid;
    private String taxcategoryid;
    private String attributesetid;
    private transient BufferedImage image;
    private String type;
    private boolean fractionable;
    private boolean scale;
    private boolean com;
    private String family;
    private String brand;
    private boolean scaleunits;
    private String unitmeasure2;
    private Double fractionunit2;
    private Double conversionbtwunits;
    private Double marginbtwunits;
    private String thirdparty;
    private String extrafield;
    private String groupid;
    private boolean active;
    private Date lastmodification;
    private Properties attributes;
    private String bottleid;
    private double quantity;
    private Double stockcurrent;
    private Double stockcurrent2;
    private Double units;

    public ProductInfoExt() {
        attributes = new Properties();
        quantity = 1.0;
        active = true;
    }

    /**
     * Columns: 1 ID, 2 REFERENCE, 3 CODE, 4 NAME, 5 PRICEBUY, 6 PRICESELL (of the price list),
     * 7 CATEGORY, 8 TAXCAT, 9 ATTRIBUTESET_ID, 10 IMAGE, 11 TYPE, 12 ISCOM, 13 ISSCALE,
     * 14 ATTRIBUTES, 15 GROUPID, 16 FAMILY, 17 BRAND, 18 ACTIVE, 19 LASTMODIFICATION, 20 QUANTITY
     * of the code read, 21 PRICESELL with taxes, 22 stock units. The rest of the product's data
     * (fractionable, units counted on the scale, second unit, third party, extra field, bottle)
     * are properties of its ATTRIBUTES document.
     */
    @Override
    public void readValues(DataRead dr) throws BasicException {
        id = dr.getString(1);
        reference = dr.getString(2);
        code = dr.getString(3);
        name = dr.getString(4);
        pricebuy = nz(dr.getDouble(5));
        Double ps = dr.getDouble(6);
        pricesell = ps == null ? Double.NaN : ps;
        categoryid = dr.getString(7);
        taxcategoryid = dr.getString(8);
        attributesetid = dr.getString(9);
        image = readImage(dr.getBytes(10));
        type = dr.getString(11);
        com = bool(dr.getBoolean(12));
        scale = bool(dr.getBoolean(13));
        attributes = readProperties(dr.getBytes(14));
        groupid = dr.getString(15);
        family = dr.getString(16);
        brand = dr.getString(17);
        Boolean a = dr.getBoolean(18);
        active = a == null || a;
        lastmodification = dr.getTimestamp(19);
        Double q = dr.getDouble(20);
        quantity = q == null || q == 0.0 ? 1.0 : q;
        priceselltax = dr.getDouble(21);
        stockcurrent = dr.getDouble(22);
        units = stockcurrent;
        fractionable = "true".equals(attributes.getProperty("isfractionable"));
        scaleunits = "true".equals(attributes.getProperty("isscaleunits"));
        unitmeasure2 = attributes.getProperty("unitmeasure2");
        fractionunit2 = number(attributes.getProperty("fractionunit2"));
        conversionbtwunits = nz(number(attributes.getProperty("conversionbtwunits")));
        marginbtwunits = number(attributes.getProperty("marginbtwunits"));
        thirdparty = attributes.getProperty("thirdparty");
        extrafield = attributes.getProperty("extrafield");
        bottleid = attributes.getProperty("bottleid");
        stockcurrent2 = number(attributes.getProperty("stockcurrent2"));
    }

    private static Double number(String s) {
        try {
            return s == null || s.isEmpty() ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double nz(Double d) {
        return d == null ? 0.0 : d;
    }

    private static boolean bool(Boolean b) {
        return b != null && b;
    }

    private static BufferedImage readImage(byte[] b) {
        try {
            return b == null ? null : ImageUtils.readImage(b);
        } catch (Exception e) {
            return null;
        }
    }

    private static Properties readProperties(byte[] b) {
        Properties p = new Properties();
        if (b != null) {
            try {
                p.loadFromXML(new ByteArrayInputStream(b));
            } catch (IOException e) {
                // attributes that are not a properties document are ignored
            }
        }
        return p;
    }

    public String getID() {
        return id;
    }

    public String getReference() {
        return reference;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public double getPriceBuy() {
        return pricebuy;
    }

    /** Net sell price of the price list asked; NaN when the product has no price there. */
    public double getPriceSell() {
        return pricesell;
    }

    public void setPriceSell(double pricesell) {
        this.pricesell = pricesell;
        this.priceselltax = null;
    }

    /** Sell price with taxes; the net price when the taxes were not read. */
    public double getPriceSellTax() {
        return priceselltax == null ? pricesell : priceselltax;
    }

    public void setPriceSellTax(double priceselltax) {
        this.priceselltax = priceselltax;
    }

    public String printPriceSellTax() {
        return Formats.CURRENCY.formatValue(getPriceSellTax());
    }

    public String getCategoryID() {
        return categoryid;
    }

    public String getTaxCategoryID() {
        return taxcategoryid;
    }

    public String getAttributeSetID() {
        return attributesetid;
    }

    public BufferedImage getImage() {
        return image;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public boolean isFractionable() {
        return fractionable;
    }

    /** Weighed on the scale of the till. */
    public boolean isScale() {
        return scale;
    }

    /** A scale product counted in units rather than by weight. */
    public boolean isScaleUnits() {
        return scaleunits;
    }

    public boolean isBottle() {
        return TYPE_BOTTLE.equals(type);
    }

    public boolean isCom() {
        return com || TYPE_COM.equals(type);
    }

    public String getFamily() {
        return family;
    }

    public String getBrand() {
        return brand;
    }

    public String getUnitmeasure2() {
        return unitmeasure2;
    }

    public Double getFractionunit2() {
        return fractionunit2;
    }

    public Double getConversionbtwunits() {
        return conversionbtwunits;
    }

    public Double getMarginbtwunits() {
        return marginbtwunits;
    }

    public String getThirdParty() {
        return thirdparty;
    }

    public String getExtraField() {
        return extrafield;
    }

    public String getGroupID() {
        return groupid;
    }

    public boolean isActive() {
        return active;
    }

    public Date getLastModification() {
        return lastmodification;
    }

    public String getBottleID() {
        return bottleid;
    }

    /** Units one reading of the code stands for (a pack code gives its pack size). */
    public double getQuantity() {
        return quantity;
    }

    public Double getStockCurrent() {
        return stockcurrent;
    }

    public Double getStockCurrent2() {
        return stockcurrent2;
    }

    public Double getUnits() {
        return units;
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

    public String printNameToHtml() {
        String s = name == null ? "" : name;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String toString() {
        return reference + " - " + name;
    }
}
