/*
 * Pairs a point-of-sale CAEA identifier and a receipt type with a number, read from one database
 * row by getSerializerRead.
 */
package ar.com.quabedex.afip.webservices.data;

import com.telvozo.data.loader.SerializerRead;

import java.io.Serializable;

public class CaeaNumber implements Serializable {

    private String posCaea;
    private Integer govId;
    private String receiptTypeName;
    private Integer numberId;

    public String getPosCaea() {
        return posCaea;
    }

    public void setPosCaea(String posCaea) {
        this.posCaea = posCaea;
    }

    public Integer getGovId() {
        return govId;
    }

    public void setGovId(Integer govId) {
        this.govId = govId;
    }

    /**
     * Has no setter: only getSerializerRead fills it, so instances made with the constructor keep
     * it null.
     */
    public String getReceiptTypeName() {
        return receiptTypeName;
    }

    public Integer getNumberId() {
        return numberId;
    }

    public void setNumberId(Integer numberId) {
        this.numberId = numberId;
    }

    /**
     * Writes the fields directly. govId comes from the receipttype column and receiptTypeName from
     * receipttypename.
     */
    public static SerializerRead getSerializerRead() {
        return dr -> {
            CaeaNumber caeaNumber = new CaeaNumber();
            caeaNumber.posCaea = dr.getString("poscaea");
            caeaNumber.govId = dr.getInt("receipttype");
            caeaNumber.receiptTypeName = dr.getString("receipttypename");
            caeaNumber.numberId = dr.getInt("number_id");
            return caeaNumber;
        };
    }
}
