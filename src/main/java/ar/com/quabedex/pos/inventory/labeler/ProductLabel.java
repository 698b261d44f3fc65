/*
 * Holds one product chosen for label printing, with its identity, descriptive text, two
 * modification timestamps, a final price, an added date and a price list. Instances are built
 * either empty, from the full constructor, or by the reader that getSerializerRead returns. That
 * reader fills every field from one result row by position. The getters and setters only read and
 * replace fields, with no checks.
 */
package ar.com.quabedex.pos.inventory.labeler;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

/**
 * Producto de la lista de productos, seleccionados, sobre los cuales 
 * las etiquetas se emitirán.
 */
public class ProductLabel {
    
    /**
     * Text fields start as empty strings rather than null, so a default-built instance returns ""
     * from these getters until a value is set.
     */
    String id = "";
    String product = "";
    String reference = "";
    String code = "";    
    String name = "";
    String type = "";
    /**
     * Date fields start as null, so code that formats them must allow for a missing date.
     */
    Date lastmodification = null;
    Date lastmodificationpl = null;
    /**
     * Boxed Double starting at 0.00; the setter or the reader may still store null in it.
     */
    Double finalprice = 0.00;
    Date added = null;
    String pricelist = "";

    /**
     * Constructor de la clase
     */
    public ProductLabel() {
    }

    /**
     * Every argument is stored as given, with no checks, so a null passed here replaces the
     * field's default.
     */
    public ProductLabel(String id, String product, String reference, 
            String code, String name, String type, Date lastmodification, 
            Date lastmodificationpl, Double finalprice, Date added, 
            String pricelist) {
        this.id = id;
        this.product = product;
        this.reference = reference;
        this.code = code;
        this.name = name;
        this.type = type;
        this.lastmodification = lastmodification;
        this.lastmodificationpl = lastmodificationpl;
        this.finalprice = finalprice;
        this.added = added;
        this.pricelist = pricelist;
    }

    public String getPricelist() {
        return pricelist;
    }

    public void setPricelist(String pricelist) {
        this.pricelist = pricelist;
    }
    
    public String getId() {
        return id;
    }

    public String getProduct() {
        return product;
    }

    public String getReference() {
        return reference;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Date getLastmodification() {
        return lastmodification;
    }

    public Date getLastmodificationpl() {
        return lastmodificationpl;
    }

    public Double getFinalprice() {
        return finalprice;
    }

    public Date getAdded() {
        return added;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLastmodification(Date lastmodification) {
        this.lastmodification = lastmodification;
    }

    public void setLastmodificationpl(Date lastmodificationpl) {
        this.lastmodificationpl = lastmodificationpl;
    }

    public void setFinalprice(Double finalprice) {
        this.finalprice = finalprice;
    }

    public void setAdded(Date added) {
        this.added = added;
    }
    
    /**
     * Each call returns a new reader that reads positions 1 to 11 in the order the fields are
     * declared. The query's select list must follow that same order: for example, position 9
     * becomes finalprice and position 11 becomes pricelist.
     */
    public static SerializerRead getSerializerRead() {
        
        return new SerializerRead() {
            
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                                
                ProductLabel product;
                product = new ProductLabel();
                
                product.id = dr.getString(1);
                product.product = dr.getString(2);
                product.reference = dr.getString(3);
                product.code = dr.getString(4);    
                product.name = dr.getString(5);
                product.type = dr.getString(6);
                // Positions 7, 8 and 10 are read as timestamps into the three Date fields. All
                // other positions are read as strings, except position 9.
                product.lastmodification = dr.getTimestamp(7);
                product.lastmodificationpl = dr.getTimestamp(8);
                product.finalprice = dr.getDouble(9);
                product.added = dr.getTimestamp(10);
                product.pricelist = dr.getString(11);
                
                return product;                
            }            
        };
    }   
}
