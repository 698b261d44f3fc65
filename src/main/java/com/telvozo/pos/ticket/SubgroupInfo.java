/*
 * Holds a subgroup's id, name and image, and moves them to and from a three-column row. ImageUtils
 * turns the image into bytes and back. The id is the key, and toString gives the name for display.
 * The set of products is kept only in memory; neither readValues nor writeValues touches it.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.DataWrite;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;

import java.awt.image.BufferedImage;
import java.util.Set;

public class SubgroupInfo implements IKeyed, SerializableRead, SerializableWrite{
    
    private String id = null;
    private String name = null;
    private BufferedImage image = null;
    private Set<ProductInfoExt> prods;

    @Override
    public Object getKey() {
        return id;
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {
        id = dr.getString(1);
        name = dr.getString(2);
        // Column 3 holds the image bytes, converted by ImageUtils; writeValues must put them back
        // in the same column.
        image = ImageUtils.readImage(dr.getBytes(3));
    }

    @Override
    public void writeValues(DataWrite dp) throws BasicException {        
        dp.setString(1, id);
        dp.setString(2, name);
        dp.setBytes(3, ImageUtils.writeImage(image));
    }

    public void setID(String sID) {
        id = sID;
    }
    
    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String sName) {
        name = sName;
    }
    
    public BufferedImage getImage(){
        return image;
    }

    public void setImage(BufferedImage img){
        image = img;
    }

    /**
     * @return the prods
     */
    public Set<ProductInfoExt> getProds() {
        return prods;
    }

    /**
     * @param m_prods the prods to set
     */
    public void setProds(Set<ProductInfoExt> m_prods) {
        this.prods = m_prods;
    }

    /**
     * Returns null when no name has been set, since the field starts as null.
     */
    @Override
    public String toString() {
        return name;
    }
}
