/*
 * A branch record built on GeneralServerInfo that adds a server id and a transmit flag. Its
 * SerializerRead maps one result row to a BranchInfo, reading columns 1 to 12 in a fixed order:
 * id, name, server, database, host, user, password, path, port, active, type and transmit.
 */
package ar.com.quabedex.pos.maintenance;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

/**
 * Esta clase define el objeto Sucursal
 * 
 *
 */
public class BranchInfo extends GeneralServerInfo {

    private String serverId;
    private Boolean transmit;

    public String getServer() {
        return serverId;
    }

    public void setServer(String serverId) {
        this.serverId = serverId;
    }


    public Boolean getTransmit() {
        return transmit;
    }

    public void setTransmit(Boolean transmit) {
        this.transmit = transmit;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {

            public Object readValues(DataRead dr) throws BasicException {
                BranchInfo branchInfo = new BranchInfo();
                // Column positions are fixed, so a query feeding this reader must select its
                // columns in exactly this order.
                branchInfo.setId(dr.getString(1));
                branchInfo.setName(dr.getString(2));
                branchInfo.setServer(dr.getString(3));
                branchInfo.setDatabase(dr.getString(4));
                branchInfo.setHost(dr.getString(5));
                branchInfo.setUser(dr.getString(6));
                branchInfo.setPassword(dr.getString(7));
                branchInfo.setTrxpath(dr.getString(8));
                branchInfo.setPort(dr.getInt(9));
                branchInfo.setActive(dr.getBoolean(10));
                branchInfo.setType(dr.getString(11));
                branchInfo.setTransmit(dr.getBoolean(12));

                return branchInfo;
            }
        };
    }
}
