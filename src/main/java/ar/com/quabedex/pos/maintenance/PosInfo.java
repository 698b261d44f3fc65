/*
 * Holds one POS record. It adds branch, fiscal id, control and transmit flags, and location to the
 * server fields set through GeneralServerInfo's setters. getSerializerRead turns a 15-column
 * result row into a new PosInfo by reading each column by position.
 */
package ar.com.quabedex.pos.maintenance;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class PosInfo extends GeneralServerInfo {

    private String branchId;
    private String idFiscal;
    private Boolean control;
    private Boolean transmit;
    private String locationId;

    public String getIdFiscal() {
        return idFiscal;
    }

    public void setIdFiscal(String idFiscal) {
        this.idFiscal = idFiscal;
    }

    public Boolean getControl() {
        return control;
    }

    public void setControl(Boolean control) {
        this.control = control;
    }

    public Boolean getTransmit() {
        return transmit;
    }

    public void setTransmit(Boolean transmit) {
        this.transmit = transmit;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /**
     * Each row yields a new PosInfo. The query must return, in this order: id, name, branch,
     * fiscal id, control, database, host, user, password, trx path, port, active, type, transmit
     * and location, using 1-based positions.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                PosInfo posInfo = new PosInfo();
                posInfo.setId(dr.getString(1));
                posInfo.setName(dr.getString(2));
                posInfo.setBranchId(dr.getString(3));
                posInfo.setIdFiscal(dr.getString(4));
                posInfo.setControl(dr.getBoolean(5));
                posInfo.setDatabase(dr.getString(6));
                posInfo.setHost(dr.getString(7));
                posInfo.setUser(dr.getString(8));
                posInfo.setPassword(dr.getString(9));
                posInfo.setTrxpath(dr.getString(10));
                posInfo.setPort(dr.getInt(11));
                posInfo.setActive(dr.getBoolean(12));
                posInfo.setType(dr.getString(13));
                posInfo.setTransmit(dr.getBoolean(14));
                posInfo.setLocationId(dr.getString(15));
                return posInfo;
            }
        };
    }
}
