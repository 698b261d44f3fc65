/*
 * Mutable holder for one product's buy and sell price within a price list, identified by the
 * price-list and product strings. The no-argument constructor leaves all four fields null.
 */
package ar.com.quabedex.pos.inventory.prices;

public class ProductPriceInfo {

    private String priceList;
    private String product;
    /**
     * Prices are boxed Double values, so either one may be null.
     */
    private Double priceBuy;
    private Double priceSell;

    public ProductPriceInfo() {
    }

    public ProductPriceInfo(String priceList,String product, Double priceBuy, Double priceSell) {
        this.priceList = priceList;
        this.product = product;
        this.priceBuy = priceBuy;
        this.priceSell = priceSell;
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

}
