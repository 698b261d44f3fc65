/*
 * Holds one product row of an inventory document: product identity, buy and sell prices, stock
 * before the operation, counted or moved quantities, and a second unit of measure. A line is
 * filled either from a ProductInfoExt through setInventoryLine or from a database row through
 * getSerializerRead. Both paths end in calculateTaxes, which loads the product's taxes once
 * through DataLogicSales and derives the tax-inclusive buy and sell prices. setPrice works the
 * other way: it takes a tax-inclusive buy price, recomputes the base price, and restores the
 * earlier pair if that fails. copyLine and resetLine move or clear the row state so one line
 * object can be reused.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.inject.InjectorHolder;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.RoundUtils;
import com.telvozo.pos.util.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InventoryLine implements Serializable {
    /**
     * Random UUID for a new line; the serializer and copyLine overwrite it with the stored id, and
     * resetLine keeps it.
     */
    private String id;
    /**
     * Quantity used by the subtotal methods; setInventoryLine sets it only for movement lines, and
     * only when the product has no second unit.
     */
    private double m_dMultiply;
    private double m_dPrice;
    /**
     * Buy price including taxes, derived from m_dPrice in calculateTaxes or set directly by
     * setPrice.
     */
    private double m_dPriceTax;
    private String m_sProdCode;
    private String m_sProdID;
    private String m_sProdName;
    private String attsetid;
    private String attsetinstid;
    private String attsetinstdesc;
    private String reference;
    private int line;
    private String suppCode;
    private String productType;
    private double priceSell;
    private double priceSellTax;
    /**
     * Nullable quantities; resetLine sets countedunits and previousstock to null but the
     * second-unit fields to 0.0 and units to 1.0.
     */
    private Double countedunits, previousstock, countedunits2, previousstock2, units, units2, conversionbtwunits, fractionunit2, marginbtwunits;
    private String unitmeasure2;
    /**
     * Tax-inclusive buy price captured on the first setPrice call, together with m_dPriceBK; it
     * stays null until then and is never overwritten, so every rollback returns to the values from
     * before the first edit.
     */
    private Double priceTaxBk;
    /**
     * True when the latest setPrice left a tax-inclusive price that differs from priceTaxBk at 4
     * decimals.
     */
    private boolean updatePrice;
    /**
     * Tax cache for m_sProdID; null means not loaded yet, and loadTaxes fills it once while adding
     * its rates into taxpercent and taxfixed.
     */
    private List<TaxInfo> listTaxes;
    private Double taxfixed;
    /**
     * Sum of percentage tax rates, used as a fraction in price × (1 + taxpercent); null until a
     * percentage tax is added, which the price formulas treat as 0.
     */
    private Double taxpercent;
    private double m_dPriceBK;

    /**
     * taxfixed starts at 0.0 because calculateTaxes adds it as an unboxed Double without a null
     * check.
     */
    public InventoryLine() {
        taxfixed = 0.0;
        id = UUID.randomUUID().toString();
    }

    /**
     * dpor is the quantity entered for the product, and isInventory chooses where it goes. For a
     * count, a single-unit product gets countedunits = dpor, while a product with a second unit
     * starts both counts at 0.0 and ignores dpor. For a movement, dpor goes to m_dMultiply on the
     * same rule, e.g. dpor 3 with no unitmeasure2 gives m_dMultiply 3, and 0 otherwise.
     */
    public void setInventoryLine(ProductInfoExt oProduct,double dpor, boolean isInventory) {

        m_sProdID = oProduct.getID();
        m_sProdCode = oProduct.getCode();
        m_sProdName = oProduct.getName();
        m_dPrice = oProduct.getPriceBuy();
        attsetid = oProduct.getAttributeSetID();
        attsetinstid = oProduct.getProperty("attributesId");
        attsetinstdesc = oProduct.getProperty("attributesDescription");
        reference = oProduct.getReference();
        productType = oProduct.getType();
        priceSell = oProduct.getPriceSell();
        previousstock = oProduct.getStockCurrent();
        conversionbtwunits=oProduct.getConversionbtwunits();
        unitmeasure2=oProduct.getUnitmeasure2();
        previousstock2=oProduct.getStockCurrent2();
        units=oProduct.getUnits();

        if(isInventory){
            if(Strings.isNullOrEmpty(oProduct.getUnitmeasure2())){
                countedunits = dpor;
                countedunits2 = 0.0;
            } else {
                countedunits = 0.0;
                countedunits2 = 0.0;
            }
        }
        else{
            m_dMultiply = Strings.isNullOrEmpty(oProduct.getUnitmeasure2())?dpor:0;
            // units2 is cleared only when a conversion factor is present; otherwise it keeps its
            // previous value.
            if( conversionbtwunits!=0)units2=0.0;
        }
        fractionunit2=oProduct.getFractionunit2();
        marginbtwunits=oProduct.getMarginbtwunits();
        // Runs last so the tax-inclusive prices use the m_dPrice and priceSell copied above.
        calculateTaxes();
    }

    public String getProductCode() {
        return m_sProdCode;
    }

    public String getProductID() {
        return m_sProdID;
    }

    public String getProductName() {
        return m_sProdName;
    }

    /**
     * The name can be changed only while no product id is set; lines bound to a product keep the
     * catalog name.
     */
    public void setProductName(String sValue) {
        if (m_sProdID == null) {
            m_sProdName = sValue;
        }
    }

    public double getMultiply() {
        return m_dMultiply;
    }

    public void setMultiply(double dValue) {
        m_dMultiply = dValue;
    }

    public double getPrice() {
        return m_dPrice;
    }

    /**
     * Quantity times tax-inclusive buy price, e.g. 2 × 121.0 = 242.0.
     */
    public double getSubPriceTaxValue() {
        return m_dMultiply * m_dPriceTax;
    }

    public double getSubpriceSellTax() {
        return m_dMultiply * priceSellTax;
    }
    public double getTotPriceSell(){
        return m_dMultiply * priceSell;
    }

    public Double getPriceSell() {
        return priceSell;
    }

    public String getProductAttSetInstId() {
        return attsetinstid;
    }

    public void setProductAttSetInstId(String value) {
        attsetinstid = value;
    }

    public String getProductAttSetId() {
        return attsetid;
    }

    public String getProductAttSetInstDesc() {
        return attsetinstdesc;
    }

    public void setProductAttSetInstDesc(String value) {
        attsetinstdesc = value;
    }

    public void setReference(String ref) {
        reference = ref;
    }

    public String getReference() {
        return reference;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public String printName() {
        return StringUtils.encodeXML(m_sProdName);
    }

    /**
     * A quantity of exactly 1.0 prints no unit price, since the subtotal already shows it;
     * otherwise this prints the base buy price without taxes.
     */
    public String printPrice() {
        if (m_dMultiply == 1.0) {
            return "";
        } else {
            return Formats.CURRENCY.formatValue(getPrice());
        }
    }

    public String printMultiply() {

        return Formats.DOUBLE.formatValue(m_dMultiply);
    }

    public String printSubValue() {
        return Formats.CURRENCY.formatValue(getSubPriceTaxValue());
    }

    public String getSuppCode() {
        return suppCode;
    }

    /**
     * null becomes an empty string and any other object is stored through toString, so resetLine
     * leaves suppCode as "" rather than null.
     */
    public void setSuppCode(Object suppCode) {
        if (suppCode != null) {
            this.suppCode = suppCode.toString();
        } else {
            this.suppCode = "";
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Case-insensitive match on "RECIPE"; a null type counts as not a composition.
     */
    public boolean isTypeComposition() {
        return productType != null && productType.equalsIgnoreCase("RECIPE");
    }


    public Double getCountedunits() {
        return countedunits;
    }

    public void setCountedunits(Double countedunits) {
        this.countedunits = countedunits;
    }

    public Double getPreviousstock() {
        return previousstock;
    }
    
    public Double getUnits2() {
        return units2;
    }

    public void setUnits2(Double units2)  {
        this.units2 = units2;
    }

    public Double getUnits() {
        return units;
    }


    public Double getConversionbtwunits() {
        return conversionbtwunits;
    }

    public String getUnitmeasure2() {
        return unitmeasure2;
    }

    public Double getCountedunits2() {
        return countedunits2;
    }


    public void setCountedunits2(Double countedunits2) {
        this.countedunits2 = countedunits2;
    }

    public Double getPreviousstock2() {
        return previousstock2;
    }


    public void setPreviousstock2(Double previousstock2) {
        this.previousstock2 = previousstock2;
    }


    public void setPreviousstock(Double previousstock) {
        this.previousstock = previousstock;
    }

    public Double getFractionunit2() {
        return fractionunit2;
    }

    public Double getMarginbtwunits() {
        return marginbtwunits;
    }

    /**
     * Example with m_dPrice 100, taxpercent 0.21 and taxfixed 5: 100 × 1.21 + 5 = 126. A buy price
     * that rounds to 0 at 4 decimals yields 0, so fixed taxes are not added to a free item. The
     * sell price has no such guard, so priceSell 0 with taxfixed 5 gives 5. If loading taxes
     * fails, the error is logged and the previous tax-inclusive values stay.
     */
    private void calculateTaxes()  {
        try {
            loadTaxes();
            if (RoundUtils.round(m_dPrice, 4) != 0.0) {
                m_dPriceTax = (m_dPrice * (1 + (taxpercent != null ? taxpercent : 0d))) + taxfixed;
            } else {
                m_dPriceTax = 0.0;
            }
            priceSellTax = (priceSell * (1 + (taxpercent != null ? taxpercent : 0d))) + taxfixed;
        } catch (BasicException ex) {
            Logger.getLogger(InventoryLine.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public Double getTaxfixed() {
        return DataUtils.parseDouble(taxfixed, 0d);
    }

    public void setTaxfixed(Double taxfixed) {
        this.taxfixed = taxfixed;
    }

    public Double getTaxpercent() {
        return DataUtils.parseDouble(taxpercent, 0d);
    }

    public void setTaxpercent(Double taxpercent) {
        this.taxpercent = taxpercent;
    }

    /**
     * Fetches the taxes once per cache fill and adds percentage rates to taxpercent and all others
     * to taxfixed. For example, rates 0.21 (percent) and 2 (fixed) give taxpercent 0.21 and
     * taxfixed 2. The totals are added to rather than replaced, so clearing listTaxes without also
     * resetting both totals would count taxes twice; resetLine clears all three together.
     */
    private void loadTaxes() throws BasicException {
        if (listTaxes == null) {
            listTaxes = InjectorHolder.getInjector().getInstance(DataLogicSales.class).getProdutcTaxes(m_sProdID);
            listTaxes.forEach((t) -> {
                if (t.isIspercent()) {
                    setTaxpercent(getTaxpercent() + t.getRate());
                } else {
                    setTaxfixed(getTaxfixed() + t.getRate());
                }
            });        
        }
    }

    /**
     * Inverts calculateTaxes: base = (priceTax − taxfixed) / (1 + taxpercent), e.g. (126 − 5) /
     * 1.21 = 100. It does nothing for a line without a product id, and a tax-inclusive price of 0
     * forces a base of 0.
     */
    private void recomputeBasePrice() throws Exception {
        if (m_sProdID != null) {
            try {
                loadTaxes();
                if (m_dPriceTax == 0.0) {
                    m_dPrice = 0.0;
                } else {
                    double taxfixedRonuded = RoundUtils.round(taxfixed, 4);
                    // With a fixed tax, a price not above that tax would give a base that is zero
                    // or negative, so it is rejected with a RuntimeException that setPrice turns
                    // into a rollback.
                    if (taxfixedRonuded != 0.0 && (RoundUtils.round((m_dPriceTax - taxfixed) / (1 + getTaxpercent()), 4)) <= 0.0) {
                        throw new RuntimeException();
                    }
                    m_dPrice = (m_dPriceTax - taxfixed) / (1 + getTaxpercent());
                }
            } catch (BasicException ex) {
                Logger.getLogger(InventoryLine.class.getName()).log(Level.SEVERE, null, ex);
                throw ex;
            } catch (RuntimeException ex) {
                throw new RuntimeException();
            }
        }
    }


    /**
     * Reads columns 1 to 23 in this fixed order, so the query feeding it must select them in the
     * same order. attsetid is not read and stays null, and the tax-inclusive prices are not stored
     * but recomputed by calculateTaxes at the end.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                InventoryLine il = new InventoryLine();
                il.id = dr.getString(1);
                il.m_sProdID = dr.getString(2);
                il.m_sProdCode = dr.getString(3);
                il.m_sProdName = dr.getString(4);
                il.attsetinstid = dr.getString(5);
                il.reference = dr.getString(6);
                il.m_dMultiply = dr.getDouble(7);
                il.m_dPrice = dr.getDouble(8);
                il.line = dr.getInt(9);
                il.attsetinstdesc = dr.getString(10);
                // Goes through setSuppCode so a null column becomes "".
                il.setSuppCode(dr.getString(11));
                il.productType = dr.getString(12);
                il.priceSell = dr.getDouble(13);
                il.countedunits = dr.getDouble(14);
                il.previousstock= dr.getDouble(15);
                il.units2= dr.getDouble(16);
                il.conversionbtwunits= dr.getDouble(17);
                il.unitmeasure2=dr.getString(18);
                il.countedunits2 = dr.getDouble(19);
                il.previousstock2= dr.getDouble(20);
                il.units= dr.getDouble(21);
                il.fractionunit2= dr.getDouble(22);
                il.marginbtwunits= dr.getDouble(23);
                il.calculateTaxes();
                return il;
            }
        };
    }

    /**
     * Copies identity, quantities and both derived tax-inclusive prices, so no tax lookup is
     * needed. attsetid, listTaxes, taxpercent, taxfixed, priceTaxBk and updatePrice are not
     * copied; this line keeps its own values for those.
     */
    public void copyLine(InventoryLine line) {
        this.id = line.id;
        this.m_sProdID = line.m_sProdID;
        this.m_sProdCode = line.m_sProdCode;
        this.m_sProdName = line.m_sProdName;
        this.attsetinstid = line.attsetinstid;
        this.reference = line.reference;
        this.m_dMultiply = line.m_dMultiply;
        this.m_dPrice = line.m_dPrice;
        this.line = line.line;
        this.attsetinstdesc = line.attsetinstdesc;
        this.setSuppCode(line.getSuppCode());
        this.productType = line.productType;
        this.priceSell = line.priceSell;
        this.countedunits = line.countedunits;
        this.previousstock= line.previousstock;
        this.m_dPriceTax = line.m_dPriceTax;
        this.priceSellTax = line.priceSellTax;
        this.units2= line.units2;
        this.conversionbtwunits= line.conversionbtwunits;
        this.unitmeasure2=line.unitmeasure2;
        this.countedunits2=line.countedunits2;
        this.previousstock2= line.previousstock2;
        this.fractionunit2= line.fractionunit2;
        this.units= line.units;
        this.marginbtwunits= line.marginbtwunits;
    }

    /**
     * Clears the product data but keeps id and line. The tax cache and both tax totals are cleared
     * together so the next loadTaxes starts from zero. priceTaxBk and m_dPriceBK are left as they
     * are.
     */
    public void resetLine() {
        this.m_sProdID = null;
        this.m_sProdCode = null;
        this.m_sProdName = null;
        this.attsetinstid = null;
        this.reference = null;
        this.m_dMultiply = 0;
        this.m_dPrice = 0;
        this.priceSell = 0;
        this.attsetinstdesc = null;
        this.setSuppCode(null);
        this.productType = null;
        this.countedunits = null;
        this.previousstock= null;
        this.m_dPriceTax = 0;
        this.priceSellTax = 0;
        this.units2= 0.0;
        this.conversionbtwunits= 0.0;
        this.unitmeasure2=null;
        this.countedunits2=0.0;
        this.previousstock2= 0.0;
        this.units= 1.0;
        this.fractionunit2= null;
        this.marginbtwunits= null;
        this.listTaxes = null;
        this.taxpercent = null;
        this.taxfixed = 0.0;

    }
    public double getM_dPriceTax() {
        return m_dPriceTax;
    }
    public double getPriceSellTax() {
        return priceSellTax;
    }

    /**
     * Takes a tax-inclusive buy price. The first call saves the current pair as the rollback
     * point. If recomputeBasePrice fails, both prices are restored and loadTaxes is called, which
     * does nothing while the cache is loaded. The error is then rethrown through
     * Throwables.propagate, which wraps checked exceptions in a RuntimeException.
     */
    public void setPrice(Double priceTax) {
        if(priceTaxBk == null){
            updatePrice = true;
            priceTaxBk = m_dPriceTax;
            m_dPriceBK = m_dPrice;
        }
        m_dPriceTax = priceTax;
        try {          
            recomputeBasePrice();
        } catch (Exception e) {
            m_dPriceTax = priceTaxBk;
            m_dPrice = m_dPriceBK;
            try {
                loadTaxes();
            } catch (BasicException e1) {
            }            
            Throwables.propagate(e);
        }
        // Compares with the price from before the first edit, so setting the original value back
        // clears the flag; for example, 121.00004 against 121.0 counts as unchanged.
        updatePrice = RoundUtils.round(m_dPriceTax, 4) != RoundUtils.round(priceTaxBk, 4);

    }

    /**
     * null until setPrice has been called at least once.
     */
    public Double getPriceBk() {
        return priceTaxBk;
    }

    public boolean isUpdatePrice() {
        return updatePrice;
    }
}
