/*
 * Holds one code attached to a product and reads or writes it as a two-column row, code first and
 * product second. The code is also the key, so two entries with the same code share a key. The
 * nested set of codes is carried only in memory and is not part of the row.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.DataWrite;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;

import java.util.Set;

public class ProductsCodesInfo implements IKeyed, SerializableRead, SerializableWrite{
    private String product;
    private String code;
    private Set<ProductsCodesInfo> productCodes;

    public ProductsCodesInfo() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String ssCode) {
        code = ssCode;
    }

    /**
     * @return the product
     */
    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * @return the productCodes
     */
    public Set<ProductsCodesInfo> getProductCodes() {
        return productCodes;
    }

    /**
     * @param productCodes the productCodes to set
     */
    public void setProductCodes(Set<ProductsCodesInfo> productCodes) {
        this.productCodes = productCodes;
    }

    /**
     * Column order must match writeValues: column 1 is the code, column 2 the product.
     */
    @Override
    public void readValues(DataRead dr) throws BasicException {
        code = dr.getString(1);
        product = dr.getString(2);
    }

    @Override
    public void writeValues(DataWrite dp) throws BasicException {
        dp.setString(1, code);
        dp.setString(2, product);
    }

    @Override
    public Object getKey() {
        return code;
    }    
}
