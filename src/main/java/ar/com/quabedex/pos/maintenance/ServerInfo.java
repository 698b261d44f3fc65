/*
 * Server record that adds a news-day range to GeneralServerInfo; since the constructor is private,
 * instances come only from the reader returned by getSerializerRead.
 */
package ar.com.quabedex.pos.maintenance;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class ServerInfo extends GeneralServerInfo {

    private Integer newDaysFrom;
    private Integer newDaysTo;

    private ServerInfo() {
    }

    public Integer getNewDaysFrom() {
        return newDaysFrom;
    }

    public void setNewDaysFrom(Integer newDaysFrom) {
        this.newDaysFrom = newDaysFrom;
    }

    public Integer getNewDaysTo() {
        return newDaysTo;
    }

    public void setNewDaysTo(Integer newDaysTo) {
        this.newDaysTo = newDaysTo;
    }

    /**
     * Each call returns a new reader that fills a ServerInfo by 1-based column index: id and name
     * at 1 and 2, then database through newsdaysto at 4 to 13. Index 3 is not read. The index
     * order must match the query that feeds the reader.
     */
    public static SerializerRead getSerializerRead(){
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                ServerInfo serverInfo = new ServerInfo();
                serverInfo.setId(dr.getString(1));
                serverInfo.setName(dr.getString(2));
                serverInfo.setDatabase(dr.getString(4));
                serverInfo.setHost(dr.getString(5));
                serverInfo.setUser(dr.getString(6));
                serverInfo.setPassword(dr.getString(7));
                serverInfo.setTrxpath(dr.getString(8));
                serverInfo.setPort(dr.getInt(9));
                serverInfo.setActive(dr.getBoolean(10));
                serverInfo.setType(dr.getString(11));
                serverInfo.setNewDaysFrom(dr.getInt(12));
                serverInfo.setNewDaysTo(dr.getInt(13));
                return serverInfo;
            }
        };
    }
}
