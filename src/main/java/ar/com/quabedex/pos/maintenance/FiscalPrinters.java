/*
 * Holds one fiscal printer row, filled by readValues from a DataRead in a fixed column order and
 * keyed by its serial id. The no-argument constructor leaves every field unset. The two-argument
 * constructor sets only the serial id and name, leaving the other fields null or false until
 * readValues runs. The name also serves as the display text.
 */
package ar.com.quabedex.pos.maintenance;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializableRead;

import java.io.Serializable;

/**
 * A fiscal printer (fiscalprinters row). Columns read in order: SERIALID, NAME, EMITTER, URL,
 * TIMEOUT, BRANCH, MODEL, ACTIVE, DOWNLOADPATH. Keyed by its serial number.
 */
public class FiscalPrinters implements IKeyed, SerializableRead, Serializable {

    private static final long serialVersionUID = 1L;

    private String serialId;
    private String name;
    private Integer emitter;
    private String url;
    private Integer timeout;
    private String branch;
    private String model;
    /**
     * Primitive, so a null ACTIVE column is read as false instead of being kept as null.
     */
    private boolean active;
    private String downloadPath;

    public FiscalPrinters() {
    }

    public FiscalPrinters(String serialId, String name) {
        this.serialId = serialId;
        this.name = name;
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {
        serialId = dr.getString(1);
        name = dr.getString(2);
        // Emitter and timeout are Integer, so a null column stays null here rather than becoming
        // zero.
        emitter = dr.getInt(3);
        url = dr.getString(4);
        timeout = dr.getInt(5);
        branch = dr.getString(6);
        model = dr.getString(7);
        Boolean b = dr.getBoolean(8);
        active = b != null && b;
        downloadPath = dr.getString(9);
    }

    @Override
    public Object getKey() {
        return serialId;
    }

    public String getSerialId() {
        return serialId;
    }

    public String getName() {
        return name;
    }

    public Integer getEmitter() {
        return emitter;
    }

    public String getUrl() {
        return url;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public String getBranch() {
        return branch;
    }

    public String getModel() {
        return model;
    }

    public boolean isActive() {
        return active;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    @Override
    public String toString() {
        // Display text for lists and combos; null while the name is unset.
        return name;
    }
}
