/*
 * Describes a product category by id, name, optional image, catalog flag and optional perception
 * id, and builds instances from database rows. The static reader maps one row of five columns onto
 * the full constructor, decoding the image from raw bytes. The category id doubles as the key, and
 * toString returns the name so list widgets show it.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.data.loader.SerializerRead;

import java.awt.image.BufferedImage;

import javax.annotation.Nullable;

public class CategoryInfo implements IKeyed {
    private String categoryId;
    private String categoryName;
    private BufferedImage categoryImage;
    /**
     * Boxed, so it stays null when the short constructor is used.
     */
    private Boolean inCatalog;
    @Nullable private String perceptionId;

    /**
     * Leaves image, catalog flag and perception id null, so callers must tolerate null from their
     * getters.
     */
    public CategoryInfo(String id, String name) {
        this.categoryId = id;
        this.categoryName = name;
    }

    public CategoryInfo(String id, String name, BufferedImage image, Boolean inCatalog, @Nullable String perceptionId) {
        this.categoryId = id;
        this.categoryName = name;
        this.categoryImage = image;
        this.inCatalog = inCatalog;
        this.perceptionId = perceptionId;
    }

    public CategoryInfo(String id, String name, BufferedImage image, Boolean inCatalog) {
        this(id, name, image, inCatalog, null);
    }
       
    @Override
    public Object getKey() {
        return categoryId;
    }
    
    public void setID(String sID) {
        categoryId = sID;
    }

    public String getID() {
        return categoryId;
    }   
    
    public String getName() {
        return categoryName;
    }
    public void setName(String sName) {
        categoryName = sName;
    }

    public BufferedImage getImage(){
        return categoryImage;
    }
    
    public void setImage (BufferedImage img){
        categoryImage = img;
    }
    
    public Boolean getInCatalog(){
        return inCatalog;
    }
    
    public void setInCatalog (Boolean value){
        inCatalog = value;
    }

    public String toString() {
        return categoryName;
    }
    
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns are read by position: 1 id, 2 name, 3 image bytes decoded by ImageUtils,
                // 4 catalog flag, 5 perception id; the query feeding this reader must select them
                // in that order.
                return new CategoryInfo(
                        dr.getString(1),
                        dr.getString(2),
                        ImageUtils.readImage(dr.getBytes(3)),
                        dr.getBoolean(4),
                        dr.getString(5));
            }};
    }

    @Nullable
    public String getPerceptionId() {
        return perceptionId;
    }

    public void setPerceptionId(@Nullable String perceptionId) {
        this.perceptionId = perceptionId;
    }
}
