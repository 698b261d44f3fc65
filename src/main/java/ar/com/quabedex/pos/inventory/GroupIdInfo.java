/*
 * Holds a fixed snapshot of one product under a group id: its buy price, fractionable flag, type,
 * amount, category, family and brand. It also has one mutable slot for a ProductsSalesByQtyTable
 * that is attached afterwards. Instances come from query results through the reader that
 * getSerializerRead returns.
 */
package ar.com.quabedex.pos.inventory;

import ar.com.quabedex.pos.inventory.prices.ProductsSalesByQtyTable;

import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class GroupIdInfo {
    private final String groupId;
    private final String productId;
    private final String category;
    private final String name;
    private final Double priceBuy;
    private final Boolean fractionable;
    private final String type;
    private final Integer amount;
    private final String family;
    private final String brand;
    /**
     * Neither the constructor nor the reader sets this field, so it stays null until
     * setProductsSalesByQtyTable is called.
     */
    private ProductsSalesByQtyTable productsSalesByQtyTable;

    /**
     * fractionable arrives as a primitive boolean and is boxed into the Boolean field, so that
     * field is never null.
     */
    public GroupIdInfo(String groupId, String productId, String name, Double priceBuy, boolean fractionable, String type, Integer amount, String category, String family, String brand) {
        this.groupId = groupId;
        this.productId = productId;
        this.name = name;
        this.priceBuy = priceBuy;
        this.fractionable = fractionable;
        this.type = type;
        this.amount = amount;
        this.category = category;
        this.family = family;
        this.brand = brand;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }
    
    public String getProductId() {
        return productId;
    }

    public Double getPriceBuy() {
        return priceBuy;
    }

    public Boolean getFractionable() {
        return fractionable;
    }

    public String getType() {
        return type;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getCategory() {
        return category;
    }

    public String getFamily() {
        return family;
    }

    public String getBrand() {
        return brand;
    }

    public ProductsSalesByQtyTable getProductsSalesByQtyTable() {
        return productsSalesByQtyTable;
    }

    public void setProductsSalesByQtyTable(ProductsSalesByQtyTable productsSalesByQtyTable) {
        this.productsSalesByQtyTable = productsSalesByQtyTable;
    }

    public static SerializerRead getSerializerRead() {
        // Reads columns 1 to 10 in constructor order: group id, product id, name, buy price,
        // fractionable, type, amount, category, family and brand. The query's select list must
        // follow this order, or the values land in the wrong fields.
        return (DataRead dr) -> new GroupIdInfo(dr.getString(1), dr.getString(2), dr.getString(3), dr.getDouble(4), dr.getBoolean(5), dr.getString(6), dr.getInt(7), dr.getString(8), dr.getString(9), dr.getString(10));
    }

}
