/*
 * Loads a Caea together with a receipt count and an informed marker from one row, through the
 * loader's readValues callback, and exposes them read-only.
 */
package ar.com.quabedex.afip.webservices.data;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;

public class CaeaDetail implements SerializableRead {

    private Caea caea;
    private int receiptQty;
    private String informed;

    public Caea getCaea() {
        return caea;
    }

    public int getReceiptQty() {
        return receiptQty;
    }

    public String getInformed() {
        return informed;
    }

    /**
     * Maps the ten Caea columns exactly as Caea.getSerializerRead does, then reads amountTickets
     * into receiptQty. Until this runs, getCaea and getInformed return null and getReceiptQty
     * returns 0.
     */
    @Override
    public void readValues(DataRead dr) throws BasicException {
        caea = new Caea();
        caea.setCaea(dr.getString("caea"));
        caea.setPeriod(dr.getInt("period"));
        caea.setOrder(dr.getShort("order"));
        caea.setDateProcessed(dr.getTimestamp("dateprocessed"));
        caea.setDateActivateFrom(dr.getTimestamp("dateactivatefrom"));
        caea.setDateActivateTo(dr.getTimestamp("dateactivateto"));
        caea.setDateMaxInform(dr.getTimestamp("datemaxinform"));
        caea.setObservations(dr.getString("observations"));
        caea.setResult_no_movement(dr.getString("result_no_movement"));
        caea.setDateprocessed_no_movement(dr.getTimestamp("dateprocessed_no_movement"));
        receiptQty = dr.getInt("amountTickets");
        informed = dr.getString("informed");
    }
}
