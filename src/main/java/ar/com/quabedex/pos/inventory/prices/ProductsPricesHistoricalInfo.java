/*
 * Mutable record of one price change for a product in a price list, holding buy and sell price,
 * change date, person and an optional global update id. The shorter constructors chain into the
 * full one and supply historical order 0 and the current time. getSerializerRead builds entries
 * from query rows using all eight positions. No constructor sets groupIdMainProduct, so only its
 * setter sets it.
 */
package ar.com.quabedex.pos.inventory.prices;

import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ProductsPricesHistoricalInfo {

    private String priceList;
    private String product;
    /**
     * This field has no setter, so only the full constructor sets it.
     */
    private Integer historicalOrder;
    private Double priceBuy;
    private Double priceSell;
    private Date changeDate;
    private String person;
    private String globalUpdateId;
    private String groupIdMainProduct;

    public ProductsPricesHistoricalInfo() {
    }

    /**
     * Leaves globalUpdateId null by passing null to the next constructor.
     */
    public ProductsPricesHistoricalInfo(@Nonnull String priceList, @Nonnull String product, 
            @Nullable Double priceBuy, @Nullable Double priceSell, @Nonnull String person) {
        this(priceList, product, priceBuy, priceSell, person, null);
    }

    public ProductsPricesHistoricalInfo(@Nonnull String priceList, @Nonnull String product, 
            @Nullable Double priceBuy, @Nullable Double priceSell, @Nonnull String person, @Nullable String globalUpdateId) {
        // new Date() stamps the moment of construction, and the order starts at 0.
        this(priceList, product, 0, priceBuy, priceSell, new Date(), person, globalUpdateId);
    }

    public ProductsPricesHistoricalInfo(@Nonnull String priceList, @Nonnull String product, @Nonnull Integer historicalOrder,
            @Nullable Double priceBuy, @Nullable Double priceSell, @Nonnull Date changeDate, @Nonnull String person, 
            @Nullable String globalUpdateId) {
        this.priceList = priceList;
        this.product = product;
        this.historicalOrder = historicalOrder;
        this.priceBuy = priceBuy;
        this.priceSell = priceSell;
        this.changeDate = changeDate;
        this.person = person;
        this.globalUpdateId = globalUpdateId;
    }

    public String getPriceList() {
        return priceList;
    }

    public void setPriceList(String priceList) {
        this.priceList = priceList;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public Integer getHistoricalOrder() {
        return historicalOrder;
    }

    public Double getPriceBuy() {
        return priceBuy;
    }

    public void setPriceBuy(Double priceBuy) {
        this.priceBuy = priceBuy;
    }

    public Double getPriceSell() {
        return priceSell;
    }

    public void setPriceSell(Double priceSell) {
        this.priceSell = priceSell;
    }

    public Date getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getGlobalUpdateId() {
        return globalUpdateId;
    }

    public void setGlobalUpdateId(String globalUpdateId) {
        this.globalUpdateId = globalUpdateId;
    }

    public String getGroupIdMainProduct() {
        return groupIdMainProduct;
    }

    public void setGroupIdMainProduct(String groupIdMainProduct) {
        this.groupIdMainProduct = groupIdMainProduct;
    }

    public static SerializerRead getSerializerRead() {
        // Columns 1 to 8 map in order to price list, product, historical order, buy, sell,
        // timestamp, person and global update id, and groupIdMainProduct is left unset.
        return dr -> new ProductsPricesHistoricalInfo(dr.getString(1), dr.getString(2), dr.getInt(3), dr.getDouble(4), 
                dr.getDouble(5), dr.getTimestamp(6), dr.getString(7), dr.getString(8));
    }

}
