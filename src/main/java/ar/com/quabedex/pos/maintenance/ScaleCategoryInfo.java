/*
 * Holds one link between a scale and a category, with the category's id and name, and can be built
 * from a query row through its serializer.
 */
package ar.com.quabedex.pos.maintenance;

import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;

public class ScaleCategoryInfo implements IKeyed {
    
    private String scaleId;
    private String categoryId;
    private String categoryName;
    
    public ScaleCategoryInfo(String scaleId, String categoryId, String categoryName) {
        this.scaleId = scaleId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public String getScaleId() {
        return scaleId;
    }

    public void setScaleId(String scaleId) {
        this.scaleId = scaleId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    
    public static SerializerRead  getSerializerRead(){
        // Reads columns 1, 2 and 3 as scale id, category id and category name, so the query has to
        // select them in that order.
        return (DataRead dr) -> new ScaleCategoryInfo(dr.getString(1), dr.getString(2), dr.getString(3));
    }

    @Override
    public Object getKey() {
        // The key is the category id, so each category linked to the same scale has its own key.
        return categoryId;
    }
    
    @Override
    public String toString(){
        // The string form is only the category name, without the scale id.
        return  categoryName;
    }
}
