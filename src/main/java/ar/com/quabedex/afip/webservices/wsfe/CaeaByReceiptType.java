/*
 * Holds one grouped count row from the database: a CAEA, an emitter, a fiscal receipt type code, a
 * receipt count and a credit flag, filled by readValues. Each readValues call also files the row
 * under its CAEA in ReceiptTypeGroupByCaea, so reading rows builds that shared grouping as a side
 * effect.
 */
package ar.com.quabedex.afip.webservices.wsfe;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;

public class CaeaByReceiptType implements SerializableRead {

    private String caea;
    private Integer emitter;
    private String govtId;
    private int amount;
    private boolean credit;

    public String getCaea() {
        return caea;
    }

    public String getGovtId() {
        return govtId;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isCredit() {
        return credit;
    }

    public Integer getEmitter() {
        return emitter;
    }

    /**
     * DataLogicWsfe.getReceipts zeroes this when every pending receipt of the group fits in one
     * request.
     */
    public void resetAmount() {
        this.amount = 0;
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {
        caea = dr.getString("caea");
        emitter = dr.getInt("emitter");
        govtId = dr.getString("receipt_type");
        amount = dr.getInt("amount");
        credit = dr.getBoolean("isCredit");
        ReceiptTypeGroupByCaea.groupByCaea(this);
    }

}
