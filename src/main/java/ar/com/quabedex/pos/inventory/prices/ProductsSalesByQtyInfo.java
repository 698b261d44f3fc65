/*
 * Mutable holder that links a product and a quantity to an application order, together with a
 * price list's name and id. The three-argument constructor leaves both price-list fields null. The
 * serializer fills all five fields from result columns 1 to 5 through the setters.
 */
package ar.com.quabedex.pos.inventory.prices;

import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class ProductsSalesByQtyInfo {
    
    private Integer applicationOrder;
    private String productId;
    private Double quantity;
    private String priceListName;
    private String priceListId;
    
    public ProductsSalesByQtyInfo() {
    }
    
    /**
     * The price-list name and id stay null with this constructor.
     */
    public ProductsSalesByQtyInfo(Integer applicationOrder,String productId, Double quantity) {
        this.applicationOrder = applicationOrder;
        this.productId = productId;
        this.quantity = quantity;
    }
    
    public String getProductId() {
        return productId;
    }
    
    public void setProductId(String productId) {
        this.productId = productId;
    }
    
    public Double getQuantity() {
        return quantity;
    }
    
    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }
    
    public Integer getApplicationOrder() {
        return applicationOrder;
    }
    
    public void setApplicationOrder(Integer applicationOrder) {
        this.applicationOrder = applicationOrder;
    }
    
    public String getPriceListName() {
        return priceListName;
    }
    
    public void setPriceListName(String priceListName) {
        this.priceListName = priceListName;
    }
    
    public String getPriceListId() {
        return priceListId;
    }

    public void setPriceListId(String priceListId) {
        this.priceListId = priceListId;
    }  
    
    public static SerializerRead getSerializerRead() {
        // The columns are read in order: application order, product id, quantity, price-list name,
        // price-list id.
        return (DataRead dr) -> {
            ProductsSalesByQtyInfo ppl = new ProductsSalesByQtyInfo();
            ppl.setApplicationOrder(dr.getInt(1));
            ppl.setProductId(dr.getString(2));
            ppl.setQuantity(dr.getDouble(3));
            ppl.setPriceListName(dr.getString(4));
            ppl.setPriceListId(dr.getString(5));
            return ppl;
        };        
    }
}
